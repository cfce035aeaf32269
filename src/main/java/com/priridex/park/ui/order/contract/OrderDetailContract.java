package com.priridex.park.ui.order.contract;

import com.priridex.common.base.BaseModel;
import com.priridex.common.base.BasePresenter;
import com.priridex.common.base.BaseView;
import com.priridex.common.basebean.BaseResponse;
import com.priridex.park.bean.order.OrderDetail;

import io.reactivex.Observable;

/**
 * Contract for loading one order's detail, asked for by a JSON body together with a session id.
 */
public interface OrderDetailContract {


    interface View extends BaseView {

        void orderDetailLoadSuccess(OrderDetail data);
    }

    interface Model extends BaseModel {

        /**
         * The response wraps the detail so the presenter can check success before using the data.
         */
        Observable<BaseResponse<OrderDetail>> getOrderDetail(String json, String sessionId);

    }

    public abstract class Presenter extends BasePresenter<Model, View> {

        public abstract void getOrderDetail(String json, String sessionId);

    }
}
