/*
 * Lays out a share list with the share results first and, only when tags exist, one title
 * separator row followed by the tags. Positions map onto the two lists by offset: a position below
 * the result count reads a result, the position equal to the count is the separator, and any later
 * position reads a tag at position minus count minus one. View types and getGif both rely on that
 * mapping. Holder creation and binding for every row except the separator are passed to
 * GifAdapter.
 */
package com.zenvolia.ui.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.zenvolia.R;
import com.zenvolia.model.Gif;
import com.zenvolia.model.Result;
import com.zenvolia.model.Tag;
import com.zenvolia.util.ValidMessengerApps;

import java.util.ArrayList;
import java.util.List;

public class ShareScreenAdapter extends GifAdapter {

    /**
     * Checked before delegating in onCreateViewHolder, so an inherited view type with the same
     * value would be given the separator layout instead.
     */
    private static final int TYPE_TITLE_SEPARATOR = 10;

    private ValidMessengerApps mApp;
    private List<Result> mShareList;
    private List<Tag> mTagsList;

    public ShareScreenAdapter(Fragment fragment, ValidMessengerApps app) {
        super(fragment);
        mApp = app;
        init();
    }

    public ShareScreenAdapter(Activity activity, ValidMessengerApps app) {
        super(activity);
        mApp = app;
        init();
    }

    private void init() {
        mShareList = new ArrayList<>();
        mTagsList = new ArrayList<>();
    }

    public int getShareListCount() {
        return mShareList.size();
    }

    /**
     * Returns null for any pos at or past the result count, for example pos 5 with 5 results,
     * instead of throwing.
     */
    public Result getShareableGif(int pos) {
        return mShareList != null && mShareList.size() > pos ? mShareList.get(pos) : null;
    }

    @Override
    public void clear() {
        // Clears the parent's state and both lists, then refreshes every row at once.
        super.clear();
        mShareList.clear();
        mTagsList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int size = mShareList.size();
        // Adds one extra row for the separator only when tags exist: 4 results and 3 tags give 8
        // rows, while 4 results and no tags give 4.
        size += mTagsList.size() > 0 ? mTagsList.size() + 1 : 0;
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mShareList.size()) {
            // Only the first result gets an extended layout, and the messenger app decides which
            // one; KIK has its own variant.
            if (position == 0) {
                switch (mApp) {
                    case KIK:
                        return TYPE_GIF_KIK_EXTENDED;
                    default:
                        return TYPE_GIF_EXTENDED;
                }
            }
        } else if (position == mShareList.size()) {
            return TYPE_TITLE_SEPARATOR;
        }
        // Every other result and every tag falls through to the plain gif type.
        return TYPE_GIF;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        if (viewType == TYPE_TITLE_SEPARATOR) {
            View inflatedView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_title_separator, parent, false);
            holder = new TitleSeparatorVH(inflatedView);
        } else {
            holder = super.onCreateViewHolder(parent, viewType);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The type is recomputed from the position, so the cast happens only for holders made by
        // the separator branch of onCreateViewHolder.
        if (getItemViewType(position) == TYPE_TITLE_SEPARATOR) {
            TitleSeparatorVH titleSeparatorVH = (TitleSeparatorVH) viewHolder;
            titleSeparatorVH.titleTV.setText(R.string.how_are_you_feeling);
        } else {
            super.onBindViewHolder(viewHolder, position);
        }
    }

    @Override
    protected Gif getGif(int position) {
        // Tags start one past the separator: with 4 results, position 5 reads tag 0. Both branches
        // cast to Gif, so every element of both lists must be a Gif or a ClassCastException
        // follows.
        return position < mShareList.size()
                ? (Gif) mShareList.get(position)
                : (Gif) mTagsList.get(position - mShareList.size() - 1);
    }
    
    public void addResults(List<Result> results) {
        // Notifies only the inserted range starting at the old size, which lines up with adapter
        // positions because results come before the separator and the tags.
        int beforeCount = mShareList.size();
        mShareList.addAll(results);
        notifyItemRangeInserted(beforeCount, results.size());
    }

    public void addTags(List<Tag> tags) {
        // Uses a full refresh because adding the first tags also brings in the separator row.
        mTagsList.addAll(tags);
        notifyDataSetChanged();
    }

    class TitleSeparatorVH extends RecyclerView.ViewHolder {
        @InjectView(R.id.its_tv_title)
        TextView titleTV;

        public TitleSeparatorVH(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }
}
