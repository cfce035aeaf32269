/*
 * Checks the station list against the data in DATA, comparing what is shown with stations picked
 * from that data: row texts, paging by pulling, sorting by price, narrowing by district or radius,
 * and each filter checkbox. Screens started for a result are built from the intent that was asked
 * for. They are answered with the finishing screen's result. Both intents go through a Parcel, so
 * only extras that survive marshalling reach the other side.
 */
package com.priridex.park.station;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.priridex.park.R;
import com.priridex.park.ui.map.activity.FilterActivity;
import com.priridex.park.ui.map.activity.OperatorActivity;
import com.priridex.park.ui.map.activity.SearchActivity;
import com.priridex.stub.ParkData;
import com.priridex.swipetolayout.SwipeToLoadLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.function.Predicate;

/** The station list (SearchActivity) with its sort, location and filter tabs, FilterActivity and OperatorActivity. */
public class SearchTest extends StationTestCase {

    /** The drop-down menu's tabs: 排序 at child 0 of its strip, 位置区域 at 2, 筛选 at 4. */
    static void tab(SearchActivity search, int child) {
        ((ViewGroup) ((ViewGroup) view(search, R.id.dd_menu)).getChildAt(0)).getChildAt(child).performClick();
    }

    /** Scrolls to a row and pulls the list there. */
    static void pull(SearchActivity search, int row, int dy) {
        ListView list = search.findViewById(R.id.swipe_target);
        // setSelection brings the row into view, and the idle lets layout run before the drag. A
        // negative dy pulls up to load more; a positive dy pulls down to start again.
        list.setSelection(row);
        idle();
        drag(search, list, 0, dy);
    }

    /** Starts the screen `from` asked a result of; intents go through a parcel as on Android. */
    static <T extends Activity> T forResult(Activity from, Class<T> type) {
        // peek leaves the request queued, so answer can later consume it with
        // getNextStartedActivityForResult.
        Intent asked = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(type.getName(), asked.getComponent().getClassName());
        return Robolectric.buildActivity(type, parcelled(asked)).setup().get();
    }

