/*
 * Loads the current user's info with a single API call keyed only by the session id, delivered on
 * the main thread through ioToMain.
 */
package com.priridex.park.ui.main.model;

import com.priridex.common.basebean.BaseResponse;
import com.priridex.common.rx.SchedulerTransformers;
import com.priridex.park.bean.user.UserInfo;
import com.priridex.park.network.ApiFactory;
import com.priridex.park.ui.main.contract.MineContract;

import io.reactivex.Observable;

public class MineModel implements MineContract.Model {

    @Override
    public Observable<BaseResponse<UserInfo>> getUserInfo(String sessionId) {

        return ApiFactory.getApi(272).loadUser("v1",sessionId)
                .compose(SchedulerTransformers.ioToMain());
    }
}
