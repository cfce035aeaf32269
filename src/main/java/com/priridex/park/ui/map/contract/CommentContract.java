package com.priridex.park.ui.map.contract;

import com.priridex.common.base.BaseModel;
import com.priridex.common.base.BasePresenter;
import com.priridex.common.base.BaseView;
import com.priridex.common.basebean.BaseResponse;
import com.priridex.park.bean.site.Comment;

import io.reactivex.Observable;

import java.util.List;

/**
 * MVP contract for loading a site's comments; json is the request body sent as a string.
 */
public interface CommentContract {
    interface Model extends BaseModel {
        /**
         * One call returns the whole page of comments wrapped in a BaseResponse.
         */
        Observable<BaseResponse<List<Comment>>> getComments(String json);
    }

    interface View extends BaseView {
        void commentsLoadSuccess(List<Comment> comments);
    }

    abstract class Presenter extends BasePresenter<Model, CommentContract.View> {
        public abstract void loadComments(String json);
    }
}
