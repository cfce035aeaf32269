package com.priridex.common.widget.swipe;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps the SwipeLayout rows of a RecyclerView in step: touching a row closes the rows left open
 * elsewhere, so at most one row stays open. Subclasses give the id of the SwipeLayout in a row.
 */
public abstract class SwipeItemManager {

    private RecyclerView recyclerView;

    public SwipeItemManager(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The listener sees ACTION_DOWN before the rows do; returning false only observes and
        // leaves the gesture to them.
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    // On empty space findChildViewUnder returns null, so every row closes.
                    closeAllExcept(rv.findChildViewUnder(e.getX(), e.getY()));
                }
                return false;
            }
        });
    }

    public abstract int getSwipeTargetId();

    /**
     * Closes every open row currently shown.
     */
    public void closeAll() {
        closeAllExcept(null);
    }

    private void closeAllExcept(View keptRow) {
        // Only attached children are visited; rows that are not attached are not closed here.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View row = recyclerView.getChildAt(i);
            if (row == keptRow) {
                continue;
            }
            // Rows without that id, or whose view is not a SwipeLayout, are skipped.
            View swipeView = row.findViewById(getSwipeTargetId());
            if (swipeView instanceof SwipeLayout) {
                ((SwipeLayout) swipeView).close();
            }
        }
    }
}
