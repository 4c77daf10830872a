/*
 * Hosts two tabs of teaching-activity lists, one for the department and one for the user's own,
 * both filtered by a year-month. init creates both fragments for the current month. The pager
 * adapter swaps in the instances it actually uses, so the fields always point at live fragments.
 * Picking a month pushes it to both fragments and reloads them. The right icon opens the detail
 * screen in add mode, and a returned Intent reloads both lists.
 */
package com.dorvonor.cdzp.main.HeadClient.exercise;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hbzp.app.R;
import com.dorvonor.cdzp.app.util.TimeUtil;
import com.dorvonor.cdzp.base.BaseNewActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HeadTeachActivityListActivity extends BaseNewActivity {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_date)
    ImageView ivDate;
    @BindView(R.id.iv_right_icon)
    ImageView ivRightIcon;
    @BindView(R.id.tablayout)
    TabLayout tablayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.tv_time)
    TextView tvTime;
    /**
     * Position 0 is the department list and position 1 is the user's own list; instantiateItem
     * keeps this list in step with the pager.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Tab titles by position. getCount uses the fragment count, so the two titles match the two
     * fragments.
     */
    private String[] titles = {"科室教学活动", "我的教学活动"};

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, HeadTeachActivityListActivity.class));
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_headteachactivitylist;
    }

    @Override
    protected void init() {
        Date date = new Date();
        // The current month is formatted with the yyyy-MM pattern: a four-digit year, a dash and a
        // two-digit month.
        dateTime = simpleDateFormat.format(date);
        tvTime.setText(dateTime);
        // Both fragments are created once here with the starting month. After recreation the pager
        // hands out its restored instances, which then replace these.
        departmentteachactivityfragment = DepartmentTeachActivityFragment.getInstance(dateTime);
        fragments.add(departmentteachactivityfragment);
        myteachactivityfragment = MyTeachActivityFragment.getInstance(dateTime);
        fragments.add(myteachactivityfragment);
    }

    @Override
    protected void initViews() {
        viewpager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The pager may return a restored fragment rather than the list entry. Writing it
                // back means later month changes and refreshes reach the fragment that is on
                // screen. Position 0 is cast to the department type, and any other position to the
                // user's own type.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                fragments.set(position, fragment);
                if (position == 0) {
                    departmentteachactivityfragment = (DepartmentTeachActivityFragment) fragment;
                } else {
                    myteachactivityfragment = (MyTeachActivityFragment) fragment;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });

        // Tabs are built from the pager's page titles.
        tablayout.setupWithViewPager(viewpager);
    }

    /**
     * The month currently shown and applied to both lists.
     */
    private String dateTime;
    private MyTeachActivityFragment myteachactivityfragment;
    private DepartmentTeachActivityFragment departmentteachactivityfragment;
    TimeUtil timeUtil = new TimeUtil();
    /**
     * The same pattern is used for the starting month and passed to the month picker.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
    }

    @OnClick({R.id.iv_back, R.id.iv_date, R.id.iv_right_icon})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_date:
                // Each fragment's time is set before its onRefresh, so the reload queries the
                // newly picked month.
                timeUtil.pickYearMonth(this, tvTime, simpleDateFormat, new TimeUtil.onDateSelectListener() {
                    @Override
                    public void onTimeSelect(View v, String time) {
                        dateTime = time;
                        tvTime.setText(dateTime);
                        departmentteachactivityfragment.time=dateTime;
                        myteachactivityfragment.time=dateTime;
                        departmentteachactivityfragment.onRefresh();
                        myteachactivityfragment.onRefresh();
                    }
                });

                break;
            case R.id.iv_right_icon:
                // An empty activityFlow opens the detail screen in add mode. Request code 1
                // matches the check in onActivityResult.
                HeadTeachActivityDetailActivity.startActivityForResult(HeadTeachActivityListActivity.this, "",1);

                break;
        }


    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads both lists only for request code 1 with a non-null Intent, which the detail
        // screen returns after a successful save.
        if(requestCode==1 && data!=null){
            departmentteachactivityfragment.onRefresh();
            myteachactivityfragment.onRefresh();

        }
    }
}
