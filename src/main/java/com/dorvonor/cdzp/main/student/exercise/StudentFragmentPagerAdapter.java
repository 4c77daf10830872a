package com.dorvonor.cdzp.main.student.exercise;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.dorvonor.cdzp.base.BaseLazyLoadFragment;

import java.util.List;

public class StudentFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<BaseLazyLoadFragment> fragments;

    public StudentFragmentPagerAdapter(FragmentActivity activity, List<BaseLazyLoadFragment> fragments) {
        super(activity.getSupportFragmentManager());
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // After the activity is recreated the manager hands back the fragment it restored; the
        // list then holds that attached instance instead of the new one.
        BaseLazyLoadFragment fragment = (BaseLazyLoadFragment) super.instantiateItem(container, position);
        fragments.set(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
