/*
 * Wraps an inflated layout into a button whose label is swapped for a progress bar while loading.
 * Clicks land on the inner root layout, which passes them to the listener given to
 * setOnClickListener only while the progress bar is hidden. setEnabled recolors that root layout
 * and enables or disables it, which decides whether it receives clicks at all.
 */
package com.priridex.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priridex.common.R;

/**
 * Button that shows either its text or a progress bar. Clicks are forwarded only while enabled
 * and not loading.
 */
public class LoadingButton extends LinearLayout{
    private RelativeLayout rootLayout;
    private TextView tipText;
    private ProgressBar progressBar;

    private String text;
    /**
     * Read only from XML; the one-argument constructor leaves it false, so such buttons start
     * disabled.
     */
    private boolean enabled;
    private OnClickListener clickListener;
    private int bgColor;
    private int bgDrawable;

    public LoadingButton(Context context) {
        super(context);
        initView(context);
    }

    public LoadingButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.loadingButton);
        if (null != a){
            text = a.getString(R.styleable.loadingButton_text);
            enabled = a.getBoolean(R.styleable.loadingButton_enable,false);
            bgColor = a.getColor(R.styleable.loadingButton_bgColor, getResources().getColor(R.color.green_002));
            bgDrawable = a.getResourceId(R.styleable.loadingButton_bgDrawable,0);
            a.recycle();
        }
        initView(context);
    }

    public void initView(Context context) {
        View.inflate(context, R.layout.loading_button,this);

        progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        tipText = (TextView) findViewById(R.id.tv_tip);

        //设置按钮文字
        if (!TextUtils.isEmpty(text)){
            tipText.setText(text);
        }
        //是否可用
        if (!enabled){
            // setEnabled uses rootLayout, so the disabled state can only be applied after the
            // lookups above.
            this.setEnabled(false);
        }
        //设置背景色
        rootLayout.setBackgroundColor(bgColor);

        //设置背景图片
        if (0 != bgDrawable){
            // A background resource replaces the color set just above.
            rootLayout.setBackgroundResource(bgDrawable);
        }

        rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks during loading are dropped; a disabled root layout delivers no clicks in
                // the first place.
                if (progressBar.getVisibility() != View.VISIBLE) {
                    if (clickListener != null) {
                        clickListener.onClick(view);
                    }
                }
            }
        });
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Stored instead of being set on this view, because the click handler on rootLayout is
        // what forwards taps.
        this.clickListener = l;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabled uses bgColor; enabled always switches to green_002, which also replaces any
        // bgDrawable background.
        if (!enabled){
            rootLayout.setBackgroundColor(bgColor);
        }else {
            rootLayout.setBackgroundColor(getResources().getColor(R.color.green_002));
        }
        rootLayout.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    /**
     * Each branch checks the current state first, so repeating a call with the same value changes
     * nothing.
     */
    public void setLoadingEnable(boolean enable){
        if (enable){
            if (progressBar.getVisibility() != View.VISIBLE) {
                tipText.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
        }else {
            if (progressBar.getVisibility() == View.VISIBLE) {
                tipText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    public void setText(String text){
        // Empty or null text keeps the current label.
        if (!TextUtils.isEmpty(text)){
            tipText.setText(text);
        }
    }

}
