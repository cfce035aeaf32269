/*
 * Declares the map screen's roles: loading sites from a request JSON, loading one site's detail,
 * and collecting a site, the last two with a session id. Each Presenter method takes the same
 * arguments as its Model counterpart. The View has a success callback for each, receiving the site
 * list, the SiteDetail or the server message.
 */
package com.priridex.park.ui.main.contract;

import com.priridex.common.base.BaseModel;
import com.priridex.common.base.BasePresenter;
import com.priridex.common.base.BaseView;
import com.priridex.common.basebean.BaseResponse;
import com.priridex.park.bean.site.APISite;
import com.priridex.park.bean.site.SiteBase;
import com.priridex.park.bean.site.SiteDetail;

import io.reactivex.Observable;

import java.util.List;

public interface MapContract {
    interface View extends BaseView {

        void sitesLoadSuccess(List<SiteBase> siteBases);

        void siteDetailLoadSuccess(SiteDetail siteDetailEntity);

        void siteCollectSuccess(String msg);
    }

    interface Model extends BaseModel {

        Observable<BaseResponse<APISite>> getSites(String requestJson);

        Observable<BaseResponse<SiteDetail>> getSiteDetail(String requestJson, String sessionId);

        Observable<BaseResponse<String>> collectSite(String requestJson, String sessionId);
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        public abstract void loadSites(String requestJson);

        public abstract void loadSiteDetail(String requestJson, String sessionId);

        public abstract void collectSite(String requestJson, String sessionId);
    }
}
