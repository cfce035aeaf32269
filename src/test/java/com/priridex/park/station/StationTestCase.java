/*
 * Helpers for station screen tests under Robolectric. startMain opens the main screen in one of
 * two ways: with a last-known GPS position, or with its last permission request answered as
 * denied. It then checks that the map state agrees. loggedIn creates numbered users on the server,
 * adds their favourites there and then saves the user into the app's session; favourites reads
 * them back so tests can compare them with the screens. The view helpers find, read and click
 * views in an activity or a view, drag sends a touch gesture, and idle runs queued main-looper
 * work so tests see its result.
 */
package com.priridex.park.station;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.priridex.park.AppTestCase;
import com.priridex.park.R;
import com.priridex.park.app.session.MapState;
import com.priridex.park.app.session.UserSession;
import com.priridex.park.bean.user.UserInfo;
import com.priridex.park.ui.main.activity.MainActivity;
import com.priridex.park.ui.map.activity.SearchActivity;
import com.priridex.stub.ParkData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** The main screen as a user finds it, logged-in users, and reading and touching the screens. */
public abstract class StationTestCase extends AppTestCase {
    static final ParkData DATA = ParkData.load();
    /**
     * Static and never reset, so every loggedIn call in the same JVM gets a new phone number.
     */
    private static int users;

    /** The main screen; a located device (the host granted the location) knows its position, else the user refuses it. */
    static MainActivity startMain(boolean located) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        if (located) {
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(31.3);
            here.setLongitude(120.59);
            // Set before the activity is built, so the screen finds an enabled provider with a
            // position when it starts.
            shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (!located) {
            // The test answers the screen's last permission request itself, with -1
            // (PackageManager.PERMISSION_DENIED) for each permission it asked.
            ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
            int[] answers = new int[asked.requestedPermissions.length];
            Arrays.fill(answers, -1);
            main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);
        }
        // Lets the startup work and the permission answer finish before the location state is
        // checked.
        idle();
        assertEquals(located, MapState.getInstance().hasLocation());
        return main;
    }

    /** The search screen from the map tab's search entry, with its first page. */
    static SearchActivity openSearch(boolean located) throws Exception {
        MainActivity main = startMain(located);
        click(main, R.id.ll_search);
        SearchActivity search = next(main, SearchActivity.class);
        ListView list = search.findViewById(R.id.swipe_target);
        waitFor("the first page", () -> list.getCount() == 10);
        return search;
    }

    static void favour(UserInfo user, String stationId) throws Exception {
        call("site/collect", "{\"stationId\":\"" + stationId + "\",\"operationType\":\"1\"}", user.getSessionId());
    }

    /** A new user logged in on the server and in the app, with these favourites (the last one newest). */
    static UserInfo loggedIn(String... favourites) throws Exception {
        // Numbers are "1390000" plus the counter in four digits: the third user gets 13900000003.
        UserInfo user = serverLogin("1390000" + String.format("%04d", ++users));
        // Sent in argument order, which is what makes the last argument the newest favourite.
        for (String id : favourites) {
            favour(user, id);
        }
        // Saved after the server calls, so the app's session holds a user whose favourites already
        // exist.
        UserSession.getInstance(RuntimeEnvironment.getApplication()).saveUserInfo(user);
        return user;
    }

    /** The user's favourites on the server, newest first. */
    static List<String> favourites(UserInfo user) throws Exception {
        List<String> ids = new ArrayList<>();
        call("site/favorList", "{\"pageSize\":100}", user.getSessionId()).getAsJsonObject("data").getAsJsonArray("stations")
                .forEach(s -> ids.add(s.getAsJsonObject().get("stationId").getAsString()));
        return ids;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Object screen, int id) {
        view(screen, id).performClick();
    }

    static View view(Object screen, int id) {
        // A View is searched itself; any other screen must be an Activity, searched from its
        // window's decor view.
        return (screen instanceof View ? (View) screen : ((Activity) screen).getWindow().getDecorView()).findViewById(id);
    }

    static String text(Object screen, int id) {
        // Trimmed so padding spaces in the text do not affect comparisons.
        return ((TextView) view(screen, id)).getText().toString().trim();
    }

    /** The station names in a list (footers left out). */
    static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
            // Rows are built through the adapter without a recycled view, so rows off the screen
            // are included.
            out.add(text(list.getAdapter().getView(i, null, list), R.id.tv_site_name));
        }
        return out;
    }

    /** The names of the stations kept, in the data's order. */
    static List<String> stations(Predicate<ParkData.Station> keep) {
        return DATA.stations.stream().filter(keep).map(s -> s.name).collect(Collectors.toList());
    }

    /** A finger dragged over a view by dx, dy pixels. */
    static void drag(Activity screen, View over, float dx, float dy) {
        int[] at = new int[2];
        over.getLocationInWindow(at);
        // The centre of the view in window coordinates: a view at (0, 200) sized 400 by 100 starts
        // at (200, 250).
        float x = at[0] + over.getWidth() / 2f;
        float y = at[1] + over.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            // Twelve events: DOWN at i 0, MOVE for 1 to 10, UP at 11; f stops at 1, so UP lands
            // where the last MOVE did, at the start plus (dx, dy).
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float f = Math.min(i, 10) / 10f;
            // Times step 10 ms from the down time t; events go to the activity, so the window
            // decides which view receives them.
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, x + dx * f, y + dy * f, 0));
        }
        idle();
    }
}
