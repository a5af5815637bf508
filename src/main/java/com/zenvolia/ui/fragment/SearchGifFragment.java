/*
 * Shows a paged GIF list for either a text query or an API path, built on GifListFragment's list,
 * adapter and loading hooks. The factory methods put the query or the path in the arguments, and
 * onAttach copies them into mTag and mPath. onViewCreated shows a search error when neither gives
 * a usable query. loadData picks the fetch route: a Volley request built from the path, or the
 * Retrofit search API for a tag; both success handlers pass results to the listener and store the
 * cursor that getNext returns. setTag swaps the query at runtime and refreshes only while the
 * fragment is resumed.
 */
package com.zenvolia.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenvolia.R;
import com.zenvolia.model.ZenvoliaError;
import com.zenvolia.model.request.GsonRequest;
import com.zenvolia.model.response.ZenvoliaResponse;
import com.zenvolia.sync.ApiHelper;
import com.zenvolia.sync.ZenvoliaCallback;
import com.zenvolia.util.NotificationUtils;

import java.util.Locale;

import retrofit.RetrofitError;

public class SearchGifFragment extends GifListFragment {

    /**
     * Queries shorter than this many characters are shown as a search error instead of being sent;
     * for example, a one-letter tag in setTag clears the list.
     */
    public static final int TEXT_QUERY_MIN_LENGTH = 2;

    private static final String ARG_TAG     = "arg_tag";
    private static final String ARG_DETAILS = "arg_details";
    private static final String ARG_PATH    = "arg_path";

    private String mTag;
    private String mPath;

    private ZenvoliaCallback<ZenvoliaResponse> mCallback;

    /**
     * Paging cursor from the last response. Empty or null means the first page, which is why the
     * path branch checks TextUtils.isEmpty rather than null.
     */
    private String mNextPageId = "";

    public static SearchGifFragment newInstance(String query, boolean isDetails) {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_TAG, query);
        arguments.putBoolean(ARG_DETAILS, isDetails);
        SearchGifFragment fragment = new SearchGifFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mTag = getArguments().getString(ARG_TAG);
        // The path defaults to null, so an instance made by newInstance, which stores no path,
        // takes the tag search route.
        mPath = getArguments().getString(ARG_PATH, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only non-details lists get a featured first item; a missing argument counts as
        // non-details.
        if (getArguments() != null &&
                !getArguments().getBoolean(ARG_DETAILS, false)) {
            setFirstItemFeatured(true);
        }

        // A path alone is enough to load, so the error shows only when there is no path and the
        // tag is missing or too short.
        if ((mTag == null || mTag.length() < TEXT_QUERY_MIN_LENGTH) && mPath == null) {
            mNoResultsTV.setText(R.string.search_error);
            mNoResultsTV.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void loadData(String next, final OnDataLoadedListener listener) {
        super.loadData(next, listener);

        // With neither source there is nothing to fetch, so the progress bar is hidden again after
        // the parent's loadData.
        if (mTag == null && mPath == null) {
            mLoadingPB.setVisibility(View.INVISIBLE);
        } else if (mPath != null) {
            // Spaces are percent-encoded. The key is joined with "&" when the path already carries
            // a query string, such as "/tags?x=1", and with "?" otherwise.
            String url = ApiHelper.getEndpoint() + mPath.replaceAll(" ", "%20");
            url += (url.contains("?") ? "&" : "?");
            url += "key=API_KEY_PLACEHOLDER";
            // The position parameter is added only when a cursor is held, so the first request
            // asks for the first page.
            url += !TextUtils.isEmpty(mNextPageId) ?
                    "&pos=" + mNextPageId : "";

            GsonRequest<ZenvoliaResponse> request = new GsonRequest<>(url,
                    ZenvoliaResponse.class,
                    null,
                    new Response.Listener<ZenvoliaResponse>() {
                @Override
                public void onResponse(ZenvoliaResponse zenvoliaResponse) {
                    listener.onDataLoaded(zenvoliaResponse.getResults());
                    mNextPageId = zenvoliaResponse.getNext();
                }
            },
                    new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Volley errors reach the listener with no error object.
                    listener.onDataLoadFailed(null);
                }
            });
            ApiHelper.getVolleyApi().add(request);
        } else {
            // Only one tag search is kept in flight: the earlier callback is cancelled so its late
            // results can't reach the listener after a new query.
            if (mCallback != null) {
                mCallback.cancel();
            }
            mCallback = new ZenvoliaCallback<ZenvoliaResponse>() {
                @Override
                public void onSuccess(ZenvoliaResponse zenvoliaResponse, retrofit.client.Response response) {
                    listener.onDataLoaded(zenvoliaResponse.getResults());
                    mNextPageId = zenvoliaResponse.getNext();
                }

                @Override
                public void failure(RetrofitError retrofitError, ZenvoliaError error) {
                    // Failures are dropped once the fragment is detached, because getString and
                    // showMessage need the activity.
                    if (getActivity() != null) {
                        listener.onDataLoadFailed(retrofitError);
                        NotificationUtils.showMessage(getActivity(), getString(R.string.could_not_search_for) + " " + mTag);
                    }
                }
            };

            // The tag route pages with the caller's next argument rather than mNextPageId, asking
            // for 18 results in the device locale.
            ApiHelper.getApi()
                     .search(mTag, Locale.getDefault().toString(), 18, next, null, mCallback);
        }
    }

    @Override
    public boolean enableLoadMore() {
        return true;
    }

    @Override
    public String getNext() {
        return mNextPageId;
    }

    /**
     * The query is stored at once, but views are touched only while resumed; otherwise the next
     * loadData uses the new tag.
     */
    public void setTag(String tag) {
        mTag = tag;
        if (isResumed()) {
            if (tag.length() < TEXT_QUERY_MIN_LENGTH) {
                mGifAdapter.clear();
                mNoResultsTV.setVisibility(View.VISIBLE);
                mNoResultsTV.setText(R.string.search_error);
            } else {
                // The cursor is reset so that refresh starts the new query at its first page. The
                // no-results text is prepared in case the answer is empty.
                mNextPageId = null;
                refresh();
                mNoResultsTV.setText(R.string.no_gifs_found);
            }
        }
    }

    public static Fragment newPathInstance(String path) {
        SearchGifFragment fragment = new SearchGifFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * When hidden, the adapter is flagged and emptied. Either way it is notified, so the rows
     * redraw with the new setting.
     */
    public void hideGifs(boolean hidden) {
        mGifAdapter.setHideGifs(hidden);
        if (hidden) {
            mGifAdapter.clear();
        }
        mGifAdapter.notifyDataSetChanged();
    }
}
