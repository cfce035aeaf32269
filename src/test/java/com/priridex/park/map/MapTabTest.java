/*
 * Drives the map tab against the test server. startMap builds MainActivity and waits for the
 * stations near MapState's default centre to arrive as markers; tap then plays a marker click by
 * calling the click listener the map holds, and waits for a new station sheet to replace any
 * earlier one. The map engine cannot run in the JVM, so markers and listeners are reached by
 * reflection into the map's delegate. The tests then check the sheet's fields, favouring against
 * the server, the login prompts, navigation apps and the load states.
 */
package com.priridex.park.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.interfaces.IGlOverlayLayer;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.priridex.common.rx.RxBus;
import com.priridex.park.AppTestCase;
import com.priridex.park.R;
import com.priridex.park.app.session.MapState;
import com.priridex.park.ui.main.activity.MainActivity;
import com.priridex.park.ui.main.fragment.MapFragment;
import com.priridex.park.ui.map.activity.SearchActivity;
import com.priridex.park.ui.map.activity.SiteDetailActivity;
import com.priridex.park.ui.mine.activity.LoginActivity;
import com.priridex.park.widget.dialog.MapNavigationDialog;
import com.priridex.park.widget.dialog.SiteDetailsDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/** The map tab: stations as markers, the station sheet and what its buttons lead to. */
public class MapTabTest extends AppTestCase {
    // the stations within MapState's default 1000 m of its centre, with their ids
    static final String SANXIANG = "三香路市民中心充电站", TONGJING = "桐泾公园充电站", YOUXIN = "友新路快充站";
    /**
     * A station outside the default area, found only after the map is moved.
     */
    static final String JINJIHU = "金鸡湖李公堤充电站";
    /**
     * The station id and operator id the detail screen must receive for YOUXIN.
     */
    static final String YOUXIN_ID = "3205003", YOUXIN_OPERATOR = "MA1R3K5T3";

    /**
     * Set by startMap, or by a test that builds the activity itself; the helpers read it.
     */
    MainActivity main;

