/*
 * Declares an MVP contract for logging in with a phone number and a validate code. The model
 * returns the user info as an observable response, the presenter exposes login, and the view is
 * told of success through loginSuccess. The presenter base is typed with LoginContract's Model and
 * View.
 */
package com.priridex.park.ui.map.contract;

import com.priridex.common.base.BaseModel;
import com.priridex.common.base.BasePresenter;
import com.priridex.common.base.BaseView;
import com.priridex.common.basebean.BaseResponse;
import com.priridex.park.bean.user.UserInfo;
import com.priridex.park.ui.mine.contract.LoginContract;

import io.reactivex.Observable;

public interface FilterContract {

    interface Model extends BaseModel {
        Observable<BaseResponse<UserInfo>> login(String phoneNumber, String validateCode);
    }

    interface View extends BaseView {
        void loginSuccess(UserInfo info);
    }

    //泛型中放Model类型和View类型
    abstract class Presenter extends BasePresenter<LoginContract.Model, LoginContract.View> {
        public abstract void login(String phoneNumber, String validateCode);
    }
}
