/*
 * Declares the service phone lookup. The presenter's getServiceTel asks the model for an
 * Observable of the wrapped ServiceTel response and hands the ServiceTel to the view's
 * getServiceTelSuccess.
 */
package com.priridex.park.ui.mine.contract;

import com.priridex.common.base.BaseModel;
import com.priridex.common.base.BasePresenter;
import com.priridex.common.base.BaseView;
import com.priridex.common.basebean.BaseResponse;
import com.priridex.park.bean.user.ServiceTel;

import io.reactivex.Observable;

public interface ContactContract {

    interface Model extends BaseModel {
        Observable<BaseResponse<ServiceTel>> getServiceTel();
    }

    interface View extends BaseView {
        void getServiceTelSuccess(ServiceTel serviceTel);
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        public abstract void getServiceTel();
    }

}
