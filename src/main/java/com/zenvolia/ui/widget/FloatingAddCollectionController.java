/*
 * Drives a small panel for naming and creating a collection. The constructor binds the views,
 * shows or hides the close box and moves focus off the name field. The back and add clicks both
 * end in the listener's onCloseView, so setListener must run before either click. After release
 * clears the context, both clicks do nothing.
 */
package com.zenvolia.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.zenvolia.R;
import com.zenvolia.persistance.DatabaseHelper;

public class FloatingAddCollectionController {

  @InjectView(R.id.fcc_et_name)
  EditText mCollectionName;

  @InjectView(R.id.fcc_close_box)
  View mCloseBox;

  Context mContext;

  View mView;

  FloatingAddCollectionListener mListener;
  public interface FloatingAddCollectionListener {

    void onCloseView();

  }

  public FloatingAddCollectionController(View view, Context context, boolean showCloseButton) {
    mView = view;
    mContext = context;
    ButterKnife.inject(this, mView);
    mCloseBox.setVisibility(showCloseButton ? View.VISIBLE : View.GONE);
    mCollectionName.clearFocus();
    mCloseBox.requestFocus();
  }

  public void setListener(FloatingAddCollectionListener listener) {
    mListener = listener;
  }

  @OnClick(R.id.fcc_iv_back)
  public void onBackClicked() {
    if (mContext != null) {
      mListener.onCloseView();
    }
  }

  @OnClick(R.id.fcc_tv_add_button)
  public void onAddClick() {
    if (mContext != null) {
      String text = mCollectionName.getText().toString();
      if (!text.isEmpty()) {
        // Names are stored in upper case, so "fun" and "FUN" count as one collection. A duplicate
        // is not added, but the field is still cleared and the panel closed.
        if (!DatabaseHelper.getInstance().collectionExists(text.toUpperCase())) {
          DatabaseHelper.getInstance().addCollection(text.toUpperCase());
        }
        mCollectionName.setText("");
        mListener.onCloseView();
      }
    }
  }

  public void release() {
    mContext = null;
    ButterKnife.reset(this);
    mView = null;
    mListener = null;
  }
}
