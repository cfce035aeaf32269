/*
 * Declares the avatar upload. The presenter takes raw image bytes and a plain session id, while
 * the model takes an OkHttp multipart part and a request body, so the presenter does the
 * conversion. On success the returned UserInfo reaches the view's uploadSuccess.
 */
package com.priridex.park.ui.mine.contract;

import com.priridex.common.base.BaseModel;
import com.priridex.common.base.BasePresenter;
import com.priridex.common.base.BaseView;
import com.priridex.common.basebean.BaseResponse;
import com.priridex.park.bean.user.UserInfo;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public interface UserCenterContract {

    interface Model extends BaseModel {
        Observable<BaseResponse<UserInfo>> uploadAvatar(MultipartBody.Part img, RequestBody sessionId);
    }

    interface View extends BaseView {
        void uploadSuccess(UserInfo userInfo);
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        public abstract void uploadAvatar(byte[] bytes, String sessionId);
    }

}
