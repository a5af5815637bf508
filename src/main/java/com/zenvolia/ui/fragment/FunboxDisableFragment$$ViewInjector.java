/*
 * Binds FunboxDisableFragment's two views from a root view. findRequiredView fails with the quoted
 * field description if an id is missing, and castView casts to the field's type. Clicks on the
 * disable button go through a debouncing listener to target.onClick. reset nulls both fields so
 * the fragment stops holding the views.
 */
package com.zenvolia.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvolia.R;

public class FunboxDisableFragment$$ViewInjector<T extends com.zenvolia.ui.fragment.FunboxDisableFragment>
    implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fbd_tv_world_record, "field 'mWorldRecordText'");
    target.mWorldRecordText = finder.castView(view, R.id.fbd_tv_world_record, "field 'mWorldRecordText'");
    // The same view is stored in the field and used as the click source, so the listener sits on
    // the button itself.
    view = finder.findRequiredView(source, R.id.fbd_btn_disable, "field 'mDisableButton' and method 'onClick'");
    target.mDisableButton = finder.castView(view, R.id.fbd_btn_disable, "field 'mDisableButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick();
        }
      });
  }

  @Override public void reset(T target) {
    target.mWorldRecordText = null;
    target.mDisableButton = null;
  }
}
