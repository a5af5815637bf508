/*
 * Lists tags, each with a preview image, a title and a checkbox, and keeps which tag names are
 * checked in a map. The map lives apart from the list: updateTags replaces the list but leaves the
 * checks, so a name that stays checked is still checked after a reload. prependTag and
 * checkmarkExistingTag move a tag to the top already checked. User toggles go through the holder,
 * which stores the new state and reports it through ReportHelper.
 */
package com.zenvolia.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.zenvolia.R;
import com.zenvolia.model.Tag;
import com.zenvolia.model.helper.GifHelper;
import com.zenvolia.util.ImageLoader;
import com.zenvolia.util.ReportHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * This adapter lists tags with a checkbox each and keeps track of which ones are checked
 */
public class PersonalizeAdapter extends RecyclerView.Adapter<PersonalizeAdapter.TagVH> {

    private Activity mActivity;
    private ArrayList<Tag> mTags;
    /**
     * Keyed by exact tag name; a missing entry means unchecked.
     */
    private HashMap<String, Boolean> mCheckedItems = new HashMap<>();

    public PersonalizeAdapter(Activity activity) {
        mActivity = activity;
    }

    /**
     * The tag is marked before insertion so its first bind shows it as checked.
     */
    public void prependTag(Tag tag) {
        mCheckedItems.put(tag.getName(), true);
        mTags.add(0, tag);
        notifyItemInserted(0);
    }

    /**
     * Given tags [a, b, c], the name "B" matches b at index 1, which is removed and reinserted at
     * 0 as checked, giving [b, a, c].
     */
    public void checkmarkExistingTag(String tagName) {
        int pos = getTagPos(tagName);
        if (pos != -1) {
            Tag toMove = mTags.remove(pos);
            notifyDataSetChanged();
            prependTag(toMove);
        }
    }

    public void updateTags(List<Tag> tags) {
        // Copied so that prepend and remove work on a list this adapter owns.
        mTags = new ArrayList<>(tags);
        notifyDataSetChanged();
    }

    public List<String> getSelectedTags() {
        List<String> tags = new ArrayList<>(mTags.size());
        for (Tag tag : mTags) {
            // The null test guards the unboxing for names that were never toggled.
            if (mCheckedItems.get(tag.getName()) != null && mCheckedItems.get(tag.getName())) {
                tags.add(tag.getName());
            }
        }
        return tags;
    }

    public boolean hasTag(String tagName) {
        for (Tag tag : mTags) {
            if (tag.getName().equalsIgnoreCase(tagName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches names ignoring case and returns -1 when none match; hasTag uses the same
     * case-insensitive match.
     */
    public int getTagPos(String tagName) {
        int pos = 0;
        for (Tag tag : mTags) {
            if (tag.getName().equalsIgnoreCase(tagName)) {
                return pos;
            }
            pos += 1;
        }
        return -1;
    }

    @Override
    public TagVH onCreateViewHolder(ViewGroup parent, int viewType) {
        final View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gif_personalize, parent, false);
        return new TagVH(inflatedView);
    }

    @Override
    public void onBindViewHolder(TagVH holder, final int position) {
        final Tag tag = mTags.get(position);
        Boolean checked = mCheckedItems.get(tag.getName());
        // Set while binding so that onCheckedChanged neither stores nor reports it.
        holder.binding = true;
        // Tags never toggled show as unchecked.
        holder.checkedCB.setChecked(checked != null ? checked : false);
        holder.binding = false;
        holder.titleTV.setText(tag.getName());

        ImageLoader.loadImage(mActivity, holder.imageIV, GifHelper.getTinyGifUrl(tag), false, false, new ImageLoader.OnImageLoadedListener() {
            @Override
            public void onImageLoadingFinished() {
                //Do nothing.
            }

            @Override
            public void onImageLoadingFailed() {
                //Do nothing.
            }
        });
    }

    @Override
    public int getItemCount() {
        return mTags != null ? mTags.size() : 0;
    }

    public int getTagsCheckedCount() {
        // Counts every true entry in the map, including names not in the current list, so it can
        // exceed the size of getSelectedTags.
        return mCheckedItems != null ? Collections.frequency(mCheckedItems.values(), true) : 0;
    }

    class TagVH extends RecyclerView.ViewHolder {

        @InjectView(R.id.igp_iv_image)
        ImageView imageIV;

        @InjectView(R.id.igp_tv_title)
        TextView titleTV;

        @InjectView(R.id.igp_cb_checked)
        AppCompatCheckBox checkedCB;

        boolean binding;

        public TagVH(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }

        @OnClick(R.id.igp_container)
        void onContainerClicked() {
            // Toggling the checkbox fires its change listener, so a row tap stores and reports the
            // change the same way a direct checkbox tap does.
            checkedCB.setChecked(!checkedCB.isChecked());
        }

        @OnCheckedChanged(R.id.igp_cb_checked)
        void onCheckedChanged(boolean checked) {
            if (binding) {
                return;
            }
            // The tag is looked up by the holder's current adapter position, not the position it
            // was bound at.
            final Tag tag = mTags.get(getAdapterPosition());
            mCheckedItems.put(tag.getName(), checked);
            ArrayList<String> listKeys = new ArrayList<>();
            ArrayList<String> listValues = new ArrayList<>();
            // The report carries one key, "info", paired with the tag name.
            listKeys.add("info");
            listValues.add(tag.getName());
            ReportHelper.getInstance().personalizeTagChecked(checked, listKeys, listValues);
        }

    }

}
