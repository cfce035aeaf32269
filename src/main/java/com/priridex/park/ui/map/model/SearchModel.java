/*
 * Supplies the search screen's data from the API. getSites forwards a caller-built JSON query to
 * the site endpoint, and getAreas fetches the area list. Both return an Observable of BaseResponse
 * with the ioToMain scheduler transformer applied.
 */
package com.priridex.park.ui.map.model;

import com.priridex.common.basebean.BaseResponse;
import com.priridex.common.rx.SchedulerTransformers;
import com.priridex.park.network.ApiFactory;
import com.priridex.park.bean.filter.SecondClassItem;
import com.priridex.park.bean.site.APISite;
import com.priridex.park.ui.map.contract.SearchContract;

import io.reactivex.Observable;

public class SearchModel implements SearchContract.Model {
    @Override
    public Observable<BaseResponse<APISite>> getSites(String json) {
        // The JSON body is passed through as given, so no local filtering happens.
        return ApiFactory.getApi(272).getSites("v1", json)
                .compose(SchedulerTransformers.<BaseResponse<APISite>>ioToMain());
    }

    @Override
    public Observable<BaseResponse<SecondClassItem>> getAreas() {
        // Areas take no query, so an empty string is sent in place of a body.
        return ApiFactory.getApi(272).getAreas("v1", "")
                .compose(SchedulerTransformers.<BaseResponse<SecondClassItem>>ioToMain());
    }
}
