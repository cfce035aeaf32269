/*
 * Runs the launch screen: it shows a splash image, logs in when a view link supplies a token, asks
 * the presenter for a launch ad, and then moves on to MainActivity. A one-second ticker started in
 * initView drives the flow. From tick 2 it either shows a first-launch button or, once the ad
 * check has answered, plays the ad or leaves. The presenter reports back through adCheckSuccess,
 * which fills the advertise and isChecked fields the ticker reads, and through wxLoginSuccess.
 * handleAd chooses an image or a video path, and the screen ends by goNext, by an ad click into
 * MainWebActivity, or by the skip control.
 */
package com.priridex.park.ui.main.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.priridex.common.rx.RxBus;
import com.priridex.common.rx.SchedulerTransformers;
import com.priridex.common.util.DiskCache;
import com.priridex.common.util.PreferenceHelper;
import com.priridex.common.util.TimeUtil;
import com.priridex.park.R;
import com.priridex.park.app.CommonActivity;
import com.priridex.park.app.session.UserSession;
import com.priridex.park.bean.ad.Advertise;
import com.priridex.park.bean.ad.WxToken;
import com.priridex.park.bean.request.AdCheckReq;
import com.priridex.park.bean.user.UserInfo;
import com.priridex.park.ui.main.contract.WelcomeContract;
import com.priridex.park.ui.main.model.WelcomeModel;
import com.priridex.park.ui.main.presenter.WelcomePresenter;
import com.priridex.park.video.VideoCacheProxy;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

/**
 * 启动页广告页
 *
 */
public class WelcomeNewActivity extends CommonActivity<WelcomeModel, WelcomePresenter> implements WelcomeContract.View {
    @Bind(R.id.bt_open_app)
    protected Button mBtOpenApp;

    @Bind(R.id.iv_welcome)
    protected ImageView mIvWelcome;

    @Bind(R.id.vv_ad)
    protected VideoView mVvAd;

    @Bind(R.id.bt_jump)
    protected TextView mBtJump;

    /**
     * Holds the ad only after adCheckSuccess has accepted it; null means there is nothing to show,
     * and the flow goes straight to goNext.
     */
    private Advertise advertise;
    private Disposable imageDisposable;
    /**
     * Both are kept so that each ticker's consumer can dispose its own subscription;
     * mainDisposable is assigned from subscribe before the tick-2 check that disposes it.
     */
    private Disposable mainDisposable;

