/*
 * Shows the paged comments of one site in a pull-to-load list. It waits for the hosting
 * SiteDetailActivity to deliver the site detail, takes the station id from it, and asks
 * CommentPresenter for a page as a JSON CommentBean. Refresh and reload restart at page 1, and
 * load-more asks for the next page. commentsLoadSuccess replaces or extends the shared comments
 * list, turns load-more off and adds an end-of-list footer when a page comes back short, then
 * redraws through the adapter. pageIndex is the state that ties each request to how its result is
 * merged.
 */
package com.priridex.park.ui.map.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.priridex.common.adapter.listview.CommonAdapter;
import com.priridex.common.adapter.listview.CommonViewHolder;
import com.priridex.common.util.EmptyViews;
import com.priridex.park.R;
import com.priridex.park.app.CommonFragment;
import com.priridex.park.bean.request.CommentBean;
import com.priridex.park.bean.site.Comment;
import com.priridex.park.bean.site.SiteDetail;
import com.priridex.park.ui.map.activity.SiteDetailActivity;
import com.priridex.park.ui.map.contract.CommentContract;
import com.priridex.park.ui.map.model.CommentModel;
import com.priridex.park.ui.map.presenter.CommentPresenter;
import com.priridex.swipetolayout.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.List;

public class SiteDetailFragmentB extends CommonFragment<CommentModel, CommentPresenter> implements SiteDetailActivity.SiteDetailLoadListener, CommentContract.View {
    @Bind(R.id.swipe_target)
    protected ListView mSwipeTarget;
    @Bind(R.id.swipeToLoadLayout)
    protected SwipeToLoadLayout swipeToLoadLayout;
    private List<Comment> comments = new ArrayList<>();
    private CommonAdapter<Comment> commonAdapter;
    private View footerView;
    /**
     * 1-based. getComments sends it, and commentsLoadSuccess reads it to choose between replacing
     * and appending. A change while a request is pending makes the result merge by the new value.
     */
    private int pageIndex = 1;
    /**
     * A page shorter than this is taken as the last one.
     */
    private static final int pageSize = 20;
    private String stationId;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_detail_b;
    }

    @Override
    protected void initPresenter() {
        // Gives the presenter its model and this view before any load can start.
        mPresenter.setModelAndView(mModel,this);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        ((SiteDetailActivity)getActivity()).setOnLoadListener(this);

        // The adapter wraps the same comments list the fragment mutates, so list changes appear
        // only after notifyDataSetChanged.
        commonAdapter = new CommonAdapter<Comment>(getContext(), R.layout.item_comment, comments) {
            @Override
            protected void convert(CommonViewHolder holder, Comment comment, int position) {
                Glide.with(SiteDetailFragmentB.this.getContext()).load(comment.getUserAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
                        .error(R.mipmap.avatar_default).crossFade().into((ImageView) holder.getView(R.id.iv_avatar));
                holder.setText(R.id.tv_username, comment.getNickName());
                holder.setText(R.id.tv_create_time, comment.getCreateDtme());
                holder.setText(R.id.tv_content, comment.getContent());
                // Status 1 shows a reply line made of the reply name and content, each replaced by
                // a fixed placeholder when empty. Any other status hides the reply view, so a
                // recycled row does not keep an earlier reply.
                if (comment.getStatus() == 1) {
                    holder.setVisible(R.id.tv_reply_content, true);
                    holder.setText(R.id.tv_reply_content, (TextUtils.isEmpty(comment.getReplyName()) ? "未知" : comment.getReplyName()) + "：" + (TextUtils.isEmpty(comment.getReplyContent()) ? "未知" : comment.getReplyContent()));
                } else {
                    holder.setVisible(R.id.tv_reply_content, false);
                }
            }
        };
        mSwipeTarget.setAdapter(commonAdapter);
    }

    @Override
    public void commentsLoadSuccess(List<Comment> comments) {
        // Results that arrive after the fragment is detached are dropped.
        if (isAdded()) {
            if (pageIndex == 1) {
                this.comments.clear();
            }

            this.comments.addAll(comments);

            // For example, with pageSize 20, a page of 7 disables load-more and adds the footer
            // once if the list holds any comments. A full page of 20 turns load-more back on and
            // removes the footer.
            if (comments.size() < pageSize) {
                swipeToLoadLayout.setLoadMoreEnabled(false);
                if (mSwipeTarget.getFooterViewsCount() == 0) {
                    if (this.comments.size() != 0) {
                        footerView = EmptyViews.createEmptyListView(getContext());
                        mSwipeTarget.addFooterView(footerView, null, false);
                    }
                }
            } else {
                swipeToLoadLayout.setLoadMoreEnabled(true);
                if (footerView != null) {
                    mSwipeTarget.removeFooterView(footerView);
                }
            }

            commonAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void detailLoadSuccess(SiteDetail detail) {
        // The request uses the current pageIndex, which is 1 unless load-more has already advanced
        // it.
        this.stationId = detail.getStationId();
        getComments();
    }

    private void getComments() {
        CommentBean bean = new CommentBean();
        bean.setPageNum(pageIndex);
        bean.setPageSize(pageSize);
        bean.setStationId(stationId);
        mPresenter.loadComments(new Gson().toJson(bean));
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request, so the request carries the number of the next page.
        pageIndex++;
        getComments();
    }

    @Override
    public void onReload() {
        // Restarting at page 1 makes the next result clear the list before adding to it. onRefresh
        // does the same.
        pageIndex = 1;
        getComments();
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        getComments();
    }
}
