/*
 * Scans a code with the camera, or accepts a typed code, and sends it with an operator id and the
 * device id to the presenter, which returns a URL the app then opens in a web activity. onResume
 * builds a new CameraManager and opens the camera through initCamera, either at once or from
 * surfaceCreated once the preview surface exists; onPause stops the decode handler and closes the
 * camera. A decoded result comes back through handleDecode, which beeps, vibrates, closes the
 * screen and submits the text. The flashlight and manual-entry buttons flip boolean flags that
 * choose between the two states of their views.
 */
package com.priridex.park.ui.main.zxing.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.priridex.common.util.DeviceInfo;
import com.priridex.common.util.UrlUtils;
import com.priridex.park.R;
import com.priridex.park.app.CommonActivity;
import com.priridex.park.bean.charge.QrCodeScan;
import com.priridex.park.bean.request.QrScan;
import com.priridex.park.ui.main.activity.MainWebActivity;
import com.priridex.park.ui.main.zxing.camera.CameraManager;
import com.priridex.park.ui.main.zxing.decoding.CodeDecodeHandler;
import com.priridex.park.ui.main.zxing.decoding.InactivityTimer;
import com.priridex.park.ui.main.zxing.contract.CaptureContract;
import com.priridex.park.ui.main.zxing.model.CaptureModel;
import com.priridex.park.ui.main.zxing.presenter.CapturePresenter;
import com.priridex.park.ui.ToastUtil;

import java.io.IOException;
import java.util.Map;
import java.util.Vector;

public class CaptureActivity extends CommonActivity<CaptureModel,CapturePresenter> implements SurfaceHolder.Callback,CaptureContract.View {

    /**
     * Read from the "operateId" intent extra set by startUI; every scan request carries it, and
     * when it is empty the manual submit button gets no listener at all.
     */
    private String operateId;

    @Bind(R.id.ll_light)
    protected LinearLayout mLlLight;//灯光

    @Bind(R.id.ll_manually_enter_code)
    protected LinearLayout mLlManuallyEnterCode;//手动输入编号

    @Bind(R.id.ll_manually)
    protected LinearLayout mLlManually;//手动输入编号布局

    @Bind(R.id.iv_flashlight)
    protected ImageView mIvFlashLight;//手电筒的折变

    /**
     * Tracks whether the torch is on, so each tap on the light row switches to the other state.
     */
    private boolean lighting = false;//手电筒开关

    /**
     * True while the manual-entry layout is shown in place of the scan area.
     */
    private boolean manually = false;

    @Bind(R.id.rl_scan_code)
    protected RelativeLayout mRlScanCode;

    @Bind(R.id.iv_manually)
    protected ImageView mIvManually;

    @Bind(R.id.tv_manually)
    protected TextView mTvManually;

    @Bind(R.id.bt_manually)
    protected Button mBtManually;

    @Bind(R.id.et_manually)
    protected EditText mEtManually;


    @Bind(R.id.sv_capture)
    protected SurfaceView scanPreview;

    @Bind(R.id.capture_container)
    protected RelativeLayout scanContainer;

    @Bind(R.id.capture_crop_view)
    protected RelativeLayout scanCropView;

    @Bind(R.id.capture_scan_line)
    protected ImageView scanLine;


    public static final int request_code = 99;

    /**
     * Created in initCamera only when null and quit and cleared in onPause, so each resume gets a
     * fresh handler for the camera opened then.
     */
    private CodeDecodeHandler handler;

    /**
     * Remembers whether the preview surface still exists, so onResume can open the camera directly
     * instead of waiting for surfaceCreated.
     */
    private boolean hasSurface;

    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private static final long VIBRATE_DURATION = 200L;
    private boolean vibrate;

