/*
 * Builds a tab bar with a drop-down panel under each tab, shown over a caller-supplied content
 * view. The constructor stacks three children vertically: the horizontal tab strip, a thin
 * underline, and a frame that setUpMenu later fills with the content view, a translucent mask and
 * a frame holding one popup view per tab. Tabs and vertical dividers alternate in the strip, so
 * tab k sits at strip child 2k and its popup at popup child k. selectedIndex stores the strip
 * child index, or -1 while closed. onTabClicked opens, switches or closes panels and tells the
 * listener, and closeMenu, also run by tapping the mask, restores the closed state.
 */
package com.priridex.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priridex.common.R;

import java.util.List;

public class DropDownMenu extends LinearLayout {
    private int dividerColor = 0xFFCCCCCC;//色分割线颜色
    private int selectedTextColor = 0xFF9BCA37;//tab选中颜色
    private int unselectedTextColor = 0xFF494949;//tab未选中颜色
    private int maskColor = 0x88888888;//遮罩颜色
    /**
     * Read back as a pixel size from the ddmenuTextSize attribute; the fallback 14 is taken as 14
     * px, not sp, since addTab applies it with COMPLEX_UNIT_PX.
     */
    private int menuTextSize = 14;//tab字体大小

    private int selectedIcon = R.drawable.dd_arrow_selected;
    private int unselectedIcon = R.drawable.dd_arrow_unselected;
    /**
     * Filter-style icons used only by the third tab (strip child 4); all other tabs use
     * selectedIcon and unselectedIcon.
     */
    private int selectedSxIcon = R.drawable.dd_filter_selected;
    private int unselectedSxIcon = R.drawable.dd_filter_unselected;

    private LinearLayout tabLayout;
    private FrameLayout containerLayout;
    private FrameLayout popupLayout;
    private View maskView;

    /**
     * Strip child index of the open tab (0, 2, 4, ...), or -1 when no panel is shown; isMenuOpen,
     * setTabText and closeMenu all key off it.
     */
    private int selectedIndex = -1;

