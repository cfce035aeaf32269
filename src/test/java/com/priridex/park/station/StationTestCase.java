package com.priridex.park.station;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.priridex.park.AppTestCase;
import com.priridex.park.R;
import com.priridex.park.app.session.MapState;
import com.priridex.park.app.session.UserSession;
import com.priridex.park.bean.user.UserInfo;
import com.priridex.park.ui.main.activity.MainActivity;
import com.priridex.park.ui.map.activity.SearchActivity;
import com.priridex.stub.ParkData;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The main screen as a user finds it, logged-in users, and reading and driving the screens. */
public abstract class StationTestCase extends AppTestCase {
    static final ParkData DATA = ParkData.load();
    private static int users;

    @Before
    public void newStart() {
        // MapState and the session outlive a test: a new start has no position and no user
        MapState.getInstance().setLatitude(0);
        MapState.getInstance().setLongitude(0);
        UserSession.getInstance(RuntimeEnvironment.getApplication()).clearUserInfo();
    }

    /** The main screen; the user answers the permission request, and the device knows where it is when located. */
    static MainActivity startMain(boolean located) {
        if (located) {
            LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(31.3);
            here.setLongitude(120.59);
            shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        int[] answers = new int[asked.requestedPermissions.length];
        Arrays.fill(answers, located ? 0 : -1);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(located, MapState.getInstance().hasLocation());
        return main;
    }

    /** The search screen, from the map tab's search entry. */
    static SearchActivity openSearch(boolean located) throws Exception {
        MainActivity main = startMain(located);
        main.findViewById(R.id.ll_search).performClick();
        SearchActivity search = next(main, SearchActivity.class);
        ListView list = search.findViewById(R.id.swipe_target);
        waitFor("the first page", () -> list.getCount() == 10);
        return search;
    }

    static String sms(String mobile) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "stub/sms?phone=" + mobile).build())
                .execute().body().string();
    }

    static JsonObject call(String path, String json, String session) throws Exception {
        FormBody.Builder form = new FormBody.Builder().add("json", json);
        if (session != null) {
            form.add("sessionId", session);
        }
        return new Gson().fromJson(new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "v1/" + path)
                .post(form.build()).build()).execute().body().string(), JsonObject.class);
    }

    /** Logs a user in on the server with an SMS code. */
    static UserInfo login(String mobile) throws Exception {
        call("user/verifyCode", "{\"mobile\":\"" + mobile + "\",\"validateCodeType\":\"4\"}", null);
        String json = "{\"loginName\":\"" + mobile + "\",\"validateCode\":\"" + sms(mobile) + "\"}";
        return new Gson().fromJson(call("user/login", json, null).get("data"), UserInfo.class);
    }

    static void favour(UserInfo user, String stationId, int type) throws Exception {
        call("site/collect", "{\"stationId\":\"" + stationId + "\",\"operationType\":\"" + type + "\"}", user.getSessionId());
    }

    /** A new user logged in on the server and in the app, with these favourites (the last one newest). */
    static UserInfo loggedIn(String... favourites) throws Exception {
        UserInfo user = login("1390000" + String.format("%04d", ++users));
        for (String id : favourites) {
            favour(user, id, 1);
        }
        UserSession.getInstance(RuntimeEnvironment.getApplication()).saveUserInfo(user);
        return user;
    }

    /** The user's favourites on the server, newest first. */
    static List<String> favourites(UserInfo user) throws Exception {
        List<String> ids = new ArrayList<>();
        for (JsonElement s : call("site/favorList", "{\"pageSize\":100}", user.getSessionId())
                .getAsJsonObject("data").getAsJsonArray("stations")) {
            ids.add(s.getAsJsonObject().get("stationId").getAsString());
        }
        return ids;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString().trim();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** One view's text in each station row of a list (footers left out). */
    static List<String> column(ListView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
            out.add(text(list.getAdapter().getView(i, null, list), id));
        }
        return out;
    }

    static List<String> names(ListView list) {
        return column(list, R.id.tv_site_name);
    }

    /** The names of the stations kept, in the data's order. */
    static List<String> stations(Predicate<ParkData.Station> keep) {
        List<String> out = new ArrayList<>();
        DATA.stations.stream().filter(keep).forEach(s -> out.add(s.name));
        return out;
    }

    /** A finger dragged over a view by dx, dy pixels. */
    static void drag(Activity screen, View over, float dx, float dy) {
        int[] at = new int[2];
        over.getLocationInWindow(at);
        float x = at[0] + over.getWidth() / 2f;
        float y = at[1] + over.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float f = Math.min(i, 10) / 10f;
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, x + dx * f, y + dy * f, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An intent as Android hands it on: through a parcel. */
    static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(parcel);
    }

    /** Starts the screen `from` asked a result of. */
    static <T extends Activity> T forResult(Activity from, Class<T> type) {
        ShadowActivity.IntentForResult asked = shadowOf(from).peekNextStartedActivityForResult();
        assertEquals(type.getName(), asked.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, parcelled(asked.intent)).setup().get();
    }

    /** Hands the result the closed screen `to` set back to `from`. */
    static void answer(Activity from, Activity to) {
        assertEquals(true, to.isFinishing());
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
                shadowOf(to).getResultCode(), parcelled(shadowOf(to).getResultIntent()));
    }
}
