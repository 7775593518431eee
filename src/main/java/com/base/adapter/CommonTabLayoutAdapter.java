package com.base.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.base.bean.CommonTabLayoutTitleBean;

import java.util.List;

/**
 * Tab pager adapter: one fragment per page, the page title is the titleName of the title bean at
 * the same position. Same behaviour as TabLayoutAdapter, for {@link CommonTabLayoutTitleBean}
 * titles. Both lists are kept, not copied, so entries the caller adds later show up after
 * notifyDataSetChanged.
 */
public class CommonTabLayoutAdapter extends FragmentStatePagerAdapter {

    private final List<CommonTabLayoutTitleBean> dataList;
    private final List<Fragment> fragments;

    public CommonTabLayoutAdapter(FragmentManager fm, List<CommonTabLayoutTitleBean> dataList,
                                  List<Fragment> fragments) {
        super(fm);
        this.dataList = dataList;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // dataList must be at least as long as fragments, or asking for an extra page's title
        // throws IndexOutOfBoundsException.
        return dataList.get(position).getTitleName();
    }

    @Override
    public int getCount() {
        // The page count comes from fragments only. A null dataList fails only when a title is
        // asked for.
        return fragments == null ? 0 : fragments.size();
    }
}
