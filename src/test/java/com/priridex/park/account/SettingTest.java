package com.priridex.park.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;

import com.priridex.park.R;
import com.priridex.park.bean.user.UserInfo;
import com.priridex.park.service.UpdateService;
import com.priridex.park.ui.main.activity.MainActivity;
import com.priridex.park.ui.main.activity.MainWebActivity;
import com.priridex.park.ui.mine.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class SettingTest extends AccountCase {

    private final Application app = RuntimeEnvironment.getApplication();

    private SettingActivity settings() {
        MainActivity main = mineTab();
        main.findViewById(R.id.ll_setting).performClick();
        return next(main, SettingActivity.class);
    }

    private static void confirm(String message) throws Exception {
        waitFor("the dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(showsText(dialog.getWindow().getDecorView(), message));
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private Notification notification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    private String notificationText() {
        Notification n = notification();
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private List<String> notificationActions() {
        List<String> titles = new ArrayList<>();
        for (Notification.Action a : notification().actions == null ? new Notification.Action[0] : notification().actions) {
            titles.add(a.title.toString());
        }
        return titles;
    }

    private byte[] apk() throws Exception {
        try (Response r = http.newCall(new Request.Builder().url(server.baseUrl() + "download/park-1.1.0.apk").build()).execute()) {
            return r.body().bytes();
        }
    }

    /** The update service the app asked for, run as Android would run it. */
    private Intent startedUpdate() {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);
        return intent;
    }

    @Test
    public void newerVersionIsDownloadedAndOfferedForInstall() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SettingActivity settings = settings();
        assertTrue(showsText(settings, "1.0.0"));
        assertFalse(shown(settings.findViewById(R.id.bt_logout)));
        settings.findViewById(R.id.bt_check_version).performClick();
        confirm(settings.getString(R.string.has_new_version));
        assertTrue(showsText(settings, settings.getString(R.string.download_tip)));

        Intent update = startedUpdate();
        assertEquals(server.baseUrl() + "download/park-1.1.0.apk", update.getStringExtra("DOWNLOAD_URL"));
        waitFor("the download", () -> app.getString(R.string.download_complete).equals(notificationText()));
        String name = update.getStringExtra("SAVE_NAME");
        File file = new File(Environment.getExternalStorageDirectory(), "SIP/download/" + name);
        assertArrayEquals(apk(), Files.readAllBytes(file.toPath()));
        Intent install = shadowOf(notification().contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content://com.priridex.park.provider/download/" + name, install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void sameVersionIsNewest() throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1.0";
        final SettingActivity settings = settings();
        settings.findViewById(R.id.bt_check_version).performClick();
        waitFor("the answer", () -> showsText(settings, settings.getString(R.string.this_version_is_newest)));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void downloadPausesContinuesAndCancels() throws Exception {
        UpdateService.startUpdate(app, server.baseUrl() + "download/park-1.1.0.apk");
        Intent update;
        // the server answers nothing while the test holds it, so the download is still running
        synchronized (server) {
            update = startedUpdate();
            assertEquals(app.getString(R.string.download_prepare), notificationText());
            app.sendBroadcast(new Intent("ACTION_PAUSE"));
            idle();
            assertEquals(app.getString(R.string.download_pause), notificationText());
            assertEquals(List.of("继续", "取消"), notificationActions());
        }
        app.sendBroadcast(new Intent("ACTION_CONTINUE"));
        waitFor("the download", () -> app.getString(R.string.download_complete).equals(notificationText()));
        File file = new File(Environment.getExternalStorageDirectory(), "SIP/download/" + update.getStringExtra("SAVE_NAME"));
        assertArrayEquals(apk(), Files.readAllBytes(file.toPath()));
        app.sendBroadcast(new Intent("ACTION_CANCEL"));
        idle();
        assertNull(notification());
    }

    @Test
    public void failedDownloadIsRetried() throws Exception {
        // the storage is blocked: a file stands where the download folder goes
        File blocker = new File(Environment.getExternalStorageDirectory(), "SIP");
        blocker.getParentFile().mkdirs();
        assertTrue(blocker.createNewFile());
        UpdateService.startUpdate(app, server.baseUrl() + "download/park-1.1.0.apk");
        Intent update = startedUpdate();
        waitFor("the failure", () -> app.getString(R.string.download_failed).equals(notificationText()));
        assertEquals(List.of("重试", "取消"), notificationActions());
        assertTrue(blocker.delete());
        app.sendBroadcast(new Intent("ACTION_RETRY"));
        waitFor("the download", () -> app.getString(R.string.download_complete).equals(notificationText()));
        File file = new File(Environment.getExternalStorageDirectory(), "SIP/download/" + update.getStringExtra("SAVE_NAME"));
        assertArrayEquals(apk(), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        UserInfo user = loggedIn("13600001111");
        MainActivity main = mineTab();
        waitFor("the user", () -> shown(main.findViewById(R.id.ll_user_center)));
        main.findViewById(R.id.ll_setting).performClick();
        final SettingActivity settings = next(main, SettingActivity.class);
        assertTrue(shown(settings.findViewById(R.id.bt_logout)));
        tap(settings.findViewById(R.id.bt_logout));
        confirm(settings.getString(R.string.sure_logout));
        waitFor("the logout", settings::isFinishing);
        assertNull(storedUser());
        idle();
        assertTrue(shown(main.findViewById(R.id.bt_go_login)));
        assertEquals(4002, call("user/info", "", user.getSessionId()).get("code").getAsInt());
    }

    @Test
    public void agreementOpensInTheWebPage() throws Exception {
        final SettingActivity settings = settings();
        settings.findViewById(R.id.ll_user_agreement).performClick();
        MainWebActivity web = started(settings, MainWebActivity.class);
        assertEquals(server.baseUrl() + "static/agreement.html", web.getIntent().getStringExtra("WEB_URL"));
    }
}
