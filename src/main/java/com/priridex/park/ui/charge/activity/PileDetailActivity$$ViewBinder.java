/*
 * ButterKnife binder for PileDetailActivity: bind looks up the required bt_start_charge view,
 * fails if it is missing, and assigns it cast to mBtStartCharge. Unbind clears the field to null
 * so the button is no longer referenced.
 */
package com.priridex.park.ui.charge.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.priridex.common.widget.LoadingButton;
import com.priridex.park.R;

public class PileDetailActivity$$ViewBinder<T extends com.priridex.park.ui.charge.activity.PileDetailActivity>
  implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bt_start_charge, "field 'mBtStartCharge'");
    target.mBtStartCharge = finder.castView(view, R.id.bt_start_charge, "field 'mBtStartCharge'");
  }

  @Override
  public void unbind(T target) {
    target.mBtStartCharge = null;
  }
}
