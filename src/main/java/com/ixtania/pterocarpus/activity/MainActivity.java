/*
 * Hosts four tab fragments behind a bottom navigation bar, with a share button and a double-press
 * back exit. initView builds the fragment array, which the inner FragmentAdapter serves to a
 * FragmentSwitcher that places them in R.id.container. It restores the previous tab from saved
 * state and then syncs the switcher and the bar through switchTab. If the saved bundle holds
 * "nurl", ContentActivity is started for that address before the tabs are built. Through
 * initExtra, which BaseActivity calls after initView, it checks for an app update.
 */
package com.ixtania.pterocarpus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.ixtania.pterocarpus.BottomNavigator.BottomNavigatorView;
import com.ixtania.pterocarpus.BottomNavigator.FragmentProvider;
import com.ixtania.pterocarpus.BottomNavigator.FragmentSwitcher;
import com.ixtania.pterocarpus.R;
import com.ixtania.pterocarpus.store.ToastUtils;
import com.ixtania.pterocarpus.base.BaseActivity;
import com.ixtania.pterocarpus.base.BaseFragment;
import com.ixtania.pterocarpus.fragment.AppListFragment;
import com.ixtania.pterocarpus.fragment.GameListFragment;
import com.ixtania.pterocarpus.fragment.HomeListFragment;
import com.ixtania.pterocarpus.fragment.MineListFragment;
import com.ixtania.pterocarpus.update.UpdateAppUtils;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends BaseActivity implements BottomNavigatorView.OnItemClickListener {
    /**
     * Static and replaced on every initView; FragmentAdapter reads whatever array is current.
     */
    private static BaseFragment[] fragments;
    private FragmentSwitcher navigator;
    private static final String pageName = MainActivity.class.getSimpleName();
    /**
     * Sizes the array, and initView fills exactly indices 0 to 3, so changing the count needs
     * matching assignments.
     */
    private static int fragmentCount = 4;
    private BottomNavigatorView bottomNavigatorView;


    /**
     * Moves both the shown fragment and the highlighted bar item, so the two always point at the
     * same index.
     */
    private void switchTab(int position) {
        navigator.selectPosition(position);
        bottomNavigatorView.setSelectedItem(position);
    }

    @Override
    public void onItemClick(int position, View view) {
        switchTab(position);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        initStatusBar();

        if (savedInstanceState != null) {
            String nurl = savedInstanceState.getString("nurl");
            if (nurl != null) {
                Intent intent = new Intent(activity, ContentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("nurl", nurl);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }

        fragments = new BaseFragment[fragmentCount];
        fragments[0] = HomeListFragment.newInstance(1);
        fragments[1] = AppListFragment.newInstance(2);
        fragments[2] = GameListFragment.newInstance(3);
        fragments[3] = MineListFragment.newInstance(4);
        navigator = new FragmentSwitcher(getSupportFragmentManager(), new FragmentAdapter(), R.id.container);
        // The default applies only when restoreState finds no saved position.
        navigator.setDefaultPosition(0);

        // Must follow the adapter and default setup so that the restored index replaces the
        // default.
        navigator.restoreState(savedInstanceState);
        bottomNavigatorView = findViewById(R.id.bottomNavigatorView);
        if (bottomNavigatorView != null)
            bottomNavigatorView.setOnBottomNavigatorViewItemClickListener(this);

        final ImageView moreButton = findView(R.id.action_more);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(getResources().getString(R.string.action_name), getResources().getString(R.string.action_name), R.mipmap.ic_launcher, "http://share.example/app");
            }
        });
        // Applies the restored or default tab to the bar as well, which restoreState alone does
        // not do.
        switchTab(navigator.getSelectedPosition());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back by navigator.restoreState when the activity is recreated.
        navigator.saveState(outState);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    protected void initExtra() {
        UpdateAppUtils.checkUpdate(activity, true);
    }

    /**
     * Starts at 0, so the first back press is always more than 2000 ms after it and shows the
     * toast.
     */
    private long lastBackPressTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a press at t=10000 shows the toast and stores 10000, a press at t=11500
            // (1500 ms later) finishes, but one at t=12500 shows the toast again and restarts the
            // window.
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                ToastUtils.showToast(getApplicationContext(), "再按一次退出程序");
                lastBackPressTime = System.currentTimeMillis();
            } else {
                System.gc();
                finish();
            }
            // Back is consumed in both branches, so the default back handling never runs here.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    public class FragmentAdapter implements FragmentProvider {

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public Fragment getFragment(int position) {
            return fragments[position];
        }

        @Override
        public String getTag(int position) {
            // getFragmentName returns the name BaseFragment sets in onAttach, so it is null for a
            // fragment that has not been attached yet.
            return fragments[position].getFragmentName();
        }
    }
}
