/*
 * Stand-in for com.cundong.recyclerview's adapter, which no registry serves: written from the
 * app's calls. It shows the inner adapter's rows, then its footer views.
 */
package com.cundong.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** Footer i has view type FOOTER_TYPE + i, far from the inner adapter's types. */
    private static final int FOOTER_TYPE = Integer.MIN_VALUE;

    private final RecyclerView.Adapter inner;
    private final List<View> footers = new ArrayList<View>();

    public HeaderAndFooterRecyclerViewAdapter(RecyclerView.Adapter inner) {
        this.inner = inner;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return inner;
    }

    public void addFooterView(View footer) {
        footers.add(footer);
        notifyDataSetChanged();
    }

    public int getFooterViewsCount() {
        return footers.size();
    }

    /** The footer shown, or null when there is none. */
    public View getFooterView() {
        return footers.isEmpty() ? null : footers.get(0);
    }

    @Override
    public int getItemCount() {
        return inner.getItemCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        int innerCount = inner.getItemCount();
        return position < innerCount ? inner.getItemViewType(position) : FOOTER_TYPE + position - innerCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= FOOTER_TYPE && viewType < FOOTER_TYPE + footers.size()) {
            return new RecyclerView.ViewHolder(footers.get(viewType - FOOTER_TYPE)) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < inner.getItemCount()) {
            inner.onBindViewHolder(holder, position);
        }
    }
}
