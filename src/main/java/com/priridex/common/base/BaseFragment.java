package com.priridex.common.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.priridex.common.rx.SubscriptionManager;


/**
 * Fragment counterpart of BaseActivity. Everything is tied to the view: it is built in
 * onCreateView and released in onDestroyView.
 */
public abstract class BaseFragment<E extends BaseModel, T extends BasePresenter> extends Fragment implements BaseView {

    protected View rootView;
    protected T mPresenter;
    protected E mModel;
    protected SubscriptionManager rxManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new manager per view, because one that was cleared in onDestroyView disposes anything
        // added to it later.
        rxManager = new SubscriptionManager();
        rootView = inflater.inflate(getLayoutResource(), container, false);
        ButterKnife.bind(this, rootView);
        // Same lookup as in BaseActivity: index 1 is the presenter, index 0 the model, and raw
        // subclasses get null.
        mPresenter = BaseActivity.newTypeArgument(this, 1);
        mModel = BaseActivity.newTypeArgument(this, 0);
        if (mPresenter != null) {
            // onCreateView runs only while the fragment is attached, so getActivity() is the host
            // here.
            mPresenter.mContext = getActivity();
        }
        doBeforeInitView();
        initPresenter();
        initView(savedInstanceState);
        // The view was inflated with attachToRoot false, so the fragment manager adds it to the
        // container.
        return rootView;
    }

    protected abstract int getLayoutResource();

    protected abstract void initPresenter();

    protected abstract void initView(@Nullable Bundle savedInstanceState);

    /**
     * Runs after rootView is inflated and bound, before initPresenter.
     */
    protected void doBeforeInitView() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // Cleared every time the view goes away; onCreateView builds a fresh manager for the next
        // view.
        rxManager.unsubscribeAll();
        if (mPresenter != null) {
            // A new presenter is built with the next view, so the old one is stopped here.
            mPresenter.onDestroy();
        }
    }
}
