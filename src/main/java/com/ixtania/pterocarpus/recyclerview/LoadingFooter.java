/*
 * A centered horizontal bar holding a spinner and one line of text; setState chooses their
 * visibility and wording from four states. In Normal both are hidden, so the footer shows nothing.
 * getState returns the last state set.
 */
package com.ixtania.pterocarpus.recyclerview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The list's footer: nothing while Normal, a progress bar and a text while Loading, a text at the
 * end of the list and after a failed page.
 */
public class LoadingFooter extends LinearLayout {

    public enum State {
        Normal, TheEnd, Loading, NetWorkError
    }

    private State state = State.Normal;
    private final ProgressBar progressBar;
    private final TextView textView;

    public LoadingFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar = new ProgressBar(context);
        textView = new TextView(context);
        // Padding values are in pixels.
        textView.setPadding(16, 32, 16, 32);
        addView(progressBar);
        addView(textView);
        // Applies Normal's visibility at once, so both views start hidden.
        setState(State.Normal);
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        progressBar.setVisibility(state == State.Loading ? View.VISIBLE : View.GONE);
        // Normal hides the text but keeps whatever was written before; every other state shows it.
        textView.setVisibility(state == State.Normal ? View.GONE : View.VISIBLE);
        if (state == State.Loading) {
            textView.setText("加载中...");
        } else if (state == State.TheEnd) {
            textView.setText("已经到底了");
        } else if (state == State.NetWorkError) {
            textView.setText("网络不给力，点击重试");
        }
    }
}
