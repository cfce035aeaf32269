/*
 * Screen for changing the user's mobile number: the user enters a number, requests a verification
 * code, then submits the number and the code together. Each click validates the inputs, turns a
 * request bean into JSON with Gson and hands it to the presenter, and the PhoneContract.View
 * methods at the bottom receive the results. A 60-second countdown locks the code button after
 * each request. On a successful change the cached userInfo gets the new number and is saved
 * through UserSession, an event is posted on RxBus, and the hosting activity finishes.
 */
package com.priridex.park.ui.mine.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.transition.Slide;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import butterknife.Bind;

import com.google.gson.Gson;
import com.priridex.common.rx.RxBus;
import com.priridex.common.util.PhoneValidator;
import com.priridex.common.widget.ClearEditTextView;
import com.priridex.common.widget.CountDownTimer;
import com.priridex.common.widget.LoadingButton;
import com.priridex.park.R;
import com.priridex.park.app.CommonFragment;
import com.priridex.park.app.session.UserSession;
import com.priridex.park.bean.request.ChangeMobileBean;
import com.priridex.park.bean.request.VerifyCodeBean;
import com.priridex.park.ui.mine.contract.PhoneContract;
import com.priridex.park.ui.mine.model.PhoneModel;
import com.priridex.park.ui.mine.presenter.PhonePresenter;
import com.priridex.park.ui.ToastUtil;

public class PhoneFragmentA extends CommonFragment<PhoneModel, PhonePresenter> implements PhoneContract.View {

