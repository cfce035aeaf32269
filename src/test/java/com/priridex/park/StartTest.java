package com.priridex.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.Button;

import com.priridex.park.ui.main.activity.MainActivity;
import com.priridex.park.ui.main.activity.WelcomeNewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestCase {

    @Test
    public void launcherLeadsToMainScreenWithFourTabs() throws Exception {
        final WelcomeNewActivity welcome = Robolectric.buildActivity(WelcomeNewActivity.class).setup().get();
        final Button open = welcome.findViewById(R.id.bt_open_app);
        waitFor("the intro's open button", () -> shown(open));
        open.performClick();
        // the server has an image ad: it shows for three seconds, then the main screen follows
        waitFor("the main screen", () -> shadowOf(welcome).peekNextStartedActivity() != null);
        MainActivity main = next(welcome, MainActivity.class);
        assertTrue(welcome.isFinishing());
        String[] tabs = {"mapFragment", "favorFragment", "orderFragment", "mineFragment"};
        int[] buttons = {R.id.ll_first, R.id.ll_second, R.id.ll_third, R.id.ll_fourth};
        for (int i = 3; i >= 0; i--) {
            main.findViewById(buttons[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            for (int j = 0; j < 4; j++) {
                Fragment tab = main.getSupportFragmentManager().findFragmentByTag(tabs[j]);
                assertEquals(tabs[j], i == j, tab.isVisible());
            }
        }
    }
}
