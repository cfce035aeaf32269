package com.priridex.park.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priridex.park.AppTestCase;
import com.priridex.park.R;
import com.priridex.park.app.session.UserSession;
import com.priridex.park.bean.user.UserInfo;
import com.priridex.park.ui.main.activity.MainActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/** The account tests' base: users of the server replacement, the mine tab, what a screen shows. */
abstract class AccountCase extends AppTestCase {
    /**
     * Shared by every test in the process and created once, so the static folder in UpdateService
     * stays valid.
     */
    private static Path storage;

    @Before
    public void freshDevice() throws Exception {
        // one external storage for all tests, as on a device: UpdateService keeps its folder in a static field
        if (storage == null) {
            storage = Files.createTempDirectory("park-storage");
        }
        ShadowEnvironment.setExternalStorageDirectory(storage);
        // FileProvider keeps its roots per process, while each test's app has its own files folders
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Raw bytes as the server serves them, used to compare against what the app saved.
     */
    static byte[] get(String path) throws IOException {
        try (Response r = HTTP.newCall(new Request.Builder().url(server.baseUrl() + path).build()).execute()) {
            return r.body().bytes();
        }
    }

    /**
     * Always differs from the real code: "000000", or "000001" when the real code is "000000".
     */
    static String wrongCode(String phone) throws IOException {
        return smsCode(phone).equals("000000") ? "000001" : "000000";
    }

    /** The stored user's field as the server now has it. */
    static String atServer(String field) throws IOException {
        // Reads the server's copy, not the stored one. A field the answer lacks fails with an
        // exception, not null.
        return call("user/info", "", storedUser().getSessionId()).getAsJsonObject("data").get(field).getAsString();
    }

    static UserInfo storedUser() {
        return UserSession.getInstance(RuntimeEnvironment.getApplication()).getUserInfo();
    }

    /** The started app on its mine tab (tab 3). */
    static MainActivity mineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_fourth).performClick();
        // Lets the tab switch commit before callers look at the tab.
        idle();
        return main;
    }

    /** Waits until the activity asks for the screen (after a server answer), then starts it. */
    static <T extends Activity> T started(final Activity from, final Class<T> type) throws Exception {
        // Only the next queued intent is checked, so a different screen queued first keeps this
        // waiting.
        waitFor(type.getSimpleName(), () -> {
            Intent intent = shadowOf(from).peekNextStartedActivity();
            return intent != null && intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName());
        });
        return next(from, type);
    }

    /** Taps a LoadingButton where it takes taps. */
    static void tap(View loadingButton) {
        // The click goes to the inner rl_root, not the outer view.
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
        // Only visible views count, and the whole text must match exactly.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        // Depth first, stopping at the first match.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
