/*
 * Fragment adapter for a ViewPager that serves pages from the given list and installs itself on
 * the pager in its constructor. It also registers a page-change listener that forwards each
 * selected position to the extra listener.
 */
package com.belnedor.fuji.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * ViewPager的Fragment适配器：构造时自己设给ViewPager，并把页面切换转给 OnExtraPageChangeListener
 */
public class PagerMainAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragmentList;
    private OnExtraPageChangeListener mOnExtraPageChangeListener;

    public PagerMainAdapter(FragmentManager fm, ViewPager viewPager, List<Fragment> fragmentList) {
        super(fm);
        mFragmentList = fragmentList;
        viewPager.setAdapter(this);
        // The forwarding call has no null check, so setOnExtraPageChangeListener must be called
        // before the user first changes page.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mOnExtraPageChangeListener.onExtraPageSelected(position);
            }
        });
    }

    public void setOnExtraPageChangeListener(OnExtraPageChangeListener onExtraPageChangeListener) {
        this.mOnExtraPageChangeListener = onExtraPageChangeListener;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    public interface OnExtraPageChangeListener {
        void onExtraPageSelected(int position);
    }
}
