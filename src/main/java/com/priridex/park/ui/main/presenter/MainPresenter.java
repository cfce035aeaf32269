/*
 * Requests the station list for the main screen and reports the outcome to the view: _onStart
 * shows loading, success calls onSuccess with the server message, and a failed response or error
 * calls onFailed with true. Only the success flag and msg of the response are read; its data is
 * not.
 */
package com.priridex.park.ui.main.presenter;

import com.priridex.common.basebean.BaseResponse;
import com.priridex.common.rx.RequestObserver;
import com.priridex.park.app.CommonRxSubscriber;
import com.priridex.park.ui.main.contract.MainContract;

public class MainPresenter extends MainContract.Presenter {
    @Override
    public void onStart() {

    }

    @Override
    public void loadSites(String sessionId,
                          double latitude,
                          double longitude,
                          String stationType,
                          String operator,
                          String condition) {

        RequestObserver<BaseResponse> observer = new CommonRxSubscriber<BaseResponse>(mContext) {
            @Override
            public void _onNext(BaseResponse baseResponse) {
                if (baseResponse.success()) {
                    mView.onSuccess(baseResponse.msg);
                } else {
                    mView.onFailed(baseResponse.msg, true);
                }
            }

            @Override
            public void _onError(String error) {
                mView.onFailed(error, true);
            }

            @Override
            public void _onStart() {
                mView.onLoading("");
            }
        };
        mModel.getStationList(sessionId, latitude, longitude, stationType, operator, condition).subscribe(observer);
        // Registering the disposable lets mRxManager dispose the request with the presenter's
        // other subscriptions.
        mRxManager.addDisposable(observer.getDisposable());
    }
}
