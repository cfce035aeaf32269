/*
 * Binds the phone screen's fragment container into the activity field on bind and clears that
 * reference on unbind.
 */
package com.priridex.park.ui.mine.activity;

import butterknife.ButterKnife;

import com.priridex.park.R;

public class PhoneActivity$$ViewBinder<T extends PhoneActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mFlContainer = finder.castView(finder.findRequiredView(source, R.id.fl_container, "field 'mFlContainer'"), R.id.fl_container, "field 'mFlContainer'");
    }

    @Override
    public void unbind(T target) {
        target.mFlContainer = null;
    }
}
