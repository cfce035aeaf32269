/*
 * Connects SiteDetailActivity's nine layout fields to their views: the tab strip, the pager, the
 * toolbar, four text views, the floating navigation button and the site picture. bind finds each
 * id in the source, casts the view to the field's declared type and assigns it. unbind sets the
 * same nine fields back to null.
 */
package com.priridex.park.ui.map.activity;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.flyco.tablayout.SlidingTabLayout;
import com.priridex.common.widget.CommonToolBar;
import com.priridex.park.R;

public class SiteDetailActivity$$ViewBinder<T extends SiteDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Every lookup is required: if the layout lacks an id, binding fails and the quoted field name
    // appears in the error.
    view = finder.findRequiredView(source, R.id.fc_sliding_tab, "field 'mSlidingTabLayout'");
    // castView infers its target type from the field being assigned, so changing a field's type in
    // the activity changes what this line casts to.
    target.mSlidingTabLayout = finder.castView(view, R.id.fc_sliding_tab, "field 'mSlidingTabLayout'");
    view = finder.findRequiredView(source, R.id.vp_site_detail, "field 'mVpSiteDetail'");
    target.mVpSiteDetail = finder.castView(view, R.id.vp_site_detail, "field 'mVpSiteDetail'");
    view = finder.findRequiredView(source, R.id.common_toolbar, "field 'commonToolBar'");
    target.commonToolBar = finder.castView(view, R.id.common_toolbar, "field 'commonToolBar'");
    view = finder.findRequiredView(source, R.id.tv_site_name, "field 'mTvSiteName'");
    target.mTvSiteName = finder.castView(view, R.id.tv_site_name, "field 'mTvSiteName'");
    view = finder.findRequiredView(source, R.id.tv_site_address, "field 'mTvSiteAddress'");
    target.mTvSiteAddress = finder.castView(view, R.id.tv_site_address, "field 'mTvSiteAddress'");
    view = finder.findRequiredView(source, R.id.tv_distance, "field 'mTvDistance'");
    target.mTvDistance = finder.castView(view, R.id.tv_distance, "field 'mTvDistance'");
    view = finder.findRequiredView(source, R.id.tv_open_time, "field 'mTvOpenTime'");
    target.mTvOpenTime = finder.castView(view, R.id.tv_open_time, "field 'mTvOpenTime'");
    view = finder.findRequiredView(source, R.id.fb_navigator, "field 'mFbNavigator'");
    target.mFbNavigator = finder.castView(view, R.id.fb_navigator, "field 'mFbNavigator'");
    view = finder.findRequiredView(source, R.id.site_detail_iv, "field 'mIvSiteDetail'");
    target.mIvSiteDetail = finder.castView(view, R.id.site_detail_iv, "field 'mIvSiteDetail'");
  }

  @Override
  public void unbind(T target) {
    // Nulling each field after unbinding stops the activity from keeping references to the
    // released views.
    target.mSlidingTabLayout = null;
    target.mVpSiteDetail = null;
    target.commonToolBar = null;
    target.mTvSiteName = null;
    target.mTvSiteAddress = null;
    target.mTvDistance = null;
    target.mTvOpenTime = null;
    target.mFbNavigator = null;
    target.mIvSiteDetail = null;
  }
}
