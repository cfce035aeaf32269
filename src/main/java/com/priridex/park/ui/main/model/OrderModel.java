/*
 * Forwards the order screen's requests to the API: the order list, order deletion and a QR code
 * scan. Each takes a JSON body and a session id, and each is composed with ioToMain so the
 * presenter's observer runs on the main thread.
 */
package com.priridex.park.ui.main.model;

import com.priridex.common.basebean.BaseResponse;
import com.priridex.common.rx.SchedulerTransformers;
import com.priridex.park.bean.charge.QrCodeScan;
import com.priridex.park.bean.order.APIOrder;
import com.priridex.park.network.ApiFactory;
import com.priridex.park.ui.main.contract.OrderContract;

import io.reactivex.Observable;

public class OrderModel implements OrderContract.Model {
    @Override
    public Observable<BaseResponse<APIOrder>> getOrders(String requestJson, String sessionId) {

        return ApiFactory.getApi(272).getOrders("v1",requestJson,sessionId)
                .compose(SchedulerTransformers.ioToMain());
    }

    /**
     * Returns an untyped BaseResponse, since the presenter reads only its success flag and msg.
     */
    @Override
    public Observable<BaseResponse> deleteOrder(String requestJson, String sessionId) {


       return ApiFactory.getApi(272).deleteOrder("v1",requestJson,sessionId)
                .compose(SchedulerTransformers.ioToMain());
    }

    /**
     * The request (a QrScan as JSON) is passed through unchanged with the session id.
     */
    @Override
    public Observable<BaseResponse<QrCodeScan>> qrCodeScan(String requestJson, String sessionId) {

        return ApiFactory.getApi(272).qrCodeScan("v1",requestJson,sessionId)
                .compose(SchedulerTransformers.ioToMain());
    }
}
