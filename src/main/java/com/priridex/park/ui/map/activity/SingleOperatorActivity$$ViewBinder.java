/*
 * Connects SingleOperatorActivity's three layout fields to their views. bind looks up each id in
 * the source, casts the view and stores it in the target. unbind clears the same three fields.
 */
package com.priridex.park.ui.map.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.priridex.park.R;

public class SingleOperatorActivity$$ViewBinder<T extends SingleOperatorActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Each lookup is required, so a layout without one of these ids fails here, and the quoted
    // text names the field in the error.
    view = finder.findRequiredView(source, R.id.root_operator, "field 'mRoot'");
    target.mRoot = finder.castView(view, R.id.root_operator, "field 'mRoot'");
    view = finder.findRequiredView(source, R.id.root_operator_ll, "field 'mRootLl'");
    target.mRootLl = finder.castView(view, R.id.root_operator_ll, "field 'mRootLl'");
    view = finder.findRequiredView(source, R.id.operator_lv, "field 'mOperatorLv'");
    target.mOperatorLv = finder.castView(view, R.id.operator_lv, "field 'mOperatorLv'");
  }

  @Override
  public void unbind(T target) {
    target.mRoot = null;
    target.mRootLl = null;
    target.mOperatorLv = null;
  }
}
