/*
 * Runs the launch screen, which either goes straight to the main screen or first shows an ad.
 * initView shows a default image, asks the presenter for an ad and starts a one-second timer that
 * calls goNext. The presenter replies through adCheckSuccess or onFailed. An image or video ad
 * disposes that timer through mainDisposable and takes over, ending in goNext, a skip tap, or a
 * tap that opens the ad link in MainWebActivity. The first launch that receives an ad shows an
 * open button before the ad.
 */
package com.priridex.park.ui.main.activity;

import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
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
import com.priridex.common.rx.SchedulerTransformers;
import com.priridex.common.util.DiskCache;
import com.priridex.common.util.PreferenceHelper;
import com.priridex.common.util.TimeUtil;
import com.priridex.park.R;
import com.priridex.park.app.CommonActivity;
import com.priridex.park.bean.ad.Advertise;
import com.priridex.park.bean.request.AdCheckReq;
import com.priridex.park.video.VideoCacheProxy;
import com.priridex.park.ui.main.contract.WelcomeContract;
import com.priridex.park.ui.main.model.WelcomeModel;
import com.priridex.park.ui.main.presenter.WelcomePresenter;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 欢迎页
 */

public class WelcomeActivity extends CommonActivity<WelcomeModel, WelcomePresenter> implements WelcomeContract.View {

    @Bind(R.id.iv_welcome)
    protected ImageView mIvWelcome;
    @Bind(R.id.vv_ad)
    protected VideoView mVvAd;
    @Bind(R.id.bt_jump)
    protected TextView mBtJump;

    /**
     * Countdown of an image ad, disposed from its own callback once the count reaches three.
     */
    private Disposable imageDisposable;
    /**
     * Fallback timer to the main screen. Each path that shows an ad disposes it so the launch does
     * not leave while the ad is up.
     */
    private Disposable mainDisposable;
    private DiskCache mCache;
    private AdCheckReq adCheckReq = new AdCheckReq();
    @Bind(R.id.bt_open_app)
    protected Button mBtOpenApp;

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
        MobclickAgent.onEvent(context, "测试");
        adCheckReq.setPosition(1);
        //沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        mIvWelcome.setImageResource(R.mipmap.welcome2);
        mPresenter.adCheck(new Gson().toJson(adCheckReq));

