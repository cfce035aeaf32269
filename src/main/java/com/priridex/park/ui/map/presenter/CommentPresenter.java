/*
 * Loads a site's comments through the model and reports the outcome to the view. The observer
 * shows a loading state on start and hands the comment list and message to the view on a
 * successful response. Both a server-side failure and a transport error go to onFailed.
 */
package com.priridex.park.ui.map.presenter;

import com.priridex.common.basebean.BaseResponse;
import com.priridex.common.rx.RequestObserver;
import com.priridex.park.app.CommonFragment;
import com.priridex.park.app.CommonRxSubscriber;
import com.priridex.park.bean.site.Comment;
import com.priridex.park.ui.map.contract.CommentContract;

import java.util.List;

public class CommentPresenter extends CommentContract.Presenter {
    @Override
    public void loadComments(final String json) {
        RequestObserver<BaseResponse<List<Comment>>> observer = new CommonRxSubscriber<BaseResponse<List<Comment>>>(mContext) {
            @Override
            public void _onNext(BaseResponse<List<Comment>> response) {
                if (response.success()) {
                    mView.commentsLoadSuccess(response.data);
                    // COMMENT_SUCCESS makes an empty list show the comments' own empty tip.
                    mView.onSuccess(response.msg, CommonFragment.COMMENT_SUCCESS);
                } else {
                    // A response that arrives but is not a success is reported the same way as a
                    // transport error in _onError.
                    mView.onFailed(response.msg, true);
                }
            }

            @Override
            public void _onError(String msg) {
                mView.onFailed(msg, true);
            }

            @Override
            public void _onStart() {
                mView.onLoading("");
            }
        };

        mModel.getComments(json).subscribe(observer);
        // The disposable is kept in mRxManager, the holder every request in these presenters uses
        // for its subscription.
        mRxManager.addDisposable(observer.getDisposable());
    }

    /**
     * There is no startup work; comments are fetched only when loadComments is called.
     */
    @Override
    public void onStart() {

    }

}
