/*
 * Feeds Tinker patch results to TinkerPartResultService and checks what follows. Before each test,
 * setup lists a fake running patch process and writes a raw patch file. Whatever the outcome, the
 * patch process is killed. A success shows its toast and deletes the file. The app's own process
 * is then killed at once when MainActivity is stopped, or only after a screen-off broadcast while
 * it is on screen. A failure shows its own toast and keeps the file.
 */
package com.priridex.park.parts;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.priridex.park.AppTestCase;
import com.priridex.park.tinker.service.TinkerPartResultService;
import com.priridex.park.ui.main.activity.MainActivity;
import com.tencent.tinker.lib.service.PatchResult;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

public class PatchResultTest extends AppTestCase {
    /**
     * A fixed pid for the fake patch process, so that its kill can be told apart from a kill of
     * Process.myPid().
     */
    private static final int PATCH_PID = 4242;
    private TinkerPartResultService service;
    private File rawPatch;

    @Before
    public void startPatchProcess() throws Exception {
        service = Robolectric.buildService(TinkerPartResultService.class).create().get();
        // Tinker's patch process, as named in the manifest, is still running
        ActivityManager.RunningAppProcessInfo patch =
                new ActivityManager.RunningAppProcessInfo("com.priridex.park:patch", PATCH_PID, null);
        shadowOf((ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(patch));
        rawPatch = new File(service.getFilesDir(), "patch_signed_7zip.apk");
        try (FileOutputStream out = new FileOutputStream(rawPatch)) {
            // Only the file's existence matters to the tests. A few bytes give the deletion check
            // a real file.
            out.write(new byte[]{'P', 'K', 3, 4});
        }
    }

    /**
     * Hands one result to the service and drains the main looper so posted work runs. It then
     * requires the patch process to have been killed, success or not.
     */
    private void handResult(boolean success) {
        PatchResult result = new PatchResult();
        result.isSuccess = success;
        result.rawPatchFilePath = rawPatch.getAbsolutePath();
        result.costTime = 850;
        result.patchVersion = "5f3a9c";
        result.e = success ? null : new RuntimeException("patch check fail");
        service.onPatchResult(result);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(PATCH_PID));
    }

    @Test
    public void successOnScreenDeletesThePatchAndRestartsWhenTheScreenGoesOff() {
        Robolectric.buildActivity(MainActivity.class).setup();
        handResult(true);
        assertTrue(ShadowToast.showedToast("patch success, please restart process"));
        assertFalse(rawPatch.exists());
        // With the activity on screen, a success defers the restart instead of killing the app
        // process.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        service.getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void successInTheBackgroundRestartsAtOnce() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Stopping the activity puts the app in the background before the result arrives.
        main.pause().stop();
        handResult(true);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void failureShowsItsToastAndKeepsThePatch() {
        handResult(false);
        assertTrue(ShadowToast.showedToast("patch fail, please check reason"));
        assertTrue(rawPatch.exists());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }
}
