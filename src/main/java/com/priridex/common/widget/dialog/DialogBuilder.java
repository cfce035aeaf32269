/*
 * Builds a dialog in a chained style: create() makes an instance, setLayoutId fills the layoutId
 * field inherited from BaseDialog, and setConvertListener supplies the callback for view setup.
 * convert passes the holder and the dialog on to that listener if one is set. The listener is
 * saved to the instance-state bundle under the key listener, read back in onCreate, and dropped
 * once the view is destroyed.
 */
package com.priridex.common.widget.dialog;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

public class DialogBuilder extends BaseDialog {

    private ViewConvertListener convertListener;

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    @Override
    public void convert(ViewHolder holder, BaseDialog dialog) {
        if (convertListener != null) {
            convertListener.convert(holder, dialog);
        }
    }

    public DialogBuilder setLayoutId(@LayoutRes int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public static DialogBuilder create() {
        return new DialogBuilder();
    }

    public DialogBuilder setConvertListener(ViewConvertListener listener) {
        this.convertListener = listener;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            convertListener = savedInstanceState.getParcelable("listener");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("listener", convertListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Because this runs after super, a later convert call finds null and does nothing until a
        // listener is set or restored again.
        convertListener = null;
    }
}
