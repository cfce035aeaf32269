/*
 * Shows a load-state panel that switches among a spinner with loading text, an icon with a prompt
 * and a tappable reload text, or nothing, according to the LoadStatus passed to setLoadingTip.
 * Each constructor inflates the same layout through initView, which looks up the four child views
 * and wires the reload text to forward taps to the listener set by setOnReloadListener. The
 * two-argument constructor also reads an XML flag that decides whether error, empty and login
 * states are shown at all. The panel keeps no status of its own, and each call rewrites the
 * visibility and content of the children it touches.
 */
package com.priridex.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.priridex.common.R;
import com.priridex.common.util.NetworkUtil;

/**
 * desc: 加载状态提示
 */

public class SipLoadingTip extends LinearLayout {

    private ProgressBar loadingBar;
    private TextView tipText;
    private ImageView infoIcon;
    private TextView reloadView;

    /**
     * Only the two-argument constructor reads this, from the LoadingTip exception_handle attribute
     * with a default of true. The other constructors leave it false, so setLoadingTip then ignores
     * ServerError, NetWorkError, Empty and GoLogin.
     */
    private boolean exceptionHandle;

    /**
     * May be null, in which case taps on the reload text are dropped.
     */
    private ReloadListener reloadListener;

    public SipLoadingTip(Context context) {
        super(context);
        initView(context);
    }

    public SipLoadingTip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The array is recycled right after its one boolean is read, before initView inflates the
        // layout.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadingTip);
        if (typedArray != null) {
            exceptionHandle = typedArray.getBoolean(R.styleable.LoadingTip_exception_handle, true);
            typedArray.recycle();
        }
        initView(context);
    }

    public SipLoadingTip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SipLoadingTip(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public void initView(Context context) {
        // Adds the sip_loading_tips layout as children of this view. The lookups below must find
        // these ids in it, or the setOnClickListener call on reloadView throws a
        // NullPointerException.
        inflate(context, R.layout.sip_loading_tips, this);

        infoIcon = (ImageView) findViewById(R.id.iv_info);
        loadingBar = (ProgressBar) findViewById(R.id.pb_loading);
        tipText = (TextView) findViewById(R.id.tv_tips);
        reloadView = (TextView) findViewById(R.id.tv_reload);
        // The click reads reloadListener at tap time, not when it is wired here, so a listener set
        // later through setOnReloadListener still receives taps.
        reloadView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reloadListener != null) {
                    reloadListener.onReload();
                }
            }
        });
    }

    /**
     * Every visible state sets the visibility of this view, the spinner, the icon and the reload
     * text, so nothing left over from an earlier state shows through. Success and Dismiss only
     * hide the whole panel, and the children keep what the last visible state gave them.
     */
    public void setLoadingTip(LoadStatus loadStatus) {
        // without exception handling, error, empty and login states are not shown
        if (!exceptionHandle && (loadStatus == LoadStatus.ServerError || loadStatus == LoadStatus.NetWorkError
                || loadStatus == LoadStatus.Empty || loadStatus == LoadStatus.GoLogin)) {
            return;
        }

        // The switch reads loadStatus here, so a null value throws a NullPointerException. With
        // exception handling off, it only gets this far after the comparisons above have passed.
        switch (loadStatus) {
            case Empty:
                setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
                infoIcon.setVisibility(View.VISIBLE);
                infoIcon.setImageResource(R.drawable.ic_empty2);
                tipText.setText(R.string.default_empty);
                reloadView.setVisibility(View.VISIBLE);
                reloadView.setText(R.string.default_reload);
                break;
            case GoLogin:
                setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
                infoIcon.setVisibility(View.VISIBLE);
                infoIcon.setImageResource(R.mipmap.sip_go_login);
                tipText.setText("亲，你没有登录，去");
                // The reload view carries a login word here, but a tap still goes to the same
                // onReload. A listener serving both this and the retry states must know which
                // state it last set.
                reloadView.setText("登录");
                reloadView.setVisibility(View.VISIBLE);
                break;
            case FavorEmpty:
                setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
                infoIcon.setVisibility(View.VISIBLE);
                infoIcon.setImageResource(R.mipmap.sip_favor_empty);
                tipText.setText("亲，你还没有收藏哦~");
                // The reload view stays visible with empty text, so its click listener stays
                // attached and onReload still fires on any tap that reaches it.
                reloadView.setVisibility(View.VISIBLE);
                reloadView.setText("");
                break;
            case OrderEmpty:
                setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
                infoIcon.setVisibility(View.VISIBLE);
                infoIcon.setImageResource(R.mipmap.sip_order_empty);
                tipText.setText("亲，你还没有订单哦~");
                reloadView.setVisibility(View.VISIBLE);
                reloadView.setText("");
                break;
            case CommentEmpty:
                setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
                infoIcon.setVisibility(View.VISIBLE);
                infoIcon.setImageResource(R.mipmap.sip_comment_empty);
                tipText.setText("亲，站点还没有评论哦~");
                reloadView.setVisibility(View.VISIBLE);
                reloadView.setText("");
                break;
            case Loading:
                setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.VISIBLE);
                infoIcon.setVisibility(View.GONE);
                tipText.setText(R.string.default_loading);
                reloadView.setVisibility(View.GONE);
                // Puts back the default reload string, replacing an empty or login text from an
                // earlier state, even though the view is hidden while loading.
                reloadView.setText(R.string.default_reload);
                break;
            case NetWorkError:
                setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
                infoIcon.setVisibility(View.VISIBLE);
                tipText.setText("亲，你的网络状况不佳~");
                if (NetworkUtil.isNetworkAvailable(getContext())) {
                    infoIcon.setImageResource(R.mipmap.sip_network_error);
                } else {
                    infoIcon.setImageResource(R.mipmap.sip_network_error);
                }
                reloadView.setVisibility(View.VISIBLE);
                reloadView.setText("");
                break;
            case ServerError:
                setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
                infoIcon.setVisibility(View.VISIBLE);
                tipText.setText("亲，你的网络状况不佳~");
                infoIcon.setImageResource(R.mipmap.sip_network_error);
                reloadView.setVisibility(View.VISIBLE);
                reloadView.setText("");
                break;
            case Success:
                setVisibility(View.GONE);
                break;
            case Dismiss:
                setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public void setOnReloadListener(ReloadListener reloadListener) {
        this.reloadListener = reloadListener;
    }

    /**
     * Success and Dismiss behave the same, and only hide the panel. ServerError, NetWorkError,
     * Empty and GoLogin are the states dropped when exception handling is off.
     */
    public enum LoadStatus {
        ServerError, NetWorkError, Loading, Empty, Success, Dismiss, GoLogin, FavorEmpty, OrderEmpty, CommentEmpty
    }

    /**
     * Implemented by the host to act when the reload text is tapped. It is called from the view's
     * click handling.
     */
    public interface ReloadListener {
        void onReload();
    }

}
