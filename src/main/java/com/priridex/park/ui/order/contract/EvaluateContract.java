/*
 * Declares the order-evaluation contract. The presenter's evaluateOrder takes a JSON body and a
 * session id and hands them to the model's Observable. The view receives a successful outcome as a
 * message string.
 */
package com.priridex.park.ui.order.contract;

import com.priridex.common.base.BaseModel;
import com.priridex.common.base.BasePresenter;
import com.priridex.common.base.BaseView;
import com.priridex.common.basebean.BaseResponse;

import io.reactivex.Observable;

public interface EvaluateContract {


    interface View extends BaseView {

        void evaluateOrderSuccess(String message);
    }

    interface Model extends BaseModel {

        Observable<BaseResponse> evaluateOrder(String json, String sessionId);

    }

    public abstract class Presenter extends BasePresenter<Model, View> {

        public abstract void evaluateOrder(String json, String sessionId);

    }
}
