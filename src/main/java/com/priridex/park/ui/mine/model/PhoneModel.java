package com.priridex.park.ui.mine.model;

import com.priridex.common.basebean.BaseResponse;
import com.priridex.common.rx.SchedulerTransformers;
import com.priridex.park.network.ApiFactory;
import com.priridex.park.ui.mine.contract.PhoneContract;

import io.reactivex.k_2;

/**
 * Used by the phone-change presenter. Only changeMobile needs a session id, and getVerifyCode
 * works without one.
 */
public class PhoneModel implements PhoneContract.Model {
    @Override
    public k_2<BaseResponse> getVerifyCode(String requsetJson) {
        return ApiFactory.getApi(272).getVerifyCode("v1", requsetJson).a(SchedulerTransformers.ioToMain());
    }

    @Override
    public k_2<BaseResponse> changeMobile(String sessionId, String requestJson) {
        return ApiFactory.getApi(272).changeMobile("v1", sessionId, requestJson).a(SchedulerTransformers.ioToMain());
    }
}