    @Bind(R.id.bt_next)
    protected LoadingButton mBtConfirm;
    @Bind(R.id.bt_verify)
    protected Button mBtVerify;
    @Bind(R.id.cet_phone_number)
    protected ClearEditTextView mCetPhoneNum;
    @Bind(R.id.cet_verify_code)
    protected ClearEditTextView mCetVerifyCode;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_phone_a;
    }

    @Override
    protected void initPresenter() {
        // Gives the presenter the base class's model and this view, whose PhoneContract.View
        // methods below take the results of changeMobile and getVerifyCode.
        mPresenter.setModelAndView(mModel, this);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {

        mBtConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏软键盘
                InputMethodManager inputMethodMaanger = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden on every tap, before validation runs, even when the form
                // then fails.
                if (inputMethodMaanger != null) {
                    inputMethodMaanger.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                }
                if (checkForm()) {
                    ChangeMobileBean bean = new ChangeMobileBean();
                    bean.setNewMobile(mCetPhoneNum.getText().toString());
                    bean.setValidateCode(mCetVerifyCode.getText().toString());
                    mBtConfirm.setLoadingEnable(true);
                    // The loading state stays on until actionSuccess or onReqFailed turns it off.
                    // Without cached userInfo the request is still sent, with an empty session id.
                    mPresenter.changeMobile(userInfo != null ? userInfo.getSessionId() : "", new Gson().toJson(bean));
                }
            }
        });

        mBtVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the phone number is checked here, so the code field may still be empty.
                if (checkPhone()) {
                    // The button stays disabled until the countdown's onFinish. A failed request
                    // does not re-enable it, because onReqFailed only resets mBtConfirm.
                    v.setEnabled(false);
                    mBtVerify.setBackgroundResource(R.drawable.bg_orange_little_circle);
                    downTimer.start();
                    VerifyCodeBean bean = new VerifyCodeBean();
                    bean.setMobile(mCetPhoneNum.getText().toString());
                    bean.setValidateCodeType("3");
                    mPresenter.getVerifyCode(new Gson().toJson(bean));
                }
            }
        });
    }

    /**
     * Counts down 60 s in 1 s steps. onTick shows whole seconds by integer division, so 59,400 ms
     * left shows "59秒". The null checks cover ticks that arrive after the views were unbound.
     */
    private CountDownTimer downTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (mBtVerify != null) {
                mBtVerify.setText(millisUntilFinished / 1000 + "秒");
            }
        }

        @Override
        public void onFinish() {
            // Restores the button's idle background, enabled state and label so that a new code
            // can be requested.
            if (mBtVerify != null) {
                mBtVerify.setBackgroundResource(R.drawable.bg_blue_little_circle);
                mBtVerify.setEnabled(true);
                mBtVerify.setText(R.string.get_verify_code);
            }
        }
    };


    /**
     * Stops at the first failure and toasts its message: an empty number is checked first, then
     * PhoneValidator's format check. Returns true only when both checks pass.
     */
    private boolean checkPhone() {
        boolean isCheckout = false;
        if (TextUtils.isEmpty(mCetPhoneNum.getText())) {
            ToastUtil.showToast(getActivity(), getResources().getString(R.string.phone_no_null));
        } else if (!PhoneValidator.isValidPhone(mCetPhoneNum.getText().toString())) {
            ToastUtil.showToast(getActivity(), getResources().getString(R.string.phone_no_valid));
        } else {
            isCheckout = true;
        }
        return isCheckout;
    }

    /**
     * Runs the same checks as checkPhone, plus a non-empty verification code. The code's format is
     * not checked here.
     */
    private boolean checkForm() {
        boolean isCheckout = false;
        if (TextUtils.isEmpty(mCetPhoneNum.getText())) {
            ToastUtil.showToast(getActivity(), getResources().getString(R.string.phone_no_null));
        } else if (!PhoneValidator.isValidPhone(mCetPhoneNum.getText().toString())) {
            ToastUtil.showToast(getActivity(), getResources().getString(R.string.phone_no_valid));
        } else if (TextUtils.isEmpty(mCetVerifyCode.getText())) {
            ToastUtil.showToast(getActivity(), getResources().getString(R.string.verify_no_null));
        } else {
            isCheckout = true;
        }
        return isCheckout;
    }

    private void addNextFragment() {
        PhoneFragmentB nextFragment = new PhoneFragmentB();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Slide slideTransition = new Slide(Gravity.RIGHT);
            slideTransition.setDuration(300);

            ChangeBounds changeBoundsTransition = new ChangeBounds();
            changeBoundsTransition.setDuration(300);

            nextFragment.setEnterTransition(slideTransition);
            nextFragment.setAllowEnterTransitionOverlap(false);
            nextFragment.setAllowReturnTransitionOverlap(false);
            nextFragment.setSharedElementEnterTransition(changeBoundsTransition);
        }
        getFragmentManager().beginTransaction().replace(R.id.fl_container, nextFragment).addToBackStack(null).commit();
    }

    /**
     * 获取验证码
     */
    @Override
    public void getVerifyCodeSuccess(String msg) {
        // Shows the message passed in for the code request unchanged.
        ToastUtil.showToast(getActivity(), msg);
    }

    @Override
    public void actionSuccess(String msg) {
        // The number is read from the field again, not from the submitted bean, so the saved value
        // is whatever the field holds at this moment.
        mBtConfirm.setLoadingEnable(false);
        // Without cached userInfo nothing is saved or posted, but the activity still finishes.
        if (userInfo != null) {
            userInfo.setMobile(mCetPhoneNum.getText().toString());
            UserSession.getInstance(getContext()).saveUserInfo(userInfo);
            // Posts true under "USER_INFO_CHANGE" for any RxBus subscribers to that tag, after the
            // save above.
            RxBus.getInstance().post("USER_INFO_CHANGE", true);
        }
        getActivity().finish();
    }

    @Override
    public void onReqFailed(String errorMsg) {
        // The base handling of the error message runs first. Then the confirm button leaves its
        // loading state so the form can be submitted again.
        super.onReqFailed(errorMsg);
        mBtConfirm.setLoadingEnable(false);
    }

    @Override
    public void onDestroy() {
        // Cancelling here stops any further onTick or onFinish calls once the fragment is
        // destroyed.
        downTimer.cancel();
        super.onDestroy();
    }
}
