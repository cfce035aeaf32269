/*
 * Model behind PhoneFragmentA's code request and number change. getVerifyCode sends only the JSON,
 * while changeMobile also passes the session id. Both pass "v1" first and compose ioToMain onto an
 * Observable of raw BaseResponse.
 */
package com.priridex.park.ui.mine.model;

import com.priridex.common.basebean.BaseResponse;
import com.priridex.common.rx.SchedulerTransformers;
import com.priridex.park.network.ApiFactory;
import com.priridex.park.ui.mine.contract.PhoneContract;

import io.reactivex.Observable;

public class PhoneModel implements PhoneContract.Model {
    @Override
    public Observable<BaseResponse> getVerifyCode(String requestJson) {
        return ApiFactory.getApi(272).getVerifyCode("v1", requestJson).compose(SchedulerTransformers.ioToMain());
    }

    @Override
    public Observable<BaseResponse> changeMobile(String sessionId, String requestJson) {
        return ApiFactory.getApi(272).changeMobile("v1", sessionId, requestJson).compose(SchedulerTransformers.ioToMain());
    }
}
