/*
 * Builds the share screen as a two-column grid filled in three stages: GIF searches for each
 * personalized tag, then a paged special list, then a set of tags. Three flags mark the current
 * stage and loadData dispatches to it. Each stage's success handler moves the flags on, and later
 * loadData calls from endless scrolling or a regained connection continue from there. mNextPos and
 * mLoadingPos hold the next cursor and the one in flight, so the same page isn't requested twice.
 * The fragment is on the event bus from onCreate to onDestroy, and a tutorial event sends the
 * first shareable GIF.
 */
package com.zenvolia.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.zenvolia.R;
import com.zenvolia.model.Gif;
import com.zenvolia.model.Result;
import com.zenvolia.model.ZenvoliaError;
import com.zenvolia.model.Tag;
import com.zenvolia.model.event.ReplyToMessengerEvent;
import com.zenvolia.model.event.TutorialSendEvent;
import com.zenvolia.model.helper.GifHelper;
import com.zenvolia.model.response.ZenvoliaResponse;
import com.zenvolia.model.response.TagsResponse;
import com.zenvolia.sync.ApiHelper;
import com.zenvolia.sync.ZenvoliaCallback;
import com.zenvolia.ui.activity.MainActivity;
import com.zenvolia.ui.adapter.GifAdapter;
import com.zenvolia.ui.adapter.ShareScreenAdapter;
import com.zenvolia.ui.widget.EndlessRecyclerOnScrollListener;
import com.zenvolia.util.BusManager;
import com.zenvolia.util.LocalStorageHelper;
import com.zenvolia.util.NavigationUtils;
import com.zenvolia.util.NotificationUtils;
import com.zenvolia.util.ReportHelper;
import com.zenvolia.util.SessionUtils;
import com.zenvolia.util.ValidMessengerApps;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Locale;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ShareContentFragment extends BaseFragment {

    /**
     * Items requested per personalized tag. It is also the stride of full-width cells, so each
     * block of five is one wide cell followed by two rows of two.
     */
    private static final int TAG_ITEMS_TO_LOAD = 5;

    private ZenvoliaCallback<ZenvoliaResponse> mZenvoliaCallback;
    private ZenvoliaCallback<TagsResponse> mTagsCallback;
    private GifAdapter.OnGifClickedListener mGifClickedListener;

    /**
     * Total reported by the server for the special list; it is compared with the adapter count to
     * tell when that list is exhausted.
     */
    private Integer mSharedItemsCount;
    private boolean mPersonalizedContentLoading = true;
    private boolean mShareContentLoading = false;
    private boolean mReactionsLoading = false;
    private boolean mIsScrollReported = false;

    private ShareScreenAdapter mAdapter;
    /**
     * mNextPos is the cursor for the next request, with "0" as the first page. mLoadingPos is the
     * cursor of a request in flight, or null when none is.
     */
    private String mNextPos = "0", mLoadingPos = null;
    private ArrayList<String> mTagsToBeLoaded;

    /**
     * Items added from personalized tags, so the share stage can allow for them when comparing the
     * adapter count with the server total.
     */
    private int mLoadedTagItems = 0;

    @InjectView(R.id.fg_rv_giflist)
    RecyclerView mGifRV;

    @InjectView(R.id.fg_pb_loading)
    ProgressBar mLoadingPB;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusManager.getBus().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_giflist, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.inject(this, view);

        configViewsRV();
        configInteraction();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Data is fetched only when the list is empty, so returning to a filled screen keeps its
        // items.
        if (mAdapter.getItemCount() == 0)
        {
            initAndLoadData();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        BusManager.getBus().unregister(this);
    }

    @Subscribe
    public void onTutorialSendClicked(TutorialSendEvent tutorialSendEvent){
        // Takes position 0 of the adapter's shareable list; nothing is sent when the adapter
        // returns null.
        Result result = mAdapter.getShareableGif(0);
        if (result != null) {
            mGifClickedListener.onGifSendClicked(result);
        }
    }

    /**
     * Puts the flags back to the personalized stage and cancels pending callbacks so stale
     * responses can't add to the cleared adapter, then starts loading.
     */
    private void initAndLoadData() {
        mPersonalizedContentLoading = true;
        mShareContentLoading = false;
        mReactionsLoading = false;
        mIsScrollReported = false;

        // Tags are consumed from the front of this list as each one loads.
        mTagsToBeLoaded = SessionUtils.getPersonalizedTags();

        // With no personalized tags, the first stage is skipped and loading goes straight to the
        // special list.
        if (mTagsToBeLoaded.size() == 0) {
            mPersonalizedContentLoading = false;
            mShareContentLoading = true;
        }

        if (mZenvoliaCallback != null) {
            mZenvoliaCallback.cancel();
            mZenvoliaCallback = null;
        }

        if (mTagsCallback != null) {
            mTagsCallback.cancel();
            mTagsCallback = null;
        }

        mAdapter.clear();
        loadData();
    }

    private void configViewsRV()
    {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mAdapter = new ShareScreenAdapter(this, ValidMessengerApps.FB_MESSENGER);
        mGifRV.setLayoutManager(gridLayoutManager);
        mGifRV.setAdapter(mAdapter);

        mGifRV.setOnScrollListener(new EndlessRecyclerOnScrollListener(gridLayoutManager) {

            @Override
            public void onLoadMore(int current_page) {
                // A load runs unless the cursor to load is the one already in flight. With
                // mNextPos "abc" and mLoadingPos "abc" it is skipped; a null on either side lets
                // it run.
                if (mNextPos == null ||
                        mLoadingPos == null ||
                        !mNextPos.equals(mLoadingPos)) {

                    ReportHelper.getInstance().sendShareViewPage();
                    mLoadingPos = mNextPos;
                    loadData();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The first non-zero scroll is reported once per load cycle; initAndLoadData
                // clears the flag.
                if (!mIsScrollReported && (dx != 0 || dy != 0)) {
                    ReportHelper.getInstance().sendShareViewScroll();
                    mIsScrollReported = true;
                }
            }
        });

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Inside the shared list, every fifth position from 0 spans both columns, e.g. 0,
                // 5, 10. The item right after the list, whose position equals the shared count, is
                // also full width.
                if (position < mAdapter.getShareListCount()) {
                    return position % (TAG_ITEMS_TO_LOAD) == 0 ? 2 : 1;
                }

                return position == mAdapter.getShareListCount() ? 2 : 1;
            }
        });
    }

    private void configInteraction() {
        mGifClickedListener = new GifAdapter.OnGifClickedListener() {

            @Override
            public void onGifSendClicked(final Result result) {
                // The GIF is first written to local storage. In a reply or compose flow the
                // resulting Uri goes out on the bus; otherwise it goes through the messenger share
                // helper.
                LocalStorageHelper.getInstance().getLocalUriForURL(getActivity(), result, new LocalStorageHelper.OnWriteFinishedListener() {
                    @Override
                    public void onWriteFinished(Uri newUri) {
                        if(MainActivity.isFbReplyOrCompose) {
                            BusManager.getBus().post(new ReplyToMessengerEvent(newUri, result.getId()));
                        } else {
                            NavigationUtils.shareWithMessenger(getActivity(), newUri, result.getId());
                        }
                        ReportHelper.getInstance().sendFromShareView(MainActivity.isFbReply, MainActivity.isFbReplyOrCompose, result.getId());
                    }
                });
            }

            @Override
            public void onGifLongClicked(Result result) {}

            @Override
            public void onGifDoubleClicked(Result result) {
                NavigationUtils.openCollectionChooser(getActivity(), result);
            }

            @Override
            public void onGifClicked(Gif gif, int width, int height) {
                if (gif instanceof Result) {
                    Result result = (Result) gif;
                    // Starts the local copy without waiting for it, then opens the detail screen.
                    LocalStorageHelper.getInstance().getLocalUriForURL(getActivity(), result, null);
                    NavigationUtils.goToResult(getActivity(), result, width, height);
                } else if (gif instanceof Tag){
                    NavigationUtils.openTagsActivity(getActivity(), GifHelper.getGifName(gif));
                }
            }
        };
        mAdapter.setOnGifClickListener(mGifClickedListener);
    }

    @Override
    void onInternetConnectionChanged(boolean connected) {
        super.onInternetConnectionChanged(connected);
        // A regained connection resumes whichever stage the flags point to.
        if (connected) {
            loadData();
        }
    }

    private void loadData() {
        if (mPersonalizedContentLoading) {
            loadPersonalizedContent();
        } else if (mShareContentLoading) {
            loadShareContent();
        } else if (mReactionsLoading) {
            loadReactions();
        }
    }

    private void loadPersonalizedContent() {
        if (mTagsToBeLoaded.size() == 0) {
            mPersonalizedContentLoading = false;
            mShareContentLoading = true;

            loadData();
        } else {
            // The first remaining tag is loaded, and mLoadingPos is set to the cursor so
            // onLoadMore won't request the same page meanwhile.
            final String tagToLoad = mTagsToBeLoaded.get(0);
            final String loadingPos = mLoadingPos = mNextPos;

            ApiHelper.getApi().search(tagToLoad, Locale.getDefault().toString(), TAG_ITEMS_TO_LOAD, loadingPos, null,
                    mZenvoliaCallback = new ZenvoliaCallback<ZenvoliaResponse>() {
                @Override
                public void onSuccess(ZenvoliaResponse zenvoliaResponse, Response response) {
                    mAdapter.addResults(zenvoliaResponse.getResults());

                    // Each tag starts paging from "0", so the cursor is reset before the next tag
                    // or the special list.
                    mLoadingPos = null;
                    mNextPos = "0";
                    mLoadedTagItems += zenvoliaResponse.getResults().size();
                    // Tags are loaded one at a time: the recursive call issues the next search
                    // only after this one succeeds. Once the last tag is removed the stage
                    // switches to the special list, which the next loadData call fetches.
                    mTagsToBeLoaded.remove(tagToLoad);

                    if (mTagsToBeLoaded.size() == 0) {
                        mPersonalizedContentLoading = false;
                        mShareContentLoading = true;
                    } else {
                        loadPersonalizedContent();
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError, ZenvoliaError error) {
                    if (getActivity() != null) {
                        // Clearing mLoadingPos lets a later scroll retry the same cursor, and the
                        // tag stays in the list to be retried.
                        mLoadingPos = null;
                        NotificationUtils.showMessage(getActivity(), R.string.could_not_contact_server);
                    }
                }
            });
        }
    }

    private void loadShareContent() {
        ApiHelper.getApi().getSpecial(18, mNextPos,
                mZenvoliaCallback = new ZenvoliaCallback<ZenvoliaResponse>() {
            @Override
            public void onSuccess(ZenvoliaResponse zenvoliaResponse, Response response) {
                if (getActivity() == null) {
                    // the fragment is no longer attached
                    return;
                }

                mAdapter.addResults(zenvoliaResponse.getResults());
                mSharedItemsCount = zenvoliaResponse.getTotalCount();

                //pre load first gif URI
                if( "0".equals(mNextPos) && zenvoliaResponse.getResults().size() > 0)
                {
                    // mNextPos still holds this request's cursor here, so only the top result of
                    // the first page is cached ahead of a send.
                    Result result = zenvoliaResponse.getResults().get(0);
                    LocalStorageHelper.getInstance().getLocalUriForURL(getActivity(), result, null);
                }

                // once all shared items are in, continue with the reaction tags
                if (zenvoliaResponse.getTotalCount() != null && mAdapter.getItemCount() >=
                        mSharedItemsCount + mLoadedTagItems) {
                    // With 10 tag items and a total of 30, the switch comes once the adapter holds
                    // 40 items; a null total keeps paging.
                    mShareContentLoading = false;
                    mReactionsLoading = true;
                }

                // The cursor is advanced last so that the first-page check above sees the cursor
                // used for this request.
                mNextPos = zenvoliaResponse.getNext();
            }

            @Override
            public void failure(RetrofitError retrofitError, ZenvoliaError error) {
                if (getActivity() != null) {
                    mLoadingPos = null;
                    NotificationUtils.showMessage(getActivity(), R.string.could_not_contact_server);
                }
            }
        });
    }

    private void loadReactions() {
        // The cursors and the flag are reset before the request, so after this single tags request
        // loadData has no stage left to run until initAndLoadData sets the flags again.
        mLoadingPos = null;
        mNextPos = "0";
        mReactionsLoading = false;

        ApiHelper.getApi().getTags("sharetags",
                mTagsCallback = new ZenvoliaCallback<TagsResponse>() {
            @Override
            public void onSuccess(TagsResponse tagsResponse, Response response) {
                    // Tags are added only while the fragment is attached.
                    if (getActivity() != null) {
                        mAdapter.addTags(tagsResponse.getTags());
                    }
            }

            @Override
            public void failure(RetrofitError retrofitError, ZenvoliaError error) {
                if (getActivity() != null) {
                    mLoadingPos = null;
                    NotificationUtils.showMessage(getActivity(), R.string.could_not_contact_server);
                }
            }
        });
    }
}
