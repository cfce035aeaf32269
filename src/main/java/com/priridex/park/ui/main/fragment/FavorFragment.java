/*
 * Shows the logged-in user's favourite stations as a paged, swipeable list, and lets each row be
 * unfavourited. Requests go to the presenter as a JSON FavorListBean plus a session id. Results
 * arrive in favorSitesLoadSuccess, which merges them into siteBases, the list the adapter draws.
 * pageIndex is shared by every loader: load-more increments it, while refresh, collect events and
 * a short list after an unfavourite reset it to 1. Open rows are tracked by a SwipeItemManager and
 * closed when the list moves or the fragment is hidden.
 */
package com.priridex.park.ui.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.google.gson.Gson;
import com.priridex.common.adapter.recyclerview.CommonAdapter;
import com.priridex.common.adapter.recyclerview.CommonViewHolder;
import com.priridex.common.util.EmptyViews;
import com.priridex.common.util.ListUtils;
import com.priridex.common.widget.swipe.SwipeItemManager;
import com.priridex.common.widget.swipe.SwipeLayout;
import com.priridex.park.R;
import com.priridex.park.app.CommonFragment;
import com.priridex.park.app.session.MapState;
import com.priridex.park.app.session.UserSession;
import com.priridex.park.bean.request.CollectBean;
import com.priridex.park.bean.request.FavorListBean;
import com.priridex.park.bean.site.SiteBase;
import com.priridex.park.ui.main.contract.FavorContract;
import com.priridex.park.ui.main.model.FavorModel;
import com.priridex.park.ui.main.presenter.FavorPresenter;
import com.priridex.park.ui.map.activity.SiteDetailActivity;
import com.priridex.park.ui.mine.activity.LoginActivity;
import com.priridex.park.ui.ToastUtil;
import com.priridex.swipetolayout.SwipeToLoadLayout;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class FavorFragment extends CommonFragment<FavorModel, FavorPresenter> implements FavorContract.View {

    @Bind(R.id.swipe_target)
    protected RecyclerView mSwipeTarget;
    @Bind(R.id.swipeToLoadLayout)
    protected SwipeToLoadLayout swipeToLoadLayout;

    private CommonAdapter<SiteBase> commonAdapter;

    private SwipeItemManager swipeItemManger;

    private FavorListBean favorListBean;
    /**
     * Page to request next, starting at 1.
     */
    private int pageIndex = 1;
    /**
     * A page holding fewer than pageSize sites is taken as the last one: for example 15 results
     * keep load-more on, and 12 turn it off.
     */
    private final int pageSize = 15;

    /**
     * List handed to the adapter. favorSitesLoadSuccess and siteCollectSuccess edit it in place
     * and then call notifyDataSetChanged.
     */
    private List<SiteBase> siteBases = new ArrayList<>();

    /**
     * Set the first time the fragment is shown, so the fetch in onHiddenChanged runs at most once.
     * Later fetches come from events, refresh or load-more.
     */
    private boolean isLoaded = false;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_favor_main;
    }

    @Override
    protected void initPresenter() {
        mPresenter.setModelAndView(mModel, this);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        //adapter
        commonAdapter = new CommonAdapter<SiteBase>(getContext(), R.layout.item_myfavor_sites, siteBases) {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Goes through buildViewHolder so the non-recyclable override below applies to
                // every holder.
                return this.buildViewHolder(parent, viewType);
            }

            @Override
            public CommonViewHolder buildViewHolder(ViewGroup parent, int viewType) {
                CommonViewHolder holder = super.buildViewHolder(parent, viewType);
                // Holders are not recycled, so a row whose SwipeLayout was left open is not reused
                // to show another site.
                holder.setIsRecyclable(false);
                return holder;
            }

            @Override
            public void convert(CommonViewHolder holder, SiteBase site, int position) {
                holder.setText(R.id.tv_site_name, site.getStationName());//名称
                // A distance is shown only once MapState has a location; otherwise a fixed "not
                // located" text is shown.
                if (MapState.getInstance().hasLocation()) {//距离
                    holder.setText(R.id.tv_distance, site.getDistance());
                } else {
                    holder.setText(R.id.tv_distance, "未定位");
                }

                holder.setText(R.id.tv_site_position, site.getAddress());//地址

                holder.setText(R.id.tv_site_direct, "直流：空闲" + site.getDirectAvalidable() + "/总数" + site.getDirectTotal());

                holder.setText(R.id.tv_site_alter, "交流：空闲" + site.getAlternatingAvaliable() + "/总数" + site.getAlternatingTotal());

                //为站点添加点击事件
                ((SwipeLayout) holder.getView(R.id.sl_root)).getSurfaceView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //进入站点详情界面,传递站点ID和运营商ID
                        SiteDetailActivity.startUI(getContext(), site.getStationId(), site.getOperatorId());
                    }
                });

                //为收藏按钮添加点击事件  提交数据到服务
                holder.setOnClickListener(R.id.ll_right_wrapper, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //取消收藏站点
                        CollectBean collectBean = new CollectBean();
                        collectBean.setStationId(site.getStationId());
                        collectBean.setOperatorId(site.getOperatorId());
                        collectBean.setOperationType("0");
                        // The site and its swipe root are passed along with the JSON body.
                        // siteCollectSuccess receives a SiteBase and removes it from siteBases by
                        // equality.
                        mPresenter.collectSite(new Gson().toJson(collectBean), userInfo.getSessionId(), site, holder.getView(R.id.sl_root));
                    }
                });
            }
        };

        mSwipeTarget.setLayoutManager(new LinearLayoutManager(getContext()));
        mSwipeTarget.setAdapter(commonAdapter);
        // Tracks the sl_root SwipeLayout in each row so all open rows can be closed together.
        swipeItemManger = new SwipeItemManager(mSwipeTarget) {
            @Override
            public int getSwipeTargetId() {
                return R.id.sl_root;
            }
        };

        //当列表发生移动的时候，关闭左滑页面
        swipeToLoadLayout.setOnMoveListener(new SwipeToLoadLayout.OnMoveListener() {
            @Override
            public void onMove() {
                if (swipeItemManger != null) {
                    // Closing every open row when the list moves stops a half-swiped row from
                    // scrolling with its unfavourite action showing.
                    swipeItemManger.closeAll();
                }
            }
        });

        //监听是否登录成功，登录后显示收藏信息
        rxManager.subscribe("LOGIN_SUCCESS", new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The LOGIN_SUCCESS payload is cast to String; a payload of another type throws
                // ClassCastException here.
                onLoginSuccess((String) o);
            }

            public void onLoginSuccess(String sessionId) throws Exception {
                if (!TextUtils.isEmpty(sessionId)) {
                    favorListBean = new FavorListBean(pageIndex, pageSize, MapState.getInstance().getLongitude(), MapState.getInstance().getLatitude());
                    mPresenter.getFavorSites(new Gson().toJson(favorListBean), sessionId);
                    // userInfo is reloaded after the request is sent. Later refresh, load-more and
                    // unfavourite calls then use the new session.
                    userInfo = UserSession.getInstance(getContext()).getUserInfo();
                }
            }
        });

        //监听收藏/取消收藏站点，刷新收藏列表
        rxManager.subscribe("COLLECT_SUCCESS", new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The Integer payload is not read; any COLLECT_SUCCESS event reloads the list from
                // page 1.
                onCollectSuccess((Integer) o);
            }

            public void onCollectSuccess(Integer integer) throws Exception {
                //这里需要重新刷新一下收藏列表
                pageIndex = 1;
                favorListBean = new FavorListBean(pageIndex, pageSize, MapState.getInstance().getLongitude(), MapState.getInstance().getLatitude());
                // With no userInfo, an empty session id is sent rather than null.
                mPresenter.getFavorSites(new Gson().toJson(favorListBean), userInfo != null ? userInfo.getSessionId() : "");
            }
        });

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The first show triggers one fetch if a session id exists. isLoaded is set either way, so
        // a user who logs in later gets the list through LOGIN_SUCCESS instead. Hiding, or any
        // later show, closes the open rows.
        if (!hidden && !isLoaded) {
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getSessionId())) {
                favorListBean = new FavorListBean(pageIndex, pageSize, MapState.getInstance().getLongitude(), MapState.getInstance().getLatitude());
                mPresenter.getFavorSites(new Gson().toJson(favorListBean), userInfo.getSessionId());
            }
            isLoaded = true;
        } else {
            if (swipeItemManger != null) {
                swipeItemManger.closeAll();
            }
        }
    }

    @Override
    public void favorSitesLoadSuccess(List<SiteBase> siteBases) {
        // Page 1 replaces the list and later pages append to it, so a refresh does not duplicate
        // rows.
        if (pageIndex == 1) {
            this.siteBases.clear();
        }
        this.siteBases.addAll(siteBases);
        // The whole merged list, not just this page, is passed to ListUtils.cacheSites.
        ListUtils.cacheSites(this.siteBases);

        // Compares the size of the new page, not the merged total. 15 new sites keep load-more
        // enabled; 14 or fewer end paging and stop the loading indicator.
        if (siteBases.size() < pageSize) {
            swipeToLoadLayout.setLoadingMore(false);
            swipeToLoadLayout.setLoadMoreEnabled(false);
            if (siteBases.size() != 0) {
                if (isAdded()) {
                    commonAdapter.setEmptyView(EmptyViews.createEmptyView(getContext()));
                }
            } else {
                if (commonAdapter.hasEmptyView()) {
                    commonAdapter.removeEmptyView();
                }
            }
        } else {
            swipeToLoadLayout.setLoadMoreEnabled(true);
            if (commonAdapter.hasEmptyView()) {
                commonAdapter.removeEmptyView();
            }
        }
        commonAdapter.notifyDataSetChanged();
    }

    @Override
    public void siteCollectSuccess(String message, SiteBase siteBase, SwipeLayout slRoot) {
        // The toast needs an attached activity, so it is skipped once the fragment is detached.
        if (isAdded()) {
            ToastUtil.showToast(getActivity(), message);
        }

        // The row disappears locally before any reload happens.
        siteBases.remove(siteBase);
        //去掉点击收藏取消的本条数据，重新调取接口刷新一下
        if (siteBases.size() < 7) {
            pageIndex = 1;
            // favorListBean is reused, so the coordinates from the last request are kept and only
            // the page number changes.
            favorListBean.setPageNum(pageIndex);
            mPresenter.getFavorSites(new Gson().toJson(favorListBean), userInfo.getSessionId());
        }

        if (siteBases.size() == 0) {//刷新无数据
            if (commonAdapter.hasEmptyView()) {
                commonAdapter.removeEmptyView();
            }
        }
        commonAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore() {
        // Needs an earlier fetch to have created favorListBean, and needs userInfo to be set. The
        // new page is appended because pageIndex is now above 1.
        pageIndex++;
        favorListBean.setPageNum(pageIndex);
        mPresenter.getFavorSites(new Gson().toJson(favorListBean), userInfo.getSessionId());
    }

    @Override
    public void onRefresh() {
        // Going back to 1 makes favorSitesLoadSuccess clear siteBases before it adds the fresh
        // page.
        pageIndex = 1;
        favorListBean.setPageNum(pageIndex);
        mPresenter.getFavorSites(new Gson().toJson(favorListBean), userInfo.getSessionId());
    }

    @Override
    public void onReload() {
        //再此处点击空数据，如果登录，需要重新刷新列表，如果未登录需要登录
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getSessionId())) {//登录成功
            // The return stops a logged-in user from also being sent to the login screen.
            onRefresh();
            return;
        }
        //未登录，需要登录
        LoginActivity.startUI(getContext());
    }
}
