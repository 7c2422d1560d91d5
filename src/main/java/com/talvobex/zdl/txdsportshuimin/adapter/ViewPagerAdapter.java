/*
 * Serves a fixed list of BaseFragment pages to a pager by position, with no page titles.
 */
package com.talvobex.zdl.txdsportshuimin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.kongzue.baseframework.BaseFragment;

import java.util.List;

/**
 * Pager adapter of MainActivity's four tabs.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> fragments;

    /**
     * The list is kept by reference, so its size when the pager asks decides how many pages there
     * are.
     */
    public ViewPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
