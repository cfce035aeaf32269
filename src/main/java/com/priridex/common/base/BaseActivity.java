package com.priridex.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.priridex.common.rx.SubscriptionManager;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.lang.reflect.ParameterizedType;

/**
 * Base screen of the MVP pattern: inflates the layout, binds the views, builds the model and
 * presenter named by the type arguments and then hands over to initPresenter and initView.
 */
public abstract class BaseActivity<E extends BaseModel, T extends BasePresenter> extends AppCompatActivity implements BaseView {

    protected T mPresenter;
    protected E mModel;
    protected SubscriptionManager mRxManager = new SubscriptionManager();
    protected RxPermissions rxPermissions;
    protected Context context;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        rxPermissions = new RxPermissions(this);
        AppManager.getInstance().addActivity(this);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        // Index 1 is the presenter and index 0 the model, following the order of the type
        // parameters <E, T>.
        mPresenter = newTypeArgument(this, 1);
        mModel = newTypeArgument(this, 0);
        // Null for raw subclasses; see newTypeArgument.
        if (mPresenter != null) {
            mPresenter.mContext = this;
        }
        doBeforeInitView();
        // initPresenter runs before initView, so a presenter started there through setModelAndView
        // may call view callbacks before initView has filled the views.
        initPresenter();
        initView(savedInstanceState);
    }

    /**
     * Builds the class given as type argument index of the screen's direct superclass. Raw
     * subclasses and arguments that cannot be instantiated (interfaces, type variables) give null,
     * so such screens must not touch mPresenter or mModel.
     */
    @SuppressWarnings("unchecked")
    static <O> O newTypeArgument(Object screen, int index) {
        try {
            // getGenericSuperclass sees only the direct superclass. A screen extending a
            // non-generic screen fails the ParameterizedType cast and gets null. The class also
            // needs an accessible no-arg constructor.
            return (O) ((Class<?>) ((ParameterizedType) screen.getClass().getGenericSuperclass())
                    .getActualTypeArguments()[index]).newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    public abstract int getLayoutId();

    public abstract void initPresenter();

    public abstract void initView(@Nullable Bundle savedInstanceState);

    /**
     * Runs after the views are bound and before initPresenter.
     */
    protected void doBeforeInitView() {
    }

    /**
     * Whether onDestroy drops the screen's bus subscriptions and disposables.
     */
    public boolean clearRx() {
        return false;
    }

    /**
     * Bound view fields are null once this returns, so subclass code after super.onDestroy()
     * must check them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        if (clearRx()) {
            // clearRx is false by default, and then this manager is left as it is.
            mRxManager.unsubscribeAll();
        }
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        // The activity is removed last, after its presenter has been stopped.
        AppManager.getInstance().removeActivity(this);
    }
}
