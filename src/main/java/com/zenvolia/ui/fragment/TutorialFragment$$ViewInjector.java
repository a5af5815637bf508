/*
 * Binds TutorialFragment's views: the GIF ImageView goes into mImageIV, and the send and not-now
 * buttons call onSendPressed and onNotNowPressed. findRequiredView fails if an id is absent from
 * source. Clicks go through DebouncingOnClickListener, which drops rapid repeat taps.
 */
package com.zenvolia.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvolia.R;

public class TutorialFragment$$ViewInjector<T extends com.zenvolia.ui.fragment.TutorialFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ft_iv_gif, "field 'mImageIV'");
    target.mImageIV = finder.castView(view, R.id.ft_iv_gif, "field 'mImageIV'");
    view = finder.findRequiredView(source, R.id.ft_btn_send, "method 'onSendPressed'");
    view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override public void doClick(
              View p0
            ) {
              target.onSendPressed();
            }
          });
    view = finder.findRequiredView(source, R.id.ft_tv_not_now, "method 'onNotNowPressed'");
    view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override public void doClick(
              View p0
            ) {
              target.onNotNowPressed();
            }
          });
  }

  @Override public void reset(T target) {
    // Only the image field is cleared; the click listeners stay attached to their views.
    target.mImageIV = null;
  }
}
