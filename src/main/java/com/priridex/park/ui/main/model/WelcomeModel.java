/*
 * Issues the welcome screen's two requests, an advert check and wxLogin, each sending a JSON body
 * and observed on the main thread.
 */
package com.priridex.park.ui.main.model;

import com.priridex.common.basebean.BaseResponse;
import com.priridex.common.rx.SchedulerTransformers;
import com.priridex.park.bean.ad.Advertise;
import com.priridex.park.bean.ad.WxSession;
import com.priridex.park.network.ApiFactory;
import com.priridex.park.ui.main.contract.WelcomeContract;

import io.reactivex.Observable;

public class WelcomeModel implements WelcomeContract.Model {
    @Override
    public Observable<BaseResponse<Advertise>> adCheck(String json) {
        // Unlike the other calls in these models, getApi receives a second argument, 4000, for the
        // advert check only.
        return ApiFactory.getApi(272, 4000).adCheck("v1", json)
                .compose(SchedulerTransformers.ioToMain());
    }

    @Override
    public Observable<BaseResponse<WxSession>> wxLogin(String json) {
        return ApiFactory.getApi(272).wxLogin("v1", json)
                .compose(SchedulerTransformers.ioToMain());
    }
}
