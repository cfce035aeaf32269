/*
 * Robolectric tests of the launch path: the intro and splash screens, the ad they show, deep-link
 * login and session expiry, each run against the shared HTTP server from the base test case.
 * firstLaunch drives a fresh WelcomeNewActivity through its intro until it asks for the next
 * screen, and two tests build on that. The failure test points the app at throwaway servers
 * through the park.server system property and puts the shared address back afterwards.
 */
package com.priridex.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.Button;

import com.priridex.common.util.PreferenceHelper;
import com.priridex.park.app.session.UserSession;
import com.priridex.park.bean.user.UserInfo;
import com.priridex.park.network.ApiFactory;
import com.priridex.park.ui.main.activity.MainActivity;
import com.priridex.park.ui.main.activity.MainWebActivity;
import com.priridex.park.ui.main.activity.WelcomeActivity;
import com.priridex.park.ui.main.activity.WelcomeNewActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

public class StartTest extends AppTestCase {

    /**
     * Leaves the intro's next activity pending: callers either build it with next or pop it with
     * getNextStartedActivity to clear it before a second launch.
     */
    private WelcomeNewActivity firstLaunch() throws Exception {
        final WelcomeNewActivity welcome = Robolectric.buildActivity(WelcomeNewActivity.class).setup().get();
        final Button open = welcome.findViewById(R.id.bt_open_app);
        // The button is polled rather than checked once because it becomes visible only after
        // asynchronous work.
        waitFor("the intro's open button", () -> shown(open));
        open.performClick();
        // the server has an image ad: it shows for three seconds, then the main screen follows
        waitFor("the main screen", () -> shadowOf(welcome).peekNextStartedActivity() != null);
        return welcome;
    }

    @Test
    public void launcherLeadsToMainScreenWithFourTabs() throws Exception {
        WelcomeNewActivity welcome = firstLaunch();
        MainActivity main = next(welcome, MainActivity.class);
        // The welcome screen must both start the main screen and finish itself, so Back does not
        // return to the intro.
        assertTrue(welcome.isFinishing());
        String[] tabs = {"mapFragment", "favorFragment", "orderFragment", "mineFragment"};
        int[] buttons = {R.id.ll_first, R.id.ll_second, R.id.ll_third, R.id.ll_fourth};
        // Tabs are clicked from the fourth back to the first, so the last click returns to the
        // first tab after it has been hidden; for i = 2 only orderFragment may be visible.
        for (int i = 3; i >= 0; i--) {
            main.findViewById(buttons[i]).performClick();
            // Fragment transactions from the click are committed on the main looper, so the looper
            // is drained before visibility is read.
            shadowOf(Looper.getMainLooper()).idle();
            for (int j = 0; j < 4; j++) {
                Fragment tab = main.getSupportFragmentManager().findFragmentByTag(tabs[j]);
                // The tag doubles as the assertion message, and the expected visibility is true
                // only where i == j; a missing fragment throws here instead of failing the
                // assertion.
                assertEquals(tabs[j], i == j, tab.isVisible());
            }
        }
    }

    @Test
    public void cachedAdOpensItsOwnLinkOnTheNextLaunch() throws Exception {
        // Pops the intro's pending main-screen intent, so the only started activity checked below
        // is the one from the second launch.
        shadowOf(firstLaunch()).getNextStartedActivity();
        final WelcomeNewActivity second = Robolectric.buildActivity(WelcomeNewActivity.class).setup().get();
        // On a second launch the cached ad is shown, and its jump button becoming visible marks it
        // as displayed.
        waitFor("the cached ad", () -> shown(second.findViewById(R.id.bt_jump)));
        // Clicking the ad image, not the jump button, must open the ad's link in MainWebActivity,
        // with the URL in the WEB_URL extra.
        second.findViewById(R.id.iv_welcome).performClick();
        Intent web = shadowOf(second).getNextStartedActivity();
        assertEquals(MainWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.baseUrl() + "static/ad.html", web.getStringExtra("WEB_URL"));
    }

    /** The older splash shows the ad picture it first had to download, counts down and goes on. */
    @Test
    public void olderSplashShowsADownloadedAdThenGoesOn() throws Exception {
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putBoolean("FIRST_OPEN", false);
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The countdown appears once the downloaded picture is displayed, and the main screen then
        // follows without any click.
        waitFor("the ad's countdown", () -> shown(welcome.findViewById(R.id.bt_jump)));
        waitFor("the main screen", () -> shadowOf(welcome).peekNextStartedActivity() != null);
        next(welcome, MainActivity.class);
    }

    @Test
    public void deepLinkTokenGivesAStoredSession() throws Exception {
        // The token travels as a query parameter of a VIEW intent, the form a browser link would
        // deliver.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("priridex://park?token=wx-token-1"));
        Robolectric.buildActivity(WelcomeNewActivity.class, link).setup();
        final UserSession session = UserSession.getInstance(RuntimeEnvironment.getApplication());
        // The session is filled asynchronously after the token is exchanged, so it is polled.
        waitFor("the session", () -> session.getUserInfo() != null);
        String id = session.getUserInfo().getSessionId();
        // The stored id is checked against the server itself: loadUser must succeed with it,
        // showing it is a live server session and not only a local record.
        assertTrue(ApiFactory.getApi(272).loadUser("v1", id).blockingFirst().success());
    }

    /** Without a usable answer to the ad check the splash still goes on within its five seconds. */
    @Test
    public void splashGoesOnWhenTheServerFailsOrIsSilent() throws Exception {
        // Port 0 lets the system pick a free port; this server answers every path with status 500
        // and no body, which is what length -1 means.
        HttpServer failing = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        // A bound ServerSocket that never accepts gives the silent case, a port where connections
        // wait and are never answered; try-with-resources closes it after both rounds.
        try (ServerSocket silent = new ServerSocket(0)) {
            // Two rounds: first the failing server, then the silent socket.
            for (String address : new String[]{"http://localhost:" + failing.getAddress().getPort() + "/",
                    "http://localhost:" + silent.getLocalPort() + "/"}) {
                System.setProperty("park.server", address);
                Context app = RuntimeEnvironment.getApplication();
                // Each round writes FIRST_OPEN again and builds a fresh splash, so the two cases
                // share no activity.
                PreferenceHelper.getInstance(app).putBoolean("FIRST_OPEN", false);
                final WelcomeNewActivity welcome = Robolectric.buildActivity(WelcomeNewActivity.class).setup().get();
                long start = System.currentTimeMillis();
                waitFor("the main screen", () -> shadowOf(welcome).peekNextStartedActivity() != null);
                // 6500 ms allows the five-second limit plus 1.5 s of slack for test scheduling.
                assertTrue(System.currentTimeMillis() - start < 6500);
                next(welcome, MainActivity.class);
            }
        } finally {
            failing.stop(0);
            // Restores the shared server's address even when an assertion failed, so the following
            // tests reach it again.
            System.setProperty("park.server", server.baseUrl());
        }
    }

    @Test
    public void unknownSessionClearsTheStoredUser() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A session id the server never issued is stored as if the user were logged in.
        UserInfo gone = new UserInfo();
        gone.setSessionId("no-such-session");
        UserSession.getInstance(app).saveUserInfo(gone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opening the mine tab makes the app ask the server about the unknown session.
        main.findViewById(R.id.ll_fourth).performClick();
        final Button login = main.findViewById(R.id.bt_go_login);
        waitFor("the login button", () -> shown(login));
        // By the time the login button appears, the stored user must already be cleared.
        assertNull(UserSession.getInstance(app).getUserInfo());
        assertNotNull(login);
    }
}
