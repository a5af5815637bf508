package com.zenvolia.ui.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore from every scroll callback (RecyclerView also sends one after a layout that
 * changes the visible items) while the last visible item is near the end of the list, so an
 * emptied list asks again. Callers skip the page they are already loading.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    /**
     * With 24 items, loading starts once the last visible position reaches 19, because 19 + 5 >=
     * 24.
     */
    private static final int VISIBLE_THRESHOLD = 5;

    private final LinearLayoutManager mLayoutManager;
    /**
     * Starts at 1 because the caller loads the first page itself, so the first call here asks for
     * page 2.
     */
    private int mCurrentPage = 1;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (mLayoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= mLayoutManager.getItemCount()) {
            // The counter rises on every callback that passes the check. Repeated callbacks near
            // the end therefore give 2, 3, 4 … without waiting for a page to arrive.
            onLoadMore(++mCurrentPage);
        }
    }

    public abstract void onLoadMore(int currentPage);
}
