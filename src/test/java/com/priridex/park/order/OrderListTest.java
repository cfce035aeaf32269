package com.priridex.park.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.priridex.common.widget.swipe.SwipeLayout;
import com.priridex.park.R;
import com.priridex.park.app.session.UserSession;
import com.priridex.park.charge.ChargeTestCase;
import com.priridex.park.ui.main.activity.MainActivity;
import com.priridex.park.ui.main.activity.MainWebActivity;
import com.priridex.park.ui.mine.activity.LoginActivity;
import com.priridex.park.ui.order.activity.OrderDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

public class OrderListTest extends ChargeTestCase {

    @Test
    public void myOrdersListsTheUsersOrders() throws Exception {
        login("13900000021");
        stop(charge(CONNECTOR));
        charge(CONNECTOR2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_fourth).performClick();
        idle();
        main.findViewById(R.id.ll_my_order).performClick();
        RecyclerView list = list(main, 2);
        View row = row(list, 1);
        assertEquals("三香路市民中心充电站", text(row, R.id.tv_site_name));
        assertEquals("苏城充电", text(row, R.id.tv_operator_name));
        assertTrue(text(row, R.id.tv_charge_time).matches("充电时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("充电电量：0.00度", text(row, R.id.tv_charge_count));
        assertEquals("支付状态：已完成", text(row, R.id.tv_order_status));
        assertEquals("0.00元", text(row, R.id.tv_money));
        assertEquals("支付状态：充电中", text(row(list, 0), R.id.tv_order_status));
    }

    @Test
    public void finishedOrderOpensItsDetailAndUnfinishedOneReopensItsChargePage() throws Exception {
        login("13900000022");
        String[] done = charge(CONNECTOR);
        stop(done);
        String[] running = charge("320500104");
        MainActivity main = ordersTab();
        RecyclerView list = list(main, 2);
        surface(row(list, 1)).performClick();
        assertEquals(done[0], next(main, OrderDetailActivity.class).getIntent().getStringExtra("ORDER_ID"));

        surface(row(list, 0)).performClick();
        waitFor("the charge page", () -> shadowOf(main).peekNextStartedActivity() != null);
        MainWebActivity web = next(main, MainWebActivity.class);
        ShadowWebView page = shadowOf((WebView) web.findViewById(R.id.wv_content));
        assertTrue(page.getLastLoadedUrl().endsWith("&chargeSeq=" + running[0]));
        String[] shown = http("GET", page.getLastLoadedUrl(), page.getLastAdditionalHttpHeaders(), null);
        assertTrue(shown[1], shown[1].contains("正在充电") && shown[1].contains(running[0]));
    }

    @Test
    public void swipeRevealsDeleteWhichRemovesTheOrder() throws Exception {
        login("13900000023");
        stop(charge(CONNECTOR));
        RecyclerView list = list(ordersTab(), 1);
        View row = row(list, 0);
        swipe(row);
        View delete = row.findViewById(R.id.tv_cancel);
        assertTrue(delete.getWidth() > 0);
        assertEquals(-delete.getWidth(), surface(row).getTranslationX(), 0.5);
        delete.performClick();
        waitFor("the row to go", () -> list.getAdapter().getItemCount() == 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, api("order/list", "{\"pageNum\":1,\"pageSize\":20}", session)
                .getAsJsonObject("data").getAsJsonArray("orders").size());
    }

    @Test
    public void loggedOutOrdersTabAsksToLogIn() throws Exception {
        UserSession.getInstance(RuntimeEnvironment.getApplication()).clearUserInfo();
        MainActivity main = ordersTab();
        View tip = tab(main).findViewById(R.id.loadingTip);
        assertTrue(shown(tip));
        assertEquals("亲，你没有登录，去", text(tip, R.id.tv_tips));
        tip.findViewById(R.id.tv_reload).performClick();
        next(main, LoginActivity.class);
    }

    private static MainActivity ordersTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_third).performClick();
        idle();
        return main;
    }

    private static View tab(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("orderFragment").getView();
    }

    /** The order list once it shows n orders. */
    private static RecyclerView list(MainActivity main, int n) throws Exception {
        RecyclerView list = tab(main).findViewById(R.id.swipe_target);
        waitFor(n + " orders", () -> row(list, n - 1) != null && row(list, n - 1).findViewById(R.id.tv_site_name) != null);
        return list;
    }

    /** The row at position i, laid out as on a 1080 x 1920 screen. */
    private static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(i);
    }

    private static View surface(View row) {
        return ((SwipeLayout) row).getSurfaceView();
    }

    /** A finger drags the row to the left. */
    private static void swipe(View row) {
        long t = SystemClock.uptimeMillis();
        float y = row.getHeight() / 2f;
        float[] xs = {row.getWidth() - 20, row.getWidth() - 120, 100};
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xs[0], y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, xs[1], y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, xs[2], y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, xs[2], y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
