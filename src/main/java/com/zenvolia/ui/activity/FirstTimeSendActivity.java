/*
 * Shows a first-time screen where the user picks a GIF to send to a messenger app, with a tutorial
 * overlay built around the first GIF received. onCreate reads the target app from the intent, sets
 * up a two-column grid with endless scrolling and tap handlers, then calls loadData. loadData
 * pages GIFs from the server by the cursor in mNextPos until the reported total is reached, then
 * makes a single tags request; the two loading flags hold which phase is active. Every send path
 * reports analytics and then finishes the activity, and onStop finishes it too.
 */
package com.zenvolia.ui.activity;

import android.animation.Animator;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.zenvolia.R;
import com.zenvolia.model.Gif;
import com.zenvolia.model.Result;
import com.zenvolia.model.ZenvoliaError;
import com.zenvolia.model.Tag;
import com.zenvolia.model.event.ReplyToMessengerEvent;
import com.zenvolia.model.helper.GifHelper;
import com.zenvolia.model.helper.ResultHelper;
import com.zenvolia.model.response.ZenvoliaResponse;
import com.zenvolia.model.response.TagsResponse;
import com.zenvolia.sync.ApiHelper;
import com.zenvolia.sync.ZenvoliaCallback;
import com.zenvolia.ui.adapter.GifAdapter;
import com.zenvolia.ui.adapter.ShareScreenAdapter;
import com.zenvolia.ui.widget.EndlessRecyclerOnScrollListener;
import com.zenvolia.util.BusManager;
import com.zenvolia.util.CrashlyticsHelper;
import com.zenvolia.util.LocalStorageHelper;
import com.zenvolia.util.NavigationUtils;
import com.zenvolia.util.NotificationUtils;
import com.zenvolia.util.ReportHelper;
import com.zenvolia.util.ValidMessengerApps;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class FirstTimeSendActivity extends BaseActivity {

	/**
	 * Intent extra holding a serialized ValidMessengerApps; when absent, onCreate falls back to
	 * NONE, which takes the Messenger branch everywhere.
	 */
	public static final String EXTRA_FIRST_VALID_APP = "extra_first_valid_app";

	@InjectView(R.id.afts_rv_giflist)
	RecyclerView mGifRV;

	@InjectView(R.id.afts_pb_loading)
	ProgressBar mLoadingPB;

	@InjectView(R.id.afts_toolbar)
	Toolbar mToolbar;

	@InjectView(R.id.afts_tutorial_overlay)
	View mTutorialOverlay;

	@InjectView(R.id.afts_browse_more)
	TextView mBrowseMore;

	@InjectView(R.id.afts_fbm_send_container)
	View mFacebookSendButton;

	@InjectView(R.id.afts_kik_send_container)
	View mKikSendButton;

	private ShareScreenAdapter mAdapter;
	private ValidMessengerApps mApp;
	private Result mTutorialGif;
	/**
	 * Total item count reported by the server; it stays null until the first page arrives and may
	 * be null if the response omits it.
	 */
	private Integer mSharedItemsCount;
	/**
	 * Phase flags: GIF pages load while the first is true, then loadData sets the second for
	 * exactly one tags request and clears both.
	 */
	private boolean mShareContentLoading = true;
	private boolean mReactionsLoading = false;
	private boolean mIsScrollReported = false;

	/**
	 * Running count of GIFs placed so far across all pages, so grid row and column keep counting
	 * on from earlier pages.
	 */
	int mInsertIndex = 0;

	// Controls scrolling, fetches and data processing.
	private String mNextPos = "";
	/**
	 * Cursor of the page currently being requested; null means no request is in flight, and
	 * failure handlers reset it so the same page can be asked for again.
	 */
	private String mLoadingPos = null;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_time_send);
		ButterKnife.inject(this);

		// Missing or null extra leaves mApp null, which the switch statements below could not
		// handle, hence the NONE default.
		mApp = (ValidMessengerApps) getIntent().getSerializableExtra(EXTRA_FIRST_VALID_APP);
		if (mApp == null) {
			mApp = ValidMessengerApps.NONE;
		}

		configViewsRV();
		configInteraction();
		loadData();
	}

	public void onStart() {
		super.onStart();
		// Reapplied on every start so reply-or-compose mode always shows the Messenger button,
		// whatever configViewsRV chose from mApp.
		if (MainActivity.isFbReplyOrCompose) {
			mFacebookSendButton.setVisibility(View.VISIBLE);
			mKikSendButton.setVisibility(View.GONE);
		}
	}

	public void onStop() {
		super.onStop();
		// Leaving the screen ends it, so returning to the app never lands back on this tutorial.
		finish();
	}

	private void configViewsRV() {
		setSupportActionBar(mToolbar);

		final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
		mAdapter = new ShareScreenAdapter(this, mApp);

		// Only KIK shows the Kik tutorial button; every other app, NONE included, gets the
		// Messenger one.
		switch (mApp) {
			case KIK:
				mFacebookSendButton.setVisibility(View.GONE);
				mKikSendButton.setVisibility(View.VISIBLE);
				break;
			default:
				mFacebookSendButton.setVisibility(View.VISIBLE);
				mKikSendButton.setVisibility(View.GONE);
				break;
		}

		if (MainActivity.isFbReplyOrCompose) {
			mFacebookSendButton.setVisibility(View.VISIBLE);
			mKikSendButton.setVisibility(View.GONE);
		}

		mGifRV.setLayoutManager(layoutManager);
		mGifRV.setAdapter(mAdapter);
		mGifRV.setOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {

			@Override
			public void onLoadMore(int currentPage) {

				// Skip if this page is already being loaded
				if (mNextPos == null || mLoadingPos == null || !mNextPos.equals(mLoadingPos)) {
					ReportHelper.getInstance().sendShareViewPage();
					mLoadingPos = mNextPos;
					loadData();
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Only the first real movement is reported, and that same movement fades out a
				// still visible tutorial overlay.
				if (!mIsScrollReported && (dx !=0 || dy != 0)) {
					ReportHelper.getInstance().sendShareViewScroll();
					mIsScrollReported = true;
					if (mTutorialOverlay.getVisibility() == View.VISIBLE) {
						onDismissTutorialClicked();
					}
				}
			}
		});

		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int i) {
				// Two positions take the full width of the two columns: position 0 and the
				// position equal to the share-list count. With a count of 5, positions 0 and 5
				// span 2 and every other one spans 1.
				if ((i < mAdapter.getShareListCount()) ? i != 0 : i != mAdapter.getShareListCount()) {
					return 1;
				} else {
					return 2;
				}
			}
		});

	}

	private void configInteraction() {

		mAdapter.setOnGifClickListener(new GifAdapter.OnGifClickedListener() {
			@Override
			public void onGifLongClicked(Result gif) {
				// no-op
			}

			@Override
			public void onGifDoubleClicked(Result gif) {
				// no-op
			}

			@Override
			public void onGifSendClicked(final Result gif) {
				// In reply-or-compose mode the GIF is written locally and handed over through the
				// event bus instead of opening an app, whatever mApp is.
				if (MainActivity.isFbReplyOrCompose) {
					LocalStorageHelper.getInstance().getLocalUriForURL(FirstTimeSendActivity.this, gif, new LocalStorageHelper.OnWriteFinishedListener() {
						@Override
						public void onWriteFinished(Uri uri) {
							BusManager.getBus().post(new ReplyToMessengerEvent(uri, gif.getId()));
							analyticsSend(gif, gif.getId(), false, ValidMessengerApps.FB_MESSENGER.getPackageName());
							finish();
						}
					});
					return;
				}
				switch (mApp) {
					case KIK:
						// Kik gets URLs (the mp4 and the first media's tiny preview) rather than a
						// local file, so no write step is needed before finishing.
						NavigationUtils.shareWithKik(
								FirstTimeSendActivity.this,
								null,
								ResultHelper.getMp4Url(gif),
								gif.getMedias().get(0).getTinyGif().getPreviewUrl(),
								gif.isHasAudio(),
								gif.getId()
						);
						analyticsSend(gif, gif.getId(), false, ValidMessengerApps.KIK.getPackageName());
						finish();
						break;
					default:
						// Messenger needs a local file, so sharing, reporting and finishing all
						// wait for the write callback.
						LocalStorageHelper.getInstance().getLocalUriForURL(FirstTimeSendActivity.this, gif, new LocalStorageHelper.OnWriteFinishedListener() {
							@Override
							public void onWriteFinished(Uri uri) {
								if (MainActivity.isFbReplyOrCompose) {
									BusManager.getBus().post(new ReplyToMessengerEvent(uri, gif.getId()));
								} else {
									NavigationUtils.shareWithMessenger(FirstTimeSendActivity.this, uri, gif.getId());
								}
								analyticsSend(gif, gif.getId(), false, ValidMessengerApps.FB_MESSENGER.getPackageName());
								finish();
							}
						});
						break;
				}
			}

			@Override
			public void onGifClicked(final Gif gif, int width, int height) {
				// Grid items are either GIF results, which are sent like the send button does, or
				// tags, which open the tag screen.
				if (gif instanceof Result) {
					if (MainActivity.isFbReplyOrCompose) {
						LocalStorageHelper.getInstance().getLocalUriForURL(FirstTimeSendActivity.this, (Result) gif, new LocalStorageHelper.OnWriteFinishedListener() {
							@Override
							public void onWriteFinished(Uri uri) {
								BusManager.getBus().post(new ReplyToMessengerEvent(uri, ((Result) gif).getId()));
								analyticsSend((Result) gif, ((Result) gif).getId(), false, ValidMessengerApps.FB_MESSENGER.getPackageName());
								finish();
							}
						});
						return;
					}
					switch (mApp) {
						case KIK:
							NavigationUtils.shareWithKik(
									FirstTimeSendActivity.this,
									null,
									ResultHelper.getMp4Url((Result) gif),
									((Result) gif).getMedias().get(0).getTinyGif().getPreviewUrl(),
									((Result) gif).isHasAudio(),
									((Result) gif).getId()
							);
							analyticsSend((Result) gif, ((Result) gif).getId(), false, ValidMessengerApps.KIK.getPackageName());
							finish();
							break;
						default:
							LocalStorageHelper.getInstance().getLocalUriForURL(FirstTimeSendActivity.this, (Result) gif, new LocalStorageHelper.OnWriteFinishedListener() {
								@Override
								public void onWriteFinished(Uri uri) {
									if (MainActivity.isFbReplyOrCompose) {
										BusManager.getBus().post(new ReplyToMessengerEvent(uri, ((Result) gif).getId()));
									} else {
										NavigationUtils.shareWithMessenger(FirstTimeSendActivity.this, uri, ((Result) gif).getId());
									}
									analyticsSend((Result) gif, ((Result) gif).getId(), false, ValidMessengerApps.FB_MESSENGER.getPackageName());
									finish();
								}
							});
							break;
					}
				} else if (gif instanceof Tag) {
					NavigationUtils.openTagsActivity(FirstTimeSendActivity.this, GifHelper.getGifName(gif));
					finish();
				}
			}
		});

	}

	@Override
	void onInternetConnectionChanged(boolean hasInternetConnection) {
		super.onInternetConnectionChanged(hasInternetConnection);

		// Regaining a connection retries whichever loading phase is active; loadData does nothing
		// once both flags are false.
		if (hasInternetConnection) {
			loadData();
		}
	}

	@OnClick(R.id.afts_tutorial_overlay)
	void onDismissTutorialClicked() {
		// Fading to zero alpha alone leaves the overlay catching touches, so onAnimationEnd also
		// sets it to GONE; the browse-more hint is hidden as soon as the fade starts.
		mTutorialOverlay.animate().alpha(0.0f).setListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				mBrowseMore.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				mTutorialOverlay.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				// no-op
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				// no-op
			}
		});
	}

	@OnClick(R.id.afts_fbm_send_container)
	void onTutorialFBMSendClicked() {

		// mTutorialGif is set only when the first page holds at least one GIF; its id is read
		// inside the write callback.
		LocalStorageHelper.getInstance().getLocalUriForURL(this, mTutorialGif, new LocalStorageHelper.OnWriteFinishedListener() {
			@Override
			public void onWriteFinished(Uri uri) {
				if (MainActivity.isFbReplyOrCompose) {
					BusManager.getBus().post(new ReplyToMessengerEvent(uri, mTutorialGif.getId()));
				} else {
					NavigationUtils.shareWithMessenger(FirstTimeSendActivity.this, uri, mTutorialGif.getId());
				}
				analyticsSend(mTutorialGif, mTutorialGif.getId(), true, ValidMessengerApps.FB_MESSENGER.getPackageName());
				FirstTimeSendActivity.this.finish();
			}
		});

		onDismissTutorialClicked();
		// Records the case where no tutorial GIF was set by the first page load.
		if (mTutorialGif == null) {
			CrashlyticsHelper.logException(new NullPointerException());
		}
	}

	@OnClick(R.id.afts_kik_send_container)
	void onTutorialKikSendClicked() {
		NavigationUtils.shareWithKik(
				this,
				null,
				ResultHelper.getMp4Url(mTutorialGif),
				mTutorialGif.getMedias().get(0).getTinyGif().getPreviewUrl(),
				mTutorialGif.isHasAudio(),
				mTutorialGif.getId()
		);
		analyticsSend(mTutorialGif, mTutorialGif.getId(), true, ValidMessengerApps.KIK.getPackageName());
		finish();
		onDismissTutorialClicked();
	}

	/**
	 * Fires reporting analytics for reactions view having items clicked.
	 *
	 * @param gif       GIF that was clicked.
	 * @param riffId    Id of the GIF.
	 * @param isButton  Whether the GIF was clicked on the share GIF button.
	 * @param targetApp Recipient app package name, e,g, kik, facebook, etc.
	 */
	private void analyticsSend(Result gif, String riffId, boolean isButton, String targetApp) {
		// Names and values are parallel lists matched by index: riffid with the GIF id, targetapp
		// with the package name, info with a fixed first-run tag.
		ArrayList<String> fieldNameList = new ArrayList<String>();
		fieldNameList.add("riffid");
		fieldNameList.add("targetapp");
		fieldNameList.add("info");
		ArrayList<String> fieldValueList = new ArrayList<String>();
		fieldValueList.add(riffId);
		fieldValueList.add(targetApp);
		fieldValueList.add("ftue_initial");

		// isButton is true only from the tutorial overlay's send buttons and false for taps in the
		// grid.
		if (isButton) {
			ReportHelper.getInstance().sendFromShareViewButton(MainActivity.isFbReply, MainActivity.isFbReplyOrCompose,
					fieldNameList, fieldValueList);
		} else {
			ReportHelper.getInstance().sendFromShareView(MainActivity.isFbReply, MainActivity.isFbReplyOrCompose,
					fieldNameList, fieldValueList);
		}
	}

	@Override
	public void onBackPressed() {
		// no-op
	}

	private void loadData() {
		if (mShareContentLoading) {
			CrashlyticsHelper.log("Pulling GIFs");
			// Requests 18 GIFs starting from the cursor in mNextPos; an empty cursor asks for the
			// first page.
			ApiHelper.getApi().getSpecial(18, mNextPos, new ZenvoliaCallback<ZenvoliaResponse>() {

				@Override
				public void onSuccess(ZenvoliaResponse zenvoliaResponse, Response response) {

					// Shuffles the page and stamps each GIF's row and column from the running
					// insert index.
					List<Result> results = randomizeResults(zenvoliaResponse.getResults());

					// On the first page with an even total count, drop the second result
					mSharedItemsCount = zenvoliaResponse.getTotalCount();
					// Example: a total of 10 drops the item at index 1 from the first page, so the
					// grid expects 9 shared items in all.
					if (mNextPos.equals("") && mSharedItemsCount != null && mSharedItemsCount % 2 == 0 && mSharedItemsCount > 1) {
						results.remove(1);
					}

					// Add results to adapter
					mAdapter.addResults(results);
					CrashlyticsHelper.log("GIFs received");

					// First result is actually used for the tutorial
					if (mNextPos.equals("")) {
						CrashlyticsHelper.log("Pulling first GIF");
						if (results.size() > 0) {
							Result firstResult = results.get(0);
							firstResult.getRowPosition();
							firstResult.getColPosition();

							// Cache video
							LocalStorageHelper.getInstance().getLocalUriForURL(FirstTimeSendActivity.this, firstResult, null);
							// Set Overlay GIF
							mTutorialGif = firstResult;

							mTutorialOverlay.setVisibility(View.VISIBLE);
							mBrowseMore.setVisibility(View.VISIBLE);
							// Starting from zero alpha makes the overlay fade in rather than pop
							// up.
							mTutorialOverlay.setAlpha(0.0f);
							mTutorialOverlay.animate().alpha(1.0f);
						} else {
							CrashlyticsHelper.log("No GIFs found");
						}
					}

					// Save next position for server query
					mNextPos = zenvoliaResponse.getNext();

					// Once all shared items are loaded, switch to loading the tags
					if (zenvoliaResponse.getTotalCount() != null && mAdapter.getItemCount() >= mSharedItemsCount - (mSharedItemsCount % 2 == 0 ? 1 : 0)) {
						mShareContentLoading = false;
						mReactionsLoading = true;
					}

				}

				@Override
				public void failure(RetrofitError error, ZenvoliaError zenvoliaError) {
					// Clears the in-flight cursor, tells the user the server could not be reached,
					// and closes the screen.
					mLoadingPos = null;
					NotificationUtils.showMessage(FirstTimeSendActivity.this, R.string.could_not_contact_server);
					finish();
				}
			});
		} else if (mReactionsLoading) {
			// The cursor is reset and the phase flag cleared before the request, so tags are asked
			// for once and a failure is not retried by later loadData calls.
			mLoadingPos = null;
			mNextPos = "";
			mReactionsLoading = false;
			ApiHelper.getApi().getTags("sharetags", new ZenvoliaCallback<TagsResponse>() {
				@Override
				public void onSuccess(TagsResponse tagsResponse, Response response) {
					mAdapter.addTags(tagsResponse.getTags());
				}

				@Override
				public void failure(RetrofitError error, ZenvoliaError zenvoliaError) {
					mLoadingPos = null;
				}
			});
		}
	}

	/**
	 * Empties the given list by taking its items out in random order into a new list; a null list
	 * gives an empty one.
	 */
	private List<Result> randomizeResults(List<Result> results) {
		final List<Result> randomizedResults;

		if (results == null) {
			randomizedResults = new ArrayList<>();
		} else {
			randomizedResults = new ArrayList<>(results.size());
			while (!results.isEmpty()) {
				Result result = results.remove(new Random().nextInt(results.size()));
				randomizedResults.add(result);
				// Two columns: an insert index of 5 gives row 2, column 1.
				result.setRowPosition(mInsertIndex / 2);
				result.setColPosition(mInsertIndex % 2);
				mInsertIndex++;
			}
		}

		return randomizedResults;
	}

}
