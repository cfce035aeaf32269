package com.priridex.park.ui.map.contract;

import com.priridex.common.base.BaseModel;
import com.priridex.common.base.BasePresenter;
import com.priridex.common.base.BaseView;
import com.priridex.common.basebean.BaseResponse;
import com.priridex.park.bean.site.SiteDetail;

import io.reactivex.Observable;

/**
 * MVP contract for site detail and for collecting a site, both sent as a JSON body with the session id.
 */
public interface SiteDetailContract {
    interface Model extends BaseModel {
        Observable<BaseResponse<SiteDetail>> getSiteDetail(String json, String sessionId);
        Observable<BaseResponse<String>> collectSite(String json, String sessionId);
    }

    interface View extends BaseView {
        void siteDetailLoadSuccess(SiteDetail detail);
        /**
         * The string result of collecting is passed to the view as it comes.
         */
        void siteCollectSuccess(String result);
    }

    abstract class Presenter extends BasePresenter<SiteDetailContract.Model, SiteDetailContract.View> {
        public abstract void loadSiteDetail(String json, String sessionId);
        public abstract void collectSite(String json, String sessionId);
    }
}
