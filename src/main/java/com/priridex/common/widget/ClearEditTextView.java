/*
 * Adds a right-hand action icon to an EditText: either a button that clears the text or a toggle
 * that shows and hides a password. One of the two modes is chosen by XML attributes, and enabling
 * both throws. The view listens to its own focus and text changes. Text changes show or hide the
 * icon and are passed on to an optional text listener. A tap that is released inside the right
 * compound padding runs the chosen action.
 */
package com.priridex.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.priridex.common.R;

public class ClearEditTextView extends EditText implements TextWatcher, View.OnFocusChangeListener {
    //触摸点的x坐标
    private int touchX;
    private boolean hasFocus = false;
    private boolean seePassword;
    private boolean clearAction;
    /**
     * Starts false to match the no-see icon that setupIcon installs.
     */
    private boolean passwordVisible = false;

    private Drawable icon;
    private OnTextChangedListener textListener;
    private OnFocusChangedListener focusListener;

    public ClearEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.d("clear", "yes");
        // Both flags default to false.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ClearEditTextView);
        if (array != null) {
            clearAction = array.getBoolean(R.styleable.ClearEditTextView_enable_clear_action, false);
            seePassword = array.getBoolean(R.styleable.ClearEditTextView_enable_see_password, false);
            array.recycle();
        }
        // The touch and text handlers check clearAction first, so the two modes cannot both take
        // effect. Construction is stopped instead.
        if (clearAction && seePassword) {
            throw new RuntimeException("you can not set clearAction and seePassword all true");
        }
        // The view must register itself as its own focus and text listener for onFocusChange and
        // onTextChanged to be called.
        setupIcon();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (focusListener != null) {
            focusListener.onFocusStateChanged(hasFocus);
        }
        // The outside listener is told about the change before this field is updated.
        this.hasFocus = hasFocus;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                touchX = (int) event.getX();
                // The right compound padding covers the drawable plus its padding. For example,
                // with width 600 and right compound padding 80, a release at x = 540 is 60 from
                // the edge, and 60 < 80 is a hit.
                if (getWidth() - touchX < getCompoundPaddingRight()) {
                    if (clearAction) {
                        // Clearing the text fires onTextChanged with empty text, which removes the
                        // clear icon.
                        setText("");
                    } else if (seePassword) {
                        // The transformation method and the icon are switched together, so the
                        // icon always reflects the current visibility.
                        if (passwordVisible) {
                            setTransformationMethod(PasswordTransformationMethod.getInstance());
                            icon = getResources().getDrawable(R.drawable.ic_no_see_password);
                            setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
                            passwordVisible = false;
                        } else {
                            setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                            icon = getResources().getDrawable(R.drawable.ic_see_password);
                            setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
                            passwordVisible = true;
                        }
                    }
                }
                break;
            default:
                break;
        }
        // The event is still passed to EditText, so cursor placement and focus work on every tap,
        // including icon taps.
        return super.onTouchEvent(event);
    }

    private void setupIcon() {
        try {
            if (clearAction) {
                // The clear icon is only loaded here. onTextChanged attaches it once the text is
                // non-empty.
                icon = getResources().getDrawable(R.drawable.ic_close_gray);
            } else if (seePassword) {
                icon = getResources().getDrawable(R.drawable.ic_no_see_password);
                setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
            }
            setOnFocusChangeListener(this);
            addTextChangedListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // In clear mode the icon appears only while there is text. For example, typing "a" shows
        // it, and deleting that "a" hides it.
        if (clearAction) {
            if (!TextUtils.isEmpty(text)) {
                setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
            } else {
                setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        } else if (seePassword) {
            // In password mode both branches set the same icon, so the toggle stays visible even
            // when the field is empty.
            if (!TextUtils.isEmpty(text)) {
                setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
            } else {
                setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
            }
        }
        // The outside listener receives the same arguments, after the icon has been updated.
        if (textListener != null) {
            textListener.onTextEdited(text, start, before, count);
        }
    }

    public void setOnClearEditFocusChangedListener(OnFocusChangedListener listener) {
        this.focusListener = listener;
    }

    public void setOnClearEditTextChangedListener(OnTextChangedListener listener) {
        this.textListener = listener;
    }

    public interface OnTextChangedListener {
        void onTextEdited(CharSequence text, int start, int before, int count);
    }

    public interface OnFocusChangedListener {
        void onFocusStateChanged(boolean hasFocus);
    }

}
