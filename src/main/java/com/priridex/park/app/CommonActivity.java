/*
 * Maps request lifecycle callbacks in a base activity onto two optional views: a SipLoadingTip
 * status view and a content view that is either a SwipeToLoadLayout or any plain view.
 * doBeforeInitView looks both up, registers this class as reload, refresh and load-more listener,
 * and subscribes to RxManager events that keep the cached userInfo in step with UserSession.
 * onLoading, onFailed, onSuccess and onRequest then switch the tip status, show or hide the
 * content and turn swipe directions on or off. isFirstLoading and loadingEnable carry state from
 * one callback to the next, so what onLoading does depends on earlier onLoading and onSuccess
 * calls.
 */
package com.priridex.park.app;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;

import com.priridex.common.base.BaseActivity;
import com.priridex.common.base.BaseModel;
import com.priridex.common.base.BasePresenter;
import com.priridex.common.util.NetworkUtil;
import com.priridex.common.util.ToastUtils;
import com.priridex.common.widget.SipLoadingTip;
import com.priridex.park.R;
import com.priridex.park.app.session.UserSession;
import com.priridex.park.bean.user.UserInfo;
import com.priridex.park.ui.ToastUtil;
import com.priridex.swipetolayout.SwipeToLoadLayout;
import com.priridex.swipetolayout.OnLoadMoreListener;
import com.priridex.swipetolayout.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

public abstract class CommonActivity<E extends BaseModel, T extends BasePresenter> extends BaseActivity<E, T> implements SipLoadingTip.ReloadListener, OnLoadMoreListener, OnRefreshListener {

    /**
     * Null when the layout has no R.id.loadingTip or its setup throws; the callbacks that touch it
     * check it first.
     */
    protected SipLoadingTip loadingTip;
    /**
     * May be a SwipeToLoadLayout, another view or null; the callbacks branch on its type, and only
     * the SwipeToLoadLayout path toggles refresh and load-more.
     */
    public View layoutContent;
    /**
     * Codes for onSuccess(tag, success) that pick the empty-list status: 0, 1 and 2 give
     * FavorEmpty, OrderEmpty and CommentEmpty, and 100 or any other value gives Empty.
     */
    public static final int FAVOR_SUCCESS = 0;
    public static final int ORDER_SUCCESS = 1;
    public static final int COMMENT_SUCCESS = 2;
    public static final int DEFAULT_SUCCESS = 100;

    /**
     * Snapshot of the session user, replaced by the USER_* subscriptions below rather than read
     * live from UserSession.
     */
    protected UserInfo userInfo;

    /**
     * True until the first onLoading; that call turns both swipe directions off so the first load
     * shows only the loading tip, and every later onLoading turns them back on.
     */
    private boolean isFirstLoading = true;

    /**
     * Whether onLoading may show the Loading status. onSuccess sets it false when the list has
     * items and true when it is empty, so after a 10-item result a later onLoading leaves the tip
     * at Success instead of switching it back to Loading.
     */
    private boolean loadingEnable = true;

    @Override
    public boolean clearRx() {
        return true;
    }