        // If nothing disposes this within one second, goNext runs and the launch moves on without
        // an ad.
        mRxManager.addDisposable(mainDisposable = Observable
                .timer(1, TimeUnit.SECONDS)
                .compose(SchedulerTransformers.ioToMain())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        goNext();
                    }
                }));
        //tinker
        try {
            // Tries to apply a patch file at the root of external storage on every launch. Any
            // exception is printed and the launch continues.
            com.tencent.tinker.lib.tinker.TinkerInstaller.onReceiveUpgradePatch(getApplicationContext(), Environment.getExternalStorageDirectory().getAbsolutePath() + "/patch_signed_7zip.apk");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Skipping goes to the main screen at any moment, including during an ad.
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
    public void adCheckSuccess(final Advertise advertise) {
        // With no ad, no picture URL or status 0, the skip label is hidden and the fallback timer
        // is left to move on.
        if (advertise == null || TextUtils.isEmpty(advertise.getPicUrl()) || advertise.getStatus() == 0) {
            mBtJump.setVisibility(View.GONE);
        } else {
            // FIRST_OPEN defaults to true, so only the first launch that gets a showable ad stops
            // the timer and waits for the open button. The flag is written false at once, so later
            // launches call handleAd directly.
            if (PreferenceHelper.getInstance(context).getBoolean("FIRST_OPEN", true)) {
                mainDisposable.dispose();
                mIvWelcome.setImageResource(R.mipmap.welcome);
                mBtOpenApp.setVisibility(View.VISIBLE);
                mBtOpenApp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBtOpenApp.setVisibility(View.GONE);
                        handleAd(advertise);
                    }
                });
                PreferenceHelper.getInstance(context).putBoolean("FIRST_OPEN", false);
            } else {
                handleAd(advertise);
            }
        }

    }

    @Override
    public void wxLoginSuccess(String sessionId) {
    }

    /**
     * Type 1 shows an image and type 2 plays a video through a local caching proxy; any other type
     * does nothing here.
     */
    private void handleAd(final Advertise advertise) {
        if (advertise.getAdType() == 1) {//图片广告
            // A cached picture is shown at once, with no download.
            if (mCache.getBytes(advertise.getPicUrl()) != null) {
                mainDisposable.dispose();
                showAdImage(advertise.getHref(), mCache.getBytes(advertise.getPicUrl()));
            } else {
                Glide
                        .with(context)
                        .load(advertise.getPicUrl())
                        .asBitmap()
                        .toBytes()
                        .into(new SimpleTarget<byte[]>() {
                            @Override
                            public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
                                mainDisposable.dispose();
                                MobclickAgent.onEvent(context, "LaunchUI_AD_show");
                                // The bytes are cached under the picture URL, with an expiry from
                                // TimeUtil.getSecondsBetween between now and the ad's end date
                                // parsed with DATE_FORMAT. Later launches can reuse them while
                                // that expiry lasts.
                                mCache.putBytesWithExpiry(advertise.getPicUrl(), resource, TimeUtil.getSecondsBetween(System.currentTimeMillis(), TimeUtil.parseDate(TimeUtil.DATE_FORMAT, advertise.getValidEndDate())));
                                showAdImage(advertise.getHref(), resource);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                // A failed download skips the ad.
                                goNext();
                            }
                        });

            }

        } else if (advertise.getAdType() == 2) {//视频广告
            //获取本地代理服务器地址
            String proxyUrl = VideoCacheProxy.getInstance().getProxy(context).getProxyUrl(advertise.getPicUrl());
            // For video ads the picUrl field carries the video address, played here through the
            // proxy URL.
            mVvAd.setVideoPath(proxyUrl);
            mVvAd.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer mediaPlayer) {
                    // Preparation stops the fallback timer. Playback begins two seconds later,
                    // when the welcome image is hidden and the skip label appears.
                    mainDisposable.dispose();
                    mRxManager.addDisposable(Observable
                            .timer(2, TimeUnit.SECONDS)
                            .compose(SchedulerTransformers.ioToMain())
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    mBtJump.setVisibility(View.VISIBLE);
                                    mBtJump.setText(R.string.jump);
                                    MobclickAgent.onEvent(context, "LaunchUI_AD_show");
                                    mIvWelcome.setVisibility(View.GONE);
                                    mVvAd.start();
                                    // With looping on, the video repeats and the MediaPlayer does
                                    // not report completion, so the ad is left by skipping or
                                    // tapping.
                                    mediaPlayer.setLooping(true);
                                    mVvAd.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //广告点击跳转
                                            MobclickAgent.onEvent(context, "LaunchUI_AD_click");
                                            // Passing true makes closing the web page open
                                            // MainActivity, because this activity finishes here.
                                            MainWebActivity.startUI(context, advertise.getHref(), true);
                                            finish();
                                        }
                                    });
                                }
                            }));
                }
            });

            mVvAd.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    goNext();
                }
            });
        }

    }

    /**
     * Decodes the bytes into the welcome image, makes the image a link to url and starts a
     * countdown on the skip label.
     */
    public void showAdImage(final String url, byte[] resource) {
        mIvWelcome.setImageBitmap(BitmapFactory.decodeByteArray(resource, 0, resource.length));
        //图片点击跳转
        mIvWelcome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(context, "LaunchUI_AD_click");
                MainWebActivity.startUI(context, url, true);
                finish();
            }
        });
        mRxManager.addDisposable(imageDisposable = Observable
                .interval(1, TimeUnit.SECONDS)
                .compose(SchedulerTransformers.<Long>ioToMain())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        mBtJump.setVisibility(View.VISIBLE);
                        // interval emits 0, 1, 2, 3 one second apart, first after one second. The
                        // label reads 3, 2, 1, then at tick 3 it is set to the skip text and
                        // goNext runs, about four seconds in.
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
     * A failed ad check goes to the main screen at once, without waiting for the timer.
     */
    @Override
    public void onFailed(String message, boolean failed) {
        goNext();
    }

    /**
     * Hides the skip label, opens MainActivity and finishes. It is reached from the fallback
     * timer, skip taps, the image countdown, video completion, a failed image load and a failed ad
     * check.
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
}
