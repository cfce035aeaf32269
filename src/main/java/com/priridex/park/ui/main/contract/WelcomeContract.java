/*
 * Declares the launch screen's roles, with WelcomeNewActivity as the View. Both calls take a JSON
 * string: adCheck is given a serialized AdCheckReq and wxLogin a serialized WxToken. The Model
 * answers with Advertise and WxSession responses, while the View's wxLoginSuccess receives only
 * the session id string.
 */
package com.priridex.park.ui.main.contract;

import com.priridex.common.base.BaseModel;
import com.priridex.common.base.BasePresenter;
import com.priridex.common.base.BaseView;
import com.priridex.common.basebean.BaseResponse;
import com.priridex.park.bean.ad.Advertise;
import com.priridex.park.bean.ad.WxSession;

import io.reactivex.Observable;

public interface WelcomeContract {
    interface View extends BaseView {

        void adCheckSuccess(Advertise advertise);

        void wxLoginSuccess(String sessionId);
    }

    interface Model extends BaseModel {

        Observable<BaseResponse<Advertise>> adCheck(String json);

        Observable<BaseResponse<WxSession>> wxLogin(String json);
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        public abstract void adCheck(String json);

        public abstract void wxLogin(String json);
    }
}
