package com.dorvonor.cdzp.main.student.exercise;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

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
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
