/*
 * Binds HomeFragment's collections list and wires its create button. inject stores the
 * RecyclerView found by id in mCollectionsRV and gives the button a DebouncingOnClickListener that
 * ignores rapid repeat taps and calls onCreateCollectionClicked. reset clears only the field, so
 * the click listener stays on the button.
 */
package com.zenvolia.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvolia.R;

public class HomeFragment$$ViewInjector<T extends HomeFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fh_rv_collections, "field 'mCollectionsRV'");
    target.mCollectionsRV = finder.castView(view, R.id.fh_rv_collections, "field 'mCollectionsRV'");
    view = finder.findRequiredView(source, R.id.fh_btn_create, "method 'onCreateCollectionClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onCreateCollectionClicked(
          );
        }
      });
  }

  @Override public void reset(T target) {
    target.mCollectionsRV = null;
  }
}
