/*
 * Shows the entries of one category, classId, as a paged list with pull-to-refresh, caching what
 * it loads through PrefsHelper's saveGame and getGame pair. initView sets up views and adapters
 * with only the progress layout visible, and initListener starts refreshData for page 1. A
 * successful load is shown and cached as JSON; a failed one shows the cache, or the no-network
 * layout when the cache is empty. Scrolling to the end runs onLoadNextPage, which gates loadMore
 * on the footer state and reachedEnd; a failed next page shows only the error footer, with no
 * toast.
 */
package com.ixtania.pterocarpus.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cundong.recyclerview.EndlessRecyclerOnScrollListener;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixtania.pterocarpus.R;
import com.ixtania.pterocarpus.adapter.NewsListAdapter;
import com.ixtania.pterocarpus.activity.ContentActivity;
import com.ixtania.pterocarpus.store.LoadingFooterHelper;
import com.ixtania.pterocarpus.store.PrefsHelper;
import com.ixtania.pterocarpus.base.BaseFragment;
import com.ixtania.pterocarpus.bean.DataModel;
import com.ixtania.pterocarpus.recyclerview.LoadingFooter;
import com.wude.pulltorefresh.BannerPtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class GameListFragment extends BaseFragment implements NewsListAdapter.OnItemClickListener {
    /**
     * Read only by getFragmentName.
     */
    private String tag = GameListFragment.class.getSimpleName();

    private BannerPtrClassicFrameLayout refreshLayout;

    private RecyclerView recyclerView;
    private NewsListAdapter adapter;

    private HeaderAndFooterRecyclerViewAdapter wrapperAdapter;

    private LinearLayoutManager layoutManager;

    /**
     * Always the list last given to the adapter, by the constructor or setData; loadMore adds to
     * it in place before notifying the adapter.
     */
    List<DataModel.DataBean> dataList;

    private View progressLayout;
    private View noWifiLayout;
    private View retryButton;
    /**
     * Overwritten in initView from the "extra_text" argument; Bundle.getInt gives 0 when arguments
     * exist but lack that key.
     */
    private int classId = 1;

    /**
     * Last page number requested. After pages 1 to 3 are shown it is 3; a scroll raises it to 4, a
     * failure lowers it to 3, and the retry asks for 4 again.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * True once a next page came back empty; only refreshData clears it, and until then scrolling
     * to the end shows TheEnd without a request.
     */
    private boolean reachedEnd = false;

    /**
     * 是否显示加载动画
     */
    private void showProgress(boolean isShow) {
        if (isShow) {
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    public static BaseFragment newInstance(int classid) {
        BaseFragment fragment = new GameListFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("extra_text", classid);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 是否显示刷新组件
     */
    private void showRefresh(boolean isShow) {
        if (isShow) {
            refreshLayout.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 是否显示无网络时的布局
     */
    private void showNoWifi(boolean isShow) {
        // Showing hides the progress layout too and installs a retry listener that reloads from
        // page 1; hiding affects only the no-network layout.
        if (isShow) {
            progressLayout.setVisibility(View.GONE);
            noWifiLayout.setVisibility(View.VISIBLE);
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 隐藏“无网络”
                    showNoWifi(false);
                    // 显示“progress”
                    showProgress(true);
                    // 刷新数据
                    refreshData();
                }
            });
        } else {
            noWifiLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Resets to page 1 unconditionally; if engine is null no request is made and the current views
     * stay.
     */
    private void refreshData() {
        page = 1;
        reachedEnd = false;

        if (engine != null) {
            engine.loadAllData(String.valueOf(classId), String.valueOf(page)).enqueue(new Callback<DataModel>() {
                @Override
                public void onResponse(Response<DataModel> response, Retrofit retrofit) {
                    // The response may come after the fragment has lost its activity; then it is
                    // ignored and nothing is cached.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    // An error status has no body, and falls back as a failure does.
                    if (response.body() == null) {
                        onFailure(null);
                        return;
                    }
                    // The new page replaces dataList, discarding appended pages, and the same list
                    // goes to the adapter so loadMore extends it.
                    dataList = response.body().getData();
                    adapter.setData(dataList);
                    recyclerView.setAdapter(wrapperAdapter);

                    // Caches page 1 only; each later page rewrites the cache with the full list.
                    String json = new Gson().toJson(dataList);
                    PrefsHelper.saveGame(activity, json);

                    showProgress(false);
                    showNoWifi(false);
                    showRefresh(true);
                }

                @Override
                public void onFailure(Throwable t) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    showProgress(false);

                    // A null or empty cached string goes straight to the no-network layout.
                    String jsonCache = PrefsHelper.getGame(activity, "");
                    if (jsonCache != null && !jsonCache.equals("")) {
                        Type type = new TypeToken<List<DataModel.DataBean>>() {
                        }.getType();
                        Gson gson = new Gson();
                        List<DataModel.DataBean> cachedList = gson.fromJson(jsonCache, type);
                        // A cached "[]" parses to an empty list and so also shows the no-network
                        // layout.
                        if (cachedList != null && cachedList.size() >= 1) {
                            dataList = cachedList;
                            adapter.setData(dataList);
                            showRefresh(true);
                        } else {
                            showNoWifi(true);
                        }
                    } else {
                        showNoWifi(true);
                    }
                }
            });
        }
    }

    private EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            // While the footer is Loading a next page is already requested; the success, end and
            // error paths of loadMore each change it.
            if (LoadingFooterHelper.getFooterState(recyclerView) == LoadingFooter.State.Loading) {
                return;
            }

            if (!reachedEnd) {
                // Set before loadMore so the guard above already sees Loading.
                LoadingFooterHelper.showFooter(activity, recyclerView, pageSize,
                        LoadingFooter.State.Loading, null);

                loadMore();
            } else {
                //the end
                LoadingFooterHelper.showFooter(activity, recyclerView,
                        pageSize, LoadingFooter.State.TheEnd, null);
            }
        }
    };


    private void loadMore() {
        // Incremented before the request, so the first scroll after a refresh fetches page 2.
        page++;
        engine.loadAllData(String.valueOf(classId), String.valueOf(page)).enqueue(new Callback<DataModel>() {
            @Override
            public void onResponse(Response<DataModel> response, Retrofit retrofit) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // An error status is a failed page, which the error footer retries.
                if (!response.isSuccess()) {
                    onFailure(null);
                    return;
                }
                // A missing body or empty page means the end; reachedEnd then blocks more requests
                // until the next refreshData.
                if (response.body() == null || response.body().getData().size() == 0) {
                    LoadingFooterHelper.showFooter(activity, recyclerView, pageSize,
                            LoadingFooter.State.TheEnd, null);
                    reachedEnd = true;
                } else {
                    // Adds the page in place and returns the footer to Normal so the next scroll
                    // can load again.
                    dataList.addAll(response.body().getData());
                    adapter.notifyDataSetChanged();
                    LoadingFooterHelper.setFooterState(recyclerView, LoadingFooter.State.Normal);
                    // Stores the whole accumulated list, so a failed refresh later restores all
                    // pages loaded so far.
                    String json = new Gson().toJson(dataList);
                    PrefsHelper.saveGame(activity, json);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Steps back, so that the retry asks for the same page again.
                page--;
                // page is lowered before this check, so it stays consistent even when the fragment
                // is gone.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // Error footer with retryListener. Tapping it retries the failed page.
                LoadingFooterHelper.showFooter(activity, recyclerView, pageSize,
                        LoadingFooter.State.NetWorkError, retryListener);
            }
        });
    }

    /**
     * Shows Loading, which also blocks the scroll guard, then loadMore re-raises page to the one
     * that failed.
     */
    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LoadingFooterHelper.showFooter(activity, recyclerView, pageSize, LoadingFooter.State.Loading, null);

            loadMore();
        }
    };

    @Override
    protected void initListener() {
        refreshData();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        inflateLayout(R.layout.fragment_home, container);

        if (getArguments() != null) {
            classId = getArguments().getInt("extra_text");
        }

        progressLayout = findView(R.id.progressBarLayout);
        noWifiLayout = findView(R.id.nowifiLayout);
        retryButton = findView(R.id.nowifi_refresh);
        refreshLayout = findView(R.id.rl_recyclerview_refresh);

        showProgress(true);
        showNoWifi(false);
        showRefresh(false);


        recyclerView = findView(R.id.rv_recyclerview_data);
        // 初始化
        dataList = new ArrayList<DataModel.DataBean>();
        adapter = new NewsListAdapter(getActivity(), dataList, recyclerView);

        // The RecyclerView gets this wrapper, not the adapter, both here and after every
        // successful refresh.
        wrapperAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);

        refreshLayout.setLastUpdateTimeRelateObject(this);

        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // After 1500 ms the pull header closes and refreshData runs; the list only changes
                // once that request answers.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 下拉刷新完毕
                        refreshLayout.refreshComplete();

                        refreshData();
                    }
                }, 1500);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Checks recyclerView itself instead of the content view passed in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });

        recyclerView.setAdapter(wrapperAdapter);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position) {
        // Starts ContentActivity with the category and the tapped item's id as strings; a null id
        // is sent as "null".
        Intent intent = new Intent(activity, ContentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("classid", String.valueOf(classId));
        bundle.putString("id", String.valueOf(adapter.getItem(position).getId()));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public String getFragmentName() {
        // Returns "GameListFragmentextra_text" for every instance, regardless of classId.
        return tag + "extra_text";
    }
}
