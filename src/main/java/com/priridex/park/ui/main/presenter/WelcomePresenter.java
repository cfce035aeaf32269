/*
 * Runs the welcome screen's advert check and wxLogin requests, showing loading when each starts.
 * On success, the advert data, or the session id taken from the login response, goes to the view
 * before onSuccess. Failures call onFailed with false, unlike the list screens, which pass true.
 */
package com.priridex.park.ui.main.presenter;

import com.priridex.common.basebean.BaseResponse;
import com.priridex.common.rx.RequestObserver;
import com.priridex.park.app.CommonRxSubscriber;
import com.priridex.park.bean.ad.Advertise;
import com.priridex.park.bean.ad.WxSession;
import com.priridex.park.ui.main.contract.WelcomeContract;

public class WelcomePresenter extends WelcomeContract.Presenter {
    @Override
    public void adCheck(String json) {
        RequestObserver<BaseResponse<Advertise>> observer = new CommonRxSubscriber<BaseResponse<Advertise>>(mContext) {

            @Override
            public void _onNext(BaseResponse<Advertise> baseResponse) {
                if (baseResponse.success()) {
                    mView.adCheckSuccess(baseResponse.data);
                    mView.onSuccess(baseResponse.msg);
                } else {
                    // A failed check reports a fixed message string rather than the server's msg.
                    mView.onFailed("请求错误", false);
                }
            }

            @Override
            public void _onError(String error) {
                mView.onFailed(error, false);
            }

            @Override
            public void _onStart() {
                mView.onLoading("");
            }
        };
        mModel.adCheck(json).subscribe(observer);
        mRxManager.addDisposable(observer.getDisposable());
    }

    @Override
    public void wxLogin(String json) {
        RequestObserver<BaseResponse<WxSession>> observer = new CommonRxSubscriber<BaseResponse<WxSession>>(mContext) {
            @Override
            public void _onNext(BaseResponse<WxSession> baseResponse) {
                if (baseResponse.success()) {
                    // Only the session id is taken from the login response; the rest of the
                    // WxSession is not passed on.
                    mView.wxLoginSuccess(baseResponse.data.getSessionId());
                    mView.onSuccess(baseResponse.msg);
                } else {
                    // A failed login reports an empty message, so the view gets no server text on
                    // this path.
                    mView.onFailed("", false);
                }
            }

            @Override
            public void _onError(String error) {
                mView.onFailed(error, false);
            }

            @Override
            public void _onStart() {
                mView.onLoading("");
            }
        };
        mModel.wxLogin(json).subscribe(observer);
        mRxManager.addDisposable(observer.getDisposable());
    }

    @Override
    public void onStart() {

    }
}
