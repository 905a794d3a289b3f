/*
 * Calls its listener to show a footer and load the next page once scrolling reaches the bottom.
 * allowAddPage turns this on. startAddingPage keeps it to one request at a time until the caller
 * clears it. resetPaging resets both flags and the page count.
 */
package com.mitaro.fm.radio.ukraine.ypylibs.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** A RecyclerView that asks for the next page when it is scrolled to its end. */
public class YPYRecyclerView extends RecyclerView {
    public interface OnDBListViewListener {
        void showLoadingFooter();

        void onLoadNextPage();

        void hideLoadingFooter();
    }

    private OnDBListViewListener listener;
    private boolean allowAddPage;
    private boolean startAddingPage;
    private int currentPage;

    public YPYRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDBListViewListener(OnDBListViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // canScrollVertically(1) is false at the bottom, so a scroll that ends there triggers the
        // request.
        if (listener != null && allowAddPage && !startAddingPage && !canScrollVertically(1)) {
            // Set before the listener runs, so further scroll events during the load don't request
            // the page again.
            startAddingPage = true;
            listener.showLoadingFooter();
            listener.onLoadNextPage();
        }
    }

    public void setAllowAddPage(boolean allowAddPage) {
        this.allowAddPage = allowAddPage;
    }

    public void setStartAddingPage(boolean startAddingPage) {
        this.startAddingPage = startAddingPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void resetPaging(boolean allowAddPage) {
        this.allowAddPage = allowAddPage;
        startAddingPage = false;
        currentPage = 0;
    }
}
