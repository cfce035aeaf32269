/*
 * Runs the settings screen's version check, logout and agreement fetch against the model. Each one
 * goes through its own CommonRxSubscriber that reports to mView and whose disposable is registered
 * with mRxManager. Unlike the success paths of the other presenters, logout and getAgreementUrl
 * here do not call onSuccess, and checkVersion calls it only when no update URL came back.
 */
package com.priridex.park.ui.mine.presenter;

import android.text.TextUtils;

import com.priridex.common.basebean.BaseResponse;
import com.priridex.common.rx.RequestObserver;
import com.priridex.park.app.CommonRxSubscriber;
import com.priridex.park.bean.update.Update;
import com.priridex.park.bean.user.Agreement;
import com.priridex.park.ui.mine.contract.SettingContract;

/**
 * 设置
 */
public class SettingPresenter extends SettingContract.Presenter {


    @Override
    public void onStart() {

    }

    @Override
    public void checkVersion(String requestJson) {
        RequestObserver<BaseResponse<Update>> subscriber = new CommonRxSubscriber<BaseResponse<Update>>(mContext){
            @Override
            public void _onNext(BaseResponse<Update> t) {
                if(t.success()){
                    // A successful check counts as up to date when data is null or its update URL
                    // is empty. For example, data with an empty updateUrl goes to onSuccess, while
                    // a non-empty URL goes to hasNewVersion and onSuccess is skipped. The null
                    // test comes first so that getUpdateUrl is never called on null data.
                    if(t.data == null || TextUtils.isEmpty(t.data.getUpdateUrl())){
                        mView.onSuccess(t.msg);
                    }else {
                        mView.hasNewVersion(t.data.getUpdateUrl());
                    }

                }else{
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
        // The request with the current version is sent as given; the server decides whether it is
        // outdated.
        mModel.checkVersion(requestJson).subscribe(subscriber);
        mRxManager.addDisposable(subscriber.getDisposable());
    }

    @Override
    public void logout(String sessionId) {
        RequestObserver<BaseResponse<String>> subscriber = new CommonRxSubscriber<BaseResponse<String>>(mContext){
            @Override
            public void _onNext(BaseResponse<String> t) {
                if(t.success()){
                    // This presenter clears no local session itself, so the view must do that.
                    mView.logoutSuccess(t.msg);
                }else{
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
        // The session id is handed to the model as is, and neither outcome of this request touches
        // stored user data in this presenter.
        mModel.logout(sessionId).subscribe(subscriber);
        mRxManager.addDisposable(subscriber.getDisposable());
    }

    @Override
    public void getAgreementUrl() {
        RequestObserver<BaseResponse<Agreement>> subscriber = new CommonRxSubscriber<BaseResponse<Agreement>>(mContext) {
            @Override
            public void _onNext(BaseResponse<Agreement> t) {
                if (t.success()) {
                    // Only getAgreementUrlSuccess is called on success, with no onSuccess call,
                    // unlike the same request in LoginPresenter.
                    mView.getAgreementUrlSuccess(t.data);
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
