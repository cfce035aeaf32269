/*
 * Application delegate run by the Tinker loader: on attach it installs multidex, the shared
 * AppContext, the Tinker patch manager, logging, map defaults and crash reporting, and on create
 * it starts analytics. Order matters because later steps use classes and context set up by earlier
 * ones.
 */
package com.priridex.park.app;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.orhanobut.logger.Logger;
import com.priridex.common.app.AppContext;
import com.priridex.common.util.SystemUtils;
import com.priridex.park.app.session.MapState;
import com.priridex.park.tinker.listener.TinkerLogger;
import com.priridex.park.tinker.manager.TinkerManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.app.DefaultApplicationLike;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class ParkApplicationLike extends DefaultApplicationLike {
    public ParkApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // Runs before any other setup so classes in secondary dex files can load.
        MultiDex.install(base);
        // Initialises the shared context that CommonRxSubscriber reads for its default loading
        // text.
        AppContext.init(getApplication());
        TinkerManager.install(this);
        TinkerManager.initialize();
        TinkerManager.setEnabled(true);
        TinkerInstaller.setLogIml(new TinkerLogger());
        TinkerManager.initListener(this);
        com.tencent.tinker.lib.tinker.Tinker.with(getApplication());

        Logger.addLogAdapter(new com.orhanobut.logger.AndroidLogAdapter() {
        });
        // Map state goes back to its defaults on each process start.
        MapState.getInstance().resetDefaults();

        //bugly配置信息
        CrashReport.initCrashReport(base, "YOUR_BUGLY_APP_ID", false,
                (CrashReport.UserStrategy) new CrashReport.UserStrategy(base).setUploadProcess(
                        SystemUtils.getProcessName(android.os.Process.myPid()) == null ||
                                base.getPackageName().
                                        equals(SystemUtils.getProcessName(android.os.Process.myPid()))
                ));
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Analytics start in onCreate, after the attach-time setup, with debug mode turned on.
        UMConfigure.init(getApplication(), UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setScenarioType(getApplication(), MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.setDebugMode(true);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        getApplication().registerActivityLifecycleCallbacks(callback);
    }
}
