/*
 * Binds the two views that OrderFragment's layout needs. It finds each by id in source and
 * requires it to be present, then casts it into the target's field. unbind nulls both fields, so
 * the fragment holds no view references after unbinding.
 */
package com.priridex.park.ui.main.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.priridex.park.R;
import com.priridex.swipetolayout.SwipeToLoadLayout;

public class OrderFragment$$ViewBinder<T extends OrderFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipe_target, "field 'mSwipeTarget'");
    target.mSwipeTarget = finder.castView(view, R.id.swipe_target, "field 'mSwipeTarget'");
    view = finder.findRequiredView(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'");
    target.swipeToLoadLayout = finder.castView(view, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'");
  }

  @Override
  public void unbind(T target) {
    target.mSwipeTarget = null;
    target.swipeToLoadLayout = null;
  }
}
