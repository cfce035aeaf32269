/*
 * Checks the pile and charging screens and the in-app web page in the host JVM. The first test
 * presses start on the pile screen, waits for the charging screen, lets its wave animation run and
 * reads back what the wave drew on a canvas. The second drives the web screen's chrome client by
 * hand with progress and title events, then checks that back goes through the page history and
 * that close returns to the main screen.
 */
package com.priridex.park.charge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.priridex.common.widget.wave.WaveView;
import com.priridex.park.AppTestCase;
import com.priridex.park.R;
import com.priridex.park.ui.charge.activity.ChargingActivity;
import com.priridex.park.ui.charge.activity.PileDetailActivity;
import com.priridex.park.ui.main.activity.MainActivity;
import com.priridex.park.ui.main.activity.MainWebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/** The pile and charging screens, and the in-app web page (the host's WebView reports progress, title and history). */
public class ScreensTest extends AppTestCase {
    @Test
    public void startButtonLoadsThenShowsTheChargingWave() throws Exception {
        // nothing in the app starts this screen
        PileDetailActivity pile = Robolectric.buildActivity(PileDetailActivity.class).setup().get();
        // The start button is a compound view; the click goes to its root layout.
        View start = pile.findViewById(R.id.bt_start_charge);
        start.findViewById(R.id.rl_root).performClick();
        assertTrue(shown(start.findViewById(R.id.pb_loading)));
        // The loading spinner stays shown until the charging screen has been started.
        waitFor("the charging screen", () -> shadowOf(pile).peekNextStartedActivity() != null);
        assertFalse(shown(start.findViewById(R.id.pb_loading)));

        ActivityController<ChargingActivity> charging =
                Robolectric.buildActivity(ChargingActivity.class, shadowOf(pile).getNextStartedActivity()).setup();
        WaveView wave = charging.get().findViewById(R.id.wv_charging);
        // Advances the main looper 11 seconds so the wave's rise has finished before it is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Canvas canvas = new Canvas(Bitmap.createBitmap(wave.getWidth(), wave.getHeight(), Bitmap.Config.ARGB_8888));
        wave.draw(canvas);
        // two waves, the lighter one behind, with the water risen to 60 % of the height
        ShadowCanvas drawn = shadowOf(canvas);
        assertEquals(2, drawn.getPathPaintHistoryCount());
        // Takes the Y of the second point of the path drawn last, which is the front wave.
        float level = shadowOf(drawn.getDrawnPath(1)).getPoints().get(1).getY();
        // Y counts from the top, so water at 60 % sits at 0.4 of the height; for a 1000 px view
        // that is 400 px, within 51 px.
        assertEquals(wave.getHeight() * 0.4f, level, wave.getHeight() * 0.051f);
        // the translucent white waves over the app's primary colour, not over the light page
        assertEquals(charging.get().getColor(R.color.colorPrimary), ((GradientDrawable) wave.getBackground()).getColor().getDefaultColor());
        charging.pause().stop().destroy();
    }

    @Test
    public void adPageShowsProgressAndTitleGoesBackAndClosesToTheMainScreen() {
        String url = server.baseUrl() + "static/ad.html";
        // SHOULD_GO_MAIN makes closing the page start the main screen.
        MainWebActivity web = Robolectric.buildActivity(MainWebActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MainWebActivity.class).putExtra("WEB_URL", url).putExtra("SHOULD_GO_MAIN", true)).setup().get();
        WebView view = web.findViewById(R.id.wv_content);
        ShadowWebView engine = shadowOf(view);
        assertEquals(url, engine.getLastLoadedUrl());

        ProgressBar progress = web.findViewById(R.id.pb_loading);
        // The shadow WebView loads nothing, so progress and title events are sent to the page's
        // chrome client directly.
        engine.getWebChromeClient().onProgressChanged(view, 40);
        assertTrue(shown(progress));
        assertEquals(40, progress.getProgress());
        // The title comes with spaces around it; the screen shows it trimmed.
        engine.getWebChromeClient().onReceivedTitle(view, " 新用户充电优惠 ");
        engine.getWebChromeClient().onProgressChanged(view, 100);
        assertFalse(shown(progress));
        assertEquals("新用户充电优惠", ChargeTestCase.text(web.getWindow().getDecorView(), R.id.tv_title));

        ViewGroup toolbar = web.findViewById(R.id.common_toolbar);
        // While the WebView can go back, the back arrow steps back in its history instead of
        // closing the screen.
        engine.setCanGoBack(true);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                // Clicks every ImageButton child of the toolbar, as that is how the back arrow is
                // found.
                toolbar.getChildAt(i).performClick(); // the back arrow
            }
        }
        assertEquals(1, engine.getGoBackInvocations());
        assertFalse(web.isFinishing());
        engine.setCanGoBack(false);
        web.findViewById(R.id.iv_close).performClick();
        assertTrue(web.isFinishing());
        // Closing starts MainActivity as well as finishing the web screen.
        assertEquals(MainActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }
}
