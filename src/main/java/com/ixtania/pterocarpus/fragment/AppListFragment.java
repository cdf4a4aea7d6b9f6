/*
 * Shows the entries of one category, classId, as a list that loads more pages on scroll, refreshes
 * on pull and falls back to a cached copy. initView builds the views and adapters and leaves only
 * the progress layout visible. initListener then calls refreshData, which fetches page 1 through
 * the engine field from BaseFragment and either shows and caches it as JSON, or shows the cache or
 * the no-network layout. Reaching the list end runs onLoadNextPage, whose checks gate loadMore;
 * page, reachedEnd and dataList are shared by all these callbacks.
 */
package com.ixtania.pterocarpus.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cundong.recyclerview.EndlessRecyclerOnScrollListener;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixtania.pterocarpus.R;
import com.ixtania.pterocarpus.adapter.NewsListAdapter;
import com.ixtania.pterocarpus.activity.ContentActivity;
import com.ixtania.pterocarpus.store.LoadingFooterHelper;
import com.ixtania.pterocarpus.store.PrefsHelper;
import com.ixtania.pterocarpus.store.ToastUtils;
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

public class AppListFragment extends BaseFragment implements NewsListAdapter.OnItemClickListener {
    /**
     * Read only by getFragmentName.
     */
    private String tag = AppListFragment.class.getSimpleName();

    private BannerPtrClassicFrameLayout refreshLayout;

    private RecyclerView recyclerView;
    private NewsListAdapter adapter;

    private HeaderAndFooterRecyclerViewAdapter wrapperAdapter;

    private LinearLayoutManager layoutManager;

    /**
     * Always the list last handed to the adapter, through the constructor or setData; loadMore
     * appends to it in place and then notifies the adapter.
     */
    List<DataModel.DataBean> dataList;

    private View progressLayout;
    private View noWifiLayout;
    private View retryButton;
    /**
     * Replaced in initView by the "extra_text" argument set by newInstance; Bundle.getInt yields 0
     * if the arguments exist without that key.
     */
    private int classId = 1;

    /**
     * Number of the last page requested. With pages 1 and 2 shown, page is 2, the next scroll asks
     * for 3, a failure sets it back to 2 and the retry asks for 3 again.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Set once a next page comes back empty and cleared only by refreshData; while set, reaching
     * the end shows the TheEnd footer without a request.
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
        BaseFragment fragment = new AppListFragment();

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
        // Showing also hides the progress layout and sets a fresh retry listener that restarts
        // from page 1; hiding touches only the no-network layout.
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
     * Always restarts at page 1 and clears reachedEnd; with no engine nothing is requested and the
     * views stay as they were.
     */
    private void refreshData() {
        page = 1;
        reachedEnd = false;

        if (engine != null) {
            engine.loadAllData(String.valueOf(classId), String.valueOf(page)).enqueue(new Callback<DataModel>() {
                @Override
                public void onResponse(Response<DataModel> response, Retrofit retrofit) {
                    // The callback can arrive after the fragment has left its activity; then
                    // nothing is shown or cached.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    // An error status has no body, and falls back as a failure does.
                    if (response.body() == null) {
                        onFailure(null);
                        return;
                    }
                    // Replaces dataList with the new page, dropping any appended pages, and hands
                    // that same list to the adapter for loadMore to extend.
                    dataList = response.body().getData();
                    adapter.setData(dataList);
                    recyclerView.setAdapter(wrapperAdapter);

                    // Only page 1 is cached here; loadMore later rewrites the cache with every
                    // loaded page.
                    String json = new Gson().toJson(dataList);
                    PrefsHelper.saveApp(activity, json);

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

                    // An empty or null cached string leads straight to the no-network layout.
                    String jsonCache = PrefsHelper.getApp(activity, "");
                    if (jsonCache != null && !jsonCache.equals("")) {
                        Type type = new TypeToken<List<DataModel.DataBean>>() {
                        }.getType();
                        Gson gson = new Gson();
                        List<DataModel.DataBean> cachedList = gson.fromJson(jsonCache, type);
                        // A cached empty array parses to a list of size 0 and also ends in the
                        // no-network layout.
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
            // A Loading footer means a loadMore is in flight, so this stops a second request for
            // the same page; its success, end and error branches each move the footer off Loading.
            if (LoadingFooterHelper.getFooterState(recyclerView) == LoadingFooter.State.Loading) {
                return;
            }

            if (!reachedEnd) {
                // Set before loadMore so that the guard above already sees Loading.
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


    /**
     * Raises page before sending, so the first scroll after a refresh asks for page 2.
     */
    private void loadMore() {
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
                // A missing body or an empty page counts as the end; page keeps the empty page's
                // number, and reachedEnd stops further requests until refreshData.
                if (response.body() == null || response.body().getData().size() == 0) {
                    LoadingFooterHelper.showFooter(activity, recyclerView, pageSize,
                            LoadingFooter.State.TheEnd, null);
                    reachedEnd = true;
                } else {
                    // Appends in place and sets the footer back to Normal, so the next scroll
                    // passes the Loading guard.
                    dataList.addAll(response.body().getData());
                    adapter.notifyDataSetChanged();
                    LoadingFooterHelper.setFooterState(recyclerView, LoadingFooter.State.Normal);

                    // Caches the whole accumulated list, so a later failed refresh falls back to
                    // every page loaded so far.
                    String json = new Gson().toJson(dataList);
                    PrefsHelper.saveApp(activity, json);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Steps back, so that the retry asks for the same page again.
                page--;
                // The step back comes first, so page stays right even when the fragment is gone.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                ToastUtils.showToast(activity, "加载失败", Toast.LENGTH_LONG);
                LoadingFooterHelper.showFooter(activity, recyclerView, pageSize,
                        LoadingFooter.State.NetWorkError, retryListener);
            }
        });
    }

    /**
     * Puts the footer on Loading, so the scroll guard blocks, then loadMore raises the
     * stepped-back page to the one that failed.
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

        // The RecyclerView is given this wrapper rather than the adapter itself, here and again
        // after each successful refresh.
        wrapperAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);

        refreshLayout.setLastUpdateTimeRelateObject(this);

        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Waits 1500 ms, closes the pull header, then calls refreshData; the list changes
                // only when that request answers.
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
        // Opens ContentActivity with the category and the tapped entry's id as strings; a null id
        // becomes the string "null".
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
        // Gives "AppListFragmentextra_text" for every instance, whatever its classId.
        return tag + "extra_text";
    }
}
