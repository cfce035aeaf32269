/*
 * ButterKnife binder for ChargingActivity: bind finds the required wv_charging view in the source,
 * fails if it is absent, and stores it cast into mWvCharging. Unbind sets that field back to null
 * so the target stops holding the view.
 */
package com.priridex.park.ui.charge.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.priridex.common.widget.wave.WaveView;
import com.priridex.park.R;

public class ChargingActivity$$ViewBinder<T extends com.priridex.park.ui.charge.activity.ChargingActivity>
  implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wv_charging, "field 'mWvCharging'");
    target.mWvCharging = finder.castView(view, R.id.wv_charging, "field 'mWvCharging'");
  }

  @Override
  public void unbind(T target) {
    target.mWvCharging = null;
  }
}
