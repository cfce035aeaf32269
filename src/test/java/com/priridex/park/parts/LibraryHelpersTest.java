/*
 * Robolectric tests of the common util, rx and cache helpers, each called the way app code would
 * call it. The first test checks each helper on its own against an Activity or the Application.
 * The other two store entries in DiskCache and check expiry, removal, and eviction by size and by
 * count.
 */
package com.priridex.park.parts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.priridex.common.rx.RxBus;
import com.priridex.common.rx.SubscriptionManager;
import com.priridex.common.util.AppInfo;
import com.priridex.common.util.DiskCache;
import com.priridex.common.util.EmptyViews;
import com.priridex.common.util.ListUtils;
import com.priridex.common.util.PhoneValidator;
import com.priridex.common.util.PreferenceHelper;
import com.priridex.common.util.SystemUtils;
import com.priridex.common.util.UiUtils;
import com.priridex.park.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class LibraryHelpersTest extends AppTestCase {

    @Test
    public void helpersWorkFromACaller() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // App name, version name and version code, all as strings.
        assertArrayEquals(new String[]{"充电桩", "1.0.0", "1"}, AppInfo.getAppInfo(activity));

        ListView list = new ListView(activity);
        TextView footer = EmptyViews.createEmptyListView(activity);
        list.addFooterView(footer);
        assertEquals("没有更多数据", footer.getText().toString());
        // A throwaway wrapper, so the test can show createEmptyView keeps no reference to the
        // context it gets.
        Context screen = new ContextWrapper(activity);
        WeakReference<Context> closedScreen = new WeakReference<>(screen);
        EmptyViews.createEmptyView(screen);
        screen = null;
        // Up to ten collections; the weak reference must clear once the test drops its own
        // reference.
        for (int i = 0; i < 10 && closedScreen.get() != null; i++) {
            System.gc();
        }
        assertNull(closedScreen.get());
        // With no external cache dir, the cache directory falls back to the internal cache dir
        // plus the given name.
        Context noExternalStorage = new ContextWrapper(activity) {
            @Override
            public File getExternalCacheDir() {
                return null;
            }
        };
        assertEquals(new File(activity.getCacheDir(), "ad"), DiskCache.getDiskCacheDir(noExternalStorage, "ad"));

        ArrayList<String> ids = new ArrayList<>(Arrays.asList("s1", "s2", "s1"));
        // removeDuplicates changes the list in place; the set comparison ignores order, and size 2
        // shows only the repeated "s1" went.
        ListUtils.removeDuplicates(ids);
        assertEquals(new HashSet<>(Arrays.asList("s1", "s2")), new HashSet<>(ids));
        assertEquals(2, ids.size());

        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, UiUtils.getScreenHeight(activity));
        EditText input = new EditText(activity);
        activity.setContentView(input);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, 0);
        UiUtils.hideKeyboard(activity);
        // The keyboard shown for the input is hidden by hideKeyboard.
        assertFalse(shadowOf(imm).isSoftInputVisible());

        // Eleven digits starting 13 pass; a 12 prefix fails, and so do ten digits.
        assertTrue(PhoneValidator.isValidPhone("13912345678"));
        assertFalse(PhoneValidator.isValidPhone("12912345678"));
        assertFalse(PhoneValidator.isValidPhone("1391234567"));

        // It is called with the application context, so the dial intent is recorded on the
        // application's shadow.
        SystemUtils.dialPhone(activity.getApplicationContext(), "4008208820");
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008208820", dial.getDataString());

        PreferenceHelper prefs = PreferenceHelper.getInstance(activity);
        prefs.putBoolean("FIRST_OPEN", false);
        assertFalse(prefs.getBoolean("FIRST_OPEN", true));
        prefs.putObject("ids", ids);
        // putObject and getObject give back an equal list; after remove the key reads null.
        assertEquals(ids, prefs.getObject("ids"));
        prefs.remove("ids");
        assertNull(prefs.getObject("ids"));

        SubscriptionManager manager = new SubscriptionManager();
        final List<Object> got = new ArrayList<>();
        manager.subscribe("PARTS_EVENT", got::add);
        RxBus.getInstance().post("PARTS_EVENT", 1);
        // Each post is followed by idle(), so anything queued on the main looper is delivered
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        manager.unsubscribeAll();
        RxBus.getInstance().post("PARTS_EVENT", 2);
        shadowOf(Looper.getMainLooper()).idle();
        // Only 1 arrives: after unsubscribeAll, the 2 posted on the same event name is not
        // delivered.
        assertEquals(Arrays.asList((Object) 1), got);
    }

    @Test
    public void diskCacheDropsEntriesPastTheirExpiry() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // An instance for the "ad" folder under the application's cache dir, the folder checked by
        // file below.
        DiskCache cache = DiskCache.getInstance(app, "ad");
        // Binary content, including a byte above 0x7F and a zero byte, must come back unchanged.
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', ' ', 0, 1};
        cache.putBytesWithExpiry("http://img/ad1.png", picture, 60);
        cache.putBytesWithExpiry("http://img/ad2.png", picture, 0);
        cache.putBytesWithExpiry("notice", "open 24 hours".getBytes(), 60);
        cache.putBytesWithExpiry("old notice", "closed today".getBytes(), 0);
        cache.putBytes("plain", "no expiry".getBytes());
        cache.putBytes("lines", "first\r\nsecond\n".getBytes());
        // The 20 ms wait puts every entry stored with expiry 0 in the past.
        Thread.sleep(20);

        assertArrayEquals(picture, cache.getBytes("http://img/ad1.png"));
        assertNull(cache.getBytes("http://img/ad2.png"));
        // An expired read also deletes the entry's file, named by the key's hashCode.
        assertFalse(new File(new File(app.getCacheDir(), "ad"), "" + "http://img/ad2.png".hashCode()).exists());
        assertEquals("open 24 hours", cache.getString("notice"));
        assertNull(cache.getString("old notice"));
        // Read twice: an expired entry stays gone.
        assertNull(cache.getString("old notice"));
        assertEquals("no expiry", cache.getString("plain"));
        // getString keeps line endings byte for byte, CRLF and the trailing newline alike.
        assertEquals("first\r\nsecond\n", cache.getString("lines"));
    }

    /** The oldest entries go once the size or the count limit is passed; overwrites, removes and misses count right. */
    @Test
    public void diskCacheEvictsTheOldestPastItsLimits() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // A 10-byte size limit with no real count limit.
        DiskCache bySize = DiskCache.getInstance(new File(dir, "size"), 10, Integer.MAX_VALUE);
        putAfterAWhile(bySize, "a", 6);
        // 6 + 6 = 12 > 10, so the older "a" is evicted.
        putAfterAWhile(bySize, "b", 6);
        assertNull(bySize.getBytes("a"));
        // Overwriting "b" replaces its 6 bytes instead of adding to them, so nothing is evicted.
        putAfterAWhile(bySize, "b", 6);
        assertEquals(6, bySize.getBytes("b").length);
        // 6 + 4 = 10 is within the limit; removing "c" must take its 4 bytes off the total.
        putAfterAWhile(bySize, "c", 4);
        assertTrue(bySize.remove("c"));
        putAfterAWhile(bySize, "d", 4);
        // "b" survives adding "d" (6 + 4 = 10); had the removed "c" still counted, 14 would have
        // evicted it.
        assertEquals(6, bySize.getBytes("b").length);
        // a file the system removed is passed over, not evicted again and again
        assertTrue(new File(dir, "size/" + "b".hashCode()).delete());
        // The counted 16 bytes evict "b" first, whose file is gone; 4 + 6 = 10 then fits.
        putAfterAWhile(bySize, "e", 6);
        assertEquals(6, bySize.getBytes("e").length);

        // A limit of two entries with no real size limit; a miss on an empty cache reads null.
        DiskCache byCount = DiskCache.getInstance(new File(dir, "count"), Long.MAX_VALUE, 2);
        assertNull(byCount.getBytes("never stored"));
        putAfterAWhile(byCount, "a", 1);
        putAfterAWhile(byCount, "b", 1);
        putAfterAWhile(byCount, "c", 1);
        // The third entry evicts the oldest, "a".
        assertNull(byCount.getBytes("a"));
        assertEquals(1, byCount.getBytes("c").length);
    }

    private static void putAfterAWhile(DiskCache cache, String key, int size) throws InterruptedException {
        // The 20 ms gap gives each entry a later time than the one before, so the oldest is well
        // defined.
        Thread.sleep(20);
        cache.putBytes(key, new byte[size]);
    }
}
