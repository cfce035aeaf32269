/*
 * Binds six views from the user center layout onto the activity's fields and releases them again.
 * bind looks up each view by id in the source, marks the lookup as required, and casts it to the
 * field's type; unbind sets the same six fields back to null.
 */
package com.priridex.park.ui.mine.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.priridex.common.widget.CircleImageView;
import com.priridex.park.R;

public class UserCenterActivity$$ViewBinder<T extends UserCenterActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted text names the field, so an error for a missing or mistyped view points at
        // the field it was meant for.
        view = finder.findRequiredView(source, R.id.iv_avatar, "field 'mIvAvatar'");
        target.mIvAvatar = finder.castView(view, R.id.iv_avatar, "field 'mIvAvatar'");
        view = finder.findRequiredView(source, R.id.tv_nick_name, "field 'mTvNickName'");
        target.mTvNickName = finder.castView(view, R.id.tv_nick_name, "field 'mTvNickName'");
        view = finder.findRequiredView(source, R.id.tv_my_phone, "field 'mTvMyPhone'");
        target.mTvMyPhone = finder.castView(view, R.id.tv_my_phone, "field 'mTvMyPhone'");
        view = finder.findRequiredView(source, R.id.ll_my_nick_name, "field 'mLlMyNickName'");
        target.mLlMyNickName = finder.castView(view, R.id.ll_my_nick_name, "field 'mLlMyNickName'");
        view = finder.findRequiredView(source, R.id.ll_my_phone, "field 'mLlMyPhone'");
        target.mLlMyPhone = finder.castView(view, R.id.ll_my_phone, "field 'mLlMyPhone'");
        view = finder.findRequiredView(source, R.id.ll_my_avatar, "field 'mLlMyAvatar'");
        target.mLlMyAvatar = finder.castView(view, R.id.ll_my_avatar, "field 'mLlMyAvatar'");
    }

    @Override
    public void unbind(T target) {
        // Once unbind has run, any later use of these fields in the activity meets null, so
        // nothing may touch the views after it.
        target.mIvAvatar = null;
        target.mTvNickName = null;
        target.mTvMyPhone = null;
        target.mLlMyNickName = null;
        target.mLlMyPhone = null;
        target.mLlMyAvatar = null;
    }
}
