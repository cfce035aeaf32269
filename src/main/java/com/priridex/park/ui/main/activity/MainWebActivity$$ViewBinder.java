/*
 * Binds the web screen's views to the target's fields and clears them again. bind looks up each of
 * five views by resource id in the given source, casts it to the field's widget type and stores it
 * on the target. unbind sets the same five fields back to null, so the target must not use them
 * after that.
 */
package com.priridex.park.ui.main.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.priridex.common.widget.CommonToolBar;
import com.priridex.park.R;

public class MainWebActivity$$ViewBinder<T extends com.priridex.park.ui.main.activity.MainWebActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView puts the quoted field description in its error, so a layout without this id
    // fails during bind rather than later as a null field.
    view = finder.findRequiredView(source, R.id.wv_content, "field 'mWvContent'");
    target.mWvContent = finder.<WebView>castView(view, R.id.wv_content, "field 'mWvContent'");
    view = finder.findRequiredView(source, R.id.pb_loading, "field 'mPbLoading'");
    target.mPbLoading = finder.<ProgressBar>castView(view, R.id.pb_loading, "field 'mPbLoading'");
    view = finder.findRequiredView(source, R.id.common_toolbar, "field 'mCommonToolbar'");
    target.mCommonToolbar = finder.<CommonToolBar>castView(view, R.id.common_toolbar, "field 'mCommonToolbar'");
    view = finder.findRequiredView(source, R.id.iv_close, "field 'mIvClose'");
    target.mIvClose = finder.<ImageView>castView(view, R.id.iv_close, "field 'mIvClose'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.<TextView>castView(view, R.id.tv_title, "field 'mTvTitle'");
  }

  @Override
  public void unbind(T target) {
    // The fields are cleared in the same set that bind filled, so the target holds no view
    // references once unbound.
    target.mWvContent = null;
    target.mPbLoading = null;
    target.mCommonToolbar = null;
    target.mIvClose = null;
    target.mTvTitle = null;
  }
}
