package com.priridex.common.widget.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Swipe-to-reveal row. The last child is the surface; the first child is the action view lying
 * behind it (give it layout_gravity="end"). Dragging the surface to the left reveals the action
 * view; on release the row opens if it was dragged past half the action view's width, otherwise
 * it closes.
 */
public class SwipeLayout extends FrameLayout {

    /**
     * Milliseconds for both open and close.
     */
    private static final int ANIMATION_DURATION = 200;

    private int touchSlop;
    private float downX;
    private float downY;
    private float startTranslation;
    private boolean dragging;

    public SwipeLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * FrameLayout draws the last child on top. With no child this is null, so open, close and
     * ACTION_DOWN need at least one child.
     */
    public View getSurfaceView() {
        return getChildAt(getChildCount() - 1);
    }

    /**
     * How far the surface slides: the width of the action view, or 0 without one.
     */
    private int getOpenDistance() {
        // With a single child the distance is 0 and the row cannot slide.
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }

    public void open() {
        getSurfaceView().animate().translationX(-getOpenDistance()).setDuration(ANIMATION_DURATION).start();
    }

    public void close() {
        getSurfaceView().animate().translationX(0).setDuration(ANIMATION_DURATION).start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Dragging starts from the current offset, so an open row can be pushed shut from
                // where it sits.
                startTranslation = getSurfaceView().getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev);
                break;
            default:
                break;
        }
        // Once dragging is true, returning true takes the gesture from the children, which then
        // get ACTION_CANCEL.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev);
                if (dragging) {
                    // With distance 120, an open row (start -120) dragged 50 px right gives -70.
                    // The result is clamped to the range -120..0.
                    float translation = startTranslation + ev.getX() - downX;
                    getSurfaceView().setTranslationX(Math.max(-getOpenDistance(), Math.min(0, translation)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // With distance 120, a release at -70 passes -60 and opens; a release at -50
                    // closes.
                    if (getSurfaceView().getTranslationX() < -getOpenDistance() / 2f) {
                        open();
                    } else {
                        close();
                    }
                    dragging = false;
                }
                break;
            default:
                break;
        }
        // Returning true keeps the remaining events coming when no child consumed the ACTION_DOWN.
        return true;
    }

    /**
     * A mostly horizontal move past the touch slop starts a drag; the parents (list, pull-to-refresh
     * layout) are then kept from taking the gesture.
     */
    private void checkDragStart(MotionEvent ev) {
        if (dragging || getChildCount() == 0) {
            return;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // A move must pass the slop and be more horizontal than vertical, so vertical scrolling
        // stays with the list.
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            dragging = true;
            if (getParent() != null) {
                // The disallow flag holds only until this gesture ends with UP or CANCEL.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }
}
