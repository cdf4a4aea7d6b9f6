package com.ixtania.pterocarpus.store;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixtania.pterocarpus.recyclerview.LoadingFooter;

/**
 * Each method acts only when the adapter is a
 * com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter. For any other adapter, nothing
 * changes.
 */
public class LoadingFooterHelper {

    public static LoadingFooter.State getFooterState(RecyclerView recyclerView) {
        com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
        LoadingFooter.State state = LoadingFooter.State.Normal;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null && adapter instanceof com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter) {
            mHeaderAndFooterRecyclerViewAdapter = (com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter) adapter;
        }

        // Normal when there is no such adapter or getFooterViewsCount() is not positive.
        if (mHeaderAndFooterRecyclerViewAdapter == null || mHeaderAndFooterRecyclerViewAdapter.getFooterViewsCount() <= 0) {
            return state;
        }

        // The cast requires getFooterView() to hold a LoadingFooter. Any other view type throws
        // ClassCastException.
        LoadingFooter footerView = (LoadingFooter) mHeaderAndFooterRecyclerViewAdapter.getFooterView();
        return footerView.getState();
    }

    public static void showFooter(Activity activity, RecyclerView recyclerView, int minShowFooterCount, LoadingFooter.State status, View.OnClickListener mFooterClick) {
        // Bail out once the activity is finishing, since a new LoadingFooter is built from it.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null && adapter instanceof com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter) {
            mHeaderAndFooterRecyclerViewAdapter = (com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter) adapter;
        }

        if (mHeaderAndFooterRecyclerViewAdapter == null) {
            return;
        }

        // Example: with minShowFooterCount 10 and getInnerAdapter().getItemCount() returning 6,
        // nothing is shown or changed.
        if (mHeaderAndFooterRecyclerViewAdapter.getInnerAdapter().getItemCount() < minShowFooterCount) {
            return;
        }

        if (mHeaderAndFooterRecyclerViewAdapter.getFooterViewsCount() > 0) {
            LoadingFooter footerView = (LoadingFooter) mHeaderAndFooterRecyclerViewAdapter.getFooterView();
            footerView.setState(status);
            // The listener is set only for NetWorkError. For other states, an existing footer
            // keeps whatever listener it had.
            if (status == LoadingFooter.State.NetWorkError) {
                footerView.setOnClickListener(mFooterClick);
            }
            // Called with getItemCount() - 1 after the state change.
            recyclerView.scrollToPosition(mHeaderAndFooterRecyclerViewAdapter.getItemCount() - 1);

        } else {
            // Reached when getFooterViewsCount() is 0 or less. A new footer is created and passed to
            // addFooterView().
            LoadingFooter footerView = new LoadingFooter(activity);
            footerView.setState(status);
            if (status == LoadingFooter.State.NetWorkError) {
                footerView.setOnClickListener(mFooterClick);
            }
            mHeaderAndFooterRecyclerViewAdapter.addFooterView(footerView);
            recyclerView.scrollToPosition(mHeaderAndFooterRecyclerViewAdapter.getItemCount() - 1);
        }
    }

    public static void setFooterState(RecyclerView recyclerView, LoadingFooter.State status) {

        com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null && adapter instanceof com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter) {
            mHeaderAndFooterRecyclerViewAdapter = (com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter) adapter;
        }

        // Never creates a footer. It only updates one that getFooterViewsCount() and
        // getFooterView() already expose.
        if (mHeaderAndFooterRecyclerViewAdapter == null || mHeaderAndFooterRecyclerViewAdapter.getFooterViewsCount() <= 0) {
            return;
        }

        LoadingFooter footerView = (LoadingFooter) mHeaderAndFooterRecyclerViewAdapter.getFooterView();
        footerView.setState(status);
    }

}
