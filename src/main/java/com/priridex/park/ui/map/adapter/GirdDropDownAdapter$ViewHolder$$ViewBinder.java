/*
 * Wires the text view of a GirdDropDownAdapter row holder. bind finds R.id.text in the source and
 * stores it in mText, and fails if the id is absent. unbind sets mText back to null.
 */
package com.priridex.park.ui.map.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.priridex.park.R;

public class GirdDropDownAdapter$ViewHolder$$ViewBinder<T extends GirdDropDownAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text, "field 'mText'");
    target.mText = finder.castView(view, R.id.text, "field 'mText'");
  }

  @Override public void unbind(T target) {
    target.mText = null;
  }
}
