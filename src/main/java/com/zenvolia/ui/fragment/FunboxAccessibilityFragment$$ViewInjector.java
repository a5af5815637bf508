/*
 * Binds five views of the accessibility tutorial layout into the fragment's fields and fails with
 * the given description when an id is missing. It also wires the enable button to onClick through
 * a debouncing listener. The container is assigned as a plain View with no cast. reset clears only
 * the five fields and leaves the button's listener in place.
 */
package com.zenvolia.ui.fragment;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvolia.R;

public class FunboxAccessibilityFragment$$ViewInjector<T extends FunboxAccessibilityFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ffa_iv_phone, "field 'mTutorialFrame'");
    target.mTutorialFrame = finder.castView(view, R.id.ffa_iv_phone, "field 'mTutorialFrame'");
    view = finder.findRequiredView(source, R.id.ffa_tv_accessibility_info2, "field 'mAccessibilityInfoTV2'");
    target.mAccessibilityInfoTV2 = finder.castView(view, R.id.ffa_tv_accessibility_info2, "field 'mAccessibilityInfoTV2'");
    view = finder.findRequiredView(source, R.id.ffa_tv_accessibility_info3, "field 'mAccessibilityInfoTV3'");
    target.mAccessibilityInfoTV3 = finder.castView(view, R.id.ffa_tv_accessibility_info3, "field 'mAccessibilityInfoTV3'");
    view = finder.findRequiredView(source, R.id.ffa_sv_video, "field 'mVideoSV'");
    target.mVideoSV = finder.castView(view, R.id.ffa_sv_video, "field 'mVideoSV'");
    view = finder.findRequiredView(source, R.id.ffa_video_container, "field 'mVideoContainer'");
    target.mVideoContainer = view;
    // The enable button is looked up only for its click, so no field holds it.
    view = finder.findRequiredView(source, R.id.ffa_btn_enable, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick();
        }
      });
  }

  @Override public void reset(T target) {
    target.mTutorialFrame = null;
    target.mAccessibilityInfoTV2 = null;
    target.mAccessibilityInfoTV3 = null;
    target.mVideoSV = null;
    target.mVideoContainer = null;
  }
}
