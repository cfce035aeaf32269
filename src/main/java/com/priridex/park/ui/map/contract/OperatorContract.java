/*
 * Declares an MVP contract for loading operators with no arguments. The presenter's getOperators
 * starts the load, the model returns an observable APIOperator response, and the view receives the
 * result through operatorsLoadSuccess.
 */
package com.priridex.park.ui.map.contract;

import com.priridex.common.base.BaseModel;
import com.priridex.common.base.BasePresenter;
import com.priridex.common.base.BaseView;
import com.priridex.common.basebean.BaseResponse;
import com.priridex.park.bean.filter.APIOperator;

import io.reactivex.Observable;

public interface OperatorContract {
    interface Model extends BaseModel {
        Observable<BaseResponse<APIOperator>> getOperators();
    }

    interface View extends BaseView {
        void operatorsLoadSuccess(APIOperator bean);
    }

    abstract class Presenter extends BasePresenter<Model, OperatorContract.View> {
        public abstract void getOperators();
    }
}
