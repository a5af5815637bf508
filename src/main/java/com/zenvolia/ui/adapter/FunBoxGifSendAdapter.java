/*
 * A GIF adapter that always uses the FunBox send layout, so every row has the same view type and a
 * FunboxSendHolder. Binding maps the adapter position past an optional header and hides the GIF
 * container when GIFs are hidden. Otherwise it loads the tiny GIF URL into the holder and shows a
 * progress bar until the load finishes or fails.
 */
package com.zenvolia.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.zenvolia.R;
import com.zenvolia.model.Gif;
import com.zenvolia.model.Result;
import com.zenvolia.model.helper.GifHelper;
import com.zenvolia.util.ImageLoader;

public class FunBoxGifSendAdapter extends GifAdapter {

	@Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		try {
				View view = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.item_gif_funbox_send, parent, false);

				holder = new FunboxSendHolder(view);
		}
		catch (Exception e) {
			throw e;
		}

		return holder;
	}

	@Override public int getItemViewType(int position) {
		return TYPE_GIF_FUNBOX_FIRST_SEND;
	}

	@Override public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int adapterPosition) {

		int position;
		// When a header is present, the first adapter position belongs to it, so adapter position
		// 1 binds GIF 0.
		if (mHeaderView != null) {
			position = adapterPosition - 1;
		}
		else {
			position = adapterPosition;
		}

		final FunboxSendHolder holder = (FunboxSendHolder) viewHolder;
		if (mHideGifs) {
			holder.gifContainer.setVisibility(View.GONE);
		}
		else {
			holder.gifContainer.setVisibility(View.VISIBLE);
			Gif gif = getGif(position);
			String url;
			GifHelper.getGifName(gif);

			url = GifHelper.getTinyGifUrl(gif);

			holder.progressPB.setVisibility(View.VISIBLE);
			// Only a Result with audio shows the music animation. The else branch matters because
			// holders are recycled and may still show it from an earlier item.
			if (gif instanceof Result && ((Result) gif).isHasAudio()) {
				holder.musicAnimationView.setVisibility(View.VISIBLE);
			}
			else {
				holder.musicAnimationView.setVisibility(View.GONE);
			}
			ImageLoader.OnImageLoadedListener loadedListener = new ImageLoader.OnImageLoadedListener() {
				@Override public void onImageLoadingFinished() {
					holder.progressPB.setVisibility(View.GONE);
					holder.overlay.setVisibility(View.GONE);

					// Once loading completes with animation disabled, a loaded GifDrawable is
					// stopped. Other drawables are left untouched.
					if (holder.gifIV.getDrawable() instanceof GifDrawable) {
						GifDrawable drawable = ((GifDrawable) holder.gifIV.getDrawable());
						if (!mAnimateGifs) drawable.stop();
					}
				}

				@Override public void onImageLoadingFailed() {
					holder.progressPB.setVisibility(View.GONE);
					holder.overlay.setVisibility(View.GONE);
				}
			};
			if (mSourceActivity != null)
				ImageLoader.loadImage(mSourceActivity, holder.gifIV, url, false, false, loadedListener);
			else
				ImageLoader.loadImage(mSourceFragment, holder.gifIV, url, false, false, loadedListener);
		}
	}
}
