/*
 * Shows the signed-in student's departments in a paged pull-to-refresh list, each with its
 * department and teacher scores. initdata fetches one page and either replaces the list (mode
 * below zero) or appends to it. It shares pageIndex and deptList with the adapter and the refresh
 * listener, and the reply decides whether pulling up to load more is allowed. Each row has two
 * buttons that open EditActivity to rate either the teacher or the department, but only when the
 * department has a process flow.
 */
package com.dorvonor.cdzp.main.student;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hbzp.app.R;
import com.dorvonor.cdzp.app.util.Url;
import com.dorvonor.cdzp.base.BaseActivity;
import com.dorvonor.cdzp.bean.student.ShuangXiangData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShuangXiangPingJiaActivity extends BaseActivity {
    private AQuery ac;
    private PullToRefreshListView lv;
    /**
     * Rows shown by MyAdapter; null until the first successful page-1 reply, and getCount treats
     * null as an empty list.
     */
    private List<ShuangXiangData.DeptsBean> deptList;
    private MyAdapter myAdapter;
    /**
     * 1-based page last requested; initdata moves it before sending, and the callback moves it
     * back when a load-more fails.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actiivty_sxpj);
        ac = new AQuery(this);
        initview();
        initdata(-1);
    }

    @Override
    public void onResume() {
        // Reloads from page 1 each time the screen comes to the foreground, including after
        // returning from EditActivity.
        super.onResume();
        initdata(-1);
    }

    /**
     * A mode below zero means refresh: restart at page 1 and replace the list; any other value
     * loads the next page and appends. pageIndex changes before the request, so the value sent
     * matches the one used in the callback's has-more check.
     */
    private void initdata(final int mode) {
        if (mode<0){
            pageIndex = 1;
        }else {
            pageIndex++;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("userFlow", app.getUserInfoEntity().getUserFlow());
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        AjaxCallback<ShuangXiangData> cb = new AjaxCallback<ShuangXiangData>() {
            @Override
            public void callback(String url, ShuangXiangData object, AjaxStatus status) {
                // Ends the refresh indicator whatever the outcome, so a failed request does not
                // leave the list stuck refreshing.
                lv.onRefreshComplete();
                if (object != null && status.getCode() == 200) {
                    if (object.getResultId() == 200) {
                        if (mode<0) {
                            deptList = object.getDepts();
                        }else {
                            // Appending relies on deptList already holding an earlier page-1
                            // result.
                            deptList.addAll(object.getDepts());
                        }

                        // More pages exist while the server total exceeds what has been requested
                        // so far. With 25 items and page size 10, pages 1 and 2 give 25 > 10 and
                        // 25 > 20 and keep pull-up; page 3 gives 25 > 30, false, and leaves only
                        // pull-down.
                        if (object.getDataCount() >pageSize*pageIndex) {
                            lv.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        myAdapter.notifyDataSetChanged();

                    } else {
                        // Undo the increment so the next pull-up asks for the same page again; a
                        // refresh needs no rollback because it always restarts at 1.
                        if (mode >= 0) {
                            pageIndex--;
                        }
                        Toast.makeText(ShuangXiangPingJiaActivity.this, object.getResultType(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (mode >= 0) {
                        pageIndex--;
                    }
                    // A body that arrives with a non-200 HTTP status still carries the server's
                    // message in resultType; only a missing body gets the generic text.
                    if (object != null) {
                        Toast.makeText(ShuangXiangPingJiaActivity.this, object.getResultType(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(ShuangXiangPingJiaActivity.this, "获取数据失败!", Toast.LENGTH_LONG).show();
                    }
                }
            }
        };
        cb.url(Url.BASEURL + "/student/gradeDeptList").type(ShuangXiangData.class).timeout(
                10000).params(params);
        ac.transformer(transformer).ajax(app.createNoHead(cb));
    }

    private void initview() {

        ((TextView) findViewById(R.id.title_txt)).setText("双向评价");
        findViewById(R.id.iv_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv = (PullToRefreshListView) findViewById(R.id.listView);
        lv.setEmptyView(View.inflate(this, R.layout.empty_view, null));
        myAdapter = new MyAdapter();
        lv.setAdapter(myAdapter);
        // Pull-down refreshes from page 1 and pull-up loads the next page; pull-up is offered only
        // after a reply has set Mode.BOTH.
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                initdata(-1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                initdata(1);
            }
        });

    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return deptList == null ? 0 : deptList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // Reuses a recycled row view when given one; every field and both click listeners are
            // set again below, so nothing from the row's previous position carries over.
            if (convertView == null) {
                convertView = LayoutInflater.from(ShuangXiangPingJiaActivity.this).inflate(R.layout.list_dept_item3, null);
            }
            AQuery ac = new AQuery(convertView);
            final ShuangXiangData.DeptsBean deptsBean = deptList.get(i);
            ac.id(R.id.tv_dept).text(deptsBean.getDeptName());
            ac.id(R.id.startDate_txt).text(deptsBean.getStartDate());
            ac.id(R.id.endDate_txt).text(deptsBean.getEndDate());
            ac.id(R.id.tv_teacher).text(deptsBean.getTeacherName());
            ac.id(R.id.tv_header).text(deptsBean.getDeptHeadName());
            ac.id(R.id.tv_headscore).text(deptsBean.getDeptScore());
            ac.id(R.id.tv_teacherscore).text(deptsBean.getTeacherScore());
            ac.id(R.id.btn_teacher).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A department without a process flow cannot be rated yet, so a toast is shown
                    // and EditActivity is not opened.
                    if (TextUtils.isEmpty(deptsBean.getProcessFlow())) {
                        Toast.makeText(ShuangXiangPingJiaActivity.this, "该科室还未入科不能进行评价", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // EditActivity gets the department flow, assessType TeacherAssess and its
                    // titles; the department name goes through the app object and is set before
                    // the activity starts.
                    Intent intent = new Intent(ShuangXiangPingJiaActivity.this, EditActivity.class);
                    intent.putExtra("assessType","TeacherAssess");
                    intent.putExtra("deptFlow",deptsBean.getDeptFlow());
                    intent.putExtra("subtitle","评价老师");
                    intent.putExtra("title","评价老师");
                    app.setDeptName(deptsBean.getSchDeptName());
                    startActivity(intent);
                }
            });
            ac.id(R.id.btn_dept).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(deptsBean.getProcessFlow())) {
                        Toast.makeText(ShuangXiangPingJiaActivity.this, "该科室还未入科不能进行评价", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Same as the teacher button except that assessType is DeptAssess and the
                    // titles differ.
                    Intent intent = new Intent(ShuangXiangPingJiaActivity.this, EditActivity.class);
                    intent.putExtra("deptFlow",deptsBean.getDeptFlow());
                    intent.putExtra("assessType","DeptAssess");
                    intent.putExtra("subtitle","评价科室");
                    intent.putExtra("title","评价科室");
                    app.setDeptName(deptsBean.getSchDeptName());
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }
}
