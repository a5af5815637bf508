/*
 * Binds a ShareContentFragment's RecyclerView and ProgressBar to their layout ids, failing with
 * the field's name if either view is missing, and reset nulls both so the fragment keeps no views
 * after teardown.
 */
package com.zenvolia.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.zenvolia.R;

public class ShareContentFragment$$ViewInjector<T extends com.zenvolia.ui.fragment.ShareContentFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fg_rv_giflist, "field 'mGifRV'");
    target.mGifRV = finder.castView(view, R.id.fg_rv_giflist, "field 'mGifRV'");
    view = finder.findRequiredView(source, R.id.fg_pb_loading, "field 'mLoadingPB'");
    target.mLoadingPB = finder.castView(view, R.id.fg_pb_loading, "field 'mLoadingPB'");
  }

  @Override public void reset(T target) {
    target.mGifRV = null;
    target.mLoadingPB = null;
  }
}
