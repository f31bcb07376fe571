package com.calvenex.ifdb.components;

import android.widget.AbsListView;

/**
 * Asks for the next page when the list is scrolled to within threshold rows of its end. Page 1 is
 * loaded by the owner, so the first request is for page 2. A request counts as done only when the
 * list grows; a failed one stays pending until the owner clears loading.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {
    /**
     * Starts true, so the first items to arrive count as page 1.
     */
    public boolean loading = true;

    private final int threshold;
    // Pages shown so far, and the item count when the last one arrived.
    private int pagesLoaded = 0;
    private int previousTotalItemCount = 0;

    public EndlessScrollListener(int threshold) {
        this.threshold = threshold;
    }

    /**
     * Starts counting again from page 1, which the owner is (re)loading.
     */
    public void reset() {
        // Needed whenever the list is replaced by a shorter one; otherwise the count never passes
        // the old total and no further page is asked for.
        pagesLoaded = 0;
        previousTotalItemCount = 0;
        loading = true;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With threshold 5 and a first page of 20: total 20 > 0 counts page 1 and stores 20.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
            pagesLoaded++;
        }

        // Continuing the example: first visible 10, 6 visible, 10 + 6 + 5 = 21 >= 20, so page 2 is
        // asked for with 20 items.
        if (!loading && firstVisibleItem + visibleItemCount + threshold >= totalItemCount) {
            loading = true;
            onLoadMore(pagesLoaded + 1, totalItemCount, view);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * The owner must append the page; clearing loading without growth makes the next scroll ask
     * for the same page again.
     */
    public abstract void onLoadMore(int page, int totalItemCount, AbsListView view);
}
