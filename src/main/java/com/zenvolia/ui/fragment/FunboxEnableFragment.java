/*
 * Presents the enable step of the funbox tutorial. It inflates its layout, binds the image view
 * once the activity is created, and loads the tutorial GIF asset into that view. The enable button
 * forwards to the listener given through setFunboxEnableListener.
 */
package com.zenvolia.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.zenvolia.R;
import com.zenvolia.util.ImageLoader;

public class FunboxEnableFragment extends BaseFragment {

	public interface OnFunboxEnableInterface {
		void onEnableFunbox();
	}

	private        OnFunboxEnableInterface mListener;
	               @InjectView(R.id.fbe_iv_gif)  ImageView mTutorialGif;

	public static FunboxEnableFragment newInstance() {

		return new FunboxEnableFragment();
	}

	/**
	 * Set a listener for enable button click
	 *
	 * @param listener
	 */
	public void setFunboxEnableListener(OnFunboxEnableInterface listener) {

		mListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_funbox_enable, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ButterKnife.inject(this, getView());

		// This must come after the inject call, because mTutorialGif is null until then.
		ImageLoader.loadImageFromAssets(mTutorialGif, "gifs/funbox_tutorial_gif.gif");
	}

	@OnClick(R.id.fbe_btn_enable)
	public void onClick() {

		// Taps made before a listener is set are ignored.
		if (mListener != null) {
			mListener.onEnableFunbox();
		}
	}
}
