/*
 * Shared base for the app's dialog fragments: it applies one dialog style, gives the window a
 * transparent background, closes on the back key and inflates a common frame whose inner container
 * subclasses fill. Subclasses call super.onCreateView first so containerView is set, inflate their
 * own layout into it, and may then call applyTranslucentStatus.
 */
package com.priridex.park.widget.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.priridex.park.R;

public class BaseDialogFragment extends DialogFragment {

    protected View contentView;
    protected ViewGroup containerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before the dialog is built in onCreateDialog, or it has no
        // effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_fragment_style);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A fully transparent window background lets the inflated layout draw its own backdrop and
        // card.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back dismisses on key-down and the event is consumed, so the press is handled
                // once.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.base_dialog_fragment, container, false);
        containerView = (ViewGroup) contentView.findViewById(R.id.dialog_frag_container);
        return contentView;
    }

    /**
     * 4.4上透明状态栏
     */
    protected void applyTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getDialog().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
