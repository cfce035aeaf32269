/*
 * Submits an order evaluation by passing the JSON body, the session id and the fixed string "v1"
 * to the API from ApiFactory. The shared scheduler transformer is applied before the Observable is
 * returned.
 */
package com.priridex.park.ui.order.model;

import com.priridex.common.basebean.BaseResponse;
import com.priridex.common.rx.SchedulerTransformers;
import com.priridex.park.network.ApiFactory;
import com.priridex.park.ui.order.contract.EvaluateContract;

import io.reactivex.Observable;

public class EvaluateModel implements EvaluateContract.Model {
    @Override
    public Observable<BaseResponse> evaluateOrder(String json, String sessionId) {
        return ApiFactory.getApi(272)
                .evaluateOrder("v1", json, sessionId)
                .compose(SchedulerTransformers.ioToMain());
    }
}
