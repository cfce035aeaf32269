/*
 * Profile screen tests: the avatar from the album or the camera through the crop step, and
 * nickname and phone number changes with their checks. userCenter logs a number in, opens the mine
 * tab and then the profile, keeping the main activity in a field so tests can check that it
 * reflects changes. The gallery, camera and crop apps are played by hand: each intent started for
 * a result is taken and answered with receiveResult.
 */
package com.priridex.park.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priridex.park.R;
import com.priridex.park.ui.main.activity.MainActivity;
import com.priridex.park.ui.mine.activity.NickNameActivity;
import com.priridex.park.ui.mine.activity.PhoneActivity;
import com.priridex.park.ui.mine.activity.UserCenterActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class UserCenterTest extends AccountCase {
    /**
     * Set by userCenter: the mine tab that opened the profile.
     */
    private MainActivity main;

    private UserCenterActivity userCenter(String phone) throws Exception {
        logIn(phone);
        main = mineTab();
        waitFor("the user", () -> shown(main.findViewById(R.id.ll_user_center)));
        main.findViewById(R.id.ll_user_center).performClick();
        return next(main, UserCenterActivity.class);
    }

    /** Opens the avatar chooser and takes one of its rows; answers the app that row starts. */
    private static IntentForResult choose(UserCenterActivity center, int row) {
        // The chooser is a DialogFragment tagged DialogBuilder, and the row is clicked among its
        // dialog's views.
        center.findViewById(R.id.ll_my_avatar).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) center.getSupportFragmentManager().findFragmentByTag("DialogBuilder");
        dialog.getDialog().findViewById(row).performClick();
        idle();
        // Each row starts another app for a result; that request is returned for the test to
        // answer.
        return shadowOf(center).getNextStartedActivityForResult();
    }

    @Test
    public void avatarFromAlbumIsCroppedAndUploaded() throws Exception {
        UserCenterActivity center = userCenter("13700001111");
        // The avatar before the upload, used to see when the stored one changes.
        final String before = storedUser().getUserAvatar();
        IntentForResult pick = choose(center, R.id.ll_from_album);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // The gallery's answer is an image URI, which the app must pass on to the crop.
        shadowOf(center).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        IntentForResult crop = shadowOf(center).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(picture, crop.intent.getData());
        Bitmap cropped = Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888);
        // The crop returns the picture as a Bitmap under the data extra; a blank 360 by 360 image
        // is enough to upload.
        shadowOf(center).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        waitFor("the upload", () -> !before.equals(storedUser().getUserAvatar()));
        assertEquals(center.getString(R.string.upload_avatar_success), ShadowToast.getTextOfLatestToast());
        // The stored avatar must match the server's, so the app kept the server's answer and not
        // only a local value.
        assertEquals(storedUser().getUserAvatar(), atServer("userAvatar"));
    }

    @Test
    public void cameraPhotoGoesToTheCrop() throws Exception {
        UserCenterActivity center = userCenter("13700002222");
        // Camera and storage permissions are granted up front, so the chooser starts the camera
        // without asking.
        shadowOf(center.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        IntentForResult capture = choose(center, R.id.ll_from_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri photo = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera app writes the photo behind that address: the app's pictures folder
        assertEquals("content://com.priridex.park.provider/pic/" + photo.getLastPathSegment(), photo.toString());
        // Writes a one-byte photo into the app's external pic folder, the file that URI stands
        // for.
        Files.write(new File(center.getExternalFilesDir(null), "pic/" + photo.getLastPathSegment()).toPath(), new byte[]{1});
        // Android recreates the screen while the camera app is in front
        Bundle state = new Bundle();
        // State is saved before the rebuild so the photo's URI survives; setup(state) restores it
        // into a new activity instance.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(center, state);
        center = Robolectric.buildActivity(UserCenterActivity.class).setup(state).get();
        // The camera returns no data intent, so the app must rely on the URI it saved.
        shadowOf(center).receiveResult(capture.intent, Activity.RESULT_OK, null);
        IntentForResult crop = shadowOf(center).getNextStartedActivityForResult();
        assertEquals(photo, crop.intent.getData());
        // The crop app must be granted read access to the provider URI.
        assertTrue((crop.intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a device
    public void nicknameChecksThenChange() throws Exception {
        UserCenterActivity center = userCenter("13700003333");
        center.findViewById(R.id.ll_my_nick_name).performClick();
        NickNameActivity nick = next(center, NickNameActivity.class);
        TextView field = nick.findViewById(R.id.cet_nickname);
        // Each pair is an input and the error the field must show: empty, 21 characters, and the
        // current default name.
        String[][] refused = {{"", "昵称不能为空"}, {"一二三四五六七八九十一二三四五六七八九十一", "昵称长度不能超过20"},
                {"用户3333", "两次用户名一致"}};
        for (String[] c : refused) {
            field.setText(c[0]);
            tap(nick.findViewById(R.id.bt_confirm));
            // The error is set on the field itself, so it is read through getError.
            assertEquals(c[1], String.valueOf(field.getError()));
        }
        String name = "夜行电车一二三四五六七八九十一二三四五六"; // 20 characters
        field.setText(name);
        tap(nick.findViewById(R.id.bt_confirm));
        // A name of exactly 20 characters is accepted.
        waitFor("the change", nick::isFinishing);
        idle();
        assertTrue(showsText(center, name));
        // Both the profile and the mine tab show the new name.
        assertTrue(showsText(main, name));
        assertEquals(name, atServer("userName"));
        // the longest name keeps to its row: one line, cut, between the label and the ">"
        ViewGroup row = center.findViewById(R.id.ll_my_nick_name);
        TextView shown = center.findViewById(R.id.tv_nick_name);
        View arrow = row.getChildAt(row.getChildCount() - 1);
        assertEquals(1, shown.getLineCount());
        assertTrue(shown.getLayout().getEllipsisCount(0) > 0);
        // The left edge lies after the label, the first child, and the right edge before the
        // arrow, the last child.
        assertTrue(shown.getLeft() >= row.getChildAt(0).getRight() && shown.getRight() <= arrow.getLeft());
        // The arrow still has width and stays inside the row's right padding.
        assertTrue(arrow.getWidth() > 0 && arrow.getRight() <= row.getWidth() - row.getPaddingRight());
    }

    @Test
    public void phoneNumberChecksRefusedCodeThenChange() throws Exception {
        UserCenterActivity center = userCenter("13700005555");
        center.findViewById(R.id.ll_my_phone).performClick();
        final PhoneActivity phone = next(center, PhoneActivity.class);
        TextView number = phone.findViewById(R.id.cet_phone_number);
        TextView code = phone.findViewById(R.id.cet_verify_code);
        phone.findViewById(R.id.bt_verify).performClick();
        // Here the checks show toasts, where the login screen shows inline texts.
        assertEquals(phone.getString(R.string.phone_no_null), ShadowToast.getTextOfLatestToast());
        // Eleven digits, but not starting with 1, and refused as invalid.
        number.setText("23700006666");
        tap(phone.findViewById(R.id.bt_next));
        assertEquals(phone.getString(R.string.phone_no_valid), ShadowToast.getTextOfLatestToast());
        number.setText("13700006666");
        tap(phone.findViewById(R.id.bt_next));
        assertEquals(phone.getString(R.string.verify_no_null), ShadowToast.getTextOfLatestToast());

        phone.findViewById(R.id.bt_verify).performClick();
        waitFor("the code", () -> "验证码已发送，5分钟内有效".equals(ShadowToast.getTextOfLatestToast()));
        code.setText(wrongCode("13700006666"));
        tap(phone.findViewById(R.id.bt_next));
        waitFor("the refusal", () -> showsText(phone, "验证码错误"));
        // A refused code leaves the number at the server unchanged.
        assertEquals("13700005555", atServer("mobile"));
        code.setText(smsCode("13700006666"));
        tap(phone.findViewById(R.id.bt_next));
        waitFor("the change", phone::isFinishing);
        idle();
        assertTrue(showsText(center, "13700006666"));
        assertTrue(showsText(main, "13700006666"));
        // Server, profile and mine tab now all hold the new number.
        assertEquals("13700006666", atServer("mobile"));
    }
}
