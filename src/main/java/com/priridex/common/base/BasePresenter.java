package com.priridex.common.base;

import android.content.Context;

import com.priridex.common.rx.SubscriptionManager;

/**
 * Presenter of a screen contract. The screen sets mContext and then calls setModelAndView, which
 * starts the presenter.
 */
public abstract class BasePresenter<M, V> {

    public Context mContext;
    public M mModel;
    public V mView;
    protected SubscriptionManager mRxManager = new SubscriptionManager();

    public void setModelAndView(M model, V view) {
        this.mModel = model;
        this.mView = view;
        // onStart runs inside this call, so mModel and mView are already set when it starts.
        onStart();
    }

    public abstract void onStart();

    /**
     * Disposes every request the presenter still has running.
     */
    public void onDestroy() {
        // Clears only the presenter's own manager; the screen's managers are cleared separately.
        mRxManager.unsubscribeAll();
    }
}
