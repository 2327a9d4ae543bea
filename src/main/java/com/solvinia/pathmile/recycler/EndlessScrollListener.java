/*
 * A scroll listener that counts pages starting at 1 and asks subclasses for the next page when
 * scrolling reaches the end of the list. This happens only while they report neither loading nor
 * last page. Subclasses should report loading until the page arrives, or each further scroll event
 * at the end increments the page again.
 */
package com.solvinia.pathmile.recycler;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager layoutManager;
    private int currentPage;
    public abstract boolean isLoading();

    public abstract boolean isLastPage();
    public abstract void loadMoreItems(int nextPageNo);

    public final void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    // Requests the next page once the visible items reach the end of the list
    @Override
    public void onScrolled(
            RecyclerView view, int dx, int dy) {
        int lastVisibleItem = this.layoutManager.findFirstVisibleItemPosition();
        int visibleItemCount = view.getChildCount();
        int totalItemCount = this.layoutManager.getItemCount();
        // With first visible position 15, 5 visible children and 20 items, 15 + 5 >= 20 holds, so
        // page 1 becomes 2 and loadMoreItems(2) runs. A position of -1, as when nothing is shown,
        // never triggers a load.
        if (!this.isLoading() && !this.isLastPage() && visibleItemCount + lastVisibleItem >= totalItemCount && lastVisibleItem >= 0) {
            ++this.currentPage;
            this.loadMoreItems(this.currentPage);
        }

    }

    public EndlessScrollListener(
            LinearLayoutManager mLinearLayoutManager) {
        super();
        this.layoutManager = mLinearLayoutManager;
        this.currentPage = 1;
    }
}
