package com.priridex.park.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.priridex.park.R;
import com.priridex.park.bean.user.UserInfo;
import com.priridex.park.ui.main.activity.MainActivity;
import com.priridex.park.ui.mine.activity.NickNameActivity;
import com.priridex.park.ui.mine.activity.PhoneActivity;
import com.priridex.park.ui.mine.activity.UserCenterActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class UserCenterTest extends AccountCase {

    private MainActivity main;

    private UserCenterActivity userCenter(String phone) throws Exception {
        loggedIn(phone);
        main = mineTab();
        waitFor("the user", () -> shown(main.findViewById(R.id.ll_user_center)));
        main.findViewById(R.id.ll_user_center).performClick();
        return next(main, UserCenterActivity.class);
    }

    private static void chooseInDialog(UserCenterActivity center, int row) {
        center.findViewById(R.id.ll_my_avatar).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) center.getSupportFragmentManager().findFragmentByTag("DialogBuilder");
        dialog.getDialog().findViewById(row).performClick();
        idle();
    }

    @Test
    public void avatarFromAlbumIsCroppedAndUploaded() throws Exception {
        final UserCenterActivity center = userCenter("13700001111");
        final String before = storedUser().getUserAvatar();
        chooseInDialog(center, R.id.ll_from_album);
        ShadowActivity.IntentForResult pick = shadowOf(center).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(center).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        ShadowActivity.IntentForResult crop = shadowOf(center).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(picture, crop.intent.getData());
        assertEquals(360, crop.intent.getIntExtra("outputX", 0));
        Bitmap cropped = Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.RED);
        shadowOf(center).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        waitFor("the upload", () -> !before.equals(storedUser().getUserAvatar()));
        String avatar = storedUser().getUserAvatar();
        assertTrue(avatar, avatar.startsWith(server.baseUrl() + "static/avatar/"));
        assertEquals(center.getString(R.string.upload_avatar_success), ShadowToast.getTextOfLatestToast());
        assertEquals(avatar, call("user/info", "", storedUser().getSessionId())
                .getAsJsonObject("data").get("userAvatar").getAsString());
    }

    @Test
    public void cameraPhotoGoesToTheCrop() throws Exception {
        UserCenterActivity center = userCenter("13700002222");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        chooseInDialog(center, R.id.ll_from_camera);
        ShadowActivity.IntentForResult capture = shadowOf(center).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri photo = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera app writes the photo behind that address (the app's pictures folder)
        assertEquals("content://com.priridex.park.provider/pic/", photo.toString().replace(photo.getLastPathSegment(), ""));
        try (OutputStream out = new FileOutputStream(new File(center.getExternalFilesDir(null), "pic/" + photo.getLastPathSegment()))) {
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff});
        }
        shadowOf(center).receiveResult(capture.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(center).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(photo, crop.intent.getData());
        assertTrue((crop.intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void nicknameIsChangedAndShown() throws Exception {
        final UserCenterActivity center = userCenter("13700003333");
        center.findViewById(R.id.ll_my_nick_name).performClick();
        final NickNameActivity nick = next(center, NickNameActivity.class);
        TextView field = nick.findViewById(R.id.cet_nickname);
        assertEquals("用户3333", field.getText().toString());
        field.setText("夜行电车");
        tap(nick.findViewById(R.id.bt_confirm));
        waitFor("the change", nick::isFinishing);
        assertEquals("夜行电车", storedUser().getUserName());
        idle();
        assertTrue(showsText(center, "夜行电车"));
        assertTrue(showsText(main, "夜行电车"));
        assertEquals("夜行电车", call("user/info", "", storedUser().getSessionId())
                .getAsJsonObject("data").get("userName").getAsString());
    }

    @Test
    public void nicknameChecks() throws Exception {
        loggedIn("13700004444");
        NickNameActivity nick = org.robolectric.Robolectric.buildActivity(NickNameActivity.class).setup().get();
        TextView field = nick.findViewById(R.id.cet_nickname);
        String[][] cases = {{"", "昵称不能为空"}, {"一二三四五六七八九十一二三四五六七八九十一", "昵称长度不能超过20"},
                {"用户4444", "两次用户名一致"}};
        for (String[] c : cases) {
            field.setText(c[0]);
            tap(nick.findViewById(R.id.bt_confirm));
            assertEquals(c[1], String.valueOf(field.getError()));
        }
        field.setText("一二三四五六七八九十一二三四五六七八九十");
        tap(nick.findViewById(R.id.bt_confirm));
        waitFor("the 20-character name", nick::isFinishing);
    }

    @Test
    public void phoneNumberIsChangedWithACode() throws Exception {
        final UserCenterActivity center = userCenter("13700005555");
        center.findViewById(R.id.ll_my_phone).performClick();
        final PhoneActivity phone = next(center, PhoneActivity.class);
        ((TextView) phone.findViewById(R.id.cet_phone_number)).setText("13700006666");
        phone.findViewById(R.id.bt_verify).performClick();
        waitFor("the code", () -> "验证码已发送，5分钟内有效".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) phone.findViewById(R.id.cet_verify_code)).setText(smsCode("13700006666"));
        tap(phone.findViewById(R.id.bt_next));
        waitFor("the change", phone::isFinishing);
        assertEquals("13700006666", storedUser().getMobile());
        idle();
        assertTrue(showsText(center, "13700006666"));
        assertTrue(showsText(main, "13700006666"));
        assertEquals("13700006666", call("user/info", "", storedUser().getSessionId())
                .getAsJsonObject("data").get("mobile").getAsString());
    }

    @Test
    public void phoneNumberChecksAndRefusedCode() throws Exception {
        UserInfo user = loggedIn("13700007777");
        final PhoneActivity phone = org.robolectric.Robolectric.buildActivity(PhoneActivity.class).setup().get();
        TextView number = phone.findViewById(R.id.cet_phone_number);
        TextView code = phone.findViewById(R.id.cet_verify_code);
        phone.findViewById(R.id.bt_verify).performClick();
        assertEquals(phone.getString(R.string.phone_no_null), ShadowToast.getTextOfLatestToast());
        number.setText("23700008888");
        tap(phone.findViewById(R.id.bt_next));
        assertEquals(phone.getString(R.string.phone_no_valid), ShadowToast.getTextOfLatestToast());
        number.setText("13700008888");
        tap(phone.findViewById(R.id.bt_next));
        assertEquals(phone.getString(R.string.verify_no_null), ShadowToast.getTextOfLatestToast());

        phone.findViewById(R.id.bt_verify).performClick();
        waitFor("the code", () -> !smsCode("13700008888").startsWith("no code"));
        code.setText(smsCode("13700008888").equals("000000") ? "000001" : "000000");
        tap(phone.findViewById(R.id.bt_next));
        waitFor("the refusal", () -> showsText(phone, "验证码错误"));
        assertFalse(phone.isFinishing());
        assertEquals("13700007777", storedUser().getMobile());
        assertNotEquals("13700008888", call("user/info", "", user.getSessionId())
                .getAsJsonObject("data").get("mobile").getAsString());
    }
}
