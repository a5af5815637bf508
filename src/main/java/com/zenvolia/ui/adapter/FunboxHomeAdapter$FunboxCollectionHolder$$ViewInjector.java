/*
 * Wires the container view of the FunBox collection holder to its click and long-click methods,
 * after the parent holder's own bindings. Clicks go through a debouncing listener and call
 * onCollectionClicked. Long presses call onCollectionLongClicked and pass back its result as the
 * flag for whether the event was consumed. Reset only delegates to the parent.
 */
package com.zenvolia.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvolia.R;

public class FunboxHomeAdapter$FunboxCollectionHolder$$ViewInjector<T extends FunboxHomeAdapter.FunboxCollectionHolder> extends HomeAdapter$CollectionHolder$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.ig_container, "method 'onCollectionClicked' and method 'onCollectionLongClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onCollectionClicked();
        }
      });
    view.setOnLongClickListener(
      new View.OnLongClickListener() {
        @Override public boolean onLongClick(
          android.view.View p0
        ) {
          return target.onCollectionLongClicked();
        }
      });
  }

  @Override public void reset(T target) {
    super.reset(target);

  }
}
