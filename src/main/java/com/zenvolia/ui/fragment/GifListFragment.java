/*
 * Shows a paged two-column grid of GIFs and handles what the user does with them. Subclasses
 * supply the data by overriding loadData and enableLoadMore, and getNext when paging is on.
 * onViewCreated sets up the list and asks for the first page; the endless scroll listener and
 * onInternetConnectionChanged ask for later pages through loadNextPage. Every page arrives through
 * mGifLoadListener, which appends it to mGifAdapter, and mLoadingPageId keeps the same page from
 * being requested twice. Taps on cells send, open, file or remove a GIF depending on the static
 * mode flags of MainActivity.
 */
package com.zenvolia.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.zenvolia.R;
import com.zenvolia.model.Gif;
import com.zenvolia.model.Result;
import com.zenvolia.model.event.ReplyToMessengerEvent;
import com.zenvolia.model.helper.GifHelper;
import com.zenvolia.model.helper.ResultHelper;
import com.zenvolia.ui.activity.MainActivity;
import com.zenvolia.ui.adapter.GifAdapter;
import com.zenvolia.ui.widget.EndlessRecyclerOnScrollListener;
import com.zenvolia.ui.widget.ScrollObserver;
import com.zenvolia.util.BusManager;
import com.zenvolia.util.LocalStorageHelper;
import com.zenvolia.util.NavigationUtils;
import com.zenvolia.util.ReportHelper;
import com.zenvolia.util.ValidMessengerApps;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

public abstract class GifListFragment extends BaseFragment {

    /**
     * Receives each page of results or the error of a failed request; mGifLoadListener is the
     * instance passed to every loadData call made here.
     */
    public static interface OnDataLoadedListener {
        void onDataLoaded(List<? extends Gif> gifs);

        void onDataLoadFailed(RetrofitError error);
    }

    /**
     * Told about a GIF the user confirmed for removal; with none registered, the confirm button
     * does nothing.
     */
    public static interface OnRemoveGifListener {
        void onRemoveGif(Result gif);
    }

    @InjectView(R.id.fg_rv_giflist)
    RecyclerView mGifList;
    @InjectView(R.id.fg_pb_loading)
    ProgressBar mLoadingPB;
    @InjectView(R.id.fg_tv_no_results)
    TextView mNoResultsTV;

    protected GifAdapter mGifAdapter;
    /**
     * Two spans per row: ordinary cells take one span and full-row items take two, as set in
     * updateGridSpan.
     */
    private GridLayoutManager mGridLayoutManager;
    private OnRemoveGifListener mOnRemoveGifListener;

    private boolean mHasHeader = false;
    private boolean mFirstItemFeatured = false;

    /**
     * Page id of the last request made by loadNextPage; when getNext() matches it, that page is
     * already on its way, and null lets the next call go through.
     */
    private String mLoadingPageId = null;

    /**
     * Scroll distance in pixels summed over every onScrolled call since the current view was
     * created.
     */
    private int totalScrolledY;
    private int totalScrolledX;

    /**
     * Last visibility reported through setUserVisibleHint. It starts true, so a fragment never
     * told otherwise animates its GIFs; onViewCreated applies it to each new view.
     */
    private boolean mIsVisible = true;

    public GifListFragment() {
        mGifAdapter = new GifAdapter(this);
        mGridLayoutManager = new GridLayoutManager(getActivity(), 2);
    }

    // region Listeners

    private OnDataLoadedListener mGifLoadListener = new OnDataLoadedListener() {
        @Override
        public void onDataLoaded(List<? extends Gif> gifs) {
            // Callbacks can arrive after the fragment has left its activity, when the views may be
            // gone, so results are dropped then.
            if (getActivity() != null) {
                mLoadingPB.setVisibility(View.INVISIBLE);
                // A null list only hides the spinner and adds nothing.
                if (gifs != null) {
                    // An empty adapter means this is the first page, or the first after refresh.
                    // Only then is the featured item cached and the empty message shown.
                    if (mGifAdapter.getItemCount() == 0) {
                        if (mFirstItemFeatured && gifs.size() > 0
                                && gifs.get(0) instanceof Result) {
                            cacheItem((Result) gifs.get(0));
                        }
                        if (gifs.size() == 0) {
                            mNoResultsTV.setVisibility(View.VISIBLE);
                        }
                    }
                    mGifAdapter.addGifs(gifs);
                }
            }
        }

        @Override
        public void onDataLoadFailed(RetrofitError error) {
            if (getActivity() != null) {
                // Clearing the id lets loadNextPage ask for the same page again. For example, with
                // getNext() at "p2", a failed request would otherwise leave every later call
                // skipped.
                mLoadingPageId = null;
                mLoadingPB.setVisibility(View.INVISIBLE);
            }
        }
    };

