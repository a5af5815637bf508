package com.zenvolia.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.squareup.otto.Subscribe;
import com.zenvolia.R;
import com.zenvolia.model.event.ReplyToMessengerEvent;
import com.zenvolia.ui.fragment.SearchGifFragment;

/**
 * Search results for one tag, opened by NavigationUtils.openTagsActivity.
 */
public class TagDetailsActivity extends BaseActivity {

    public static final String EXTRA_TAG = "extra_tag";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_details);

        // The same tag is used as the "#" title and as the fragment's search term.
        String tag = getIntent().getStringExtra(EXTRA_TAG);
        setSupportActionBar((Toolbar) findViewById(R.id.atd_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("#" + tag);

        // After recreation the fragment manager restores the fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.atd_fl_content, SearchGifFragment.newInstance(tag, false)).commit();
        }
    }

    /**
     * Otto delivers this only while the activity is registered on the bus. Once a gif is sent as a
     * reply, the activity closes.
     */
    @Subscribe
    public void onReplyToMessenger(ReplyToMessengerEvent event) {
        finish();
    }
}
