/*
 * Fragment that only inflates fragment_phone_b. Its initPresenter and initView are empty, so
 * unlike PhoneFragmentA it never hands a model or view to its presenter and sets no listeners.
 */
package com.priridex.park.ui.mine.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.priridex.park.R;
import com.priridex.park.app.CommonFragment;
import com.priridex.park.ui.mine.model.PhoneModel;
import com.priridex.park.ui.mine.presenter.PhonePresenter;

public class PhoneFragmentB extends CommonFragment<PhoneModel, PhonePresenter> {

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_phone_b;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {

    }
}
