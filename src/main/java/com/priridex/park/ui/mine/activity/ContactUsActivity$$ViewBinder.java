/*
 * Connects ContactUsActivity's two view fields to their layout views on bind and clears them on
 * unbind.
 */
package com.priridex.park.ui.mine.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.priridex.park.R;

public class ContactUsActivity$$ViewBinder<T extends com.priridex.park.ui.mine.activity.ContactUsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name if the layout lacks the view, and castView
    // converts the view to the field's type.
    view = finder.findRequiredView(source, R.id.tv_service_tel, "field 'mTvServiceTel'");
    target.mTvServiceTel = finder.castView(view, R.id.tv_service_tel, "field 'mTvServiceTel'");
    view = finder.findRequiredView(source, R.id.ll_service_tel, "field 'mLlServiceTel'");
    target.mLlServiceTel = finder.castView(view, R.id.ll_service_tel, "field 'mLlServiceTel'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the binder's references so the activity's views can be released
    // after unbind.
    target.mTvServiceTel = null;
    target.mLlServiceTel = null;
  }
}
