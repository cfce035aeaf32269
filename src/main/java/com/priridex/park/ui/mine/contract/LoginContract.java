package com.priridex.park.ui.mine.contract;

import com.priridex.common.base.BaseModel;
import com.priridex.common.base.BasePresenter;
import com.priridex.common.base.BaseView;
import com.priridex.common.basebean.BaseResponse;
import com.priridex.park.bean.user.Agreement;
import com.priridex.park.bean.user.UserInfo;

import io.reactivex.Observable;

/**
 * Login contract: request a verify code for a login name, log in, and load the agreement link.
 */
public interface LoginContract {

    interface Model extends BaseModel {
        /**
         * Takes the login request as JSON, holding the login name and the verify code.
         */
        Observable<BaseResponse<UserInfo>> login(String requestJson);
        Observable<BaseResponse> getVerifyCode(String requestJson);
        Observable<BaseResponse<Agreement>> getAgreementUrl();
    }

    interface View extends BaseView {
        void loginSuccess(UserInfo userInfo);
        void getVerifyCodeSuccess(String message);
        void getAgreementUrlSuccess(Agreement agreement);
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        /**
         * Takes the same JSON request as the model's login.
         */
        public abstract void login(String requestJson);
        public abstract void getVerifyCode(String requestJson);
        public abstract void getAgreementUrl();
    }

}
