/*
 * Drives the map screen's three requests: the site list, one site's detail and collecting a site.
 * Each method builds a CommonRxSubscriber that shows loading in _onStart. On a successful response
 * it passes the data to a view callback and then calls onSuccess; failed responses and stream
 * errors both call onFailed with true. Each subscription's disposable is handed to mRxManager.
 */
package com.priridex.park.ui.main.presenter;

import com.priridex.common.basebean.BaseResponse;
import com.priridex.common.rx.RequestObserver;
import com.priridex.park.app.CommonRxSubscriber;
import com.priridex.park.bean.site.APISite;
import com.priridex.park.bean.site.SiteDetail;
import com.priridex.park.ui.main.contract.MapContract;

public class MapPresenter extends MapContract.Presenter {
    @Override
    public void loadSites(String requestJson) {
        RequestObserver<BaseResponse<APISite>> observer = new CommonRxSubscriber<BaseResponse<APISite>>(mContext) {
            @Override
            public void _onNext(BaseResponse<APISite> baseResponse) {
                if (baseResponse.success()) {
                    // Only the station list is passed on, and it reaches the view before
                    // onSuccess, so the view already holds the stations when success is signalled.
                    mView.sitesLoadSuccess(baseResponse.data.getStations());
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
        mModel.getSites(requestJson).subscribe(observer);
        mRxManager.addDisposable(observer.getDisposable());
    }

    @Override
    public void loadSiteDetail(String requestJson, String sessionId) {
        RequestObserver<BaseResponse<SiteDetail>> observer = new CommonRxSubscriber<BaseResponse<SiteDetail>>(mContext) {
            @Override
            public void _onNext(BaseResponse<SiteDetail> baseResponse) {
                if (baseResponse.success()) {
                    mView.siteDetailLoadSuccess(baseResponse.data);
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
        mModel.getSiteDetail(requestJson, sessionId).subscribe(observer);
        mRxManager.addDisposable(observer.getDisposable());
    }

    @Override
    public void collectSite(String requestJson, String sessionId) {
        RequestObserver<BaseResponse<String>> observer = new CommonRxSubscriber<BaseResponse<String>>(mContext) {


            @Override
            public void _onNext(BaseResponse<String> baseResponse) {

                if (baseResponse.success()) {
                    // Only the message is passed back here, whereas the favourites screen also
                    // returns the row that was collected.
                    mView.siteCollectSuccess(baseResponse.msg);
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
        mModel.collectSite(requestJson, sessionId).subscribe(observer);
        mRxManager.addDisposable(observer.getDisposable());
    }

    /**
     * Empty; each request starts only when its method is called.
     */
    @Override
    public void onStart() {

    }
}
