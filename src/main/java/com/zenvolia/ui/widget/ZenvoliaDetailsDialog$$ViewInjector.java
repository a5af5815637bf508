/*
 * Binds the details dialog's three send buttons and two app containers to fields of a
 * ZenvoliaDetailsDialog, following ButterKnife's Injector contract. It also wires four buttons to
 * the dialog's cancel, copy, collect and save-to-gallery methods. Every lookup uses
 * findRequiredView, so the layout must hold all nine ids, or injection fails naming the missing
 * field or method. reset nulls only the five fields.
 */
package com.zenvolia.ui.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.zenvolia.R;

public class ZenvoliaDetailsDialog$$ViewInjector<T extends ZenvoliaDetailsDialog> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dc_btn_send, "field 'mSendButton'");
    // castView casts the found view to the Button type the field declares, naming the field in the
    // error if it does not match.
    target.mSendButton = finder.castView(view, R.id.dc_btn_send, "field 'mSendButton'");
    view = finder.findRequiredView(source, R.id.dc_whatsapp_btn_send, "field 'mWhatsAppSendButton'");
    target.mWhatsAppSendButton = finder.castView(view, R.id.dc_whatsapp_btn_send, "field 'mWhatsAppSendButton'");
    view = finder.findRequiredView(source, R.id.dc_whatsapp_container, "field 'mWhatsAppContainer'");
    // The containers are kept as plain Views, since the dialog only toggles their visibility.
    target.mWhatsAppContainer = view;
    view = finder.findRequiredView(source, R.id.dc_kik_btn_send, "field 'mKikSendButton'");
    target.mKikSendButton = finder.castView(view, R.id.dc_kik_btn_send, "field 'mKikSendButton'");
    view = finder.findRequiredView(source, R.id.dc_kik_container, "field 'mKikContainer'");
    target.mKikContainer = view;
    view = finder.findRequiredView(source, R.id.dc_btn_cancel, "method 'onCancel'");
    // The debouncing listener ignores repeat clicks until it re-enables on the main thread, so a
    // quick double tap calls onCancel once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onCancel();
        }
      });
    view = finder.findRequiredView(source, R.id.dc_btn_copy, "method 'onCopy'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onCopy();
        }
      });
    view = finder.findRequiredView(source, R.id.dc_btn_add_collect, "method 'onCollect'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onCollect();
        }
      });
    view = finder.findRequiredView(source, R.id.dc_btn_save_to_gallery, "method 'onSaveToGallery'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onSaveToGallery();
        }
      });
  }
  @Override public void reset(T target) {
    target.mSendButton = null;
    target.mWhatsAppSendButton = null;
    target.mWhatsAppContainer = null;
    target.mKikSendButton = null;
    target.mKikContainer = null;
  }
}
