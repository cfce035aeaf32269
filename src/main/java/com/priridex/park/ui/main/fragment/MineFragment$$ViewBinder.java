/*
 * Fills MineFragment's nine view fields from the inflated layout and empties them on unbind. bind
 * repeats one pattern per field: findRequiredView looks the id up in source, and castView converts
 * the result to the field's declared type before it is assigned. The quoted field name only
 * describes which binding failed.
 */
package com.priridex.park.ui.main.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.priridex.park.R;

public class MineFragment$$ViewBinder<T extends MineFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails rather than returning null when the id is absent. So every field is
    // set once bind returns, and the fragment attaches listeners to them without null checks.
    view = finder.findRequiredView(source, R.id.bt_go_login, "field 'mBtGoLogin'");
    target.mBtGoLogin = finder.castView(view, R.id.bt_go_login, "field 'mBtGoLogin'");
    view = finder.findRequiredView(source, R.id.ll_user_center, "field 'mLlUserCenter'");
    target.mLlUserCenter = finder.castView(view, R.id.ll_user_center, "field 'mLlUserCenter'");
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'mIvAvatar'");
    target.mIvAvatar = finder.castView(view, R.id.iv_avatar, "field 'mIvAvatar'");
    view = finder.findRequiredView(source, R.id.tv_nickname, "field 'mTvNickName'");
    target.mTvNickName = finder.castView(view, R.id.tv_nickname, "field 'mTvNickName'");
    view = finder.findRequiredView(source, R.id.tv_mobile, "field 'mTvMoblie'");
    target.mTvMoblie = finder.castView(view, R.id.tv_mobile, "field 'mTvMoblie'");
    view = finder.findRequiredView(source, R.id.ll_setting, "field 'mLlSetting'");
    target.mLlSetting = finder.castView(view, R.id.ll_setting, "field 'mLlSetting'");
    view = finder.findRequiredView(source, R.id.ll_my_collection, "field 'mLlMyCollection'");
    target.mLlMyCollection = finder.castView(view, R.id.ll_my_collection, "field 'mLlMyCollection'");
    view = finder.findRequiredView(source, R.id.ll_my_order, "field 'mLlMyOrder'");
    target.mLlMyOrder = finder.castView(view, R.id.ll_my_order, "field 'mLlMyOrder'");
    view = finder.findRequiredView(source, R.id.ll_call_us, "field 'mLlCallUs'");
    target.mLlCallUs = finder.castView(view, R.id.ll_call_us, "field 'mLlCallUs'");
  }

  @Override public void unbind(T target) {
    // Each field set in bind is cleared here, so any use of these fields after unbinding sees
    // null.
    target.mBtGoLogin = null;
    target.mLlUserCenter = null;
    target.mIvAvatar = null;
    target.mTvNickName = null;
    target.mTvMoblie = null;
    target.mLlSetting = null;
    target.mLlMyCollection = null;
    target.mLlMyOrder = null;
    target.mLlCallUs = null;
  }
}
