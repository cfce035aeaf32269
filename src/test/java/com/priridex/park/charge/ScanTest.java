/*
 * Drives the scan-to-charge flow end to end: a logged-in user picks an operator, the scan screen
 * decodes a QR code built in memory from a synthetic camera frame, and the charge page then opens
 * in the app's web screen. The other tests cover the scan screen's torch and typed-code panel, and
 * a charge made as the operator's page makes it, stopped and priced by the server. The media
 * player shadow is set up before each test so the decode beep can be checked. The camera is
 * reached through reflection on the screen's camera manager.
 */
package com.priridex.park.charge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.priridex.park.R;
import com.priridex.park.ui.main.activity.MainActivity;
import com.priridex.park.ui.main.zxing.activity.CaptureActivity;
import com.priridex.park.ui.main.zxing.camera.CameraManager;
import com.priridex.park.ui.map.activity.SingleOperatorActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

/** Scan to charge, and the operator's charging page (the server replacement's stand-in) it opens. */
public class ScanTest extends ChargeTestCase {
    /** A fast charger of the operator's station 石路地下停车场充电站. */
    private static final String SCANNED = "320500401";
    /**
     * Holds the last media player the app created, set by the shadow's create listener, so the
     * beep can be checked after decoding; a one-element array lets the lambda assign it.
     */
    private final MediaPlayer[] beep = new MediaPlayer[1];

