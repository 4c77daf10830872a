/*
 * Hosts two tabs, newest activities and activity evaluation, in a ViewPager kept in step with a
 * custom two-tab button. Each tab's department filter is a full-screen popup grid, built on its
 * first opening from that tab fragment's department list. Picking a cell stores its index in a
 * public field, reloads the fragment, and closes the popup; the fragment reads that field when it
 * builds its next request. The fragment list is created in initViews and must exist before either
 * popup method runs, and a popup stays closed until its fragment has received a department list.
 */
package com.dorvonor.cdzp.main.student.exercise;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hbzp.app.R;
import com.dorvonor.cdzp.base.BaseLazyLoadFragment;
import com.dorvonor.cdzp.base.CommonTitleActivity;
import com.dorvonor.cdzp.view.CustomPopupWindow;
import com.dorvonor.cdzp.view.ExerciseCustomCheckButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 教学活动
 */
public class StudentTeachingExerciseActivity extends CommonTitleActivity
        implements ExerciseCustomCheckButton.OnSelectedListener,ViewPager.OnPageChangeListener {

    @BindView(R.id.customCheckButton)
    protected ExerciseCustomCheckButton customCheckButton;

    @BindView(R.id.viewPager)
    protected ViewPager viewPager;

    @BindView(R.id.iv_right_icon)
    protected ImageView ivRightIcon;

    /**
     * Index 0 is the newest-activities fragment and index 1 is the evaluation fragment; both popup
     * methods cast by these positions.
     */
    List<BaseLazyLoadFragment> fragmentList;
    SelectGridAdapter typeAdapterLeft,typeAdapterRight;
    /**
     * Read by LatestExerciseFragment when it builds its request; 0 selects the current-department
     * entry.
     */
    public int typeCurrentPosLeft = 0;
    public int typeCurrentPosRight = 0;

    private CustomPopupWindow typePopupWindowLeft,typePopupWindowRight;

    public static void startActivity(Context context){
        Intent intent = new Intent(context, StudentTeachingExerciseActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        super.initViews();
        customCheckButton.setTabTitle("最新活动","活动评价");
        viewPager.addOnPageChangeListener(this);
        // getFragmentList also assigns fragmentList, which the popup methods need later.
        viewPager.setAdapter(new StudentFragmentPagerAdapter(this,getFragmentList()));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void init() {

    }

    @Override
    protected void initListener() {
        customCheckButton.setOnSelectedListener(this);
    }

    @Override
    protected int setPageTitle() {
        return R.string.title_teaching_exercise;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exercise;
    }

    @Override
    public void onSelected(int position) {
        // Switches without animation so the page matches the tab at once; onPageSelected does the
        // reverse when the user swipes.
        viewPager.setCurrentItem(position,false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        customCheckButton.setSelectedPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onLeftTypeShow(final boolean show) {
        // Returns early when the fragment has no department list yet, so the popup is never built
        // over a null list.
        if (fragmentList.get(0) == null) return;
        if (((LatestExerciseFragment)fragmentList.get(0)).depts == null) return;
        // Built only once: the grid adapter keeps the list object the fragment held at this
        // moment.
        if (typePopupWindowLeft == null) {
            typePopupWindowLeft = new CustomPopupWindow.Builder(this)
                    .setContentView(R.layout.popup_type_activity)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                    .builder();
            RecyclerView recyclerView = (RecyclerView) typePopupWindowLeft.findViewById(R.id.recycleView);
            recyclerView.setLayoutManager(new GridLayoutManager(this,3));
            recyclerView.setHasFixedSize(true);
            // The root fills the screen, so a tap anywhere outside a grid cell closes the popup.
            typePopupWindowLeft.findViewById(R.id.ll_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    typePopupWindowLeft.dismiss();
                }
            });
            // Resets the button's left-popup state however the popup was closed, whether by
            // background tap, item choice, or a later call with show false.
            typePopupWindowLeft.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    customCheckButton.setLeftTypeShow(false);
                }
            });
            typeAdapterLeft = new SelectGridAdapter(this,((LatestExerciseFragment)fragmentList.get(0)).depts);
            typeAdapterLeft.bindToRecyclerView(recyclerView);
            typeAdapterLeft.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Stored before lazyLoad so the reload sends the department just chosen. For
                    // example, tapping the third cell sets 2, and the next request sends isCurrent
                    // "N" with depts.get(2).deptFlow.
                    typeCurrentPosLeft = position;
                    customCheckButton.setLeftTypeShow(false);
                    fragmentList.get(0).lazyLoad();
                    typePopupWindowLeft.dismiss();
                }
            });
        }
        if (show) {
            // Re-applies the stored index each time the popup opens, so the highlight matches the
            // filter in use.
            if (typeCurrentPosLeft != -1)
                typeAdapterLeft.setCurrentSelectedPos(typeCurrentPosLeft);
            typePopupWindowLeft.showAsDropDown(customCheckButton,true,0,10);
        } else {
            typePopupWindowLeft.dismiss();
        }
    }

    @Override
    public void onRightTypeShow(final boolean show) {
        // Same flow as the left popup, but for the evaluation fragment at index 1 and its own
        // position field.
        if (fragmentList.get(1) == null) return;
        if (((ExerciseEvaluateFragment)fragmentList.get(1)).depts == null) return;
        if (typePopupWindowRight == null) {
            typePopupWindowRight = new CustomPopupWindow.Builder(this)
                    .setContentView(R.layout.popup_type_activity)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                    .builder();
            RecyclerView recyclerView = (RecyclerView)typePopupWindowRight.findViewById(R.id.recycleView);
            recyclerView.setLayoutManager(new GridLayoutManager(this,3));
            recyclerView.setHasFixedSize(true);
            typePopupWindowRight.findViewById(R.id.ll_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    typePopupWindowRight.dismiss();
                }
            });
            typePopupWindowRight.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    customCheckButton.setRightTypeShow(false);
                }
            });
            typeAdapterRight = new SelectGridAdapter(this,((ExerciseEvaluateFragment)fragmentList.get(1)).depts);
            typeAdapterRight.bindToRecyclerView(recyclerView);
            typeAdapterRight.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    typeCurrentPosRight = position;
                    customCheckButton.setRightTypeShow(false);
                    fragmentList.get(1).lazyLoad();
                    typePopupWindowRight.dismiss();
                }
            });
        }
        if (show) {
            if (typeCurrentPosRight != -1)
                typeAdapterRight.setCurrentSelectedPos(typeCurrentPosRight);
            typePopupWindowRight.showAsDropDown(customCheckButton,true,0,10);
        } else {
            typePopupWindowRight.dismiss();
        }
    }

    public List<BaseLazyLoadFragment> getFragmentList(){
        // Each call makes new fragment instances and replaces the field, which the popup methods
        // and the pager adapter rely on.
        fragmentList = new ArrayList<>();
        fragmentList.add(LatestExerciseFragment.getInstance());
        fragmentList.add(ExerciseEvaluateFragment.getInstance());
        return fragmentList;
    }
}
