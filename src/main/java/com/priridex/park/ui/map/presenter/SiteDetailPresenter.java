/*
 * Loads a site's detail and favourites a site, each by subscribing a CommonRxSubscriber to the
 * model and keeping its disposable in mRxManager. Both show loading on start and, on success, send
 * the result and then the message to the view. Server rejections and errors alike are reported
 * through onFailed.
 */
package com.priridex.park.ui.map.presenter;

import com.priridex.common.basebean.BaseResponse;
import com.priridex.common.rx.RequestObserver;
import com.priridex.park.app.CommonRxSubscriber;
import com.priridex.park.bean.site.SiteDetail;
import com.priridex.park.ui.map.contract.SiteDetailContract;

public class SiteDetailPresenter extends SiteDetailContract.Presenter {
    @Override
    public void loadSiteDetail(String json, String sessionId) {
        RequestObserver<BaseResponse<SiteDetail>> observer = new CommonRxSubscriber<BaseResponse<SiteDetail>>(mContext) {
            @Override
            public void _onNext(BaseResponse<SiteDetail> response) {
                if (response.success()) {
                    mView.siteDetailLoadSuccess(response.data);
                    mView.onSuccess(response.msg);
                } else {
                    mView.onFailed(response.msg, true);
                }
            }

            @Override
            public void _onError(String msg) {
                mView.onFailed(msg, true);
            }

            @Override
            public void _onStart() {
                mView.onLoading("");
            }
        };

        // sessionId goes to the model unchanged; SiteDetailModel calls the anonymous detail
        // endpoint when it is null or empty and the user endpoint otherwise.
        mModel.getSiteDetail(json, sessionId).subscribe(observer);
        mRxManager.addDisposable(observer.getDisposable());
    }

    @Override
    public void onStart() {

    }

    @Override
    public void collectSite(String json, String sessionId) {
        RequestObserver<BaseResponse<String>> observer = new CommonRxSubscriber<BaseResponse<String>>(mContext) {
            @Override
            public void _onNext(BaseResponse<String> response) {
                if (response.success()) {
                    // The response message is the only payload: it is passed to siteCollectSuccess
                    // and again to onSuccess.
                    mView.siteCollectSuccess(response.msg);
                    mView.onSuccess(response.msg);
                } else {
                    mView.onFailed(response.msg, true);
                }
            }

            @Override
            public void _onError(String msg) {
                mView.onFailed(msg, true);
            }

            @Override
            public void _onStart() {
                mView.onLoading("");
            }
        };

        // Here sessionId is sent as given, without the empty check that the detail load makes.
        mModel.collectSite(json, sessionId).subscribe(observer);
        mRxManager.addDisposable(observer.getDisposable());
    }
}
