/*
 * Feeds the GIF list with music results fetched 18 at a time, with the first one shown featured.
 * loadData asks ApiHelper for the page named by next and stores the token from each response in
 * mNextPageId. getNext returns that token to the base class for the following page.
 */
package com.zenvolia.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zenvolia.model.ZenvoliaError;
import com.zenvolia.model.response.ZenvoliaResponse;
import com.zenvolia.sync.ApiHelper;
import com.zenvolia.sync.ZenvoliaCallback;
import com.zenvolia.util.LogUtils;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class MusicGifFragment extends GifListFragment {

    private static final String LOG_TAG = LogUtils.makeLogTag(MusicGifFragment.class);
    /**
     * Starts empty, so the base onViewCreated turns it into null and the first request asks for
     * the first page.
     */
    private String mNextPageId = "";

    public static Fragment newInstance() {
        return new MusicGifFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set after the first request is sent; its callback runs later, so the flag is in place
        // when that page arrives.
        setFirstItemFeatured(true);
    }

    @Override
    public void loadData(String next, final OnDataLoadedListener listener) {
        ApiHelper.getApi().getMusic(18, next, null,
                new ZenvoliaCallback<ZenvoliaResponse>() {
                    @Override
                    public void onSuccess(ZenvoliaResponse result, Response response) {
                        listener.onDataLoaded(result.getResults());
                        mNextPageId = result.getNext();
                    }

                    @Override
                    public void failure(RetrofitError error, ZenvoliaError zenvoliaError) {
                        // Forwarding the error lets the base class clear its pending page id so
                        // that the page can be requested again.
                        listener.onDataLoadFailed(error);
                        LogUtils.LOGE(LOG_TAG, "Could not load music.");
                    }
                });
    }

    @Override
    public boolean enableLoadMore() {
        return true;
    }

    @Override
    public String getNext() {
        return mNextPageId;
    }
}
