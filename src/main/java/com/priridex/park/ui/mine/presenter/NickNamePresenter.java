/*
 * modifyNickName passes the session id and request JSON unchanged to the model and subscribes a
 * CommonRxSubscriber that reports each outcome to mView. It then registers the subscription's
 * disposable with mRxManager.
 */
package com.priridex.park.ui.mine.presenter;

import com.priridex.common.basebean.BaseResponse;
import com.priridex.common.rx.RequestObserver;
import com.priridex.park.app.CommonRxSubscriber;
import com.priridex.park.ui.mine.contract.NickNameContract;

/**
 * Presenter that sends a nickname change for the given session.
 */
public class NickNamePresenter extends NickNameContract.Presenter {

    @Override
    public void onStart() {

    }

    @Override
    public void modifyNickName(String sessionId, String requestJson) {
        RequestObserver<BaseResponse<String>> subscriber = new CommonRxSubscriber<BaseResponse<String>>
                (mContext) {
            @Override
            public void _onNext(BaseResponse<String> t) {
                // On success the view receives the server msg twice, first as the modify result
                // and then through onSuccess; the String data is not read. A failed response sends
                // msg to onReqFailed.
                if (t.success()) {
                    mView.nickNameModifySuccess(t.msg);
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
        mModel.modifyNickName(sessionId, requestJson)
                .subscribe(subscriber);
        mRxManager.addDisposable(subscriber.getDisposable());
    }
}
