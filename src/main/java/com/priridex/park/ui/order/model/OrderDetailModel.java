/*
 * Fetches one order's detail by passing the JSON body, the session id and the literal "v1" to
 * getOrderDetail on the API from ApiFactory. The shared scheduler transformer is applied before
 * the Observable is returned; it differs from EvaluateModel only in endpoint and payload type.
 */
package com.priridex.park.ui.order.model;

import com.priridex.common.basebean.BaseResponse;
import com.priridex.common.rx.SchedulerTransformers;
import com.priridex.park.bean.order.OrderDetail;
import com.priridex.park.network.ApiFactory;
import com.priridex.park.ui.order.contract.OrderDetailContract;

import io.reactivex.Observable;

public class OrderDetailModel implements OrderDetailContract.Model {
    @Override
    public Observable<BaseResponse<OrderDetail>> getOrderDetail(String json, String sessionId) {
        return ApiFactory.getApi(272)
                .getOrderDetail("v1", json, sessionId)
                .compose(SchedulerTransformers.ioToMain());
    }
}
