package com.zenvolia.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.squareup.otto.Subscribe;
import com.zenvolia.R;
import com.zenvolia.model.Result;
import com.zenvolia.model.event.ReplyToMessengerEvent;
import com.zenvolia.persistance.DatabaseHelper;
import com.zenvolia.ui.fragment.CollectionGifFragment;
import com.zenvolia.ui.fragment.GifListFragment;

/**
 * The gifs of one collection, opened by NavigationUtils.openCollection; removing a gif here
 * removes it from the collection.
 */
public class CollectionActivity extends BaseActivity {

    public static final String EXTRA_COLLECTION_NAME = "collection_name";

    private String mCollectionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCollectionName = getIntent().getStringExtra(EXTRA_COLLECTION_NAME);
        // The fragment reads the collection unchecked, so a removed collection ends the screen
        // before any fragment view exists.
        if (!DatabaseHelper.getInstance().collectionExists(mCollectionName)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_collection);

        setSupportActionBar((Toolbar) findViewById(R.id.ac_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(mCollectionName);

        CollectionGifFragment fragment;
        if (savedInstanceState == null) {
            // A new fragment is made only on first creation. After recreation the restored
            // fragment is reused.
            fragment = CollectionGifFragment.newInstance(mCollectionName);
            getSupportFragmentManager().beginTransaction().replace(R.id.ac_fl_content, fragment).commit();
        } else {
            fragment = (CollectionGifFragment) getSupportFragmentManager().findFragmentById(R.id.ac_fl_content);
        }
        // Set on every onCreate, because a restored fragment does not bring its listener back.
        fragment.setOnRemoveGifListener(new GifListFragment.OnRemoveGifListener() {
            @Override
            public void onRemoveGif(Result gif) {
                // Uses the intent's name, which onCreate and onResume check still exists.
                DatabaseHelper.getInstance().removeFromCollection(mCollectionName, gif.getId());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The collection may have been removed elsewhere, e.g. from the FunBox, while this screen
        // was in the background.
        if (!DatabaseHelper.getInstance().collectionExists(mCollectionName)) {
            finish();
        }
    }

    @Subscribe
    public void onReplyToMessenger(ReplyToMessengerEvent event) {
        // Ends this screen once a gif goes back to Messenger.
        finish();
    }
}
