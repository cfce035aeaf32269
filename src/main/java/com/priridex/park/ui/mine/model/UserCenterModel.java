/*
 * uploadAvatar sends the multipart file part and the session id, wrapped as a RequestBody, to the
 * API's uploadAvatar, with the session body placed before the file part, the reverse of this
 * method's own parameter order. The result carries UserInfo.
 */
package com.priridex.park.ui.mine.model;

import com.priridex.common.basebean.BaseResponse;
import com.priridex.common.rx.SchedulerTransformers;
import com.priridex.park.bean.user.UserInfo;
import com.priridex.park.network.ApiFactory;
import com.priridex.park.ui.mine.contract.UserCenterContract;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UserCenterModel implements UserCenterContract.Model {
    @Override
    public Observable<BaseResponse<UserInfo>> uploadAvatar(MultipartBody.Part filePart, RequestBody sessionIdBody) {
        return ApiFactory.getApi(272).uploadAvatar("v1", sessionIdBody, filePart).compose(SchedulerTransformers.ioToMain());
    }
}
