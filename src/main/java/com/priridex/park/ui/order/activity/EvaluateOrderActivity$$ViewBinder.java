/*
 * Fills the three view fields of an EvaluateOrderActivity from its layout and clears them again.
 * bind finds each required view by id through the ButterKnife Finder, casts it to the field's
 * declared type and assigns it on the target.
 */
package com.priridex.park.ui.order.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.priridex.park.R;

public class EvaluateOrderActivity$$ViewBinder<T extends EvaluateOrderActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is only used by the Finder when it reports a lookup or cast that
    // failed.
    view = finder.findRequiredView(source, R.id.tv_left_cancel, "field 'mTvLeftCancel'");
    target.mTvLeftCancel = finder.castView(view, R.id.tv_left_cancel, "field 'mTvLeftCancel'");
    view = finder.findRequiredView(source, R.id.common_toolbar, "field 'commonToolBar'");
    target.commonToolBar = finder.castView(view, R.id.common_toolbar, "field 'commonToolBar'");
    view = finder.findRequiredView(source, R.id.et_content, "field 'mEtContent'");
    target.mEtContent = finder.castView(view, R.id.et_content, "field 'mEtContent'");
  }

  @Override
  public void unbind(T target) {
    // The same three fields are set back to null, so the activity stops holding the layout's
    // views.
    target.mTvLeftCancel = null;
    target.commonToolBar = null;
    target.mEtContent = null;
  }
}
