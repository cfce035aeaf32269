/*
 * Maps request lifecycle callbacks in a base fragment onto a SipLoadingTip and a content view
 * found in rootView, toggling SwipeToLoadLayout refresh and load-more. doBeforeInitView also shows
 * a GoLogin status when there is no user with a session id, and its USER_* subscriptions keep
 * userInfo current; USER_DELETE clears it and switches the screen to GoLogin. Compared with
 * CommonActivity it has no network-change toast, hides only the swipe layout's target view on
 * failure and shows it again on success, and onRequest disables both swipe directions.
 * isFirstLoading and loadingEnable carry state between onLoading and onSuccess.
 */
package com.priridex.park.app;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.priridex.common.base.BaseFragment;
import com.priridex.common.base.BaseModel;
import com.priridex.common.base.BasePresenter;
import com.priridex.common.util.NetworkUtil;
import com.priridex.common.util.ToastUtils;
import com.priridex.common.widget.SipLoadingTip;
import com.priridex.park.R;
import com.priridex.park.app.session.UserSession;
import com.priridex.park.bean.user.UserInfo;
import com.priridex.swipetolayout.SwipeToLoadLayout;
import com.priridex.swipetolayout.OnLoadMoreListener;
import com.priridex.swipetolayout.OnRefreshListener;

import io.reactivex.functions.Consumer;

