/*
 * Binds FunboxEnableFragment's tutorial image view and sends taps on the enable button through a
 * debouncing listener to target.onClick. The button is not kept in a field, so reset clears only
 * the image. A missing id makes findRequiredView fail with the quoted description.
 */
package com.zenvolia.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvolia.R;

public class FunboxEnableFragment$$ViewInjector<T extends com.zenvolia.ui.fragment.FunboxEnableFragment>
    implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fbe_iv_gif, "field 'mTutorialGif'");
    target.mTutorialGif = finder.castView(view, R.id.fbe_iv_gif, "field 'mTutorialGif'");
    view = finder.findRequiredView(source, R.id.fbe_btn_enable, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick();
        }
      });
  }

  @Override public void reset(T target) {
    target.mTutorialGif = null;
  }
}
