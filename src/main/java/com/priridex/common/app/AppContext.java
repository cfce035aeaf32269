package com.priridex.common.app;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application so library code can reach resources without a screen.
 */
public class AppContext {

    /**
     * Holding the Application statically is fine because it lives as long as the process.
     */
    private static Context context;

    /**
     * The Application itself is kept, because getApplicationContext() is still null while the
     * base context is being attached.
     */
    public static void init(Application application) {
        context = application;
    }

    /**
     * Null until init has run.
     */
    public static Context get() {
        return context;
    }
}
