/*
 * Drives MainActivity's handling of connectivity broadcasts. While the shadow ConnectivityManager
 * still reports an active network, a change shows no toast. The same broadcast after the active
 * network is cleared shows the default network-error text.
 */
package com.priridex.park.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.priridex.park.AppTestCase;
import com.priridex.park.R;
import com.priridex.park.ui.main.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class NetworkNoticeTest extends AppTestCase {

    @Test
    public void losingTheNetworkShowsTheNoticeOnTheScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Context app = RuntimeEnvironment.getApplication();
        String notice = main.getString(R.string.default_network_error);
        // a change that leaves a network: no notice
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcast receivers run on the main looper, so the looper must be idled before any toast
        // can be checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowToast.showedToast(notice));
        // the host loses its last network and tells the app
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Only the latest toast is compared, so the notice must be the last thing shown.
        assertEquals(notice, ShadowToast.getTextOfLatestToast());
    }
}
