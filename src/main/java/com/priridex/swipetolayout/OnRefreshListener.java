package com.priridex.swipetolayout;

/**
 * Refresh listener of SwipeToLoadLayout (set with setOnRefreshListener).
 */
public interface OnRefreshListener {
    /**
     * Called from setRefreshing(true); the layout stays refreshing until setRefreshing(false).
     */
    void onRefresh();
}
