/*
 * Supplies one tab page per category to a ViewPager, building each fragment lazily and caching it
 * in an array sized from the category list. Position 0 always gets a banner fragment and every
 * other position gets a list fragment; both are given their position. Page count and titles come
 * from the category list.
 */
package com.eldabex.catalog.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.eldabex.catalog.entity.base.Category;
import com.eldabex.catalog.ui.fragment.TabFragment;
import com.eldabex.catalog.ui.fragment.TabFragmentBanner;
import com.eldabex.catalog.ui.fragment.TabFragmentList;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    /**
     * Each entry stays null until getItem first builds that page. The length is fixed at
     * construction, so a category list that grows afterwards would index past the array.
     */
    public TabFragment[] fragments;

    private FragmentActivity activity;

    List<Category> lstCategory;

    public TabPagerAdapter(FragmentManager fm, List<Category> lstCategory, FragmentActivity activity) {
        super(fm);
        this.lstCategory = lstCategory;
        this.fragments = new TabFragment[this.lstCategory.size()];
        this.activity = activity;

    }

    @Override
    public Fragment getItem(int position) {

        TabFragment tab;

        // A cached fragment is returned as is, so each position keeps one instance for the
        // adapter's life.
        if(fragments[position] != null){
            tab = fragments[position];
        }else {
            if (position != 0) {
                TabFragmentList list = TabFragmentList.newInstance(lstCategory.get(position), this.activity);
                tab = list;
                list.position = position;
                fragments[position] = tab;

            } else {

                TabFragmentBanner banner = TabFragmentBanner.newInstance(lstCategory.get(position), this.activity);
                tab = banner;
                banner.position = position;
                fragments[position] = tab;

            }
        }

        return tab;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return lstCategory.get(position).getName();
    }

    @Override
    public int getCount() {
        return lstCategory.size();
    }
}
