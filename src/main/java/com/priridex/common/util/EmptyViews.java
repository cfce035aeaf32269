/*
 * Builds centred TextViews that show a fixed text, for use as the empty view of a list. Each view
 * is stored weakly in a static SparseArray under an int key. The key is either the caller's
 * position or the next value of a shared counter.
 */
package com.priridex.common.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 *  提供常用的列表中的空view
 */

public class EmptyViews {
    /**
     * Every created view is kept here by key, weakly, so a view and its Context go with their
     * screen.
     */
    private static SparseArray<WeakReference<View>> views = new SparseArray<>();
    /**
     * Supplies keys for the methods without a position, starting at 0; successive calls use 0, 1,
     * 2 and so on.
     */
    private static int counter = 0;

    public static TextView createEmptyView(Context context) {
        int key = counter++;
        return createEmptyViewAt(context, key);
    }

    public static TextView createEmptyListView(Context context) {
        int key = counter++;
        return createEmptyListViewAt(context, key);
    }

    /**
     * The position shares the key space with the counter, and put replaces an existing key. For
     * example, after two createEmptyView calls use keys 0 and 1, createEmptyViewAt(ctx, 1)
     * replaces entry 1.
     */
    public static TextView createEmptyViewAt(Context context, int position) {
        TextView emptyView = null;
        if (emptyView == null) {
            try {
                emptyView = new TextView(context);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                emptyView.setLayoutParams(layoutParams);
                emptyView.setGravity(Gravity.CENTER);
                emptyView.setText("没有更多数据");
                emptyView.setPadding(40, 40, 40, 40);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // If building the view threw, this stores a reference to null and null is returned.
        views.put(position, new WeakReference<View>(emptyView));
        return emptyView;
    }

    public static TextView createEmptyListViewAt(Context context, int position) {
        TextView emptyView = null;
        if (emptyView == null) {
            try {
                emptyView = new TextView(context);
                // AbsListView.LayoutParams is used here because a view placed inside a ListView or
                // GridView must carry that type. The other method uses plain
                // ViewGroup.LayoutParams.
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                emptyView.setLayoutParams(layoutParams);
                emptyView.setGravity(Gravity.CENTER);
                emptyView.setText("没有更多数据");
                emptyView.setPadding(40, 40, 40, 40);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        views.put(position, new WeakReference<View>(emptyView));
        return emptyView;
    }
}
