/*
 * Login model with three calls: login and getVerifyCode pass the caller's JSON, while
 * getAgreementUrl passes an empty string. Each method gets the API object from
 * ApiFactory.getApi(272), passes "v1" as the first argument and composes
 * SchedulerTransformers.ioToMain() onto the result. Only login carries a typed UserInfo payload,
 * and getVerifyCode returns a raw BaseResponse.
 */
package com.priridex.park.ui.mine.model;

import com.priridex.common.basebean.BaseResponse;
import com.priridex.common.rx.SchedulerTransformers;
import com.priridex.park.bean.user.Agreement;
import com.priridex.park.bean.user.UserInfo;
import com.priridex.park.network.ApiFactory;
import com.priridex.park.ui.mine.contract.LoginContract;

import io.reactivex.Observable;

public class LoginModel implements LoginContract.Model {

    @Override
    public Observable<BaseResponse<UserInfo>> login(String requestJson) {
        return ApiFactory.getApi(272).login("v1", requestJson).compose(SchedulerTransformers.ioToMain());
    }

    @Override
    public Observable<BaseResponse> getVerifyCode(String requestJson) {
        return ApiFactory.getApi(272).getVerifyCode("v1", requestJson).compose(SchedulerTransformers.ioToMain());
    }

    @Override
    public Observable<BaseResponse<Agreement>> getAgreementUrl() {
        return ApiFactory.getApi(272).getAgreementUrl("v1", "").compose(SchedulerTransformers.ioToMain());
    }
}
