/*
 * Binds the title separator holder's text view: inject looks up the required view by its id and
 * casts it into titleTV, and reset sets that field back to null.
 */
package com.zenvolia.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvolia.R;

public class ShareScreenAdapter$TitleSeparatorVH$$ViewInjector<T extends ShareScreenAdapter.TitleSeparatorVH> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.its_tv_title, "field 'titleTV'");
    target.titleTV = finder.castView(view, R.id.its_tv_title, "field 'titleTV'");
  }

  @Override public void reset(T target) {
    target.titleTV = null;
  }
}
