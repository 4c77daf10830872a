/*
 * Hosts a two-page tab screen for the exercise named by the "activityFlow" intent extra. Index 0
 * is an average-score page and index 1 is a score-detail page. Tab and page listeners both pass
 * the selected index to showGuide and canSearch: showGuide shows a one-time guide dialog on the
 * detail page, and canSearch shows the search icon only there. The search icon swaps the title bar
 * for a search field. Submitting a search, or cancelling a non-empty one, calls onRefresh on the
 * page at index 1. getActivityFlow and getSearchText expose the extra and the field text.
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
import com.dorvonor.cdzp.app.util.SPUtil;
import com.dorvonor.cdzp.app.util.UiUtils;
import com.dorvonor.cdzp.base.BaseLazyLoadFragment;
import com.dorvonor.cdzp.base.BaseNewActivity;
import com.dorvonor.cdzp.main.teacher_new.adapter.SimpleFragmentPagerAdapter;
import com.dorvonor.cdzp.view.ClearEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 评分均分页
 */
public class ExerciseScoreActivity extends BaseNewActivity{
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
     * Kept as a field so the search action and the cancel button can call onRefresh on the detail
     * page at index 1. After recreation the pager adapter puts the restored page in its place.
     */
    private List<BaseLazyLoadFragment> fragmentList;
    /**
     * Read from the intent in init; null when the activity is started without the "activityFlow"
     * extra.
     */
    private String activityFlow;

    /**
     * Stores the id under the same "activityFlow" key that init reads back, so the two strings
     * must change together.
     */
    public static void startActivity(Context context, String activityFlow) {
        Intent intent=new Intent(context,ExerciseScoreActivity.class);
        intent.putExtra("activityFlow",activityFlow);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exercise_score;
    }

    @Override
    protected void init() {
        activityFlow=getIntent().getStringExtra("activityFlow");
    }

    @Override
    protected void initViews() {
        titleTv.setText(R.string.title_exercise_score);
        // The order of the adds sets the page indexes: titles[i] labels fragmentList[i], and the
        // casts in the search and cancel handlers expect ScoreDetailFragment at index 1.
        fragmentList=new ArrayList<>();
        fragmentList.add(ExerciseAverageScoreFragment.getInstance());

        fragmentList.add(ScoreDetailFragment.getInstance());

        String[] titles={"评价均分","评分详情"};

        SimpleFragmentPagerAdapter simpleFragmentPagerAdapter = new SimpleFragmentPagerAdapter(getSupportFragmentManager(), titles, fragmentList);
        viewPager.setAdapter(simpleFragmentPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initListener() {
        // This listener and the page listener below can both report one switch, from a tap or a
        // swipe, so showGuide and canSearch may run twice for a single change.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int index=tab.getPosition();
                showGuide(index);
                canSearch(index);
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
                showGuide(position);
                canSearch(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        clearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search key triggers a refresh; other actions return false
                // and are left to the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ((ScoreDetailFragment) fragmentList.get(1)).onRefresh();
                    UiUtils.hideKeyboard(ExerciseScoreActivity.this);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * Position 0 hides the search icon and position 1 shows it; any other position leaves its
     * visibility unchanged.
     */
    private void canSearch(int position) {
        if (position==0){
            searchIv.setVisibility(View.GONE);
        }else if (position==1){
            searchIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Kept per activity instance, so a second showGuide call for the same visit, for example from
     * the other listener, finds it set and shows nothing more.
     */
    private GuideDialog dialog;
    private void showGuide(int position) {
        if (position==1){//评分详情第一次显示布局引导
            // The preference defaults to true, so the guide appears on the first visit to index 1.
            // The flag is written false right after showing, which keeps the guide hidden on later
            // launches too.
            if (SPUtil.getBoolean("is_first_score_detail",true)&&dialog==null){
                dialog = new GuideDialog();
                dialog.show(getSupportFragmentManager(),TAG);
                SPUtil.put("is_first_score_detail",false);
            }
        }
    }

    public String getActivityFlow() {
        return activityFlow;
    }

    public String getSearchText() {
        return UiUtils.getETStr(clearEditText);
    }

    @OnClick({R.id.back_iv, R.id.cancel_tv, R.id.search_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            // Brings back the title bar. The detail page is refreshed only if the trimmed text was
            // non-empty, and the field is emptied before onRefresh runs; with text of only spaces
            // nothing is refreshed.
            case R.id.cancel_tv://取消
                titleLayout.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
                String searchStr = clearEditText.getText().toString().trim();
                if (!TextUtils.isEmpty(searchStr)) {
                    clearEditText.setText("");
                    ((ScoreDetailFragment) fragmentList.get(1)).onRefresh();
                }
                clearEditText.clearFocus();
                // Turning focusability off keeps the hidden field from taking focus. The search_iv
                // branch turns both focus flags back on before it requests focus.
                clearEditText.setFocusable(false);
                UiUtils.hideKeyboard(ExerciseScoreActivity.this);
                break;
            case R.id.search_iv:
                titleLayout.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                clearEditText.setFocusable(true);
                clearEditText.setFocusableInTouchMode(true);
                clearEditText.requestFocus();
                UiUtils.showKeyboard(ExerciseScoreActivity.this);
                break;
        }
    }


}
