/*
 * Declares the nickname change. The presenter forwards a session id and a JSON request to the
 * model's modifyNickName, whose response wraps a String, and passes the server's message to the
 * view on success.
 */
package com.priridex.park.ui.mine.contract;

import com.priridex.common.base.BaseModel;
import com.priridex.common.base.BasePresenter;
import com.priridex.common.base.BaseView;
import com.priridex.common.basebean.BaseResponse;

import io.reactivex.Observable;

public interface NickNameContract {

    interface Model extends BaseModel {
        Observable<BaseResponse<String>> modifyNickName(String sessionId, String requestJson);
    }

    interface View extends BaseView {
        /**
         * Receives the server's message once it accepts the new nickname.
         */
        void nickNameModifySuccess(String message);
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        public abstract void modifyNickName(String sessionId, String requestJson);
    }

}
