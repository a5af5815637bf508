/*
 * Binds the four views of FunboxEnabledFragment: the heading text view, the two subtitle text
 * views and the GIF image view. Each goes through findRequiredView, which fails with the quoted
 * field description if the layout lacks that id, and then through castView to the field's type. No
 * click listeners are attached. reset sets all four fields back to null so the fragment drops its
 * view references.
 */
package com.zenvolia.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.zenvolia.R;

public class FunboxEnabledFragment$$ViewInjector<T extends com.zenvolia.ui.fragment.FunboxEnabledFragment>
    implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ffe_tv_zenvolia_enabled, "field 'mUseItTV'");
    target.mUseItTV = finder.castView(view, R.id.ffe_tv_zenvolia_enabled, "field 'mUseItTV'");
    view = finder.findRequiredView(source, R.id.ffe_tv_zenvolia_enabled_subtitle1, "field 'mSubtitle1'");
    target.mSubtitle1 = finder.castView(view, R.id.ffe_tv_zenvolia_enabled_subtitle1, "field 'mSubtitle1'");
    view = finder.findRequiredView(source, R.id.ffe_tv_zenvolia_enabled_subtitle2, "field 'mSubtitle2'");
    target.mSubtitle2 = finder.castView(view, R.id.ffe_tv_zenvolia_enabled_subtitle2, "field 'mSubtitle2'");
    view = finder.findRequiredView(source, R.id.ffe_iv_gif, "field 'mGifIV'");
    target.mGifIV = finder.castView(view, R.id.ffe_iv_gif, "field 'mGifIV'");
  }

  @Override public void reset(T target) {
    target.mUseItTV = null;
    target.mSubtitle1 = null;
    target.mSubtitle2 = null;
    target.mGifIV = null;
  }
}
