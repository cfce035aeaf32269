/*
 * Binds MapFragment's two view fields to their layout views by id, failing if either view is
 * missing, and sets them back to null on unbind.
 */
package com.priridex.park.ui.main.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.priridex.park.R;

public class MapFragment$$ViewBinder<T extends MapFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.map_view, "field 'mMapView'");
    // castView converts the view to the field's type; the string names the field in any error.
    target.mMapView = finder.castView(view, R.id.map_view, "field 'mMapView'");
    view = finder.findRequiredView(source, R.id.ll_search, "field 'mLlSearch'");
    target.mLlSearch = finder.castView(view, R.id.ll_search, "field 'mLlSearch'");
  }

  @Override public void unbind(T target) {
    target.mMapView = null;
    target.mLlSearch = null;
  }
}
