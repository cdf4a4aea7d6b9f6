/*
 * Pins down when LoadingFooterHelper adds a LoadingFooter to a list and when it makes that footer
 * clickable. The list's inner NewsListAdapter shares its row list with the test, so the test can
 * add rows directly.
 */
package com.ixtania.pterocarpus;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.ixtania.pterocarpus.adapter.NewsListAdapter;
import com.ixtania.pterocarpus.bean.DataModel;
import com.ixtania.pterocarpus.recyclerview.LoadingFooter;
import com.ixtania.pterocarpus.store.LoadingFooterHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoadingFooterHelperTest {

    @Test
    public void footerShowsOnlyForAFullPageAndTakesTheClickOnlyOnError() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // Nine rows, one short of the page size of 10 passed below.
        List<DataModel.DataBean> rows = new ArrayList<>(Collections.nCopies(9, new DataModel.DataBean()));
        HeaderAndFooterRecyclerViewAdapter adapter = new HeaderAndFooterRecyclerViewAdapter(new NewsListAdapter(activity, rows, list));
        list.setAdapter(adapter);
        View.OnClickListener retry = v -> { };

        // With 9 rows, fewer than 10, the helper adds nothing, so there is no footer and
        // getFooterState falls back to Normal.
        LoadingFooterHelper.showFooter(activity, list, 10, LoadingFooter.State.Loading, retry);
        assertEquals(0, adapter.getFooterViewsCount());
        assertEquals(LoadingFooter.State.Normal, LoadingFooterHelper.getFooterState(list));

        // The adapter holds this same list, so this row makes ten, a full page, without any call
        // to setData.
        rows.add(new DataModel.DataBean());
        LoadingFooterHelper.showFooter(activity, list, 10, LoadingFooter.State.Loading, retry);
        assertEquals(LoadingFooter.State.Loading, LoadingFooterHelper.getFooterState(list));
        // A Loading footer ignores taps even though a retry listener was passed.
        assertFalse(adapter.getFooterView().hasOnClickListeners());

        // Changing the state reuses the same footer, so the count stays 1, and only this error
        // state receives the retry listener.
        LoadingFooterHelper.showFooter(activity, list, 10, LoadingFooter.State.NetWorkError, retry);
        assertEquals(1, adapter.getFooterViewsCount());
        assertTrue(adapter.getFooterView().hasOnClickListeners());
    }
}
