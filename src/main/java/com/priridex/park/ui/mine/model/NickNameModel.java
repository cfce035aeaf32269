/*
 * modifyNickName forwards the session id and request JSON to the API's modifyNickName after the
 * literal "v1". It composes SchedulerTransformers.ioToMain() onto the returned Observable, whose
 * payload is a String.
 */
package com.priridex.park.ui.mine.model;

import com.priridex.common.basebean.BaseResponse;
import com.priridex.common.rx.SchedulerTransformers;
import com.priridex.park.network.ApiFactory;
import com.priridex.park.ui.mine.contract.NickNameContract;

import io.reactivex.Observable;

public class NickNameModel implements NickNameContract.Model {
    @Override
    public Observable<BaseResponse<String>> modifyNickName(String sessionId, String requestJson) {
        return ApiFactory.getApi(272).modifyNickName("v1", sessionId, requestJson).compose(SchedulerTransformers.ioToMain());
    }
}
