/*
 * Serves pages straight from a caller-owned list of fragments. FragmentPagerAdapter calls getItem
 * only the first time a position needs a fragment, so later changes to the list do not replace
 * pages already created.
 */
package com.bralevo.activity.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * One ViewPager page per fragment of the given list, in list order.
 */
public class ViewPagerFraAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public ViewPagerFraAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list yields no pages.
        return fragments == null ? 0 : fragments.size();
    }
}
