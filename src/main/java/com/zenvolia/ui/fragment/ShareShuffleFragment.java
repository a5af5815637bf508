/*
 * Shows a random handful of trending GIFs and shares the one tapped into the chosen messenger app,
 * then closes the activity. newInstance records the target app in a static field and in
 * MainActivity's static flags before the fragment exists, and the click listener set up in
 * onViewCreated reads it later. loadData asks for a pool of 50 trending results and hands at most
 * 18 randomly drawn ones to the listener, with paging turned off. Each share path ends in
 * analyticsSend, which reports the GIF id, the target app's package and a fixed info tag.
 */
package com.zenvolia.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zenvolia.model.Gif;
import com.zenvolia.model.Result;
import com.zenvolia.model.ZenvoliaError;
import com.zenvolia.model.event.ReplyToMessengerEvent;
import com.zenvolia.model.helper.ResultHelper;
import com.zenvolia.model.response.ZenvoliaResponse;
import com.zenvolia.sync.ApiHelper;
import com.zenvolia.sync.ZenvoliaCallback;
import com.zenvolia.ui.activity.MainActivity;
import com.zenvolia.ui.adapter.GifAdapter;
import com.zenvolia.util.BusManager;
import com.zenvolia.util.LocalStorageHelper;
import com.zenvolia.util.LogUtils;
import com.zenvolia.util.NavigationUtils;
import com.zenvolia.util.ReportHelper;
import com.zenvolia.util.ValidMessengerApps;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ShareShuffleFragment extends GifListFragment {

    private static final String LOG_TAG = LogUtils.makeLogTag(ShareShuffleFragment.class);
    private static final int GIF_POOL_SIZE = 50;
    /**
     * Static, so every instance shares it and only newInstance sets it; the tap handler switches
     * on it, so newInstance must run before any GIF is tapped.
     */
    private static ValidMessengerApps messengerApp;

    public static Fragment newInstance(ValidMessengerApps app) {
        // A null app becomes NONE, which falls to the default branch of the switch and shares
        // through the download-then-messenger path.
        messengerApp = app == null ? ValidMessengerApps.NONE : app;
        // Marks MainActivity's static state as a send-another flow aimed at the same app.
        MainActivity.isSendAnother = true;
        MainActivity.mSendApp = messengerApp;
        return new ShareShuffleFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setFirstItemFeatured(false);

        setOnGifClickListener(new GifAdapter.OnGifClickedListener() {
            @Override
            public void onGifClicked(final Gif gif, int width, int height) {

                // Only Result items can be shared; a tap on any other Gif type does nothing.
                if (gif instanceof Result) {
                    switch (messengerApp)
                    {
                        case KIK:
                            // Kik gets the MP4 URL and the tiny-GIF preview of the first media
                            // entry, so the Result needs at least one media entry.
                            NavigationUtils.shareWithKik(getActivity(), null, ResultHelper.getMp4Url((Result)gif), ((Result)gif).getMedias().get(0).getTinyGif().getPreviewUrl(), ((Result)gif).isHasAudio(), ((Result) gif).getId());
                            analyticsSend(((Result) gif).getId(), ValidMessengerApps.KIK);
                            // getActivity returns null once the fragment is detached, so finishing
                            // is skipped rather than dereferencing null.
                            if(isAdded()) {
                                getActivity().finish();
                            }
                            break;
                        // Every other app, NONE included, first writes the GIF to local storage
                        // and shares the resulting URI; the report always names FB_MESSENGER.
                        default:
                            final Result finalGif = (Result) gif;

                            final LocalStorageHelper.OnWriteFinishedListener listener = new LocalStorageHelper.OnWriteFinishedListener() {
                                @Override
                                public void onWriteFinished(Uri shareUri) {
                                    // When the activity was opened for a Messenger reply or
                                    // compose, the URI goes out as a bus event for that flow to
                                    // handle instead of starting a share.
                                    if(MainActivity.isFbReplyOrCompose ) {
                                        BusManager.getBus().post(new ReplyToMessengerEvent(shareUri, finalGif.getId()));
                                    }
                                    else {
                                        NavigationUtils.shareWithMessenger(getActivity(), shareUri, ((Result) gif).getId());
                                    }
                                    analyticsSend(((Result) gif).getId(), ValidMessengerApps.FB_MESSENGER);
                                    // closing Activity after sharing
                                    if(isAdded()) {
                                        getActivity().finish();
                                    }
                                }
                            };

                            // The listener runs when the write finishes, so sharing, reporting and
                            // finishing happen after this call returns.
                            LocalStorageHelper.getInstance().getLocalUriForURL(getActivity(), (Result) gif, listener);
                            break;
                    }
                }
            }

            @Override
            public void onGifSendClicked(final Result gif) {
                LocalStorageHelper.getInstance().getLocalUriForURL(getActivity(), gif, new LocalStorageHelper.OnWriteFinishedListener() {
                    @Override
                    public void onWriteFinished(Uri uri) {
                        if(MainActivity.isFbReplyOrCompose ) {
                            BusManager.getBus().post(new ReplyToMessengerEvent(uri, gif.getId()));
                        }
                        else {
                            NavigationUtils.shareWithMessenger(getActivity(), uri, gif.getId());
                        }
                        analyticsSend(gif.getId(), ValidMessengerApps.FB_MESSENGER);
                        // closing Activity after sharing
                        if(isAdded()) {
                            getActivity().finish();
                        }
                    }
                });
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
    public void loadData(final String pos, final OnDataLoadedListener listener) {
        // Asks for GIF_POOL_SIZE results so the random draw has more to choose from than it shows;
        // pos is passed on even though load-more is disabled.
        ApiHelper.getApi().getTrending(GIF_POOL_SIZE, pos, null, new ZenvoliaCallback<ZenvoliaResponse>() {
            @Override
            public void onSuccess(ZenvoliaResponse zenvoliaResponse, Response response) {
                // loadSubset calls the listener itself, so nothing is delivered here directly.
                loadSubset(zenvoliaResponse.getResults());
            }

            @Override
            public void failure(RetrofitError retrofitError, ZenvoliaError zenvoliaError) {
                listener.onDataLoadFailed(retrofitError);
                LogUtils.LOGE(LOG_TAG, "Could not load share shuffle.");
            }

            // Draws up to 18 distinct results at random and removes them from gifList, which is
            // mutated. The bound shrinks after each removal, so the index always fits the remaining
            // list: with 50 results first [0,50), then [0,49), and [0,33) for the last pick.
            private void loadSubset(List<Result> gifList) {
                int poolSize = gifList.size();
                // With 12 results subsetSize is 12 and all of them come back in random order; with
                // an empty list it is 0, the loop never runs and nextInt(0) is never reached, so
                // an empty list is delivered.
                int subsetSize = Math.min(18, poolSize); // only this many gifs are sent to UI
                List<Result> subset = new ArrayList<>();
                Random random = new Random();
                while(subset.size() < subsetSize){
                    int randIndex = random.nextInt(poolSize);
                    subset.add(gifList.remove(randIndex));
                    poolSize--;
                }
                listener.onDataLoaded(subset);
            }
        });
    }

    /**
     * Names and values are parallel lists matched by index, so riffid, targetapp and info must
     * stay in the same order in both.
     */
    private void analyticsSend(String riffid, ValidMessengerApps app) {
        ArrayList<String> fieldNameList = new ArrayList<>();
        fieldNameList.add("riffid");
        fieldNameList.add("targetapp");
        fieldNameList.add("info");
        ArrayList<String> fieldValueList = new ArrayList<>();
        fieldValueList.add(riffid);
        fieldValueList.add(app.getPackageName());
        fieldValueList.add("ftue_share_another");

        ReportHelper.getInstance().sendFromShareView(MainActivity.isFbReply,MainActivity.isFbReplyOrCompose, fieldNameList, fieldValueList);
    }

    @Override
    public boolean enableLoadMore() {
        // One shuffled batch is shown and no further pages are requested.
        return false;
    }
}