    CameraManager cameraManager;
    /**
     * Passed to the decode handler together with characterSet; onResume resets both to null.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake while the camera preview is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);

        mLlLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cameraManager is built in onResume, so this relies on clicks arriving only after
                // the activity has resumed.
                if(!lighting){
                    cameraManager.turnOnFlashLight();
                    mIvFlashLight.setImageResource(R.mipmap.btn_flashlight_s);
                    lighting = true;
                }else {
                    cameraManager.turnOffFlashLight();
                    mIvFlashLight.setImageResource(R.mipmap.btn_flashlight);
                    lighting = false;
                }
            }
        });

        mLlManuallyEnterCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing the manual layout hides the scan area, and the icon and label change to
                // offer the opposite action.
                if (!manually){
                    mLlManually.setVisibility(View.VISIBLE);
                    mRlScanCode.setVisibility(View.GONE);
                    mIvManually.setImageResource(R.mipmap.btn_scan);
                    mTvManually.setText(getResources().getString(R.string.back_to_scan));
                    manually = true;
                }else {
                    mLlManually.setVisibility(View.GONE);
                    mRlScanCode.setVisibility(View.VISIBLE);
                    mIvManually.setImageResource(R.mipmap.btn_manual_input);
                    mTvManually.setText(getResources().getString(R.string.manually_input_code));
                    manually = false;
                }
            }
        });
        
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_capture;
    }

    @Override
    public void initPresenter() {
        mPresenter.setModelAndView(mModel,this);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        animLine();
        operateId = getIntent().getStringExtra("operateId");
        if(TextUtils.isEmpty(operateId)){
            ToastUtil.showToast(this, "运营商编号错误");
        }else {
            //扫码后后台返回URL，然后跳转到web页
            mBtManually.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!TextUtils.isEmpty(mEtManually.getText())){
                        // Submits only when the field is not empty; the QrScan is sent as JSON,
                        // and the session id is "" when no user is logged in.
                        mPresenter.qrCodeScan(new Gson().toJson(new QrScan(operateId, mEtManually.getText().toString(), DeviceInfo.getInstance(CaptureActivity.this).getDeviceId())),userInfo !=null?userInfo.getSessionId():"");
                    }
                }
            });
        }



    }

    @Override
    protected void onResume() {
        super.onResume();
        // Locks the screen to portrait before the camera is set up for the preview.
        if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // A new manager on each resume, because onPause closed the driver of the previous one.
        cameraManager = new CameraManager(getApplication());

        // 初始化预览
        SurfaceHolder surfaceHolder = scanPreview.getHolder();
        // After a pause the surface may still exist, and then surfaceCreated will not fire again,
        // so the camera must be opened here.
        if(hasSurface){
            //已经初始化过了,直接加载

            initCamera(surfaceHolder);
        }else {
            //加载sufaceHolder
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        //静音时关闭声音
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // Creates the player only once; a player from an earlier resume is reused.
        initBeepSound();
        vibrate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The handler is stopped before the camera closes, so no decode work runs against a closed
        // driver.
        if(handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        cameraManager.closeDriver();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        // mediaPlayer stays null when sound was off or the asset failed to load.
        if(mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * If the camera fails to open, this returns without creating a handler, so the preview stays
     * up but nothing is decoded.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            cameraManager.openDriver(surfaceHolder);
        } catch (IOException | RuntimeException e) {
            return;
        }

        if(handler == null){
            handler = new CodeDecodeHandler(this,decodeFormats,characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard makes sure a repeated callback opens the camera only once per surface.
        if(!hasSurface){
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    public CameraManager getCameraManager(){
        return cameraManager;
    }

    public Handler getHandler(){
        return handler;
    }

    /**
     * Resets the inactivity timer, gives feedback, then hands off the decoded text, in that order.
     */
    public void handleDecode(Result result,Bitmap bitmap){
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        showResult(result,bitmap);
    }

    private void showResult(Result result,Bitmap bitmap){
        // Finishes the activity and then sends the scanned text; the web page opens from
        // qrCodeScanSuccess when the presenter reports success.
        finish();
        mPresenter.qrCodeScan(new Gson().toJson(new QrScan(operateId, result.getText(), DeviceInfo.getInstance(this).getDeviceId())),userInfo !=null?userInfo.getSessionId():"");

    }


    public void restartPreviewAfterDelay(long delay){
        if(handler!=null){
            // Posts message code 8 to the decode handler after delay milliseconds; nothing happens
            // while the handler is null, as it is after onPause or a failed camera open.
            handler.sendEmptyMessageDelayed(8, delay);
        }
    }

    private void initBeepSound(){
        // Built only when sound is allowed and no player exists yet; on an IOException the player
        // is dropped so later beeps are skipped.
        if(playBeep && mediaPlayer == null){
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(this.beepListener);

            //获取声音文件
            try {
                AssetFileDescriptor file = getAssets().openFd("qrbeep.ogg");
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                // Plays at one tenth of full volume on the music stream, which
                // setVolumeControlStream ties to the hardware volume keys.
                mediaPlayer.setVolume(0.1f, 0.1f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Rewinds after each play so the next start plays the beep again from the beginning.
            mp.seekTo(0);
        }
    };

    private void playBeepSoundAndVibrate(){
        if(playBeep && mediaPlayer != null ){
            mediaPlayer.start();
        }
        if(vibrate){
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // Vibrates for VIBRATE_DURATION, 200 ms.
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    public void animLine(){
        // Moves the scan line from one parent height above its place to one parent height below
        // it, so over 2000 ms it crosses the whole crop area and then starts again at the top.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT,
                0f, Animation.RELATIVE_TO_PARENT, -1f, Animation.RELATIVE_TO_PARENT,
                1f);
        animation.setDuration(2000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        scanLine.startAnimation(animation);
    }

    @Override
    public void qrCodeScanSuccess(QrCodeScan qrCodeScan) {
        Log.d("qrCodeScanSuccess",""+qrCodeScan);
        // Opens the returned request URL with the body map appended after "?" as a query string
        // from UrlUtils, and passes a JSON header object that holds the access token as a Bearer
        // Authorization value.
        MainWebActivity.startUI(CaptureActivity.this, //跳转到web页
                qrCodeScan.getRequestUrl()+"?"+ UrlUtils.toQueryString((Map) qrCodeScan.getRequestParams().getBody()), "{\"Authorization\":\"Bearer "+qrCodeScan.getRequestParams().getHeader().getAccessToken()+"\"}");
    }

    /**
     * 启动Activity
     * @param activity 上下文
     * @param operateId 运营商id
     */
    public static void startUI(Context activity, String operateId) {
        // The operator id goes in the "operateId" extra that initView reads back.
        Intent intent = new Intent(activity,CaptureActivity.class);
        intent.putExtra("operateId", operateId);
        activity.startActivity(intent);
    }
}
