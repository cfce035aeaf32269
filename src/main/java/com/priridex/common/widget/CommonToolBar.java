/*
 * Configures a Toolbar from XML attributes: a back or close navigation button that finishes the
 * host Activity, an optional action-bar role, and an optional menu resource. The host Activity is
 * found by unwrapping the view's Context. Only the two-argument constructor reads attributes; the
 * other constructors leave every flag false.
 */
package com.priridex.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;

import com.priridex.common.R;

/**
 * 通用toolBar
 *
 */

public class CommonToolBar extends Toolbar {

    /**
     * The field starts false, but the XML constructor defaults it to true when the attribute is
     * missing. A toolbar from XML therefore shows a back button unless this is turned off.
     */
    private boolean navBackEnabled = false;
    private boolean searchEnabled = false;
    private boolean menuEnabled = false;
    private boolean navCloseEnabled = false;
    /**
     * Zero means no custom menu, since getResourceId returns 0 for a missing attribute.
     */
    private int customMenuRes;

    public CommonToolBar(Context context) {
        super(context);
    }

    public CommonToolBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonToolBar);
        if (typedArray != null) {
            navBackEnabled = typedArray.getBoolean(R.styleable.CommonToolBar_enable_nav_back_action, true);
            searchEnabled = typedArray.getBoolean(R.styleable.CommonToolBar_enable_search_action, false);
            menuEnabled = typedArray.getBoolean(R.styleable.CommonToolBar_enable_menu_action, false);
            navCloseEnabled = typedArray.getBoolean(R.styleable.CommonToolBar_enable_nav_close_action, false);
            customMenuRes = typedArray.getResourceId(R.styleable.CommonToolBar_custom_menu, 0);
            typedArray.recycle();
        }
        // 判断是否开启搜索查询功能
        if (searchEnabled) {
            ((AppCompatActivity) getActivity(getContext())).setSupportActionBar(this);
        }
        // 判断是否开启默认的菜单功能
        if (menuEnabled) {
            ((AppCompatActivity) getActivity(getContext())).setSupportActionBar(this);
        }
        // 判断是否显示返回到上一级页面
        if (navBackEnabled) {
            // The back icon and listener are set first. If close is also enabled, the block below
            // replaces both.
            setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
            setNavigationOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (navBackEnabled) {
                        try {
                            Activity activity = getActivity(getContext());
                            // Finishing the Activity returns the user to the previous screen. The
                            // try catches the failure when no Activity is found.
                            activity.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        // 判断是否显示关闭返回功能
        if (navCloseEnabled) {
            // This runs after the back block, so when both flags are true the close icon and
            // listener are the ones kept.
            setNavigationIcon(R.drawable.ic_close_white);
            setNavigationOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (navCloseEnabled) {
                        try {
                            Activity activity = getActivity(getContext());
                            activity.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        // 加载用户自定义的menu
        if (customMenuRes != 0) {
            // The menu is inflated straight into the toolbar, with no action-bar setup, so it
            // shows even when neither search nor menu mode is set.
            inflateMenu(customMenuRes);
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * This constructor reads no attributes, so there is no navigation button, no menu and no
     * action-bar role.
     */
    public CommonToolBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 通过上下文获取到当前的Activity对象
     */
    private static Activity getActivity(Context context) {
        // Walks the chain of ContextWrapper base contexts until it reaches an Activity. A themed
        // wrapper around an Activity resolves to that Activity, and a chain that reaches no
        // Activity returns null.
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }
}
