package com.miriren.ge2_android.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A page of a tab or pager screen. The view is built by the subclass, then the list adapter is made
 * and set, the listeners are attached and the first data request is started, in that order:
 * initAdapter needs nothing, setAdapter needs the views and the adapter, initEvent the views, and
 * initData notifies the adapter. The subclasses' onResume skips its first call because initData has
 * already run by then.
 */
public abstract class BaseFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = initView(inflater);
        initAdapter();
        setAdapter();
        initEvent();
        initData();
        return view;
    }

    public abstract View initView(LayoutInflater inflater);

    protected abstract void initAdapter();

    protected abstract void setAdapter();

    protected abstract void initEvent();

    public abstract void initData();
}
