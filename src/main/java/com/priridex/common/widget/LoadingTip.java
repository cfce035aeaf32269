/*
 * Shows one of several load states (loading, server or network error, empty, login required) as an
 * icon, message and action button, or hides itself on success. setLoadingTip picks the views and
 * texts for a state. The button calls the registered reload listener in every state that shows it,
 * including the login prompt. When exception handling is off, error, empty and login states are
 * ignored and the previous display stays.
 */
package com.priridex.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.priridex.common.R;
import com.priridex.common.util.NetworkUtil;

public class LoadingTip extends LinearLayout{
    private ImageView iconView;
    private TextView tipText;
    private ProgressBar progressBar;
    /**
     * True by default only through the two-argument constructor; the one- and three-argument
     * constructors leave it false, so those tips ignore the states filtered in setLoadingTip.
     */
    private boolean exceptionHandle;
    private Button reloadButton;

    public LoadingTip(Context context) {
        super(context);
        initView(context);
    }

    public LoadingTip(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoadingTip);
        if (null != a){
            exceptionHandle = a.getBoolean(R.styleable.LoadingTip_exception_handle, true);
            a.recycle();
        }
        initView(context);
    }

    public LoadingTip(Context context, AttributeSet attrs,int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        initView(context);
    }

    public void initView (Context context){
        View.inflate(context, R.layout.loading_tips,this);
        iconView = (ImageView) findViewById(R.id.iv_info);
        progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        tipText = (TextView) findViewById(R.id.tv_tips);
        reloadButton = (Button) findViewById(R.id.bt_reload);

        // One listener serves both the reload and the go-login labels; taps do nothing until
        // setOnReloadListener is called.
        reloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != reloadListener){
                    reloadListener.onReload();
                }
            }
        });
    }

    public void setLoadingTip(LoadStatus status){
        //如果不处理异常，遇到异常状态直接返回
        if (!exceptionHandle){
            // Loading, Success and Dismiss always pass, so a tip that skips error states can still
            // show progress and hide itself.
            if (status == LoadStatus.ServerError || status == LoadStatus.NetWorkError || status == LoadStatus.Empty||status==LoadStatus.GoLogin){
                return;
            }
        }

        // Each visible case sets the visibility of the whole tip, the progress bar, the icon and
        // the button itself, so the result does not depend on the state shown before.
        switch (status){
            case ServerError:
                setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                iconView.setVisibility(View.VISIBLE);
                tipText.setText(R.string.default_server_error);
                iconView.setImageResource(R.drawable.ic_cloud_off_black_24dp);
                reloadButton.setVisibility(View.VISIBLE);
                reloadButton.setText(R.string.default_reload);
                break;

            case NetWorkError:
                setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                iconView.setVisibility(View.VISIBLE);
                tipText.setText(R.string.default_network_error);

                // The icon depends on whether NetworkUtil reports a Wi-Fi connection; the message
                // is the same either way.
                if (NetworkUtil.isWifiConnected(getContext())){
                    iconView.setImageResource(R.drawable.ic_signal_wifi_3_bar_lock_black_24dp);
                }else {
                    iconView.setImageResource(R.drawable.ic_network_locked_black_24dp);
                }
                reloadButton.setVisibility(View.VISIBLE);
                reloadButton.setText(R.string.default_reload);
                break;
            case Loading:
                setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.GONE);
                tipText.setText(R.string.default_loading);
                reloadButton.setVisibility(View.GONE);
                reloadButton.setText(R.string.default_reload);

                break;
            case Empty:
                setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.drawable.ic_empty2);
                tipText.setText(R.string.default_empty);
                reloadButton.setVisibility(View.VISIBLE);
                reloadButton.setText(R.string.default_reload);
                break;

            case GoLogin:
                setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.drawable.ic_login);
                tipText.setText(R.string.go_login);
                // Relabels the shared button; every later error or empty state sets the reload
                // label back.
                reloadButton.setText(R.string.bt_go_login);
                reloadButton.setVisibility(View.VISIBLE);
                break;
            // Success and Dismiss both hide the whole tip, leaving its child views as the last
            // visible state set them.
            case Success:
                setVisibility(View.GONE);
                break;

            case Dismiss:
                setVisibility(View.GONE);
                break;
        }
    }

    public enum LoadStatus{
        ServerError,NetWorkError,Loading,Empty,Success,Dismiss,GoLogin;
    }

    private OnReloadListener reloadListener;

    public interface OnReloadListener{
        public void onReload();
    }

    public void setOnReloadListener(OnReloadListener listener){
        reloadListener = listener;
    }
}
