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
        Observable<BaseResponse> changeMobile(String sessionId, String verifyCode);
        Observable<BaseResponse> getVerifyCode(String loginName);
    }

    interface View extends BaseView {
        void actionSuccess(String message);
        void getVerifyCodeSuccess(String verifyCode);
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        /**
         * The second argument is named loginName, while the model's changeMobile takes a verify
         * code.
         */
        public abstract void changeMobile(String sessionId, String loginName);
        public abstract void getVerifyCode(String loginName);
    }
}
