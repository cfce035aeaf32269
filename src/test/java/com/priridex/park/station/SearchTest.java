package com.priridex.park.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.priridex.park.R;
import com.priridex.park.ui.map.activity.SearchActivity;
import com.priridex.park.ui.map.activity.SiteDetailActivity;
import com.priridex.stub.ParkData;
import com.priridex.swipetolayout.SwipeToLoadLayout;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class SearchTest extends StationTestCase {

    /** The drop-down menu's tabs: 排序 at child 0 of its strip, 位置区域 at 2, 筛选 at 4. */
    static TextView tab(SearchActivity search, int child) {
        return (TextView) ((ViewGroup) ((ViewGroup) search.findViewById(R.id.dd_menu)).getChildAt(0)).getChildAt(child);
    }

    /** Scrolls to a row and pulls the list by dy there. */
    static void pull(SearchActivity search, int row, int dy) {
        ListView list = search.findViewById(R.id.swipe_target);
        list.setSelection(row);
        shadowOf(Looper.getMainLooper()).idle();
        drag(search, list, 0, dy);
    }

    @Test
    public void listLoadsPageByPageAndOpensADetail() throws Exception {
        SearchActivity search = openSearch(true);
        ListView list = search.findViewById(R.id.swipe_target);
        SwipeToLoadLayout swipe = search.findViewById(R.id.swipeToLoadLayout);
        View row = list.getAdapter().getView(0, null, list);
        String[] shown = {"苏城充电", "三香路市民中心充电站", "0.78元/度", "空  1  /总  2", "空  2  /总  2", "苏州市姑苏区三香路998号地面停车场", "460m"};
        int[] ids = {R.id.tv_operator, R.id.tv_site_name, R.id.tv_server_fee_fast, R.id.tv_fast_info, R.id.tv_slow_info, R.id.tv_site_position, R.id.tv_distance};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], ((TextView) row.findViewById(ids[i])).getText().toString().trim());
        }
        // pulled up at its end the list loads the next page; the short third page ends it
        pull(search, 9, -300);
        waitFor("the second page", () -> list.getCount() == 20);
        pull(search, 19, -300);
        waitFor("the last page", () -> list.getCount() == 22 && list.getFooterViewsCount() == 1);
        pull(search, 21, -300);
        assertFalse(swipe.d());
        // pulled down at its top it starts again
        pull(search, 0, 300);
        waitFor("the first page again", () -> list.getCount() == 10 && list.getFooterViewsCount() == 0);
        assertTrue(swipe.b());
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(SiteDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3205001", detail.getStringExtra("STATION_ID"));
        assertEquals("MA1NX2C41", detail.getStringExtra("OPERATOR_ID"));
    }

    @Test
    public void menuSortsByPriceAndNarrowsToADistrictOrARadius() throws Exception {
        SearchActivity search = openSearch(true);
        ListView list = search.findViewById(R.id.swipe_target);
        pull(search, 9, -300);
        waitFor("the second page", () -> list.getCount() == 20);

        // a new order starts from the first page: the ten cheapest stations, cheapest first
        tab(search, 0).performClick();
        ListView groups = search.findViewById(R.id.pop_listview_left);
        ListView options = search.findViewById(R.id.pop_listview_right);
        ((ListView) ((ViewGroup) groups.getParent().getParent()).getChildAt(0)).performItemClick(null, 1, 1);
        List<String> cheapest = new ArrayList<>();
        DATA.stations.stream().sorted(Comparator.comparingDouble((ParkData.Station s) -> s.electricityFee + s.serviceFee))
                .limit(10).forEach(s -> cheapest.add(s.name));
        waitFor("the cheapest page", () -> new HashSet<>(names(list)).equals(new HashSet<>(cheapest)));
        assertEquals(cheapest.get(0), names(list).get(0));
        assertEquals("价格由低到高", tab(search, 0).getText().toString());

        // the district group comes from the server after the first load
        tab(search, 2).performClick();
        assertEquals(2, groups.getCount());
        groups.performItemClick(null, 1, 1);
        assertEquals(1 + DATA.areas.size(), options.getCount());
        options.performItemClick(null, 1, 1);
        List<String> gusu = stations(s -> s.areaId.equals("320508"));
        waitFor("the stations of 姑苏区", () -> new HashSet<>(names(list)).equals(new HashSet<>(gusu)));
        assertEquals("姑苏区", tab(search, 2).getText().toString());

        tab(search, 2).performClick();
        groups.performItemClick(null, 0, 0);
        options.performItemClick(null, 1, 1);
        waitFor("the stations within 500 m", () -> names(list).equals(List.of("三香路市民中心充电站")));
    }
}
