/*
 * Shows a screen with a title bar that can switch to a search box, two dropdown filters (a grade
 * list, and a two-level train type plus department picker), and a ViewPager of lazily loaded
 * fragments supplied by a subclass. The filter choices live in this activity, and fragments read
 * them back through the public getters. Any committed change calls refresh, which clears the
 * loaded flag on every fragment and asks the visible one to load. initDropdownTab runs before
 * either dropdown can be opened, because both popups read their options from searchUtils. The tab
 * toggle and the pager are kept in step through onSelected and onPageSelected.
 */
package com.dorvonor.cdzp.base;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hbzp.app.R;
import com.dorvonor.cdzp.app.util.DividerUtil;
import com.dorvonor.cdzp.app.util.SPUtil;
import com.dorvonor.cdzp.app.util.SearchDataUtil;
import com.dorvonor.cdzp.app.util.UiUtils;
import com.dorvonor.cdzp.bean.teacher.SearchEntity;
import com.dorvonor.cdzp.main.student.exercise.StudentFragmentPagerAdapter;
import com.dorvonor.cdzp.main.teacher_new.adapter.DeptAdapter;
import com.dorvonor.cdzp.main.teacher_new.adapter.DoctorTypeAdapter;
import com.dorvonor.cdzp.main.teacher_new.attendance.GradeAdapter;
import com.dorvonor.cdzp.view.ClearEditText;
import com.dorvonor.cdzp.view.CustomCheckButton;
import com.dorvonor.cdzp.view.CustomPopupWindow;

import java.util.List;

/**
 * 顶部带有下拉筛选框的公共页面
 *
 */

public abstract class CommonDropdownActivity extends BaseNewActivity implements CustomCheckButton.OnSelectedListener, ViewPager.OnPageChangeListener {
    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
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
    @BindView(R.id.tv_grade)
    TextView tvGrade;
    @BindView(R.id.iv_grade)
    ImageView ivGrade;
    @BindView(R.id.ll_grade)
    LinearLayout llGrade;
    @BindView(R.id.tv_train_type)
    TextView tvTrainType;
    @BindView(R.id.iv_train_type)
    ImageView ivTrainType;
    @BindView(R.id.ll_train_type)
    LinearLayout llTrainType;
    @BindView(R.id.view_divider)
    View viewDivider;
    @BindView(R.id.customCheckButton)
    CustomCheckButton customCheckButton;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    private String searchStr = "";
    /**
     * Position last picked in the grade popup; -1 means nothing has been picked yet, so no row is
     * re-highlighted on open.
     */
    private int gradeCurrentPos = -1;


    private GradeAdapter gradeAdapter;

    private DoctorTypeAdapter studentTypeAdapter;

    private DeptAdapter deptAdapter;


    private CustomPopupWindow gradePopupWindow;

    /**
     * Committed grade filter; empty means no grade limit, which is also what position 0 of the
     * grade list selects.
     */
    private String currentGrade = "";

    /**
     * Committed train type id; together with currentDept, upperLeverType and currentTrainTypeName
     * it is the filter the fragments see.
     */
    private String currentTrainType = "";
    /**
     * The Temp fields hold the type picked in the open popup. They become the committed values
     * only when a department is then clicked, so closing the popup after picking just a type
     * changes nothing.
     */
    private String currentTrainTypeTemp = "";
    private String upperLeverTypeTemp = "";
    private String upperLeverType = "";
    private String currentTrainTypeName = "";
    private String currentTrainTypeNameTemp = "";



    /**
     * Committed department id; when both this and the train type are empty, the dropdown label
     * goes back to its placeholder.
     */
    private String currentDept = "";

    private CustomPopupWindow trainTypePopupWindow;


    private BaseQuickAdapter adapter;
    /**
     * Department list for the committed train type, restored into deptAdapter each time the popup
     * reopens.
     */
    private List<SearchEntity.DatasBeanX.DictsBean> currentDepts;
    private List<SearchEntity.DatasBeanX> trainTypes;
    private List<SearchEntity.DatasBeanX.DictsBean> currentDeptsTemp;
    private SearchDataUtil searchUtils;

