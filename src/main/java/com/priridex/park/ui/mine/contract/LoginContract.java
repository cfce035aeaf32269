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
         * Only the verify code is passed here; the presenter's login takes the login name.
         */
        Observable<BaseResponse<UserInfo>> login(String verifyCode);
        Observable<BaseResponse> getVerifyCode(String loginName);
        Observable<BaseResponse<Agreement>> getAgreementUrl();
    }

    interface View extends BaseView {
        void loginSuccess(UserInfo userInfo);
        void getVerifyCodeSuccess(String verifyCode);
        void getAgreementUrlSuccess(Agreement agreement);
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        /**
         * Takes the login name, though the model's login takes a verify code.
         */
        public abstract void login(String loginName);
        public abstract void getVerifyCode(String loginName);
        public abstract void getAgreementUrl();
    }

}
