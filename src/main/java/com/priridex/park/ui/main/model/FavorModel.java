/*
 * Wraps the favourites API calls and returns each as an Observable for a presenter to subscribe
 * to. The favourite list and collect calls are composed with ioToMain. The site detail call is
 * returned without any scheduler transformer, so it runs on whatever thread subscribes to it.
 */
package com.priridex.park.ui.main.model;

import android.text.TextUtils;

import com.priridex.common.basebean.BaseResponse;
import com.priridex.common.rx.SchedulerTransformers;
import com.priridex.park.bean.site.APISite;
import com.priridex.park.bean.site.SiteDetail;
import com.priridex.park.network.ApiFactory;
import com.priridex.park.ui.main.contract.FavorContract;

import io.reactivex.Observable;

public class FavorModel implements FavorContract.Model{



    @Override
    public Observable<BaseResponse<APISite>> getFavorSites(String requestJson, final String sessionId) {
        return ApiFactory.getApi(272).getFavorSites("v1",requestJson,sessionId).compose(    SchedulerTransformers.ioToMain());
    }

    @Override
    public Observable<BaseResponse<String>> collectSite(final String requestJson, final String sessionId) {

        return ApiFactory.getApi(272).getCollectState("v1",requestJson,sessionId)
                .compose(    SchedulerTransformers.ioToMain());
    }

    @Override
    public Observable<BaseResponse<SiteDetail>> getSiteDetail(final String requestJson, final String sessionId) {
        // A null or empty session id selects the detail call that takes no session. Otherwise the
        // variant that also carries the session id is used.
        if(TextUtils.isEmpty(sessionId))
            return ApiFactory.getApi(272).getSiteDetail("v1",requestJson);
        else
            return ApiFactory.getApi(272).getSiteDetailDirectWithoutCache("v1",requestJson,sessionId);
    }
}
