/*
 * Supplies a ViewPager with a fixed list of fragments and the tab titles shown for them, pairing
 * the fragment and the title bean at the same index. As a FragmentStatePagerAdapter, it lets pages
 * far from the current one be destroyed with their state saved, and recreated later through
 * getItem.
 */
package com.base.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.base.bean.TabLayoutTitleBean;

import java.util.List;

public class TabLayoutAdapter  extends FragmentStatePagerAdapter {
    private List<Fragment> mFragments;//viewpager对应的Fragments
    private List<TabLayoutTitleBean> dataList;

    public TabLayoutAdapter(FragmentManager fm, List<TabLayoutTitleBean> dataList,List<Fragment> fragments) {
        super(fm);
        if (this.dataList != null) {
            this.dataList.clear();
            this.dataList.addAll(dataList);
        } else {
            this.dataList = dataList;
        }
        this.mFragments = fragments;

    }

    @Override //用来从Pagers中获取对应的Fragments
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override//用来获取Tab名称
    public CharSequence getPageTitle(int position) {
        return dataList.get(position).getTitleName();
    }

    @Override
    public int getCount() {
        // The page count comes from the fragment list alone, so the title list must hold at least
        // as many entries, or getPageTitle throws an index error.
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
