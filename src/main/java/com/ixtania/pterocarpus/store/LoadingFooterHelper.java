package com.ixtania.pterocarpus.store;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixtania.pterocarpus.recyclerview.LoadingFooter;

/**
 * Each method acts only when the adapter is a com.cundong.recyclerview.a. For any other adapter,
 * nothing changes.
 */
public class LoadingFooterHelper {

    public static LoadingFooter.State getFooterState(RecyclerView recyclerView) {
        com.cundong.recyclerview.a mHeaderAndFooterRecyclerViewAdapter = null;
        LoadingFooter.State state = LoadingFooter.State.Normal;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null && adapter instanceof com.cundong.recyclerview.a) {
            mHeaderAndFooterRecyclerViewAdapter = (com.cundong.recyclerview.a) adapter;
        }

        // Normal when there is no such adapter or g() is not positive.
        if (mHeaderAndFooterRecyclerViewAdapter == null || mHeaderAndFooterRecyclerViewAdapter.g() <= 0) {
            return state;
        }

        // The cast requires c() to hold a LoadingFooter. Any other view type throws
        // ClassCastException.
        LoadingFooter footerView = (LoadingFooter) mHeaderAndFooterRecyclerViewAdapter.c();
        return footerView.getState();
    }

    public static void showFooter(Activity activity, RecyclerView recyclerView, int minShowFooterCount, LoadingFooter.State status, View.OnClickListener mFooterClick) {
        // Bail out once the activity is finishing, since a new LoadingFooter is built from it.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        com.cundong.recyclerview.a mHeaderAndFooterRecyclerViewAdapter = null;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null && adapter instanceof com.cundong.recyclerview.a) {
            mHeaderAndFooterRecyclerViewAdapter = (com.cundong.recyclerview.a) adapter;
        }

        if (mHeaderAndFooterRecyclerViewAdapter == null) {
            return;
        }

        // Example: with minShowFooterCount 10 and b().a() returning 6, nothing is shown or
        // changed.
        if (mHeaderAndFooterRecyclerViewAdapter.b().a() < minShowFooterCount) {
            return;
        }

        if (mHeaderAndFooterRecyclerViewAdapter.g() > 0) {
            LoadingFooter footerView = (LoadingFooter) mHeaderAndFooterRecyclerViewAdapter.c();
            footerView.setState(status);
            // The listener is set only for NetWorkError. For other states, an existing footer
            // keeps whatever listener it had.
            if (status == LoadingFooter.State.NetWorkError) {
                footerView.setOnClickListener(mFooterClick);
            }
            // Called with a() - 1 after the state change.
            recyclerView.a(mHeaderAndFooterRecyclerViewAdapter.a() - 1);

        } else {
            // Reached when g() is 0 or less. A new footer is created and passed to a().
            LoadingFooter footerView = new LoadingFooter(activity);
            footerView.setState(status);
            if (status == LoadingFooter.State.NetWorkError) {
                footerView.setOnClickListener(mFooterClick);
            }
            mHeaderAndFooterRecyclerViewAdapter.a(footerView);
            recyclerView.a(mHeaderAndFooterRecyclerViewAdapter.a() - 1);
        }
    }

    public static void setFooterState(RecyclerView recyclerView, LoadingFooter.State status) {

        com.cundong.recyclerview.a mHeaderAndFooterRecyclerViewAdapter = null;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null && adapter instanceof com.cundong.recyclerview.a) {
            mHeaderAndFooterRecyclerViewAdapter = (com.cundong.recyclerview.a) adapter;
        }

        // Never creates a footer. It only updates one that g() and c() already expose.
        if (mHeaderAndFooterRecyclerViewAdapter == null || mHeaderAndFooterRecyclerViewAdapter.g() <= 0) {
            return;
        }

        LoadingFooter footerView = (LoadingFooter) mHeaderAndFooterRecyclerViewAdapter.c();
        footerView.setState(status);
    }

}