    // endregion

    // region Fragment basic functions

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole life of the fragment, not just its view, and paired with the
        // unregister in onDestroy.
        BusManager.getBus().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusManager.getBus().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the one layout manager from the old list, so a new view can take it.
        mGifList.setLayoutManager(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_giflist, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
        mGifList.setHasFixedSize(false);
        mGifList.setLayoutManager(mGridLayoutManager);
        mGifList.setAdapter(mGifAdapter);
        // A new view starts at the top, so the totals restart from zero.
        totalScrolledX = totalScrolledY = 0;

        // Without paging no scroll listener is attached, so scrolling neither loads pages nor
        // reports totals to the activity.
        if (enableLoadMore()) {
            mGifList.addOnScrollListener(new EndlessRecyclerOnScrollListener(mGridLayoutManager) {
                @Override
                public void onLoadMore(int currentPage) {
                    loadNextPage();
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalScrolledY += dy;
                    totalScrolledX += dx;

                    // Only activities implementing ScrollObserver get the totals; for example,
                    // scrolls of dy 10, 20 and -5 report a y of 25.
                    if (getActivity() instanceof ScrollObserver) {
                        ((ScrollObserver) getActivity()).onScrolled(totalScrolledX, totalScrolledY);
                    }
                }
            });
        }

        mGifAdapter.setOnGifClickListener(new GifAdapter.OnGifClickedListener() {
            @Override
            public void onGifSendClicked(final Result gif) {
                // The local copy is made first; sending happens only once onWriteFinished has the
                // local Uri.
                LocalStorageHelper.getInstance()
                        .getLocalUriForURL(getActivity(),
                                gif, new LocalStorageHelper.OnWriteFinishedListener() {
                            @Override
                            public void onWriteFinished(Uri localUri) {
                                // Reply or compose mode always goes to sendToMessenger, whatever
                                // mSendApp holds.
                                if (MainActivity.mSendApp == null
                                        || MainActivity.isFbReplyOrCompose) {
                                    sendToMessenger(localUri);
                                } else {
                                    switch (MainActivity.mSendApp) {
                                        case KIK:
                                            // The KIK path shares the MP4 URL and the preview of
                                            // the first media's tiny GIF instead of the local
                                            // file, so localUri goes unused here.
                                            NavigationUtils.shareWithKik(getActivity(), null,
                                                    ResultHelper.getMp4Url(gif),
                                                    gif.getMedias().get(0).getTinyGif()
                                                            .getPreviewUrl(),
                                                    gif.isHasAudio(), gif.getId());
                                            // Analytics
                                            analyticsSend(false, false, gif.getId(),
                                                    ValidMessengerApps.KIK.getPackageName());
                                            break;
                                        // Any other app, FB_MESSENGER included, takes the same
                                        // route as when no app is chosen.
                                        default:
                                            sendToMessenger(localUri);
                                            break;
                                    }
                                }
                            }

                            private void sendToMessenger(Uri localUri) {
                                // In reply or compose mode the Uri goes out as a
                                // ReplyToMessengerEvent on the bus; otherwise the share is started
                                // directly. In both cases analytics are sent with the FB_MESSENGER
                                // package name.
                                if (MainActivity.isFbReplyOrCompose) {
                                    // Trigger FB reply/compose
                                    BusManager.getBus().post(new ReplyToMessengerEvent(localUri,
                                            gif.getId()));
                                } else {
                                    NavigationUtils.shareWithMessenger(getActivity(), localUri,
                                            gif.getId());
                                }

                                // Analytics
                                analyticsSend(MainActivity.isFbReply,
                                        MainActivity.isFbReplyOrCompose, gif.getId(),
                                        ValidMessengerApps.FB_MESSENGER.getPackageName());
                            }
                        });
            }

            @Override
            public void onGifClicked(Gif gif, int width, int height) {
                // Cells that are not a Result are ignored.
                if (gif instanceof Result) {
                    Result item = (Result) gif;
                    // One-tap sending applies in reply or compose mode, or when sending another to
                    // FB_MESSENGER; every other case caches the item and opens the result screen.
                    if (MainActivity.isFbReplyOrCompose
                            || (MainActivity.isSendAnother
                            && MainActivity.mSendApp == ValidMessengerApps.FB_MESSENGER)) {
                        // The names and values lists are matched by index, so each add to one
                        // needs an add to the other in the same order.
                        ArrayList<String> extraFields = new ArrayList<>();
                        extraFields.add("riffid");
                        extraFields.add("targetapp");

                        ArrayList<String> extraFieldValues = new ArrayList<>();
                        extraFieldValues.add(item.getId());
                        extraFieldValues.add(ValidMessengerApps.FB_MESSENGER.getPackageName());

                        // FTUE Analytics
                        if (!MainActivity.isFbReplyOrCompose) {
                            // The info field is added only on the send-another path, that is,
                            // outside reply or compose mode.
                            extraFields.add("info");
                            extraFieldValues.add("ftue_share_another");
                        }
                        ReportHelper.getInstance().sendFromListOneClick(MainActivity.isFbReply,
                                MainActivity.isFbReplyOrCompose, extraFields, extraFieldValues);

                        // Send the video to the messenger right away
                        NavigationUtils
                                .shareFb(getActivity(), item,
                                        item.isHasAudio() ? ResultHelper.getMp4Url(item)
                                                : GifHelper.getTinyGifUrl(item), null);
                    } else {
                        // Cache item
                        LocalStorageHelper.getInstance().getLocalUriForURL(getActivity(),
                                item, null);
                        // The copy started just above has no listener and is not waited for; the
                        // cell's width and height are passed on to the result screen.
                        NavigationUtils
                                .goToResult(getActivity(), item, width, height);
                    }
                }
            }

            @Override
            public void onGifDoubleClicked(Result gif) {
                NavigationUtils.openCollectionChooser(getActivity(), gif);
            }

            @Override
            public void onGifLongClicked(Result gif) {
                // Only valid results are offered for removal.
                if (gif.isValid()) {
                    showRemoveConfirmationDialog(gif);
                }
            }
        });

        // Because of the short-circuit, getNext() runs only when paging is on, so subclasses
        // without paging need not override it. An empty token becomes null, which loadData treats
        // as the first page; for example, a token of "" sends null.
        String next = enableLoadMore() && !TextUtils.isEmpty(getNext()) ? getNext() : null;
        loadData(next, mGifLoadListener);
        // Applies the visibility recorded by setUserVisibleHint, which may have been set before
        // this view existed.
        animateGifs(mIsVisible);
    }

