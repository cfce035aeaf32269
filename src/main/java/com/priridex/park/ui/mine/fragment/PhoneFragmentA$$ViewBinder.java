/*
 * Binds PhoneFragmentA's four view fields to views found by id in the given source, and clears
 * them again on unbind. For each id, bind calls findRequiredView, which in ButterKnife throws an
 * exception naming the field when no such view exists, and then casts the view to the field's
 * type.
 */
package com.priridex.park.ui.mine.fragment;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.priridex.common.widget.ClearEditTextView;
import com.priridex.common.widget.LoadingButton;
import com.priridex.park.R;

public class PhoneFragmentA$$ViewBinder<T extends PhoneFragmentA> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bt_next, "field 'mBtConfirm'");
    target.mBtConfirm = finder.castView(view, R.id.bt_next, "field 'mBtConfirm'");
    view = finder.findRequiredView(source, R.id.bt_verify, "field 'mBtVerify'");
    target.mBtVerify = finder.castView(view, R.id.bt_verify, "field 'mBtVerify'");
    view = finder.findRequiredView(source, R.id.cet_phone_number, "field 'mCetPhoneNum'");
    target.mCetPhoneNum = finder.castView(view, R.id.cet_phone_number, "field 'mCetPhoneNum'");
    view = finder.findRequiredView(source, R.id.cet_verify_code, "field 'mCetVerifyCode'");
    target.mCetVerifyCode = finder.castView(view, R.id.cet_verify_code, "field 'mCetVerifyCode'");
  }

  /**
   * Nulls the same four fields that bind set, so the fragment holds no views after unbinding; the
   * null checks on mBtVerify in PhoneFragmentA's countdown guard against this.
   */
  @Override public void unbind(T target) {
    target.mBtConfirm = null;
    target.mBtVerify = null;
    target.mCetPhoneNum = null;
    target.mCetVerifyCode = null;
  }
}
