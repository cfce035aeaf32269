/*
 * Declares the main screen's roles for loading stations around a point. The Presenter's loadSites
 * takes the same session id, coordinates, and station type, operator and condition filters as the
 * Model's getStationList. The View receives the result through siteListLoadSuccess as an untyped
 * list.
 */
package com.priridex.park.ui.main.contract;

import com.priridex.common.base.BaseModel;
import com.priridex.common.base.BasePresenter;
import com.priridex.common.base.BaseView;
import com.priridex.common.basebean.BaseResponse;

import io.reactivex.Observable;

import java.util.List;

public interface MainContract  {
    interface View extends BaseView{

        void siteListLoadSuccess(List markers);
    }

    interface Model extends BaseModel{

        Observable<BaseResponse> getStationList(String sessionId, double latitude, double longitude, String stationType, String operator, String condition);

    }

    abstract class Presenter extends BasePresenter<Model, View>{
        public abstract void loadSites(String sessionId, double latitude, double longitude, String stationType, String operator, String condition);
    }
}
