/*
 * Pages through a fixed list of fragments: position n returns the n-th fragment and the page count
 * is the list size. The list is stored by reference, not copied.
 */
package com.welnodor.logincenter.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 登录页各登录方式的分页
 */
public class PageFragmentAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public PageFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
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
