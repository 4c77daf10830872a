/*
 * Loads the signed-in user's departments with a POST to the department-list endpoint, then shows
 * teacher, department and trainee evaluation pages under a caterpillar tab indicator, with a
 * search bar that filters the teacher page. onCreate prepares the tab titles and three fragments.
 * initdata sends the request, and only a successful reply inserts the single-department fragment
 * and calls initview, so every view field stays null until then. The adapter maps three pages onto
 * four fragments based on the department count. Page selection and clicks share selPostion,
 * selOpenSearch and s1, which keep the search bar's state and the last keyword across page
 * changes.
 */
package com.dorvonor.cdzp.main.HeadClient.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.hbzp.app.R;
import com.dorvonor.cdzp.app.util.Url;
import com.dorvonor.cdzp.app.util.Utils;
import com.dorvonor.cdzp.base.BaseActivity;
import com.dorvonor.cdzp.main.HeadClient.entity.ROOMDATE;
import com.dorvonor.cdzp.main.HeadClient.view.CaterpillarIndicator;
import com.dorvonor.cdzp.view.ClearEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Evaluation lookup screen with three tabs: teacher, department and trainee evaluation. The pager,
 * tab indicator and search bar are built only after the department list loads successfully.
 */
public class PJCXFragmentActivity extends BaseActivity implements View.OnClickListener {
    private AQuery ac;
    private ViewPager vp;
    private CaterpillarIndicator inditor;
    private List<CaterpillarIndicator.TitleInfo> titleInfos;
    private List<Fragment> fragments;
    private DJPJFragment djpjFragment;
    private KSPJFragment kspjFragment;
    private DeptListFrament deptListFrament;
    private List<ROOMDATE.DeptsBean> depts;
    /**
     * Index of the page last reported by onPageSelected; it stays 0 until the user changes page,
     * matching the indicator's start at page 0.
     */
    private int selPostion;
    //初始状态是否打开搜索框
    private boolean selOpenSearch;
    private ClearEditText et;
    private Button bt_search;
    private ImageView close;
    private ImageView iv_search;
    private LinearLayout search_ll;
    private View rl_search;
    /**
     * Keyword of the last search on the teacher page. It is put back into the field when page 0 is
     * selected again with the search bar open, and reset to empty on close.
     */
    private String s1;

