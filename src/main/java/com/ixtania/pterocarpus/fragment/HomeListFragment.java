/*
 * Shows one category's news as a paged list fetched through engine.loadAllData, with the category
 * id arriving as an int argument from newInstance. initView builds the panels, adapters,
 * pull-to-refresh and scroll listener, and initListener then starts loadFirstPage. The first page
 * replaces the list and is cached as JSON through PrefsHelper.saveHome. If that request fails, the
 * cached JSON is read back, and the no-network panel appears only when there is no cache. Later
 * pages are appended as the list end scrolls into view; the page counter, hasReachedEnd and the
 * footer state are shared by the scroll listener, the retry button and both callbacks.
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

/**
 * 按类别加载的新闻列表
 */

public class HomeListFragment extends BaseFragment implements NewsListAdapter.OnItemClickListener {

    private String logTag = HomeListFragment.class.getSimpleName();
    /**
     * Bundle key that newInstance writes the category id under and initView reads it back from.
     */
    private final static String PARAM = "extra_text";


    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private NewsListAdapter adapter;
    private HeaderAndFooterRecyclerViewAdapter wrapperAdapter;
    private BannerPtrClassicFrameLayout refreshLayout;
    private View progressLayout;
    private View noWifiLayout;
    private View noWifiRefreshButton;


    /**
     * Stays 1 when the fragment has no arguments; sent as a string with every request.
     */
    private int categoryId = 1; //保存当前类别的id
    /**
     * Set to 1 by loadFirstPage, raised by loadNextPage and lowered again when that request fails,
     * so after a failure it names the last page that loaded.
     */
    private int page = 1;           //当前页数
    /**
     * Only passed to LoadingFooterHelper.showFooter; requests do not send it.
     */
    private int pageSize = 10;      //每一页新闻数
    /**
     * Set when an empty next page arrives and cleared by loadFirstPage, so a pull-to-refresh turns
     * paging back on.
     */
    private boolean hasReachedEnd = false; //是否到页尾了

    /**
     * Backing list given to adapter; a first-page load reassigns it and next pages append to it.
     */
    List<DataModel.DataBean> items;

