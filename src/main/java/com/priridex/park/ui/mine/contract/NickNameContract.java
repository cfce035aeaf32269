package com.priridex.park.ui.mine.contract;

import com.priridex.common.base.BaseModel;
import com.priridex.common.base.BasePresenter;
import com.priridex.common.base.BaseView;
import com.priridex.common.basebean.BaseResponse;

import io.reactivex.Observable;

/**
 * Contract for changing the nickname within a session.
 */
public interface NickNameContract {

    interface Model extends BaseModel {
        Observable<BaseResponse<String>> modifyNickName(String sessionId, String nickName);
    }

    interface View extends BaseView {
        /**
         * Receives the new nickname once the server accepts it.
         */
        void nickNameModifySuccess(String nickName);
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        public abstract void modifyNickName(String sessionId, String nickName);
    }

}
