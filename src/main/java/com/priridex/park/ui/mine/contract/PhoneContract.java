package com.priridex.park.ui.mine.contract;

import com.priridex.common.base.BaseModel;
import com.priridex.common.base.BasePresenter;
import com.priridex.common.base.BaseView;
import com.priridex.common.basebean.BaseResponse;

import io.reactivex.Observable;

/**
 * Contract for changing the bound mobile number with a verify code.
 */
public interface PhoneContract {

    interface Model extends BaseModel {
        Observable<BaseResponse> changeMobile(String sessionId, String requestJson);
        Observable<BaseResponse> getVerifyCode(String requestJson);
    }

    interface View extends BaseView {
        void actionSuccess(String message);
        void getVerifyCodeSuccess(String message);
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        /**
         * The second argument is the JSON request with the new number and its verify code, as the
         * model's changeMobile takes it.
         */
        public abstract void changeMobile(String sessionId, String requestJson);
        public abstract void getVerifyCode(String requestJson);
    }
}
