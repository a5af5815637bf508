/*
 * Shows a full-screen first-run tip with an animated GIF from the app assets and a subtitle taken
 * from the intent. Tapping the text box reports a dismiss tagged with the target app's package
 * name and closes the screen. Pausing, pressing back or being destroyed also finishes it, so the
 * tip never stays behind another screen.
 */
package com.zenvolia.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.zenvolia.R;
import com.zenvolia.util.ImageLoader;
import com.zenvolia.util.ReportHelper;

import java.util.Collections;

public class FtueOverlayActivity extends AppCompatActivity {

    /**
     * Extra keys for the subtitle string and the package name of the app the tip is shown for.
     */
    public static final String EXTRA_SUBTITLE_TEXT = "extra_subtitle_tex";
    public static final String EXTRA_PACKAGE_NAME = "extra_package_name";

    @InjectView(R.id.afo_iv_gif)
    ImageView mGifContainer;

    @InjectView(R.id.afo_tv_subtitle)
    TextView mSubtitle;

    // Cleared in onDestroy; the dismiss click only reports while this is set
    private Context mContext;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ftue_overlay);
        mContext = this;
        setContent();
    }

    /**
     * Binds the views and fills in the overlay content.
     */
    private void setContent() {
        ButterKnife.inject(this);

        // The dismiss report sends one field, targetapp, paired with the package name from the
        // intent.
        findViewById(R.id.afo_rl_textbox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext != null) {
                    ReportHelper.getInstance().funboxAccessibilityFtueDismiss(
                            Collections.singletonList("targetapp"),
                            Collections.singletonList(getIntent().getStringExtra(EXTRA_PACKAGE_NAME)));
                    finish();
                }
            }
        });

        ImageLoader.loadImageFromAssets(mGifContainer, "gifs/hashtag_pro_tip_animating.gif");
        // The subtitle has to be passed as a string extra under EXTRA_SUBTITLE_TEXT.
        mSubtitle.setText(getIntent().getStringExtra(EXTRA_SUBTITLE_TEXT).toString());
    }

    @Override
    public void onPause() {
        super.onPause();
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext = null;
        finish();
    }
}
