/*
 * Wires a collection holder to its inflated tile by looking up four required views by id, casting
 * them to the holder's field types and assigning them. It also routes the tile container's tap and
 * long-press to the holder's handler methods. reset clears only the view fields.
 */
package com.zenvolia.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvolia.R;

public class HomeAdapter$CollectionHolder$$ViewInjector<T extends HomeAdapter.CollectionHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ig_tv_name, "field 'categoryTV'");
    target.categoryTV = finder.castView(view, R.id.ig_tv_name, "field 'categoryTV'");
    view = finder.findRequiredView(source, R.id.ig_pb_loading, "field 'loadingPB'");
    target.loadingPB = finder.castView(view, R.id.ig_pb_loading, "field 'loadingPB'");
    view = finder.findRequiredView(source, R.id.ig_giv_gifview, "field 'gifIV'");
    target.gifIV = finder.castView(view, R.id.ig_giv_gifview, "field 'gifIV'");
    view = finder.findRequiredView(source, R.id.ig_giv_overlay, "field 'gifOverlay'");
    target.gifOverlay = finder.castView(view, R.id.ig_giv_overlay, "field 'gifOverlay'");
    // Taps pass through a debouncing listener. The long-press result is returned as is, so the
    // holder decides whether the press is consumed.
    view = finder.findRequiredView(source, R.id.ig_container, "method 'onCollectionClicked' and method 'onCollectionLongClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCollectionClicked();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override public boolean onLongClick(View p0) {
        return target.onCollectionLongClicked();
      }
    });
  }

  /**
   * Listeners set in inject stay on their views; only the holder's references are dropped.
   */
  @Override public void reset(T target) {
    target.categoryTV = null;
    target.loadingPB = null;
    target.gifIV = null;
    target.gifOverlay = null;
  }
}
