/*
 * Binds the sixteen annotated view fields of a SiteDetailsDialog to views in its inflated layout
 * and clears them again; ButterKnife.bind(this, view) in SiteDetailsDialog reaches this class
 * through its name. bind resolves each id in source and assigns the cast view to the matching
 * package-private field, and unbind sets the same sixteen fields to null.
 */
package com.priridex.park.widget.dialog;

import android.view.View;

import butterknife.ButterKnife;

import com.priridex.park.R;

/**
 * The type bound T lets the binder assign fields of SiteDetailsDialog or any subclass of it.
 */
public class SiteDetailsDialog$$ViewBinder<T extends SiteDetailsDialog> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws if an id is not found in source, with the quoted field description in
   * the message, so every one of these ids must exist in the sheet's layout; castView then casts
   * to the field's declared type, so a view of another class fails here rather than later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for each lookup; every field takes one find and one cast.
    View view;
    view = finder.findRequiredView(source, R.id.dialog_bottom_containers, "field 'mBottomContainer'");
    target.mBottomContainer = finder.castView(view, R.id.dialog_bottom_containers, "field 'mBottomContainer'");
    view = finder.findRequiredView(source, R.id.dialog_details_root, "field 'mDetalsRoot'");
    target.mDetalsRoot = finder.castView(view, R.id.dialog_details_root, "field 'mDetalsRoot'");
    view = finder.findRequiredView(source, R.id.map_site_arrow_iv, "field 'mArrowIv'");
    target.mArrowIv = finder.castView(view, R.id.map_site_arrow_iv, "field 'mArrowIv'");
    view = finder.findRequiredView(source, R.id.map_site_operator_iv, "field 'mOperatorIv'");
    target.mOperatorIv = finder.castView(view, R.id.map_site_operator_iv, "field 'mOperatorIv'");
    view = finder.findRequiredView(source, R.id.map_site_operator_tv, "field 'mOperatorName'");
    target.mOperatorName = finder.castView(view, R.id.map_site_operator_tv, "field 'mOperatorName'");
    view = finder.findRequiredView(source, R.id.map_site_name_tv, "field 'mSiteName'");
    target.mSiteName = finder.castView(view, R.id.map_site_name_tv, "field 'mSiteName'");
    view = finder.findRequiredView(source, R.id.map_site_location_tv, "field 'mLocation'");
    target.mLocation = finder.castView(view, R.id.map_site_location_tv, "field 'mLocation'");
    view = finder.findRequiredView(source, R.id.map_site_open_time, "field 'mOpenTime'");
    target.mOpenTime = finder.castView(view, R.id.map_site_open_time, "field 'mOpenTime'");
    view = finder.findRequiredView(source, R.id.map_site_distance_tv, "field 'mDistence'");
    target.mDistence = finder.castView(view, R.id.map_site_distance_tv, "field 'mDistence'");
    view = finder.findRequiredView(source, R.id.map_site_zhiliu_tv, "field 'mZhiliu'");
    target.mZhiliu = finder.castView(view, R.id.map_site_zhiliu_tv, "field 'mZhiliu'");
    view = finder.findRequiredView(source, R.id.map_site_jiaoliu_tv, "field 'mJiaoliu'");
    target.mJiaoliu = finder.castView(view, R.id.map_site_jiaoliu_tv, "field 'mJiaoliu'");
    view = finder.findRequiredView(source, R.id.map_site_pay_tv, "field 'mPay'");
    target.mPay = finder.castView(view, R.id.map_site_pay_tv, "field 'mPay'");
    view = finder.findRequiredView(source, R.id.map_site_keep_ll, "field 'mKeepLL'");
    target.mKeepLL = finder.castView(view, R.id.map_site_keep_ll, "field 'mKeepLL'");
    view = finder.findRequiredView(source, R.id.map_site_keep_iv, "field 'mKeepIv'");
    target.mKeepIv = finder.castView(view, R.id.map_site_keep_iv, "field 'mKeepIv'");
    view = finder.findRequiredView(source, R.id.map_site_see_ll, "field 'mSeeLL'");
    target.mSeeLL = finder.castView(view, R.id.map_site_see_ll, "field 'mSeeLL'");
    view = finder.findRequiredView(source, R.id.map_site_daohang_ll, "field 'mDaohangLL'");
    target.mDaohangLL = finder.castView(view, R.id.map_site_daohang_ll, "field 'mDaohangLL'");
  }

  /**
   * Clearing the references lets the fragment stop holding a destroyed view tree; after this call
   * any use of these fields in the target sees null.
   */
  @Override public void unbind(T target) {
    target.mBottomContainer = null;
    target.mDetalsRoot = null;
    target.mArrowIv = null;
    target.mOperatorIv = null;
    target.mOperatorName = null;
    target.mSiteName = null;
    target.mLocation = null;
    target.mOpenTime = null;
    target.mDistence = null;
    target.mZhiliu = null;
    target.mJiaoliu = null;
    target.mPay = null;
    target.mKeepLL = null;
    target.mKeepIv = null;
    target.mSeeLL = null;
    target.mDaohangLL = null;
  }
}
