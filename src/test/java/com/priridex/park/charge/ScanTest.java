package com.priridex.park.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.priridex.park.R;
import com.priridex.park.ui.main.activity.MainActivity;
import com.priridex.park.ui.main.activity.MainWebActivity;
import com.priridex.park.ui.main.zxing.activity.CaptureActivity;
import com.priridex.park.ui.main.zxing.camera.CameraManager;
import com.priridex.park.ui.map.activity.SingleOperatorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.Arrays;

public class ScanTest extends ChargeTestCase {

    @Test
    public void scannedCodeOpensTheOperatorsChargePageAfterTheScanScreenIsGone() throws Exception {
        login("13900000001");
        MediaPlayer[] beep = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> beep[0] = player);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_middle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SingleOperatorActivity operators = next(main, SingleOperatorActivity.class);
        ListView list = operators.findViewById(R.id.operator_lv);
        waitFor("the operators", () -> list.getAdapter().getCount() == 5);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("苏城充电", ((TextView) row.findViewById(R.id.operator_item_name_iv)).getText().toString());
        row.performClick();

        ActivityController<CaptureActivity> controller =
                Robolectric.buildActivity(CaptureActivity.class, shadowOf(operators).getNextStartedActivity()).setup();
        CaptureActivity capture = controller.get();
        capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.sv_capture)).getHolder());
        shadowOf(camera(capture)).invokePreviewCallback(frame("hlht://" + CONNECTOR + "." + OPERATOR + "/", 640, 480));
        waitFor("the decoded code", capture::isFinishing);
        Vibrator vibrator = (Vibrator) capture.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
        assertTrue(beep[0].isPlaying());
        controller.pause().stop().destroy();

        waitFor("the charge page", () -> shadowOf(capture).peekNextStartedActivity() != null);
        MainWebActivity web = next(capture, MainWebActivity.class);
        ShadowWebView page = shadowOf((WebView) web.findViewById(R.id.wv_content));
        assertEquals(server.baseUrl() + "operator/charge?connectorId=" + CONNECTOR + "&operatorId=" + OPERATOR,
                page.getLastLoadedUrl());
        assertTrue(page.getLastAdditionalHttpHeaders().get("Authorization").startsWith("Bearer "));
        // what the page shows when the WebView loads it so
        String[] shown = http("GET", page.getLastLoadedUrl(), page.getLastAdditionalHttpHeaders(), null);
        assertTrue(shown[1], shown[1].contains("正在充电") && shown[1].contains(CONNECTOR));
    }

    @Test
    public void torchAndTypedCode() throws Exception {
        login("13900000002");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class).putExtra("operateId", OPERATOR))
                .setup().get();
        capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.sv_capture)).getHolder());
        Camera.Parameters camera = camera(capture).getParameters();
        camera.set("flash-mode-values", "off,torch");
        ImageView torch = capture.findViewById(R.id.iv_flashlight);
        capture.findViewById(R.id.ll_light).performClick();
        assertEquals("torch", camera.getFlashMode());
        assertEquals(R.mipmap.btn_flashlight_s, shadowOf(torch.getDrawable()).getCreatedFromResId());
        capture.findViewById(R.id.ll_light).performClick();
        assertEquals("off", camera.getFlashMode());

        capture.findViewById(R.id.ll_manually_enter_code).performClick();
        assertTrue(shown(capture.findViewById(R.id.et_manually)));
        assertFalse(shown(capture.findViewById(R.id.rl_scan_code)));
        capture.findViewById(R.id.bt_manually).performClick();
        ((EditText) capture.findViewById(R.id.et_manually)).setText(CONNECTOR2);
        capture.findViewById(R.id.bt_manually).performClick();
        waitFor("the charge page", () -> shadowOf(capture).peekNextStartedActivity() != null);
        MainWebActivity web = next(capture, MainWebActivity.class);
        ShadowWebView page = shadowOf((WebView) web.findViewById(R.id.wv_content));
        assertTrue(page.getLastLoadedUrl().contains("connectorId=" + CONNECTOR2 + "&"));
        // the empty code sent nothing: this is the only page opened
        assertNull(shadowOf(capture).getNextStartedActivity());
    }

    /** The camera the scan screen opened. */
    static Camera camera(CaptureActivity capture) throws Exception {
        Field f = CameraManager.class.getDeclaredField("camera");
        f.setAccessible(true);
        return (Camera) f.get(capture.getCameraManager());
    }

    /** An NV21 preview frame showing the QR code of text on white. */
    static byte[] frame(String text, int width, int height) throws Exception {
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        Arrays.fill(nv21, 0, width * height, (byte) 255);
        int left = (width - qr.getWidth()) / 2;
        int top = (height - qr.getHeight()) / 2;
        for (int y = 0; y < qr.getHeight(); y++) {
            for (int x = 0; x < qr.getWidth(); x++) {
                if (qr.get(x, y)) {
                    nv21[(top + y) * width + left + x] = 0;
                }
            }
        }
        return nv21;
    }
}
