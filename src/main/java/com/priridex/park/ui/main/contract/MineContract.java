/*
 * Declares the profile screen's roles for fetching the user's info by session id; its View has a
 * success callback with the UserInfo and a failure callback with a message.
 */
package com.priridex.park.ui.main.contract;

import com.priridex.common.base.BaseModel;
import com.priridex.common.base.BasePresenter;
import com.priridex.common.base.BaseView;
import com.priridex.common.basebean.BaseResponse;
import com.priridex.park.bean.user.UserInfo;

import io.reactivex.Observable;

public interface MineContract {
    interface View extends BaseView {
        void userInfoLoadSuccess(UserInfo userInfo);

        void userInfoLoadFailed(String msg);
    }

    interface Model extends BaseModel {

        Observable<BaseResponse<UserInfo>> getUserInfo(String sessionId);
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        public abstract void getUserInfo(String sessionId);
    }
}