    /**
     * Reports a send from the list, with the GIF id as riffid and the target package as targetapp,
     * kept in matching order.
     */
    private void analyticsSend(boolean isFbReply, boolean isFbReplyOrCompose, String id, String
            packageName) {
        ArrayList<String> extraFields = new ArrayList<>();
        extraFields.add("riffid");
        extraFields.add("targetapp");

        ArrayList<String> extraFieldValues = new ArrayList<>();
        extraFieldValues.add(id);
        extraFieldValues.add(packageName);

        ReportHelper.getInstance().sendFromList(isFbReply, isFbReplyOrCompose, extraFields,
                extraFieldValues);
    }

    // endregion

    // region Load Data

    protected void loadNextPage() {
        // With paging, a request is made unless getNext() equals the page already requested, and a
        // null token always goes through. For example, with getNext() at "p2" and no pending id,
        // p2 is loaded and stored; a second scroll before the next token arrives is skipped.
        // Without paging, data is loaded again only while the list is empty.
        if (enableLoadMore()) {
            if (getNext() == null || !getNext().equals(mLoadingPageId)) {
                mLoadingPageId = getNext();
                loadData(mLoadingPageId, mGifLoadListener);
            }
        } else if (mGifAdapter.getItemCount() == 0) {
            loadData(mLoadingPageId, mGifLoadListener);
        }
    }

    /**
     * Throws unless overridden; called here only when enableLoadMore() is true.
     */
    public String getNext() {
        throw new UnsupportedOperationException(
                "You should override getNext() when enabling load more.");
    }

    @Override
    void onInternetConnectionChanged(boolean connected) {
        super.onInternetConnectionChanged(connected);
        // Coming back online continues or retries loading through loadNextPage and its duplicate
        // check.
        if (connected) {
            loadNextPage();
        }
    }

    // endregion

    // region Remove Methods

