/*
 * Contact screen tests: dialling the service number through the CALL_PHONE runtime permission, and
 * showing a refusing server answer without ending the login. The second test points park.server at
 * a throwaway server and restores the shared one in finally.
 */
package com.priridex.park.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.priridex.park.R;
import com.priridex.park.ui.main.activity.MainActivity;
import com.priridex.park.ui.mine.activity.ContactUsActivity;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class ContactUsTest extends AccountCase {

    @Test
    public void serviceNumberIsDialledOncePhoneCallsAreAllowed() throws Exception {
        // Denied first, so tapping the number has to go through the permission request.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        MainActivity main = mineTab();
        main.findViewById(R.id.ll_call_us).performClick();
        final ContactUsActivity contact = next(main, ContactUsActivity.class);
        // The number comes from the server, so the screen is polled until it is shown.
        waitFor("the number", () -> showsText(contact, "0512-6688 1234"));
        contact.findViewById(R.id.ll_service_tel).performClick();
        idle();
        // CALL_PHONE is asked first; the user's answer comes back from the system
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(contact).getLastRequestedPermission().requestedPermissions[0]);
        // Under Robolectric the permission request also shows up as a started activity with this
        // action; popping it leaves the dial intent as the next one.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(contact).getNextStartedActivity().getAction());
        shadowOf(contact.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The grant is delivered by hand, with the request code the activity used, as the system
        // would after the user agrees.
        contact.onRequestPermissionsResult(shadowOf(contact).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        // The dial URI keeps the number exactly as shown, dash and space included.
        assertEquals("tel:0512-6688 1234", shadowOf(contact).getNextStartedActivity().getData().toString());
    }

    @Test
    public void refusedServiceNumberKeepsTheLogin() throws Exception {
        logIn("13800004444");
        HttpServer busy = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        busy.createContext("/", exchange -> {
            // A 200 answer whose JSON has success false and code 5000, so the failure is in the
            // body and not in the HTTP status.
            byte[] body = "{\"code\":5000,\"msg\":\"服务繁忙\",\"success\":false}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        busy.start();
        System.setProperty("park.server", "http://localhost:" + busy.getAddress().getPort() + "/");
        try {
            final ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
            waitFor("the refusal", () -> showsText(contact, "服务繁忙"));
            // A refusal with this code must not clear the stored user, unlike the 4002
            // session-ended answer in the other tests.
            assertNotNull(storedUser());
        } finally {
            busy.stop(0);
            System.setProperty("park.server", server.baseUrl());
        }
    }
}
