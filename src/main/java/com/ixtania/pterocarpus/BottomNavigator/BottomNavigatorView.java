/*
 * Turns the layout's child views into tabs. After inflation each child gets a click handler that
 * reports its index to one listener, and setSelectedItem marks exactly the child at a given index
 * as selected. A click never changes the selection by itself, so whoever owns the listener calls
 * setSelectedItem to move the mark.
 */
package com.ixtania.pterocarpus.BottomNavigator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The bottom bar. Its tabs are its children in the layout; the selected one is marked selected,
 * which its look (a state list) shows.
 */
public class BottomNavigatorView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    private OnItemClickListener onItemClickListener;

    public BottomNavigatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only children present when inflation finishes get handlers; views added later never
        // report clicks.
        for (int i = 0; i < getChildCount(); i++) {
            // The anonymous handler can capture only a final value, so each handler keeps its own
            // copy of the index instead of the loop variable.
            final int position = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener set, a tap is simply ignored.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position, view);
                    }
                }
            });
        }
    }

    public void setOnBottomNavigatorViewItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setSelectedItem(int position) {
        // An index outside 0 to getChildCount() - 1 matches no child, which leaves every tab
        // unselected.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }
}
