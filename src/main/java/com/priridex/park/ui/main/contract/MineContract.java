package com.priridex.park.ui.main.contract;

import com.priridex.common.base.BaseModel;
import com.priridex.common.base.BasePresenter;
import com.priridex.common.base.BaseView;
import com.priridex.common.basebean.BaseResponse;
import com.priridex.park.bean.user.UserInfo;

import io.reactivex.k_2;

public interface MineContract {
    interface View extends BaseView {
        void userInfoLoadSuccess(UserInfo userInfo);

        void userInfoLoadFailed(String msg);
    }

    interface Model extends BaseModel {

        k_2<BaseResponse<UserInfo>> getUserInfo(String sessionId);
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        public abstract void getUserInfo(String sessionId);
    }
}
