/*
 * Looks up six views in the source by resource id, assigns them to the matching fields of an
 * OperatorActivity, and clears those fields again on unbind. Binding must run before the activity
 * uses any of these fields.
 */
package com.priridex.park.ui.map.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.priridex.park.R;

public class OperatorActivity$$ViewBinder<T extends com.priridex.park.ui.map.activity.OperatorActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every view is required. ButterKnife's findRequiredView fails, naming the quoted field, if the
   * id is absent, and castView converts the view to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.root_operator, "field 'mRoot'");
    target.mRoot = finder.castView(view, R.id.root_operator, "field 'mRoot'");
    view = finder.findRequiredView(source, R.id.root_operator_ll, "field 'mRootLl'");
    target.mRootLl = finder.castView(view, R.id.root_operator_ll, "field 'mRootLl'");
    view = finder.findRequiredView(source, R.id.selected_all_btn, "field 'mSelectAll'");
    target.mSelectAll = finder.castView(view, R.id.selected_all_btn, "field 'mSelectAll'");
    view = finder.findRequiredView(source, R.id.operator_lv, "field 'mOperatorLv'");
    target.mOperatorLv = finder.castView(view, R.id.operator_lv, "field 'mOperatorLv'");
    view = finder.findRequiredView(source, R.id.operator_reset_btn, "field 'mReset'");
    target.mReset = finder.castView(view, R.id.operator_reset_btn, "field 'mReset'");
    view = finder.findRequiredView(source, R.id.operator_ok_btn, "field 'mOk'");
    target.mOk = finder.castView(view, R.id.operator_ok_btn, "field 'mOk'");
  }

  /**
   * Nulls every bound field so the target no longer holds these views.
   */
  @Override public void unbind(T target) {
    target.mRoot = null;
    target.mRootLl = null;
    target.mSelectAll = null;
    target.mOperatorLv = null;
    target.mReset = null;
    target.mOk = null;
  }
}
