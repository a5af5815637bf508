/*
 * Binds the three views of the GIF list layout to a GifListFragment's fields and releases them
 * again. inject looks up each view by id in source, casts it to the field's type and stores it on
 * target. reset sets the same three fields to null so the fragment keeps no views once its layout
 * is gone.
 */
package com.zenvolia.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvolia.R;

public class GifListFragment$$ViewInjector<T extends GifListFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field in the error raised when the id is missing or the view has
    // the wrong type.
    view = finder.findRequiredView(source, R.id.fg_rv_giflist, "field 'mGifList'");
    target.mGifList = finder.castView(view, R.id.fg_rv_giflist, "field 'mGifList'");
    view = finder.findRequiredView(source, R.id.fg_pb_loading, "field 'mLoadingPB'");
    target.mLoadingPB = finder.castView(view, R.id.fg_pb_loading, "field 'mLoadingPB'");
    view = finder.findRequiredView(source, R.id.fg_tv_no_results, "field 'mNoResultsTV'");
    target.mNoResultsTV = finder.castView(view, R.id.fg_tv_no_results, "field 'mNoResultsTV'");
  }

  @Override public void reset(T target) {
    target.mGifList = null;
    target.mLoadingPB = null;
    target.mNoResultsTV = null;
  }
}
