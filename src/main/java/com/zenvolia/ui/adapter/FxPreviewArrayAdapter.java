/*
 * Shows Riffect items as preview tiles in an array-backed list, keeps one of them selected, and
 * reports taps along with the URLs needed to play the effect. Each row loads the effect's
 * thumbnail as a GIF. When that load finishes, the full media is usually prefetched through Glide
 * and recorded in a map from name to flag, which isCached reads when a tap is reported. The first
 * row created is kept for measuring width.
 */
package com.zenvolia.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolia.R;
import com.zenvolia.model.MediaCollection;
import com.zenvolia.model.Riffect;
import com.zenvolia.util.ImageLoader;
import com.zenvolia.util.ZenvoliaApp;

import java.util.HashMap;

public class FxPreviewArrayAdapter extends ArrayAdapter<Riffect> {

	public static final String KEY_DEFAULT = "normal";
	/**
	 * The thumbnail load at this adapter position triggers onFxLoaded; with the value 3, that is
	 * the fourth row.
	 */
	public static final int KEY_FIRST_SET_END = 3;
	private Riffect mSelected;
	private FxListener mListener;
	private View mViewRef;
	private Activity mActivity;
	/**
	 * Maps each effect name to whether its media prefetch has been started. Names that have been
	 * seen but not prefetched map to false.
	 */
	private HashMap<String, Boolean> mRiffectCachedMap;
	private int mWidth, mHeight;

	public interface FxListener {
		void onFxClickedListener(String keyName, String mediaUrl, String mp4Url, String previewUrl, String loopUrl, int position, boolean hasAudio, boolean isCached);

		void onFxLoaded();
	}

	public FxPreviewArrayAdapter(Activity context, int textViewResourceId, int width, int height) {
		super(context, textViewResourceId);
		mWidth = width;
		mHeight = height;
		mActivity = context;
		mRiffectCachedMap = new HashMap<String, Boolean>();
		mRiffectCachedMap.put(KEY_DEFAULT, false);
	}

	public int getRiffectWidth() {
		return mViewRef == null ? 0 : mViewRef.getMeasuredWidth();
	}

	@SuppressLint("ResourceAsColor") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		final Riffect riffect = getItem(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_fx_preview, parent, false);

			holder.preview = (ImageView) convertView.findViewById(R.id.ifx_giv_fxview);
			holder.label = (TextView) convertView.findViewById(R.id.ifx_tv_name);
			holder.mask = (ImageView) convertView.findViewById(R.id.ifx_iv_fx_shadow);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.ifx_pb_loading);
			holder.selected = (ImageView) convertView.findViewById(R.id.ifx_giv_fxselect);

			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.label.setText(riffect.getRiffectName().toUpperCase());

		boolean isSelected = riffect.isSelected();
		// The selection state drives three visuals: the highlight background, the mask's alpha (0
		// when selected, 0.5 otherwise), and white versus grey label text.
		holder.selected.setBackgroundResource(isSelected ? R.color.primary : R.color.windowBackground);
		holder.mask.setAlpha(isSelected ? 0.0f : 0.5f);
		holder.label.setTextColor(isSelected ? Color.parseColor("#FFFFFF") : Color.parseColor("#929292"));

		String key = riffect.getRiffectName();

		// Registering each new name with false keeps isCached answering false until cacheRiffect
		// runs for that effect.
		if (!mRiffectCachedMap.containsKey(key))
			mRiffectCachedMap.put(key, false);

		ImageLoader.loadImage(
				mActivity,
				holder.preview,
				riffect.getThumbnailUrl(),
				false, // Cross fade
				true, // Load as gif
				new ImageLoader.OnImageLoadedListener() {
					@Override
					public void onImageLoadingFinished() {
						holder.progressBar.setVisibility(View.GONE);
						// Prefetching is skipped only when the effect is the default and has
						// audio. A silent default effect, or any non-default effect, is cached.
						if (!riffect.isHasAudio() || !riffect.getRiffectName().equals(KEY_DEFAULT)) {
							cacheRiffect(riffect);
						}
						// This can fire more than once, because the row at that position is bound
						// again whenever getView runs for it.
						if (position == KEY_FIRST_SET_END && mListener != null) {
							mListener.onFxLoaded();
						}
					}

					@Override
					public void onImageLoadingFailed() {
						holder.progressBar.setVisibility(View.GONE);
					}
				});

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				if (mListener != null) {
					String key = riffect.getRiffectName();

					// Both the MP4 URL and the loop URL prefer the looped MP4 and fall back to the
					// plain MP4, so the two values are always equal.
					String mp4 = (riffect.getLoopedMP4Url() == null) ? riffect.getMP4Url() : riffect.getLoopedMP4Url();
					String loop = riffect.getLoopedMP4Url() == null ? riffect.getMP4Url() : riffect.getLoopedMP4Url();

					MediaCollection mc = riffect.getMedias()
							.get(0);

					mListener.onFxClickedListener(key, riffect.getMediaUrl(), mp4, mc.getMp4().getPreviewUrl(), loop, position, riffect.isHasAudio(), isCached(key));
				}
			}
		});

		// keep the first created row for width measurement
		if (mViewRef == null) {
			mViewRef = convertView;
		}

		return convertView;
	}

	public void setSelected(int position) {
		if (mSelected != null) {
			mSelected.setIsSelected(false);
		}

		// Only the latest selected item keeps the flag, and notifyDataSetChanged redraws both the
		// old and the new row.
		mSelected = getItem(position);
		mSelected.setIsSelected(true);

		notifyDataSetChanged();
	}

	public boolean isCached(String keyName) {
		return mRiffectCachedMap.containsKey(keyName) ? mRiffectCachedMap.get(keyName) : false;
	}

	public void setListener(FxListener listener) {
		mListener = listener;
	}

	public void cacheRiffect(Riffect riffect) {
		// Uses the application context so the download is not tied to this activity's lifecycle.
		// The name is marked as cached as soon as the request is started, before the download
		// finishes.
		Glide.with(ZenvoliaApp.getInstance()).load(riffect.getMediaUrl())
				.downloadOnly(mWidth, mHeight);
		mRiffectCachedMap.put(riffect.getRiffectName(), true);
	}

	private static class ViewHolder {
		public ImageView preview;
		public TextView label;
		public ProgressBar progressBar;
		public ImageView selected;
		public ImageView mask;
	}
}
