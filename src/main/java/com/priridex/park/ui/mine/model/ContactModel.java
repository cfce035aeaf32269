/*
 * getServiceTel calls the API's getServiceTel with the literal "v1" and an empty string, and
 * composes SchedulerTransformers.ioToMain() onto the Observable it returns.
 */
package com.priridex.park.ui.mine.model;

import com.priridex.common.basebean.BaseResponse;
import com.priridex.common.rx.SchedulerTransformers;
import com.priridex.park.bean.user.ServiceTel;
import com.priridex.park.network.ApiFactory;
import com.priridex.park.ui.mine.contract.ContactContract;

import io.reactivex.Observable;

public class ContactModel implements ContactContract.Model {
    @Override
    public Observable<BaseResponse<ServiceTel>> getServiceTel() {
        return ApiFactory.getApi(272).getServiceTel("v1","").compose(SchedulerTransformers.ioToMain());
    }
}
