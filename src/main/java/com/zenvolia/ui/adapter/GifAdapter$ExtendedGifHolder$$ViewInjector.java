/*
 * Binds the send container and top separator that only the extended item layout has. The parent
 * injector runs first so the shared gif views are bound before these two, and reset clears them
 * after the parent has cleared its own fields.
 */
package com.zenvolia.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.zenvolia.R;

public class GifAdapter$ExtendedGifHolder$$ViewInjector<T extends GifAdapter.ExtendedGifHolder> extends GifAdapter$GifHolder$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    // The parent binds the base GifHolder fields first, so a subclass holder ends up with every
    // annotated view set.
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.ige_send_container, "field 'sendBtn'");
    target.sendBtn = view;
    view = finder.findRequiredView(source, R.id.ige_top_separator, "field 'topSeparator'");
    target.topSeparator = view;
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.sendBtn = null;
    target.topSeparator = null;
  }
}
