package com.priridex.park.network;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Hands out the Api of a server. Key 272 is this app's server, at ApiConfig.getBaseUrl(); one Api is
 * kept per base address and time-out.
 */
public class ApiFactory {

    private static final int DEFAULT_TIMEOUT_MS = 15000;

    /**
     * This is a plain HashMap, so it is touched only inside the synchronized getApi. Entries are
     * never removed.
     */
    private static final Map<String, Api> apis = new HashMap<>();

    public static Api getApi(int key) {
        return getApi(key, DEFAULT_TIMEOUT_MS);
    }

    /**
     * Same as getApi(key) with connect, read and write time-outs of timeoutMs milliseconds.
     */
    public static synchronized Api getApi(int key, int timeoutMs) {
        String baseUrl = ApiConfig.getBaseUrl();
        String cacheKey = key + "|" + baseUrl + "|" + timeoutMs;
        Api api = apis.get(cacheKey);
        if (api == null) {
            // Each cached Api has its own OkHttpClient.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                    .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                    .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                    .build();
            api = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(Api.class);
            apis.put(cacheKey, api);
        }
        return api;
    }
}
