/*
 * Robolectric tests of the "My orders" list inside MainActivity. Each test reaches the fragment
 * tagged "orderFragment", either through the orders tab (ordersTab) or through the mine page. It
 * reads rows by measuring and laying out the RecyclerView at 1080 x 1920, and swipes rows open
 * with hand-built touch events. The tests cover how finished and charging orders open, pages of
 * 20, swipe-to-delete including a refused delete, and the login prompts shown when logged out.
 */
package com.priridex.park.order;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.priridex.common.widget.swipe.SwipeLayout;
import com.priridex.park.R;
import com.priridex.park.charge.ChargeTestCase;
import com.priridex.park.ui.main.activity.MainActivity;
import com.priridex.park.ui.mine.activity.LoginActivity;
import com.priridex.park.ui.order.activity.OrderDetailActivity;
import com.priridex.swipetolayout.SwipeToLoadLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

public class OrderListTest extends ChargeTestCase {

    @Test
    public void myOrdersOpenFinishedOnesAndReopenTheChargePageOfUnfinishedOnes() throws Exception {
        login("13900000021");
        // One order is finished and one is left charging on a second connector, so the list holds
        // one of each.
        String[] done = charge(CONNECTOR);
        stop(done);
        String[] running = charge(CONNECTOR2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_fourth).performClick();
        idle();
        main.findViewById(R.id.ll_my_order).performClick();
        RecyclerView list = tab(main).findViewById(R.id.swipe_target);
        // row returns null until position 1 is a laid-out order row, so this waits for the list to
        // load.
        waitFor("the orders", () -> row(list, 1) != null);
        View row = row(list, 1);
        // The regex accepts any date and time and fixes the rest of the finished row's texts.
        assertTrue(String.join("|", text(row, R.id.tv_site_name), text(row, R.id.tv_operator_name),
                text(row, R.id.tv_charge_time), text(row, R.id.tv_charge_count), text(row, R.id.tv_order_status),
                text(row, R.id.tv_money)).matches("三香路市民中心充电站\\|苏城充电\\|充电时间：\\d{4}-\\d\\d-\\d\\d "
                + "\\d\\d:\\d\\d:\\d\\d\\|充电电量：0.00度\\|支付状态：已完成\\|0.00元"));
        // The charging order sits at position 0, above the finished one.
        assertEquals("支付状态：充电中", text(row(list, 0), R.id.tv_order_status));

        // Clicks go to the SwipeLayout's surface view, the part shown while the row is closed.
        surface(row).performClick();
        assertEquals(done[0], next(main, OrderDetailActivity.class).getIntent().getStringExtra("ORDER_ID"));
        surface(row(list, 0)).performClick();
        ShadowWebView page = page(main);
        // An unfinished order opens the charge web page for its own sequence, not the detail
        // screen.
        assertTrue(page.getLastLoadedUrl().endsWith("&chargeSeq=" + running[0]));
        assertTrue(shown(page).contains("正在充电"));
    }

