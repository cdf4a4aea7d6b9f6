/*
 * Stand-in for com.cundong.recyclerview's scroll listener, which no registry serves: written from
 * the app's calls. onLoadNextPage is called when a scroll brings the list's last row into view.
 */
package com.cundong.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The last row laid out is the adapter's last one (a footer may be empty, so of no height).
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int laidOut = layoutManager.getChildCount();
        if (dy > 0 && laidOut > 0
                && layoutManager.getPosition(layoutManager.getChildAt(laidOut - 1)) == layoutManager.getItemCount() - 1) {
            onLoadNextPage(recyclerView);
        }
    }

    public void onLoadNextPage(View view) {
    }
}
