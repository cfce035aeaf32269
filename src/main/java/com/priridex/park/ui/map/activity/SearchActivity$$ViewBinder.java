/*
 * Wires four views of the search screen into SearchActivity's fields. bind finds each view in the
 * source by its resource id through the Finder, casts it to the field's type and assigns it.
 * unbind sets the same four fields back to null, so the activity no longer holds those views.
 */
package com.priridex.park.ui.map.activity;

import butterknife.ButterKnife;

import com.priridex.park.R;

public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // The quoted field name only labels the error the Finder raises when the id is missing or
        // the view cannot be cast.
        target.mSwipeTarget = finder.castView(finder.findRequiredView(source, R.id.swipe_target, "field 'mSwipeTarget'"), R.id.swipe_target, "field 'mSwipeTarget'");
        target.mSwipeToLayout = finder.castView(finder.findRequiredView(source, R.id.swipeToLoadLayout, "field 'mSwipeToLayout'"), R.id.swipeToLoadLayout, "field 'mSwipeToLayout'");
        target.commonToolBar = finder.castView(finder.findRequiredView(source, R.id.common_toolbar, "field 'commonToolBar'"), R.id.common_toolbar, "field 'commonToolBar'");
        target.mDropDownMenu = finder.castView(finder.findRequiredView(source, R.id.dd_menu, "field 'mDropDownMenu'"), R.id.dd_menu, "field 'mDropDownMenu'");
    }


    @Override
    public void unbind(T target) {
        target.mSwipeTarget = null;
        target.mSwipeToLayout = null;
        target.commonToolBar = null;
        target.mDropDownMenu = null;
    }
}
