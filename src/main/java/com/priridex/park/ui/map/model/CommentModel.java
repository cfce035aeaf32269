/*
 * Fetches the comments for a site: getComments hands the caller's JSON request body and the "v1"
 * argument to the API from ApiFactory, and returns that Observable with the shared ioToMain
 * scheduler transformer applied.
 */
package com.priridex.park.ui.map.model;

import com.priridex.common.basebean.BaseResponse;
import com.priridex.common.rx.SchedulerTransformers;
import com.priridex.park.network.ApiFactory;
import com.priridex.park.bean.site.Comment;
import com.priridex.park.ui.map.contract.CommentContract;

import io.reactivex.Observable;

import java.util.List;

public class CommentModel implements CommentContract.Model {
    @Override
    public Observable<BaseResponse<List<Comment>>> getComments(String json) {
        return ApiFactory.getApi(272).getComments("v1", json)
                .compose(SchedulerTransformers.<BaseResponse<List<Comment>>>ioToMain());
    }
}
