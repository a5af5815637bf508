/*
 * Lists tag items for a set of categories or for a raw API path, and opens the tags screen for a
 * tapped item. The two factories store either the categories or the path in the arguments;
 * onAttach copies them into fields. loadData chooses the source by whether a path was given: a
 * Retrofit getTags call with the categories comma-joined, or a Volley GsonRequest built from the
 * endpoint plus the path. Both routes hand the tags list to the listener, and paging is off.
 */
package com.zenvolia.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.zenvolia.model.Gif;
import com.zenvolia.model.Result;
import com.zenvolia.model.ZenvoliaError;
import com.zenvolia.model.helper.GifHelper;
import com.zenvolia.model.request.GsonRequest;
import com.zenvolia.model.response.TagsResponse;
import com.zenvolia.sync.ApiHelper;
import com.zenvolia.sync.ZenvoliaCallback;
import com.zenvolia.ui.adapter.GifAdapter;
import com.zenvolia.util.LogUtils;
import com.zenvolia.util.NavigationUtils;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class TagsGifFragment extends GifListFragment {

    private static final String LOG_TAG = LogUtils.makeLogTag(TagsGifFragment.class);

    private static final String ARG_CATEGORIES = "arg_categories";
    private static final String ARG_PATH = "arg_path";

    /**
     * Filled from the arguments in onAttach; null for an instance made by newPathInstance.
     */
    private String[] mCategories;
    /**
     * Null for a category instance; loadData uses that null check to pick the request.
     */
    private String mPath;

    public static TagsGifFragment newInstance(String... categories) {
        Bundle args = new Bundle();
        args.putStringArray(ARG_CATEGORIES, categories);
        TagsGifFragment fragment = new TagsGifFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static Fragment newPathInstance(String path) {
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        TagsGifFragment fragment = new TagsGifFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Relies on creation through one of the factories, which always set a bundle; a bare
        // constructor leaves getArguments null here.
        mCategories = getArguments().getStringArray(ARG_CATEGORIES);
        // The null default keeps mPath null for a category instance, which routes loadData to the
        // categories request.
        mPath = getArguments().getString(ARG_PATH, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setOnGifClickListener(new GifAdapter.OnGifClickedListener() {
            @Override
            public void onGifClicked(Gif gif, int width, int height) {
                // A tap opens the tags screen named after the item rather than sharing it.
                NavigationUtils.openTagsActivity(getActivity(), GifHelper.getGifName(gif));
            }

            @Override
            public void onGifSendClicked(final Result gif) {

            }

            @Override
            public void onGifLongClicked(Result gif) {

            }

            @Override
            public void onGifDoubleClicked(Result gif) {

            }
        });
    }

    @Override
    public void loadData(String pos, final OnDataLoadedListener listener) {

        // Category route; mCategories must be non-null here for the join below.
        if(mPath == null) {

            ZenvoliaCallback<TagsResponse> callback = new ZenvoliaCallback<TagsResponse>() {
                @Override
                public void onSuccess(TagsResponse tagsResponse, Response response) {
                    listener.onDataLoaded(tagsResponse.getTags());
                }

                @Override
                public void failure(RetrofitError retrofitError, ZenvoliaError zenvoliaError) {
                    listener.onDataLoadFailed(retrofitError);
                    Log.e(LOG_TAG, "Could not load tags." , retrofitError.getCause());
                }
            };
            // Categories {"a","b"} are sent as "a,b".
            ApiHelper.getApi().getTags(TextUtils.join(",", mCategories), callback);

        } else {

            // Only spaces are escaped: "x/cute cats" becomes "x/cute%20cats", and other characters
            // pass unchanged.
            String url = ApiHelper.getEndpoint() + mPath.replaceAll(" ", "%20");
            // Adds the key with "&" when the path already carries a query string, otherwise with
            // "?", so "x?t=1" becomes "x?t=1&key=...".
            url += (url.contains("?") ? "&" : "?");
            url += "key=YOUR_API_KEY";

            // Volley errors carry no RetrofitError, so a failed request reports null.
            ApiHelper.getVolleyApi().add(new GsonRequest<>(url, TagsResponse.class, null,
                    new com.android.volley.Response.Listener<TagsResponse>() {
                        @Override
                        public void onResponse(TagsResponse response) {
                            listener.onDataLoaded(response.getTags());
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(com.android.volley.VolleyError error) {
                            listener.onDataLoadFailed(null);
                        }
                    }));
        }
    }

    @Override
    public boolean enableLoadMore() {
        // Tags arrive in one response, so no further pages are requested.
        return false;
    }
}
