/*
 * Binds the tab holder's image button into categoryIB and sends its clicks to onTabClicked through
 * a debouncing listener, which ignores rapid repeat taps. reset only nulls the field and leaves
 * the click listener on the view.
 */
package com.zenvolia.ui.adapter;

import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvolia.R;

public class TabsAdapter$TabVH$$ViewInjector<T extends TabsAdapter.TabVH> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.it_ib_category, "field 'categoryIB' and method 'onTabClicked'");
    target.categoryIB = finder.castView(view, R.id.it_ib_category, "field 'categoryIB'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onTabClicked();
        }
      });
  }

  @Override public void reset(T target) {
    target.categoryIB = null;
  }
}
