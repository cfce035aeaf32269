package com.priridex.common.base;

/**
 * Callbacks a presenter uses to report the state of a request to its screen.
 */
public interface BaseView {

    void onLoading(String msg);

    /**
     * showError chooses whether the screen replaces its content with an error tip.
     */
    void onFailed(String msg, boolean showError);

    /**
     * Plain success; the two-argument form also picks the empty-state tip.
     */
    void onSuccess(String msg);

    /**
     * type chooses the empty-state tip shown when the result list is empty.
     */
    void onSuccess(String msg, int type);

    /**
     * The server answered but refused the request.
     */
    void onReqFailed(String msg);
}
