/*
 * Shows a fixed strip of three tabs and keeps the selected one in mCurrentPos. A user tap,
 * selectTab and selectTabToHighlight each move the selection and then rebind the old and new rows.
 * After the rebind the old row shows its idle drawable and the new one plays its animated asset.
 * Only the tap and selectTab report the change to the TabsListener, while selectTabToHighlight
 * changes only the look.
 */
package com.zenvolia.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.zenvolia.R;
import com.zenvolia.util.ImageLoader;

public class TabsAdapter extends RecyclerView.Adapter<TabsAdapter.TabVH> {

    /**
     * These constants double as adapter positions and match both the switch in onBindViewHolder
     * and the item count of three.
     */
    public static final int TAB_HASHTAG = 0;
    public static final int TAB_HOME = 1;
    public static final int TAB_TRENDING = 2;

    private static final String HASHTAG_GIF_PATH = "gifs/hashtag_blue.gif";
    private static final String HOME_GIF_PATH = "gifs/home_blue.gif";
    private static final String TRENDING_GIF_PATH = "gifs/trending_blue.gif";

    private Context mContext;
    private TabsListener mListener;
    /**
     * Starts on the hashtag tab at position 0.
     */
    private int mCurrentPos = 0;

    public interface TabsListener {
        /**
         * automatedTapping is false for user taps; selectTab passes through whatever flag its
         * caller gave.
         */
        void onTabSelected(int type, boolean automatedTapping);
    }

    class TabVH extends RecyclerView.ViewHolder {
        @InjectView(R.id.it_ib_category)
        ImageButton categoryIB;

        public TabVH(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }

        @OnClick(R.id.it_ib_category)
        void onTabClicked() {
            // The old position is saved before it is overwritten so that both rows can be rebound;
            // tapping the selected tab again notifies the same row twice.
            int oldPos = mCurrentPos;
            mCurrentPos = getAdapterPosition();
            mListener.onTabSelected(mCurrentPos, false);
            notifyItemChanged(oldPos);
            notifyItemChanged(mCurrentPos);
        }
    }

    public TabsAdapter(TabsListener listener) {
        mListener = listener;
    }

    public int getCurrentPos() {
        return mCurrentPos;
    }

    @Override
    public TabVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tab, parent, false);
        return new TabVH(rowView);
    }

    @Override
    public void onBindViewHolder(TabVH holder, int position) {
        holder.categoryIB.setVisibility(View.VISIBLE);
        switch (position) {
            case TAB_HASHTAG:
                // The selected tab loads its gif from assets, and each other tab gets a static
                // idle drawable.
                if (mCurrentPos != TAB_HASHTAG)
                    holder.categoryIB.setImageResource(R.drawable.hashtag_idle);
                else
                    ImageLoader.loadImageFromAssets(holder.categoryIB, HASHTAG_GIF_PATH);
                break;

            case TAB_HOME:
                if (mCurrentPos != TAB_HOME)
                    holder.categoryIB.setImageResource(R.drawable.home_idle);
                else
                    ImageLoader.loadImageFromAssets(holder.categoryIB, HOME_GIF_PATH);
                break;

            case TAB_TRENDING:
                if (mCurrentPos != TAB_TRENDING)
                    holder.categoryIB.setImageResource(R.drawable.trending_idle);
                else
                    ImageLoader.loadImageFromAssets(holder.categoryIB, TRENDING_GIF_PATH);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A fixed count of three, one row per tab constant.
        return 3;
    }

    public void selectTab(int position, boolean automatedTapping) {
        int oldPos = mCurrentPos;
        mCurrentPos = position;
        // The listener is called before the rows are rebound.
        mListener.onTabSelected(mCurrentPos, automatedTapping);
        notifyItemChanged(oldPos);
        notifyItemChanged(mCurrentPos);
    }

    public void selectTabToHighlight(int position) {
        // Rebinds the rows just as selectTab does but never calls the listener, so no
        // onTabSelected follows.
        int oldPos = mCurrentPos;
        mCurrentPos = position;
        notifyItemChanged(oldPos);
        notifyItemChanged(mCurrentPos);
    }
}
