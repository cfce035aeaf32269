// Start command's runner (not a test): starts the server replacement, then the app under Robolectric from its launcher.
package com.priridex.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priridex.park.R;
import com.priridex.park.ui.main.activity.MainActivity;
import com.priridex.park.ui.main.activity.WelcomeNewActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Usage: StartApp [screenshot.png] — the launcher's splash runs on to the main screen, whose texts are printed
 * and whose picture is saved.
 */
public class StartApp {
    public static void main(String[] args) {
        // a property, since the app runs in Robolectric's own class loader
        System.setProperty("park.screenshot", args.length > 0 ? args[0] : "main-screen.png");
        ParkServer server = ParkServer.start(Integer.getInteger("park.port", 8089));
        System.setProperty("park.server", server.baseUrl());
        System.out.println("server replacement at " + server.baseUrl());
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @LooperMode(LooperMode.Mode.PAUSED)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {
        @Test
        public void start() throws Exception {
            Activity welcome = Robolectric.buildActivity(WelcomeNewActivity.class).setup().get();
            System.out.println("launcher: " + welcome.getClass().getSimpleName());
            View open = welcome.findViewById(R.id.bt_open_app);
            Intent next = null;
            for (long end = System.currentTimeMillis() + 15000; next == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                if (open.isShown()) {
                    System.out.println("first open: intro picture and \"" + ((TextView) open).getText() + "\", tapped");
                    open.performClick();
                }
                next = shadowOf(welcome).getNextStartedActivity();
                Thread.sleep(50);
            }
            if (next == null) {
                throw new AssertionError("the splash did not go on to the main screen");
            }
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            View screen = main.getWindow().getDecorView();
            System.out.println("main screen: " + main.getClass().getSimpleName() + ", texts shown:");
            print(screen);
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            String png = System.getProperty("park.screenshot");
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png);
        }

        private static void print(View view) {
            if (!view.isShown()) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
