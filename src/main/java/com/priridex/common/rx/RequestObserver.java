/*
 * Base RxJava observer for requests; subclasses supply _onStart, doBeforeNext, _onNext and
 * _onError. onSubscribe stores the Disposable and then calls _onStart. onNext forwards an item to
 * _onNext only when doBeforeNext accepts it. onError prints the throwable and passes the default
 * network error string to _onError. The stored Disposable lets the owner cancel the request
 * through dispose.
 */
package com.priridex.common.rx;

import android.content.Context;

import com.priridex.common.R;
import com.priridex.common.app.AppContext;
import com.priridex.common.util.NetworkUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class RequestObserver<T> implements Observer<T> {

    protected Context context;

    protected String msg;

    protected boolean showDialog;

    public RequestObserver(Context context, String msg, boolean showProgress) {
        this.context = context;
        this.msg = msg;
        this.showDialog = showProgress;
    }

    /**
     * Uses the default loading text from AppContext and shows progress.
     */
    public RequestObserver(Context context) {
        this(context, AppContext.get().getString(R.string.default_loading), true);
    }

    public RequestObserver(Context context, boolean showProgress) {
        this(context, AppContext.get().getString(R.string.default_loading), showProgress);
    }

    protected Disposable disposable;

    /**
     * 处理onNext方法中的返回结果
     *
     * @param result 请求结果
     */
    public abstract void _onNext(T result);

    public abstract void _onError(String message);

    /**
     * 在调用{@link #_onNext(Object)} 之前调用,可以用来检查之类的
     */
    public abstract boolean doBeforeNext(T t);

    @Override
    public void onNext(T t) {
        // When doBeforeNext returns false, the item is dropped and _onNext is not called.
        if (doBeforeNext(t)) {
            try {
                // Exceptions from _onNext are printed but not rethrown, so the stream keeps
                // delivering and onError is not reached for them.
                _onNext(t);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        if (!NetworkUtil.isNetworkAvailable(context)) {
            _onError(AppContext.get().getString(R.string.default_network_error));
        } else {
            _onError(AppContext.get().getString(R.string.default_network_error));
        }
    }


    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
        _onStart();
    }


    public Disposable getDisposable() {
        return disposable;
    }

    /**
     * Does nothing before onSubscribe has stored a disposable, or once it is already disposed.
     */
    public void dispose() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public abstract void _onStart();
}
