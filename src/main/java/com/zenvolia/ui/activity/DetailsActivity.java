/*
 * Shows one GIF or video looked up by the id passed in the intent, lets the user tap or swipe
 * through effect variants fetched for it, and offers buttons to send the selected media to
 * messaging apps, with related results listed underneath. onCreate resolves the Result, seeds the
 * share URLs, binds views and builds the header; after the first layout pass it attaches the
 * header to the related-results fragment and loads the image, whose success then triggers the
 * effect fetch. Picking an effect, by tap or swipe, moves mRiffectPos and replaces the share URLs
 * that the send handlers and the single-tap dialog read. Media with audio plays through the shared
 * ZenvoliaPlayerController, which is attached in onResume and reset in onPause.
 */
package com.zenvolia.ui.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.InjectViews;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.zenvolia.R;
import com.zenvolia.model.Collection;
import com.zenvolia.model.Result;
import com.zenvolia.model.Riffect;
import com.zenvolia.model.ZenvoliaError;
import com.zenvolia.model.event.ReplyToMessengerEvent;
import com.zenvolia.model.helper.GifHelper;
import com.zenvolia.model.helper.ResultHelper;
import com.zenvolia.persistance.DatabaseHelper;
import com.zenvolia.player.ZenvoliaPlayerController;
import com.zenvolia.sync.ApiHelper;
import com.zenvolia.sync.ZenvoliaCallback;
import com.zenvolia.ui.adapter.FxPreviewArrayAdapter;
import com.zenvolia.ui.adapter.GifTagsAdapter;
import com.zenvolia.ui.fragment.SearchGifFragment;
import com.zenvolia.ui.widget.ScrollObserver;
import com.zenvolia.util.BusManager;
import com.zenvolia.util.CompatibilityUtils;
import com.zenvolia.util.ImageLoader;
import com.zenvolia.util.LocalStorageHelper;
import com.zenvolia.util.NavigationUtils;
import com.zenvolia.util.OnSwipeTouchListener;
import com.zenvolia.util.ReportHelper;
import com.zenvolia.util.ZenvoliaApp;
import com.zenvolia.util.ValidMessengerApps;
import com.squareup.otto.Subscribe;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class DetailsActivity extends BaseActivity implements GifTagsAdapter.OnTagClickedListener, SurfaceHolder.Callback,
    ZenvoliaPlayerController.OnVideoStartedListener, ScrollObserver {

  /**
   * Keeps a reference to the activity for use inside anonymous classes and HeaderView, where this
   * would name the inner object.
   */
  private final Activity ACTIVITY_THIS = this;

  /**
   * Intent extra keys: the id is resolved through DatabaseHelper, and the width and height fall
   * back to 0 when absent.
   */
  public static final String KEY_GIF_ID = "KEY_GIF_ID";
  public static final String KEY_WIDTH = "KEY_WIDTH";
  public static final String KEY_HEIGHT = "KEY_HEIGHT";

  /**
   * Preference keys for the swipe demo: how often it has appeared and whether the user has ever
   * swiped an effect; the demo shows at most CONSTANT_MAX_DEMO_APPEAR times.
   */
  private static final String KEY_DEMO_APPEAR_COUNT = "demo_appear_count";
  private static final String KEY_DEMO_USER_HAS_SWIPED = "demo_user_has_swiped";
  private static final int CONSTANT_MAX_DEMO_APPEAR = 3;

  /**
   * Event keys handed to sendRequest; each one selects a different ReportHelper call.
   */
  private static final String CONSTANT_SWIPE = "SWIPE";
  private static final String CONSTANT_CLICK = "CLICK";

  private static final String CONSTANT_COMPOSE_TRUE = "COMPOSE_TRUE";
  private static final String CONSTANT_REPLY_TRUE = "REPLY_TRUE";
  private static final String CONSTANT_REPLY_COMPOSE_FALSE = "REPLY_COMPOSE_FALSE";
  private static final String CONSTANT_SEND_WHATSAPP = "SEND_WHATSAPP";
  private static final String CONSTANT_SEND_KIK = "SEND_KIK";

  /**
   * Index of the selected effect in both mRiffects and the preview adapter; once the list is
   * built, 0 is the original GIF, and sendRequest and onSingleClick treat 0 as no effect.
   */
  private int mRiffectPos;

  @InjectView(R.id.ad_toolbar) Toolbar mToolbar;

  @InjectView(R.id.ad_layout_main) ViewGroup mMainLayout;
  @InjectView(R.id.ad_fl_related) View mRelated;
  @InjectView(R.id.ad_giv_image) ImageView mImageGIV;
  @InjectView(R.id.ad_sv_video) SurfaceView mVideoSV;
  @InjectView(R.id.ad_image_container) RelativeLayout mImageContainer;
  @InjectView(R.id.ad_pb_loading) ProgressBar mLoadingPB;

  ////swipe demo
  @InjectView(R.id.ad_swipe_container) RelativeLayout mSwipeDemo;
  @InjectView(R.id.ad_swipe_filter) ImageView mSwipeFilter;
  @InjectView(R.id.ad_swipe_for_effect) TextView mSwipeText;
  @InjectView(R.id.ad_swipe_circle) ImageView mSwipeCircle;

  /**
   * The same three demo views grouped in a list so each swipe handler can hide them all at once
   * with the GONE action.
   */
  @InjectViews({R.id.ad_swipe_filter, R.id.ad_swipe_for_effect, R.id.ad_swipe_circle})
  List<View> mSwipeDemoViews;
  ////end demo

  private HeaderView mHeader;
  /**
   * Private "Settings" preferences that hold the swipe-demo counters.
   */
  private SharedPreferences mSharedPreferences;

  /**
   * URLs for the currently selected media. onCreate seeds them from the original GIF; the
   * five-argument loadGif replaces them only after a successful load, while loadNewVideo replaces
   * them at once. The send handlers and onSingleClick read them.
   */
  private String mSharedMediaUrl;
  private String mSharedMP4Url;
  private String mLoopedMp4Url;
  private String mSharedPreviewUrl;

  /**
   * Media size from the intent, used to size the video surface, the preview adapter and the Glide
   * thumbnail prefetch.
   */
  private int mGifWidth;
  private int mGifHeight;
  private Result mGif;

  private FxPreviewArrayAdapter mFxPreviewAdapter;

  private SearchGifFragment mSearchGifFragment;
  /**
   * Set once suggestions have been shown; while true, showSuggestions changes no views, and
   * hideSuggestions clears it again.
   */
  private boolean mSuggestionsShown;

  /**
   * Stays null until the effects request succeeds: configureEffectPreviewsLV only requests while
   * it is null, and the swipe handlers do nothing while it is null.
   */
  private List<Riffect> mRiffects;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // An unknown id leaves mGif null; finishing inside onCreate makes the system skip onResume and
    // onPause, which read mGif without a null check.
    mGif = DatabaseHelper.getInstance().getGif(getIntent().getStringExtra(KEY_GIF_ID));
    if (mGif == null) {
      finish();
    } else {

      //Setup tags and initial urls
      if (mGif.getTagsString() != null && !mGif.getTagsString().isEmpty()) {
        // The stored tags are one comma-separated string, for example "cat,funny" becomes ["cat",
        // "funny"]; parts are not trimmed.
        mGif.setTags(Arrays.asList(mGif.getTagsString().split(",")));
      }

      // With audio the shared media is the MP4, otherwise the tiny GIF.
      mSharedMediaUrl = mGif.isHasAudio() ? ResultHelper.getMp4Url(mGif) : GifHelper.getTinyGifUrl(mGif);
      mSharedMP4Url = ResultHelper.getMp4Url(mGif);
      // Falls back to the plain MP4 when there is no looped MP4.
      mLoopedMp4Url = ResultHelper.getLoopedMp4Url(mGif) == null ? ResultHelper.getMp4Url(mGif): ResultHelper.getLoopedMp4Url(mGif);
      // Requires the Result to have at least one media entry, since get(0) throws on an empty
      // list.
      mSharedPreviewUrl = mGif.getMedias().get(0).getMp4().getPreviewUrl();

      ReportHelper.getInstance().itemView(mGif.getId());

      ////Init views
      setContentView(R.layout.activity_details);
      // Must follow setContentView, because the views are looked up in the content that call sets.
      ButterKnife.inject(this);

      mSharedPreferences = getSharedPreferences("Settings", MODE_PRIVATE);

      // Swipes and taps on the image area are turned into effect changes, the GIF dialog or the
      // collection chooser by OnEffectSwipeListener.
      mImageContainer.setOnTouchListener(new OnEffectSwipeListener(this));

      // The header is inflated separately and later handed to SearchGifFragment as its header
      // view; HeaderView binds everything except the effects list, which is assigned by hand.
      View headerView = inflateHeader();
      mHeader = new HeaderView(headerView);
      mHeader.mEffectPreviewsLV = (HListView) headerView.findViewById(R.id.ad_lv_riffects);

      // configureView and configureTagsRV write into mHeader, so the header must exist before they
      // run.
      configureView();
      configureTagsRV();
      configureImageContainer();

      //Add related
      if (savedInstanceState == null) {
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.ad_fl_related, SearchGifFragment.newInstance(mGif.getTitle(), true)).commit();
      }
      ////end Init

      //Configure swipe demo
      mSwipeDemo.setVisibility(View.GONE);

      //Attach the header to the related list once laid out
      mMainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          mMainLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
          mSearchGifFragment = (SearchGifFragment) getSupportFragmentManager().findFragmentById(R.id.ad_fl_related);
          hideSuggestions();
          mSearchGifFragment.setHeaderView(headerView);
          loadGif();
        }
      });
    }
  }

  /**
   * Closes the screen whenever a ReplyToMessengerEvent arrives on the bus while this activity is
   * subscribed; onSendFbmClicked posts one in Messenger reply or compose mode.
   */
  @Subscribe public void onReplyToMessenger(ReplyToMessengerEvent event) {
    finish();
  }

  /**
   * Inflated with no parent because the view is attached elsewhere later; the lint warning about a
   * null root is suppressed for that reason.
   */
  @SuppressLint("InflateParams") private View inflateHeader() {
    return LayoutInflater.from(ACTIVITY_THIS)
        .inflate(R.layout.item_details_header, null);
  }

  private void loadDimensions() {
    Intent intent = getIntent();
    mGifWidth = intent.getIntExtra(KEY_WIDTH, 0);
    mGifHeight = intent.getIntExtra(KEY_HEIGHT, 0);
  }

  /**
   * Resets the shared player and drops this listener; for media with audio the SurfaceView is also
   * detached so onResume can add it back, which its getParent() check relies on.
   */
  @Override protected void onPause() {
    super.onPause();
    ZenvoliaPlayerController.getInstance().reset();
    ZenvoliaPlayerController.getInstance().setOnVideoStartedListener(null);
    if (mGif.isHasAudio()) {
      mImageContainer.removeView(mVideoSV);
    }
  }

  /**
   * Only media with audio, on devices that can play video, takes this path; the surface, spinner
   * and player are prepared, and the still image is hidden later in onVideoStarted.
   */
  @Override protected void onResume() {
    super.onResume();
    if (CompatibilityUtils.canPlayVideo() && mGif.isHasAudio()) {
      if (mVideoSV.getParent() == null) {
        mImageContainer.addView(mVideoSV);
      }
      mVideoSV.getHolder().addCallback(this);
      mLoadingPB.setVisibility(View.VISIBLE);
      mVideoSV.setVisibility(View.VISIBLE);

      ZenvoliaPlayerController.getInstance().loadVideo(ResultHelper.getMp4Url(mGif));
      ZenvoliaPlayerController.getInstance().setOnVideoStartedListener(this);
    }
  }

  /**
   * The toolbar's up arrow returns to MainActivity.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        NavUtils.navigateUpTo(this, new Intent(this, MainActivity.class));
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override public void onTagClicked(String tag) {
    NavigationUtils.openTagsActivity(this, tag);
    ReportHelper.getInstance().openTagItemView(tag);
  }

  /**
   * Retries the initial load when the connection returns, but only while the spinner is still
   * showing; both the success and the failure callbacks hide it, so a finished attempt is never
   * retried here.
   */
  @Override void onInternetConnectionChanged(boolean isOnline) {
    super.onInternetConnectionChanged(isOnline);
    if (isOnline && mLoadingPB.getVisibility() != View.GONE) {
      loadGif();
    }
  }

  /**
   * Loads the original tiny GIF unless playback goes through video; only a successful load goes on
   * to fetch the effect previews, so the effects strip depends on this first image.
   */
  private void loadGif() {
    if (CompatibilityUtils.canPlayVideo() && mGif.isHasAudio()) {
      return;
    }
    ImageLoader.loadImage(this, mImageGIV, GifHelper.getTinyGifUrl(mGif), false,
        false, new ImageLoader.OnImageLoadedListener() {
          @Override public void onImageLoadingFinished() {
            mLoadingPB.setVisibility(View.GONE);
            configureEffectPreviewsLV();
          }

          @Override
          public void onImageLoadingFailed() {
            mLoadingPB.setVisibility(View.GONE);
          }
        });
  }

  /**
   * Shows an effect GIF; the share URLs change only in the success callback, so a failed load
   * keeps the previous selection's URLs.
   */
  private void loadGif(final String url, final String mp4Url, boolean fromCache, final String previewUrl, final String loopedUrl) {
    mImageGIV.clearAnimation();
    mLoadingPB.setVisibility(View.VISIBLE);
    ImageLoader.loadImage(this, mImageGIV, url, fromCache,
        false, new ImageLoader.OnImageLoadedListener() {
          @Override public void onImageLoadingFinished() {
            mLoadingPB.setVisibility(View.GONE);
            mSharedMediaUrl = url;
            mSharedMP4Url = mp4Url;
            mSharedPreviewUrl = previewUrl;
            mLoopedMp4Url = loopedUrl;
          }

          @Override
          public void onImageLoadingFailed() {
            mLoadingPB.setVisibility(View.GONE);
          }
        });
  }

  /**
   * Switches the player to an effect video. The listener is set again after reset, and all four
   * share URLs become the video URL at once, before playback starts.
   */
  private void loadNewVideo(String videoUrl, String previewUrl) {
    mLoadingPB.setVisibility(View.VISIBLE);
    ZenvoliaPlayerController.getInstance().reset();
    ZenvoliaPlayerController.getInstance().setOnVideoStartedListener(this);
    ZenvoliaPlayerController.getInstance().loadVideo(videoUrl);
    ZenvoliaPlayerController.getInstance().setSurface(mVideoSV.getHolder().getSurface());
    mSharedMediaUrl = videoUrl;
    mSharedMP4Url = videoUrl;
    mSharedPreviewUrl = previewUrl;
    mLoopedMp4Url = videoUrl;
  }

  /**
   * The container height is derived from the placeholder's laid-out width at 16:9, for example
   * 1080 wide gives 1080 * 9 / 16 = 607.5, cast to 607. Container and placeholder get the same
   * height so the overlay matches its slot in the header. Listening to the placeholder's first
   * layout is needed because its width is 0 before that.
   */
  private void configureImageContainer() {
    loadDimensions();

    mHeader.mImagePlaceholder.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        int width = mHeader.mImagePlaceholder.getWidth();
        int height = (int) (width * 9f / 16);

        mImageContainer.getLayoutParams().height = height;
        mHeader.mImagePlaceholder.getLayoutParams().height = height;
        mHeader.mImagePlaceholder.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        // Aligns the container with the placeholder before any scroll, then sizes the video to fit
        // the new slot.
        onScrolled(0, 0);
        resizeVideoSV(mGifWidth, mGifHeight);
      }
    });

    // Also registered again in onResume; the surface callbacks only act when the media has audio.
    mVideoSV.getHolder().addCallback(this);
  }

  private void configureView() {
    setSupportActionBar(mToolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    getSupportActionBar().setTitle(getString(R.string.gif_details));

    //Set title
    mHeader.mTitleTV.setText(mGif.getTitle());

    //Set related
    mHeader.mRelatedTV.setText(String.format(Locale.US, getString(R.string.related_title), mGif.getTitle()));
  }

  private void configureTagsRV() {
    GifTagsAdapter adapter = new GifTagsAdapter(this);
    adapter.updateTags(mGif.getTags());
    adapter.setOnTagClickedListener(this);
    // Tags are shown as one horizontal row.
    mHeader.mTagsRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    mHeader.mTagsRV.setAdapter(adapter);
  }

  /**
   * Requests effects only while none have been loaded. On success, effects with an empty media URL
   * are dropped and the rest inherit the GIF's audio flag; if none remain, suggestions are shown
   * and the strip stays hidden. Otherwise the original GIF is inserted at index 0, so 3 valid
   * effects become 4 entries at positions 0 to 3, and position 0 is selected.
   */
  private void configureEffectPreviewsLV() {
    if (mRiffects == null) {
      ApiHelper.getApi().getEffects(mGif.getId(), new ZenvoliaCallback<List<Riffect>>() {
        @Override public void onSuccess(List<Riffect> riffects, Response response) {
          mRiffects = riffects;

          Iterator<Riffect> iterator = mRiffects.iterator();
          while (iterator.hasNext()) {
            Riffect riffect = iterator.next();
            if (riffect.isMediaUrlEmpty()) {
              iterator.remove();
            } else {
              riffect.setHasAudio(mGif.isHasAudio());
            }
          }

          if (mRiffects.isEmpty()) {
            showSuggestions();
            return;
          }

          mHeader.mEffectPreviewsLV.setVisibility(View.VISIBLE);

          mRiffectPos = 0;

          if (mFxPreviewAdapter == null) {
            mFxPreviewAdapter =
                new FxPreviewArrayAdapter(ACTIVITY_THIS, R.layout.item_fx_preview, mGifWidth,
                    mGifHeight);
            mFxPreviewAdapter.setListener(new FxPreviewArrayAdapter.FxListener() {
              @Override
              public void onFxClickedListener(String riffectName, String riffectUrl,
                  String mp4Url, String previewUrl, String loopedUrl, int riffectPosition,
                  boolean hasAudio, boolean isCached) {

                // The tapped position comes from the adapter, whose items are mRiffects in the
                // same order, so the index is valid for both.
                mRiffectPos = riffectPosition;
                mFxPreviewAdapter.setSelected(mRiffectPos);

                if (hasAudio) {
                  loadNewVideo(riffectUrl, previewUrl);
                } else {
                  loadGif(riffectUrl, mp4Url, isCached, previewUrl, loopedUrl);
                }
                // Reports after mRiffectPos is updated, so the report carries the newly chosen
                // effect's name.
                sendRequest(CONSTANT_CLICK);
                showSuggestions();
              }

              @Override
              public void onFxLoaded() {
                showSuggestions();
              }
            });
            mHeader.mEffectPreviewsLV.setAdapter(mFxPreviewAdapter);

            if (mRiffects != null && !mRiffects.isEmpty()) {
              // The default entry reuses the original GIF's media under the adapter's default key,
              // so selecting it shows the unmodified GIF.
              Riffect defaultGif = new Riffect(FxPreviewArrayAdapter.KEY_DEFAULT, mGif.getMedias(), mGif.isHasAudio());
              mRiffects.add(0, defaultGif);

              // Prefetches every thumbnail into Glide's cache at the GIF's size; downloadOnly
              // fetches without displaying.
              for (Riffect riffect : mRiffects) {
                Glide.with(ZenvoliaApp.getInstance())
                    .load(riffect.getThumbnailUrl())
                    .downloadOnly(mGifWidth, mGifHeight);
              }

              mFxPreviewAdapter.addAll(mRiffects);
              mFxPreviewAdapter.setSelected(0);
              mFxPreviewAdapter.notifyDataSetChanged();
              // The demo starts only after the strip has items to swipe through.
              showDemoOverlay();
            }
          }
        }

        // On failure the error is printed and suggestions are shown anyway, leaving mRiffects null
        // so a later call can retry.
        @Override public void failure(RetrofitError retrofitError, ZenvoliaError zenvoliaError) {
          System.out.print(retrofitError.toString());
          showSuggestions();
        }
      });
    }
  }

  /**
   * Surface callbacks matter only for media with audio: the player is handed each new surface and
   * released from it when the surface goes away.
   */
  @Override
  public void surfaceCreated(SurfaceHolder surfaceHolder) {
    if (mGif.isHasAudio()) {
      ZenvoliaPlayerController.getInstance().setSurface(surfaceHolder.getSurface());
    }
  }

  @Override
  public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    if (mGif.isHasAudio()) {
      ZenvoliaPlayerController.getInstance().setSurface(surfaceHolder.getSurface());
    }
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    if (mGif.isHasAudio()) {
      ZenvoliaPlayerController.getInstance().clearSurface();
    }
  }

  /**
   * Fits the video inside the placeholder while keeping its aspect ratio. Landscape fills the
   * width, for example a 1080-wide slot and 480x270 video give 1080 * 270 / 480 = 607.5, cast to
   * 607. Portrait or square fills the height, for example a 607-tall slot and 360x640 video give
   * 607 * 360 / 640 = 341.4, cast to 341.
   */
  public void resizeVideoSV(int videoWidth, int videoHeight) {
    RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) mVideoSV.getLayoutParams();

    if (videoWidth > videoHeight) {
      relativeParams.width = mHeader.mImagePlaceholder.getWidth();
      relativeParams.height = (int) ((float) mHeader.mImagePlaceholder.getWidth() * videoHeight / videoWidth);
    } else {
      relativeParams.width = (int) ((float) mHeader.mImagePlaceholder.getHeight() * videoWidth / videoHeight);
      relativeParams.height = mHeader.mImagePlaceholder.getHeight();
    }
    mVideoSV.setLayoutParams(relativeParams);
  }

  /**
   * Moves the image container, which lives in the main layout, to follow the placeholder inside
   * the scrolling header: placeholder top 200, top margin 56 and y 100 give a translation of 44.
   * Nothing moves while the placeholder is detached.
   */
  @Override public void onScrolled(int x, int y) {
    if (mHeader.mImagePlaceholder.getParent() != null) {
      RelativeLayout.LayoutParams layoutParams =
          (RelativeLayout.LayoutParams) mImageContainer.getLayoutParams();

      mImageContainer.setTranslationY(mHeader.mImagePlaceholder.getTop() - layoutParams.topMargin - y);
    }
  }

  /**
   * Once playback starts, the still image and the spinner are hidden.
   */
  @Override public void onVideoStarted() {
    mImageGIV.setVisibility(View.GONE);
    mLoadingPB.setVisibility(View.GONE);
    showSuggestions();
  }

  /**
   * The overlay shows while fewer than 3 appearances have happened and the user has never swiped.
   * The animations below run even when the overlay stays hidden.
   */
  private void showDemoOverlay() {
    int appearCount = mSharedPreferences.getInt(KEY_DEMO_APPEAR_COUNT, 0);

    if (appearCount < CONSTANT_MAX_DEMO_APPEAR && !mSharedPreferences.getBoolean(KEY_DEMO_USER_HAS_SWIPED, false)) {
      // The stored count is increased before the overlay shows, so with a stored count of 2 it is
      // written as 3 and no later call shows the overlay.
      mSharedPreferences.edit().putInt(KEY_DEMO_APPEAR_COUNT, ++appearCount).apply();
      mSwipeDemo.setVisibility(View.VISIBLE);
    }

    // The steps are chained through animation callbacks: the filter dims to 50 percent, the ball's
    // frame animation starts 75 ms later, then the text fades in after 550 ms, and after a 1000 ms
    // pause text and filter fade out over 400 ms before the container is hidden 1500 ms later.
    Animation animShadowFilter = AnimationUtils.loadAnimation(ACTIVITY_THIS, R.anim.filter_alpha_fifty_percent);
    animShadowFilter.setFillAfter(true);
    animShadowFilter.setAnimationListener(new Animation.AnimationListener() {
      @Override public void onAnimationStart(Animation animation) {
        mSwipeCircle.setBackgroundResource(R.drawable.swipe_ball_animation);
        new Handler().postDelayed(new Runnable() {
          @Override public void run() {
            AnimationDrawable swipeBall =
                (AnimationDrawable) mSwipeCircle.getBackground();
            mSwipeCircle.setVisibility(View.VISIBLE);
            swipeBall.setOneShot(true);
            swipeBall.start();
          }
        }, 75);
      }

      @Override public void onAnimationEnd(Animation animation) {
        AlphaAnimation animTextFadeIn = new AlphaAnimation(0.f, 1.f);
        animTextFadeIn.setDuration(150);
        animTextFadeIn.setStartOffset(550);
        animTextFadeIn.setAnimationListener(new Animation.AnimationListener() {
          @Override public void onAnimationStart(Animation animation) {
            mSwipeText.setVisibility(View.VISIBLE);
          }

          @Override public void onAnimationEnd(Animation animation) {
            AlphaAnimation animTextFade = new AlphaAnimation(1.f, 0.f);
            animTextFade.setStartOffset(1000);
            animTextFade.setDuration(400);
            animTextFade.setFillAfter(true);

            AlphaAnimation animFilterFade = new AlphaAnimation(0.5f, 0.f);
            animFilterFade.setStartOffset(1000);
            animFilterFade.setDuration(400);
            animFilterFade.setFillAfter(true);

            mSwipeText.startAnimation(animTextFade);
            mSwipeFilter.startAnimation(animFilterFade);

            mSwipeDemo.postDelayed(new Runnable() {
              @Override public void run() {
                mSwipeDemo.setVisibility(View.GONE);
              }
            }, 1500);
          }

          @Override public void onAnimationRepeat(Animation animation) {
          }
        });
        mSwipeText.startAnimation(animTextFadeIn);

        // The ball slides from its laid-out left edge to x 0, then fades out.
        ObjectAnimator animMoveLeft =
            ObjectAnimator.ofFloat(mSwipeCircle, "x", mSwipeCircle.getLeft(), 0);
        animMoveLeft.setDuration(500);
        animMoveLeft.setStartDelay(300);

        AlphaAnimation animBallFade = new AlphaAnimation(1.f, 0.f);
        animBallFade.setStartOffset(600);
        animBallFade.setDuration(200);
        animBallFade.setFillAfter(true);

        animMoveLeft.start();
        mSwipeCircle.startAnimation(animBallFade);
      }

      @Override public void onAnimationRepeat(Animation animation) {
      }
    });
    mSwipeFilter.startAnimation(animShadowFilter);
  }

  /**
   * Builds parallel key and value lists: "riffid" is always the GIF id, and "info" is added only
   * for a non-default effect, for example an effect named "sparkle" adds info = fx_sparkle. A key
   * matching no case reports nothing.
   */
  private void sendRequest(String requestKey) {
    ArrayList<String> listKeys = new ArrayList<>();
    ArrayList<String> listValues = new ArrayList<>();
    listKeys.add("riffid");
    listValues.add(mGif.getId());
    // The adapter holds mRiffects in the same order, so getItem at mRiffectPos is the selected
    // effect.
    if (mRiffectPos != 0) {
      listKeys.add("info");
      listValues.add("fx_" + mFxPreviewAdapter.getItem(mRiffectPos).getRiffectName());
    }

    switch (requestKey) {
      case CONSTANT_SWIPE:
        ReportHelper.getInstance().swipeToEffect(listKeys, listValues);
        break;
      case CONSTANT_CLICK:
        ReportHelper.getInstance().clickOnEffect(listKeys, listValues);
        break;
      case CONSTANT_REPLY_COMPOSE_FALSE:
        ReportHelper.getInstance().sendFromItemView(false, false, listKeys, listValues);
        break;
      case CONSTANT_SEND_WHATSAPP:
        ReportHelper.getInstance().sendWhatsAppFromItemView(listKeys, listValues);
        break;
      case CONSTANT_REPLY_TRUE:
        ReportHelper.getInstance().sendFromItemView(true, false, listKeys, listValues);
        break;
      case CONSTANT_COMPOSE_TRUE:
        ReportHelper.getInstance().sendFromItemView(false, true, listKeys, listValues);
        break;
      case CONSTANT_SEND_KIK:
        ReportHelper.getInstance().sendKikFromItemView(listKeys, listValues);
        break;
    }
  }

  /**
   * Scrolls the strip so the selected preview sits partway across: with a 1080-wide container,
   * 200-wide previews and 4 entries (the default included), position 2 gets (880 / 5) * 2 = 352.
   * The last entry is scrolled flush left with offset 0.
   */
  private void scrollToFx(int pos) {
    float offset =
        ((mImageContainer.getMeasuredWidth() - mFxPreviewAdapter.getRiffectWidth()) / (mRiffects.size() + 1)) * pos;

    if (pos == mFxPreviewAdapter.getCount() - 1) {
      offset = 0;
    }
    mHeader.mEffectPreviewsLV.smoothScrollToPositionFromLeft(pos, Math.round(offset));
    mFxPreviewAdapter.notifyDataSetChanged();
  }

  /**
   * Collapses the related list and hides the title until an effect is chosen, the video starts or
   * the effects fail to load. On an exception the flag is set to true, so a later showSuggestions
   * changes no views.
   */
  private void hideSuggestions() {
    try {
      if (mSearchGifFragment != null && !mSuggestionsShown) {
        mSearchGifFragment.hideGifs(true);
        mHeader.mTitleTV.setVisibility(View.INVISIBLE);
        mHeader.mTagsRV.setVisibility(View.VISIBLE);
      }
      mSuggestionsShown = false;
    } catch (Exception error) {
      System.out.print(error.toString());
      mSuggestionsShown = true;
    }
  }

  /**
   * Runs 800 ms later. Only the first run after a hide changes the views; it then sets the flag so
   * the many later callers leave the views alone.
   */
  private void showSuggestions() {
    new Handler().postDelayed(new Runnable() {
      @Override public void run() {
        try {
          if (mSearchGifFragment != null && !mSuggestionsShown) {
            mSearchGifFragment.hideGifs(false);
            mHeader.mTitleTV.setVisibility(View.VISIBLE);
            mHeader.mTagsRV.setVisibility(View.VISIBLE);
          }
          mSuggestionsShown = true;
        } catch (Exception error) {
          System.out.print(error.toString());
        }
      }
    }, 800);
  }

  /**
   * Binds the header layout and handles its send buttons; as an inner class it reads the
   * activity's current GIF and share URLs.
   */
  class HeaderView {
    @InjectView(R.id.ad_tv_title) TextView mTitleTV;
    @InjectView(R.id.ad_rv_tags) RecyclerView mTagsRV;
    @InjectView(R.id.ad_rl_header) View mHeaderView;
    @InjectView(R.id.ad_image_placeholder) View mImagePlaceholder;
    @InjectView(R.id.ad_tv_view_source) TextView mViewSourceTV;
    @InjectView(R.id.ad_tv_related) TextView mRelatedTV;
    @InjectView(R.id.ad_send_container_large_fbm) View mSendBtnFbm;
    @InjectView(R.id.ad_send_container_large_kik) View mSendBtnKik;
    @InjectView(R.id.ad_send_other_container) View mOtherSendContainer;
    @InjectView(R.id.ad_send_fbm_container) View mFbmSendBtnSmall;
    @InjectView(R.id.ad_send_kik_container) View mKikSendBtnSmall;
    @InjectView(R.id.ad_send_whatsapp_container) View mWhatsAppSendBtnSmall;

    HListView mEffectPreviewsLV;

    public HeaderView(View itemView) {
      ButterKnife.inject(this, itemView);

      // In Messenger reply or compose mode the row for other apps is hidden; when Kik is the
      // sending app the large button becomes Kik and the small Kik and Messenger buttons swap.
      if (MainActivity.isFbReplyOrCompose) {
        mOtherSendContainer.setVisibility(View.GONE);
      }

      if (MainActivity.mSendApp == ValidMessengerApps.KIK) {
        mSendBtnKik.setVisibility(View.VISIBLE);
        mSendBtnFbm.setVisibility(View.GONE);
        mKikSendBtnSmall.setVisibility(View.GONE);
        mFbmSendBtnSmall.setVisibility(View.VISIBLE);
      }
    }

    /**
     * Each large button runs the same code as its small counterpart.
     */
    @OnClick(R.id.ad_send_container_large_fbm)
    public void onSendFbmLargeClicked() {
      onSendFbmClicked();
    }

    @OnClick(R.id.ad_send_container_large_kik)
    public void onSendKikLargeClicked() {
      onSendKikClicked();
    }

    /**
     * Saves the GIF to recents, writes the looped MP4 of the current selection to local storage,
     * and only after that write reports and opens WhatsApp with the local file.
     */
    @OnClick(R.id.ad_send_whatsapp_container)
    public void onSendWhatsappClicked() {
      DatabaseHelper.getInstance().addToCollection(Collection.RECENTS, mGif);
      LocalStorageHelper.getInstance().getLocalUriForMP4(ACTIVITY_THIS, mLoopedMp4Url, new LocalStorageHelper.OnWriteFinishedListener() {
        @Override
        public void onWriteFinished(Uri localUri) {
          sendRequest(CONSTANT_SEND_WHATSAPP);
          NavigationUtils.shareWithWhatsApp(ACTIVITY_THIS, localUri);
        }
      });
    }

    @OnClick(R.id.ad_send_kik_container)
    public void onSendKikClicked() {
      // Uses the original GIF's MP4 and tiny-GIF preview whatever effect is selected, and shares
      // URLs directly without writing a local file.
      DatabaseHelper.getInstance().addToCollection(Collection.RECENTS, mGif);
      sendRequest(CONSTANT_SEND_KIK);
      NavigationUtils.shareWithKik(ACTIVITY_THIS, null, ResultHelper.getMp4Url(mGif), mGif.getMedias().get(0).getTinyGif().getPreviewUrl(),
          mGif.isHasAudio(), mGif.getId());
    }

    @OnClick(R.id.ad_send_fbm_container)
    public void onSendFbmClicked() {
      DatabaseHelper.getInstance().addToCollection(Collection.RECENTS, mGif);

      // Writes the currently selected media to local storage first; in reply or compose mode the
      // local URI is posted on the bus, which onReplyToMessenger answers by closing this screen;
      // otherwise Messenger is opened directly.
      LocalStorageHelper.getInstance().getLocalUriForURL(ACTIVITY_THIS, mGif, mSharedMediaUrl, new LocalStorageHelper.OnWriteFinishedListener() {
        @Override public void onWriteFinished(Uri localUri) {
          if (MainActivity.isFbReplyOrCompose) {
            if (MainActivity.isFbReply) {
              sendRequest(CONSTANT_REPLY_TRUE);
            } else {
              sendRequest(CONSTANT_COMPOSE_TRUE);
            }
            BusManager.getBus().post(new ReplyToMessengerEvent(localUri, mGif.getId()));
          } else {
            sendRequest(CONSTANT_REPLY_COMPOSE_FALSE);
            NavigationUtils.shareWithMessenger(ACTIVITY_THIS, localUri, mGif.getId());
          }
        }
      });
    }
  }

  /**
   * Hides each view it is applied to; used with the swipe-demo list.
   */
  static final ButterKnife.Action<View> GONE = new ButterKnife.Action<View>() {
    @Override public void apply(View view, int index) {
      view.setVisibility(View.GONE);
    }
  };

  /**
   * Turns gestures on the image area into actions: swipes step through effects, a single tap opens
   * the GIF dialog, and a double tap opens the collection chooser.
   */
  private class OnEffectSwipeListener extends OnSwipeTouchListener {

    public OnEffectSwipeListener(Context ctx) {
      super(ctx);
    }

    /**
     * Hides the demo views even before effects exist. The step only happens when a next entry
     * exists, so with 4 entries nothing happens at position 3. The position is pre-incremented so
     * riffect is the newly selected entry; the strip scrolls as the slide-out starts and the media
     * loads once it ends. Any successful swipe stores that the user has swiped, which stops the
     * demo from showing again.
     */
    @Override
    public void onSwipeLeft() {
      ButterKnife.apply(mSwipeDemoViews, GONE);
      if (mRiffects == null) {
        return;
      }

      if (mRiffectPos + 1 < mRiffects.size()) {
        final Riffect riffect = mRiffects.get(++mRiffectPos);
        mFxPreviewAdapter.setSelected(mRiffectPos);

        Animation animFade = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_left);
        animFade.setAnimationListener(new Animation.AnimationListener() {
          @Override public void onAnimationStart(Animation animation) {
            scrollToFx(mRiffectPos);
          }

          @Override public void onAnimationEnd(Animation animation) {
            if (riffect.isHasAudio()) {
              loadNewVideo(riffect.getMediaUrl(), riffect.getMedias().get(0).getMp4().getPreviewUrl());
            } else {
              String loopedUrl = riffect.getLoopedMP4Url() == null ? riffect.getMP4Url() : riffect.getLoopedMP4Url();

              loadGif(riffect.getMediaUrl(), riffect.getMP4Url(),
                  mFxPreviewAdapter.isCached(riffect.getRiffectName()),
                  riffect.getMedias().get(0).getMp4().getPreviewUrl(), loopedUrl);
            }
            sendRequest(CONSTANT_SWIPE);
          }

          @Override
          public void onAnimationRepeat(Animation animation) {
          }
        });

        mImageContainer.startAnimation(animFade);
        showSuggestions();
        mSharedPreferences.edit().putBoolean(KEY_DEMO_USER_HAS_SWIPED, true)
            .apply();
      }
    }

    /**
     * Mirrors onSwipeLeft in the other direction and stops at position 0, the original GIF.
     */
    @Override
    public void onSwipeRight() {
      ButterKnife.apply(mSwipeDemoViews, GONE);
      if (mRiffects == null) {
        return;
      }

      if (mRiffectPos - 1 >= 0) {
        final Riffect riffect = mRiffects.get(--mRiffectPos);
        mFxPreviewAdapter.setSelected(mRiffectPos);

        Animation animFade = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right);
        animFade.setAnimationListener(new Animation.AnimationListener() {
          @Override public void onAnimationStart(Animation animation) {
            scrollToFx(mRiffectPos);
          }

          @Override public void onAnimationEnd(Animation animation) {
            if (riffect.isHasAudio()) {
              loadNewVideo(riffect.getMediaUrl(), riffect.getMedias().get(0).getMp4().getPreviewUrl());
            } else {
              String loopedUrl = riffect.getLoopedMP4Url() == null ? riffect.getMP4Url() : riffect.getLoopedMP4Url();

              loadGif(riffect.getMediaUrl(),riffect.getMP4Url(),
                  mFxPreviewAdapter.isCached(riffect.getRiffectName()), riffect.getMedias().get(0).getMp4().getPreviewUrl(), loopedUrl);
            }
            sendRequest(CONSTANT_SWIPE);
          }

          @Override
          public void onAnimationRepeat(Animation animation) {
          }
        });

        mImageContainer.startAnimation(animFade);
        showSuggestions();
        mSharedPreferences.edit().putBoolean(KEY_DEMO_USER_HAS_SWIPED, true).apply();
      }
    }

    @Override
    public void onDoubleClick() {
      NavigationUtils.openCollectionChooser(DetailsActivity.this, mGif);
    }

    @Override
    public void onSingleClick() {
      // The dialog gets the current share URLs; the effect name is null for the original and "fx_"
      // plus the name otherwise, while the preview URL always comes from the original GIF.
      String riffectName = mRiffectPos == 0 ? null : "fx_" + mFxPreviewAdapter.getItem(mRiffectPos).getRiffectName();
      NavigationUtils.showGifDialog(ACTIVITY_THIS, mGif, mSharedMediaUrl, mSharedMP4Url, mGif.getMedias().get(0).getMp4().getPreviewUrl(),
          mLoopedMp4Url, riffectName);
    }
  }
}
