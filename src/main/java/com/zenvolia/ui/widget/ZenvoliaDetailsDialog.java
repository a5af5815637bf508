/*
 * Shows a MaterialDialog of actions for one GIF result: copy its link, add it to a collection,
 * save it to the gallery, or cancel. Each of these closes the dialog. createDialog inflates the
 * layout, builds the dialog around it, stores the activity and then injects the views, so the view
 * fields are set only once it returns. The send buttons get their handlers from the caller through
 * the setOn…ClickListener methods. An effect name and URL, when given, replace the plain GIF link
 * for copying and are passed on to gallery saving.
 */
package com.zenvolia.ui.widget;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zenvolia.R;
import com.zenvolia.model.Result;
import com.zenvolia.model.helper.GifHelper;
import com.zenvolia.util.LocalStorageHelper;
import com.zenvolia.util.NavigationUtils;

public class ZenvoliaDetailsDialog extends MaterialDialog {

  @InjectView(R.id.dc_btn_send) Button mSendButton;
  @InjectView(R.id.dc_whatsapp_btn_send) Button mWhatsAppSendButton;
  @InjectView(R.id.dc_whatsapp_container) View mWhatsAppContainer;
  @InjectView(R.id.dc_kik_btn_send) Button mKikSendButton;
  @InjectView(R.id.dc_kik_container) View mKikContainer;

  private final Result mGif;
  private String mEffectUrl;
  private String mEffectName;
  private Activity mActivity;

  public static ZenvoliaDetailsDialog createDialog(Activity activity, Result gif, String effectUrl,
      String effectName) {
    View view = LayoutInflater.from(activity).inflate(R.layout.dialog_content, null);
    Builder builder = new Builder(activity).customView(view, false);
    ZenvoliaDetailsDialog dialog = new ZenvoliaDetailsDialog(builder, gif, effectUrl, effectName);
    dialog.setActivity(activity);
    // Injection must follow construction, because the fields and click methods belong to the built
    // dialog. The visibility and listener setters depend on it having run.
    ButterKnife.inject(dialog, view);
    return dialog;
  }

  private ZenvoliaDetailsDialog(Builder builer, Result gif, String effectUrl, String effectName) {
    super(builer);
    mGif = gif;
    mEffectUrl = effectUrl;
    mEffectName = effectName;
  }

  public void setActivity(Activity activity) {
    mActivity = activity;
  }

  public void setWhatsAppVisibility(int visibility) {
    mWhatsAppContainer.setVisibility(visibility);
  }

  public void setKikVisibility(int visibility) {
    mKikContainer.setVisibility(visibility);
  }

  @OnClick(R.id.dc_btn_cancel)
  void onCancel() {
    dismiss();
  }

  @OnClick(R.id.dc_btn_copy)
  void onCopy() {
    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
    // The choice keys on the name, not the URL. With a null name the shared GIF link is copied;
    // otherwise mEffectUrl is copied, even if it is null.
    String gifUrl = mEffectName == null ? GifHelper.getShareGifUrl(mGif) : mEffectUrl;
    ClipData clip = ClipData.newPlainText("GIF URL", gifUrl);
    clipboard.setPrimaryClip(clip);
    Toast.makeText(getContext(), R.string.gif_copied_clipboard, Toast.LENGTH_SHORT).show();
    dismiss();
  }

  @OnClick(R.id.dc_btn_add_collect)
  void onCollect() {
    NavigationUtils.openCollectionChooser(mActivity, mGif);
    dismiss();
  }

  @OnClick(R.id.dc_btn_save_to_gallery)
  void onSaveToGallery() {
    LocalStorageHelper.getInstance().saveToGallery(mActivity, mGif, mEffectUrl, mEffectName);
    dismiss();
  }

  public void setOnSendClickListener(View.OnClickListener listener) {
    mSendButton.setOnClickListener(listener);
  }

  public void setOnWhatsAppSendClickListener(View.OnClickListener listener) {
    mWhatsAppSendButton.setOnClickListener(listener);
  }

  public void setOnKikSendClickListener(View.OnClickListener listener) {
    mKikSendButton.setOnClickListener(listener);
  }
}
