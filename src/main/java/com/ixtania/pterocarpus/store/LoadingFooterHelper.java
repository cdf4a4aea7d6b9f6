package com.ixtania.pterocarpus.store;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.ixtania.pterocarpus.recyclerview.LoadingFooter;

/**
 * Each method acts only when the adapter is a
 * com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter. For any other adapter, nothing
 * changes.
 */
public class LoadingFooterHelper {

    public static LoadingFooter.State getFooterState(RecyclerView recyclerView) {
        HeaderAndFooterRecyclerViewAdapter headerAndFooterAdapter = null;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null && adapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            headerAndFooterAdapter = (HeaderAndFooterRecyclerViewAdapter) adapter;
        }

        // Normal when there is no such adapter or getFooterViewsCount() is not positive.
        if (headerAndFooterAdapter == null || headerAndFooterAdapter.getFooterViewsCount() <= 0) {
            return LoadingFooter.State.Normal;
        }

        // The cast requires getFooterView() to hold a LoadingFooter. Any other view type throws
        // ClassCastException.
        LoadingFooter footerView = (LoadingFooter) headerAndFooterAdapter.getFooterView();
        return footerView.getState();
    }

    public static void showFooter(Activity activity, RecyclerView recyclerView, int minShowFooterCount, LoadingFooter.State status, View.OnClickListener footerClickListener) {
        // Bail out once the activity is finishing, since a new LoadingFooter is built from it.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        HeaderAndFooterRecyclerViewAdapter headerAndFooterAdapter = null;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null && adapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            headerAndFooterAdapter = (HeaderAndFooterRecyclerViewAdapter) adapter;
        }

        if (headerAndFooterAdapter == null) {
            return;
        }

        // Example: with minShowFooterCount 10 and getInnerAdapter().getItemCount() returning 6,
        // nothing is shown or changed.
        if (headerAndFooterAdapter.getInnerAdapter().getItemCount() < minShowFooterCount) {
            return;
        }

        if (headerAndFooterAdapter.getFooterViewsCount() > 0) {
            LoadingFooter footerView = (LoadingFooter) headerAndFooterAdapter.getFooterView();
            footerView.setState(status);
            // The listener is set only for NetWorkError. For other states, an existing footer
            // keeps whatever listener it had.
            if (status == LoadingFooter.State.NetWorkError) {
                footerView.setOnClickListener(footerClickListener);
            }
            // Called with getItemCount() - 1 after the state change.
            recyclerView.scrollToPosition(headerAndFooterAdapter.getItemCount() - 1);

        } else {
            // Reached when getFooterViewsCount() is 0 or less. A new footer is created and passed to
            // addFooterView().
            LoadingFooter footerView = new LoadingFooter(activity);
            footerView.setState(status);
            if (status == LoadingFooter.State.NetWorkError) {
                footerView.setOnClickListener(footerClickListener);
            }
            headerAndFooterAdapter.addFooterView(footerView);
            recyclerView.scrollToPosition(headerAndFooterAdapter.getItemCount() - 1);
        }
    }

    public static void setFooterState(RecyclerView recyclerView, LoadingFooter.State status) {

        HeaderAndFooterRecyclerViewAdapter headerAndFooterAdapter = null;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null && adapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            headerAndFooterAdapter = (HeaderAndFooterRecyclerViewAdapter) adapter;
        }

        // Never creates a footer. It only updates one that getFooterViewsCount() and
        // getFooterView() already expose.
        if (headerAndFooterAdapter == null || headerAndFooterAdapter.getFooterViewsCount() <= 0) {
            return;
        }

        LoadingFooter footerView = (LoadingFooter) headerAndFooterAdapter.getFooterView();
        footerView.setState(status);
    }

}
