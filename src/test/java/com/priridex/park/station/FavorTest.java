/*
 * Tests the favourites tab in MainActivity through the StationTestCase helpers. Covers logging in
 * from the tab, paging 15 favourites at a time, opening a station, swiping a row to unfavour it,
 * and reloading after favours made in SiteDetailActivity. Each test first sets the favoured
 * station ids for a user and then starts MainActivity. It then polls with waitFor until the rows
 * laid out on screen match the expected names.
 */
package com.priridex.park.station;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.priridex.common.widget.swipe.SwipeLayout;
import com.priridex.park.R;
import com.priridex.park.bean.user.UserInfo;
import com.priridex.park.ui.main.activity.MainActivity;
import com.priridex.park.ui.map.activity.SiteDetailActivity;
import com.priridex.park.ui.mine.activity.LoginActivity;
import com.priridex.swipetolayout.SwipeToLoadLayout;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

public class FavorTest extends StationTestCase {

    /**
     * Looks the fragment up by its tag on every call. If no fragment with that tag has been added,
     * findFragmentByTag returns null and getView throws a NullPointerException.
     */
    static View favourites(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("favorFragment").getView();
    }

    /** The station names of the rows on screen. */
    static List<String> rows(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children without the name view, such as a footer, are skipped. Only rows currently
            // laid out are seen, not every adapter item.
            if (view(list.getChildAt(i), R.id.tv_site_name) != null) {
                names.add(text(list.getChildAt(i), R.id.tv_site_name));
            }
        }
        return names;
    }

    @Test
    public void loggedOutItAsksForALoginThenListsTheFavouritesAndFollowsAFavourElsewhere() throws Exception {
        String mobile = "13911112222";
        // The station is favoured for this user before the app starts, so the tab can list it once
        // the login completes.
        favour(serverLogin(mobile), "3205005");
        MainActivity main = startMain(false);
        click(main, R.id.ll_fourth);
        idle();
        click(main, R.id.ll_my_collection);
        idle();
        View tab = favourites(main);
        assertEquals("亲，你没有登录，去", text(tab, R.id.tv_tips));
        click(tab, R.id.tv_reload);
        LoginActivity login = next(main, LoginActivity.class);
        ((EditText) login.findViewById(R.id.cet_phone_number)).setText(mobile);
        String before = smsCode(mobile);
        click(login, R.id.bt_verify);
        // Comparing against the code read before the tap ends the wait only when a new code has
        // been issued, never on a stale one.
        waitFor("the SMS code", () -> !smsCode(mobile).equals(before));
        ((EditText) login.findViewById(R.id.cet_verify_code)).setText(smsCode(mobile));
        click(login, R.id.cb_agree);
        click(login, R.id.bt_login);
        RecyclerView list = tab.findViewById(R.id.swipe_target);
        waitFor("the favourites", () -> rows(list).equals(List.of("胥门古城墙充电站")));
        // A favour made on a separately built detail screen must reach the tab that is already
        // open, where the new station is listed first.
        SiteDetailTest.loaded("3205003", "MA1R3K5T3").findViewById(R.id.action_collect).performClick();
        waitFor("the list with the new favourite", () -> rows(list).equals(List.of("友新路快充站", "胥门古城墙充电站")));
    }

    @Test
    public void theLastFavouriteRemovedInTheDetailLeavesTheEmptyTab() throws Exception {
        loggedIn("3205005");
        MainActivity main = startMain(false);
        click(main, R.id.ll_second);
        RecyclerView list = favourites(main).findViewById(R.id.swipe_target);
        waitFor("the favourite", () -> rows(list).equals(List.of("胥门古城墙充电站")));
        SiteDetailTest.loaded("3205005", "MA1S9D6U4").findViewById(R.id.action_collect).performClick();
        // Both the item count and the tip text are checked, because an empty adapter alone does
        // not show which tip the tab put up.
        waitFor("the empty tab", () -> list.getAdapter().getItemCount() == 0 && "亲，你还没有收藏哦~".equals(text(favourites(main), R.id.tv_tips)));
    }

    @Test
    public void favouritesComePageByPageOpenTheirStationAndSwipeToUnfavour() throws Exception {
        // The range end is exclusive, so the user favours the sixteen ids 3205001 to 3205016. That
        // is one more than a page: 15 on the first page and 1 on the second.
        UserInfo user = loggedIn(IntStream.range(3205001, 3205017).mapToObj(String::valueOf).toArray(String[]::new));
        MainActivity main = startMain(false);
        click(main, R.id.ll_second);
        RecyclerView list = favourites(main).findViewById(R.id.swipe_target);
        // The count can reach 15 before any row is laid out, so the wait also needs a visible row.
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 15 && !rows(list).isEmpty());
        SwipeLayout row = (SwipeLayout) list.getChildAt(0);
        assertEquals(DATA.station("3205016").name, text(row, R.id.tv_site_name));
        assertEquals("直流：空闲1/总数2", text(row, R.id.tv_site_direct));
        assertEquals("交流：空闲2/总数2", text(row, R.id.tv_site_alter));
        assertEquals("未定位", text(row, R.id.tv_distance));
        // pulled up at its end: the second, short page and the end-of-list footer
        list.scrollToPosition(14);
        idle();
        drag(main, list, 0, -300);
        // 16 favourites plus one footer item: 15 + 1 + 1 = 17.
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 16 + 1);
        list.scrollToPosition(0);
        idle();
        row = (SwipeLayout) list.getChildAt(0);
        row.getSurfaceView().performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(SiteDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3205016", detail.getStringExtra("STATION_ID"));
        // swiped left the row shows 取消收藏, which unfavours the station on the server and takes the row away
        drag(main, row, -250, 0);
        // Runs 500 ms of main-looper time so the swipe can settle before its offset is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View action = row.findViewById(R.id.ll_right_wrapper);
        // Fully open means the surface is shifted left by exactly the width of the action area.
        assertEquals(-action.getWidth(), (int) row.getSurfaceView().getTranslationX());
        action.performClick();
        // One row gone from 17 items leaves 16: 15 stations plus the footer.
        waitFor("the row to go", () -> list.getAdapter().getItemCount() == 15 + 1);
        assertFalse(rows(list).contains(DATA.station("3205016").name));
        // The server's list lost 3205016 too, not just the screen.
        assertEquals(15, favourites(user).size());
        assertFalse(favourites(user).contains("3205016"));
        // a favour made in the detail reloads the first page, not the page paged to
        SiteDetailTest.loaded("3205017", "MA1T2F7V5").findViewById(R.id.action_collect).performClick();
        waitFor("the first page again", () -> list.getAdapter().getItemCount() == 15
                && rows(list).indexOf(DATA.station("3205017").name) == 0);
        // paged on and unfavoured to under seven rows, the list is the first page again, with a favour made meanwhile
        ((SwipeToLoadLayout) view(favourites(main), R.id.swipeToLoadLayout)).setLoadingMore(true);
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 16 + 1);
        // Each pass removes the top row. left is the number of stations after the removal and
        // shown adds the footer, so left 15 waits for 16 items. Nine passes take the list from 16
        // stations down to 7.
        for (int left = 15; left > 6; left--) {
            int shown = left + 1;
            list.getChildAt(0).findViewById(R.id.ll_right_wrapper).performClick();
            waitFor("the row to go", () -> list.getAdapter().getItemCount() == shown);
        }
        // Favoured for the user only, so the screen can show it only after a reload.
        favour(user, "3205016");
        // This tenth removal leaves six stations, under seven. The wait then expects the first
        // page again, headed by 3205016.
        list.getChildAt(0).findViewById(R.id.ll_right_wrapper).performClick();
        waitFor("the first page", () -> rows(list).indexOf(DATA.station("3205016").name) == 0);
    }
}
