/*
 * Runs the funbox splash screen, with a looping intro video and an enable button. After the views
 * are bound in onViewCreated, the SurfaceView is passed on through setVideoSV before loadVideo
 * starts the asset. Playback state changes come back through onVideoStateChanged, which shows the
 * container when ready and hides and reloads the video when it ends. Taps on the enable button
 * reach the listener from setFunboxEnableListener, and onDestroy releases both the bindings and
 * that listener.
 */
package com.zenvolia.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.android.exoplayer.ExoPlayer;
import com.zenvolia.R;
import com.zenvolia.util.ReportHelper;

public class FunboxSplashFragment extends BaseVideoFragment {

	public interface OnFunboxEnableInterface {
		void onEnableFunbox();
	}

	private OnFunboxEnableInterface mListener;
	@InjectView(R.id.fbs_iv_phone) ImageView mTutorialGif;
	@InjectView(R.id.fbs_tv_type_hash) TextView mTypeHash;
	@InjectView(R.id.ffs_sv_video) SurfaceView mVideoSV;
	@InjectView(R.id.ffs_video_container) View mVideoContainer;

	public static FunboxSplashFragment newInstance() {
		return new FunboxSplashFragment();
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
		return inflater.inflate(R.layout.fragment_funbox_splash, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ButterKnife.inject(this, view);

		setVideoSV(mVideoSV);
		mTypeHash.setText(Html.fromHtml(getString(R.string.share_gif_with_big_giffer)));
		loadVideo("videos/splash_video.mp4");
		ReportHelper.getInstance().tutorialEnable();
	}

	@OnClick(R.id.fbs_btn_enable)
	public void onClick() {
		if (mListener != null) {
			mListener.onEnableFunbox();
		}
	}

	@Override
	protected void onVideoStateChanged(int state) {
		super.onVideoStateChanged(state);
		// Ignores state callbacks that arrive after onDestroy has reset the bound views to null.
		if (mVideoContainer == null) return;
		switch (state) {
			// hide the video and load it again to loop it
			case ExoPlayer.STATE_ENDED:
				// The container stays invisible until the reloaded video reports STATE_READY.
				mVideoContainer.setVisibility(View.INVISIBLE);
				loadVideo("videos/splash_video.mp4");
				break;
			case ExoPlayer.STATE_READY:
				mVideoContainer.setVisibility(View.VISIBLE);
			// Any other state leaves visibility unchanged.
			default:
				break;

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ButterKnife.reset(this);
		// Clearing the listener keeps the destroyed fragment from holding a reference to its host.
		mListener = null;
	}
}
