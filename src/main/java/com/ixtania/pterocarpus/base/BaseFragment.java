/*
 * Base for the tab fragments. On attach it records the host BaseActivity, the app and engine, and
 * the class's simple name as its tag. The view is built once and cached in rootView: the first
 * onCreateView runs initView, initListener and initData in that order, and later calls reuse the
 * cached view. lazyLoad runs each time the fragment is marked visible to the user.
 */
package com.ixtania.pterocarpus.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtania.pterocarpus.MApplication;
import com.ixtania.pterocarpus.engine.Engine;

public abstract class BaseFragment extends Fragment {
    protected MApplication app;
    protected Engine engine;
    protected BaseActivity activity;
    public String fragmentName;
    protected View rootView;

    public String getFragmentName() {
        return fragmentName;
    }

    protected <VT extends View> VT findView(int viewId) {
        return (VT) rootView.findViewById(viewId);
    }

    @Override
    public void onAttach(Activity hostActivity) {
        super.onAttach(hostActivity);
        fragmentName = this.getClass().getSimpleName();
        app = MApplication.getInstance();
        activity = (BaseActivity) hostActivity;
        engine = app.getEngine();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must call inflateLayout, or rootView stays null and null is returned.
        if (rootView == null) {
            initView(container, savedInstanceState);
            initListener();
            initData(savedInstanceState);
        } else {
            // A cached view may still sit in its old container, and a view with a parent cannot be
            // added again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs on every switch to visible, not only the first, and may run before onAttach has set
        // the fields.
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    protected void inflateLayout(int layoutId, ViewGroup container) {
        // Inflates with the application context and does not attach; the framework adds the
        // returned view itself.
        rootView = LayoutInflater.from(app).inflate(layoutId, container, false);
    }

    protected abstract void initView(ViewGroup container, Bundle savedInstanceState);

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initListener();

    protected abstract void lazyLoad();

}
