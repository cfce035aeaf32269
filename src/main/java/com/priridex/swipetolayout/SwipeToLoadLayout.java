package com.priridex.swipetolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh / pull-to-load-more container. Its child with id swipe_target (or else its
 * first child) is the list: pulling down while the list is at its top and releasing past the
 * trigger distance starts a refresh; pulling up while it is at its bottom starts a load-more.
 * The list follows the finger and springs back on release. Refreshing and loading-more stay on
 * until the owner turns them off with setRefreshing(false) / setLoadingMore(false).
 */
public class SwipeToLoadLayout extends FrameLayout {

    /**
     * Called on each vertical move past the touch slop and on each move of a drag.
     */
    public interface OnMoveListener {
        void onMove();
    }

    private static final int TRIGGER_OFFSET_DP = 64;
    /**
     * The list moves half the finger's travel, so a trigger of 128 px takes 256 px of finger
     * travel.
     */
    private static final float DRAG_RATE = 0.5f;
    private static final int ANIMATION_DURATION = 200;

    private View mTargetView;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private OnMoveListener mOnMoveListener;

    private boolean mRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;

    private int mTouchSlop;
    private int mTriggerOffset;
    private float mDownX;
    private float mDownY;
    /**
     * 1 while pulling down (refresh), -1 while pulling up (load-more), 0 when not dragging.
     */
    private int mDragDirection;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // In pixels, e.g. 64 dp at density 3.0 gives 192 px.
        mTriggerOffset = (int) (TRIGGER_OFFSET_DP * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up by name, so the layout needs no compiled id of its own; 0 when the app has no
        // such id.
        int targetId = getResources().getIdentifier("swipe_target", "id", getContext().getPackageName());
        if (targetId != 0) {
            mTargetView = findViewById(targetId);
        }
        if (mTargetView == null && getChildCount() > 0) {
            mTargetView = getChildAt(0);
        }
    }

    public View getTargetView() {
        return mTargetView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setOnMoveListener(OnMoveListener listener) {
        mOnMoveListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        mRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
    }

    /**
     * true starts a refresh and calls onRefresh(); false ends it.
     */
    public void setRefreshing(boolean refreshing) {
        // Repeating the current state does nothing, so onRefresh is not called twice and false
        // while idle is harmless.
        if (mRefreshing == refreshing) {
            return;
        }
        mRefreshing = refreshing;
        // The flag is set first, so isRefreshing() is already true inside onRefresh.
        if (refreshing && mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    /**
     * true starts a load-more and calls onLoadMore(); false ends it.
     */
    public void setLoadingMore(boolean loadingMore) {
        if (mLoadingMore == loadingMore) {
            return;
        }
        mLoadingMore = loadingMore;
        if (loadingMore && mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore();
        }
    }

    public boolean isRefreshEnabled() {
        return mRefreshEnabled;
    }

    public boolean isLoadMoreEnabled() {
        return mLoadMoreEnabled;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public boolean isLoadingMore() {
        return mLoadingMore;
    }

    /**
     * Stops a load-more (used when a request fails).
     */
    public void stopLoadingMore() {
        setLoadingMore(false);
    }

    /**
     * Stops a refresh (used when a request fails).
     */
    public void stopRefreshing() {
        setRefreshing(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without a target nothing is intercepted and children get every event.
        if (mTargetView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Each gesture starts undecided.
                mDragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                // The move must pass the slop and be more vertical than horizontal, so sideways
                // swipes stay with the children.
                if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
                    // The list moves either way: it scrolls, or it is pulled below.
                    if (mOnMoveListener != null) {
                        mOnMoveListener.onMove();
                    }
                    // canScrollVertically(-1) false means the list is at its top; a refresh
                    // already running blocks a new pull.
                    if (dy > 0 && mRefreshEnabled && !mRefreshing && !mTargetView.canScrollVertically(-1)) {
                        mDragDirection = 1;
                        // Moves the origin by the slop so the list starts near 0, e.g. down at
                        // 100, slop 16, taken at 117: (117 - 116) * 0.5 = 0.5.
                        mDownY += mTouchSlop;
                    } else if (dy < 0 && mLoadMoreEnabled && !mLoadingMore && !mTargetView.canScrollVertically(1)) {
                        mDragDirection = -1;
                        mDownY -= mTouchSlop;
                    }
                }
                break;
            default:
                break;
        }
        // Once a direction is set it stays until the gesture ends, and the rest of the gesture
        // goes to onTouchEvent.
        return mDragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragDirection == 0) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float offset = (ev.getY() - mDownY) * DRAG_RATE;
                // Only the direction the drag started in is followed.
                offset = mDragDirection > 0 ? Math.max(0, offset) : Math.min(0, offset);
                mTargetView.setTranslationY(offset);
                if (mOnMoveListener != null) {
                    mOnMoveListener.onMove();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Read before the spring-back starts, so the release position decides.
                float released = mTargetView.getTranslationY();
                mDragDirection = 0;
                mTargetView.animate().translationY(0).setDuration(ANIMATION_DURATION).start();
                // A cancel only springs back and never starts a refresh or a load-more.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    // Compared with the list's offset, not the finger's travel.
                    if (released >= mTriggerOffset) {
                        setRefreshing(true);
                    } else if (released <= -mTriggerOffset) {
                        setLoadingMore(true);
                    }
                }
                break;
            default:
                break;
        }
        // Every event of a drag is consumed.
        return true;
    }
}
