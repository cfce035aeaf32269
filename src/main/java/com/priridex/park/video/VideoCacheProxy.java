package com.priridex.park.video;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

/**
 * Holds the one video cache server of the app; the splash screens ask it for the path to play an
 * ad video from.
 */
public class VideoCacheProxy {

    private static VideoCacheProxy instance;
    private HttpProxyCacheServer proxy;

    private VideoCacheProxy() {

    }

    public static VideoCacheProxy getInstance() {
        if (instance == null) {
            synchronized (VideoCacheProxy.class) {
                if (instance == null) {
                    instance = new VideoCacheProxy();
                }
            }
        }
        return instance;
    }

    /**
     * The server is created on first use with the application context, so it outlives the screen
     * that asked for it.
     */
    public synchronized HttpProxyCacheServer getProxy(Context context) {
        if (proxy == null) {
            proxy = new HttpProxyCacheServer(context.getApplicationContext());
        }
        return proxy;
    }
}
