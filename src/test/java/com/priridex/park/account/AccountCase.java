package com.priridex.park.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.priridex.park.AppTestCase;
import com.priridex.park.R;
import com.priridex.park.app.session.UserSession;
import com.priridex.park.bean.user.UserInfo;
import com.priridex.park.ui.main.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The account screens' tests: a user of the server replacement, the mine tab, what a screen shows. */
abstract class AccountCase extends AppTestCase {
    static final OkHttpClient http = new OkHttpClient();

    // One external storage for all tests, as on a device: the app keeps paths under it in static fields.
    private static final Path STORAGE = storage();

    private static Path storage() {
        try {
            return Files.createTempDirectory("park-storage");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Before
    public void sharedStorage() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(STORAGE);
        // FileProvider keeps its roots for the process; each test's app has its own files folders
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    // the stored user lives in a static preference store that outlives each test
    @Before
    @After
    public void loggedOut() {
        UserSession.getInstance(RuntimeEnvironment.getApplication()).clearUserInfo();
    }

    static String get(String path) throws IOException {
        try (Response r = http.newCall(new Request.Builder().url(server.baseUrl() + path).build()).execute()) {
            return r.body().string();
        }
    }

    /** The code the server made for the phone instead of sending it (its GET /stub/sms). */
    static String smsCode(String phone) throws IOException {
        return get("stub/sms?phone=" + phone);
    }

    static JsonObject call(String path, String json, String sessionId) throws IOException {
        FormBody.Builder form = new FormBody.Builder().add("json", json);
        if (sessionId != null) {
            form.add("sessionId", sessionId);
        }
        Request request = new Request.Builder().url(server.baseUrl() + "v1/" + path).post(form.build()).build();
        try (Response r = http.newCall(request).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        }
    }

    /** Logs the phone in at the server and stores the user as the app's login does. */
    static UserInfo loggedIn(String phone) throws IOException {
        call("user/verifyCode", "{\"mobile\":\"" + phone + "\",\"validateCodeType\":\"4\"}", null);
        JsonObject answer = call("user/login",
                "{\"loginName\":\"" + phone + "\",\"validateCode\":\"" + smsCode(phone) + "\"}", null);
        UserInfo user = new Gson().fromJson(answer.get("data"), UserInfo.class);
        UserSession.getInstance(RuntimeEnvironment.getApplication()).saveUserInfo(user);
        return user;
    }

    static UserInfo storedUser() {
        return UserSession.getInstance(RuntimeEnvironment.getApplication()).getUserInfo();
    }

    /** The started app on its mine tab (tab 3). */
    static MainActivity mineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_fourth).performClick();
        idle();
        return main;
    }

    /** Waits until the activity asked for the given screen (after a server answer), then starts it. */
    static <T extends Activity> T started(final Activity from, final Class<T> type) throws Exception {
        waitFor(type.getSimpleName(), () -> {
            android.content.Intent intent = shadowOf(from).peekNextStartedActivity();
            return intent != null && intent.getComponent() != null
                    && type.getName().equals(intent.getComponent().getClassName());
        });
        return next(from, type);
    }

    /** Taps a LoadingButton where it takes taps. */
    static void tap(View loadingButton) {
        loadingButton.findViewById(R.id.rl_root).performClick();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the screen shows a view with this text (a label, a snackbar). */
    static boolean showsText(Activity activity, String text) {
        return showsText(activity.getWindow().getDecorView(), text);
    }

    static boolean showsText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
