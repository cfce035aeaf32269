/*
 * Connects FavorFragment's list and pull-to-load fields to their views and clears them again. bind
 * looks up each id in source, casts the result to the field's type and assigns it.
 */
package com.priridex.park.ui.main.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.priridex.park.R;
import com.priridex.swipetolayout.SwipeToLoadLayout;

public class FavorFragment$$ViewBinder<T extends FavorFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipe_target, "field 'mSwipeTarget'");
    target.mSwipeTarget = finder.castView(view, R.id.swipe_target, "field 'mSwipeTarget'");
    view = finder.findRequiredView(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'");
    target.swipeToLoadLayout = finder.castView(view, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'");
  }

  /**
   * Nulling both fields lets the views be released once the fragment no longer needs them.
   */
  @Override public void unbind(T target) {
    target.mSwipeTarget = null;
    target.swipeToLoadLayout = null;
  }
}
