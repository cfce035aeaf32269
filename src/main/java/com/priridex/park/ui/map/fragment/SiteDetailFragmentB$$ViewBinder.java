/*
 * Wires the comment ListView and the SwipeToLoadLayout of SiteDetailFragmentB by id, and fails if
 * either id is missing from the layout. unbind clears both fields.
 */
package com.priridex.park.ui.map.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.priridex.park.R;

public class SiteDetailFragmentB$$ViewBinder<T extends SiteDetailFragmentB> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipe_target, "field 'mSwipeTarget'");
    target.mSwipeTarget = finder.castView(view, R.id.swipe_target, "field 'mSwipeTarget'");
    view = finder.findRequiredView(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'");
    target.swipeToLoadLayout = finder.castView(view, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'");
  }

  /**
   * After unbind both fields are null until the next bind, so a comment result handled in that gap
   * would meet null views.
   */
  @Override public void unbind(T target) {
    target.mSwipeTarget = null;
    target.swipeToLoadLayout = null;
  }
}
