package com.zenvolia.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.zenvolia.R;
import com.zenvolia.model.Collection;
import com.zenvolia.persistance.DatabaseHelper;
import com.zenvolia.ui.adapter.HomeAdapter;

/**
 * Lets the user pick the collection to add a saved gif to (extra "gif_id", set by
 * NavigationUtils.openCollectionChooser); the create tile opens CreateCollectionActivity.
 */
public class ChooseCollectionActivity extends BaseActivity implements HomeAdapter.OnCollectionClickedListener {

    public static final String EXTRA_GIF_ID = "gif_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_collection);

        setSupportActionBar((Toolbar) findViewById(R.id.acc_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.add_to_collection);

        HomeAdapter adapter = new HomeAdapter(this, true);
        adapter.setOnCollectionClickedListener(this);
        RecyclerView collectionsRV = (RecyclerView) findViewById(R.id.acc_rv_collections);
        // Two columns.
        collectionsRV.setLayoutManager(new GridLayoutManager(this, 2));
        collectionsRV.setAdapter(adapter);
    }

    @Override
    public void onCollectionClicked(Collection collection) {
        // The gif id comes from the launching intent. If the extra is missing, null is passed.
        DatabaseHelper.getInstance().addToCollection(collection.getName(), getIntent().getStringExtra(EXTRA_GIF_ID));
        // Closes at once, so one pick adds the gif to exactly one collection.
        finish();
    }

    @Override
    public void onCollectionLongClicked(Collection collection) {
    }
}
