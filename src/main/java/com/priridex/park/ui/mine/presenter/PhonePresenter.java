/*
 * Handles changing the account's mobile number: getVerifyCode requests a code, and changeMobile
 * submits the change along with the session id. Both methods pass their JSON to the model
 * untouched and subscribe a CommonRxSubscriber that reports to mView. Both then register the
 * disposable with mRxManager, and the presenter keeps no state of its own between the two calls.
 */
package com.priridex.park.ui.mine.presenter;

import com.priridex.common.basebean.BaseResponse;
import com.priridex.common.rx.RequestObserver;
import com.priridex.park.app.CommonRxSubscriber;
import com.priridex.park.ui.mine.contract.PhoneContract;

public class PhonePresenter extends PhoneContract.Presenter {

    @Override
    public void onStart() {

    }


    @Override
    public void getVerifyCode(String requestJson) {
        RequestObserver<BaseResponse> subscriber = new CommonRxSubscriber<BaseResponse>(mContext) {
            @Override
            public void _onNext(BaseResponse t) {
                // Only msg is used from the raw BaseResponse. On success it is sent to
                // getVerifyCodeSuccess and onSuccess, and on failure to onReqFailed.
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

    /**
     * The request's code must come from a prior getVerifyCode call for the same number; this
     * method only forwards both values.
     */
    @Override
    public void changeMobile(String sessionId, String requestJson) {
        RequestObserver<BaseResponse> subscriber = new CommonRxSubscriber<BaseResponse>(mContext) {
            @Override
            public void _onNext(BaseResponse t) {
                // A successful change is reported through the generic actionSuccess callback and
                // then through onSuccess, both with the server msg.
                if (t.success()) {
                    mView.actionSuccess(t.msg);
                    mView.onSuccess(t.msg);
                } else {
                    mView.onReqFailed(t.msg);
                }
            }

            @Override
            public void _onError(String message) {
                // Stream errors call onFailed with true in both methods, while a server-side
                // failure goes to onReqFailed instead.
                mView.onFailed(message, true);
            }

            @Override
            public void _onStart() {
                mView.onLoading("");
            }
        };
        mModel.changeMobile(sessionId, requestJson)
                .subscribe(subscriber);
        mRxManager.addDisposable(subscriber.getDisposable());
    }


}
