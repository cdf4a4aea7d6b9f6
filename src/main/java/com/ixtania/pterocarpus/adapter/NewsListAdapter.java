/*
 * Binds a list of DataModel.DataBean news items to RecyclerView rows inflated from item_news,
 * filling three text views per row through a ViewHolder that finds them once. A tap on a row goes
 * to one listener, together with the RecyclerView given at construction and the row's current
 * adapter position. setData swaps the whole list and redraws.
 */
package com.ixtania.pterocarpus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtania.pterocarpus.R;
import com.ixtania.pterocarpus.bean.DataModel;

import java.util.List;

/**
 * One row per news item: its title, description and date.
 */
public class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(ViewGroup parent, View view, int position);
    }

    private final Context context;
    /**
     * Kept as given, not copied, so later changes the caller makes to this list are what
     * getItemCount and binding read.
     */
    private List<DataModel.DataBean> items;
    /**
     * Used only as the parent argument handed to the click listener.
     */
    private final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;

    public NewsListAdapter(Context context, List<DataModel.DataBean> items, RecyclerView recyclerView) {
        this.context = context;
        this.items = items;
        this.recyclerView = recyclerView;
    }

    public void setData(List<DataModel.DataBean> items) {
        this.items = items;
        // Redraws every row, since no narrower changed range is known.
        notifyDataSetChanged();
    }

    public DataModel.DataBean getItem(int position) {
        return items.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the row take layout parameters from the parent,
        // while the RecyclerView adds the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_news, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        DataModel.DataBean item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.descript.setText(item.getDescript());
        holder.datetime.setText(item.getDatetime());
        // A new handler is set on every bind, replacing the one left from the row's previous item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // The position is read at tap time rather than captured at bind time, so it
                    // stays right if rows have moved since binding. It is RecyclerView.NO_POSITION
                    // (-1) when the row is no longer in the adapter.
                    onItemClickListener.onItemClick(recyclerView, view, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Finds the three text views once per inflated row, so binding never searches the view tree
     * again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView descript;
        final TextView datetime;

        ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.news_title);
            descript = (TextView) itemView.findViewById(R.id.news_descript);
            datetime = (TextView) itemView.findViewById(R.id.news_datetime);
        }
    }
}
