/*
 * Lists the gifs of one stored collection, named by the argument given to newInstance. The name is
 * read in onCreate and chooses the empty-list message once the view exists. Each loadData call
 * fetches the collection from the database and hands all its gifs to the listener at once, and
 * paging is turned off.
 */
package com.zenvolia.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.zenvolia.R;
import com.zenvolia.model.Collection;
import com.zenvolia.persistance.DatabaseHelper;

public class CollectionGifFragment extends GifListFragment {

    public static final String COLLECTION_NAME = "collection_name";
    private static Intent service;
    private String mCollectionName;

    public static CollectionGifFragment newInstance(String collection) {
        CollectionGifFragment fragment = new CollectionGifFragment();
        Bundle arguments = new Bundle();
        arguments.putString(COLLECTION_NAME, collection);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built without newInstance has no arguments, so this line would throw a
        // NullPointerException.
        mCollectionName = getArguments().getString(COLLECTION_NAME);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        configureEmptyMessage();
    }

    private void configureEmptyMessage() {
        // A null name makes this switch throw; any name other than the two fixed ones gets the
        // generic message.
        switch (mCollectionName) {
            case "Favorites":
                mNoResultsTV.setText(getString(R.string.favorites_no_gifs));
                break;
            case "Recents":
                mNoResultsTV.setText(getString(R.string.recents_no_gifs));
                break;
            default:
                mNoResultsTV.setText(getString(R.string.collection_no_gifs));
        }
    }

    @Override
    public boolean enableLoadMore() {
        // All gifs come from a single database read, so there is never a next page to fetch.
        return false;
    }

    @Override
    public void loadData(final String next, final OnDataLoadedListener listener) {
        super.loadData(next, listener);
        Collection collection = DatabaseHelper.getInstance().getCollection(mCollectionName);
        // The next cursor is ignored, and every call returns the whole collection.
        listener.onDataLoaded(collection.getGifs());
    }
}
