/*
 * Provides the map screen's three API requests: the site list, a site's detail and collecting a
 * site. Each is composed with ioToMain, so subscribers receive results on the main thread.
 */
package com.priridex.park.ui.main.model;

import android.text.TextUtils;

import com.priridex.common.basebean.BaseResponse;
import com.priridex.common.rx.SchedulerTransformers;
import com.priridex.park.bean.site.APISite;
import com.priridex.park.bean.site.SiteDetail;
import com.priridex.park.network.ApiFactory;
import com.priridex.park.ui.main.contract.MapContract;

import io.reactivex.Observable;

public class MapModel implements MapContract.Model {


    @Override
    public Observable<BaseResponse<APISite>> getSites(String requestJson) {
        return ApiFactory.getApi(272).getSitesListDirectWithoutCache("v1", requestJson)
                .compose(SchedulerTransformers.ioToMain());
    }

    @Override
    public Observable<BaseResponse<SiteDetail>> getSiteDetail(final String requestJson, final String sessionId) {
        // A null or empty session id sends the detail call without a session; otherwise the
        // session-carrying variant is used. Both branches apply ioToMain here, unlike the
        // favourites model's detail call.
        if (TextUtils.isEmpty(sessionId))
            return ApiFactory.getApi(272).getSiteDetail("v1", requestJson)
                    .compose(SchedulerTransformers.ioToMain());
        else
            return ApiFactory.getApi(272).getSiteDetailDirectWithoutCache("v1", requestJson, sessionId)
                    .compose(SchedulerTransformers.ioToMain());
    }

    @Override
    public Observable<BaseResponse<String>> collectSite(final String requestJson, final String sessionId) {

        return ApiFactory.getApi(272).getCollectState("v1",requestJson,sessionId)
                .compose(SchedulerTransformers.ioToMain());
    }
}
