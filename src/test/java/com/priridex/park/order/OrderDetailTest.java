/*
 * Robolectric tests of the order detail screen, checked against the server's own answers. Each
 * test logs in, runs a charge through charge and stop, and opens the detail screen for that
 * charge's sequence with open(). The first test compares the shown fields with the order/detail
 * response and follows the station and phone links. The second submits an evaluation, reads it
 * back from the station's comments, and checks that the comment button stays hidden after the
 * screen is opened again.
 */
package com.priridex.park.order;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.priridex.common.widget.CommonToolBar;
import com.priridex.park.R;
import com.priridex.park.charge.ChargeTestCase;
import com.priridex.park.ui.map.activity.SiteDetailActivity;
import com.priridex.park.ui.order.activity.EvaluateOrderActivity;
import com.priridex.park.ui.order.activity.OrderDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class OrderDetailTest extends ChargeTestCase {

    @Test
    public void detailShowsTheOrderOpensItsStationAndCallsTheOperator() throws Exception {
        login("13900000031");
        String[] charge = charge(CONNECTOR);
        stop(charge);
        // Expected values come from the server's order/detail answer for this same charge rather
        // than from fixed numbers, so the check holds whatever energy and fees the charge
        // produced.
        JsonObject o = api("order/detail", "{\"chargeSeq\":\"" + charge[0] + "\"}").getAsJsonObject("data");
        OrderDetailActivity detail = open(charge[0]);
        View v = detail.getWindow().getDecorView();
        // keys, ids and shown are parallel arrays: entry i names the JSON field, the TextView and
        // the format it is shown in, e.g. i = 0 expects "充电电量：<elect>度" in tv_charge_count.
        String[] keys = {"elect", "chargingFee", "serviceMoney", "money", "chargingTimeStr", "startTime", "endTime"};
        int[] ids = {R.id.tv_charge_count, R.id.tv_charge_fee, R.id.tv_service_fee, R.id.tv_order_fee,
                R.id.tv_charge_total_time, R.id.tv_charge_start, R.id.tv_charge_end};
        String[] shown = {"充电电量：%s度", "%s元", "%s元", "%s元", "充电时长：%s", "开始：%s", "结束：%s"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(String.format(shown[i], o.get(keys[i]).getAsString()), text(v, ids[i]));
        }
        // Joining the six station and device texts with "|" checks them in one assertion, and a
        // failure prints all of them together.
        assertEquals("三香路市民中心充电站|电费：0.78元/度|设备类型：直流快充|" + CONNECTOR + "|已完成|苏州市姑苏区三香路998号地面停车场",
                String.join("|", text(v, R.id.tv_site_name), text(v, R.id.tv_charge_pre_fee), text(v, R.id.tv_device_type),
                        text(v, R.id.tv_device_num), text(v, R.id.tv_order_status), text(v, R.id.tv_station_address)));
        // The comment button shows because this fresh order has no evaluation yet.
        assertTrue(shown(detail.findViewById(R.id.bt_comment)));

        detail.findViewById(R.id.ll_order_site_details).performClick();
        // getNextStartedActivity takes the intent the row click started; its two extras name the
        // station to open.
        Intent site = shadowOf(detail).getNextStartedActivity();
        assertEquals(SiteDetailActivity.class.getName(), site.getComponent().getClassName());
        assertEquals("3205001", site.getStringExtra("STATION_ID"));
        assertEquals(OPERATOR, site.getStringExtra("OPERATOR_ID"));

        detail.findViewById(R.id.ll_order_operator_phone).performClick();
        // The phone click's intent is read only after idle(), unlike the station click above.
        idle();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // getSchemeSpecificPart drops the "tel:" scheme, leaving the number with its space as the
        // operator gives it.
        assertEquals("0512-6555 0101", dial.getData().getSchemeSpecificPart());
    }

    /** Order detail as a finished order's row opens it. */
    static OrderDetailActivity open(String chargeSeq) throws Exception {
        // The sequence goes in under ORDER_ID, the same extra the orders list sends (OrderListTest
        // checks it).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("ORDER_ID", chargeSeq);
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // Returns only once tv_order_num shows the sequence, i.e. once the detail request has
        // answered and filled the views, so callers can read the fields at once.
        waitFor("the order", () -> text(detail.getWindow().getDecorView(), R.id.tv_order_num).equals(chargeSeq));
        return detail;
    }

    @Test
    public void evaluationCommentsOnTheStationAndHidesTheButton() throws Exception {
        login("13900000041");
        String[] charge = charge(CONNECTOR);
        stop(charge);
        OrderDetailActivity detail = open(charge[0]);
        View button = detail.findViewById(R.id.bt_comment);
        button.performClick();
        // The button must start EvaluateOrderActivity; the rest of the test works on that screen.
        EvaluateOrderActivity evaluate = next(detail, EvaluateOrderActivity.class);
        EditText text = evaluate.findViewById(R.id.et_content);
        CommonToolBar bar = evaluate.findViewById(R.id.common_toolbar);

        // performIdentifierAction fires the toolbar's submit item as a menu tap would; with no
        // text, the field shows content_can_not_empty and the screen stays open.
        bar.getMenu().performIdentifierAction(R.id.submit, 0);
        assertEquals(evaluate.getString(R.string.content_can_not_empty), String.valueOf(text.getError()));
        assertFalse(evaluate.isFinishing());

        text.setText("快充很稳，车位好找");
        bar.getMenu().performIdentifierAction(R.id.submit, 0);
        // The evaluate screen finishes only once the evaluation is accepted, so waitFor polls
        // isFinishing.
        waitFor("the evaluation", evaluate::isFinishing);
        assertEquals(evaluate.getString(R.string.evaluate_success), ShadowToast.getTextOfLatestToast());
        // The detail screen opened before is updated too: the same button view is now hidden.
        assertFalse(shown(button));
        // The new comment must be the first entry of the station's first page of 20 comments.
        assertEquals("快充很稳，车位好找", api("site/comments", "{\"pageNum\":1,\"pageSize\":20,\"stationId\":\"3205001\"}")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("content").getAsString());
        // opened again, the order has its comment
        assertFalse(shown(open(charge[0]).findViewById(R.id.bt_comment)));
    }
}
