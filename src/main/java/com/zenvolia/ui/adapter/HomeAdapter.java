/*
 * Shows the user's collections as image tiles, each with its name and the first gif's small
 * preview. An optional "add collection" tile can be appended at the end. Data comes from the
 * database helper in loadData, which runs on construction, on reloadData and on every Realm change
 * while the adapter is attached to a RecyclerView; each run replaces the whole list and refreshes
 * every row. Taps on the add tile open the create screen when an activity is known. Other taps go
 * to the listener, and long-presses do too except on the recents, favorites and add tiles.
 */
package com.zenvolia.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.zenvolia.R;
import com.zenvolia.model.Collection;
import com.zenvolia.model.Result;
import com.zenvolia.model.helper.GifHelper;
import com.zenvolia.persistance.DatabaseHelper;
import com.zenvolia.ui.activity.CreateCollectionActivity;
import com.zenvolia.util.ImageLoader;

import io.realm.RealmChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * This adapter is used to display the user's list of collections.
 */
public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.CollectionHolder> implements RealmChangeListener {

    /**
     * Rebuilt wholesale by loadData; when mHasAddItem is set, its last entry is the add tile.
     */
    protected List<Collection> mCollections;

    private Activity mActivity;
    /**
     * When set, image loading is tied to this fragment instead of to mActivity.
     */
    private Fragment mFragment;
    protected boolean mHasAddItem;

    private OnCollectionClickedListener mOnCollectionClickedListener;

    /**
     * With this constructor both mActivity and mFragment stay null, so tapping the add tile goes
     * to the listener instead of opening the create screen.
     */
    public HomeAdapter(boolean hasAddItem) {
        mHasAddItem = hasAddItem;
        loadData();
    }

    public HomeAdapter(Fragment fragment, boolean hasAddItem) {
        mHasAddItem = hasAddItem;
        this.mFragment = fragment;
        // The activity is read once, here, so the fragment must already be attached when the
        // adapter is built.
        mActivity = mFragment.getActivity();
        loadData();
    }

    public HomeAdapter(Activity activity, boolean hasAddItem) {
        mHasAddItem = hasAddItem;
        this.mActivity = activity;
        loadData();
    }

    public void setOnCollectionClickedListener(OnCollectionClickedListener onCollectionClickedListener) {
        this.mOnCollectionClickedListener = onCollectionClickedListener;
    }

    public void reloadData() {
        loadData();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The Realm listener is registered only while a RecyclerView holds the adapter and is
        // removed on detach, so changes made while detached are not picked up until reloadData or
        // the next change.
        DatabaseHelper.getRealm().addChangeListener(this);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        DatabaseHelper.getRealm().removeChangeListener(this);
    }

    protected void loadData() {
        // The flag is also passed to the helper, which may shape the returned list by it.
        mCollections = DatabaseHelper.getInstance().getCollections(mHasAddItem);
        if (mHasAddItem) {
            // The add tile goes into a fresh ArrayList, so the list the helper returned is left
            // unchanged. For example, three stored collections give four rows, with the add tile
            // at position 3.
            mCollections = new ArrayList<Collection>(mCollections);
            mCollections.add(new Collection(Collection.ADD_COLLECTION));
        }
        notifyDataSetChanged();
    }

    @Override
    public CollectionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gif, parent, false);
        CollectionHolder holder = new CollectionHolder(inflatedView);
        // Caps and the hidden progress bar never vary per row, so they are set once per holder and
        // not on every bind.
        holder.categoryTV.setAllCaps(true);
        holder.loadingPB.setVisibility(View.GONE);
        return holder;
    }

    @Override
    public void onBindViewHolder(CollectionHolder holder, int position) {
        Collection collection = mCollections.get(position);
        // The add tile is recognised by its name, so a stored collection with that name would be
        // drawn as the add tile.
        if (collection.getName().equals(Collection.ADD_COLLECTION)) {
            holder.categoryTV.setText("");
            holder.gifIV.setImageResource(R.drawable.create_collection_tile);
            // Both branches set scale type and overlay visibility because holders are recycled
            // between add and normal tiles.
            holder.gifIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
            holder.gifOverlay.setVisibility(View.GONE);
        } else {
            holder.categoryTV.setText(collection.getName());
            holder.gifOverlay.setVisibility(View.VISIBLE);
            holder.gifIV.setScaleType(ImageView.ScaleType.FIT_XY);
            if (collection.getGifs().size() > 0) {
                Result gif = collection.getGifs().first();
                // The fragment is preferred for image loading when one was given, and the activity
                // is used otherwise.
                if (mFragment == null) {
                    ImageLoader.loadImage(mActivity, holder.gifIV, GifHelper.getTinyGifUrl(gif), false, false, null);
                } else {
                    ImageLoader.loadImage(mFragment, holder.gifIV, GifHelper.getTinyGifUrl(gif), false, false, null);
                }
            } else {
                // An empty collection clears the image so a recycled holder does not keep showing
                // another collection's preview.
                holder.gifIV.setImageDrawable(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mCollections != null ? mCollections.size() : 0;
    }

    @Override
    public void onChange() {
        // Any Realm change reloads the full list; there are no per-item notifications.
        loadData();
    }

    public interface OnCollectionClickedListener {

        public void onCollectionClicked(Collection collection);

        public void onCollectionLongClicked(Collection collection);

    }

    class CollectionHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.ig_tv_name)
        TextView categoryTV;

        @InjectView(R.id.ig_pb_loading)
        ProgressBar loadingPB;

        @InjectView(R.id.ig_giv_gifview)
        ImageView gifIV;

        @InjectView(R.id.ig_giv_overlay)
        ImageView gifOverlay;

        public CollectionHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }

        @OnClick(R.id.ig_container)
        void onCollectionClicked() {
            // The holder has no position while a data change is still pending or once it has been
            // removed, so the tap is dropped.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            Collection collection = mCollections.get(getAdapterPosition());
            // The add tile opens the create screen only when an activity is known; otherwise it
            // falls through to the listener like any other collection.
            if (mActivity != null && collection.getName().equals(Collection.ADD_COLLECTION)) {
                Intent createCollection = new Intent(mActivity, CreateCollectionActivity.class);
                mActivity.startActivity(createCollection);
            } else if (mOnCollectionClickedListener != null) {
                mOnCollectionClickedListener.onCollectionClicked(collection);
            }
        }

        @OnLongClick(R.id.ig_container)
        boolean onCollectionLongClicked() {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return false;
            }
            Collection collection = mCollections.get(getAdapterPosition());
            // The built-in collections and the add tile cannot be long-pressed into the listener.
            switch (collection.getName()) {
                case Collection.RECENTS:
                case Collection.FAVORITES:
                case Collection.ADD_COLLECTION:
                    //ignore the long clicks on these tags
                    break;
                default:
                    if(mOnCollectionClickedListener != null) {
                        mOnCollectionClickedListener.onCollectionLongClicked(collection);
                    }
                    break;
            }
            // Returns true even for ignored tiles, so the long-press is always consumed.
            return true;
        }
    }
}
