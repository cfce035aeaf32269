/*
 * Settings model with three calls: a version check with the caller's JSON, logout with only the
 * session id, and the agreement URL with an empty string. Each call gets the API from
 * ApiFactory.getApi(272), passes "v1" first and composes SchedulerTransformers.ioToMain().
 * getAgreementUrl makes the same request as the one in LoginModel.
 */
package com.priridex.park.ui.mine.model;

import com.priridex.common.basebean.BaseResponse;
import com.priridex.common.rx.SchedulerTransformers;
import com.priridex.park.bean.update.Update;
import com.priridex.park.bean.user.Agreement;
import com.priridex.park.network.ApiFactory;
import com.priridex.park.ui.mine.contract.SettingContract;

import io.reactivex.Observable;

public class SettingModel implements SettingContract.Model {

    @Override
    public Observable<BaseResponse<Update>> checkVersion(String requestJson) {
        return ApiFactory.getApi(272).checkVersion("v1", requestJson).compose(SchedulerTransformers.ioToMain());
    }

    @Override
    public Observable<BaseResponse<String>> logout(String sessionId) {
        return ApiFactory.getApi(272).logout("v1", sessionId).compose(SchedulerTransformers.ioToMain());
    }

    @Override
    public Observable<BaseResponse<Agreement>> getAgreementUrl() {
        return ApiFactory.getApi(272).getAgreementUrl("v1", "").compose(SchedulerTransformers.ioToMain());
    }
}
