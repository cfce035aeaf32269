/*
 * Loads the user's favourite stations, requests each station's detail to copy charger availability
 * counts into it, and then hands the list to the view. It also sends collect requests from a swipe
 * row. getFavorSites subscribes to the list request and, on success, starts
 * getFavorSiteDetailForNumber, which issues one detail request per station using the position held
 * in MapState. The view gets the list once the last station has been handled, or at once when the
 * list is empty. Subscriptions are registered with mRxManager so they can be disposed together.
 */
package com.priridex.park.ui.main.presenter;

import com.google.gson.Gson;
import com.priridex.common.basebean.BaseResponse;
import com.priridex.common.rx.RequestObserver;
import com.priridex.common.rx.SchedulerTransformers;
import com.priridex.common.widget.swipe.SwipeLayout;
import com.priridex.park.app.CommonFragment;
import com.priridex.park.app.CommonRxSubscriber;
import com.priridex.park.bean.request.SiteDetailBean;
import com.priridex.park.bean.site.APISite;
import com.priridex.park.bean.site.SiteBase;
import com.priridex.park.bean.site.SiteDetail;
import com.priridex.park.app.session.MapState;
import com.priridex.park.ui.main.contract.FavorContract;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class FavorPresenter extends FavorContract.Presenter {
    @Override
    public void getFavorSites(final String requestJson, final String sessionId) {
        // The observer's hooks: _onStart shows loading, a successful response starts the detail
        // chain, and a failed response or stream error calls onFailed with true.
        RequestObserver<BaseResponse<APISite>> observer = new CommonRxSubscriber<BaseResponse<APISite>>(mContext) {


            @Override
            public void _onNext(BaseResponse<APISite> baseResponse) {
                if (baseResponse.success()) {
                    try {
                        // An exception thrown while setting up the detail chain is printed here
                        // and does not reach _onError.
                        getFavorSiteDetailForNumber(baseResponse, sessionId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // An empty list never reaches the last-item branch in the detail chain, so
                    // the list and success must be reported here or the view would wait forever.
                    if (baseResponse.data.getStations().size() == 0) {
                        mView.favorSitesLoadSuccess(baseResponse.data.getStations());
                        mView.onSuccess(baseResponse.msg, CommonFragment.FAVOR_SUCCESS);
                    }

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
        mModel.getFavorSites(requestJson, sessionId).subscribe(observer);
        // Registering the disposable after subscribe lets mRxManager dispose this request along
        // with the presenter's other subscriptions.
        mRxManager.addDisposable(observer.getDisposable());
    }

    /**
     * Emits each station on a new thread and fires one detail request per station, copying
     * charger counts back into that SiteBase. Throws if data or the station list is null.
     */
    public void getFavorSiteDetailForNumber(final BaseResponse<APISite> baseResponse, final String sessionId) throws Exception {

        // The list is wrapped in a one-element array, so the outer Observable emits the whole list
        // once. flatMap then turns it into one emission per station; for example, three stations
        // give one outer item and three SiteBase emissions.
        mRxManager.addDisposable(Observable.<List<SiteBase>>fromArray(new List[]{baseResponse.data.getStations()})
                .subscribeOn(Schedulers.newThread()).
                        observeOn(Schedulers.newThread())
                .flatMap(new Function<List<SiteBase>, ObservableSource<SiteBase>>() {
                    @Override
                    public ObservableSource<SiteBase> apply(List<SiteBase> stations) throws Exception {
                        // There is a single inner stream, so stations arrive in list order on one
                        // new thread and the consumer handles them one after another, which the
                        // last-item check below relies on.
                        return Observable.fromIterable(stations).observeOn(Schedulers.newThread());
                    }
                }).
                        subscribe(new Consumer<SiteBase>() {
                            @Override
                            public void accept(final SiteBase station) throws Exception {
                                // The request body carries the station's ids plus the shared map
                                // position from MapState, read at the moment each station is
                                // handled.
                                SiteDetailBean siteDetailBean = new SiteDetailBean();
                                siteDetailBean.setStationId(station.getStationId());
                                siteDetailBean.setOperatorId(station.getOperatorId());
                                siteDetailBean.setLatitude(MapState.getInstance().getLatitude());
                                siteDetailBean.setLongitude(MapState.getInstance().getLongitude());
                                try {
                                    // The detail request runs on this thread, so the counts are
                                    // filled in before the view is notified below.
                                    mRxManager.addDisposable(mModel.getSiteDetail(new Gson().toJson(siteDetailBean), sessionId).subscribe(
                                            new Consumer<BaseResponse<SiteDetail>>() {
                                                @Override
                                                public void accept(BaseResponse<SiteDetail> baseResponse) throws Exception {
                                                    // The counts are written into the same SiteBase
                                                    // object held in the response list, so the list
                                                    // later passed to the view carries them. If the
                                                    // detail has no data, the throw here is routed to
                                                    // the error consumer below.
                                                    station.setDirectAvalidable(baseResponse.data.getDirectAvaliable());
                                                    station.setDirectTotal(baseResponse.data.getDirectTotal());

                                                    station.setAlternatingAvaliable(baseResponse.data.getAlternatingAvaliable());
                                                    station.setAlternatingTotal(baseResponse.data.getAlternatingTotal());

                                                }
                                            }, new Consumer<Throwable>() {
                                                @Override
                                                public void accept(Throwable throwable) throws Exception {
                                                    // A failed detail leaves the counts the list came with.
                                                    throwable.printStackTrace();
                                                }
                                            }));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                //If it is last item,notify view to show
                                if (baseResponse.data.getStations().indexOf(station) == baseResponse.data.getStations().size() - 1) {

                                    // Hops to the main thread through ioToMain before touching the
                                    // view, since this consumer runs on a new thread.
                                    Observable.just("").compose(SchedulerTransformers.<String>ioToMain()).
                                            subscribe(new Consumer<String>() {
                                                @Override
                                                public void accept(String str) throws Exception {
                                                    // The enriched list goes to the view, followed by
                                                    // the plain onSuccess without the FAVOR_SUCCESS tag
                                                    // used for the empty case.
                                                    mView.favorSitesLoadSuccess(baseResponse.data.getStations());
                                                    mView.onSuccess(baseResponse.msg);
                                                }
                                            });
                                }

                            }
                        })
        );

    }


    /**
     * On success, the SiteBase and SwipeLayout given by the caller are handed back to the view
     * unchanged with the server message, followed by onSuccess tagged FAVOR_SUCCESS.
     */
    @Override
    public void collectSite(String requestJson, String sessionId, final SiteBase siteBase, final SwipeLayout swipeLayout) {
        RequestObserver<BaseResponse<String>> observer = new CommonRxSubscriber<BaseResponse<String>>(mContext) {


            @Override
            public void _onNext(BaseResponse<String> baseResponse) {

                if (baseResponse.success()) {
                    mView.siteCollectSuccess(baseResponse.msg, siteBase, swipeLayout);
                    mView.onSuccess(baseResponse.msg, CommonFragment.FAVOR_SUCCESS);
                } else {
                    // Collect failures pass false as onFailed's second argument, unlike the list
                    // load.
                    mView.onFailed(baseResponse.msg, false);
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
        mModel.collectSite(requestJson, sessionId).subscribe(observer);
        mRxManager.addDisposable(observer.getDisposable());
    }

    @Override
    public void onStart() {

    }
}
