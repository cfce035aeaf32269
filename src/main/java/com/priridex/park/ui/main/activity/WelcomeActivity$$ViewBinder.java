/*
 * Binds the welcome screen's four views to the target's fields by resource id: the open button,
 * the welcome image, the ad video and the skip label. unbind clears them again. Each lookup is
 * required, so a layout missing any id fails during bind with the quoted field name.
 */
package com.priridex.park.ui.main.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.ButterKnife;

import com.priridex.park.R;

public class WelcomeActivity$$ViewBinder<T extends com.priridex.park.ui.main.activity.WelcomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bt_open_app, "field 'mBtOpenApp'");
    target.mBtOpenApp = finder.<Button>castView(view, R.id.bt_open_app, "field 'mBtOpenApp'");
    view = finder.findRequiredView(source, R.id.iv_welcome, "field 'mIvWelcome'");
    target.mIvWelcome = finder.<ImageView>castView(view, R.id.iv_welcome, "field 'mIvWelcome'");
    view = finder.findRequiredView(source, R.id.vv_ad, "field 'mVvAd'");
    target.mVvAd = finder.<VideoView>castView(view, R.id.vv_ad, "field 'mVvAd'");
    view = finder.findRequiredView(source, R.id.bt_jump, "field 'mBtJump'");
    // Cast to TextView, matching the field's declared type rather than its name.
    target.mBtJump = finder.<TextView>castView(view, R.id.bt_jump, "field 'mBtJump'");
  }

  @Override
  public void unbind(T target) {
    // After this the target's four view fields are null.
    target.mBtOpenApp = null;
    target.mIvWelcome = null;
    target.mVvAd = null;
    target.mBtJump = null;
  }
}
