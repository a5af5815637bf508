/*
 * Feeds the FunBox home screen with collections from the database plus an "add collection" entry
 * at the end, and sends taps on each tile to a single listener. A tap on the add entry becomes
 * onAddCollection and any other tap becomes onCollectionClicked. Long presses reach the listener
 * only for collections other than Recents, Favorites and the add entry.
 */
package com.zenvolia.ui.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;
import butterknife.OnLongClick;

import com.zenvolia.R;
import com.zenvolia.model.Collection;
import com.zenvolia.persistance.DatabaseHelper;

import java.util.ArrayList;

/**
 * Home Screen Adapter for the FunBox
 */
public class FunboxHomeAdapter extends HomeAdapter {

	OnFunboxCollectionClickedListener mListener;

	public FunboxHomeAdapter(boolean hasAddItem) {
		super(hasAddItem);
	}

	public FunboxHomeAdapter(Fragment fragment, boolean hasAddItem) {
		super(fragment, hasAddItem);
	}

	public FunboxHomeAdapter(Activity activity, boolean hasAddItem) {
		super(activity, hasAddItem);
	}

	@Override protected void loadData() {
		mCollections = DatabaseHelper.getInstance().getCollections(mHasAddItem);
		// The list is copied into a new ArrayList so the extra entry is appended to a list this
		// adapter owns, not to the one the database helper returned.
		mCollections = new ArrayList<Collection>(mCollections);
		// The add entry always comes last, and the click handlers recognise it by its name.
		mCollections.add(new Collection(Collection.ADD_COLLECTION));
		notifyDataSetChanged();
	}

	@Override public CollectionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gif_funbox, parent, false);
		FunboxCollectionHolder holder = new FunboxCollectionHolder(view);
		// Every tile shows its category name in capitals and starts with the loading indicator
		// hidden.
		holder.categoryTV.setAllCaps(true);
		holder.loadingPB.setVisibility(View.GONE);

		return holder;
	}


	class FunboxCollectionHolder extends CollectionHolder {

		public FunboxCollectionHolder(View itemView) {
			super(itemView);
		}

		@OnClick(R.id.ig_container) @Override void onCollectionClicked() {
			Collection collection = mCollections.get(getAdapterPosition());
			if (mListener != null) {
				if ((collection.getName())
						.equals(Collection.ADD_COLLECTION)) {
					mListener.onAddCollection();
				}
				else {
					mListener.onCollectionClicked(collection);
				}
			}
		}

		@OnLongClick(R.id.ig_container) @Override boolean onCollectionLongClicked() {
			Collection collection = mCollections.get(getAdapterPosition());
			switch (collection.getName()) {
				case Collection.RECENTS:
				case Collection.FAVORITES:
				case Collection.ADD_COLLECTION:
					break;
				default:
					if (mListener != null) {
						mListener.onCollectionLongClicked(collection);
					}
					break;
			}
			// Returning true marks the long press as handled for every tile, including the ones
			// ignored above.
			return true;
		}
	}


	public void setOnFunboxCollectionClickedListener(OnFunboxCollectionClickedListener listener) {
		this.mListener = listener;
	}

	public interface OnFunboxCollectionClickedListener {
		public void onCollectionClicked(Collection collection);

		public void onCollectionLongClicked(Collection collection);

		public void onAddCollection();
	}
}
