/*
 * Shows a list of SearchQuery tags as text rows, and each row's click passes its SearchQuery to
 * the registered listener. updateQueries swaps in a new list and refreshes; a null list shows
 * nothing. Rows use item_tag or a layout given at construction, and in either case the layout's
 * root view must be a TextView, because TagVH casts it.
 */
package com.zenvolia.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvolia.R;
import com.zenvolia.model.SearchQuery;

import java.util.List;

public class GifSearchQueryAdapter extends RecyclerView.Adapter<GifSearchQueryAdapter.TagVH> {

    private List<SearchQuery> mSearchQueries;
    private LayoutInflater mLayoutInflater;
    private int mResId;
    private OnSearchQueryClickedListener mOnSearchQueryClickedListener;

    public GifSearchQueryAdapter(Context context) {
        super();
        mLayoutInflater = LayoutInflater.from(context);
        mResId = R.layout.item_tag;
    }

    /**
     * The layout passed as resid must have a TextView as its root view.
     */
    public GifSearchQueryAdapter(Context context, int resid, boolean addHash) {
        super();
        mLayoutInflater = LayoutInflater.from(context);
        mResId = resid;

    }

    public void setOnQueryClickedListener(OnSearchQueryClickedListener listener) {
        mOnSearchQueryClickedListener = listener;
    }

    /**
     * Keeps the caller's list reference, not a copy, so later edits to that list need a fresh call
     * or a notify before they show.
     */
    public void updateQueries(List<SearchQuery> tags) {
        mSearchQueries = tags;
        notifyDataSetChanged();
    }

    @Override
    public TagVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mLayoutInflater.inflate(mResId, parent, false);
        final TagVH holder = new TagVH(v);
        // The listener is attached once per holder and reads getLayoutPosition at click time, so a
        // recycled holder reports the query it currently shows. Clicks are ignored while no
        // listener is set.
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnSearchQueryClickedListener != null) {
                    mOnSearchQueryClickedListener.onSearchQueryClicked(mSearchQueries.get(holder.getLayoutPosition()));
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(TagVH holder, int position) {
        SearchQuery searchQuery = mSearchQueries.get(position);
        // Only the tag text is shown; other SearchQuery data is not bound.
        holder.tagTV.setText(searchQuery.getTag());
    }

    @Override
    public int getItemCount() {
        return mSearchQueries == null ? 0 : mSearchQueries.size();
    }

    class TagVH extends RecyclerView.ViewHolder {
        TextView tagTV;

        public TagVH(View itemView) {
            super(itemView);
            // Casts the whole row view, which is why the layout's root must be a TextView.
            tagTV = (TextView) itemView;
        }
    }

    public interface OnSearchQueryClickedListener {
        void onSearchQueryClicked(SearchQuery searchQuery);
    }
}