    @Override
    protected void doBeforeInitView() {

        // Both views are optional in a layout. If R.id.loadingTip is missing, initView throws here,
        // the catch swallows it, and later callbacks return early because loadingTip stays null.
        try {
            loadingTip = (SipLoadingTip) findViewById(R.id.loadingTip);
            // Assigned before initView can fail, so layoutContent may be set while loadingTip is
            // null; the last step of onFailed checks only layoutContent and still toggles the
            // swipe layout in that case.
            layoutContent = findViewById(R.id.swipeToLoadLayout);
            loadingTip.initView(this);
            loadingTip.setOnReloadListener(this);

            // Listeners are attached only for directions the layout reports through isRefreshEnabled()
            // and isLoadMoreEnabled(); this class then receives onRefresh and onLoadMore.
            if (layoutContent instanceof SwipeToLoadLayout) {
                if (((SwipeToLoadLayout) layoutContent).isRefreshEnabled())
                    ((SwipeToLoadLayout) layoutContent).setOnRefreshListener(this);
                if (((SwipeToLoadLayout) layoutContent).isLoadMoreEnabled())
                    ((SwipeToLoadLayout) layoutContent).setOnLoadMoreListener(this);
            }
        } catch (Exception exception) {
        }

        // Initial snapshot; the subscriptions below overwrite it on later user events.
        userInfo = UserSession.getInstance(this).getUserInfo();

        // The payload is unboxed as Boolean, so a non-Boolean or null post throws inside accept.
        // Only false shows the toast; a true value does nothing.
        mRxManager.subscribe("NETWORK_CHANGE", new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                handleNetworkChange((Boolean) o);
            }

            public void handleNetworkChange(Boolean isConnected) throws Exception {
                if (!isConnected) {
                    ToastUtil.showToast(CommonActivity.this, getResources().getString(R.string.default_network_error));
                }
            }
        });

        // A non-null posted user is saved first and then read back from UserSession, so the field
        // holds what the session stores rather than the posted object; a null post changes
        // nothing.
        mRxManager.subscribe("USER_LOAD_SUCCESS", new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                handleUserLoadSuccess((UserInfo) o);
            }

            public void handleUserLoadSuccess(UserInfo userInfo) throws Exception {
                if (userInfo != null) {
                    UserSession.getInstance(CommonActivity.this).saveUserInfo(userInfo);
                    CommonActivity.this.userInfo = UserSession.getInstance(CommonActivity.this).getUserInfo();
                }
            }
        });

        // Only true re-reads the session; false leaves userInfo as it is.
        mRxManager.subscribe("USER_INFO_CHANGE", new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                handleUserInfoChange((Boolean) o);
            }

            public void handleUserInfoChange(Boolean isChange) throws Exception {
                if (isChange) {
                    CommonActivity.this.userInfo = UserSession.getInstance(CommonActivity.this).getUserInfo();
                }
            }
        });

        // Re-reads the session instead of setting null; CommonRxSubscriber clears the session
        // before posting this event, so the field takes whatever the cleared session returns.
        mRxManager.subscribe("USER_DELETE", new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                handleUserDelete((Boolean) o);
            }

            public void handleUserDelete(Boolean isDelete) throws Exception {
                if (isDelete) {
                    CommonActivity.this.userInfo = UserSession.getInstance(CommonActivity.this).getUserInfo();
                }
            }
        });
    }


    /**
     * Both views are required. With a SwipeToLoadLayout the content keeps its visibility and only
     * the tip and swipe flags change; any other content view is hidden behind the Loading tip.
     */
    @Override
    public void onLoading(String tag) {

        if (layoutContent == null || loadingTip == null)
            return;
        if (layoutContent instanceof SwipeToLoadLayout) {
            if (loadingEnable) {
                loadingTip.setLoadingTip(SipLoadingTip.LoadStatus.Loading);
            }

            // Example: the first call turns both directions off and clears isFirstLoading; a
            // second call turns both on again.
            if (isFirstLoading) {
                ((SwipeToLoadLayout) layoutContent).setLoadMoreEnabled(false);
                ((SwipeToLoadLayout) layoutContent).setRefreshEnabled(false);
                isFirstLoading = false;
            } else {
                ((SwipeToLoadLayout) layoutContent).setLoadMoreEnabled(true);
                ((SwipeToLoadLayout) layoutContent).setRefreshEnabled(true);
            }
        } else {
            layoutContent.setVisibility(View.GONE);
            loadingTip.setLoadingTip(SipLoadingTip.LoadStatus.Loading);
        }
    }

    @Override
    public void onFailed(String tag, boolean showError) {

        // Runs only when showError is set and both views exist; the tip shows ServerError when
        // NetworkUtil reports a network and NetWorkError when it does not.
        if (showError && layoutContent != null && loadingTip != null) {
            layoutContent.setVisibility(View.GONE);
            if (NetworkUtil.isNetworkAvailable(this)) {
                loadingTip.setLoadingTip(SipLoadingTip.LoadStatus.ServerError);
            } else {
                loadingTip.setLoadingTip(SipLoadingTip.LoadStatus.NetWorkError);
            }

            // Stops any running refresh or load-more animation and turns both directions off
            // before the final block turns refresh back on.
            if (layoutContent instanceof SwipeToLoadLayout) {
                ((SwipeToLoadLayout) layoutContent).stopRefreshing();
                ((SwipeToLoadLayout) layoutContent).stopLoadingMore();
                ((SwipeToLoadLayout) layoutContent).setLoadMoreEnabled(false);
                ((SwipeToLoadLayout) layoutContent).setRefreshEnabled(false);
            }
        }

        // This step also runs when showError is false. Afterwards refresh is left on so the user
        // can retry, and load-more is off.
        if (layoutContent instanceof SwipeToLoadLayout) {
            ((SwipeToLoadLayout) layoutContent).setLoadMoreEnabled(false);
            ((SwipeToLoadLayout) layoutContent).setRefreshEnabled(true);
        }
    }

    @Override
    public void onSuccess(String tag) {
        // Delegates with DEFAULT_SUCCESS, so an empty list shows the generic Empty status.
        onSuccess(tag, DEFAULT_SUCCESS);
    }

    @Override
    public void onSuccess(String tag, int success) {
        // If only loadingTip exists it still moves to Success; if it is null too, nothing happens.
        if (layoutContent == null || loadingTip == null) {
            if (loadingTip != null) {
                loadingTip.setLoadingTip(SipLoadingTip.LoadStatus.Success);
            }
            return;
        }

        // Content is shown with Success first; an empty list below replaces the tip status but
        // leaves the content visible.
        layoutContent.setVisibility(View.VISIBLE);
        loadingTip.setLoadingTip(SipLoadingTip.LoadStatus.Success);

        // The empty check runs only for an AbsListView or RecyclerView target with a non-null
        // adapter; any other target leaves the swipe flags and loadingEnable unchanged. Example: a
        // RecyclerView with 0 items and success ORDER_SUCCESS shows OrderEmpty, turns load-more
        // off and refresh on, and sets loadingEnable true.
        if (layoutContent instanceof SwipeToLoadLayout) {
            View targetView = ((SwipeToLoadLayout) layoutContent).getTargetView();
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
                            case DEFAULT_SUCCESS:
                                loadingTip.setLoadingTip(SipLoadingTip.LoadStatus.Empty);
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
                        // Non-empty list: refresh is now on, load-more keeps its previous state
                        // and the tip stays at Success.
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
            // Ends a running refresh only when refresh is enabled, which both count branches
            // ensure; a running load-more is ended only while load-more is still enabled, so after
            // an empty result this step leaves load-more alone.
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
     * Shows content and the Loading status together; unlike onLoading it touches neither the swipe
     * flags nor isFirstLoading.
     */
    public void onRequest(String tag) {
        if (layoutContent == null || loadingTip == null) {
            return;
        }
        layoutContent.setVisibility(View.VISIBLE);
        loadingTip.setLoadingTip(SipLoadingTip.LoadStatus.Loading);
    }

    @Override
    public void onReqFailed(String tag) {
        // Passes tag as the text of a short error toast, whether or not the views exist.
        ToastUtils.showShortError(this, tag);
        if (layoutContent == null || loadingTip == null) {
            return;
        }
    }

    public void safe(String tag) {
        if (layoutContent == null || loadingTip == null) {
            return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so analytics see each resume and pause of every
        // activity built on this class.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
