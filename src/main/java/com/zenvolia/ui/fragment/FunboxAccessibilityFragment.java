/*
 * Shows the accessibility step of the tutorial: a looping asset video, two HTML-formatted hints,
 * and a button that opens the system accessibility settings. Once the view exists, the fragment
 * hands the SurfaceView to the video base class, starts the clip and reports the screen view. The
 * video container is shown when playback is ready and hidden when it ends, and at that point the
 * clip is loaded again. The button sets a flag on FunboxTutorialActivity, opens the settings,
 * reports the tap and starts ServiceAccessibilityFtue.
 */
package com.zenvolia.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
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
import com.zenvolia.service.ServiceAccessibilityFtue;
import com.zenvolia.ui.activity.FunboxTutorialActivity;
import com.zenvolia.util.ReportHelper;

public class FunboxAccessibilityFragment extends BaseVideoFragment {

    private static final String FUNBOX_TUTORIAL_VIDEO_ASSETS_PATH = "videos/accessibility_video.mp4";

    @InjectView(R.id.ffa_iv_phone)
    ImageView mTutorialFrame;
    @InjectView(R.id.ffa_tv_accessibility_info2)
    TextView mAccessibilityInfoTV2;
    @InjectView(R.id.ffa_tv_accessibility_info3)
    TextView mAccessibilityInfoTV3;
    @InjectView(R.id.ffa_sv_video)
    SurfaceView mVideoSV;
    @InjectView(R.id.ffa_video_container)
    View mVideoContainer;

    public static FunboxAccessibilityFragment newInstance() {
        return new FunboxAccessibilityFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_funbox_accessibility, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are injected before setVideoSV, because the player needs mVideoSV to be non-null
        // when it later turns ready.
        ButterKnife.inject(this, view);

        // Set the video SurfaceView to the custom video player
        setVideoSV(mVideoSV);

        // Render html
        mAccessibilityInfoTV2.setText(Html.fromHtml(getString(R.string.tap_accessibility_enable2)));
        mAccessibilityInfoTV3.setText(Html.fromHtml(getString(R.string.tap_accessibility_enable3)));

        // loadVideo uses the player built by setVideoSV above, so this call must come after it.
        loadVideo(FUNBOX_TUTORIAL_VIDEO_ASSETS_PATH);
        // Report
        ReportHelper.getInstance().tutorialAccessibility();
    }

    @OnClick(R.id.ffa_btn_enable)
    public void onClick() {
        FunboxTutorialActivity.clickedAccessibilityButton = true;

        // Open the accessibility settings
        startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));

        ReportHelper.getInstance().accessibilityEnable();

        // Start the service that will wait for the enabling of the accessibility
        if (isAdded()) {
            // The isAdded check guards getActivity, which returns null once the fragment is
            // detached.
            getActivity().startService(new Intent(getActivity(), ServiceAccessibilityFtue.class));
        }
    }

    @Override
    protected void onVideoStateChanged(int playerState) {
        super.onVideoStateChanged(playerState);
        switch (playerState) {
            case ExoPlayer.STATE_READY: {
                mVideoContainer.setVisibility(View.VISIBLE);
                break;
            }
            case ExoPlayer.STATE_ENDED: {
                mVideoContainer.setVisibility(View.INVISIBLE);
                // Replays the clip; before this hook runs, the base class has already built a new
                // player and cleared mIsPlaying, so loadVideo goes ahead.
                loadVideo(FUNBOX_TUTORIAL_VIDEO_ASSETS_PATH);
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the injected views after the superclass teardown; the base video class releases
        // its player earlier, in onDestroyView.
        ButterKnife.reset(this);
    }
}
