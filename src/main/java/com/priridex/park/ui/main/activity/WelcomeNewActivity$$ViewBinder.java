/*
 * Binds the four launch-screen views into a WelcomeNewActivity target and releases them again.
 * bind looks each view up by id in the source, failing with the given field description if the
 * view is absent, and casts it to the field's type. unbind sets every one of those fields back to
 * null so the target no longer holds the views.
 */
package com.priridex.park.ui.main.activity;

import butterknife.ButterKnife;

import com.priridex.park.R;

public class WelcomeNewActivity$$ViewBinder<T extends WelcomeNewActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.mBtOpenApp = finder.castView(finder.findRequiredView(
                source, R.id.bt_open_app, "field 'mBtOpenApp'"), R.id.bt_open_app, "field 'mBtOpenApp'");

        target.mIvWelcome = finder.castView(finder.findRequiredView(
                source, R.id.iv_welcome, "field 'mIvWelcome'"), R.id.iv_welcome, "field 'mIvWelcome'");

        target.mVvAd = finder.castView(finder.findRequiredView(
                source, R.id.vv_ad, "field 'mVvAd'"), R.id.vv_ad, "field 'mVvAd'");

        target.mBtJump = finder.castView(finder.findRequiredView(
                source, R.id.bt_jump, "field 'mBtJump'"), R.id.bt_jump, "field 'mBtJump'");
    }

    @Override
    public void unbind(T target) {
        target.mBtOpenApp = null;
        target.mIvWelcome = null;
        target.mVvAd = null;
        target.mBtJump = null;
    }
}
