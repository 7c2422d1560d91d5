/*
 * Feeds a pager fragments and tab titles from two lists it keeps by reference, matching them by
 * index, so changes to either list are seen on the next call.
 */
package com.talvobex.zdl.txdsportshuimin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Titled pager adapter; the titles feed the XTabLayout.
 */
public class FragmentAdp extends FragmentPagerAdapter {
    private List<Fragment> list;
    private List<String> listTitle;

    public FragmentAdp(FragmentManager fm, List<Fragment> list, List<String> listTitle) {
        super(fm);
        this.list = list;
        this.listTitle = listTitle;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Index i of listTitle must name fragment i; a title list shorter than the fragment list
        // throws here.
        return listTitle.get(position);
    }
}
