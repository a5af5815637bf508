/*
 * Binds the views of DetailsActivity's header layout to a HeaderView instance and wires five send
 * buttons to its click handlers. Each lookup uses the header's root view as the source, and each
 * click listener calls straight back into the bound HeaderView. reset clears the fields that
 * inject assigns.
 */
package com.zenvolia.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvolia.R;

public class DetailsActivity$HeaderView$$ViewInjector<T extends com.zenvolia.ui.activity.DetailsActivity.HeaderView> implements ButterKnife.Injector<T> {
  /**
   * target is final so the anonymous click listeners below can capture it; every listener forwards
   * to a method on this same HeaderView instance.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description mentions both the field and the method because one lookup feeds both the
    // field assignment and the click binding; it fails if the id is missing.
    view = finder.findRequiredView(source, R.id.ad_send_container_large_fbm, "field 'mSendBtnFbm' and method 'onSendFbmLargeClicked'");
    target.mSendBtnFbm = view;
    // DebouncingOnClickListener swallows a click that arrives right after another one, so a fast
    // double tap runs the send handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSendFbmLargeClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.ad_send_container_large_kik, "field 'mSendBtnKik' and method 'onSendKikLargeClicked'");
    target.mSendBtnKik = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSendKikLargeClicked();
      }
    });
    // This container is bound as a field only, with no listener; HeaderView hides it in Messenger
    // reply or compose mode.
    view = finder.findRequiredView(source, R.id.ad_send_other_container, "field 'mOtherSendContainer'");
    target.mOtherSendContainer = view;
    view = finder.findRequiredView(source, R.id.ad_send_whatsapp_container, "field 'mWhatsAppSendBtnSmall' and method 'onSendWhatsappClicked'");
    target.mWhatsAppSendBtnSmall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSendWhatsappClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.ad_send_kik_container, "field 'mKikSendBtnSmall' and method 'onSendKikClicked'");
    target.mKikSendBtnSmall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSendKikClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.ad_send_fbm_container, "field 'mFbmSendBtnSmall' and method 'onSendFbmClicked'");
    target.mFbmSendBtnSmall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSendFbmClicked();
      }
    });
    // The remaining header views are bound as fields only; those with a narrower declared type are
    // cast to it first.
    view = finder.findRequiredView(source, R.id.ad_rv_tags, "field 'mTagsRV'");
    target.mTagsRV = finder.castView(view, R.id.ad_rv_tags, "field 'mTagsRV'");
    view = finder.findRequiredView(source, R.id.ad_tv_title, "field 'mTitleTV'");
    target.mTitleTV = finder.castView(view, R.id.ad_tv_title, "field 'mTitleTV'");
    view = finder.findRequiredView(source, R.id.ad_tv_view_source, "field 'mViewSourceTV'");
    target.mViewSourceTV = finder.castView(view, R.id.ad_tv_view_source, "field 'mViewSourceTV'");
    view = finder.findRequiredView(source, R.id.ad_tv_related, "field 'mRelatedTV'");
    target.mRelatedTV = finder.castView(view, R.id.ad_tv_related, "field 'mRelatedTV'");
    view = finder.findRequiredView(source, R.id.ad_rl_header, "field 'mHeaderView'");
    target.mHeaderView = view;
    view = finder.findRequiredView(source, R.id.ad_image_placeholder, "field 'mImagePlaceholder'");
    target.mImagePlaceholder = view;
  }

  /**
   * Only the fields are nulled; the click listeners set in inject stay attached to the views and
   * still reference target.
   */
  @Override public void reset(T target) {
    target.mSendBtnFbm = null;
    target.mSendBtnKik = null;
    target.mOtherSendContainer = null;
    target.mWhatsAppSendBtnSmall = null;
    target.mKikSendBtnSmall = null;
    target.mFbmSendBtnSmall = null;
    target.mTagsRV = null;
    target.mTitleTV = null;
    target.mViewSourceTV = null;
    target.mRelatedTV = null;
    target.mHeaderView = null;
    target.mImagePlaceholder = null;
  }
}
