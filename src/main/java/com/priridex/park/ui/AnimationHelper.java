/*
 * Plays slide-in and slide-out translate animations on views, choosing one of eight by an
 * event-type code. A single lazily created instance holds three interpolators and one
 * TranslateAnimation per direction, each built on first use and reused afterwards. animateView
 * gives the chosen animation a 300 ms duration plus the caller's fill-after flag and listener. It
 * then starts the animation on the view and applies the caller's visibility immediately.
 */
package com.priridex.park.ui;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

public class AnimationHelper {
    /**
     * Codes 100 to 103 slide a view into its layout position; codes 104 to 107 slide it out from
     * there.
     */
    public static final int VIEW_SLIDE_IN_FROM_TOP = 100;
    public static final int VIEW_SLIDE_IN_FROM_BOTTOM = 101;
    public static final int VIEW_SLIDE_IN_FROM_LEFT = 102;
    public static final int VIEW_SLIDE_IN_FROM_RIGHT = 103;
    public static final int VIEW_SLIDE_OUT_TO_TOP = 104;
    public static final int VIEW_SLIDE_OUT_TO_BOTTOM = 105;
    public static final int VIEW_SLIDE_OUT_TO_LEFT = 106;
    public static final int VIEW_SLIDE_OUT_TO_RIGHT = 107;
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static AnimationHelper instance = null;
    /**
     * Each direction field stays null until its case in animateView first runs. From then on,
     * every call for that direction reuses the same Animation object.
     */
    private Animation slideInFromTop = null;
    private Animation slideInFromBottom = null;
    private Animation slideInFromBottomCached = null;
    private Animation slideOutToBottom = null;
    private Animation slideInFromLeft = null;
    private Animation slideOutToLeft = null;
    private Animation slideInFromRight = null;
    private Animation slideOutToRight = null;
    private Animation slideOutToTop = null;
    private Animation slideInFromBottomSpare = null;
    private Animation slideOutToBottomSpare = null;
    private Animation slideInFromTopSpare = null;
    private AccelerateInterpolator accelerateInterpolator = null;
    private DecelerateInterpolator decelerateInterpolator = null;
    /**
     * Linear is used by the vertical slide-ins and the slide-out to top, accelerate by the
     * horizontal slide-ins, and decelerate by the other three slide-outs.
     */
    private LinearInterpolator linearInterpolator = new LinearInterpolator();

    private AnimationHelper() {
        this.accelerateInterpolator = new AccelerateInterpolator();
        this.decelerateInterpolator = new DecelerateInterpolator();
    }

    public static AnimationHelper getInstance() {
        if (instance == null) {
            instance = new AnimationHelper();
        }
        return instance;
    }

