package com.priridex.park.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;

import com.priridex.park.R;
import com.priridex.park.ui.map.activity.FilterActivity;
import com.priridex.park.ui.map.activity.OperatorActivity;
import com.priridex.park.ui.map.activity.SearchActivity;
import com.priridex.stub.ParkData;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.Predicate;

public class FilterTest extends StationTestCase {

    static boolean checked(ListView list, int row) {
        return ((CheckBox) list.getAdapter().getView(row, null, list).findViewById(R.id.operator_item_cb)).isChecked();
    }

    static boolean hasType(ParkData.Station s, int type) {
        return s.connectors.stream().anyMatch(c -> c.type == type);
    }

    @Test
    public void filterWithAnOperatorComesBackAndNarrowsTheList() throws Exception {
        SearchActivity search = openSearch(false);
        ListView list = search.findViewById(R.id.swipe_target);
        assertEquals("未定位", column(list, R.id.tv_distance).get(0));
        assertTrue(ShadowToast.showedToast("请求定位权限失败,无法进行位置筛选"));

        SearchTest.tab(search, 4).performClick();
        FilterActivity filter = forResult(search, FilterActivity.class);
        filter.findViewById(R.id.sx_zhiliu_cb).performClick();
        filter.findViewById(R.id.operator_name_rl).performClick();
        OperatorActivity operators = forResult(filter, OperatorActivity.class);
        ListView rows = operators.findViewById(R.id.operator_lv);
        waitFor("the operators", () -> rows.getCount() == DATA.operators.size());
        operators.findViewById(R.id.selected_all_btn).performClick();
        assertTrue(checked(rows, 0) && checked(rows, 4));
        operators.findViewById(R.id.operator_reset_btn).performClick();
        assertTrue(!checked(rows, 0) && !checked(rows, 4));
        shadowOf(Looper.getMainLooper()).idle();
        rows.getChildAt(2).performClick();
        operators.findViewById(R.id.operator_ok_btn).performClick();
        answer(filter, operators);
        assertEquals("已选择", text(filter, R.id.sx_operator));
        filter.findViewById(R.id.sx_ok_btn).performClick();
        answer(search, filter);
        List<String> expected = stations(s -> s.operatorId.equals(DATA.operators.get(2).operatorId) && hasType(s, 1));
        waitFor("the operator's DC stations", () -> names(list).equals(expected));
    }

    @Test
    public void eachFilterChoiceReachesTheServerAndNarrowsTheList() throws Exception {
        SearchActivity search = openSearch(false);
        ListView list = search.findViewById(R.id.swipe_target);
        int[] boxes = {R.id.sx_zhiliu_cb, R.id.sx_jiaoliu_cb, R.id.sx_zhifubao_cb, R.id.sx_wechat_cb, R.id.sx_buscard_cb,
                R.id.sx_zhuanyong_cb, R.id.sx_yinlian_cb, R.id.sx_new_standard_cb, R.id.sx_free_park_cb,
                R.id.sx_open_outside_cb, R.id.sx_have_free_cb};
        List<Predicate<ParkData.Station>> keeps = List.of(s -> hasType(s, 1), s -> hasType(s, 2),
                s -> s.payChannels.contains(1), s -> s.payChannels.contains(2), s -> s.payChannels.contains(3),
                s -> s.payChannels.contains(4), s -> s.payChannels.contains(5), s -> s.newStandard, s -> s.freeParking,
                s -> s.openToPublic, s -> s.connectors.stream().anyMatch(c -> c.status == 1));
        List<String> before = names(list);
        for (int i = 0; i < boxes.length; i++) {
            SearchTest.tab(search, 4).performClick();
            FilterActivity filter = forResult(search, FilterActivity.class);
            if (i > 0) {
                // the screen shows the choice in force; 重置 clears it
                assertTrue(((CheckBox) filter.findViewById(boxes[i - 1])).isChecked());
                filter.findViewById(R.id.sx_reset_btn).performClick();
            }
            filter.findViewById(boxes[i]).performClick();
            filter.findViewById(R.id.sx_ok_btn).performClick();
            answer(search, filter);
            List<String> all = stations(keeps.get(i));
            List<String> expected = all.subList(0, Math.min(10, all.size()));
            assertTrue(all.size() < DATA.stations.size());
            assertNotEquals(before, expected);
            waitFor("the list of filter " + i, () -> names(list).equals(expected));
            before = expected;
        }
    }
}
