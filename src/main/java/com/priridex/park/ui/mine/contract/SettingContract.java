/*
 * Declares the settings screen's three server calls: logout by session id, a version check from a
 * JSON request, and fetching the agreement. Each call has a presenter method, a model method
 * returning an Observable of a wrapped response, and a view callback.
 */
package com.priridex.park.ui.mine.contract;

import com.priridex.common.base.BaseModel;
import com.priridex.common.base.BasePresenter;
import com.priridex.common.base.BaseView;
import com.priridex.common.basebean.BaseResponse;
import com.priridex.park.bean.update.Update;
import com.priridex.park.bean.user.Agreement;

import io.reactivex.Observable;

public interface SettingContract {

    interface Model extends BaseModel {
        Observable<BaseResponse<String>> logout(String sessionId);
        /**
         * The response carries an Update, while the view's matching callback, hasNewVersion, takes
         * only a URL string.
         */
        Observable<BaseResponse<Update>> checkVersion(String requestJson);
        Observable<BaseResponse<Agreement>> getAgreementUrl();
    }

    interface View extends BaseView {
        void logoutSuccess(String message);
        /**
         * Called with the newer version's download URL when the check finds one.
         */
        void hasNewVersion(String url);
        void getAgreementUrlSuccess(Agreement agreement);
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        public abstract void logout(String sessionId);
        public abstract void checkVersion(String requestJson);
        public abstract void getAgreementUrl();
    }

}
