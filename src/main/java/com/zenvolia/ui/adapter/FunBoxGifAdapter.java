/*
 * Extends the shared GIF adapter with a second mode for FunBox grids, chosen by the isSendView
 * flag. In normal mode it inflates the plain FunBox item and leaves binding to the parent. In send
 * mode it inflates the send layout, builds a FunboxSendHolder and binds it here: it loads the tiny
 * GIF URL, toggles the audio indicator and hides the progress bar and overlay when loading ends.
 * getItemViewType reports a type taken from the same flag, so the mode decides both the holder
 * class and the type for every position.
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

public class FunBoxGifAdapter extends GifAdapter {

	boolean isSendView;

	public FunBoxGifAdapter(boolean isSendView) {
		this.isSendView = isSendView;
	}

	@Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		try {
			if (isSendView) {
				View view = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.item_gif_funbox_send, parent, false);

				holder = new FunboxSendHolder(view);
			}
			else {
				View view = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.item_gif_funbox, parent, false);

				holder = new GifHolder(view);
			}
		}
		catch (Exception e) {
			throw e;
		}

		return holder;
	}

	@Override public int getItemViewType(int position) {
		return isSendView ? TYPE_GIF_FUNBOX_FIRST_SEND : TYPE_GIF;
	}

	public void setIsSendView(boolean isSendView) {
		this.isSendView = isSendView;
	}

	@Override public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int adapterPosition) {
		if (!isSendView) {
			super.onBindViewHolder(viewHolder, adapterPosition);
		}
		else {

			int position;
			// A header view takes adapter position 0, so data positions shift down by one; for
			// example, adapter position 5 binds GIF 4.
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
				// The music indicator appears only for Result items that report audio. Any other
				// Gif hides it, which also resets recycled holders.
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

						if (holder.gifIV.getDrawable() instanceof GifDrawable) {
							GifDrawable drawable = ((GifDrawable) holder.gifIV.getDrawable());
							// When animation is turned off, a loaded GifDrawable is stopped so it
							// does not keep playing. Other drawables are left as they are.
							if (!mAnimateGifs) drawable.stop();
						}
					}

					@Override public void onImageLoadingFailed() {
						holder.progressPB.setVisibility(View.GONE);
						holder.overlay.setVisibility(View.GONE);
					}
				};
				// The image request is tied to the source activity when one is set, and otherwise
				// to the source fragment.
				if (mSourceActivity != null) {
					ImageLoader.loadImage(mSourceActivity, holder.gifIV, url, false, false, loadedListener);
				}
				else {
					ImageLoader.loadImage(mSourceFragment, holder.gifIV, url, false, false, loadedListener);
				}
			}
		}
	}
}
