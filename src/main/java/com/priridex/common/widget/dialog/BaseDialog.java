/*
 * Inflates the subclass's layout and lets the subclass bind its views through convert. The dim
 * amount and touch-outside cancelling are applied when the dialog starts. Setters only store
 * fields and return this, so calls can chain and end in show. onStart pushes the stored values
 * onto the live Dialog and its window.
 */
package com.priridex.common.widget.dialog;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Dialog fragment that inflates getLayoutId() and hands its views to convert. Layout id, dim
 * amount and cancel-on-touch-outside are kept in saved state, so a recreated dialog shows the
 * same layout.
 */
public abstract class BaseDialog extends DialogFragment {

    /**
     * Written to and read from saved state under "layout_id". Inflation itself calls getLayoutId()
     * instead.
     */
    @LayoutRes
    protected int layoutId;
    /**
     * These defaults apply on first creation; onCreate overwrites them when restoring.
     */
    private float dimAmount = 0.5f;
    private boolean outCancel = true;

    @LayoutRes
    public abstract int getLayoutId();

    public abstract void convert(ViewHolder holder, BaseDialog dialog);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the Dialog is created, or it has no effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        if (savedInstanceState != null) {
            layoutId = savedInstanceState.getInt("layout_id");
            dimAmount = savedInstanceState.getFloat("dim_amount");
            outCancel = savedInstanceState.getBoolean("out_cancel");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated against the container without attaching to it. convert runs before the view is
        // returned, so bindings exist before the dialog is shown.
        View view = inflater.inflate(getLayoutId(), container, false);
        convert(ViewHolder.of(view), this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied in onStart, where getDialog() exists. A setter called after this point takes
        // effect only at the next onStart.
        getDialog().setCanceledOnTouchOutside(outCancel);
        Window window = getDialog().getWindow();
        // The window can be null, so the dim amount is applied only when it exists.
        if (window != null) {
            window.setDimAmount(dimAmount);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate.
        outState.putInt("layout_id", layoutId);
        outState.putFloat("dim_amount", dimAmount);
        outState.putBoolean("out_cancel", outCancel);
    }

    /**
     * 背景变暗的程度，0为不变暗，1为全黑
     */
    public BaseDialog setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    /**
     * 点击对话框外部时是否关闭
     */
    public BaseDialog setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        return this;
    }

    public BaseDialog show(FragmentManager manager) {
        // Tagged with the runtime class's simple name, so two dialogs of the same subclass share a
        // tag.
        super.show(manager, getClass().getSimpleName());
        return this;
    }
}
