package com.priridex.park.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.priridex.common.rx.RxBus;
import com.priridex.park.R;
import com.priridex.park.bean.user.UserInfo;
import com.priridex.park.ui.map.activity.SearchActivity;
import com.priridex.park.ui.map.activity.SiteDetailActivity;
import com.priridex.park.ui.mine.activity.LoginActivity;
import com.priridex.park.widget.dialog.MapNavigationDialog;
import com.priridex.stub.ParkData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class SiteDetailTest extends StationTestCase {

    static SiteDetailActivity open(String stationId, String operatorId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SiteDetailActivity.class)
                .putExtra("STATION_ID", stationId).putExtra("OPERATOR_ID", operatorId);
        return Robolectric.buildActivity(SiteDetailActivity.class, intent).setup().get();
    }

    /** The detail as a list row, the map sheet or an order opens it, once it has loaded. */
    static SiteDetailActivity loaded(String stationId, String operatorId) throws Exception {
        SiteDetailActivity detail = open(stationId, operatorId);
        waitFor("the station's detail", () -> text(detail, R.id.tv_site_name).length() > 0);
        return detail;
    }

    @Test
    public void detailShowsTheStationWithItsTwoTabsAndComments() throws Exception {
        SearchActivity search = openSearch(true);
        ((ListView) search.findViewById(R.id.swipe_target)).getChildAt(0).performClick();
        SiteDetailActivity detail = next(search, SiteDetailActivity.class);
        ImageView picture = detail.findViewById(R.id.site_detail_iv);
        Object placeholder = picture.getDrawable();
        ParkData.Station s = DATA.station("3205001");
        waitFor("the station's detail", () -> text(detail, R.id.tv_site_name).equals(s.name));
        assertEquals(s.address, text(detail, R.id.tv_site_address));
        assertEquals("460m", text(detail, R.id.tv_distance));
        assertEquals(s.hours, text(detail, R.id.tv_open_time));
        waitFor("the station's picture", () -> picture.getDrawable() != placeholder);
        // 详情: piles, fees, payment, remarks
        int[] ids = {R.id.tv_fast_sum, R.id.tv_fast_pile_free, R.id.tv_slow_sum, R.id.tv_slow_pile_free, R.id.tv_charge_fee,
                R.id.tv_service_fee, R.id.tv_park_fee, R.id.tv_pay_type, R.id.tv_property, R.id.tv_remark};
        String[] shown = {"2", "1", "2", "2", "0.78元/度", "0.60元/度", s.parkFee, "支付宝、微信、银联", s.construction,
                s.remark == null || s.remark.isEmpty() ? "暂无" : s.remark};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], text(detail, ids[i]));
        }
        // 评论: the station's comments, with the operator's reply where there is one
        ViewGroup tabs = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.fc_sliding_tab)).getChildAt(0);
        assertEquals("评论", ((android.widget.TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();
        ListView comments = detail.findViewById(R.id.swipe_target);
        waitFor("the comments", () -> comments.getCount() - comments.getFooterViewsCount() == 3);
        View first = comments.getAdapter().getView(0, null, comments);
        assertEquals("电动小王", text(first, R.id.tv_username));
        assertEquals("苏城充电：感谢您的支持，欢迎再次光临！", text(first, R.id.tv_reply_content));
        assertEquals(View.GONE, comments.getAdapter().getView(1, null, comments).findViewById(R.id.tv_reply_content).getVisibility());
    }

    @Test
    public void starFavoursAndUnfavoursForALoggedInUser() throws Exception {
        UserInfo user = loggedIn();
        List<Object> posted = new ArrayList<>();
        RxBus.getInstance().observe("COLLECT_SUCCESS").subscribe(posted::add);
        SiteDetailActivity detail = loaded("3205003", "MA1R3K5T3");
        detail.findViewById(R.id.action_collect).performClick();
        waitFor("the favour", () -> posted.equals(List.of(1)));
        assertEquals(List.of("3205003"), favourites(user));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.action_collect).performClick();
        waitFor("the unfavour", () -> posted.equals(List.of(1, 0)));
        assertEquals(List.of(), favourites(user));
        // a favourite opens with its star on: a tap takes it away
        favour(user, "3205003", 1);
        loaded("3205003", "MA1R3K5T3").findViewById(R.id.action_collect).performClick();
        waitFor("the unfavour", () -> posted.equals(List.of(1, 0, 0)));
    }

    @Test
    public void loggedOutStarAsksForALogin() throws Exception {
        SiteDetailActivity detail = loaded("3205003", "MA1R3K5T3");
        detail.findViewById(R.id.action_collect).performClick();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(detail.getString(R.string.please_go_login), text(prompt.getWindow().getDecorView(), android.R.id.message));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void navigationOffersTheInstalledMapApps() throws Exception {
        SiteDetailActivity detail = loaded("3205003", "MA1R3K5T3");
        detail.findViewById(R.id.fb_navigator).performClick();
        assertEquals(detail.getString(R.string.no_map_app), ShadowToast.getTextOfLatestToast());
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(detail.getPackageManager()).installPackage(amap);
        detail.findViewById(R.id.fb_navigator).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = detail.getSupportFragmentManager().findFragmentByTag(MapNavigationDialog.TAG).getView();
        assertEquals(View.GONE, sheet.findViewById(R.id.baidu_map_tv).getVisibility());
        sheet.findViewById(R.id.gaode_map_tv).performClick();
        Intent route = shadowOf(detail).getNextStartedActivity();
        assertEquals("androidamap", route.getData().getScheme());
        assertTrue(route.getDataString().contains(String.valueOf(DATA.station("3205003").lat)));
    }

    @Test
    public void aMissingIdShowsTheErrorAndCloses() {
        SiteDetailActivity detail = open("3205003", null);
        assertTrue(detail.isFinishing());
        assertEquals(detail.getString(R.string.site_detail_error), ShadowToast.getTextOfLatestToast());
    }
}
