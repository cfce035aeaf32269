package com.priridex.park.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.priridex.park.R;
import com.priridex.park.charge.ChargeTestCase;
import com.priridex.park.ui.map.activity.SiteDetailActivity;
import com.priridex.park.ui.order.activity.OrderDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class OrderDetailTest extends ChargeTestCase {

    @Test
    public void detailShowsTheOrderAndItsStationAndCallsTheOperator() throws Exception {
        login("13900000031");
        String[] charge = charge(CONNECTOR);
        stop(charge);
        JsonObject order = api("order/detail", "{\"chargeSeq\":\"" + charge[0] + "\"}", session).getAsJsonObject("data");
        OrderDetailActivity detail = open(charge[0]);
        assertEquals("三香路市民中心充电站", text(detail, R.id.tv_site_name));
        String[][] shown = {
                {"充电电量：" + order.get("elect").getAsString() + "度", text(detail, R.id.tv_charge_count)},
                {"电费：0.78元/度", text(detail, R.id.tv_charge_pre_fee)},
                {"设备类型：直流快充", text(detail, R.id.tv_device_type)},
                {CONNECTOR, text(detail, R.id.tv_device_num)},
                {order.get("chargingFee").getAsString() + "元", text(detail, R.id.tv_charge_fee)},
                {order.get("serviceMoney").getAsString() + "元", text(detail, R.id.tv_service_fee)},
                {order.get("money").getAsString() + "元", text(detail, R.id.tv_order_fee)},
                {"已完成", text(detail, R.id.tv_order_status)},
                {"充电时长：" + order.get("chargingTimeStr").getAsString(), text(detail, R.id.tv_charge_total_time)},
                {"开始：" + order.get("startTime").getAsString(), text(detail, R.id.tv_charge_start)},
                {"结束：" + order.get("endTime").getAsString(), text(detail, R.id.tv_charge_end)},
                {"苏州市姑苏区三香路998号地面停车场", text(detail, R.id.tv_station_address)}};
        for (String[] s : shown) {
            assertEquals(s[0], s[1]);
        }
        assertTrue(shown(detail.findViewById(R.id.bt_comment)));

        detail.findViewById(R.id.ll_order_site_details).performClick();
        Intent site = shadowOf(detail).getNextStartedActivity();
        assertEquals(SiteDetailActivity.class.getName(), site.getComponent().getClassName());
        assertEquals("3205001", site.getStringExtra("STATION_ID"));
        assertEquals(OPERATOR, site.getStringExtra("OPERATOR_ID"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.findViewById(R.id.ll_order_operator_phone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("0512-6555 0101", dial.getData().getSchemeSpecificPart());
    }

    /** Order detail as the orders tab opens it. */
    static OrderDetailActivity open(String chargeSeq) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("ORDER_ID", chargeSeq);
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        waitFor("the order", () -> text(detail, R.id.tv_order_num).equals(chargeSeq));
        return detail;
    }

    private static String text(OrderDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }
}
