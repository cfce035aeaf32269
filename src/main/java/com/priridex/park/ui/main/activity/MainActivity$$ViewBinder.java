/*
 * ButterKnife binder for MainActivity that resolves two required views, fl_container into
 * mFlContainer and bn_nav into mBnNav, each cast to its field type and failing if missing. Unbind
 * sets both fields to null so the activity drops its references to the views.
 */
package com.priridex.park.ui.main.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.priridex.park.R;
import com.priridex.park.widget.BottomNavView;

public class MainActivity$$ViewBinder<T extends com.priridex.park.ui.main.activity.MainActivity>
  implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fl_container, "field 'mFlContainer'");
    target.mFlContainer = finder.castView(view, R.id.fl_container, "field 'mFlContainer'");
    view = finder.findRequiredView(source, R.id.bn_nav, "field 'mBnNav'");
    target.mBnNav = finder.castView(view, R.id.bn_nav, "field 'mBnNav'");
  }

  @Override
  public void unbind(T target) {
    target.mFlContainer = null;
    target.mBnNav = null;
  }
}
