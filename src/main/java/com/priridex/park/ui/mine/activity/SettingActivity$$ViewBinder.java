/*
 * Connects the settings screen's version label, version-check button, logout button and
 * user-agreement row from the layout to the activity's fields when bound, and sets all four back
 * to null on unbind. Each lookup is required, so a layout missing any of these ids fails at bind
 * time with the quoted field name in the error.
 */
package com.priridex.park.ui.mine.activity;

import butterknife.ButterKnife;

import com.priridex.park.R;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mTvVersionName = finder.castView(finder.findRequiredView(source, R.id.tv_version_name, "field 'mTvVersionName'"), R.id.tv_version_name, "field 'mTvVersionName'");
        target.mBtCheckVersion = finder.castView(finder.findRequiredView(source, R.id.bt_check_version, "field 'mBtCheckVersion'"), R.id.bt_check_version, "field 'mBtCheckVersion'");
        target.mBtLogout = finder.castView(finder.findRequiredView(source, R.id.bt_logout, "field 'mBtLogout'"), R.id.bt_logout, "field 'mBtLogout'");
        target.mLlUserAgreement = finder.castView(finder.findRequiredView(source, R.id.ll_user_agreement, "field 'mLlUserAgreement'"), R.id.ll_user_agreement, "field 'mLlUserAgreement'");
    }

    @Override
    public void unbind(T target) {
        target.mTvVersionName = null;
        target.mBtCheckVersion = null;
        target.mBtLogout = null;
        target.mLlUserAgreement = null;
    }
}
