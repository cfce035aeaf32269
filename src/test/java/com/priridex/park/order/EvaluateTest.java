package com.priridex.park.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.priridex.common.widget.CommonToolBar;
import com.priridex.park.R;
import com.priridex.park.charge.ChargeTestCase;
import com.priridex.park.ui.order.activity.EvaluateOrderActivity;
import com.priridex.park.ui.order.activity.OrderDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class EvaluateTest extends ChargeTestCase {

    @Test
    public void evaluationCommentsOnTheStationAndHidesTheButton() throws Exception {
        login("13900000041");
        String[] charge = charge(CONNECTOR);
        stop(charge);
        OrderDetailActivity detail = OrderDetailTest.open(charge[0]);
        View button = detail.findViewById(R.id.bt_comment);
        button.performClick();
        EvaluateOrderActivity evaluate = next(detail, EvaluateOrderActivity.class);
        EditText text = evaluate.findViewById(R.id.et_content);
        CommonToolBar bar = evaluate.findViewById(R.id.common_toolbar);

        bar.getMenu().performIdentifierAction(R.id.submit, 0);
        assertEquals(evaluate.getString(R.string.content_can_not_empty), String.valueOf(text.getError()));
        assertFalse(evaluate.isFinishing());

        text.setText("快充很稳，车位好找");
        bar.getMenu().performIdentifierAction(R.id.submit, 0);
        waitFor("the evaluation", evaluate::isFinishing);
        assertEquals(evaluate.getString(R.string.evaluate_success), ShadowToast.getTextOfLatestToast());
        assertFalse(shown(button));
        assertEquals("快充很稳，车位好找", api("site/comments", "{\"pageNum\":1,\"pageSize\":20,\"stationId\":\"3205001\"}", "")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("content").getAsString());
        // opened again, the order has its comment
        assertFalse(shown(OrderDetailTest.open(charge[0]).findViewById(R.id.bt_comment)));
        assertTrue(shown(detail.findViewById(R.id.tv_order_num)));
    }
}
