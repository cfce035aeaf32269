package com.priridex.park.tinker.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.priridex.park.tinker.service.TinkerPartResultService;
import com.priridex.park.tinker.utils.TinkerUtils;
import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.listener.PatchListener;
import com.tencent.tinker.lib.patch.AbstractPatch;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.lib.reporter.LoadReporter;
import com.tencent.tinker.lib.reporter.PatchReporter;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.UpgradePatchRetry;
import com.tencent.tinker.loader.app.ApplicationLike;

/**
 * Tinker set-up, called from ParkApplicationLike.onBaseContextAttached in this order: install
 * keeps the ApplicationLike, initialize starts the background tracking, setEnabled switches the
 * upgrade retry, and initListener builds the reporters and listener and installs Tinker with them.
 */
public class TinkerManager {

    private static final String TAG = "Tinker.TinkerManager";

    /**
     * Set by install. initialize and setEnabled read the Application through it, so they throw a
     * NullPointerException if install has not run.
     */
    private static ApplicationLike applicationLike;
    /**
     * Tinker may be installed only once per process; later initListener calls are ignored.
     */
    private static boolean isInstalled = false;

    public static void install(ApplicationLike appLike) {
        applicationLike = appLike;
    }

    /**
     * Counts the started activities, so TinkerUtils.isInBackground is true while none is
     * visible.
     */
    public static void initialize() {
        // Registered on the Application, so every activity of the process is counted.
        applicationLike.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private int startedActivities = 0;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Any start means the app is visible again.
                startedActivities++;
                TinkerUtils.setBackground(false);
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The check is <= 0, not == 0, so a stop without a counted start still reads as
                // background. This happens with an activity started before registration.
                startedActivities--;
                TinkerUtils.setBackground(startedActivities <= 0);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Whether a patch whose patch process was killed is tried again; set before initListener, as
     * Tinker checks it while installing.
     */
    public static void setEnabled(boolean enabled) {
        UpgradePatchRetry.getInstance(applicationLike.getApplication()).setRetryEnable(enabled);
    }

    /**
     * Installs Tinker with the default load/patch reporters and patch listener; patch results go to
     * TinkerPartResultService.
     */
    public static void initListener(ApplicationLike appLike) {
        if (isInstalled) {
            TinkerLog.w(TAG, "install tinker, but has installed, ignore");
            return;
        }
        // Uses the passed appLike, not the stored one.
        Context context = appLike.getApplication();
        LoadReporter loadReporter = new DefaultLoadReporter(context);
        PatchReporter patchReporter = new DefaultPatchReporter(context);
        PatchListener patchListener = new DefaultPatchListener(context);
        AbstractPatch upgradePatchProcessor = new UpgradePatch();

        TinkerInstaller.install(appLike, loadReporter, patchReporter, patchListener,
                TinkerPartResultService.class, upgradePatchProcessor);
        // Set only after install returns, so if install throws, a later call tries again.
        isInstalled = true;
    }
}
