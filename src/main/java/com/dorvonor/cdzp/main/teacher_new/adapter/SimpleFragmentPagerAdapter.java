/*
 * Pages a fixed list of lazy-loading fragments in a ViewPager, with each tab title taken by
 * position from a parallel array.
 */
package com.dorvonor.cdzp.main.teacher_new.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.dorvonor.cdzp.base.BaseLazyLoadFragment;

import java.util.List;

public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {

    private String[] tabTitles;
    private List<BaseLazyLoadFragment> fragments;

    public SimpleFragmentPagerAdapter(FragmentManager fragmentManager, String[] tabTitles, List<BaseLazyLoadFragment> fragments) {
        super(fragmentManager);
        this.tabTitles = tabTitles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // A null list never reaches this call, since getCount then reports zero pages.
        return fragments == null ? null : fragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // After the activity is recreated the manager hands back the fragment it restored; the
        // list then holds that attached instance instead of the new one.
        BaseLazyLoadFragment fragment = (BaseLazyLoadFragment) super.instantiateItem(container, position);
        // fragments cannot be null here, because instantiateItem is only called for positions
        // below getCount. The cast holds since getItem only supplies list entries.
        fragments.set(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
    @Override
    public CharSequence getPageTitle(int position) {
        if (tabTitles == null) {
            return "";
        }
        // tabTitles needs at least as many entries as fragments, or this index is out of range.
        return tabTitles[position];
    }
}