    /**
     * animationVisibility is a View visibility value applied right after the animation starts.
     * fillAfter keeps the final offset drawn when the animation ends. The listener receives the
     * animation callbacks, and passing null clears any listener set earlier.
     */
    public void animateView(View target, int eventType, int animationVisibility, boolean fillAfter, Animation.AnimationListener listener) {
        switch (eventType) {
            case VIEW_SLIDE_IN_FROM_TOP:
                if (slideInFromTop == null) {
                    // RELATIVE_TO_SELF values are fractions of the view's own size. Y starts at
                    // -1.0, one full view height above the layout position, and ends at 0, so a
                    // 200 px tall view travels from -200 px to 0.
                    slideInFromTop = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                }
                // The shared Animation is reconfigured on every call, so the latest duration, fill
                // flag, interpolator and listener replace those of an earlier caller. Two views
                // animating in the same direction at once share one object and its listener.
                slideInFromTop.setDuration(300L);
                slideInFromTop.setFillAfter(fillAfter);
                slideInFromTop.setInterpolator(linearInterpolator);
                slideInFromTop.setAnimationListener(listener);
                target.startAnimation(slideInFromTop);
                target.setVisibility(animationVisibility);
                break;
            case VIEW_SLIDE_IN_FROM_BOTTOM:
                if (slideInFromBottom == null) {
                    // Y starts at 1.0, one view height below the layout position, and ends in
                    // place.
                    slideInFromBottom = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                            1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                }
                slideInFromBottom.setDuration(300L);
                slideInFromBottom.setFillAfter(fillAfter);
                slideInFromBottom.setInterpolator(linearInterpolator);
                slideInFromBottom.setAnimationListener(listener);
                target.startAnimation(slideInFromBottom);
                target.setVisibility(animationVisibility);
                break;
            case VIEW_SLIDE_IN_FROM_LEFT:
                if (slideInFromLeft == null) {
                    // Only X moves, from -1.0 (one view width to the left) to 0.
                    slideInFromLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                            0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                }
                slideInFromLeft.setDuration(300L);
                slideInFromLeft.setFillAfter(fillAfter);
                // The horizontal slide-ins accelerate, so the view speeds up as it reaches its
                // place.
                slideInFromLeft.setInterpolator(accelerateInterpolator);
                slideInFromLeft.setAnimationListener(listener);
                target.startAnimation(slideInFromLeft);
                target.setVisibility(animationVisibility);
                break;
            case VIEW_SLIDE_IN_FROM_RIGHT:
                if (slideInFromRight == null) {
                    // X goes from 1.0, one view width to the right, to 0.
                    slideInFromRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                            0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                }
                slideInFromRight.setDuration(300L);
                slideInFromRight.setFillAfter(fillAfter);
                slideInFromRight.setInterpolator(accelerateInterpolator);
                slideInFromRight.setAnimationListener(listener);
                target.startAnimation(slideInFromRight);
                target.setVisibility(animationVisibility);
                break;
            case VIEW_SLIDE_OUT_TO_TOP:
                if (slideOutToTop == null) {
                    // Slide-outs start in place and end one full size away. Here Y goes from 0 to
                    // -1.0, so a 200 px view ends 200 px above its layout position.
                    slideOutToTop = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                            0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
                }
                slideOutToTop.setDuration(300L);
                slideOutToTop.setFillAfter(fillAfter);
                slideOutToTop.setInterpolator(linearInterpolator);
                slideOutToTop.setAnimationListener(listener);
                target.startAnimation(slideOutToTop);
                target.setVisibility(animationVisibility);
                break;
            case VIEW_SLIDE_OUT_TO_BOTTOM:
                if (slideOutToBottom == null) {
                    slideOutToBottom = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                            0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
                }
                slideOutToBottom.setDuration(300L);
                // With fillAfter false, the view is drawn back at its layout position when the
                // slide-out ends; with true it stays drawn at the final offset.
                slideOutToBottom.setFillAfter(fillAfter);
                // Decelerate makes the view slow down as it leaves.
                slideOutToBottom.setInterpolator(decelerateInterpolator);
                slideOutToBottom.setAnimationListener(listener);
                target.startAnimation(slideOutToBottom);
                target.setVisibility(animationVisibility);
                break;
            case VIEW_SLIDE_OUT_TO_LEFT:
                if (slideOutToLeft == null) {
                    // X goes from 0 to -1.0, one view width to the left.
                    slideOutToLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
                            0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                }
                slideOutToLeft.setDuration(300L);
                slideOutToLeft.setFillAfter(fillAfter);
                slideOutToLeft.setInterpolator(decelerateInterpolator);
                slideOutToLeft.setAnimationListener(listener);
                target.startAnimation(slideOutToLeft);
                target.setVisibility(animationVisibility);
                break;
            case VIEW_SLIDE_OUT_TO_RIGHT:
                if (slideOutToRight == null) {
                    slideOutToRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                            0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                }
                slideOutToRight.setDuration(300L);
                slideOutToRight.setFillAfter(fillAfter);
                slideOutToRight.setInterpolator(decelerateInterpolator);
                slideOutToRight.setAnimationListener(listener);
                target.startAnimation(slideOutToRight);
                target.setVisibility(animationVisibility);
                break;
            // Unknown codes neither animate the view nor change its visibility.
            default:
                // do nothing...
                break;
        }
    }
}
