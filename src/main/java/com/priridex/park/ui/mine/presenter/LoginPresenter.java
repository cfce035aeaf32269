/*
 * Drives the login screen's three requests: logging in, asking for a verification code and
 * fetching the agreement data. Each method follows one pattern. An anonymous CommonRxSubscriber
 * maps a successful response to a specific view callback followed by onSuccess, a failed response
 * to onReqFailed, an error string to onFailed with true, and start to onLoading with an empty
 * string. The subscriber is subscribed to the model's observable, and its disposable is then
 * handed to mRxManager, which all three methods share.
 */
package com.priridex.park.ui.mine.presenter;

import com.priridex.common.basebean.BaseResponse;
import com.priridex.common.rx.RequestObserver;
import com.priridex.park.app.CommonRxSubscriber;
import com.priridex.park.app.session.UserSession;
import com.priridex.park.bean.user.Agreement;
import com.priridex.park.bean.user.UserInfo;
import com.priridex.park.ui.mine.contract.LoginContract;

public class LoginPresenter extends LoginContract.Presenter {

    @Override
    public void onStart() {

    }

    @Override
    public void login(String requestJson) {
        RequestObserver<BaseResponse<UserInfo>> subscriber = new CommonRxSubscriber<BaseResponse<UserInfo>>(mContext) {
            @Override
            public void _onNext(BaseResponse<UserInfo> t) {
                if (t.success()) {
                    mView.loginSuccess(t.data);
                    mView.onSuccess(t.msg);
                } else {
                    // A rejected login clears the stored user info before the view is told of the
                    // failure. The context is qualified with LoginPresenter.this so that it names
                    // the presenter's own field from inside the anonymous subscriber.
                    UserSession.getInstance(LoginPresenter.this.mContext).clearUserInfo();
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
        mModel.login(requestJson)
                .subscribe(subscriber);
        mRxManager.addDisposable(subscriber.getDisposable());
    }

    @Override
    public void getVerifyCode(String requestJson) {
        // The response type is a raw BaseResponse because only msg is read. On success that
        // message goes to getVerifyCodeSuccess as well as to onSuccess.
        RequestObserver<BaseResponse> subscriber = new CommonRxSubscriber<BaseResponse>(mContext) {
            @Override
            public void _onNext(BaseResponse t) {
                if (t.success()) {
                    mView.getVerifyCodeSuccess(t.msg);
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
        mModel.getVerifyCode(requestJson)
                .subscribe(subscriber);
        mRxManager.addDisposable(subscriber.getDisposable());
    }

    @Override
    public void getAgreementUrl() {
        RequestObserver<BaseResponse<Agreement>> subscriber = new CommonRxSubscriber<BaseResponse<Agreement>>(mContext) {
            @Override
            public void _onNext(BaseResponse<Agreement> t) {
                if (t.success()) {
                    mView.getAgreementUrlSuccess(t.data);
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
        mModel.getAgreementUrl()
                .subscribe(subscriber);
        mRxManager.addDisposable(subscriber.getDisposable());
    }
}
