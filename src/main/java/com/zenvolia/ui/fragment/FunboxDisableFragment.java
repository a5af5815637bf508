/*
 * Shows a screen for turning the funbox off, whose contents depend on a use count read on every
 * start. Views are bound in onActivityCreated, once the layout from onCreateView exists, and
 * onStart then switches between a world-record message and a disable button. Tapping the button
 * opens a confirmation dialog, and only the positive answer reaches the listener set through
 * setFunboxDisableListener.
 */
package com.zenvolia.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.zenvolia.R;
import com.zenvolia.util.ZenvoliaEventTracker;

public class FunboxDisableFragment extends BaseFragment {

	public interface OnFunboxDisableInterface {

		void onDisableFunbox();
	}

	private        OnFunboxDisableInterface     mListener;
	@InjectView(R.id.fbd_tv_world_record) TextView mWorldRecordText;
	@InjectView(R.id.fbd_btn_disable) Button mDisableButton;

	public static FunboxDisableFragment newInstance() {

		return new FunboxDisableFragment();
	}

	/**
	 * Set a listener for disable button click
	 *
	 * @param listener
	 */
	public void setFunboxDisableListener(OnFunboxDisableInterface listener) {

		mListener = listener;
	}

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_funbox_disable, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView() here returns the layout inflated in onCreateView, and onStart relies on these
		// fields being bound.
		ButterKnife.inject(this, getView());
	}

	@Override
	public void onStart() {
		super.onStart();

		// The count is read before trackFunboxEnabled is called. A count of 0 hides the button and
		// shows the world-record text, while any count of 1 or more shows only the button.
		if (ZenvoliaEventTracker.getInstance().getFunboxEnabledCount() < 1) {
			mDisableButton.setVisibility(View.GONE);
			mWorldRecordText.setVisibility(View.VISIBLE);
		} else {
			mDisableButton.setVisibility(View.VISIBLE);
			mWorldRecordText.setVisibility(View.GONE);
		}
		ZenvoliaEventTracker.getInstance().trackFunboxEnabled();
	}

	@OnClick(R.id.fbd_btn_disable)
	public void onClick() {
		// Skips the dialog when the fragment is not attached, because getActivity() and
		// getResources() need an attached activity.
		if(isAdded()) {
			final ContextThemeWrapper theme =
				new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Dialog_NoActionBar);

			new AlertDialog.Builder(theme)
				.setMessage(getResources().getString(R.string.funbox_disable_dialog_confirm))
				.setPositiveButton(R.string.im_sure, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// With no listener set, confirming does nothing.
						if (mListener != null) {
							mListener.onDisableFunbox();
						}
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
		}
	}
}
