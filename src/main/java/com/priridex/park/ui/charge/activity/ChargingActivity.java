/*
 * Screen that shows a circular wave animation in the bound wv_charging view and is opened through
 * startUI. initView gives the view a border and circle shape, then creates and starts a WaveHelper
 * for it. onDestroy cancels that helper so the animation ends with the activity.
 */
package com.priridex.park.ui.charge.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.Bind;

import com.priridex.common.widget.wave.WaveHelper;
import com.priridex.common.widget.wave.WaveView;
import com.priridex.park.R;
import com.priridex.park.app.CommonActivity;

public class ChargingActivity extends CommonActivity {

    private WaveHelper waveHelper;
    /**
     * #44FFFFFF is white with alpha 0x44; initView passes it together with the zero mBorderWidth.
     */
    private int mBorderColor = Color.parseColor("#44FFFFFF");
    private int mBorderWidth = 0;

    @Bind(R.id.wv_charging)
    protected WaveView mWvCharging;

    @Override
    public int getLayoutId() {
        return R.layout.activity_charging;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        mWvCharging.setBorder(mBorderWidth, mBorderColor);
        mWvCharging.setShapeType(WaveView.ShapeType.CIRCLE);
        waveHelper = new WaveHelper(mWvCharging);
        if (waveHelper != null) {
            waveHelper.start();
        }
    }

    public static void startUI(Context context) {
        Intent intent = new Intent(context, ChargingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before initView has assigned waveHelper.
        if (waveHelper != null) {
            waveHelper.cancel();
        }
    }
}
