package com.priridex.park.ui.map.model;

import android.text.TextUtils;

import com.priridex.common.basebean.BaseResponse;
import com.priridex.common.rx.SchedulerTransformers;
import com.priridex.park.network.ApiFactory;
import com.priridex.park.bean.site.SiteDetail;
import com.priridex.park.ui.map.contract.SiteDetailContract;

import io.reactivex.Observable;

/**
 * Site detail and favouriting calls; the detail endpoint changes depending on whether a user is
 * known.
 */
public class SiteDetailModel implements SiteDetailContract.Model {
    @Override
    public Observable<BaseResponse<SiteDetail>> getSiteDetail(String stateId, String userId) {
        // With no user id (null or empty) the anonymous endpoint is used, so user-specific fields
        // in the detail are only present after login.
        if (TextUtils.isEmpty(userId)) {
            return ApiFactory.getApi(272).getSiteDetail("v1", stateId)
                    .compose(SchedulerTransformers.<BaseResponse<SiteDetail>>ioToMain());
        } else {
            return ApiFactory.getApi(272).getUserSiteDetail("v1", stateId, userId)
                    .compose(SchedulerTransformers.<BaseResponse<SiteDetail>>ioToMain());
        }
    }

    @Override
    public Observable<BaseResponse<String>> collectSite(String userId, String stateId) {
        return ApiFactory.getApi(272).collectSite("v1", userId, stateId)
                .compose(SchedulerTransformers.<BaseResponse<String>>ioToMain());
    }
}