    public void setOnRemoveGifListener(OnRemoveGifListener listener) {
        mOnRemoveGifListener = listener;
    }

    /**
     * The GIF leaves the adapter only after the listener has been told, and only if one is
     * registered.
     */
    private void showRemoveConfirmationDialog(final Result gif) {
        new MaterialDialog.Builder(getActivity())
                .content(R.string.gif_remove_from_collection_confirmation)
                .title(R.string.remove_from_collection)
                .positiveText(R.string.remove)
                .negativeText(R.string.cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        if (mOnRemoveGifListener != null) {
                            mOnRemoveGifListener.onRemoveGif(gif);
                            mGifAdapter.removeGif(gif);
                        }
                    }
                })
                .show();
    }

    // endregion

    public void setHeaderView(View header) {
        // A null header is ignored. Otherwise the spinner is hidden and the spans are redone so
        // that position 0 fills the full row.
        if (header != null) {
            mHasHeader = true;
            mLoadingPB.setVisibility(View.GONE);
            mGifAdapter.setHeaderView(header);
            updateGridSpan();
        }
    }

    /**
     * The flag is kept here as well as in the adapter because updateGridSpan and the first-page
     * caching in mGifLoadListener read it.
     */
    public void setFirstItemFeatured(boolean featured) {
        mGifAdapter.setFirstItemFeatured(featured);
        mFirstItemFeatured = featured;
        updateGridSpan();
    }

    /**
     * Starts a local copy of the item without waiting for or reporting its result.
     */
    protected void cacheItem(Result item) {
        LocalStorageHelper.getInstance().getLocalUriForURL(getActivity(),
                item, null);
    }

    private void updateGridSpan() {
        // The new lookup replaces any earlier one. With a header and a featured item, positions 0
        // and 1 get 2 spans and position 2 gets 1. With only a featured item, position 0 gets 2
        // and the rest get 1. With neither, every position gets 1.
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header and featured first item take the full row
                return (mHasHeader
                        ? position != 0 && (!mFirstItemFeatured || position != 1)
                        : !mFirstItemFeatured || position != 0)
                        ? 1 : 2;
            }
        });
        // Rebinds all items so the new spans take effect at once.
        mGifAdapter.notifyDataSetChanged();
    }

    /**
     * When this returns true, the subclass must also override getNext.
     */
    public abstract boolean enableLoadMore();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored so that onViewCreated can apply it if the view is created after this call.
        mIsVisible = isVisibleToUser;
        animateGifs(isVisibleToUser);
    }

    public void setOnGifClickListener(GifAdapter.OnGifClickedListener listener) {
        mGifAdapter.setOnGifClickListener(listener);
    }

    /**
     * The base part of loading hides the empty message and shows the spinner only for a first page
     * (next null), so later pages load without a spinner. Subclasses override it to fetch data and
     * hand it to listener.
     */
    public void loadData(String next, OnDataLoadedListener listener) {
        mNoResultsTV.setVisibility(View.INVISIBLE);
        if (next == null) {
            mLoadingPB.setVisibility(View.VISIBLE);
        }
    }

    private void animateGifs(boolean animate) {
        if (mGridLayoutManager != null) {
            // The adapter flag covers cells bound later; the loop below starts or stops the GIFs
            // already on screen.
            mGifAdapter.setAnimateGifs(animate);
            int firstPos = mGridLayoutManager.findFirstVisibleItemPosition();
            int lastPos = mGridLayoutManager.findLastVisibleItemPosition();
            for (int i = firstPos; i <= lastPos; i++) {
                View view = mGridLayoutManager.findViewByPosition(i);
                // Positions without an attached view, and cells whose image is not a GifDrawable,
                // are skipped.
                if (view != null) {
                    ImageView gifView = (ImageView) view.findViewById(R.id.ig_giv_gifview);
                    if (gifView != null && gifView.getDrawable() != null
                            && gifView.getDrawable() instanceof GifDrawable) {
                        GifDrawable gifDrawable = (GifDrawable) gifView.getDrawable();
                        if (!animate) {
                            gifDrawable.stop();
                        } else {
                            gifDrawable.start();
                        }
                    }
                }
            }
        }
    }

    protected void refresh() {
        // Clearing the adapter makes the next page count as the first, so featured caching and the
        // empty message apply again; passing null as next shows the spinner.
        mLoadingPageId = null;
        mGifAdapter.clear();
        loadData(null, mGifLoadListener);
    }
}
