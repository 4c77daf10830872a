/*
 * Hosts the registered-students and signed-in-students tabs for one activity, identified by the
 * activityFlow extra from the launching intent. init reads that id. initViews builds the two
 * fragments into a ViewPager linked to a TabLayout. initListener tracks the selected page and runs
 * a search when the keyboard's search action fires. The fragments pull the activity id and the
 * search text back through getActivityFlow and getSearchText on each request. Refresh marks every
 * fragment as not loaded and then asks only the current one to load.
 */
package com.dorvonor.cdzp.main.teacher_new.exercise;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hbzp.app.R;
import com.dorvonor.cdzp.app.util.UiUtils;
import com.dorvonor.cdzp.base.BaseLazyLoadFragment;
import com.dorvonor.cdzp.base.BaseNewActivity;
import com.dorvonor.cdzp.main.teacher_new.adapter.SimpleFragmentPagerAdapter;
import com.dorvonor.cdzp.view.ClearEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * description:活动学生管理
 */
public class ActivityStuListActivity extends BaseNewActivity {

    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.search_iv)
    ImageView searchIv;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    /**
     * Launches the screen with activityFlow under the key that init reads back.
     */
    public static void startActivity(Context context,String activityFlow) {
        Intent intent = new Intent(context,ActivityStuListActivity.class);
        intent.putExtra("activityFlow",activityFlow);
        context.startActivity(intent);
    }

    /**
     * Index 0 is the registered tab and index 1 the signed-in tab. This order must match titles
     * and the pager positions that currentFragmentPosition indexes.
     */
    private List<BaseLazyLoadFragment> fragmentList;

    @BindView(R.id.clearEditText)
    ClearEditText clearEditText;
    @BindView(R.id.cancel_tv)
    TextView cancelTv;
    @BindView(R.id.search_layout)
    LinearLayout searchLayout;
    /**
     * Starts at 0 to match the pager's first page and changes only in onPageSelected.
     */
    private int currentFragmentPosition;

    @Override
    protected void init() {
        // Null when the launching intent carried no activityFlow extra.
        activityFlow = getIntent().getStringExtra("activityFlow");
    }

    public String activityFlow;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exercise_score;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        titleTv.setText(R.string.show_stu);

        fragmentList = new ArrayList<>();
        fragmentList.add(ActivityEnterStuFragment.getInstance());
        fragmentList.add(ActivitySignedStuFragment.getInstance());

        // The titles are in the same order as fragmentList, so each tab label matches its
        // fragment.
        String[] titles = {"报名学生","签到学生"};
        SimpleFragmentPagerAdapter adapter = new SimpleFragmentPagerAdapter(getSupportFragmentManager(),titles,fragmentList);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    protected void initListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Recorded so that Refresh can reach the fragment the user is looking at.
                currentFragmentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        clearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed, so returning true skips default handling.
                // Every other action returns false and keeps its normal behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Refresh();
                    UiUtils.hideKeyboard(ActivityStuListActivity.this);
                    return true;
                }
                return false;
            }
        });
    }



    public String getActivityFlow(){
        return activityFlow;
    }


    /**
     * Read when each page is requested, so the fragments filter by whatever text the field holds
     * at that moment.
     */
    public String getSearchText() {
        return UiUtils.getETStr(clearEditText);
    }

    @OnClick({R.id.back_iv, R.id.search_iv,R.id.cancel_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.search_iv:
                // Replaces the title bar with the search bar. Focusability is turned back on
                // because cancel turns it off.
                titleLayout.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                clearEditText.setFocusable(true);
                clearEditText.setFocusableInTouchMode(true);
                clearEditText.requestFocus();
                UiUtils.showKeyboard(ActivityStuListActivity.this);
                break;
            case R.id.cancel_tv:
                titleLayout.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
                // Reloads only when there was non-blank text to clear, so cancelling with an empty
                // or whitespace-only box leaves the lists as they are.
                if (!TextUtils.isEmpty(clearEditText.getText().toString().trim())){
                    clearEditText.setText("");
                    Refresh();
                }
                clearEditText.clearFocus();
                // The field cannot take focus again until the search icon turns focus back on.
                clearEditText.setFocusable(false);
                UiUtils.hideKeyboard(ActivityStuListActivity.this);
                break;
        }
    }

    /**
     * Resets the loaded flag on both fragments so that each can load again. Only the visible
     * fragment is asked to load at once, and the other stays flagged as not loaded.
     */
    private void Refresh() {
        for (BaseLazyLoadFragment fragment:fragmentList){
            fragment.setLoaded(false);
        }
        // fragmentList and currentFragmentPosition share the pager's indices, so this is the
        // fragment on screen.
        fragmentList.get(currentFragmentPosition).isCanLoadData();
    }
}
