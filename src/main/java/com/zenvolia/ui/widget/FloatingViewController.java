package com.zenvolia.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvolia.R;
import com.zenvolia.model.Collection;
import com.zenvolia.model.EmojiTag;
import com.zenvolia.model.Gif;
import com.zenvolia.model.Result;
import com.zenvolia.model.SearchQuery;
import com.zenvolia.model.ZenvoliaError;
import com.zenvolia.model.helper.ResultHelper;
import com.zenvolia.model.response.ZenvoliaResponse;
import com.zenvolia.persistance.DatabaseHelper;
import com.zenvolia.service.WindowAccessibilityService;
import com.zenvolia.sync.ApiHelper;
import com.zenvolia.sync.ZenvoliaCallback;
import com.zenvolia.ui.activity.MetadataSendActivity;
import com.zenvolia.ui.adapter.EmojiAdapter;
import com.zenvolia.ui.adapter.FunBoxGifAdapter;
import com.zenvolia.ui.adapter.FunBoxGifSendAdapter;
import com.zenvolia.ui.adapter.FunboxHomeAdapter;
import com.zenvolia.ui.adapter.GifAdapter;
import com.zenvolia.ui.adapter.GifSearchQueryAdapter;
import com.zenvolia.ui.adapter.TabsAdapter;
import com.zenvolia.util.FbConstants;
import com.zenvolia.util.LocalStorageHelper;
import com.zenvolia.util.ReportHelper;
import com.zenvolia.util.SearchQueryComparator;
import com.zenvolia.util.ValidMessengerApps;
import com.zenvolia.util.ZenvoliaEventTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The FunBox panel inside floating_gif_view, shown by the overlay services over a messenger. Its
 * context is a Service: no dialogs, and activities start in a new task.
 */
public class FloatingViewController implements TabsAdapter.TabsListener {

    /**
     * One request per load; in the 3-column grid this is 8 rows.
     */
    private static final int PAGE_SIZE = 24;
    private static final int MAX_QUERIES = 10;

    public enum OpenType {
        DOTGIF, HASHTAG, EMOJI, TRIGGER
    }

    public interface FloatingViewListener {
        void onGifSent();

        void onCloseView();

        void onAddCollection();

        void onRemoveCollection(Context context, Collection collection);
    }

    private Context mContext;
    private boolean mChatHeadMode;
    private ValidMessengerApps mApp;
    /**
     * Starts empty because send() concatenates it and calls isEmpty on it.
     */
    private String mSendText = "";
    /**
     * Null means no term yet. The hashtag tab then shows a prompt instead of searching.
     */
    private String mSearchText;
    private FloatingViewListener mListener;
    /**
     * The request in flight, non-null only while a load is pending. cancelLoad cancels it, so a
     * late response cannot replace newer content.
     */
    private ZenvoliaCallback<ZenvoliaResponse> mCallback;

    private RecyclerView mGifsRV;
    private RecyclerView mQueriesRV;
    private RecyclerView mEmojisRV;
    private EditText mSearchET;
    private ProgressBar mLoadingPB;
    private TextView mEmptyTV;
    private TabsAdapter mTabsAdapter;
    private GifSearchQueryAdapter mQueryAdapter;

