/*
 * Binds the add-collection panel's views to a FloatingAddCollectionController and wires its back
 * and add clicks, in the form ButterKnife's Injector expects. inject looks up each id in the
 * source and fails with the quoted field or method description if the view is absent. reset clears
 * the two field references afterwards.
 */
package com.zenvolia.ui.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.zenvolia.R;

public class FloatingAddCollectionController$$ViewInjector<T extends FloatingAddCollectionController>
    implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fcc_close_box, "field 'mCloseBox'");
    target.mCloseBox = view;
    view = finder.findRequiredView(source, R.id.fcc_et_name, "field 'mCollectionName'");
    target.mCollectionName = finder.castView(view, R.id.fcc_et_name, "field 'mCollectionName'");
    view = finder.findRequiredView(source, R.id.fcc_iv_back, "method 'onBackClicked'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onBackClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.fcc_tv_add_button, "method 'onAddClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onAddClick();
        }
      });
  }
  /**
   * Only the fields are nulled; the click listeners set in inject stay on the views.
   */
  @Override public void reset(T target) {
    target.mCloseBox = null;
    target.mCollectionName = null;
  }
}