    /**
     * Set on any ad-check answer, even an empty one, so the ticker stops waiting and falls back to
     * goNext when advertise is null.
     */
    private boolean isChecked;
    private DiskCache mCache;
    /**
     * Request body for the ad check; initView sets its position to 1 before serializing it with
     * Gson.
     */
    private AdCheckReq adCheckReq = new AdCheckReq();

    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    public void initPresenter() {
        mPresenter.setModelAndView(mModel, this);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        mCache = DiskCache.getInstance(context);
        adCheckReq.setPosition(1);
        // A token exists only when the screen was opened by a view link carrying one; the login
        // request then runs alongside the ad check.
        String token = getOpenToken();
        if(!TextUtils.isEmpty(token)) {
            mPresenter.wxLogin(new Gson().toJson(new WxToken(token)));
        }
        // The translucent-status flag is applied only on KitKat and later; older devices keep the
        // normal status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        mIvWelcome.setImageResource(R.mipmap.welcome2);
        mPresenter.adCheck(new Gson().toJson(adCheckReq));

        // 每秒计时：第2秒发送启动页完成事件，第5秒直接进入主页
        mRxManager.addDisposable(mainDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .compose(SchedulerTransformers.<Long>ioToMain())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Ticks run 0, 1, 2, and so on, one second apart, on the main thread. Tick
                        // 2, about two seconds in, announces that the launch page is done. Tick 5
                        // is reached only when neither branch below has disposed the ticker, which
                        // means a later launch whose ad check has not answered yet, so the wait is
                        // capped at about five seconds.
                        if (aLong == 2) {
                            RxBus.getInstance().post("LAUNCH_PAGE_SUCCESS", true);
                        } else if (aLong == 5) {
                            goNext();
                        }

                        if (aLong >= 2) {
                            boolean isFirstOpen = PreferenceHelper.getInstance(context).getBoolean("FIRST_OPEN", true);
                            // FIRST_OPEN defaults to true, so a fresh install takes this branch
                            // once. The ticker stops, the second welcome image and the open button
                            // appear, and the flag is cleared so later launches use the ad-check
                            // branch. A click on the button then behaves like that branch.
                            if (isFirstOpen) {
                                mainDisposable.dispose();
                                mIvWelcome.setImageResource(R.mipmap.welcome);
                                mBtOpenApp.setVisibility(View.VISIBLE);
                                mBtOpenApp.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mBtOpenApp.setVisibility(View.GONE);
                                        if (advertise != null) {
                                            handleAd(advertise);
                                        } else {
                                            goNext();
                                        }
                                    }
                                });
                                PreferenceHelper.getInstance(context).putBoolean("FIRST_OPEN", false);
                            } else {
                                // Without an answer the ticker keeps running, and this check
                                // repeats each second until the answer arrives or tick 5 moves on.
                                if (isChecked) {
                                    mainDisposable.dispose();
                                    if (advertise != null) {
                                        handleAd(advertise);
                                    } else {
                                        goNext();
                                    }
                                }
                            }
                        }
                    }
                }));
        try {
            com.tencent.tinker.lib.tinker.TinkerInstaller.onReceiveUpgradePatch(getApplicationContext(),
                    Environment.getExternalStorageDirectory().getAbsolutePath() + "/patch_signed_7zip.apk");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The skip control leaves at any point, whether or not an ad is still showing.
        mBtJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNext();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void adCheckSuccess(Advertise advertise) {
        isChecked = true;
        // A null ad, an ad without a picture URL, or one with status 0 counts as nothing to show;
        // the skip control is hidden and advertise stays null.
        if (advertise == null || TextUtils.isEmpty(advertise.getPicUrl()) || advertise.getStatus() == 0) {
            mBtJump.setVisibility(View.GONE);
            return;
        }
        this.advertise = advertise;


    }

    @Override
    public void wxLoginSuccess(String sessionId) {
        // The stored user info carries only the session id, which is also broadcast on RxBus under
        // LOGIN_SUCCESS for other listeners.
        UserInfo userInfo = new UserInfo();
        userInfo.setSessionId(sessionId);
        UserSession.getInstance(this).saveUserInfo(userInfo);
        RxBus.getInstance().post("LOGIN_SUCCESS", userInfo.getSessionId());
    }


    /**
     * Type 1 goes to showAdImage and type 2 to the VideoView; other types fall through without any
     * action.
     */
    private void handleAd(final Advertise ad) {
        if (ad.getAdType() == 1) {
            // Image bytes are cached on disk under the picture URL, so a hit skips the download.
            if (mCache.getBytes(ad.getPicUrl()) != null) {
                showAdImage(ad.getHref(), mCache.getBytes(ad.getPicUrl()));
            } else {

                Glide.with(context).load(ad.getPicUrl())
                        .asBitmap().toBytes()
                        .into(new SimpleTarget<byte[]>() {
                            @Override
                            public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
                                MobclickAgent.onEvent(context, "LaunchUI_AD_show");
                                // The expiry is the number of seconds from now until the ad's
                                // validEndDate, parsed with TimeUtil.DATE_FORMAT, so the cached
                                // image lasts as long as the ad is valid; for example, an end date
                                // one day ahead gives 86400 seconds.
                                mCache.putBytesWithExpiry(ad.getPicUrl(), resource,
                                        TimeUtil.getSecondsBetween(System.currentTimeMillis(), TimeUtil.parseDate(TimeUtil.DATE_FORMAT, ad.getValidEndDate())));
                                showAdImage(ad.getHref(), resource);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {

                                // A failed download skips the ad and goes to the main screen.
                                goNext();
                            }
                        });
            }

        } else if (ad.getAdType() == 2) {

            // The picture URL field carries the video address here. It is rewritten to a
            // VideoCacheProxy URL so playback goes through that proxy.
            String path = VideoCacheProxy.getInstance().getProxy(context).getProxyUrl(ad.getPicUrl());
            mVvAd.setVideoPath(path);
            mVvAd.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer mp) {
                    // After preparation the video waits two more seconds before it starts. Only
                    // then does the skip control appear and the splash image hide, and a click on
                    // the video opens the ad link in MainWebActivity and closes this screen.
                    mRxManager.addDisposable(Observable.timer(2, TimeUnit.SECONDS)
                            .compose(SchedulerTransformers.<Long>ioToMain())
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    mBtJump.setVisibility(View.VISIBLE);
                                    mBtJump.setText(R.string.jump);
                                    MobclickAgent.onEvent(context, "LaunchUI_AD_show");
                                    mIvWelcome.setVisibility(View.GONE);
                                    mVvAd.start();
                                    mp.setLooping(true);
                                    mVvAd.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MobclickAgent.onEvent(context, "LaunchUI_AD_click");
                                            MainWebActivity.startUI(context, ad.getHref(), true);
                                            finish();
                                        }
                                    });
                                }
                            }));
                }
            });

            mVvAd.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    goNext();
                }
            });
        }

    }

    /**
     * Shows the ad image decoded from the given bytes and makes a click open href in
     * MainWebActivity; a countdown then ends in goNext.
     */
    public void showAdImage(final String href, byte[] data) {

        mIvWelcome.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
        mIvWelcome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "LaunchUI_AD_click");
                MainWebActivity.startUI(context, href, true);
                finish();
            }
        });

        // This interval first emits 0 after one second. Ticks 0, 1 and 2 show a remaining count of
        // 3, 2 and 1. Tick 3 shows 0, then replaces the text with the jump label and calls goNext,
        // so the image stays for about four seconds.
        mRxManager.addDisposable(imageDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .compose(SchedulerTransformers.<Long>ioToMain())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        mBtJump.setVisibility(View.VISIBLE);
                        mBtJump.setText(getString(R.string.remain) + (3 - aLong) + getString(R.string.second));

                        if (aLong == 3) {
                            imageDisposable.dispose();

                            mBtJump.setText(R.string.jump);
                            goNext();
                        }
                    }
                }));
    }

    /**
     * Shared exit for the ticker, the skip control, a failed image load and the end of a video; it
     * hides the skip control, starts MainActivity and closes this screen.
     */
    public void goNext() {
        mBtJump.setVisibility(View.GONE);
        MainActivity.startUI(context);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * 获取通过链接唤起页面时传入的token
     *
     * @return 链接中的token，没有时返回null
     */
    public String getOpenToken() {
        String token = null;
        Intent intent = getIntent();
        String action = intent.getAction();
        // Only ACTION_VIEW intents are inspected, so a normal launcher start returns null without
        // reading any data.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri data = intent.getData();
            if (data != null)
                token = data.getQueryParameter("token");
        }
        return token;
    }

}
