/*
 * Settings screen tests: version check and APK download through UpdateService, the download
 * notification's states and actions, the user agreement, and logout. Robolectric does not run
 * started services on its own, so startedUpdate takes the intent the app asked for, runs the
 * service by hand and returns where the file is saved. The notification helpers read the first
 * posted notification's text and action titles, so each state can be compared as one list.
 */
package com.priridex.park.account;

import static org.junit.Assert.*;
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
import android.support.v4.app.NotificationCompat;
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

public class SettingTest extends AccountCase {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The update URL the version check must hand to the service, on the shared server.
     */
    private final String apkUrl = server.baseUrl() + "download/park-1.1.0.apk";

    private SettingActivity settings(MainActivity main) {
        main.findViewById(R.id.ll_setting).performClick();
        return next(main, SettingActivity.class);
    }

    /**
     * Waits for the latest dialog, checks its message and presses the positive button; idle then
     * runs whatever the click posted.
     */
    private static void confirm(String message) throws Exception {
        waitFor("the dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(showsText(dialog.getWindow().getDecorView(), message));
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Null while nothing is posted, so callers can poll before the service has shown anything.
     */
    private Notification notification() {
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        return all.isEmpty() ? null : all.get(0);
    }

    /** The download notification's text and action titles. */
    private List<String> shown() {
        // The text comes first, then the action titles in order; a failed download gives three
        // entries, its text and then the retry and cancel titles.
        List<String> texts = new ArrayList<>(List.of(notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString()));
        for (int i = 0; i < NotificationCompat.getActionCount(notification()); i++) {
            texts.add(NotificationCompat.getAction(notification(), i).title.toString());
        }
        return texts;
    }

    private void waitForShown(final String... texts) throws Exception {
        // The first expected text is the wait label; the list must match exactly, so an extra or
        // missing action keeps the wait going.
        waitFor(texts[0], () -> notification() != null && shown().equals(List.of(texts)));
    }

    /** Runs the update service the app asked for as Android would; answers the file it saves to. */
    private File startedUpdate() {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), intent.getComponent().getClassName());
        assertEquals(apkUrl, intent.getStringExtra("DOWNLOAD_URL"));
        // create and then startCommand with flags 0 and startId 1 deliver the start the way
        // Android would.
        Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);
        // The file lies under SIP/download in the external storage set up by AccountCase, named by
        // the SAVE_NAME extra.
        return new File(Environment.getExternalStorageDirectory(), "SIP/download/" + intent.getStringExtra("SAVE_NAME"));
    }

    @Test
    public void newerVersionIsDownloadedAndOfferedForInstall() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SettingActivity settings = settings(mineTab());
        // The installed version 1.0.0 is shown, and with no user logged in the logout button is
        // hidden.
        assertTrue(showsText(settings, "1.0.0"));
        assertFalse(shown(settings.findViewById(R.id.bt_logout)));
        settings.findViewById(R.id.bt_check_version).performClick();
        confirm(settings.getString(R.string.has_new_version));
        assertTrue(showsText(settings, settings.getString(R.string.download_tip)));

        File apk = startedUpdate();
        // The download runs by itself; the notification's text is the sign it has completed.
        waitForShown("下载完成，点击安装");
        // The saved bytes must equal what the server serves at the same path.
        assertArrayEquals(get("download/park-1.1.0.apk"), Files.readAllBytes(apk.toPath()));
        Intent install = shadowOf(notification().contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent uses a FileProvider content URI under the download root rather than a
        // file path, and grants the installer read access.
        assertEquals("content://com.priridex.park.provider/download/" + apk.getName(), install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void agreementOpensAndSameVersionIsNewest() throws Exception {
        // Makes the installed version equal the offered 1.1.0, so the check must answer that this
        // version is the newest.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1.0";
        final SettingActivity settings = settings(mineTab());
        settings.findViewById(R.id.ll_user_agreement).performClick();
        MainWebActivity web = started(settings, MainWebActivity.class);
        assertEquals(server.baseUrl() + "static/agreement.html", web.getIntent().getStringExtra("WEB_URL"));
        idle();
        // The newest-version text must not appear before the check is made.
        assertFalse(showsText(settings, settings.getString(R.string.this_version_is_newest)));
        settings.findViewById(R.id.bt_check_version).performClick();
        waitFor("the answer", () -> showsText(settings, settings.getString(R.string.this_version_is_newest)));
        // When there is nothing to install, no dialog is shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void downloadFailsIsRetriedPausedContinuedAndCancelled() throws Exception {
        // Started through the service's own entry point, as the settings screen would start it.
        UpdateService.startUpdate(app, apkUrl);
        File apk;
        // the server answers nothing while the test holds it, so each download waits there
        synchronized (server) {
            apk = startedUpdate();
            // Any earlier file is removed first, so mkdirs can put a folder in its place.
            apk.delete();
            assertTrue(apk.mkdirs()); // storage trouble: a folder stands where the file goes
        }
        // Once the lock is released the server answers, but the save fails, so the notification
        // offers retry and cancel.
        waitForShown("下载失败", "重试", "取消");
        // Removing the folder lets the retried download write its file.
        assertTrue(apk.delete());
        // Holding the server again keeps the retried download waiting, so its preparing state can
        // be seen and paused before any bytes arrive.
        synchronized (server) {
            app.sendBroadcast(new Intent("ACTION_RETRY"));
            idle();
            assertEquals(List.of("准备下载…", "取消"), shown());
            app.sendBroadcast(new Intent("ACTION_PAUSE"));
            idle();
            assertEquals(List.of("暂停", "继续", "取消"), shown());
        }
        // With the lock released, continue lets the download complete with the same bytes as
        // before.
        app.sendBroadcast(new Intent("ACTION_CONTINUE"));
        waitForShown("下载完成，点击安装");
        assertArrayEquals(get("download/park-1.1.0.apk"), Files.readAllBytes(apk.toPath()));
        app.sendBroadcast(new Intent("ACTION_CANCEL"));
        idle();
        // Cancel removes the notification entirely.
        assertNull(notification());
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        // A logged-in user is needed for the logout button to show.
        UserInfo user = logIn("13600001111");
        final MainActivity main = mineTab();
        waitFor("the user", () -> shown(main.findViewById(R.id.ll_user_center)));
        final SettingActivity settings = settings(main);
        tap(settings.findViewById(R.id.bt_logout));
        confirm(settings.getString(R.string.sure_logout));
        waitFor("the logout", settings::isFinishing);
        assertNull(storedUser());
        idle();
        assertFalse(showsText(settings, settings.getString(R.string.this_version_is_newest)));
        assertTrue(shown(main.findViewById(R.id.bt_go_login)));
        // The server itself treats the session as ended: it answers 4002 for the old id.
        assertEquals(4002, call("user/info", "", user.getSessionId()).get("code").getAsInt());
    }
}
