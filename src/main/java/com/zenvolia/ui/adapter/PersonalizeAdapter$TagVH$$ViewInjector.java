/*
 * Binds a personalize-list holder to its inflated row by looking up the image, title and checkbox
 * by id and assigning them to the holder's fields. The checkbox's state changes are forwarded to
 * the holder with the new checked value. Taps on the row container are forwarded through a
 * debouncing listener. reset clears only the view fields.
 */
package com.zenvolia.ui.adapter;

import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvolia.R;

public class PersonalizeAdapter$TagVH$$ViewInjector<T extends PersonalizeAdapter.TagVH> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.igp_iv_image, "field 'imageIV'");
    target.imageIV = finder.castView(view, R.id.igp_iv_image, "field 'imageIV'");
    view = finder.findRequiredView(source, R.id.igp_tv_title, "field 'titleTV'");
    target.titleTV = finder.castView(view, R.id.igp_tv_title, "field 'titleTV'");
    view = finder.findRequiredView(source, R.id.igp_cb_checked, "field 'checkedCB' and method 'onCheckedChanged'");
    target.checkedCB = finder.castView(view, R.id.igp_cb_checked, "field 'checkedCB'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(CompoundButton p0, boolean p1) {
          // Only the new checked state is forwarded; the button that changed is dropped.
          target.onCheckedChanged(p1);
        }
      });
    view = finder.findRequiredView(source, R.id.igp_container, "method 'onContainerClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onContainerClicked();
      }
    });
  }

  /**
   * The checkbox keeps its change listener after reset; only the holder's references are cleared.
   */
  @Override public void reset(T target) {
    target.imageIV = null;
    target.titleTV = null;
    target.checkedCB = null;
  }
}
