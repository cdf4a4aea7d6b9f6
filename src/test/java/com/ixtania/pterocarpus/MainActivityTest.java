/*
 * Drives MainActivity end to end against the AppTestCase server. Tab 0 lists class 1 and tab 1
 * lists class 2, each inside a fragment found by its tag. Rows are counted on the inner adapter,
 * so header and footer never count. Every network result is awaited with idleUntil, since answers
 * come back on server threads and only then post work to the main looper.
 */
package com.ixtania.pterocarpus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.ixtania.pterocarpus.activity.ContentActivity;
import com.ixtania.pterocarpus.activity.MainActivity;
import com.ixtania.pterocarpus.recyclerview.LoadingFooter;
import com.ixtania.pterocarpus.store.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestCase {
    /**
     * Tags the tabs' fragments are added under: index 0 for the home tab, 1 for the second.
     */
    private static final String[] TAGS = {"HomeListFragmentextra_text", "AppListFragmentextra_text"};

    private MainActivity start() throws Exception {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static View tab(MainActivity activity, int tab) {
        return ((ViewGroup) activity.findViewById(R.id.bottomNavigatorView)).getChildAt(tab);
    }

    private static View tabView(MainActivity activity, int tab) {
        // Looked up by tag, so this also finds the instance restored after recreation.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(TAGS[tab]);
        return fragment.getView();
    }

    private static RecyclerView list(MainActivity activity, int tab) {
        return (RecyclerView) tabView(activity, tab).findViewById(R.id.rv_recyclerview_data);
    }

    private static int rows(RecyclerView list) {
        // Counts the wrapped NewsListAdapter's rows, leaving out header and footer views.
        return ((HeaderAndFooterRecyclerViewAdapter) list.getAdapter()).getInnerAdapter().getItemCount();
    }

    private static LoadingFooter footer(RecyclerView list) {
        return (LoadingFooter) ((HeaderAndFooterRecyclerViewAdapter) list.getAdapter()).getFooterView();
    }

    private static String firstTitle(RecyclerView list) {
        // Child 0 is the first row laid out, which is the first item while the list is unscrolled.
        return ((TextView) list.getChildAt(0).findViewById(R.id.news_title)).getText().toString();
    }

    @Test
    public void startShowsHomePageOneAndCachesIt() throws Exception {
        // A full page of 10 items for class 1.
        bodies.put(list(1, 1), items(1, 1, 10));
        MainActivity activity = start();
        final RecyclerView home = list(activity, 0);
        idleUntil(() -> rows(home) == 10);

        assertEquals("C1 item 1", firstTitle(home));
        // The first page is saved as the home cache, so the tenth title appears in it.
        assertTrue(PrefsHelper.getHome(activity, "").contains("C1 item 10"));
        assertTrue(activity.findViewById(R.id.action_more).isShown());
        assertTrue(tab(activity, 0).isSelected());
    }

    @Test
    public void newerVersionOffersItsLinkAndCurrentOneShowsNothing() throws Exception {
        start();
        // The request alone does not mean its answer was handled; waiting another 300 ms and
        // running the looper lets the callback finish before asserting that no dialog appeared.
        idleUntil(() -> requests.contains(VERSION));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        // A higher versionCode than the first run's makes the next start offer the update.
        bodies.put(VERSION, "{\"versionCode\": 2, \"versionName\": \"1.1\", \"url\": \"http://download.example/app.apk\"}");
        MainActivity activity = start();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("1.1"));
        // The confirm button starts a view intent on the download link.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://download.example/app.apk", download.getDataString());
    }

    @Test
    public void tabShowsItsClassAndStaysSelectedWhenRecreated() throws Exception {
        bodies.put(list(1, 1), items(1, 1, 3));
        bodies.put(list(2, 1), items(2, 1, 3));
        // The controller is kept so this same activity can be recreated below.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        tab(controller.get(), 1).performClick();
        final RecyclerView app = list(controller.get(), 1);
        idleUntil(() -> rows(app) == 3);
        assertEquals("C2 item 1", firstTitle(app));
        assertTrue(tab(controller.get(), 1).isSelected());
        assertFalse(tab(controller.get(), 0).isSelected());
        // Tab 0's fragment stays added but is hidden.
        assertFalse(tabView(controller.get(), 0).isShown());

        // Recreation goes through saving and restoring state, so both the selected tab and the
        // fragment being shown come back.
        controller.recreate();
        MainActivity recreated = controller.get();
        assertTrue(tab(recreated, 1).isSelected());
        assertTrue(tabView(recreated, 1).isShown());
        assertFalse(tabView(recreated, 0).isShown());
    }

    @Test
    public void failedFirstPageShowsTheCacheElseTheNoNetworkView() throws Exception {
        Context cached = RuntimeEnvironment.getApplication();
        // Home cache written before start. With no body for page 1 the server drops the
        // connection, so only the cache can fill the list.
        PrefsHelper.saveHome(cached, "[{\"id\": \"7\", \"title\": \"Cached\"}]");
        final RecyclerView home = list(start(), 0);
        idleUntil(() -> rows(home) == 1);
        assertEquals("Cached", firstTitle(home));

        // An error status fails page 1 too: the cache shows, or, with none, the no-network view.
        bodies.put(list(1, 1), ERROR);
        bodies.put(list(2, 1), ERROR);
        final MainActivity failed = start();
        // Home falls back to its one cached row, while tab 1 shows the no-network view instead.
        idleUntil(() -> rows(list(failed, 0)) == 1);
        tab(failed, 1).performClick();
        idleUntil(() -> tabView(failed, 1).findViewById(R.id.nowifiLayout).isShown());
        // Page 1 has no body again, so later starts fail by a dropped connection.
        bodies.remove(list(1, 1));

        // No cache, and a cached empty list, show the no-network view; its refresh loads again.
        for (String cache : new String[]{"", "[]"}) {
            // Both an empty string and an empty JSON array count as no cache.
            PrefsHelper.saveHome(cached, cache);
            final MainActivity activity = start();
            idleUntil(() -> tabView(activity, 0).findViewById(R.id.nowifiLayout).isShown());
            assertEquals(0, rows(list(activity, 0)));

            bodies.put(list(1, 1), items(1, 1, 2));
            tabView(activity, 0).findViewById(R.id.nowifi_refresh).performClick();
            idleUntil(() -> rows(list(activity, 0)) == 2);
            assertFalse(tabView(activity, 0).findViewById(R.id.nowifiLayout).isShown());
            // Removed so the next round's start fails again.
            bodies.remove(list(1, 1));
        }
    }

    @Test
    public void pullToRefreshReloadsPageOneAfterOneAndAHalfSeconds() throws Exception {
        bodies.put(list(1, 1), items(1, 1, 3));
        MainActivity activity = start();
        idleUntil(() -> rows(list(activity, 0)) == 3);
        PtrFrameLayout refresh = (PtrFrameLayout) tabView(activity, 0).findViewById(R.id.rl_recyclerview_refresh);

        // The pull itself is the library's; it ends in the fragment's handler.
        Field handler = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
        // mPtrHandler is private, so reflection reads the handler the fragment registered.
        handler.setAccessible(true);
        ((PtrHandler) handler.get(refresh)).onRefreshBegin(refresh);
        // At 1400 ms of looper time the delayed reload has not run yet. The real sleep gives any
        // request already sent time to reach the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        Thread.sleep(200);
        // Only the request made at start has arrived so far.
        assertEquals(1, requests.stream().filter(list(1, 1)::equals).count());
        // Another 100 ms reaches 1500 ms, so the reload runs and a second page 1 request arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        idleUntil(() -> requests.stream().filter(list(1, 1)::equals).count() == 2);
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPageUntilAnEmptyOne() throws Exception {
        bodies.put(list(1, 1), items(1, 1, 10));
        bodies.put(list(1, 2), items(1, 11, 10));
        // An empty page 3 marks the end of the list.
        bodies.put(list(1, 3), items(1, 21, 0));
        final RecyclerView home = list(start(), 0);
        idleUntil(() -> rows(home) == 10);

        // Scrolling far past the end reaches the last row and starts loading page 2.
        home.scrollBy(0, 100000);
        // The footer turns Loading at once, before the answer arrives.
        assertEquals(LoadingFooter.State.Loading, footer(home).getState());
        idleUntil(() -> rows(home) == 20);
        assertEquals(LoadingFooter.State.Normal, footer(home).getState());
        home.scrollBy(0, 100000);
        // The empty page sets TheEnd and adds no rows.
        idleUntil(() -> footer(home).getState() == LoadingFooter.State.TheEnd);
        assertEquals(20, rows(home));
    }

    @Test
    public void failedPageShowsTheErrorFooterWhoseTapRetriesThatPage() throws Exception {
        // Page 2 of class 2 has no body, so the dropped connection fails it.
        bodies.put(list(2, 1), items(2, 1, 10));
        MainActivity activity = start();
        tab(activity, 1).performClick();
        final RecyclerView app = list(activity, 1);
        idleUntil(() -> rows(app) == 10);

        app.scrollBy(0, 100000);
        idleUntil(() -> footer(app).getState() == LoadingFooter.State.NetWorkError);
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());

        // Page 2 now answers with 5 items, so the retry brings 10 + 5 = 15 rows.
        bodies.put(list(2, 2), items(2, 11, 5));
        footer(app).performClick();
        idleUntil(() -> rows(app) == 15);
        // The tap retried page 2 rather than moving on to page 3.
        assertEquals(list(2, 2), requests.get(requests.size() - 1));
    }

    @Test
    public void tappingARowOpensItsArticle() throws Exception {
        // Items are numbered from 5, so child 1 holds id 6.
        bodies.put(list(1, 1), items(1, 5, 3));
        MainActivity activity = start();
        final RecyclerView home = list(activity, 0);
        idleUntil(() -> rows(home) == 3);

        home.getChildAt(1).performClick();
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), article.getComponent().getClassName());
        // classid comes from the tab's class, which is 1 for home.
        assertEquals("1", article.getStringExtra("classid"));
        assertEquals("6", article.getStringExtra("id"));
    }

    @Test
    public void savedLinkReopensTheArticle() throws Exception {
        Bundle saved = new Bundle();
        saved.putString("nurl", "http://content.example/saved");
        // A saved nurl makes the new activity start ContentActivity with it right away.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("http://content.example/saved", article.getStringExtra("nurl"));
    }

    @Test
    public void shareBoardOffersFourPlatformsAndToastsTheResult() throws Exception {
        MainActivity activity = start();
        activity.findViewById(R.id.action_more).performClick();
        ListView board = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Four share targets are offered; the test picks the one at index 2.
        assertEquals(4, board.getAdapter().getCount());
        assertEquals("WEIXIN", board.getAdapter().getItem(2).toString());

        // Clicking that item sends a chooser wrapping an ACTION_SEND whose text holds the share
        // link.
        board.performItemClick(board.getAdapter().getView(2, null, board), 2, 2);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://share.example/app"));
        assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void secondBackPressWithinTwoSecondsExits() throws Exception {
        MainActivity activity = start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed: it shows a toast and does not finish.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // 1500 ms is inside the two-second window, so the next press finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsMenuItemIsConsumed() throws Exception {
        MainActivity activity = start();
        RoboMenu menu = new RoboMenu(activity);
        // The menu is inflated into a Robolectric RoboMenu, so its items can be found by id.
        assertTrue(activity.onCreateOptionsMenu(menu));
        MenuItem settings = menu.findItem(R.id.action_settings);
        assertEquals("设置", settings.getTitle().toString());
        // Selecting settings is consumed, returning true.
        assertTrue(activity.onOptionsItemSelected(settings));
    }
}