public abstract class CommonFragment<E extends BaseModel, T extends BasePresenter> extends BaseFragment<E, T> implements
        SipLoadingTip.ReloadListener, OnLoadMoreListener, OnRefreshListener {

    /**
     * Private, so subclasses cannot reach it; null when rootView lacks R.id.loadingTip or its
     * setup throws.
     */
    private SipLoadingTip loadingTip;
    /**
     * SwipeToLoadLayout, another view or null; it can be set even when loadingTip setup failed,
     * since it is assigned before initView runs.
     */
    public View layoutContent;

    /**
     * Codes for onSuccess(tag, success): 0, 1 and 2 select FavorEmpty, OrderEmpty and
     * CommentEmpty; 100 and any other value fall to Empty.
     */
    public static final int FAVOR_SUCCESS = 0;
    public static final int ORDER_SUCCESS = 1;
    public static final int COMMENT_SUCCESS = 2;
    public static final int DEFAULT_SUCCESS = 100;

    protected UserInfo userInfo;

    /**
     * Cleared by the first onLoading, which disables both swipe directions; later calls re-enable
     * refresh only.
     */
    private boolean isFirstLoading = true;

    /**
     * Gates the Loading status in onLoading; onSuccess sets it false for a non-empty list and true
     * for an empty one.
     */
    private boolean loadingEnable = true;

    @Override
    public void doBeforeInitView() {

        try {
            // Looked up in rootView, so the fragment view must be inflated before this runs; a
            // missing tip makes initView throw and the catch leaves loadingTip null.
            loadingTip = (SipLoadingTip) rootView.findViewById(R.id.loadingTip);
            layoutContent = rootView.findViewById(R.id.swipeToLoadLayout);
            loadingTip.initView(getContext());
            loadingTip.setOnReloadListener(this);
            if (layoutContent instanceof SwipeToLoadLayout) {
                if (((SwipeToLoadLayout) layoutContent).isRefreshEnabled())
                    ((SwipeToLoadLayout) layoutContent).setOnRefreshListener(this);
                if (((SwipeToLoadLayout) layoutContent).isLoadMoreEnabled())
                    ((SwipeToLoadLayout) layoutContent).setOnLoadMoreListener(this);
            }
        } catch (Exception exception) {
        }

        userInfo = UserSession.getInstance(getContext()).getUserInfo();
        // A user without a session id counts as logged out.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getSessionId())) {
            // GoLogin is shown only when the tip exists, and both swipe directions are switched
            // off so no refresh or load-more can start without a session.
            if (loadingTip != null) {
                loadingTip.setLoadingTip(SipLoadingTip.LoadStatus.GoLogin);
                if (layoutContent instanceof SwipeToLoadLayout) {
                    ((SwipeToLoadLayout) layoutContent).setLoadMoreEnabled(false);
                    ((SwipeToLoadLayout) layoutContent).setRefreshEnabled(false);
                }
            }
        }

        // Saves a non-null posted user, then reads it back so the field matches what UserSession
        // stores; null posts are ignored. getContext() is read when the event arrives, not at
        // subscription.
        rxManager.subscribe("USER_LOAD_SUCCESS", new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                handleUserLoadSuccess((UserInfo) o);
            }

            public void handleUserLoadSuccess(UserInfo userInfo) throws Exception {
                if (userInfo != null) {
                    UserSession.getInstance(getContext()).saveUserInfo(userInfo);
                    CommonFragment.this.userInfo = UserSession.getInstance(getContext()).getUserInfo();
                }
            }
        });

        // Only true re-reads the session; false is ignored.
        rxManager.subscribe("USER_INFO_CHANGE", new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                handleUserInfoChange((Boolean) o);
            }

            public void handleUserInfoChange(Boolean isChange) throws Exception {
                if (isChange) {
                    CommonFragment.this.userInfo = UserSession.getInstance(getContext()).getUserInfo();
                }
            }
        });

        // Sets userInfo to null directly and, when both views exist, hides the content, shows
        // GoLogin and turns off both swipe directions. CommonRxSubscriber posts this event after a
        // code-4002 response.
        rxManager.subscribe("USER_DELETE", new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                handleUserDelete((Boolean) o);
            }

            public void handleUserDelete(Boolean isDelete) throws Exception {
                if (isDelete) {
                    CommonFragment.this.userInfo = null;
                    if (loadingTip != null && layoutContent != null) {
                        loadingTip.setLoadingTip(SipLoadingTip.LoadStatus.GoLogin);
                        layoutContent.setVisibility(View.GONE);
                        if (layoutContent instanceof SwipeToLoadLayout) {
                            ((SwipeToLoadLayout) layoutContent).setLoadMoreEnabled(false);
                            ((SwipeToLoadLayout) layoutContent).setRefreshEnabled(false);
                        }
                    }
                }
            }
        });
    }


    @Override
    public void onLoading(String tag) {

        // Both views are required; a SwipeToLoadLayout keeps its visibility, while any other
        // content is hidden behind the Loading tip.
        if (layoutContent == null || loadingTip == null)
            return;

        if (layoutContent instanceof SwipeToLoadLayout) {
            if (loadingEnable) {
                loadingTip.setLoadingTip(SipLoadingTip.LoadStatus.Loading);
            }

            // Example: the first call turns both directions off; a second call turns refresh on
            // and leaves load-more unchanged.
            if (isFirstLoading) {
                ((SwipeToLoadLayout) layoutContent).setLoadMoreEnabled(false);
                ((SwipeToLoadLayout) layoutContent).setRefreshEnabled(false);
                isFirstLoading = false;
            } else {
                ((SwipeToLoadLayout) layoutContent).setRefreshEnabled(true);
            }
        } else {
            layoutContent.setVisibility(View.GONE);
            loadingTip.setLoadingTip(SipLoadingTip.LoadStatus.Loading);
        }
    }

    @Override
    public void onFailed(String tag, boolean showError) {

        // With showError set and both views present, the error status depends on NetworkUtil:
        // ServerError with a network, NetWorkError without.
        if (showError && layoutContent != null && loadingTip != null) {
            // Only the inner target view is hidden, so the layout itself stays visible for
            // pull-to-refresh retries. A plain content view is hidden whole.
            View targetView = layoutContent instanceof SwipeToLoadLayout ? ((SwipeToLoadLayout) layoutContent).getTargetView() : layoutContent;
            if (targetView != null) {
                targetView.setVisibility(View.GONE);
            }
            if (NetworkUtil.isNetworkAvailable(getContext())) {
                loadingTip.setLoadingTip(SipLoadingTip.LoadStatus.ServerError);
            } else {
                loadingTip.setLoadingTip(SipLoadingTip.LoadStatus.NetWorkError);
            }

            // Stops running animations; the enabled flags here are set only by the final block.
            if (layoutContent instanceof SwipeToLoadLayout) {
                ((SwipeToLoadLayout) layoutContent).stopRefreshing();
                ((SwipeToLoadLayout) layoutContent).stopLoadingMore();
            }
        }

        if (layoutContent instanceof SwipeToLoadLayout) {
            ((SwipeToLoadLayout) layoutContent).setLoadMoreEnabled(false);
            ((SwipeToLoadLayout) layoutContent).setRefreshEnabled(true);
        }
    }

    @Override
    public void onSuccess(String tag) {

        // DEFAULT_SUCCESS routes an empty list to the default Empty status.
        onSuccess(tag, DEFAULT_SUCCESS);
    }

    @Override
    public void onSuccess(String tag, int success) {
        // Returns without touching the tip when either view is missing.
        if (layoutContent == null || loadingTip == null)
            return;
        layoutContent.setVisibility(View.VISIBLE);
        loadingTip.setLoadingTip(SipLoadingTip.LoadStatus.Success);
        if (layoutContent instanceof SwipeToLoadLayout) {
            View targetView = ((SwipeToLoadLayout) layoutContent).getTargetView();
            // Undoes the target hiding done by onFailed, since showing layoutContent alone would
            // leave the list hidden.
            if (targetView != null) {
                targetView.setVisibility(View.VISIBLE);
            }
            // Empty check only for an AbsListView or RecyclerView with an adapter. Example: a
            // ListView adapter with getCount 0 and COMMENT_SUCCESS shows CommentEmpty, load-more
            // off, refresh on and loadingEnable true; with 5 rows refresh is turned on, load-more
            // is unchanged and the tip stays Success.
            if (targetView instanceof AbsListView) {
                if (((AbsListView) targetView).getAdapter() != null) {
                    if (((AbsListView) targetView).getAdapter().getCount() == 0) {
                        switch (success) {
                            case FAVOR_SUCCESS:
                                loadingTip.setLoadingTip(SipLoadingTip.LoadStatus.FavorEmpty);
                                break;
                            case ORDER_SUCCESS:
                                loadingTip.setLoadingTip(SipLoadingTip.LoadStatus.OrderEmpty);
                                break;
                            case COMMENT_SUCCESS:
                                loadingTip.setLoadingTip(SipLoadingTip.LoadStatus.CommentEmpty);
                                break;
                            default:
                                loadingTip.setLoadingTip(SipLoadingTip.LoadStatus.Empty);
                                break;
                        }
                        ((SwipeToLoadLayout) layoutContent).setLoadMoreEnabled(false);
                        ((SwipeToLoadLayout) layoutContent).setRefreshEnabled(true);
                        loadingEnable = true;
                    } else {
                        ((SwipeToLoadLayout) layoutContent).setRefreshEnabled(true);
                        loadingEnable = false;
                    }
                }
            } else if (targetView instanceof RecyclerView) {
                if (((RecyclerView) targetView).getAdapter() != null) {
                    if (((RecyclerView) targetView).getAdapter().getItemCount() == 0) {
                        switch (success) {
                            case FAVOR_SUCCESS:
                                loadingTip.setLoadingTip(SipLoadingTip.LoadStatus.FavorEmpty);
                                break;
                            case ORDER_SUCCESS:
                                loadingTip.setLoadingTip(SipLoadingTip.LoadStatus.OrderEmpty);
                                break;
                            case COMMENT_SUCCESS:
                                loadingTip.setLoadingTip(SipLoadingTip.LoadStatus.CommentEmpty);
                                break;
                            default:
                                loadingTip.setLoadingTip(SipLoadingTip.LoadStatus.Empty);
                                break;
                        }
                        ((SwipeToLoadLayout) layoutContent).setLoadMoreEnabled(false);
                        ((SwipeToLoadLayout) layoutContent).setRefreshEnabled(true);
                        loadingEnable = true;
                    } else {
                        ((SwipeToLoadLayout) layoutContent).setRefreshEnabled(true);
                        loadingEnable = false;
                    }
                }
            }

            // Stops a running refresh or load-more only in a direction that is still enabled.
            if (((SwipeToLoadLayout) layoutContent).isRefreshEnabled()) {
                if (((SwipeToLoadLayout) layoutContent).isRefreshing()) {
                    ((SwipeToLoadLayout) layoutContent).setRefreshing(false);
                }
            }

            if (((SwipeToLoadLayout) layoutContent).isLoadMoreEnabled()) {
                if (((SwipeToLoadLayout) layoutContent).isLoadingMore()) {
                    ((SwipeToLoadLayout) layoutContent).setLoadingMore(false);
                }
            }
        }
    }

    /**
     * Empty hook, called back by loadingTip through the listener set in doBeforeInitView.
     */
    @Override
    public void onReload() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }


    /**
     * Shows content with Loading and disables both swipe directions while the request runs;
     * onFailed or a list result in onSuccess turns refresh back on.
     */
    public void onRequest(String tag) {
        if (layoutContent == null || loadingTip == null)
            return;
        layoutContent.setVisibility(View.VISIBLE);
        loadingTip.setLoadingTip(SipLoadingTip.LoadStatus.Loading);
        if (layoutContent instanceof SwipeToLoadLayout) {
            ((SwipeToLoadLayout) layoutContent).setLoadMoreEnabled(false);
            ((SwipeToLoadLayout) layoutContent).setRefreshEnabled(false);
        }
    }

    @Override
    public void onReqFailed(String tag) {
        // isAdded guards getActivity(), which returns null for a fragment that is not attached.
        if (isAdded()) {
            ToastUtils.showShortError(getActivity(), tag);
        }
        if (layoutContent == null || loadingTip == null) {
            return;
        }
    }

    public void safe(String tag) {
        if (layoutContent == null || loadingTip == null) {
            return;
        }
    }
}