    private OnMenuItemSelectedListener menuListener;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("Recycle")
    public DropDownMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);

        // Each attribute falls back to the field's initial value, so a layout may set any subset
        // of them.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DropDownMenu);
        int underlineColor = a.getColor(R.styleable.DropDownMenu_ddunderlineColor, 0xFFCCCCCC);
        dividerColor = a.getColor(R.styleable.DropDownMenu_dddividerColor, dividerColor);
        selectedTextColor = a.getColor(R.styleable.DropDownMenu_ddtextSelectedColor, selectedTextColor);
        unselectedTextColor = a.getColor(R.styleable.DropDownMenu_ddtextUnselectedColor, unselectedTextColor);

        int menuBackgroundColor = a.getColor(R.styleable.DropDownMenu_ddmenuBackgroundColor, 0xffffffff);
        maskColor = a.getColor(R.styleable.DropDownMenu_ddmaskColor, maskColor);
        menuTextSize = a.getDimensionPixelSize(R.styleable.DropDownMenu_ddmenuTextSize, menuTextSize);
        selectedIcon = a.getResourceId(R.styleable.DropDownMenu_ddmenuSelectedIcon, selectedIcon);
        unselectedIcon = a.getResourceId(R.styleable.DropDownMenu_ddmenuUnselectedIcon, unselectedIcon);
        selectedSxIcon = a.getResourceId(R.styleable.DropDownMenu_ddmenuSxSelectedIcon, selectedSxIcon);
        unselectedSxIcon = a.getResourceId(R.styleable.DropDownMenu_ddmenuUnSxselectedIcon, unselectedSxIcon);
        a.recycle();

        //初始化TabMenuView并添加到tabMenuView
        tabLayout = new LinearLayout(context);
        // Strip height is fixed at 43 dp; the tabs inside share its width by equal weight.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(43f));
        tabLayout.setOrientation(HORIZONTAL);
        tabLayout.setBackgroundColor(menuBackgroundColor);
        tabLayout.setLayoutParams(params);
        addView(tabLayout, 0);// tab菜单工具条添加为子view

        //分割线
        View underLine = new View(getContext());
        underLine.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(0.5f)));
        underLine.setBackgroundColor(underlineColor);
        addView(underLine, 1);

        //init containerView and add to this DropDownMenu
        containerLayout = new FrameLayout(context);
        // The content frame fills the rest of the menu; it stays empty, and no mask or popup frame
        // exists, until setUpMenu runs.
        containerLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(containerLayout, 2);//内容布局添加为子view
    }

    public void setMyListener(OnMenuItemSelectedListener listener) {
        this.menuListener = listener;
    }

    /**
     * 初始化下拉菜单，tabTexts,popupViews,contentView不能为空
     */
    public void setUpMenu(@NonNull List<String> tabTexts, @NonNull List<View> popupViews, @NonNull View contentView) {
        // The two lists pair by position: tabTexts.get(k) labels the tab whose panel is
        // popupViews.get(k).
        if (tabTexts.size() != popupViews.size()) {
            throw new IllegalArgumentException("params not match, tabTexts.size() should be equal popupViews.size()");
        }

        for (int i = 0; i < tabTexts.size(); i++) {
            addTab(tabTexts, i);
        }

        // Child order in the frame sets drawing order: content at 0 is drawn first, the mask at 1
        // covers it, and the popup frame at 2 is on top, so panels show above the dimmed content.
        containerLayout.addView(contentView, 0);

        //init maskView
        maskView = new View(getContext());
        maskView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        maskView.setBackgroundColor(maskColor);
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        containerLayout.addView(maskView, 1);
        maskView.setVisibility(GONE);

        //init popupMenuViews
        popupLayout = new FrameLayout(getContext());
        popupLayout.setVisibility(GONE);
        containerLayout.addView(popupLayout, 2);
        // Every popup is added visible; the hidden popup frame keeps them off screen until
        // onTabClicked hides all but the chosen one.
        for (int i = 0; i < popupViews.size(); i++) {
            popupViews.get(i).setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            popupLayout.addView(popupViews.get(i), i);
        }
    }

    @SuppressLint("NewApi")
    private void addTab(final List<String> tabTexts, int index) {
        final TextView tab = new TextView(getContext());
        tab.setSingleLine();
        tab.setEllipsize(TextUtils.TruncateAt.END);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, menuTextSize);
        // Zero width with weight 1 gives every tab an equal share of the strip, e.g. three tabs
        // each take a third of what the dividers leave.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
        tab.setLayoutParams(params);
        tab.setTextColor(unselectedTextColor);
        // index here is the tab position, so tab 2 is the same tab that closeMenu and onTabClicked
        // recognize as strip child 4.
        if (index == 2) {
            tab.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(unselectedSxIcon), null);
            tab.setPadding(dpToPx(20f), dpToPx(12f), dpToPx(25f), dpToPx(12));
        } else {
            tab.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(unselectedIcon), null);
            tab.setPadding(dpToPx(5f), dpToPx(12f), dpToPx(15f), dpToPx(12));
        }

        tab.setText(tabTexts.get(index));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClicked(tab);
            }
        });
        tabLayout.addView(tab);

        //竖着的下划线
        if (index < tabTexts.size() - 1) {
            View view = new View(getContext());
            // dpToPx keeps even a 0.3 dp line visible: at density 2.0 it is 0.6 + 0.5 = 1.1, cast
            // to 1 px.
            view.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(0.3f), LayoutParams.MATCH_PARENT));
            view.setBackgroundColor(dividerColor);
            tabLayout.addView(view);
        }
    }

    /**
     * 动态设置tab文字
     */
    @SuppressLint("NewApi")
    public void setTabText(String selectedString) {
        // Writes only to the open tab; while the menu is closed the call does nothing.
        if (selectedIndex != -1) {
            ((TextView) tabLayout.getChildAt(selectedIndex)).setText(selectedString);
        }
    }

    /**
     * 设置tab是否可以点击
     */
    public void setTabClickable(boolean clickable) {
        // Even children are the tabs; the dividers at odd positions are skipped.
        for (int i = 0; i < tabLayout.getChildCount(); i += 2) {
            tabLayout.getChildAt(i).setClickable(clickable);
        }
    }

    /**
     * 隐藏当前菜单
     */
    public void closeMenu() {
        // Closing an already closed menu does nothing, so a mask tap or a repeated close is
        // harmless.
        if (selectedIndex != -1) {
            if (selectedIndex == 4) {
                ((TextView) tabLayout.getChildAt(selectedIndex)).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(unselectedSxIcon), null);
                ((TextView) tabLayout.getChildAt(selectedIndex)).setTextColor(unselectedTextColor);
            } else {
                ((TextView) tabLayout.getChildAt(selectedIndex)).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(unselectedIcon), null);  // 在右边显示图标
                ((TextView) tabLayout.getChildAt(selectedIndex)).setTextColor(unselectedTextColor);// 并将文字设置为未选中颜色
            }
            // Only the popup frame and mask are hidden; the chosen panel inside stays VISIBLE
            // until the next tab click hides the panels of the other tabs.
            popupLayout.setVisibility(GONE);
            popupLayout.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_out));
            maskView.setVisibility(GONE);
            maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_out));
            selectedIndex = -1;
        }
    }

    public boolean isMenuOpen() {
        return selectedIndex != -1;
    }

    @SuppressLint("NewApi")
    private void onTabClicked(View view) {
        System.out.println(selectedIndex);
        // Walks every tab so that, in one pass, the clicked tab is opened or closed and every
        // other tab is reset with its panel hidden.
        for (int i = 0; i < tabLayout.getChildCount(); i += 2) {

            if (view == tabLayout.getChildAt(i)) {
                // Clicking the open tab again closes the menu; the listener below is still
                // notified.
                if (selectedIndex == i) {
                    closeMenu();
                } else {
                    // The frame and mask animate in only when the menu goes from closed to open;
                    // switching between tabs just swaps the visible panel.
                    if (selectedIndex == -1) {
                        popupLayout.setVisibility(VISIBLE);
                        popupLayout.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_in));
                        maskView.setVisibility(VISIBLE);
                        maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_in));
                        // Strip child i maps to panel i / 2, e.g. the third tab at child 4 shows
                        // popup child 2.
                        popupLayout.getChildAt(i / 2).setVisibility(View.VISIBLE);
                    } else {
                        popupLayout.getChildAt(i / 2).setVisibility(View.VISIBLE);
                    }
                    selectedIndex = i;
                    if (i == 4) {
                        ((TextView) tabLayout.getChildAt(i)).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(selectedSxIcon), null);
                    } else {
                        ((TextView) tabLayout.getChildAt(i)).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(selectedIcon), null);  // 在右边显示图标
                    }
                    ((TextView) tabLayout.getChildAt(i)).setTextColor(selectedTextColor);// 并将文字设置为选中颜色
                }
                // Reports the strip child index, e.g. 4 for the third tab, not the tab position;
                // runs on every tab click, including the one that closes the menu, and needs a
                // listener set through setMyListener beforehand.
                menuListener.onItemSelected(i);
            } else {
                if (i == 4) {
                    ((TextView) tabLayout.getChildAt(i)).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(unselectedSxIcon), null);
                } else {
                    ((TextView) tabLayout.getChildAt(i)).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(unselectedIcon), null);  // 在右边显示图标
                }
                ((TextView) tabLayout.getChildAt(i)).setTextColor(unselectedTextColor);// 并将文字设置为未选中颜色
                popupLayout.getChildAt(i / 2).setVisibility(View.GONE);
            }
        }
    }

    /**
     * dp2px
     */
    public int dpToPx(float dp) {
        // Adds 0.5 before truncating so the result rounds to the nearest pixel, e.g. 43 dp at
        // density 1.5 is 64.5 + 0.5 = 65 px.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()) + 0.5);
    }

    /**
     * Receives the strip child index of the clicked tab.
     */
    public interface OnMenuItemSelectedListener {
        void onItemSelected(int index);
    }
}
