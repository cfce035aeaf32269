/*
 * Loads the operator list by calling the API's getOperators with "v1" and returns the response
 * Observable with the shared ioToMain scheduler transformer applied.
 */
package com.priridex.park.ui.map.model;

import com.priridex.common.basebean.BaseResponse;
import com.priridex.common.rx.SchedulerTransformers;
import com.priridex.park.network.ApiFactory;
import com.priridex.park.bean.filter.APIOperator;
import com.priridex.park.ui.map.contract.OperatorContract;

import io.reactivex.Observable;

public class OperatorModel implements OperatorContract.Model {
    @Override
    public Observable<BaseResponse<APIOperator>> getOperators() {
        // An empty string takes the place of a request body here.
        return ApiFactory.getApi(272).getOperators("v1", "")
                .compose(SchedulerTransformers.<BaseResponse<APIOperator>>ioToMain());
    }
}
