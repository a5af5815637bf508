/*
 * Binds FunboxSplashFragment's views: the phone image, the type-hash text, the video SurfaceView
 * and the video container. The container stays a plain View and needs no cast. The enable button
 * is looked up only to attach a debouncing listener that calls target.onClick. Each lookup uses
 * findRequiredView, which fails with the quoted description when an id is missing.
 */
package com.zenvolia.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvolia.R;

public class FunboxSplashFragment$$ViewInjector<T extends com.zenvolia.ui.fragment.FunboxSplashFragment>
    implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fbs_iv_phone, "field 'mTutorialGif'");
    target.mTutorialGif = finder.castView(view, R.id.fbs_iv_phone, "field 'mTutorialGif'");
    view = finder.findRequiredView(source, R.id.fbs_tv_type_hash, "field 'mTypeHash'");
    target.mTypeHash = finder.castView(view, R.id.fbs_tv_type_hash, "field 'mTypeHash'");
    view = finder.findRequiredView(source, R.id.ffs_sv_video, "field 'mVideoSV'");
    target.mVideoSV = finder.castView(view, R.id.ffs_sv_video, "field 'mVideoSV'");
    view = finder.findRequiredView(source, R.id.ffs_video_container, "field 'mVideoContainer'");
    target.mVideoContainer = view;
    view = finder.findRequiredView(source, R.id.fbs_btn_enable, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick();
        }
      });
  }

  /**
   * Only the four fields are cleared, since the button was never stored. The fragment's null check
   * on mVideoContainer covers this reset.
   */
  @Override public void reset(T target) {
    target.mTutorialGif = null;
    target.mTypeHash = null;
    target.mVideoSV = null;
    target.mVideoContainer = null;
  }
}