    @Before
    public void hostPlaysSounds() {
        // Each new player replaces the one kept, so after decoding beep[0] is the player created
        // last.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> beep[0] = player);
        // Gives every source a 300 ms clip with no preparation delay, so a player the app prepares
        // can start at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    @Test
    public void scannedCodeOpensTheChargePageAfterTheScanScreenIsGone() throws Exception {
        // Each test logs in with its own number, so charges and orders do not mix between tests.
        login("13900000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_middle).performClick();
        // Runs the main looper so the operator list screen is started before next() looks for it.
        idle();
        SingleOperatorActivity operators = next(main, SingleOperatorActivity.class);
        ListView list = operators.findViewById(R.id.operator_lv);
        // The row is only read once the adapter holds all five operators loaded from the server.
        waitFor("the operators", () -> list.getAdapter().getCount() == 5);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("苏城充电", text(row, R.id.operator_item_name_iv));
        row.performClick();

        ActivityController<CaptureActivity> controller =
                Robolectric.buildActivity(CaptureActivity.class, shadowOf(operators).getNextStartedActivity()).setup();
        CaptureActivity capture = controller.get();
        // Calls surfaceCreated by hand so the screen opens its camera, which camera() then reads.
        capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.sv_capture)).getHolder());
        // Feeds one preview frame holding a code in the form scheme, connector, dot, operator; the
        // screen finishes once it has decoded it.
        shadowOf(camera(capture)).invokePreviewCallback(frame("hlht://" + SCANNED + "." + OPERATOR + "/"));
        waitFor("the decoded code", capture::isFinishing);
        assertEquals(200, shadowOf((Vibrator) capture.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertTrue(beep[0].isPlaying());
        // Destroys the scan screen before checking the page, because the test requires the page to
        // open after that screen is gone.
        controller.pause().stop().destroy();

        ShadowWebView page = page(capture);
        assertEquals(server.baseUrl() + "operator/charge?connectorId=" + SCANNED + "&operatorId=" + OPERATOR,
                page.getLastLoadedUrl());
        // Only the Bearer prefix is checked because the token is issued per scan.
        assertTrue(page.getLastAdditionalHttpHeaders().get("Authorization").startsWith("Bearer "));
        assertTrue(shown(page).contains("正在充电"));
    }

    @Test
    public void torchAndTypedCode() throws Exception {
        login("13900000002");
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class).putExtra("operateId", OPERATOR))
                .setup().get();
        capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.sv_capture)).getHolder());
        // Flash-mode-values is the key Camera.Parameters reads for the supported modes, so setting
        // it to "off,torch" lets the screen choose the torch.
        Camera.Parameters camera = camera(capture).getParameters();
        camera.set("flash-mode-values", "off,torch");
        capture.findViewById(R.id.ll_light).performClick();
        assertEquals("torch", camera.getFlashMode());
        ImageView torch = capture.findViewById(R.id.iv_flashlight);
        assertEquals(R.mipmap.btn_flashlight_s, shadowOf(torch.getDrawable()).getCreatedFromResId());
        capture.findViewById(R.id.ll_light).performClick();
        assertEquals("off", camera.getFlashMode());

        capture.findViewById(R.id.ll_manually_enter_code).performClick();
        // Opening the typed-code panel hides the scan area.
        assertFalse(shown(capture.findViewById(R.id.rl_scan_code)));
        capture.findViewById(R.id.bt_manually).performClick();
        ((EditText) capture.findViewById(R.id.et_manually)).setText(CONNECTOR2);
        capture.findViewById(R.id.bt_manually).performClick();
        assertTrue(page(capture).getLastLoadedUrl().contains("connectorId=" + CONNECTOR2 + "&"));
        // the empty code sent nothing: that was the only page opened
        assertNull(shadowOf(capture).getNextStartedActivity());
    }

    @Test
    public void pageChargesForItsTokenAndStopFinishesTheOrderAtTheStationsPrices() throws Exception {
        login("13900000011");
        // Holds the sequence number and the page's access token, which stop() sends back.
        String[] charge = charge(CONNECTOR);
        String seq = "{\"chargeSeq\":\"" + charge[0] + "\"}";
        assertEquals(1, api("order/detail", seq).getAsJsonObject("data").get("orderState").getAsInt());
        // Lets the charge run about three seconds, so energy is delivered and the end time is
        // later than the start time.
        Thread.sleep(3000);
        assertTrue(stop(charge).contains("充电已结束"));
        JsonObject o = api("order/detail", seq).getAsJsonObject("data");
        assertEquals(5, o.get("orderState").getAsInt());
        assertTrue(o.get("endTime").getAsString().compareTo(o.get("startTime").getAsString()) > 0);
        // 60 kW for about 3 s, at 0.78 yuan (electricity) and 0.60 yuan (service) a kWh
        double elect = o.get("elect").getAsDouble(), fee = Math.round(elect * 78) / 100.0;
        // About 60 kW for 3 s is 60 × 3 / 3600 = 0.05 kWh; the tolerance leaves room for the
        // timing.
        assertEquals(0.05, elect, 0.0151);
        // Each part is rounded to cents, for example 0.05 kWh gives 0.05 × 78 = 3.9, rounded to 4,
        // so 0.04 yuan, and service 0.05 × 60 = 3, so 0.03 yuan.
        assertEquals(fee, o.get("chargingFee").getAsDouble(), 1e-9);
        assertEquals(Math.round(elect * 60) / 100.0, o.get("serviceMoney").getAsDouble(), 1e-9);
        assertEquals(fee + Math.round(elect * 60) / 100.0, o.get("money").getAsDouble(), 1e-9);
        assertEquals("未找到该充电桩，请核对编号", api("charge/scan", "{\"operatorId\":\"" + OPERATOR
                + "\",\"connectorId\":\"999\"}").get("msg").getAsString());
        String page = server.baseUrl() + "operator/charge?operatorId=" + OPERATOR + "&connectorId=" + CONNECTOR;
        // The charge page refuses a wrong bearer token and a request with no Authorization header
        // alike with 401.
        assertEquals("401", http("GET", page, Map.of("Authorization", "Bearer nope"), null)[0]);
        assertEquals("401", http("GET", page, null, null)[0]);
    }

    /** The camera the scan screen opened. */
    private static Camera camera(CaptureActivity capture) throws Exception {
        // Reads CameraManager's private camera field, the camera the scan screen opened.
        Field f = CameraManager.class.getDeclaredField("camera");
        f.setAccessible(true);
        return (Camera) f.get(capture.getCameraManager());
    }

    /** A 640 x 480 NV21 preview frame (the host camera's size) showing the QR code of text. */
    private static byte[] frame(String text) throws Exception {
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        // NV21 is a full-size luma plane followed by a chroma plane half its size: 640 × 480 =
        // 307200 luma bytes and 460800 bytes in all.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        Arrays.fill(nv21, 0, 640 * 480, (byte) 255);
        // 128 is neutral chroma, so the frame is plain white before the code is drawn.
        Arrays.fill(nv21, 640 * 480, nv21.length, (byte) 128);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                // Draws the 300 × 300 code centred in the luma plane: (640 − 300) / 2 = 170
                // columns in and (480 − 300) / 2 = 90 rows down, dark modules 0 and light ones
                // 255.
                nv21[(90 + y) * 640 + 170 + x] = qr.get(x, y) ? 0 : (byte) 255;
            }
        }
        return nv21;
    }
}
