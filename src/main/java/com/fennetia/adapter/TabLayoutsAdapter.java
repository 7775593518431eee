/*
 * Supplies the exchange tab pager from a list of categories. Each position becomes a tab titled
 * with the category name, and its page is a new ExchangeZonesFragment handed that category's id
 * under the key classid. As a FragmentStatePagerAdapter, it lets pages leaving the kept range be
 * destroyed with their state saved, and later recreated.
 */
package com.fennetia.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.fennetia.fragment.ExchangeZonesFragment;
import com.bralevo.data.bean.GetClassBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * function: ExchangeZonesActivity的TabLayou的Adapter
 */
public class TabLayoutsAdapter extends FragmentStatePagerAdapter {

    /**
     * Holds the constructor's list object itself, so getCount and getPageTitle read whatever that
     * list contains when they are called.
     */
    private List<GetClassBean> dataList;


    public TabLayoutsAdapter(FragmentManager fm, List<GetClassBean> list) {
        super(fm);
        if (this.dataList != null) {
            this.dataList.clear();
            this.dataList.addAll(list);
        } else {
            this.dataList = list;
        }
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is created on every call. The category id is sent through transmitData
        // instead of being set on the fragment directly.
        ExchangeZonesFragment exchangeZonesFragment = new ExchangeZonesFragment();
        Map map = new HashMap<>();
        // The position indexes dataList directly, so it must be below getCount().
        map.put("classid", dataList.get(position).id);
        exchangeZonesFragment.transmitData(map);
        return exchangeZonesFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return dataList.get(position).name;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
