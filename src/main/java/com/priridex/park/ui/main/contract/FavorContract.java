/*
 * Declares the model, view and presenter roles for the favourites screen. The Model returns
 * observable server responses for the favourite site list, a site's detail and collecting a site,
 * each call taking a session id. The Presenter methods take the same request JSON and session id.
 * collectSite also carries the SiteBase and SwipeLayout, the same pair the View's
 * siteCollectSuccess receives with the message, so a result can be tied to the swiped row.
 */
package com.priridex.park.ui.main.contract;

import com.priridex.common.base.BaseModel;
import com.priridex.common.base.BasePresenter;
import com.priridex.common.base.BaseView;
import com.priridex.common.basebean.BaseResponse;
import com.priridex.common.widget.swipe.SwipeLayout;
import com.priridex.park.bean.site.APISite;
import com.priridex.park.bean.site.SiteBase;
import com.priridex.park.bean.site.SiteDetail;

import io.reactivex.Observable;

import java.util.List;

public interface FavorContract {
    interface View extends BaseView {

        void favorSitesLoadSuccess(List<SiteBase> sites);

        void siteCollectSuccess(String msg, SiteBase siteBase, SwipeLayout view);
    }

    interface Model extends BaseModel {

        Observable<BaseResponse<SiteDetail>> getSiteDetail(String requestJson, String sessionId);

        Observable<BaseResponse<APISite>> getFavorSites(String requestJson, String sessionId);



        Observable<BaseResponse<String>> collectSite(String requestJson, String sessionId);

    }

    abstract class Presenter extends BasePresenter<Model, View> {
        public abstract void getFavorSites(String requestJson, String sessionId);

        public abstract void collectSite(String requestJson, String sessionId, SiteBase siteBase, SwipeLayout view);


    }
}