    private List<BaseLazyLoadFragment> fragmentList; //fragment集合
    /**
     * Starts at 0, matching the pager's first page, and changes only in onPageSelected.
     */
    private int currentFragmentPosition; //当前viewPager滑动到第几个Fragment


    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        // getTitleString returns a string resource id; 0 keeps whatever title the layout already
        // shows.
        if (getTitleString() != 0) {
            titleTv.setText(getTitleString());
        }
        // Loads the stored search options first, so the dropdown click handlers find searchUtils
        // set.
        initDropdownTab();
        fragmentList = getFragmentList();
        //initViewPager
        if (fragmentList == null || fragmentList.size() == 1) {
            customCheckButton.setVisibility(View.GONE);
        } else {
            String[] tabTitle = getTabTitle();
            if (tabTitle != null && tabTitle.length > 1) {
                customCheckButton.setTabTitle(tabTitle[0], tabTitle[1]);
            }
        }
        // Listening to the pager keeps currentFragmentPosition, and so the fragment that refresh
        // loads, on the visible page.
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(new StudentFragmentPagerAdapter(this, fragmentList));
    }


    private void initDropdownTab() {
        // Options are read from saved preferences and wrapped for the grade, train type and
        // department lookups.
        List<SearchEntity> searchData = SPUtil.getSearchData();
        searchUtils = new SearchDataUtil(searchData);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_commondropdown;
    }

    @Override
    protected void init() {

    }

    @Override
    protected void initListener() {
        clearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs the query; returning true consumes it,
                // while other actions fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    refresh();
                    UiUtils.hideKeyboard(CommonDropdownActivity.this);
                    return true;
                }
                return false;
            }
        });
        customCheckButton.setOnSelectedListener(this);
    }


    @OnClick({R.id.back_iv, R.id.search_iv, R.id.cancel_tv, R.id.ll_grade, R.id.ll_train_type})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.search_iv:
                titleLayout.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                // Focusability is switched back on here because cancel turns it off while the box
                // is hidden.
                clearEditText.setFocusable(true);
                clearEditText.setFocusableInTouchMode(true);
                clearEditText.requestFocus();
                UiUtils.showKeyboard(this);
                break;
            case R.id.cancel_tv:
                titleLayout.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
                // Clearing a non-empty query triggers a refresh so results stop filtering by it;
                // an already empty box causes no reload.
                if (!TextUtils.isEmpty(UiUtils.getETStr(clearEditText))) {
                    clearEditText.setText("");
                    refresh();
                }
                clearEditText.clearFocus();
                clearEditText.setFocusable(false);
                UiUtils.hideKeyboard(this);
                break;
            case R.id.ll_grade:
                final List<String> grades = searchUtils.getGrades();
                // The popup and its adapter are built on the first open; later opens reuse them
                // and only restore the highlighted row.
                if (gradePopupWindow == null) {
                    gradePopupWindow = new CustomPopupWindow.Builder(this)
                            .setContentView(R.layout.popup_grade)
                            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                            .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                            .builder();
                    RecyclerView recycleView = (RecyclerView) gradePopupWindow.findViewById(R.id.recycleView);
                    recycleView.setLayoutManager(new LinearLayoutManager(this));
                    recycleView.addItemDecoration(DividerUtil.getThinDivider(this, R.color.white));
                    final List<String> finalGrades = grades;
                    // Tapping the popup's root area outside the list dismisses it without changing
                    // the filter.
                    gradePopupWindow.findViewById(R.id.ll_root).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gradePopupWindow.dismiss();
                        }
                    });
                    gradeAdapter = new GradeAdapter(this, finalGrades);
                    gradeAdapter.bindToRecyclerView(recycleView);
                    gradeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                            gradeCurrentPos = i;
                            // Position 0 is the no-limit entry: it clears the grade and restores
                            // the placeholder label. Picking the value already committed skips
                            // refresh, so choosing the same grade twice reloads only once.
                            if (i == 0) {//不限
                                if (!"".equals(currentGrade)) {
                                    currentGrade = "";
                                    tvGrade.setText("年级");
                                    refresh();
                                }
                            } else {
                                if (!grades.get(i).equals(currentGrade)) {
                                    currentGrade = grades.get(i);
                                    tvGrade.setText(grades.get(i));
                                    refresh();
                                }
                            }
                            gradePopupWindow.dismiss();
                        }
                    });
                }
                // Skipped until a row has been picked at least once.
                if (gradeCurrentPos != -1) {
                    gradeAdapter.setCurrentSelectedPos(gradeCurrentPos);
                }
                // Anchored under the divider, so the full-size popup covers the area below the
                // dropdown bar.
                gradePopupWindow.showAsDropDown(viewDivider, true, 0, 0);
                break;
            case R.id.ll_train_type:
                // Read on every open; the train type click handler indexes into this field.
                trainTypes = searchUtils.getTrainTypes();
                if (trainTypePopupWindow == null) {
                    trainTypePopupWindow = new CustomPopupWindow.Builder(this)
                            .setContentView(R.layout.popup_train_type)
                            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                            .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                            .builder();
                    // The left list holds train types; the right list holds the departments of the
                    // chosen type.
                    RecyclerView studentTypeRecycleView = (RecyclerView) trainTypePopupWindow.findViewById(R.id.rv_student_type);
                    studentTypeRecycleView.setLayoutManager(new LinearLayoutManager(this));
                    studentTypeRecycleView.addItemDecoration(DividerUtil.getThinDivider(this, R.color.white));
                    RecyclerView deptRecycleView = (RecyclerView) trainTypePopupWindow.findViewById(R.id.rv_dept_name);
                    deptRecycleView.setLayoutManager(new LinearLayoutManager(this));
                    deptRecycleView.addItemDecoration(DividerUtil.getThinDivider(this, R.color.white));
                    trainTypePopupWindow.findViewById(R.id.ll_root).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            trainTypePopupWindow.dismiss();
                        }
                    });
                    studentTypeAdapter = new DoctorTypeAdapter(this, trainTypes);
                    studentTypeAdapter.bindToRecyclerView(studentTypeRecycleView);
                    // Before any type is picked, the right list shows the departments from
                    // getDept, and the pending list mirrors the committed one.
                    currentDepts = searchUtils.getDept();
                    currentDeptsTemp = currentDepts;
                    deptAdapter = new DeptAdapter(this, currentDepts);
                    // The adapter asks whether a row's id matches the committed upper-level type;
                    // a type staged in the open popup is not considered.
                    deptAdapter.setOnSelectListener(new DeptAdapter.onSelectListener() {
                        @Override
                        public boolean onSelect(String selectedId) {
                            if (selectedId.equals(upperLeverType)) {
                                return true;
                            }
                            return false;
                        }
                    });
                    deptRecycleView.setAdapter(deptAdapter);
                    studentTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                            // Picking a type only stages it: the Temp fields, the right list and
                            // the highlight change, but no filter is committed and nothing
                            // reloads.
                            SearchEntity.DatasBeanX item = trainTypes.get(i);
                            currentTrainTypeTemp = item.dictId;
                            currentDeptsTemp = item.dicts;
                            upperLeverTypeTemp = item.dictId;
                            deptAdapter.setUpperLeverType(item.dictId);
                            deptAdapter.setNewData(item.dicts);
                            currentTrainTypeNameTemp = item.dictName;
                            studentTypeAdapter.setCurrentType(item.dictId);
                        }
                    });
                    deptAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                            SearchEntity.DatasBeanX.DictsBean item = (SearchEntity.DatasBeanX.DictsBean) deptAdapter.getData().get(i);
                            // Commits when either the department or the staged type differs from
                            // the committed one. For example, type name A with department B shows
                            // A(B); with no type name, only B is shown; when both ids are empty,
                            // the placeholder returns.
                            if (!currentDept.equals(item.id) || !currentTrainType.equals(currentTrainTypeTemp)) {
                                currentTrainType = currentTrainTypeTemp;
                                currentDepts = currentDeptsTemp;
                                upperLeverType = upperLeverTypeTemp;
                                currentTrainTypeName = currentTrainTypeNameTemp;
                                currentDept = item.id;
                                if (TextUtils.isEmpty(currentTrainType) && TextUtils.isEmpty(currentDept))
                                    tvTrainType.setText("专业");
                                else
                                    tvTrainType.setText(TextUtils.isEmpty(currentTrainTypeName) ? item.name : currentTrainTypeName + "(" + item.name + ")");
                                refresh();

                            }
                            trainTypePopupWindow.dismiss();
                        }
                    });
                } else {
                    // On later opens, this drops any staging left by a popup closed without a
                    // department pick, and resets both lists and their highlights to the committed
                    // filter.
                    currentTrainTypeTemp = currentTrainType;
                    currentDeptsTemp = currentDepts;
                    upperLeverTypeTemp = upperLeverType;
                    currentTrainTypeNameTemp = currentTrainTypeName;
                    studentTypeAdapter.setCurrentType(currentTrainType);
                    deptAdapter.setNewData(currentDepts);
                    deptAdapter.setUpperLeverType(upperLeverType);
                    deptAdapter.setCurrentType(currentDept);
                }

                trainTypePopupWindow.showAsDropDown(viewDivider, true, 0, 0);
                break;
        }
    }

    /**
     * Subclasses supply the pages; a list of one hides the tab toggle.
     */
    public abstract List<BaseLazyLoadFragment> getFragmentList();

    /**
     * Read from the edit text on each call, so callers get the box's current text whether or not
     * it was submitted.
     */
    public String getCurrentSearchStr() {
        return UiUtils.getETStr(clearEditText);
    }

    public String getCurrentTrainType() {
        return currentTrainType;
    }

    public String getCurrentDept() {
        return currentDept;
    }

    public String getCurrentGrade() {
        return currentGrade;
    }

    /**
     * Return 0 to keep the layout's title.
     */
    public abstract int getTitleString();


    /**
     * Override to return at least two titles for the tab toggle; the default null leaves
     * setTabTitle uncalled.
     */
    public String[] getTabTitle() {
        return null;
    }



    /**
     * 重载
     */
    private void refresh() {
        // Every fragment's loaded flag is cleared, so none counts as holding data for the new
        // filters; only the visible one is asked to load at once, through isCanLoadData.
        for (BaseLazyLoadFragment baseLazyLoadFragment : fragmentList) {
            baseLazyLoadFragment.setLoaded(false);
        }
        getCurrentFragment().isCanLoadData();
    }

    private int getCurrentFragmentPosition() {
        return currentFragmentPosition;
    }

    private BaseLazyLoadFragment getCurrentFragment() {
        return fragmentList.get(currentFragmentPosition);
    }

    /**
     * Called by the tab toggle; switches pages without animation.
     */
    @Override
    public void onSelected(int position) {
        viewPager.setCurrentItem(position, false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the toggle in step when the user swipes between pages.
        currentFragmentPosition = position;
        customCheckButton.setSelectedPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