    /**
     * Starts this screen from any context; no extras are passed.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, PJCXFragmentActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_pjcx);
        // AQuery bound to this activity, used for the request in initdata.
        ac = new AQuery(this);
        titleInfos = new ArrayList<>();
        titleInfos.add(new CaterpillarIndicator.TitleInfo("带教评价"));
        titleInfos.add(new CaterpillarIndicator.TitleInfo("科室评价"));
        titleInfos.add(new CaterpillarIndicator.TitleInfo("学员评价"));
        // Before the request there are three fragments: the teacher evaluation at 0, the
        // department list at 1 and the trainee evaluation at 2.
        fragments = new ArrayList<>();
        djpjFragment = new DJPJFragment();
        fragments.add(djpjFragment);
        deptListFrament = new DeptListFrament();
        fragments.add(deptListFrament);
        fragments.add(new XYPJFragment());
        // Views are not looked up here; initview runs only from the success branch of the request
        // callback.
        initdata();

    }

    public void initdata() {
        Map<String, String> params = new HashMap<String, String>();
        // The logged-in user's flow id is the only request parameter.
        params.put("userFlow", app.getUserInfoEntity().getUserFlow());
        AjaxCallback<ROOMDATE> callback = new AjaxCallback<ROOMDATE>() {
            public void callback(String url, ROOMDATE object, AjaxStatus status) {
                // Success needs a parsed body, a result id of 200 and an HTTP code of 200; on any
                // other outcome the pager is never built.
                if (object != null && object.getResultId() == 200 && status.getCode() == 200) {
                    depts = object.getDepts();
                    // A null list becomes an empty one so the isEmpty check below and the size
                    // check in the adapter do not fail.
                    if (depts == null) {
                        depts = new ArrayList<>();
                    }
                    kspjFragment = new KSPJFragment();
                    Bundle bundle = new Bundle();
                    // With no departments the bundle carries no deptFlow. With several, the first
                    // department's flow is still passed, although page 1 then shows the list.
                    if (!depts.isEmpty()) {
                        bundle.putString("deptFlow", depts.get(0).getDeptFlow());
                    }
                    kspjFragment.setArguments(bundle);
                    // Inserting at 1 gives [teacher, single department, department list, trainee].
                    // getItem and getCount below rely on this order.
                    fragments.add(1, kspjFragment);
                    initview();
                } else {
                    // On failure the server's result type text is shown if a body was parsed,
                    // otherwise a generic failure message.
                    if (object != null) {
                        Toast.makeText(PJCXFragmentActivity.this, object.getResultType(), Toast.LENGTH_LONG).show();
                    } else
                        Toast.makeText(PJCXFragmentActivity.this, "获取数据失败!", Toast.LENGTH_LONG).show();
                }
            }
        };
        // POST with a 10-second timeout and a loading dialog as progress; the reply is parsed into
        // ROOMDATE.
        callback.url(Url.BASEURL + "/kzr/deptList").type(ROOMDATE.class).method(AQuery.METHOD_POST).params(params).timeout(10000)
                .progress(Utils.createDialog(this, "加载中", R.style.dialog));
        // The request runs asynchronously, so onCreate returns before the callback fills depts.
        ac.transformer(t).ajax(callback);
    }

    private void initview() {
        inditor = (CaterpillarIndicator) findViewById(R.id.home_title_indicator);
        vp = (ViewPager) findViewById(R.id.vp);

        //设置缓存个数
        vp.setOffscreenPageLimit(2);
        // Four fragments back three pages. Page 1 is the single-department fragment when there is
        // one department, otherwise the department list. For example, with 3 departments page 1 is
        // fragments.get(2). Page 2 is the trainee evaluation, the last fragment.
        FragmentPagerAdapter adapter1 = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 maps to index 0 and position 2 to index 3. Position 1 maps to index 1
                // or 2, depending on the department count.
                if (position == 1) {
                    // Exactly one department selects the single-department fragment at index 1;
                    // zero or several departments select the list at index 2.
                    if (depts.size() == 1) {
                        return fragments.get(position);
                    } else
                        return fragments.get(position + 1);
                } else
                    return fragments.get(position == 2 ? 3 : position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After recreation the manager hands back its restored fragment, which then
                // replaces the new teacher fragment that search and close reload.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                // Only page 0 is tracked because only the teacher fragment is reloaded by search
                // and close.
                if (position == 0) {
                    djpjFragment = (DJPJFragment) fragment;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                // One of the two department fragments is always left out, so the count is 4 - 1 =
                // 3.
                return fragments.size() - 1;
            }
        };
        vp.setAdapter(adapter1);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Recorded for onClick, which acts on search and close only for pages 0 and 2.
                selPostion = position;
                if (position == 0) {
                    et.setHint("请输入带教老师姓名");
                    // If the search bar was open when the user left page 0, it is reopened with
                    // the last keyword. Otherwise the collapsed bar with its search icon is shown
                    // and the field is cleared.
                    if (selOpenSearch) {
                        search_ll.setVisibility(View.VISIBLE);
                        rl_search.setVisibility(View.GONE);
                        et.setText(s1);
                    } else {
                        search_ll.setVisibility(View.GONE);
                        rl_search.setVisibility(View.VISIBLE);
                        iv_search.setVisibility(View.VISIBLE);
                        et.setText("");
                    }
                }
                // The department page hides the search icon, so the search bar cannot be opened
                // there.
                if (position == 1) {
                    search_ll.setVisibility(View.GONE);
                    rl_search.setVisibility(View.VISIBLE);
                    iv_search.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The indicator starts at page 0 and follows the pager's page changes.
        inditor.init(0, titleInfos, vp);
        et = (ClearEditText) findViewById(R.id.et);
        bt_search = (Button) findViewById(R.id.search_btn);
        close = (ImageView) findViewById(R.id.close);
        iv_search = (ImageView) findViewById(R.id.search);
        search_ll = (LinearLayout) findViewById(R.id.search_ll);
        rl_search = findViewById(R.id.rl_search);
        // The search button, search icon, close icon and back arrow all go to onClick.
        bt_search.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        close.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // The back arrow behaves like the system back key.
                onBackPressed();
                break;
            case R.id.search:
                // Only opening the bar on page 0 is remembered. On other pages the bar is shown
                // without marking it open, so onPageSelected will not reopen it on page 0.
                if (selPostion == 0) {
                    selOpenSearch = true;
                }
                search_ll.setVisibility(View.VISIBLE);
                rl_search.setVisibility(View.GONE);
                break;
            case R.id.close:
                // Closing on page 0 forgets the keyword and reloads the teacher fragment with an
                // empty keyword. -1 is passed as in the search case.
                if (selPostion == 0) {
                    selOpenSearch = false;
                    search_ll.setVisibility(View.GONE);
                    rl_search.setVisibility(View.VISIBLE);
                    s1 = "";
                    djpjFragment.initdata(-1, "");
                }
                // On page 2 closing only collapses the bar and reloads nothing; on page 1 close
                // does nothing.
                if (selPostion == 2) {
                    search_ll.setVisibility(View.GONE);
                    rl_search.setVisibility(View.VISIBLE);
                }


                break;
            case R.id.search_btn:
                // The keyword is sent to the teacher fragment and saved in s1 only on page 0; on
                // other pages the button has no effect.
                String keyword = et.getText().toString();
                if (selPostion == 0) {
                    djpjFragment.initdata(-1, keyword);
                    s1 = keyword;
                }

                break;
        }
    }
}
