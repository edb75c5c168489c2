/*
 * Base fragment whose onCreateView inflates getLayoutID and then runs initView, initListener and
 * initData before returning the root view; mctx is the host activity, taken at that point.
 */
package com.belnedor.fuji.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * 三个主页面的基类，顺序同 BaseActivity
 */
public abstract class BaseFragment extends Fragment {
    protected Context mctx;
    private View rootview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mctx = getActivity();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        rootview = inflater.inflate(getLayoutID(), container, false);
        initView();
        initListener();
        initData();
        return rootview;
    }

    protected abstract int getLayoutID();

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initData();

    protected <T extends View> T f(int id) {
        // Works only after rootview is inflated, that is, from initView onward.
        return (T) rootview.findViewById(id);
    }
}
