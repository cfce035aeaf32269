/*
 * Handles the outcome of a Tinker patch install: it logs the result, stops the patch service
 * process and posts a success or failure toast to the main thread. Only on success does it delete
 * the raw patch file and decide whether to restart. When checkIfNeedKill allows a restart, the
 * process is killed at once if TinkerUtils reports the app in the background. Otherwise the kill
 * waits until ScreenWaiter calls its onRestart listener. Restarting here means ending this process
 * through killAppProcess.
 */
package com.priridex.park.tinker.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.widget.Toast;

import com.priridex.park.tinker.utils.TinkerUtils;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.TinkerServiceInternals;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;

import java.io.File;

public class TinkerPartResultService extends DefaultTinkerResultService {

    @Override
    public void onPatchResult(final PatchResult result) {
        // A null result is logged and the method returns, so no toast, file cleanup or restart
        // happens.
        if (result == null) {
            TinkerLog.e("Tinker.TinkerPartResultService", "TinkerPartResultService received null result!!!!");
            return;
        }
        TinkerLog.i("Tinker.TinkerPartResultService", "TinkerPartResultService receive result: %s", result.toString());

        // The patch service process is stopped before the result is examined, for success and
        // failure alike.
        TinkerServiceInternals.killTinkerPatchServiceProcess(getApplicationContext());

        // get main thread handler, watching for show toast.
        Handler handler = new Handler(Looper.getMainLooper());
        // Posting to a handler on the main looper makes the toast run on the UI thread, whichever
        // thread delivered the result.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The toast reflects only isSuccess; the details of a failure are only in the
                // earlier log line.
                if (result.isSuccess) {
                    Toast.makeText(getApplicationContext(), "patch success, please restart process", Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(getApplicationContext(), "patch fail, please check reason", Toast.LENGTH_LONG).show();
                }
            }
        });

        if (result.isSuccess) {
            // On success the raw patch file is deleted before deciding whether to restart.
            deleteRawPatchFile(new File(result.rawPatchFilePath));
            // Restart only when checkIfNeedKill(result) is true; otherwise the patch version is
            // treated as already installed.
            if (checkIfNeedKill(result)) {
                // In the background the kill happens at once; in the foreground it is deferred to
                // the ScreenWaiter callback.
                if (TinkerUtils.isInBackground()) {
                    TinkerLog.i("Tinker.TinkerPartResultService", "it is in background, just restart process");
                    killAppProcess();
                } else {
                    // wait for the screen before restarting
                    TinkerLog.i("Tinker.TinkerPartResultService", "tinker wait screen to restart process");
                    // The waiter is not kept in a field; killAppProcess runs only when its
                    // listener's onRestart is called.
                    new TinkerUtils.ScreenWaiter(getApplicationContext(), new TinkerUtils.ScreenWaiter.OnRestartListener() {
                        @Override
                        public void onRestart() {
                            killAppProcess();
                        }
                    });
                }
            } else {
                TinkerLog.i("Tinker.TinkerPartResultService", "I have already install the newly patch version!");
            }
        }
    }

    /**
     * Ends the current process by killing its own pid, so no code after this call runs in that
     * process.
     */
    private void killAppProcess() {
        TinkerLog.i("Tinker.TinkerPartResultService", "app is background now, i can kill quietly");
        Process.killProcess(Process.myPid());
    }
}
