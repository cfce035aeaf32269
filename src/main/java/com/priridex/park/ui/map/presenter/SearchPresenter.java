/*
 * Each load builds a CommonRxSubscriber, subscribes it to the model's Observable and registers its
 * disposable with mRxManager. Site results are unwrapped to their station list and paired with the
 * caller's refresh flag. Area results are unwrapped to their area list.
 */
package com.priridex.park.ui.map.presenter;

import com.priridex.common.basebean.BaseResponse;
import com.priridex.common.rx.RequestObserver;
import com.priridex.park.app.CommonRxSubscriber;
import com.priridex.park.bean.filter.SecondClassItem;
import com.priridex.park.bean.site.APISite;
import com.priridex.park.ui.map.contract.SearchContract;

/**
 * Drives paged site search and area loading for the search screen.
 */
public class SearchPresenter extends SearchContract.Presenter {
    @Override
    public void loadSites(String json, final boolean isRefresh) {
        RequestObserver<BaseResponse<APISite>> observer = new CommonRxSubscriber<BaseResponse<APISite>>(mContext) {
            @Override
            public void _onNext(BaseResponse<APISite> response) {
                if (response.success()) {
                    // Only getStations() reaches the view, and the other APISite fields are
                    // dropped here.
                    mView.sitesLoadSuccess(response.data.getStations(), isRefresh);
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

        mModel.getSites(json).subscribe(observer);
        mRxManager.addDisposable(observer.getDisposable());
    }

    @Override
    public void loadAreas() {
        RequestObserver<BaseResponse<SecondClassItem>> observer = new CommonRxSubscriber<BaseResponse<SecondClassItem>>(mContext) {
            @Override
            public void _onNext(BaseResponse<SecondClassItem> response) {
                if (response.success()) {
                    // Unlike loadSites, success here does not call onSuccess, so the view's
                    // success handling runs only for site loads.
                    mView.areasLoadSuccess(response.data.getAreas());
                } else {
                    // A rejected areas response passes false to onFailed, while a transport error
                    // below passes true.
                    mView.onFailed(response.msg, false);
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

        mModel.getAreas().subscribe(observer);
        mRxManager.addDisposable(observer.getDisposable());
    }

    @Override
    public void onStart() {

    }
}
