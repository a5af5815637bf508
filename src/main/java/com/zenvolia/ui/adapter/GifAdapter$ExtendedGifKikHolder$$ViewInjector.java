/*
 * Binds the send container and top separator of the second extended layout, using its igke ids, on
 * top of the shared gif views that the parent injector binds. Reset undoes both layers, parent
 * fields first.
 */
package com.zenvolia.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.zenvolia.R;

public class GifAdapter$ExtendedGifKikHolder$$ViewInjector<T extends GifAdapter.ExtendedGifKikHolder> extends GifAdapter$GifHolder$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    // The inherited fields go first; the two lines below only fill the fields declared on
    // ExtendedGifKikHolder.
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.igke_send_container, "field 'sendBtn'");
    target.sendBtn = view;
    view = finder.findRequiredView(source, R.id.igke_top_separator, "field 'topSeparator'");
    target.topSeparator = view;
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.sendBtn = null;
    target.topSeparator = null;
  }
}
