package com.priridex.park;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.priridex.common.rx.RxBus;
import com.priridex.common.util.PreferenceHelper;
import com.priridex.park.app.session.MapState;
import com.priridex.park.app.session.UserSession;
import com.priridex.park.bean.user.UserInfo;
import com.priridex.stub.ParkServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import io.reactivex.schedulers.Schedulers;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Runs the app under Robolectric against the server replacement of stubs/, one server per test class. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestCase {
    protected static ParkServer server;
    protected static final OkHttpClient HTTP = new OkHttpClient();

    @BeforeClass
    public static void startServer() {
        server = ParkServer.start(0);
        // Set before any test of the class runs, since each class starts its own server.
        System.setProperty("park.server", server.baseUrl());
    }

    /**
     * The app keeps its preferences, session, map state and event bus in singletons; each test starts from a new app
     * (a new bus, too: activities of earlier tests are never destroyed and would still take its events).
     */
    @Before
    public void forgetSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{PreferenceHelper.class, UserSession.class, MapState.class, RxBus.class}) {
            // Each class must have a static field named instance; if it is renamed,
            // getDeclaredField throws and every test fails here.
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            // Static field, so the target object is null.
            instance.set(null, null);
        }
        MapState.getInstance().resetDefaults(); // as the app's start did for the state it had
        // commit() rather than apply(), so the preferences are empty before the test goes on.
        RuntimeEnvironment.getApplication().getSharedPreferences("power_share", 0).edit().clear().commit();
        // the host grants what the app asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
    }

    /** Stops what a test's screens left running on RxJava's threads (timers, requests). */
    @After
    public void stopRxThreads() {
        // Shutting down stops the threads left running; starting again gives the next test new
        // ones.
        Schedulers.shutdown();
        Schedulers.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (the app's requests run on real threads). */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Twenty-second deadline.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // In paused looper mode posted main-thread work only runs when the looper is idled
            // here.
            shadowOf(Looper.getMainLooper()).idle();
            // A null answer counts as not yet.
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            // Lets the app's background threads get on between checks.
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Starts the activity the given one asked for, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        // An intent with no component fails too.
        if (intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent + ", not " + type.getName());
        }
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The server's answer to a call of the app's API, as the app sends it (form fields json and sessionId). */
    public static JsonObject call(String path, String json, String session) throws IOException {
        // A null session is sent as an empty field.
        FormBody form = new FormBody.Builder().add("json", json).add("sessionId", session == null ? "" : session).build();
        Request request = new Request.Builder().url(server.baseUrl() + "v1/" + path).post(form).build();
        try (Response r = HTTP.newCall(request).execute()) {
            // The answer must be a JSON object, or parsing throws.
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        }
    }

    /** The code the server made for the phone instead of sending it (its GET /stub/sms). */
    public static String smsCode(String phone) throws IOException {
        try (Response r = HTTP.newCall(new Request.Builder().url(server.baseUrl() + "stub/sms?phone=" + phone).build()).execute()) {
            // trim drops whitespace around the code in the body.
            return r.body().string().trim();
        }
    }

    /** Logs the phone in at the server by SMS code (the app does not know of it). */
    public static UserInfo serverLogin(String phone) throws IOException {
        // Asks for a code first, so smsCode has one to read.
        call("user/verifyCode", "{\"mobile\":\"" + phone + "\",\"validateCodeType\":\"4\"}", null);
        JsonObject answer = call("user/login", "{\"loginName\":\"" + phone + "\",\"validateCode\":\"" + smsCode(phone) + "\"}", null);
        return new Gson().fromJson(answer.get("data"), UserInfo.class);
    }

    /** Logs the phone in at the server and stores the user as the app's login does. */
    public static UserInfo logIn(String phone) throws IOException {
        UserInfo user = serverLogin(phone);
        // Stored straight into the session, with no screen involved.
        UserSession.getInstance(RuntimeEnvironment.getApplication()).saveUserInfo(user);
        return user;
    }

    public static boolean shown(View v) {
        return v != null && v.isShown();
    }
}
