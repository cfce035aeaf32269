package com.priridex.swipetolayout;

/**
 * Load-more listener of SwipeToLoadLayout (set with setOnLoadMoreListener).
 */
public interface OnLoadMoreListener {
    /**
     * Called from setLoadingMore(true); the layout stays loading until setLoadingMore(false).
     */
    void onLoadMore();
}
