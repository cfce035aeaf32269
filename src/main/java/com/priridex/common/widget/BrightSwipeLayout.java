/*
 * A LinearLayout subclass that adds nothing beyond the two standard view constructors.
 */
package com.priridex.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BrightSwipeLayout extends LinearLayout {

    public BrightSwipeLayout(Context context) {
        super(context);
    }

    public BrightSwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
