/*
 * Fetches the station list for the main screen, passes the session, position and filter strings
 * through unchanged, and delivers the result on the main thread via ioToMain.
 */
package com.priridex.park.ui.main.model;

import com.priridex.common.basebean.BaseResponse;
import com.priridex.common.rx.SchedulerTransformers;
import com.priridex.park.network.ApiFactory;
import com.priridex.park.ui.main.contract.MainContract;

import io.reactivex.Observable;

public class MainModel implements MainContract.Model{


    @Override
    public Observable<BaseResponse> getStationList(String sessionId, double latitude, double longitude, String stationType, String operator, String condition) {
        return ApiFactory.getApi(272)
                .getStationList("priridex.site.list",sessionId,latitude,longitude,stationType,operator,condition)
                .compose(SchedulerTransformers.ioToMain());
    }
}
