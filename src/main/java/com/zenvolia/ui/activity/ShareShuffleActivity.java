package com.zenvolia.ui.activity;

import android.os.Bundle;

import com.zenvolia.R;
import com.zenvolia.ui.fragment.ShareShuffleFragment;
import com.zenvolia.util.ValidMessengerApps;

/**
 * Hosts the shuffled gifs to send to the messenger in "extra_valid_app"; the fragment sends and
 * finishes this activity.
 */
public class ShareShuffleActivity extends BaseActivity {

    /**
     * Holds a Serializable ValidMessengerApps. When the extra is absent, getSerializableExtra
     * returns null and the cast passes that null to newInstance.
     */
    public static final String EXTRA_VALID_APP = "extra_valid_app";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_shuffle);
        // Replaced also after recreation, since newInstance is what sets the app (a static).
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.ass_fl_content,
                        ShareShuffleFragment.newInstance((ValidMessengerApps) getIntent().getSerializableExtra(EXTRA_VALID_APP)))
                .commit();
    }
}
