/*
 * Opens with the activity flow taken from its intent and shows two tabbed pages, plus a search bar
 * that only the second page uses. startActivity puts the flow into the intent and init reads it.
 * initViews builds the pager, and initListener wires page changes and the search key. Submitting a
 * search, or cancelling one that had text, calls onRefresh on the detail page.
 */
package com.dorvonor.cdzp.main.HeadClient.exercise;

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
 * 教学活动评分页 (科主任): the head's counterpart of teacher_new's ExerciseScoreActivity. It hosts
 * HeadExerciseAverageScoreFragment and HeadScoreDetailFragment, which read the activity flow and
 * the search text from it.
 */
public class HeadTeachActivityScoreActivity extends BaseNewActivity {
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.search_iv)
    ImageView searchIv;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.clearEditText)
    ClearEditText clearEditText;
    @BindView(R.id.cancel_tv)
    TextView cancelTv;
    @BindView(R.id.search_layout)
    LinearLayout searchLayout;
    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.title_tv)
    TextView titleTv;

    /**
     * Index 1 must stay the HeadScoreDetailFragment, because the search handlers cast that
     * element; reordering the list throws ClassCastException.
     */
    private List<BaseLazyLoadFragment> fragmentList;
    /**
     * Null when the screen was started without the extra; use startActivity to set it.
     */
    private String activityFlow;

    public static void startActivity(Context context, String activityFlow) {
        Intent intent = new Intent(context, HeadTeachActivityScoreActivity.class);
        intent.putExtra("activityFlow", activityFlow);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exercise_score;
    }

    @Override
    protected void init() {
        activityFlow = getIntent().getStringExtra("activityFlow");
    }

    @Override
    protected void initViews() {
        titleTv.setText(R.string.title_exercise_score);
        fragmentList = new ArrayList<>();
        fragmentList.add(HeadExerciseAverageScoreFragment.getInstance());
        fragmentList.add(HeadScoreDetailFragment.getInstance());
        // Titles pair with fragmentList by position, so both must keep the same order.
        String[] titles = {"评价均分", "评分详情"};
        viewPager.setAdapter(new SimpleFragmentPagerAdapter(getSupportFragmentManager(), titles, fragmentList));
        tabLayout.setupWithViewPager(viewPager);
        // The search icon starts hidden because page 0 shows first, and onPageSelected does not
        // fire for the initial page.
        searchIv.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only the detail page can be searched.
                searchIv.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
            }
        });
        clearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action refreshes the detail page. Returning false for
                // any other action lets the editor handle it normally.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ((HeadScoreDetailFragment) fragmentList.get(1)).onRefresh();
                    UiUtils.hideKeyboard(HeadTeachActivityScoreActivity.this);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {

    }

    public String getActivityFlow() {
        return activityFlow;
    }

    /**
     * The text is read when it is asked for, so the detail page gets whatever the box holds at
     * that moment.
     */
    public String getSearchText() {
        return UiUtils.getETStr(clearEditText);
    }

    @OnClick({R.id.back_iv, R.id.cancel_tv, R.id.search_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            // Cancel swaps back to the title bar. It clears the box and refreshes only when the
            // trimmed text was non-empty, so cancelling an untouched search does not reload the
            // list.
            case R.id.cancel_tv://取消
                titleLayout.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(clearEditText.getText().toString().trim())) {
                    clearEditText.setText("");
                    ((HeadScoreDetailFragment) fragmentList.get(1)).onRefresh();
                }
                clearEditText.clearFocus();
                // Making the box unfocusable keeps it from taking focus or the keyboard while
                // hidden. The search case below must therefore restore focusability before
                // requesting focus.
                clearEditText.setFocusable(false);
                UiUtils.hideKeyboard(HeadTeachActivityScoreActivity.this);
                break;
            case R.id.search_iv:
                titleLayout.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                // requestFocus does nothing on a view that cannot take focus, so both focusable
                // flags are set first.
                clearEditText.setFocusable(true);
                clearEditText.setFocusableInTouchMode(true);
                clearEditText.requestFocus();
                UiUtils.showKeyboard(HeadTeachActivityScoreActivity.this);
                break;
        }
    }
}
