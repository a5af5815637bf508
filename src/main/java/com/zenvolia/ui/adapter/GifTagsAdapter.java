/*
 * Shows a list of tag strings, each as a clickable text item, and reports the tapped tag to an
 * optional listener. The list is held by reference from updateTags. Binding adds a leading "#"
 * when asked to. A click handler is attached once, when each holder is created, and reads the tag
 * at the holder's position at click time.
 */
package com.zenvolia.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvolia.R;

import java.util.List;

/**
 * This adapter is used to display the list of tags for each gif
 */
public class GifTagsAdapter extends RecyclerView.Adapter<GifTagsAdapter.TagVH> {

    private List<String> mTags;
    private LayoutInflater mLayoutInflater;
    private boolean mAddHash;

    private OnTagClickedListener mOnTagClickedListener;
    private int mResId;


    public GifTagsAdapter(Context context) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mResId = R.layout.item_tag;
        // Defaults to the shared tag layout with hashes added.
        mAddHash = true;
    }

    public GifTagsAdapter(Context context, int resId, boolean addHash) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mResId = resId;
        mAddHash = addHash;
    }

    public void setOnTagClickedListener(OnTagClickedListener onTagClickedListener) {
        this.mOnTagClickedListener = onTagClickedListener;
    }

    /**
     * Only swaps the reference; no change notification is sent here.
     */
    public void updateTags(List<String> tags){
        this.mTags = tags;
    }

    @Override
    public TagVH onCreateViewHolder(ViewGroup parent, int viewType) {
        final View inflatedView = mLayoutInflater.inflate(mResId, parent, false);
        final TagVH holder = new TagVH(inflatedView);
        inflatedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnTagClickedListener != null){
                    // The tag is read when the click happens, so a recycled holder reports the tag
                    // it currently shows.
                    mOnTagClickedListener.onTagClicked(mTags.get(holder.getPosition()));
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(TagVH holder, int position) {
        String currentTag = mTags.get(position);
        // A tag already containing "#" anywhere is shown unchanged; otherwise "cat" becomes "#cat"
        // when mAddHash is true and stays "cat" when false.
        String tagText = currentTag.contains("#")?currentTag:(mAddHash?"#"+currentTag:currentTag);
        holder.tagTV.setText(tagText);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view can be attached before updateTags is called.
        return mTags == null ? 0 : mTags.size();
    }

    /**
     * Interface used so that clicks on a single tag in the list can be handled
     */
    public interface OnTagClickedListener {

        public void onTagClicked(String tagname);

    }

    /**
     * ViewHolder of each tag
     */
    class TagVH extends RecyclerView.ViewHolder {
        TextView tagTV;

        public TagVH(View itemView) {
            super(itemView);
            // The layout's root view must itself be a TextView, or this cast throws.
            this.tagTV = (TextView) itemView;
        }
    }

}
