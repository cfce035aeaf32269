/*
 * Hosts the phone-number change flow as a plain container activity. On creation it places a new
 * PhoneFragmentA into the layout's fragment container.
 */
package com.priridex.park.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;

import butterknife.Bind;

import com.priridex.park.R;
import com.priridex.park.app.CommonActivity;
import com.priridex.park.ui.mine.fragment.PhoneFragmentA;
import com.priridex.park.ui.mine.fragment.PhoneFragmentB;

public class PhoneActivity extends CommonActivity {

    @Bind(R.id.fl_container)
    protected FrameLayout mFlContainer;

    private PhoneFragmentA fragmentA;
    private PhoneFragmentB fragmentB;

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_phone;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        fragmentA = new PhoneFragmentA();
        // Uses replace rather than add, so the container holds only this fragment afterward.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragmentA).commit();
    }

    public static void startUI(Context context) {
        context.startActivity(new Intent(context, PhoneActivity.class));
    }
}