    @Test
    public void ordersComeTwentyToAPage() throws Exception {
        login("13900000022");
        // Twenty-one finished orders, one more than a page.
        for (int i = 0; i < 21; i++) {
            stop(charge(CONNECTOR));
        }
        MainActivity main = ordersTab();
        RecyclerView list = tab(main).findViewById(R.id.swipe_target);
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 20);
        // pulling the list up asks for the next page: 21 orders, then the 没有更多数据 row
        ((SwipeToLoadLayout) tab(main).findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        // 22 = all 21 orders plus the 没有更多数据 row.
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 22);
        // deleted to under ten rows, the list is the first page again, with orders made meanwhile
        for (int left = 20; left > 9; left--) {
            // shown is an effectively final copy of the count, because the lambda cannot capture
            // the changing left.
            int shown = left + 1;
            row(list, 0).findViewById(R.id.tv_cancel).performClick();
            // Each pass removes the top row: left = 20 expects 21 items (20 orders and the
            // footer), and so on down to left = 10, which expects 11.
            waitFor("the order to go", () -> list.getAdapter().getItemCount() == shown);
        }
        stop(charge(CONNECTOR));
        stop(charge(CONNECTOR));
        row(list, 0).findViewById(R.id.tv_cancel).performClick();
        // 11 + 1: the list reloads the server's 11 orders plus the footer; simply removing the row
        // would leave 9 orders and the footer.
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 11 + 1);
    }

    @Test
    public void swipeRevealsDeleteWhichRemovesAFinishedOrderAndKeepsTheListOnARefusal() throws Exception {
        login("13900000023");
        stop(charge(CONNECTOR));
        charge("320500104"); // a connector no other test of the class leaves charging
        MainActivity main = ordersTab();
        RecyclerView list = tab(main).findViewById(R.id.swipe_target);
        waitFor("the orders", () -> row(list, 1) != null);
        swipeDelete(row(list, 0)); // the charging order, which the server refuses to delete
        // The refusal arrives as a Snackbar, found by the design library's snackbar_text id.
        waitFor("the refusal", () -> {
            TextView message = main.findViewById(android.support.design.R.id.snackbar_text);
            return message != null && "充电中的订单不能删除".equals(message.getText().toString());
        });
        // After the refusal the list stays shown, no loading tip covers it, and the second row is
        // still there.
        assertTrue(list.isShown());
        assertFalse(shown(tab(main).findViewById(R.id.loadingTip)));
        assertNotNull(row(list, 1));
        swipeDelete(row(list, 1));
        // Only the charging order is left, at position 0.
        waitFor("the row to go", () -> row(list, 1) == null && row(list, 0) != null);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The server's list agrees: one order remains.
        assertEquals(1, api("order/list", "{\"pageNum\":1,\"pageSize\":20}")
                .getAsJsonObject("data").getAsJsonArray("orders").size());
    }

    @Test
    public void loggedOutOrdersTabAndScanAskToLogIn() {
        // No login here, so the orders tab shows its loading tip with the login prompt.
        MainActivity main = ordersTab();
        View tip = tab(main).findViewById(R.id.loadingTip);
        assertTrue(shown(tip));
        assertEquals("亲，你没有登录，去", text(tip, R.id.tv_tips));
        tip.findViewById(R.id.tv_reload).performClick();
        next(main, LoginActivity.class);
        // iv_middle asks for a login through an AlertDialog; its positive button leads to
        // LoginActivity.
        main.findViewById(R.id.iv_middle).performClick();
        idle();
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("您需要先登录才能使用此功能", text(prompt.getWindow().getDecorView(), android.R.id.message));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        next(main, LoginActivity.class);
    }

    private static MainActivity ordersTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // ll_third is the tab that shows the order fragment; idle() lets the tab switch's queued
        // main-looper work run.
        main.findViewById(R.id.ll_third).performClick();
        idle();
        return main;
    }

    private static View tab(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("orderFragment").getView();
    }

    /** The row at position i, laid out as on a 1080 x 1920 screen. */
    private static View row(RecyclerView list, int i) {
        // Measuring and laying out on every call makes the layout manager bind rows for the
        // adapter's current items before one is looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getLayoutManager().findViewByPosition(i);
        // A missing position and a view that is not a SwipeLayout both give null, so callers test
        // for an order row with one null check.
        return row instanceof SwipeLayout ? row : null;
    }

    /** Swipes the row left and taps the 删除 it reveals. */
    private static void swipeDelete(View row) {
        long t = 0;
        // A drag from x = 1000 to x = 100 (900 px leftwards) at mid-height, with event times 10,
        // 20, 30 and 40 ms.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 1000}, {MotionEvent.ACTION_MOVE, 900},
                {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            row.dispatchTouchEvent(MotionEvent.obtain(0, t += 10, e[0], e[1], row.getHeight() / 2f, 0));
        }
        // Advancing the main looper 500 ms lets the row settle open before it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View delete = row.findViewById(R.id.tv_cancel);
        // Fully open means the surface is shifted left by exactly the delete button's width,
        // within half a pixel.
        assertEquals(-delete.getWidth(), surface(row).getTranslationX(), 0.5);
        delete.performClick();
    }

    private static View surface(View row) {
        return ((SwipeLayout) row).getSurfaceView();
    }
}
