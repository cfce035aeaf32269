/*
 * Connects a request's lifecycle callbacks to the pull-to-refresh spinner. The layout is a
 * SwipeRefreshLayout that also implements BaseView: onLoading starts the spinner, and the success
 * and failure callbacks stop it. When inflation finishes, the child with the swipe_target id is
 * looked up. The two-argument constructor also reads the refresh_enable attribute.
 */
package com.priridex.common.refresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

import com.priridex.common.R;
import com.priridex.common.base.BaseView;
import com.priridex.common.widget.LoadingTip;

public class CommonRefreshLayout extends SwipeRefreshLayout implements BaseView {

    /**
     * Set in onFinishInflate; it stays null when no descendant has the swipe_target id.
     */
    private View targetView;
    private LoadingTip loadingTip;
    /**
     * Only the XML constructor assigns this, so a layout built in code keeps false.
     */
    private boolean refreshEnable = false;
    public CommonRefreshLayout(Context context) {
        super(context);
        initView(context);
    }

    public CommonRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        // refreshEnable defaults to false when the attribute is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.common_refresh);
        refreshEnable = typedArray.getBoolean(R.styleable.common_refresh_refresh_enable,false);
        typedArray.recycle();
    }

    /**
     * Both constructors call this, so loadingTip is non-null once construction finishes.
     */
    private void initView(Context context){
        loadingTip = new LoadingTip(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        /*
        获取需要用来实现滑动刷新的view
         */
        targetView = findViewById(R.id.swipe_target);
        if (targetView==null){
            return;
        }
    }

    @Override
    public void onSuccess(String flag) {
        // Both onSuccess overloads ignore their flag and type and just stop the spinner.
        setRefreshing(false);
    }

    @Override
    public void onSuccess(String flag, int type) {
        setRefreshing(false);
    }

    public void onRequest(String flag) {

    }

    @Override
    public void onReqFailed(String flag) {
        setRefreshing(false);
    }

    /**
     * Only the loading callback shows the spinner; the success and failure callbacks stop it.
     */
    @Override
    public void onLoading(String msg) {
        setRefreshing(true);
    }

    @Override
    public void onFailed(String flag, boolean cancel) {
        setRefreshing(false);
    }

    public void warning(String msg) {

    }

    public void danger(String msg) {

    }

    public void safe(String msg) {

    }

    public void info(String msg) {

    }


}
