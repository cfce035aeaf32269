/*
 * Robolectric tests of controls from the common widget library. Each control is built in code
 * inside a blank Activity that is created before every test. It is then driven by synthetic
 * touches or direct calls, and checked through its views, its listeners or a Canvas that records
 * arcs.
 */
package com.priridex.park.parts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priridex.common.refresh.CommonRefreshLayout;
import com.priridex.common.widget.BrightSwipeLayout;
import com.priridex.common.widget.DropDownMenu;
import com.priridex.common.widget.LoadingButton;
import com.priridex.common.widget.LoadingTip;
import com.priridex.common.widget.RoundProgressBar;
import com.priridex.common.widget.SideBar;
import com.priridex.park.AppTestCase;
import com.priridex.park.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class LibraryControlsTest extends AppTestCase {
    /**
     * A new blank host activity is set up before each test, so no test sees another's views.
     */
    private Activity activity;

    @Before
    public void host() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void touch(View view, int action, float y) {
        // One event at x = 10 and the given y, with down and event times 0; the x lies inside both
        // the bar and the button.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
    }

    @Test
    public void sideBarPicksTheLetterUnderTheFinger() {
        BrightSwipeLayout layout = new BrightSwipeLayout(activity);
        TextView hint = new TextView(activity);
        SideBar bar = new SideBar(activity);
        layout.addView(hint, new LinearLayout.LayoutParams(100, 100));
        layout.addView(bar, new LinearLayout.LayoutParams(40, 540));
        activity.setContentView(layout);
        // Running the main looper lays out the bar, so it has its 540 px height before it is
        // touched.
        shadowOf(Looper.getMainLooper()).idle();
        final List<String> letters = new ArrayList<>();
        bar.setTextView(hint);
        // The listener's calls are collected to check which letter changes it reported and in what
        // order.
        bar.setOnTouchingLetterChangedListener(letters::add);

        touch(bar, MotionEvent.ACTION_DOWN, 270);   // slot 13.5 of 27
        assertEquals("N", hint.getText().toString());
        assertTrue(hint.isShown());
        // While touched, the bar's background is a GradientDrawable.
        assertTrue(bar.getBackground() instanceof GradientDrawable);
        touch(bar, MotionEvent.ACTION_MOVE, 275);   // same letter: no new call
        // y = 0 falls in slot 0, so "A".
        touch(bar, MotionEvent.ACTION_MOVE, 0);
        // 539 / 20 = 26.95, slot 26, the last one, so "#".
        touch(bar, MotionEvent.ACTION_MOVE, 539);
        touch(bar, MotionEvent.ACTION_MOVE, 600);   // below the bar: ignored
        touch(bar, MotionEvent.ACTION_UP, 600);
        // "N" appears once: the move to 275 (slot 13.75) stays on the same letter.
        assertEquals(List.of("N", "A", "#"), letters);
        // Lifting the finger hides the hint as INVISIBLE.
        assertEquals(View.INVISIBLE, hint.getVisibility());
    }

    @Test
    public void roundProgressBarDrawsItsThreeProgresses() {
        RoundProgressBar bar = new RoundProgressBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.max, "200").addAttribute(R.attr.roundWidth, "10px").build());
        assertEquals(200, bar.getMax());
        bar.setProgress(50);
        bar.setSecondProgress(50);
        bar.setThirdProgress(100);
        bar.layout(0, 0, 110, 110);
        final List<float[]> arcs = new ArrayList<>();
        // This Canvas records each arc's start, sweep and oval width instead of drawing it.
        bar.draw(new Canvas() {
            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                arcs.add(new float[]{startAngle, sweepAngle, oval.width()});
            }
        });
        assertEquals(3, arcs.size());
        // 50 of 200 is a quarter turn: 50 / 200 × 360 = 90°, starting at 0.
        assertArrayEquals(new float[]{0, 90, 100}, arcs.get(0), 0);
        // The second progress starts where the first ends: 90° more, from 90.
        assertArrayEquals(new float[]{90, 90, 100}, arcs.get(1), 0);
        // The third progress, 100 of 200, sweeps 180° from 180; each oval is 110 − 10 = 100 wide,
        // inset by the ring width.
        assertArrayEquals(new float[]{180, 180, 100}, arcs.get(2), 0);
    }

    @Test
    public void refreshLayoutAndLoadingTipFollowTheRequestStates() {
        CommonRefreshLayout refresh = new CommonRefreshLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.refresh_enable, "true").build());
        LoadingTip tip = new LoadingTip(activity, Robolectric.buildAttributeSet().build());
        refresh.addView(tip);
        activity.setContentView(refresh);
        final int[] reloads = {0};
        tip.setOnReloadListener(() -> reloads[0]++);
        TextView text = tip.findViewById(R.id.tv_tips);
        TextView button = tip.findViewById(R.id.bt_reload);

        refresh.onLoading("stations");
        tip.setLoadingTip(LoadingTip.LoadStatus.Loading);
        // onLoading starts the refresh spinner, and the Loading state shows the default text and
        // progress bar without the reload button.
        assertTrue(refresh.isRefreshing());
        assertEquals(activity.getString(R.string.default_loading), text.getText().toString());
        assertTrue(tip.findViewById(R.id.pb_loading).isShown());
        assertEquals(View.GONE, button.getVisibility());
        // Each of the four answers ends a refresh that onLoading has just started again, so each
        // one is checked on its own.
        for (Runnable answer : List.<Runnable>of(() -> refresh.onSuccess("stations"), () -> refresh.onSuccess("stations", 0),
                () -> refresh.onReqFailed("stations"), () -> refresh.onFailed("stations", true))) {
            refresh.onLoading("stations");
            answer.run();
            assertFalse(refresh.isRefreshing());
        }

        tip.setLoadingTip(LoadingTip.LoadStatus.NetWorkError);
        assertEquals(activity.getString(R.string.default_network_error), text.getText().toString());
        // In the network error state, the reload button calls the listener set above once.
        button.performClick();
        assertEquals(1, reloads[0]);
        tip.setLoadingTip(LoadingTip.LoadStatus.GoLogin);
        assertEquals(activity.getString(R.string.bt_go_login), button.getText().toString());
        tip.setLoadingTip(LoadingTip.LoadStatus.Success);
        // Success hides the whole tip as GONE.
        assertEquals(View.GONE, tip.getVisibility());
    }

    @Test
    public void dropDownMenuBuiltInCodeOpensItsTab() {
        DropDownMenu menu = new DropDownMenu(activity);
        View popup = new View(activity);
        // Two tab titles, one content view for each (popup is the second), and the view the menu
        // wraps.
        menu.setUpMenu(List.of("距离", "筛选"), List.of(new View(activity), popup), new View(activity));
        final List<Integer> picked = new ArrayList<>();
        menu.setMyListener(picked::add);
        ((ViewGroup) menu.getChildAt(0)).getChildAt(2).performClick();
        assertTrue(menu.isMenuOpen());
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertEquals(List.of(2), picked);
    }

    @Test
    public void disabledLoadingButtonIgnoresTaps() {
        LoadingButton button = new LoadingButton(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.enable, "true").build());
        activity.setContentView(button, new ViewGroup.LayoutParams(200, 100));
        final int[] taps = {0};
        button.setOnClickListener(v -> taps[0]++);
        // One tap while enabled and one while disabled; only the first may reach the click
        // listener.
        for (boolean enabled : new boolean[]{true, false}) {
            button.setEnabled(enabled);
            // Idling lets any work posted by setEnabled run before the touches.
            shadowOf(Looper.getMainLooper()).idle();
            touch(button, MotionEvent.ACTION_DOWN, 50);
            touch(button, MotionEvent.ACTION_UP, 50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, taps[0]);
    }
}
