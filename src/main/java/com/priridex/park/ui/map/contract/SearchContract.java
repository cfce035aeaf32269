package com.priridex.park.ui.map.contract;

import com.priridex.common.base.BaseModel;
import com.priridex.common.base.BasePresenter;
import com.priridex.common.base.BaseView;
import com.priridex.common.basebean.BaseResponse;
import com.priridex.park.bean.filter.SecondClass;
import com.priridex.park.bean.filter.SecondClassItem;
import com.priridex.park.bean.site.APISite;
import com.priridex.park.bean.site.SiteBase;

import io.reactivex.Observable;

import java.util.List;

/**
 * MVP contract for site search, which loads the site list and the area list separately.
 */
public interface SearchContract {

    interface Model extends BaseModel {
        /**
         * json is the request body; the view also receives isRefresh to decide whether the page
         * replaces the list.
         */
        Observable<BaseResponse<APISite>> getSites(String json);
        Observable<BaseResponse<SecondClassItem>> getAreas();
    }

    interface View extends BaseView {
        void sitesLoadSuccess(List<SiteBase> sites, boolean isRefresh);
        void areasLoadSuccess(List<SecondClass> area);
    }

    abstract class Presenter extends BasePresenter<Model, SearchContract.View> {
        /**
         * The view builds the request body; isRefresh is handed back with the loaded sites.
         */
        public abstract void loadSites(String json, boolean isRefresh);
        public abstract void loadAreas();
    }
}