    private void showProgress(boolean isShow) {


        if (isShow) {

            progressLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    public static BaseFragment newInstance(int param) {
        BaseFragment fragment = new HomeListFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM, param);
        fragment.setArguments(args);
        return fragment;
    }

    private void showRefresh(boolean isShow) {

        if (isShow) {
            refreshLayout.setVisibility(View.VISIBLE);
        } else
            refreshLayout.setVisibility(View.GONE);
    }

    /**
     * Showing the panel also hides the progress panel and installs the retry handler again, which
     * hides this panel, shows progress and restarts from page 1.
     */
    private void showNoWifi(boolean isShow) {

        if (isShow) {
            progressLayout.setVisibility(View.GONE);
            noWifiLayout.setVisibility(View.VISIBLE);
            noWifiRefreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNoWifi(false);
                    showProgress(true);
                    loadFirstPage();
                }
            });
        } else
            noWifiLayout.setVisibility(View.GONE);
    }


    /**
     * 加载列表数据第一页
     */
    private void loadFirstPage() {
        // The reset happens before the request, so paging starts over even if this request then
        // fails.
        page = 1;
        hasReachedEnd = false;

        // With engine null nothing is requested, and the progress panel shown by initView stays
        // up.
        if (engine != null) {
            engine.loadAllData(String.valueOf(categoryId), String.valueOf(page)).enqueue(new Callback<DataModel>() {
                @Override
                public void onResponse(Response<DataModel> response, Retrofit retrofit) {
                    // A callback that arrives after the host activity is gone or finishing is
                    // ignored, so no detached views are touched.
                    if (getActivity() == null || getActivity().isFinishing()) {
                    } else if (response.body() == null) {
                        // A missing body takes the failure path, so the cached list is tried
                        // instead.
                        onFailure(null);
                    } else {
                        items = response.body().getData();
                        adapter.setData(items);
                        // Setting wrapperAdapter again makes the RecyclerView rebuild every row
                        // from the new list.
                        recyclerView.setAdapter(wrapperAdapter);
                        // The whole current list is serialized, so the cache always matches what
                        // the last successful load put on screen.
                        String data = new Gson().toJson(items);
                        PrefsHelper.saveHome(activity, data);

                        showProgress(false);
                        showNoWifi(false);
                        showRefresh(true);
                    }
                }

                @Override
                public void onFailure(Throwable t) {//先读取缓存，没有缓存时显示无网络界面
                    boolean hasCache;
                    List<DataModel.DataBean> list = null;
                    if (getActivity() == null || getActivity().isFinishing()) {
                    } else {
                        showProgress(false);
                        // "" is the default when nothing was saved; that, or a parsed list that is
                        // null or empty, counts as no cache.
                        String data = PrefsHelper.getHome(activity, "");
                        if (data != null && !data.equals("")) {
                            Type listType = new TypeToken<List<DataModel.DataBean>>() {
                            }.getType();
                            list = new Gson().fromJson(data, listType);
                            if (list == null || list.size() < 1)
                                hasCache = false;
                            else hasCache = true;
                        } else hasCache = false;
                        if (hasCache) {
                            showRefresh(true);
                            items = list;
                            adapter.setData(items);
                        } else {
                            showNoWifi(true);
                        }
                    }
                }
            });
        }
    }


    /**
     * 加载列表数据下一页
     */
    private void loadNextPage() {
        // Incremented before the request. For example, page 1 becomes 2 and "2" is sent; if that
        // fails, onFailure brings it back to 1, so a retry asks for page 2 again.
        page++;
        engine.loadAllData(String.valueOf(categoryId), String.valueOf(page)).enqueue(new Callback<DataModel>() {
            @Override
            public void onResponse(Response<DataModel> response, Retrofit retrofit) {
                if (getActivity() == null || getActivity().isFinishing()) {
                } else if (!response.isSuccess()) {
                    onFailure(null);
                } else {
                    // A null body or an empty data list marks the end: the footer switches to
                    // TheEnd, and page is left at the empty page's number.
                    if (response.body() == null || response.body().getData().size() == 0) {
                        LoadingFooterHelper.showFooter(activity, recyclerView, pageSize, LoadingFooter.State.TheEnd, null);
                        hasReachedEnd = true;
                    } else {
                        // New rows are appended. The footer returns to Normal so the scroll
                        // listener can ask again, and the cache is overwritten with every page
                        // loaded so far.
                        items.addAll(response.body().getData());
                        adapter.notifyDataSetChanged();
                        LoadingFooterHelper.setFooterState(recyclerView, LoadingFooter.State.Normal);
                        String data = new Gson().toJson(items);
                        PrefsHelper.saveHome(activity, data);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // 加载失败时回退页数，重试时重新请求同一页
                page--;
                if (getActivity() == null || getActivity().isFinishing()) {
                } else {
                    LoadingFooterHelper.showFooter(activity, recyclerView, pageSize, LoadingFooter.State.NetWorkError, retryListener);
                }

            }
        });
    }


    private EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerview, int dx, int dy) {
            super.onScrolled(recyclerview, dx, dy);

        }

        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);

            // A footer already in Loading means a request is in flight; returning here avoids a
            // second request that would raise page twice.
            LoadingFooter.State state = LoadingFooterHelper.getFooterState(recyclerView);

            if (state == LoadingFooter.State.Loading) {
                return;
            }

            // Once the end is reached, scrolling only shows TheEnd again and sends no request.
            if (!hasReachedEnd) {
                LoadingFooterHelper.showFooter(activity, recyclerView, pageSize, LoadingFooter.State.Loading, null);
                loadNextPage();
            } else {
                LoadingFooterHelper.showFooter(activity, recyclerView, pageSize, LoadingFooter.State.TheEnd, null);
            }
        }
    };

    /**
     * Attached to the NetWorkError footer; it shows Loading and calls loadNextPage, which requests
     * the page that failed because onFailure lowered page.
     */
    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LoadingFooterHelper.showFooter(activity, recyclerView, pageSize, LoadingFooter.State.Loading, null);
            loadNextPage();
        }
    };


    @Override
    protected void initListener() {

        // Starts the first request, which uses the views and adapter that initView creates.
        loadFirstPage();
    }

    @Override
    protected void initData(Bundle bundle) {

    }


    @Override
    protected void initView(ViewGroup parent, Bundle bundle) {


        inflateLayout(R.layout.fragment_home, parent);
        if (getArguments() != null) {
            categoryId = getArguments().getInt(PARAM);
        }

        progressLayout = findView(R.id.progressBarLayout);
        noWifiLayout = findView(R.id.nowifiLayout);
        noWifiRefreshButton = findView(R.id.nowifi_refresh);
        refreshLayout = findView(R.id.rl_recyclerview_refresh);
        // Start state: only the progress panel is visible until the first callback decides what to
        // show.
        showProgress(true);
        showNoWifi(false);
        showRefresh(false);

        // 初始化 recyclerView
        recyclerView = findView(R.id.rv_recyclerview_data);
        //adapter实体list
        items = new ArrayList<>();
        adapter = new NewsListAdapter(getActivity(), items, recyclerView);
        wrapperAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        //刷新
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Waits 1500 ms, then closes the refresh header and reloads page 1; rows change
                // only when that request returns.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.refreshComplete();
                        loadFirstPage();
                    }
                }, 1500);
            }


            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The gesture is judged by recyclerView itself rather than the content view passed
                // in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });
        //绑定wrapperAdapter
        recyclerView.setAdapter(wrapperAdapter);
        //垂直方向
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        //监听事件
        recyclerView.addOnScrollListener(scrollListener);
        // Row taps come back to onItemClick on this fragment.
        adapter.setOnItemClickListener(this);


    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position) {

        // Opens ContentActivity with the category id and the tapped item's id as string extras
        // "classid" and "id".
        Intent intent = new Intent(activity, ContentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("classid", String.valueOf(categoryId));
        bundle.putString("id", String.valueOf(adapter.getItem(position).getId()));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void lazyLoad() {

    }


    @Override
    public String getFragmentName() {
        // Simple class name followed by the PARAM key text; the same for every category.
        return logTag + PARAM;
    }

}
