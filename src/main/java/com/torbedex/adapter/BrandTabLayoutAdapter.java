/*
 * Supplies a ViewPager with a fixed list of fragments and labels each tab with the class_name of
 * the brand class at the same index. As a FragmentStatePagerAdapter, it lets distant pages be
 * destroyed with their state saved, and rebuilt through getItem.
 */
package com.torbedex.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.torbedex.bean.BrandClassBean;

import java.util.List;

public class BrandTabLayoutAdapter  extends FragmentStatePagerAdapter {
    private List<Fragment> mFragments;//viewpager对应的Fragments
    private List<BrandClassBean> dataList;

    public BrandTabLayoutAdapter(FragmentManager fm, List<BrandClassBean> dataList, List<Fragment> fragments) {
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
        return dataList.get(position).getClass_name();
    }

    @Override
    public int getCount() {
        // The count comes from the fragment list only, so the brand class list must be at least as
        // long, or getPageTitle throws an index error.
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
