/*
 * Wires the ten text views of SiteDetailFragmentA to their fields. bind finds each id in the
 * source, casts the view and stores it in the matching field. unbind sets all ten fields back to
 * null.
 */
package com.priridex.park.ui.map.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.priridex.park.R;

public class SiteDetailFragmentA$$ViewBinder<T extends SiteDetailFragmentA> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing, so the fragment's layout must contain every
    // one of these ids. Each result goes straight into castView, which yields the field's TextView
    // type.
    view = finder.findRequiredView(source, R.id.tv_slow_sum, "field 'mTvSlowSum'");
    // The id and the field description are passed again so that a failed cast can name the field
    // it was meant for.
    target.mTvSlowSum = finder.castView(view, R.id.tv_slow_sum, "field 'mTvSlowSum'");
    view = finder.findRequiredView(source, R.id.tv_slow_pile_free, "field 'mTvSlowPileFree'");
    target.mTvSlowPileFree = finder.castView(view, R.id.tv_slow_pile_free, "field 'mTvSlowPileFree'");
    view = finder.findRequiredView(source, R.id.tv_fast_sum, "field 'mTvFastSum'");
    target.mTvFastSum = finder.castView(view, R.id.tv_fast_sum, "field 'mTvFastSum'");
    view = finder.findRequiredView(source, R.id.tv_fast_pile_free, "field 'mTvFastPileFree'");
    target.mTvFastPileFree = finder.castView(view, R.id.tv_fast_pile_free, "field 'mTvFastPileFree'");
    view = finder.findRequiredView(source, R.id.tv_charge_fee, "field 'mTvChargeFee'");
    target.mTvChargeFee = finder.castView(view, R.id.tv_charge_fee, "field 'mTvChargeFee'");
    view = finder.findRequiredView(source, R.id.tv_service_fee, "field 'mTvServiceFee'");
    target.mTvServiceFee = finder.castView(view, R.id.tv_service_fee, "field 'mTvServiceFee'");
    view = finder.findRequiredView(source, R.id.tv_park_fee, "field 'mTvParkFee'");
    target.mTvParkFee = finder.castView(view, R.id.tv_park_fee, "field 'mTvParkFee'");
    view = finder.findRequiredView(source, R.id.tv_pay_type, "field 'mTvPayType'");
    target.mTvPayType = finder.castView(view, R.id.tv_pay_type, "field 'mTvPayType'");
    view = finder.findRequiredView(source, R.id.tv_property, "field 'mTvProperty'");
    target.mTvProperty = finder.castView(view, R.id.tv_property, "field 'mTvProperty'");
    view = finder.findRequiredView(source, R.id.tv_remark, "field 'mTvRemark'");
    target.mTvRemark = finder.castView(view, R.id.tv_remark, "field 'mTvRemark'");
  }

  /**
   * After unbind all ten fields are null until the next bind. Anything that writes to them in that
   * gap, such as a late detailLoadSuccess, would meet null fields.
   */
  @Override public void unbind(T target) {
    target.mTvSlowSum = null;
    target.mTvSlowPileFree = null;
    target.mTvFastSum = null;
    target.mTvFastPileFree = null;
    target.mTvChargeFee = null;
    target.mTvServiceFee = null;
    target.mTvParkFee = null;
    target.mTvPayType = null;
    target.mTvProperty = null;
    target.mTvRemark = null;
  }
}
