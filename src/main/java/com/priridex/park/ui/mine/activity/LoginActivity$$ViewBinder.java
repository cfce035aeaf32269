/*
 * Binds LoginActivity's six view fields to views by id: the verify and login buttons, the phone
 * and code inputs, the agreement checkbox and the protocol link. unbind sets all of them back to
 * null.
 */
package com.priridex.park.ui.mine.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.priridex.common.widget.ClearEditTextView;
import com.priridex.park.R;

public class LoginActivity$$ViewBinder<T extends com.priridex.park.ui.mine.activity.LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each findRequiredView stops binding with an error naming the field if its id is absent, so
    // every one of these views must exist in the layout.
    view = finder.findRequiredView(source, R.id.bt_verify, "field 'mBtVerify'");
    target.mBtVerify = finder.castView(view, R.id.bt_verify, "field 'mBtVerify'");
    view = finder.findRequiredView(source, R.id.cet_phone_number, "field 'mCetPhoneNum'");
    target.mCetPhoneNum = finder.castView(view, R.id.cet_phone_number, "field 'mCetPhoneNum'");
    view = finder.findRequiredView(source, R.id.cet_verify_code, "field 'mCetVerifyCode'");
    target.mCetVerifyCode = finder.castView(view, R.id.cet_verify_code, "field 'mCetVerifyCode'");
    view = finder.findRequiredView(source, R.id.bt_login, "field 'mBtLogin'");
    target.mBtLogin = finder.castView(view, R.id.bt_login, "field 'mBtLogin'");
    view = finder.findRequiredView(source, R.id.cb_agree, "field 'mCbAgree'");
    target.mCbAgree = finder.castView(view, R.id.cb_agree, "field 'mCbAgree'");
    view = finder.findRequiredView(source, R.id.tv_protocol, "field 'mTvProtocol'");
    target.mTvProtocol = finder.castView(view, R.id.tv_protocol, "field 'mTvProtocol'");
  }

  @Override
  public void unbind(T target) {
    // Once these fields are null, the activity's null checks on mBtVerify, such as those in its
    // countdown callbacks, skip the view.
    target.mBtVerify = null;
    target.mCetPhoneNum = null;
    target.mCetVerifyCode = null;
    target.mBtLogin = null;
    target.mCbAgree = null;
    target.mTvProtocol = null;
  }
}