    /** Hands the result the closed screen `to` set back to `from`. */
    static void answer(Activity from, Activity to) {
        assertTrue(to.isFinishing());
        // Delivers the consumed request to onActivityResult, together with the closed screen's
        // result code and its parcelled result intent.
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
                shadowOf(to).getResultCode(), parcelled(shadowOf(to).getResultIntent()));
    }

    static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds the parcel so createFromParcel reads from the start rather than from after the
        // written data.
        parcel.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(parcel);
    }

    static boolean checked(ListView list, int row) {
        // A null convertView makes the adapter build a fresh row, so the check state comes from
        // the adapter's data, not from a row laid out on screen.
        return ((CheckBox) list.getAdapter().getView(row, null, list).findViewById(R.id.operator_item_cb)).isChecked();
    }

    static boolean hasType(ParkData.Station s, int type) {
        // Type 1 is the connector type the operator test pairs with its DC expectation; type 2
        // goes with the second filter box.
        return s.connectors.stream().anyMatch(c -> c.type == type);
    }

    @Test
    public void listShowsItsRowsAndLoadsPageByPage() throws Exception {
        SearchActivity search = openSearch(true);
        ListView list = search.findViewById(R.id.swipe_target);
        SwipeToLoadLayout swipe = search.findViewById(R.id.swipeToLoadLayout);
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.tv_operator, R.id.tv_site_name, R.id.tv_server_fee_fast, R.id.tv_fast_info,
                R.id.tv_slow_info, R.id.tv_site_position, R.id.tv_distance}) {
            shown.append(text(list.getAdapter().getView(0, null, list), id)).append('|');
        }
        assertEquals("苏城充电|三香路市民中心充电站|0.78元/度|空  1  /总  2|空  2  /总  2|苏州市姑苏区三香路998号地面停车场|460m|", shown.toString());
        // pulled up at its end the list loads the next page; the short third page ends it
        pull(search, 9, -300);
        // Pages hold ten rows. The list grows from ten to twenty, then to 22 with a footer once
        // the two-row third page ends it.
        waitFor("the second page", () -> list.getCount() == 20);
        pull(search, 19, -300);
        waitFor("the last page", () -> list.getCount() == 22 && list.getFooterViewsCount() == 1);
        pull(search, 21, -300);
        // Past the last page, a further pull starts no load.
        assertFalse(swipe.isLoadingMore());
        // pulled down at its top it starts again
        pull(search, 0, 300);
        // Starting again drops back to one page of ten, removes the end footer and turns load-more
        // back on.
        waitFor("the first page again", () -> list.getCount() == 10 && list.getFooterViewsCount() == 0);
        assertTrue(swipe.isLoadMoreEnabled());
    }

    @Test
    public void menuSortsByPriceAndNarrowsToADistrictOrARadius() throws Exception {
        SearchActivity search = openSearch(true);
        ListView list = search.findViewById(R.id.swipe_target);
        pull(search, 9, -300);
        waitFor("the second page", () -> list.getCount() == 20);
        // a new order starts from the first page: the ten cheapest stations, cheapest first
        tab(search, 0);
        ListView groups = search.findViewById(R.id.pop_listview_left);
        ListView options = search.findViewById(R.id.pop_listview_right);
        ((ListView) ((ViewGroup) groups.getParent().getParent()).getChildAt(0)).performItemClick(null, 1, 1);
        List<String> cheapest = new ArrayList<>();
        // The expected page: stations by ascending electricity plus service fee, first ten.
        DATA.stations.stream().sorted(Comparator.comparingDouble((ParkData.Station s) -> s.electricityFee + s.serviceFee))
                .limit(10).forEach(s -> cheapest.add(s.name));
        // Compared as sets because equal prices may come in either order. Only the first name's
        // position is then asserted.
        waitFor("the cheapest page", () -> new HashSet<>(names(list)).equals(new HashSet<>(cheapest)));
        assertEquals(cheapest.get(0), names(list).get(0));
        // the district group comes from the server after the first load
        tab(search, 2);
        assertEquals(2, groups.getCount());
        groups.performItemClick(null, 1, 1);
        // One extra option sits ahead of the districts, so position 1 is the first district. Its
        // stations are expected to be those of area 320508.
        assertEquals(1 + DATA.areas.size(), options.getCount());
        options.performItemClick(null, 1, 1);
        // the chosen row's check mark does not stay on a row recycled into the first row
        View marked = options.getAdapter().getView(1, null, options);
        assertNull(((TextView) options.getAdapter().getView(0, marked, options).findViewById(R.id.right_item_name)).getCompoundDrawables()[2]);
        List<String> gusu = stations(s -> s.areaId.equals("320508"));
        waitFor("the stations of 姑苏区", () -> new HashSet<>(names(list)).equals(new HashSet<>(gusu)));
        tab(search, 2);
        groups.performItemClick(null, 0, 0);
        options.performItemClick(null, 1, 1);
        // Group 0, option 1 is the radius choice within which exactly one station lies.
        waitFor("the stations within 500 m", () -> names(list).equals(List.of("三香路市民中心充电站")));
    }

    @Test
    public void filterWithAnOperatorComesBackAndNarrowsTheList() throws Exception {
        SearchActivity search = openSearch(false);
        ListView list = search.findViewById(R.id.swipe_target);
        // Opened with openSearch(false), the first row shows 未定位 instead of a distance, and a
        // location toast has been shown.
        assertEquals("未定位", text(list.getAdapter().getView(0, null, list), R.id.tv_distance));
        assertTrue(ShadowToast.showedToast("请求定位权限失败,无法进行位置筛选"));
        tab(search, 4);
        FilterActivity filter = forResult(search, FilterActivity.class);
        click(filter, R.id.sx_zhiliu_cb);
        click(filter, R.id.operator_name_rl);
        OperatorActivity operators = forResult(filter, OperatorActivity.class);
        ListView rows = operators.findViewById(R.id.operator_lv);
        waitFor("the operators", () -> rows.getCount() == DATA.operators.size());
        click(operators, R.id.selected_all_btn);
        // Rows 0 and 4 are sampled to check that select-all ticks rows and reset clears them.
        assertTrue(checked(rows, 0) && checked(rows, 4));
        click(operators, R.id.operator_reset_btn);
        assertTrue(!checked(rows, 0) && !checked(rows, 4));
        idle();
        // The idle lays the rows out so getChildAt(2) exists. Clicking it picks the operator that
        // DATA.operators.get(2) names below.
        rows.getChildAt(2).performClick();
        click(operators, R.id.operator_ok_btn);
        answer(filter, operators);
        assertEquals("已选择", text(filter, R.id.sx_operator));
        click(filter, R.id.sx_ok_btn);
        answer(search, filter);
        // The chosen operator's stations that have a type-1 connector, in DATA order.
        List<String> expected = stations(s -> s.operatorId.equals(DATA.operators.get(2).operatorId) && hasType(s, 1));
        waitFor("the operator's DC stations", () -> names(list).equals(expected));
    }

    @Test
    public void eachFilterChoiceReachesTheServerAndNarrowsTheList() throws Exception {
        SearchActivity search = openSearch(false);
        ListView list = search.findViewById(R.id.swipe_target);
        // boxes and keeps line up by index: the predicate at each index gives the stations its box
        // should leave.
        int[] boxes = {R.id.sx_zhiliu_cb, R.id.sx_jiaoliu_cb, R.id.sx_zhifubao_cb, R.id.sx_wechat_cb, R.id.sx_buscard_cb,
                R.id.sx_zhuanyong_cb, R.id.sx_yinlian_cb, R.id.sx_new_standard_cb, R.id.sx_free_park_cb,
                R.id.sx_open_outside_cb, R.id.sx_have_free_cb};
        List<Predicate<ParkData.Station>> keeps = new ArrayList<>();
        keeps.add(s -> hasType(s, 1));
        keeps.add(s -> hasType(s, 2));
        // Pay channels 1 to 5 belong to the five payment boxes, in the order they appear in boxes.
        for (int pay = 1; pay <= 5; pay++) {
            int channel = pay;
            keeps.add(s -> s.payChannels.contains(channel));
        }
        keeps.add(s -> s.newStandard);
        keeps.add(s -> s.freeParking);
        keeps.add(s -> s.openToPublic);
        keeps.add(s -> s.connectors.stream().anyMatch(c -> c.status == 1));
        List<String> before = names(list);
        for (int i = 0; i < boxes.length; i++) {
            tab(search, 4);
            FilterActivity filter = forResult(search, FilterActivity.class);
            // From the second round on, the previous box must still be ticked when the screen
            // reopens. Resetting it means only one filter applies in each round.
            if (i > 0) {
                // the screen shows the choice in force; 重置 clears it
                assertTrue(((CheckBox) view(filter, boxes[i - 1])).isChecked());
                click(filter, R.id.sx_reset_btn);
            }
            click(filter, boxes[i]);
            click(filter, R.id.sx_ok_btn);
            answer(search, filter);
            List<String> all = stations(keeps.get(i));
            // Only the first page, at most ten stations, is expected on screen.
            List<String> expected = all.subList(0, Math.min(10, all.size()));
            // Each filter must leave out at least one station and change the page; otherwise a
            // filter that did nothing would still pass.
            assertTrue(all.size() < DATA.stations.size());
            assertNotEquals(before, expected);
            waitFor("the list of filter " + i, () -> names(list).equals(expected));
            before = expected;
        }
    }
}
