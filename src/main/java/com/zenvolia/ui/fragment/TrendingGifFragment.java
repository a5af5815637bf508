/*
 * Shows trending GIFs 18 at a time with the first one featured, and allows loading more pages.
 * Each successful load stores the server's next-page token, which getNext exposes for the
 * following request.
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

public class TrendingGifFragment extends GifListFragment {

    private static final String LOG_TAG = LogUtils.makeLogTag(TrendingGifFragment.class);

    /**
     * Empty until the first successful load; a failed load keeps the previous token.
     */
    private String mNextPageId = "";

    public static Fragment newInstance() {
        return new TrendingGifFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setFirstItemFeatured(true);
    }

    @Override
    public void loadData(String pos, final OnDataLoadedListener listener) {
        ApiHelper.getApi().getTrending(18, pos, null, new ZenvoliaCallback<ZenvoliaResponse>() {
            @Override
            public void onSuccess(ZenvoliaResponse zenvoliaResponse, Response response) {
                listener.onDataLoaded(zenvoliaResponse.getResults());
                // Stored after the listener runs, so anything reading getNext inside onDataLoaded
                // still sees the previous token.
                mNextPageId = zenvoliaResponse.getNext();
            }

            @Override
            public void failure(RetrofitError retrofitError, ZenvoliaError zenvoliaError) {
                listener.onDataLoadFailed(retrofitError);
                LogUtils.LOGE(LOG_TAG, "Could not load trending.");
            }
        });
    }

    @Override
    public boolean enableLoadMore() {
        // Paging stays on, driven by the token kept in mNextPageId.
        return true;
    }

    @Override
    public String getNext() {
        return mNextPageId;
    }
}
