/*
 * Fetches the current user's info with the session id and hands it to the view. Success calls
 * userInfoLoadSuccess then onSuccess; a failure reported by the server calls onFailed then
 * userInfoLoadFailed.
 */
package com.priridex.park.ui.main.presenter;

import com.priridex.common.basebean.BaseResponse;
import com.priridex.common.rx.RequestObserver;
import com.priridex.park.app.CommonRxSubscriber;
import com.priridex.park.bean.user.UserInfo;
import com.priridex.park.ui.main.contract.MineContract;

public class MinePresenter extends MineContract.Presenter {
    @Override
    public void getUserInfo(final String sessionId) {
        RequestObserver<BaseResponse<UserInfo>> observer = new CommonRxSubscriber<BaseResponse<UserInfo>>(mContext) {
            @Override
            public void _onNext(BaseResponse<UserInfo> baseResponse) {
                if (baseResponse.success()) {
                    // The session id used for the request is stored on the returned UserInfo
                    // before the view sees it, so the view receives both together.
                    baseResponse.data.setSessionId(sessionId);
                    mView.userInfoLoadSuccess(baseResponse.data);
                    mView.onSuccess(baseResponse.msg);
                } else {
                    mView.onFailed(baseResponse.msg, true);
                    mView.userInfoLoadFailed(baseResponse.msg);
                }
            }

            @Override
            public void _onError(String error) {
                // A stream error calls only onFailed, not userInfoLoadFailed.
                mView.onFailed(error, true);
            }

            @Override
            public void _onStart() {
                mView.onLoading("");
            }
        };
        // The session id is the request's only field.
        mModel.getUserInfo(sessionId).subscribe(observer);
        mRxManager.addDisposable(observer.getDisposable());
    }

    @Override
    public void onStart() {

    }
}