    @Test
    public void stationsAroundTheCentreReachTheMapAndSearchOpens() throws Exception {
        startMap();
        TreeSet<String> titles = new TreeSet<>();
        for (Marker m : markers()) {
            titles.add(m.getTitle());
        }
        // Exactly these three stations lie within the default radius, compared as sorted titles.
        assertEquals(new TreeSet<>(List.of(SANXIANG, TONGJING, YOUXIN)), titles);
        assertEquals(31.2935, marker(YOUXIN).getPosition().latitude, 1e-6);
        main.findViewById(R.id.ll_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void movingTheMapLoadsTheStationsAroundItsNewCentre() throws Exception {
        startMap();
        // Plays the end of a camera move to a new centre at zoom 14, as the map reports it after a
        // drag.
        listener(AMap.OnCameraChangeListener.class).onCameraChangeFinish(CameraPosition.fromLatLngZoom(new LatLng(31.31, 120.675), 14));
        // The old markers are replaced, so exactly one marker, the new area's station, remains.
        waitFor("the new area's station", () -> markers().size() == 1 && JINJIHU.equals(markers().get(0).getTitle()));
        // The zoom of the move is kept in MapState.
        assertEquals(14, MapState.getInstance().zoomLevel, 0);
        assertEquals(JINJIHU, text(tap(JINJIHU), R.id.map_site_name_tv));
    }

    @Test
    public void markerOpensTheSheetOfItsStationWithTheDistanceFromThePosition() throws Exception {
        // permission granted on an earlier start (AppTestCase): the position is there from the start
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // The last known position is set before startMap, so the first sheet already has it.
        here.setLatitude(31.2990);
        here.setLongitude(120.5853);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Application.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        startMap();
        View sheet = tap(YOUXIN);
        assertEquals(YOUXIN, text(sheet, R.id.map_site_name_tv));
        assertEquals("苏州市姑苏区友新路88号", text(sheet, R.id.map_site_location_tv));
        // Under a kilometre the distance is shown in whole metres.
        assertEquals("663m", text(sheet, R.id.map_site_distance_tv));
        assertEquals("直流：空闲3/总数4", text(sheet, R.id.map_site_zhiliu_tv));
        assertEquals(R.drawable.ic_star_normal, star(sheet));
    }

    @Test
    public void favourAndUnfavourReachTheServerTurnTheStarAndTheFavouritesTab() throws Exception {
        // The session is kept to ask the server about the favourite directly.
        String session = logIn("13800000004").getSessionId();
        startMap();
        // Switching to the second tab and back leaves the favourites fragment created, so its list
        // can be watched.
        main.findViewById(R.id.ll_second).performClick();
        main.findViewById(R.id.ll_first).performClick();
        RecyclerView favourites = main.getSupportFragmentManager().findFragmentByTag("favorFragment").getView().findViewById(R.id.swipe_target);
        // The first sheet is tapped only to be replaced by the second tap.
        View replaced = tap(YOUXIN);
        View sheet = tap(YOUXIN);
        sheet.findViewById(R.id.map_site_keep_ll).performClick();
        waitFor("the filled star", () -> star(sheet) == R.drawable.ic_star_on);
        // The replaced sheet must stay unchanged after the favour on the new sheet.
        assertEquals("the replaced sheet hears no more", R.drawable.ic_star_normal, star(replaced));
        // The server reports the station as a favourite, not only the sheet's icon.
        assertEquals(1, favourite(session));
        waitFor("the favourites' row", () -> favourites.getAdapter().getItemCount() > 0);
        sheet.findViewById(R.id.map_site_keep_ll).performClick();
        waitFor("the empty star", () -> star(sheet) == R.drawable.ic_star_normal);
        assertEquals(0, favourite(session));
    }

    @Test
    public void favourAndNavigateWhenLoggedOutAskForTheLogin() throws Exception {
        startMap();
        View sheet = tap(YOUXIN);
        // Both favour and navigate ask a logged-out user to log in, and each confirm starts
        // LoginActivity.
        for (int button : new int[]{R.id.map_site_keep_ll, R.id.map_site_daohang_ll}) {
            sheet.findViewById(button).performClick();
            AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(prompt.isShowing());
            prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Runs the main looper so the login screen is started before it is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // The declined favour leaves the star empty.
        assertEquals(R.drawable.ic_star_normal, star(sheet));
    }

    @Test
    public void seeOpensTheStationsDetail() throws Exception {
        startMap();
        tap(YOUXIN).findViewById(R.id.map_site_see_ll).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(SiteDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(YOUXIN_ID, detail.getStringExtra("STATION_ID"));
        assertEquals(YOUXIN_OPERATOR, detail.getStringExtra("OPERATOR_ID"));
    }

    @Test
    public void navigateStartsTheChosenMapAppOrSaysThereIsNone() throws Exception {
        logIn("13800000005");
        startMap();
        View sheet = tap(YOUXIN);
        sheet.findViewById(R.id.map_site_daohang_ll).performClick();
        // With no map app installed, navigate only shows a toast.
        assertEquals(main.getString(R.string.no_map_app), ShadowToast.getTextOfLatestToast());
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Installs a package with the name the route below targets, so one map app is offered.
        shadowOf(main.getPackageManager()).installPackage(amap);
        sheet.findViewById(R.id.map_site_daohang_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment chooser = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(MapNavigationDialog.TAG);
        assertEquals("您将导航至:\n苏州市姑苏区友新路88号", text(chooser.getView(), R.id.destination_tv));
        // The apps that are not installed are hidden in the chooser.
        assertEquals(View.GONE, chooser.getView().findViewById(R.id.baidu_map_tv).getVisibility());
        assertEquals(View.GONE, chooser.getView().findViewById(R.id.tencent_map_tv).getVisibility());
        chooser.getView().findViewById(R.id.gaode_map_tv).performClick();
        Intent route = shadowOf(main).getNextStartedActivity();
        // The route carries the station's coordinates and address, URI-encoded, as the
        // destination.
        assertEquals("androidamap://route?sourceApplication=com.priridex.app&dlat=31.2935&dlon=120.588&dname="
                + Uri.encode("苏州市姑苏区友新路88号") + "&dev=0&m=0&t=2&package=com.autonavi.minimap;end",
                route.getDataString());
    }

    @Test
    public void thePositionComesWhenTheLocationPermissionIsGranted() throws Exception {
        // With these permissions denied the position stays unknown, even though a last location is
        // set.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.3050);
        here.setLongitude(120.5900);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Application.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        startMap();
        // Without a position the sheet shows 未定位 instead of a distance.
        assertEquals("未定位", text(tap(YOUXIN), R.id.map_site_distance_tv));
        // the user grants what MainActivity asked for at its start
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Passes the grant to the activity with the request code and permissions of its own start
        // request.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        // This position is farther away, and the distance is shown as 1.3km.
        assertEquals("1.3km", text(tap(YOUXIN), R.id.map_site_distance_tv));
    }

    @Test
    public void aFailedStationLoadShowsTheErrorTip() throws Exception {
        // Kept so the server address can be restored for the other tests.
        String serverUrl = System.getProperty("park.server");
        // Binding port 0 gets a free port; closing it leaves nothing listening there, so every
        // request fails to connect.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("park.server", "http://localhost:" + closed.getLocalPort() + "/");
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            View tip = main.findViewById(R.id.loadingTip);
            waitFor("the error tip", () -> shown(tip) && "亲，你的网络状况不佳~".equals(text(tip, R.id.tv_tips)));
            assertTrue(markers().isEmpty());
        } finally {
            // Restored in finally so a failed assertion does not leave the other tests pointed at
            // the closed port.
            System.setProperty("park.server", serverUrl);
        }
    }

    @Test
    public void aPlainContentViewTakesTheLoadStatesAndTheLogout() throws Exception {
        startMap();
        // A plain View as content checks that the load states also work when the content is not
        // the usual layout.
        main.layoutContent = new View(main);
        main.onFailed("", false);
        MapFragment map = (MapFragment) main.getSupportFragmentManager().findFragmentByTag("mapFragment");
        View content = map.layoutContent = new View(main);
        map.onRequest("");
        // A failed request hides the content.
        map.onFailed("", true);
        assertEquals(View.GONE, content.getVisibility());
        // The logout event must hide the content again after it was shown.
        for (int logout = 0; logout < 2; logout++) { // the second after a new login showed the content
            content.setVisibility(View.VISIBLE);
            // Posting USER_DELETE on the bus acts as a logout; the idle lets the subscriber run.
            RxBus.getInstance().post("USER_DELETE", true);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, content.getVisibility());
        }
    }

    // helpers ----------------------------------------------------------------------------------

    void startMap() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Three markers means the stations around the default centre have been loaded.
        waitFor("the stations on the map", () -> markers().size() == 3);
        // Drops the activity started for the permission request, so later getNextStartedActivity
        // calls see only what the test did.
        shadowOf(main).clearNextStartedActivities(); // MainActivity's permission request
    }

    AMap map() {
        return ((TextureMapView) main.findViewById(R.id.map_view)).getMap();
    }

    /** The markers on the map: AMap keeps them in its overlay layer (AMap 8.0.0 draws nothing here). */
    List<Marker> markers() throws Exception {
        // Follows the map's mapDelegate field to its overlay layer, the first field of type
        // IGlOverlayLayer.
        Object layer = field(field(map(), "mapDelegate"), IGlOverlayLayer.class);
        List<Marker> markers = new ArrayList<>();
        // Takes the layer's first Map field and keeps only the values that are markers.
        for (Object o : field(layer, Map.class).values()) {
            if (o instanceof Marker) {
                markers.add((Marker) o);
            }
        }
        return markers;
    }

    Marker marker(String title) throws Exception {
        for (Marker m : markers()) {
            if (title.equals(m.getTitle())) {
                return m;
            }
        }
        // Fails the test instead of returning null when no marker has the title.
        throw new AssertionError("no marker " + title);
    }

    /**
     * Taps the station's marker and returns the sheet. The map can't hit-test a touch without its native
     * engine, so this calls the click listener the map holds, as the map does for a tapped marker.
     */
    View tap(String title) throws Exception {
        Marker marker = marker(title);
        // Kept so the wait below accepts only a sheet different from the one shown before the tap.
        View before = sheet();
        listener(AMap.OnMarkerClickListener.class).onMarkerClick(marker);
        // A new sheet showing this station's name is required, as a tap replaces any sheet already
        // open.
        waitFor("the sheet of " + title, () -> sheet() != null && sheet() != before && title.equals(text(sheet(), R.id.map_site_name_tv)));
        return sheet();
    }

    /** The one listener of the type that the map holds (AMap 8.0.0: its delegate's listener manager, by type). */
    <T> T listener(Class<T> type) throws Exception {
        // Reads the field named v of the map's delegate, which holds the listeners.
        Object listeners = field(field(map(), "mapDelegate"), "v");
        // Its method a takes the listener type's hash code as key and returns the listeners of
        // that type.
        List<?> all = (List<?>) listeners.getClass().getMethod("a", int.class).invoke(listeners, type.hashCode());
        // Requires exactly one listener, so the one called is the one the map would call.
        assertEquals(1, all.size());
        return type.cast(all.get(0));
    }

    View sheet() {
        // Null when no sheet has been shown yet.
        DialogFragment f = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(SiteDetailsDialog.TAG);
        return f == null ? null : f.getView();
    }

    static int star(View sheet) {
        // Reports the resource id the star's drawable was created from, so states can be compared
        // by id.
        return shadowOf(((ImageView) sheet.findViewById(R.id.map_site_keep_iv)).getDrawable()).getCreatedFromResId();
    }

    static int favourite(String session) throws Exception {
        // Asks the server whether the station is a favourite of the session's user: 1 if it is, 0
        // if not.
        return call("site/detail", "{\"stationId\":\"" + YOUXIN_ID + "\"}", session).getAsJsonObject("data").get("isFavorite").getAsInt();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Object field(Object o, String name) throws Exception {
        // Only fields declared by the object's own class are found, not inherited ones.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, Class<T> type) throws Exception {
        // Returns the first declared field whose type fits, in the order getDeclaredFields gives
        // them.
        for (Field f : o.getClass().getDeclaredFields()) {
            if (type.isAssignableFrom(f.getType())) {
                f.setAccessible(true);
                return (T) f.get(o);
            }
        }
        // Fails the test when no declared field has the type.
        throw new AssertionError("no " + type.getSimpleName() + " in " + o.getClass());
    }
}
