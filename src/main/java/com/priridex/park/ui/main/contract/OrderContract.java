/*
 * Declares the order screen's roles: listing orders, handling a scanned QR code and deleting an
 * order, each by request JSON and session id. The Presenter's deleteOrder also carries the Order,
 * which the View's deleteOrderSuccess receives along with the message, so the view knows which
 * order was removed. The Model's deleteOrder answers with an untyped BaseResponse.
 */
package com.priridex.park.ui.main.contract;

import com.priridex.common.base.BaseModel;
import com.priridex.common.base.BasePresenter;
import com.priridex.common.base.BaseView;
import com.priridex.common.basebean.BaseResponse;
import com.priridex.park.bean.charge.QrCodeScan;
import com.priridex.park.bean.order.APIOrder;
import com.priridex.park.bean.order.Order;

import io.reactivex.Observable;

import java.util.List;

public interface OrderContract {
    interface View extends BaseView {
        void ordersLoadSuccess(List<Order> orders);


        void qrCodeScanSuccess(QrCodeScan data);

        void deleteOrderSuccess(String msg, Order order);
    }

    interface Model extends BaseModel {

        Observable<BaseResponse<APIOrder>> getOrders(String requestJson, String sessionId);

        Observable<BaseResponse<QrCodeScan>> qrCodeScan(String requestJson, String sessionId);

        Observable<BaseResponse> deleteOrder(String requestJson, String sessionId);
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        public abstract void getOrders(String requestJson, String sessionId);

        public abstract void qrCodeScan(String requestJson, String sessionId);

        public abstract void deleteOrder(String requestJson, String sessionId, Order order);

    }
}
