package com.priridex.park.ui.mine.presenter;

import com.priridex.common.basebean.BaseResponse;
import com.priridex.common.rx.RequestObserver;
import com.priridex.park.app.CommonRxSubscriber;
import com.priridex.park.bean.user.UserInfo;
import com.priridex.park.ui.mine.contract.UserCenterContract;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 上传头像
 */
public class UserCenterPresenter extends UserCenterContract.Presenter {

    @Override
    public void onStart() {

    }

    /**
     * The image bytes go in as a multipart file part, and the session id as a separate plain
     * request body.
     */
    @Override
    public void uploadAvatar(byte[] bytes, String sessionId) {
        RequestObserver<BaseResponse<UserInfo>> subscriber = new CommonRxSubscriber<BaseResponse<UserInfo>>
                (mContext) {
            @Override
            public void _onNext(BaseResponse<UserInfo> t) {
                if (t.success()) {
                    // The server returns the updated user info, so the view can refresh the avatar
                    // from it.
                    mView.uploadSuccess(t.data);
                    mView.onSuccess(t.msg);
                } else {
                    mView.onReqFailed(t.msg);
                }
            }

            @Override
            public void _onError(String message) {
                mView.onFailed(message, true);
            }

            @Override
            public void _onStart() {
                mView.onLoading("");
            }
        };
        // Part name "userAvatar" and file name "avatar.jpg" are what the server form sees,
        // whatever the real image format is.
        MultipartBody.Part part = MultipartBody.Part
                .createFormData("userAvatar", "avatar.jpg",
                        RequestBody.create(MediaType.parse("multipart/form-data"), bytes));
        // A null media type gives the session id part no content type, so it is sent as plain
        // form text.
        mModel.uploadAvatar(part, RequestBody.create(null, sessionId))
                .subscribe(subscriber);
        mRxManager.addDisposable(subscriber.getDisposable());
    }
}
