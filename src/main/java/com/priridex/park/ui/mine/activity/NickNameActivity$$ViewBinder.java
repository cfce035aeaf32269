/*
 * Wires the nickname screen's confirm button and nickname input from the inflated layout into the
 * activity's fields on bind, and clears both references on unbind so the views are no longer held.
 */
package com.priridex.park.ui.mine.activity;

import butterknife.ButterKnife;

import com.priridex.park.R;

public class NickNameActivity$$ViewBinder<T extends NickNameActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mBtConfirm = finder.castView(finder.findRequiredView(source, R.id.bt_confirm, "field 'mBtConfirm'"), R.id.bt_confirm, "field 'mBtConfirm'");
        target.mCetNickName = finder.castView(finder.findRequiredView(source, R.id.cet_nickname, "field 'mCetNickName'"), R.id.cet_nickname, "field 'mCetNickName'");
    }

    @Override
    public void unbind(T target) {
        target.mBtConfirm = null;
        target.mCetNickName = null;
    }
}