    public FloatingViewController(View root, Context context, boolean showCloseButton, boolean showTabs,
                                  ValidMessengerApps app, boolean chatHeadMode) {
        mContext = context;
        mApp = app;
        mChatHeadMode = chatHeadMode;

        mGifsRV = (RecyclerView) root.findViewById(R.id.fgv_rv_gifs);
        mGifsRV.setLayoutManager(new GridLayoutManager(context, 3));
        mLoadingPB = (ProgressBar) root.findViewById(R.id.fgv_pb_loading);
        mEmptyTV = (TextView) root.findViewById(R.id.fgv_tv_empty);

        View closeButton = root.findViewById(R.id.fgv_ib_close);
        closeButton.setVisibility(showCloseButton ? View.VISIBLE : View.GONE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Used without a null check; setOnGifClickedListener must be called before the
                // panel can be tapped.
                mListener.onCloseView();
            }
        });

        RecyclerView tabsRV = (RecyclerView) root.findViewById(R.id.fgv_rv_tabs);
        tabsRV.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mTabsAdapter = new TabsAdapter(this);
        tabsRV.setAdapter(mTabsAdapter);
        tabsRV.setVisibility(showTabs ? View.VISIBLE : View.GONE);

        // Only the chat-head window is focusable; in the accessibility panel the user types in the
        // messenger itself.
        mSearchET = (EditText) root.findViewById(R.id.fgv_et_search);
        mSearchET.setVisibility(chatHeadMode ? View.VISIBLE : View.GONE);
        mSearchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String query = v.getText().toString().trim();
                if (query.isEmpty()) {
                    // For an empty query the action is not consumed, so the editor's default
                    // handling runs.
                    return false;
                }
                ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(v.getWindowToken(), 0);
                // mApp must be set before any search, tag or send: its package name goes into
                // every report.
                ReportHelper.getInstance().funboxSearch(Arrays.asList("targetapp", "info"), Arrays.asList(mApp.getPackageName(), query));
                search(query);
                return true;
            }
        });

        mQueriesRV = (RecyclerView) root.findViewById(R.id.fgv_rv_queries);
        mQueriesRV.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mQueryAdapter = new GifSearchQueryAdapter(context);
        mQueryAdapter.setOnQueryClickedListener(new GifSearchQueryAdapter.OnSearchQueryClickedListener() {
            @Override
            public void onSearchQueryClicked(SearchQuery searchQuery) {
                ReportHelper.getInstance().funboxTagClick(Arrays.asList("targetapp", "info"), Arrays.asList(mApp.getPackageName(), searchQuery.getTag()));
                search(searchQuery.getTag());
            }
        });
        mQueriesRV.setAdapter(mQueryAdapter);

        mEmojisRV = (RecyclerView) root.findViewById(R.id.fgv_rv_emojis);
        mEmojisRV.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        EmojiAdapter emojiAdapter = new EmojiAdapter(context);
        emojiAdapter.setOnEmojiClickedListener(new EmojiAdapter.OnEmojiClickedListener() {
            @Override
            public void onEmojiClicked(EmojiTag emoji) {
                ReportHelper.getInstance().funboxEmojiSearch(Arrays.asList("targetapp", "info"), Arrays.asList(mApp.getPackageName(), emoji.getSearchName()));
                search(emoji.getSearchName());
            }
        });
        mEmojisRV.setAdapter(emojiAdapter);

        // The chat-head panel is filled at once; the accessibility panel waits for setSearchText.
        if (chatHeadMode) {
            mTabsAdapter.selectTab(TabsAdapter.TAB_TRENDING, true);
        }
    }

    public void setOnGifClickedListener(FloatingViewListener listener) {
        mListener = listener;
    }

    public void setOpenType(OpenType openType) {
        // The emoji row appears only when the panel was opened for an emoji.
        mEmojisRV.setVisibility(openType == OpenType.EMOJI ? View.VISIBLE : View.GONE);
    }

    public void setApp(ValidMessengerApps app) {
        mApp = app;
    }

    public void setSendText(String sendText) {
        mSendText = sendText;
    }

    /**
     * The last step of an accessibility open: a term shows its search on the hashtag tab, none
     * shows trending.
     */
    public void setSearchText(String searchText) {
        // Clears any earlier term, so a later switch to the hashtag tab shows the prompt rather
        // than the old search.
        if (searchText == null || searchText.isEmpty()) {
            mSearchText = null;
            mTabsAdapter.selectTab(TabsAdapter.TAB_TRENDING, true);
        } else {
            search(searchText);
        }
    }

    public void release() {
        // Cancels the pending request and detaches the adapter, so no result reaches the views
        // after the panel is removed.
        cancelLoad();
        mGifsRV.setAdapter(null);
    }

    @Override
    public void onTabSelected(int type, boolean automatedTapping) {
        // Only taps made by the user are reported.
        if (!automatedTapping) {
            ReportHelper.getInstance().funboxTabClick(type == TabsAdapter.TAB_HOME ? ReportHelper.ReportedFunBoxTab.HOME
                    : type == TabsAdapter.TAB_TRENDING ? ReportHelper.ReportedFunBoxTab.TRENDING
                    : ReportHelper.ReportedFunBoxTab.HASHTAG);
        }
        switch (type) {
            case TabsAdapter.TAB_HOME:
                showCollections();
                break;
            case TabsAdapter.TAB_TRENDING:
                loadGifs(null);
                break;
            default:
                // No request is made without a term; the empty grid carries the prompt text.
                if (mSearchText == null) {
                    showGifs(new ArrayList<Result>(), R.string.funbox_type_to_search);
                } else {
                    loadGifs(mSearchText);
                }
                break;
        }
    }

    private void search(String tag) {
        // Must be set before selectTab, because onTabSelected reads mSearchText to decide what to
        // load.
        mSearchText = tag;
        mSearchET.setText(tag);
        mTabsAdapter.selectTab(TabsAdapter.TAB_HASHTAG, true);
    }

    private void cancelLoad() {
        if (mCallback != null) {
            mCallback.cancel();
            mCallback = null;
        }
        // Every new view starts with the progress bar, empty text and queries row hidden.
        mLoadingPB.setVisibility(View.GONE);
        mEmptyTV.setVisibility(View.GONE);
        mQueriesRV.setVisibility(View.GONE);
    }

    /**
     * A null tag loads trending.
     */
    private void loadGifs(final String tag) {
        // Cancelling first leaves only this request's callback live. The grid is emptied so old
        // gifs are not shown during the load.
        cancelLoad();
        mGifsRV.setAdapter(null);
        mLoadingPB.setVisibility(View.VISIBLE);
        mCallback = new ZenvoliaCallback<ZenvoliaResponse>() {
            @Override
            public void onSuccess(ZenvoliaResponse zenvoliaResponse, Response response) {
                // Cleared before showGifs, whose cancelLoad would otherwise cancel this very
                // callback.
                mCallback = null;
                mLoadingPB.setVisibility(View.GONE);
                showGifs(zenvoliaResponse.getResults(), R.string.no_gifs_found);
                if (tag != null) {
                    // Must follow showGifs, because its cancelLoad hides the queries row.
                    showQueries(zenvoliaResponse.getResults(), tag);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError, ZenvoliaError zenvoliaError) {
                mCallback = null;
                // The progress bar is hidden by the cancelLoad inside showGifs.
                showGifs(new ArrayList<Result>(), R.string.could_not_contact_server);
            }
        };
        if (tag == null) {
            // Only the first page is requested; this panel never asks for more.
            ApiHelper.getApi().getTrending(PAGE_SIZE, "0", null, mCallback);
        } else {
            // The locale is sent as a string such as "en_US".
            ApiHelper.getApi().search(tag, Locale.getDefault().toString(), PAGE_SIZE, "0", null, mCallback);
        }
    }

    private void showGifs(List<Result> gifs, int emptyTextId) {
        cancelLoad();
        GifAdapter adapter = ZenvoliaEventTracker.getInstance().getIsBigGifferSendFtue()
                ? new FunBoxGifSendAdapter() : new FunBoxGifAdapter(false);
        adapter.setOnGifClickListener(mOnGifClickedListener);
        adapter.addGifs(gifs);
        mGifsRV.setAdapter(adapter);
        if (gifs.isEmpty()) {
            mEmptyTV.setText(emptyTextId);
            mEmptyTV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The other tags of the found gifs, the most frequent first.
     */
    private void showQueries(List<Result> gifs, String tag) {
        // A LinkedHashMap keeps tags in first-seen order. Collections.sort is stable, so tags the
        // comparator ranks equal keep that order.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Result gif : gifs) {
            if (gif.getTags() != null) {
                for (String t : gif.getTags()) {
                    // Only the searched tag is compared ignoring case. Other tags are counted as
                    // written, so "Cat" and "cat" count separately.
                    if (!t.equalsIgnoreCase(tag)) {
                        counts.put(t, counts.containsKey(t) ? counts.get(t) + 1 : 1);
                    }
                }
            }
        }
        List<SearchQuery> queries = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            queries.add(new SearchQuery(entry.getKey(), entry.getValue()));
        }
        Collections.sort(queries, new SearchQueryComparator());
        // With 14 distinct tags the first 10 are shown; with 3, all 3 are.
        mQueryAdapter.updateQueries(queries.subList(0, Math.min(MAX_QUERIES, queries.size())));
        mQueriesRV.setVisibility(queries.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void showCollections() {
        cancelLoad();
        FunboxHomeAdapter adapter = new FunboxHomeAdapter(false);
        adapter.setOnFunboxCollectionClickedListener(new FunboxHomeAdapter.OnFunboxCollectionClickedListener() {
            @Override
            public void onCollectionClicked(Collection collection) {
                List<Result> gifs = new ArrayList<>();
                // A collection without gifs shows an empty grid with the collection_no_gifs text.
                if (collection.getGifs() != null) {
                    gifs.addAll(collection.getGifs());
                }
                showGifs(gifs, R.string.collection_no_gifs);
            }

            @Override
            public void onCollectionLongClicked(Collection collection) {
                mListener.onRemoveCollection(mContext, collection);
            }

            @Override
            public void onAddCollection() {
                mListener.onAddCollection();
            }
        });
        mGifsRV.setAdapter(adapter);
    }

    private final GifAdapter.OnGifClickedListener mOnGifClickedListener = new GifAdapter.OnGifClickedListener() {
        @Override
        public void onGifSendClicked(Result gif) {
            ReportHelper.getInstance().funboxButtonSendClick(Arrays.asList("riffid", "targetapp"), Arrays.asList(gif.getId(), mApp.getPackageName()));
            send(gif);
        }

        @Override
        public void onGifDoubleClicked(Result gif) {
        }

        @Override
        public void onGifLongClicked(Result gif) {
        }

        @Override
        public void onGifClicked(Gif gif, int width, int height) {
            // Only Result instances are sent; a click on any other Gif does nothing.
            if (gif instanceof Result) {
                send((Result) gif);
            }
        }
    };

    /**
     * Messenger and Kik go through MetadataSendActivity, every other app gets a share Intent to
     * its package: a link where the app cannot take the file, the prepared file otherwise.
     */
    private void send(final Result gif) {
        final List<String> keys = new ArrayList<>();
        final List<String> values = new ArrayList<>();
        keys.add("riffid");
        values.add(gif.getId());
        keys.add("targetapp");
        values.add(mApp.getPackageName());
        // The term is reported only while the hashtag tab is current, so a term left over from an
        // earlier search is not attached to trending or collection sends.
        if (mSearchText != null && mTabsAdapter.getCurrentPos() == TabsAdapter.TAB_HASHTAG) {
            keys.add("info");
            values.add(mSearchText);
        }
        ReportHelper.getInstance().funboxSendAttempt(keys, values);

        if (mApp == ValidMessengerApps.KIK) {
            mContext.startActivity(newMetadataIntent()
                    .putExtra(MetadataSendActivity.EXTRA_KIK_METADATA_URL, ResultHelper.getMp4Url(gif))
                    .putExtra(MetadataSendActivity.EXTRA_KIK_METADATA_PREVIEW, gif.getMedias().get(0).getTinyGif().getPreviewUrl())
                    .putExtra(MetadataSendActivity.EXTRA_HAS_AUDIO, gif.isHasAudio()));
            // Counted as sent as soon as the activity is started; delivery is not confirmed.
            onSent(gif, keys, values);
        } else if (mApp.shouldSendURL(gif.isHasAudio())) {
            mContext.startActivity(newShareIntent(gif, "text/plain")
                    .putExtra(Intent.EXTRA_TEXT, (mSendText + " " + mApp.getSharedMediaUrl(gif)).trim()));
            onSent(gif, keys, values);
        } else {
            // The file is prepared asynchronously, so progress stays visible until the write
            // finishes.
            mLoadingPB.setVisibility(View.VISIBLE);
            LocalStorageHelper.getInstance().getLocalUriForURL(null, gif, new LocalStorageHelper.OnWriteFinishedListener() {
                @Override
                public void onWriteFinished(Uri uri) {
                    mLoadingPB.setVisibility(View.GONE);
                    Intent intent;
                    if (mApp == ValidMessengerApps.FB_MESSENGER) {
                        intent = newMetadataIntent()
                                .putExtra(MetadataSendActivity.EXTRA_URI, uri)
                                .putExtra(MetadataSendActivity.EXTRA_ID, gif.getId())
                                .putExtra(MetadataSendActivity.EXTRA_GIF_METADATA, gif.getId())
                                .putExtra(MetadataSendActivity.EXTRA_FACEBOOK_METADATA, 1);
                    } else {
                        intent = newShareIntent(gif, FbConstants.contentTypeForUrl(uri.getPath()))
                                .putExtra(Intent.EXTRA_STREAM, uri)
                                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        if (!mSendText.isEmpty()) {
                            intent.putExtra(Intent.EXTRA_TEXT, mSendText);
                        }
                    }
                    mContext.startActivity(intent);
                    onSent(gif, keys, values);
                }
            });
        }
    }

    private Intent newMetadataIntent() {
        // NEW_TASK is required because the context is a Service, not an activity.
        return new Intent(mContext, MetadataSendActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(MetadataSendActivity.EXTRA_VALID_APP, mApp);
    }

    private Intent newShareIntent(Result gif, String type) {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType(type)
                .setPackage(mApp.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (mApp == ValidMessengerApps.MESSAGES) {
            // Messages needs the recipient, which is taken from WindowAccessibilityService.
            intent.putExtra("address", WindowAccessibilityService.getPhoneNumber());
        }
        // The intent returned by setCustomIntentData is the one used.
        return mApp.setCustomIntentData(intent, gif.getId());
    }

    private void onSent(Result gif, List<String> keys, List<String> values) {
        if (!mChatHeadMode) {
            WindowAccessibilityService.startReply();
        }
        // Every send also adds the gif to the RECENTS collection.
        DatabaseHelper.getInstance().addToCollection(Collection.RECENTS, gif);
        ReportHelper.getInstance().funboxSend(keys, values);
        ZenvoliaEventTracker.getInstance().updateBigGifferSendCount();
        // Called last, after the recents entry and reports are done.
        mListener.onGifSent();
    }
}
