/*
 * Binds the detail screen's views to the matching DetailsActivity fields by resource id through
 * ButterKnife's Finder, and clears them again. inject looks up each view and, where the field has
 * a narrower type than View, casts it before assigning. reset undoes inject, so the two are meant
 * to be called as a pair around the activity's view lifetime.
 */
package com.zenvolia.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.zenvolia.R;

public class DetailsActivity$$ViewInjector<T extends com.zenvolia.ui.activity.DetailsActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the source, and the description string
    // names the field in the error; castView then fails if the found view is not of the field's
    // declared type, so a layout mismatch shows up here rather than at first use.
    view = finder.findRequiredView(source, R.id.ad_toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.ad_toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.ad_layout_main, "field 'mMainLayout'");
    target.mMainLayout = finder.castView(view, R.id.ad_layout_main, "field 'mMainLayout'");
    // mRelated is declared as a plain View, so the found view is assigned without a cast.
    view = finder.findRequiredView(source, R.id.ad_fl_related, "field 'mRelated'");
    target.mRelated = view;
    view = finder.findRequiredView(source, R.id.ad_giv_image, "field 'mImageGIV'");
    target.mImageGIV = finder.castView(view, R.id.ad_giv_image, "field 'mImageGIV'");
    view = finder.findRequiredView(source, R.id.ad_sv_video, "field 'mVideoSV'");
    target.mVideoSV = finder.castView(view, R.id.ad_sv_video, "field 'mVideoSV'");
    view = finder.findRequiredView(source, R.id.ad_image_container, "field 'mImageContainer'");
    target.mImageContainer = finder.castView(view, R.id.ad_image_container, "field 'mImageContainer'");
    view = finder.findRequiredView(source, R.id.ad_pb_loading, "field 'mLoadingPB'");
    target.mLoadingPB = finder.castView(view, R.id.ad_pb_loading, "field 'mLoadingPB'");
    view = finder.findRequiredView(source, R.id.ad_swipe_container, "field 'mSwipeDemo'");
    target.mSwipeDemo = finder.castView(view, R.id.ad_swipe_container, "field 'mSwipeDemo'");
    view = finder.findRequiredView(source, R.id.ad_swipe_filter, "field 'mSwipeFilter'");
    target.mSwipeFilter = finder.castView(view, R.id.ad_swipe_filter, "field 'mSwipeFilter'");
    view = finder.findRequiredView(source, R.id.ad_swipe_for_effect, "field 'mSwipeText'");
    target.mSwipeText = finder.castView(view, R.id.ad_swipe_for_effect, "field 'mSwipeText'");
    view = finder.findRequiredView(source, R.id.ad_swipe_circle, "field 'mSwipeCircle'");
    target.mSwipeCircle = finder.castView(view, R.id.ad_swipe_circle, "field 'mSwipeCircle'");
    // The list reuses the three swipe-demo ids, so its entries are the same view objects held in
    // mSwipeFilter, mSwipeText and mSwipeCircle; hiding them through the list also hides what
    // those fields point to.
    target.mSwipeDemoViews = ButterKnife.Finder.listOf(
      finder.<View>findRequiredView(source, R.id.ad_swipe_filter, "field 'mSwipeDemoViews'"),
      finder.<View>findRequiredView(source, R.id.ad_swipe_for_effect, "field 'mSwipeDemoViews'"),
      finder.<View>findRequiredView(source, R.id.ad_swipe_circle, "field 'mSwipeDemoViews'")
    );
  }

  /**
   * Clears every field that inject sets, the list included, so the activity keeps no references to
   * the bound views afterwards.
   */
  @Override public void reset(T target) {
    target.mToolbar = null;
    target.mMainLayout = null;
    target.mRelated = null;
    target.mImageGIV = null;
    target.mVideoSV = null;
    target.mImageContainer = null;
    target.mLoadingPB = null;
    target.mSwipeDemo = null;
    target.mSwipeFilter = null;
    target.mSwipeText = null;
    target.mSwipeCircle = null;
    target.mSwipeDemoViews = null;
  }
}
