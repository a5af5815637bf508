/*
 * Shows emoji as text thumbnails and reports which one the user taps. addEmoji swaps in the whole
 * list, each row shows the emoji's unicode characters in a TextView, and a tap is mapped back to
 * the EmojiTag at the holder's current position and passed to the listener if one is registered.
 */
package com.zenvolia.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvolia.R;
import com.zenvolia.model.EmojiTag;

import java.util.ArrayList;
import java.util.List;

public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiVH> {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<EmojiTag> mEmojis;
	private OnEmojiClickedListener mOnEmojiClickedListener;

	public EmojiAdapter(Context context) {
		mLayoutInflater = LayoutInflater.from(context);
		mContext = context;
		mEmojis = new ArrayList<>();
	}

	@Override public EmojiVH onCreateViewHolder(ViewGroup parent, int viewType) {
		final View view = mLayoutInflater.inflate(R.layout.emoji_thumbnail, parent, false);
		final EmojiVH holder = new EmojiVH(view);
		// Each holder gets one listener that reads the position when the tap happens, so a
		// recycled holder still reports the emoji it now shows. Taps while the position is unknown
		// (NO_POSITION) are dropped.
		view.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if (mOnEmojiClickedListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION)
					mOnEmojiClickedListener.onEmojiClicked(mEmojis.get(holder.getAdapterPosition()));
			}
		});
		return holder;
	}

	@Override public void onBindViewHolder(EmojiVH holder, int position) {
		holder.emojiThumbnail.setText(mEmojis.get(position).getUnicodeChars());
	}

	@Override public int getItemCount() {
		return mEmojis == null ? 0 : mEmojis.size();
	}

	/**
	 * This replaces the list rather than appending to it: the old entries are cleared before the
	 * new ones are copied in.
	 */
	public void addEmoji(List<EmojiTag> emojiList) {
		mEmojis.clear();
		mEmojis.addAll(emojiList);
		notifyDataSetChanged();
	}

	class EmojiVH extends RecyclerView.ViewHolder {

		TextView emojiThumbnail;

		public EmojiVH(View emojiView) {
			super(emojiView);
			// The root of the inflated thumbnail layout must itself be a TextView for this cast to
			// succeed.
			emojiThumbnail = (TextView) emojiView;
		}
	}

	public void setOnEmojiClickedListener(OnEmojiClickedListener listener) {
		this.mOnEmojiClickedListener = listener;
	}

	public interface OnEmojiClickedListener {
		public void onEmojiClicked(EmojiTag emoji);
	}
}
