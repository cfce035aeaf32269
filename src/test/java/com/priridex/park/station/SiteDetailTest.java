/*
 * Covers SiteDetailActivity: opening it from a list row, its detail and comment tabs, and
 * favouring and unfavouring with the star, which posts RxBus events. Logged out, the star asks for
 * a login, and the navigation sheet lists only installed map apps. A missing operator id closes
 * the screen with an error. loaded builds the screen from the two ids and waits for it to fill;
 * FavorTest also uses it to favour stations from outside the tab. Two small checks cover SiteBase
 * equality and AnimationHelper listeners.
 */
package com.priridex.park.station;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priridex.common.rx.RxBus;
import com.priridex.park.R;
import com.priridex.park.bean.site.SiteBase;
import com.priridex.park.bean.user.UserInfo;
import com.priridex.park.ui.AnimationHelper;
import com.priridex.park.ui.map.activity.SearchActivity;
import com.priridex.park.ui.map.activity.SiteDetailActivity;
import com.priridex.park.ui.mine.activity.LoginActivity;
import com.priridex.park.widget.dialog.MapNavigationDialog;
import com.priridex.stub.ParkData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SiteDetailTest extends StationTestCase {

    /** The detail as a list row, the map sheet or an order opens it, once it has loaded. */
    static SiteDetailActivity loaded(String stationId, String operatorId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SiteDetailActivity.class)
                .putExtra("STATION_ID", stationId).putExtra("OPERATOR_ID", operatorId);
        SiteDetailActivity detail = Robolectric.buildActivity(SiteDetailActivity.class, intent).setup().get();
        // With a null operator id, nothing is awaited because the screen closes instead. Otherwise
        // the wait lasts until the name view has text.
        waitFor("the station's detail", () -> operatorId == null || text(detail, R.id.tv_site_name).length() > 0);
        return detail;
    }

    @Test
    public void aListRowOpensTheDetailWithItsTwoTabsAndComments() throws Exception {
        SearchActivity search = openSearch(true);
        ((ListView) search.findViewById(R.id.swipe_target)).getChildAt(0).performClick();
        ActivityController<SiteDetailActivity> screen =
                Robolectric.buildActivity(SiteDetailActivity.class, shadowOf(search).getNextStartedActivity()).create();
        SiteDetailActivity detail = screen.get();
        ImageView picture = detail.findViewById(R.id.site_detail_iv);
        ParkData.Station s = DATA.station("3205001");
        waitFor("the station's detail", () -> text(detail, R.id.tv_site_name).equals(s.name));
        // the answer came before the first layout built the two tabs
        screen.start().postCreate(null).resume().visible();
        assertEquals(s.address, text(detail, R.id.tv_site_address));
        assertEquals("460m", text(detail, R.id.tv_distance));
        assertEquals(s.hours, text(detail, R.id.tv_open_time));
        // the server's picture (a failed load shows the default, a BitmapDrawable)
        waitFor("the station's picture", () -> picture.getDrawable() != null && !(picture.getDrawable() instanceof BitmapDrawable));
        // 详情: piles, fees, payment, remarks
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.tv_fast_sum, R.id.tv_fast_pile_free, R.id.tv_slow_sum, R.id.tv_slow_pile_free,
                R.id.tv_charge_fee, R.id.tv_service_fee, R.id.tv_park_fee, R.id.tv_pay_type, R.id.tv_property, R.id.tv_remark}) {
            shown.append(text(detail, id)).append('|');
        }
        // Fast 2 with 1 free and slow 2 with 2 free, the same figures the list row shows as 空 1 /总
        // 2 and 空 2 /总 2. A null or empty remark is shown as 暂无.
        assertEquals("2|1|2|2|0.78元/度|0.60元/度|" + s.parkFee + "|支付宝、微信、银联|" + s.construction + "|"
                + (s.remark == null || s.remark.isEmpty() ? "暂无" : s.remark) + "|", shown.toString());
        // 评论: the station's comments, with the operator's reply where there is one
        ViewGroup tabs = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.fc_sliding_tab)).getChildAt(0);
        assertEquals("评论", ((TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();
        ListView comments = detail.findViewById(R.id.swipe_target);
        // Footer views are subtracted so that only comment rows are counted.
        waitFor("the comments", () -> comments.getCount() - comments.getFooterViewsCount() == 3);
        View first = comments.getAdapter().getView(0, null, comments);
        assertEquals("电动小王", text(first, R.id.tv_username));
        assertEquals("苏城充电：感谢您的支持，欢迎再次光临！", text(first, R.id.tv_reply_content));
        // The second comment has no reply, so its reply view is hidden.
        assertEquals(View.GONE, comments.getAdapter().getView(1, null, comments).findViewById(R.id.tv_reply_content).getVisibility());
    }

    @Test
    public void starFavoursAndUnfavoursForALoggedInUser() throws Exception {
        UserInfo user = loggedIn();
        List<Object> posted = new ArrayList<>();
        // Records every COLLECT_SUCCESS post. Favouring is expected to post 1, and unfavouring 0.
        RxBus.getInstance().observe("COLLECT_SUCCESS").subscribe(posted::add);
        SiteDetailActivity detail = loaded("3205003", "MA1R3K5T3");
        click(detail, R.id.action_collect);
        waitFor("the favour", () -> posted.equals(List.of(1)));
        assertEquals(List.of("3205003"), favourites(user));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        click(detail, R.id.action_collect);
        waitFor("the unfavour", () -> posted.equals(List.of(1, 0)));
        assertEquals(List.of(), favourites(user));
    }

    @Test
    public void loggedOutTheStarAsksForALoginAndNavigationOffersTheInstalledMapApps() throws Exception {
        SiteDetailActivity detail = loaded("3205003", "MA1R3K5T3");
        click(detail, R.id.action_collect);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(detail.getString(R.string.please_go_login), text(prompt.getWindow().getDecorView(), android.R.id.message));
        // The positive button leads to LoginActivity, as the next started activity shows.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Installing a package under this name makes exactly one map app present. The sheet then
        // shows that app's entry and hides the other.
        shadowOf(detail.getPackageManager()).installPackage(amap);
        click(detail, R.id.fb_navigator);
        idle();
        View sheet = detail.getSupportFragmentManager().findFragmentByTag(MapNavigationDialog.TAG).getView();
        assertEquals(View.GONE, view(sheet, R.id.baidu_map_tv).getVisibility());
        assertEquals(View.VISIBLE, view(sheet, R.id.gaode_map_tv).getVisibility());
    }

    @Test
    public void aMissingIdShowsTheErrorAndCloses() throws Exception {
        // No operator id is passed, so loaded does not wait for a name.
        SiteDetailActivity detail = loaded("3205003", null);
        assertTrue(detail.isFinishing());
        assertEquals(detail.getString(R.string.site_detail_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sitesAtOnePlaceAreOneInASet() {
        SiteBase a = new SiteBase(), b = new SiteBase();
        for (SiteBase site : List.of(a, b)) {
            site.setStationLng(120.588);
            site.setStationLat(31.2935);
        }
        // The two sites have equal coordinates and nothing else set, yet the set keeps one, so
        // equality here rests on position.
        assertEquals(1, new HashSet<>(List.of(a, b)).size());
    }

    @Test
    public void aSlideWithoutAListenerCallsNoEarlierOne() {
        View view = new View(RuntimeEnvironment.getApplication());
        final int[] starts = {0};
        AnimationHelper.getInstance().animateView(view, AnimationHelper.VIEW_SLIDE_IN_FROM_BOTTOM, View.VISIBLE, false,
                new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                        starts[0]++;
                    }

                    public void onAnimationEnd(Animation animation) {
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }
                });
        // the navigation sheet slides in so, without a listener
        AnimationHelper.getInstance().animateView(view, AnimationHelper.VIEW_SLIDE_IN_FROM_BOTTOM, View.VISIBLE, false, null);
        // Starting the view's current animation at time 0 is when a start listener would fire. The
        // count staying 0 shows that the listener-less slide does not call the earlier listener.
        view.getAnimation().getTransformation(0, new Transformation());
        assertEquals(0, starts[0]);
    }
}
