/*
 * Signs a user in with a phone number and a verification code. The verify button checks the
 * number, locks itself behind a 60-second countdown and asks the presenter to send a code. The
 * login button is enabled only while the agreement box is checked; it validates the form and posts
 * the login JSON. On success the user is saved to UserSession, the session id is broadcast on
 * RxBus and the screen closes.
 */
package com.priridex.park.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.Gson;
import com.priridex.common.util.PhoneValidator;
import com.priridex.common.util.ToastUtils;
import com.priridex.common.rx.RxBus;
import com.priridex.common.widget.ClearEditTextView;
import com.priridex.common.widget.CountDownTimer;
import com.priridex.park.R;
import com.priridex.park.app.CommonActivity;
import com.priridex.park.app.session.UserSession;
import com.priridex.park.bean.request.LoginBean;
import com.priridex.park.bean.request.VerifyCodeBean;
import com.priridex.park.bean.user.Agreement;
import com.priridex.park.bean.user.UserInfo;
import com.priridex.park.ui.main.activity.MainWebActivity;
import com.priridex.park.ui.mine.contract.LoginContract;
import com.priridex.park.ui.mine.model.LoginModel;
import com.priridex.park.ui.mine.presenter.LoginPresenter;
import com.priridex.park.ui.ToastUtil;

public class LoginActivity extends CommonActivity<LoginModel, LoginPresenter> implements
        LoginContract.View {

    @Bind(R.id.bt_verify)
    protected Button mBtVerify;
    @Bind(R.id.cet_phone_number)
    protected ClearEditTextView mCetPhoneNum;
    @Bind(R.id.cet_verify_code)
    protected ClearEditTextView mCetVerifyCode;
    @Bind(R.id.bt_login)
    protected Button mBtLogin;
    @Bind(R.id.cb_agree)
    protected CheckBox mCbAgree;
    @Bind(R.id.tv_protocol)
    protected TextView mTvProtocol;
    private LoginBean loginBean = new LoginBean();
    private VerifyCodeBean codeBean = new VerifyCodeBean();
    private static int remainMills = 0;
    /**
     * Counts down 60 seconds in 1-second ticks. The label shows whole seconds by integer division,
     * so 59400 ms left shows 59 followed by 秒.
     */
    private CountDownTimer downTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // The field is null after unbind, so a tick that arrives then skips the update.
            if (mBtVerify != null) {
                mBtVerify.setText(millisUntilFinished / 1000 + "秒");
            }
        }

        @Override
        public void onFinish() {
            // When the count ends, the button goes back to green and enabled, with its original
            // label, ready for another request.
            if (mBtVerify != null) {
                mBtVerify.setBackgroundResource(R.drawable.bg_green_little_circle);
                mBtVerify.setEnabled(true);
                mBtVerify.setText(R.string.get_verify_code);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initPresenter() {
        mPresenter.setModelAndView(mModel, this);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        mBtVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkPhone()) {
                    // The button stays disabled until the timer finishes, whether or not the code
                    // request succeeds, because the failure handling below does not re-enable it.
                    view.setEnabled(false);
                    mBtVerify.setBackgroundResource(R.drawable.bg_orange_little_circle);
                    downTimer.start();
                    // The bean is a reused field, and each click overwrites its mobile and type
                    // before it is serialized.
                    codeBean.setMobile(mCetPhoneNum.getText().toString());
                    codeBean.setValidateCodeType("4");
                    mPresenter.getVerifyCode(new Gson().toJson(codeBean));
                }
            }
        });

        mCbAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the agreement is the only thing that enables login; unchecking it greys
                // out and disables the button again.
                if (isChecked) {
                    mBtLogin.setEnabled(true);
                    mBtLogin.setBackgroundResource(R.drawable.bg_green_little_circle);
                } else {
                    mBtLogin.setEnabled(false);
                    mBtLogin.setBackgroundResource(R.drawable.bg_gray_little_circle);
                }
            }
        });
        mBtLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The phone is validated again here, since it may have changed after the code was
                // requested.
                if (checkForm()) {
                    loginBean.setLoginName(mCetPhoneNum.getText().toString());
                    loginBean.setValidateCode(mCetVerifyCode.getText().toString());
                    mPresenter.login(new Gson().toJson(loginBean));
                }
            }
        });
        mTvProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.getAgreementUrl();
            }
        });
    }

    /**
     * Checks run in order: empty phone, invalid phone, empty code. Only the first failure is
     * shown; for example, an empty phone with an empty code warns about the phone alone.
     */
    private boolean checkForm() {
        if (TextUtils.isEmpty(mCetPhoneNum.getText())) {
            ToastUtils.showShortWarning(this, getResources().getString(R.string.phone_no_null));
            return false;
        } else if (!PhoneValidator.isValidPhone(mCetPhoneNum.getText().toString())) {
            ToastUtils.showShortWarning(this, getResources().getString(R.string.phone_no_valid));
            return false;
        } else if (TextUtils.isEmpty(mCetVerifyCode.getText())) {
            ToastUtils.showShortWarning(this, getResources().getString(R.string.verify_no_null));
            return false;
        } else {
            return true;
        }
    }

    /**
     * These are the same phone checks as checkForm without the code, so a code can be requested
     * before one is typed.
     */
    private boolean checkPhone() {
        if (TextUtils.isEmpty(mCetPhoneNum.getText())) {
            ToastUtils.showShortWarning(this, getResources().getString(R.string.phone_no_null));
            return false;
        } else if (!PhoneValidator.isValidPhone(mCetPhoneNum.getText().toString())) {
            ToastUtils.showShortWarning(this, getResources().getString(R.string.phone_no_valid));
            return false;
        } else {
            return true;
        }
    }

    public static void startUI(Context context) {
        Intent it = new Intent(context, LoginActivity.class);
        context.startActivity(it);
    }

    @Override
    public void loginSuccess(UserInfo userInfo) {
        ToastUtil.showToast(this, getResources().getString(R.string.login_success));
        // The user is saved before LOGIN_SUCCESS is posted, so a subscriber that reads UserSession
        // when the event arrives can find the new user.
        UserSession.getInstance(this).saveUserInfo(userInfo);
        RxBus.getInstance().post("LOGIN_SUCCESS", userInfo.getSessionId());
        finish();
    }

    @Override
    public void getVerifyCodeSuccess(String msg) {
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void getAgreementUrlSuccess(Agreement agreement) {
        // The returned agreement URL is opened in MainWebActivity.
        MainWebActivity.startUI(this, agreement.getAgreementUrl());
    }

    @Override
    public void onReqFailed(String msg) {
        // Failures reported here only show the message; no field or button state is reset.
        ToastUtil.showToast(this, msg);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks once the screen is gone.
        downTimer.cancel();
        super.onDestroy();
    }
}
