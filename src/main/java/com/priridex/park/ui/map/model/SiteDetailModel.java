package com.priridex.park.ui.map.model;

import android.text.TextUtils;

import com.priridex.common.basebean.BaseResponse;
import com.priridex.common.rx.SchedulerTransformers;
import com.priridex.park.network.ApiFactory;
import com.priridex.park.bean.site.SiteDetail;
import com.priridex.park.ui.map.contract.SiteDetailContract;

import io.reactivex.Observable;

/**
 * Site detail and favouriting calls; the detail endpoint changes depending on whether a session id
 * is known.
 */
public class SiteDetailModel implements SiteDetailContract.Model {
    @Override
    public Observable<BaseResponse<SiteDetail>> getSiteDetail(String json, String sessionId) {
        // With no session id (null or empty) the anonymous endpoint is used, so user-specific fields
        // in the detail are only present after login.
        if (TextUtils.isEmpty(sessionId)) {
            return ApiFactory.getApi(272).getSiteDetail("v1", json)
                    .compose(SchedulerTransformers.<BaseResponse<SiteDetail>>ioToMain());
        } else {
            return ApiFactory.getApi(272).getUserSiteDetail("v1", json, sessionId)
                    .compose(SchedulerTransformers.<BaseResponse<SiteDetail>>ioToMain());
        }
    }

    @Override
    public Observable<BaseResponse<String>> collectSite(String json, String sessionId) {
        return ApiFactory.getApi(272).collectSite("v1", json, sessionId)
                .compose(SchedulerTransformers.<BaseResponse<String>>ioToMain());
    }
}
