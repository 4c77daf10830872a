/*
 * Shows the user's rotation plan as a paged, pull-to-refresh list of standard departments, where
 * each row holds a nested list of scheduled sub-departments. getData fetches one page, and its
 * callback replaces or extends depts, which MyAdapter reads. Each MyAdapter row builds a
 * ChildAdapter over that department's schdepts. Tapping a row's add icon or a child entry opens
 * ChargeActivity for adding or editing, and onResume reloads page one when the fragment comes
 * back. pageIndex and depts are shared by the request, its callback and the adapters, and initView
 * must run before getData because the callback uses listView and adapter.
 */
package com.dorvonor.cdzp.fragment.student;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hbzp.app.R;
import com.dorvonor.cdzp.app.util.MyListView;
import com.dorvonor.cdzp.bean.student.StandardDeptData;
import com.dorvonor.cdzp.main.student.ChargeActivity;

import java.util.List;

public class DeptFragment_lunzhuanfangan extends BaseFragment {
    private PullToRefreshListView listView;
    private ListView actualListView;
    private MyAdapter adapter;
    private Integer pageSize = 10;
    private Integer pageIndex = 1;
    /**
     * Stays null until the first successful load; the count and item methods of both adapters
     * check for null, so the list can render empty before then.
     */
    private List<StandardDeptData.StandardDeptBean> depts;
    /**
     * Request codes passed to startActivityForResult for the add and edit flows.
     */
    private static final int REQUEST_ADDDEPT = 6666;
    private static final int REQUEST_EDITDEPT = 8888;
    /**
     * Kept across view recreation: onCreateView inflates the layout only on the first call and
     * returns the same view afterwards.
     */
    private View rootView;
    private AQuery fragmentQuery;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_dept, container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Bound to the root view so that initView can find the pull-to-refresh list through it;
        // initView must come before getData because the callback touches listView and adapter.
        fragmentQuery = new AQuery(getView());
        initView();
        getData(-1);
    }

    /**
     * Uses the same paging scheme as the standard list: a negative mode resets to page one,
     * otherwise the page index advances before the request is sent; the response is handled
     * asynchronously in the callback.
     */
    public void getData(final int mode) {
        if (mode < 0) {
            pageIndex = 1;
        } else {
            pageIndex++;
        }

        String url = "https://api.example/pdapp/res/hbres/student/standardDeptList?userFlow=%s&searchData=%s&pageIndex=%s&pageSize=%s";
        // Placeholders are filled in order: user flow, search data, page index, page size.
        url = String.format(url,
                app.getUserInfoEntity().getUserFlow(),
                "",
                String.valueOf(pageIndex),
                String.valueOf(pageSize));

        AjaxCallback<StandardDeptData> callback = new AjaxCallback<StandardDeptData>() {
            @Override
            public void callback(String url, StandardDeptData data, AjaxStatus status) {
                // Stops the refresh animation first, whatever the outcome.
                listView.onRefreshComplete();

                if (data != null && status.getCode() == 200) {
                    if (data.getResultId() == 200) {
                        if (mode < 0) {
                            // A first-page load takes the response list as it is, replacing any
                            // earlier pages.
                            depts = data.getDepts();
                        } else {
                            depts.addAll(data.getDepts());
                        }
                        // Pull-up stays enabled only while the server reports more rows than have
                        // been loaded: a dataCount of 15 against pageSize 10 times pageIndex 1
                        // keeps both directions, but after page 2, 15 is not above 20, so only
                        // pull-down remains.
                        if (data.getDataCount() > (pageSize * pageIndex)) {
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // A failed load-more restores the page index so the next pull-up retries
                        // the same page; the toast is skipped once the fragment has no activity.
                        if (mode >= 0) pageIndex--;
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), data.getResultType(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // For a transport failure or a non-200 HTTP code, the same rollback applies,
                    // followed by the server's resultType if a body was parsed, or else a fixed
                    // failure message.
                    if (mode >= 0) pageIndex--;
                    if (getActivity() == null) return;
                    if (data != null) {
                        Toast.makeText(getActivity(), data.getResultType(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), "获取数据失败!", Toast.LENGTH_LONG).show();
                    }
                }
            }
        };
        // Requests time out after 10000 ms.
        callback.url(url).type(StandardDeptData.class).timeout(10000);
        fragmentQuery.transformer(t).ajax(app.createNoHead(callback));
    }


    private void initView() {
        listView = (PullToRefreshListView) fragmentQuery.id(R.id.listView).getView();
        actualListView = listView.getRefreshableView();
        // The adapter is created here rather than in onCreate, so each run of initView installs a
        // new one.
        adapter = new MyAdapter();
        actualListView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData(-1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData(1);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // This also runs when the user returns from ChargeActivity, so the plan is refetched from
        // page one whenever the fragment comes back to the foreground; on first display it follows
        // the load in onActivityCreated.
        getData(-1);
    }

    /**
     * Shared by both adapters: MyAdapter fills deptName, deptTime, add and childlv, while
     * ChildAdapter fills the child fields and progress, so the other fields stay null in each
     * case.
     */
    private static class ViewHolder {
        TextView deptName, childDeptName, deptTime, zhurenName,
                tvTeacherName, lunzhuanTime, bili;
        ProgressBar progress;
        ImageView add, ivstasus;
        MyListView childlv;
    }

    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return depts == null ? 0 : depts.size();
        }

        @Override
        public Object getItem(int position) {
            return depts == null ? null : depts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so item ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are found once per inflated row and cached in the tag, so recycled rows skip
            // the lookups.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.item_lunzhuanfangan, null);
                ViewHolder vh = new ViewHolder();
                vh.deptName = (TextView) convertView.findViewById(R.id.tv_deptname);
                vh.deptTime = (TextView) convertView.findViewById(R.id.tv_depttime);
                vh.add = (ImageView) convertView.findViewById(R.id.tv_adddept);
                vh.childlv = (MyListView) convertView.findViewById(R.id.childlv);

                convertView.setTag(vh);
            }
            final StandardDeptData.StandardDeptBean standardDeptBean = depts.get(position);
            ViewHolder vh = (ViewHolder) convertView.getTag();

            vh.deptName.setText("[" + standardDeptBean.getStandardDeptName() + "]");
            vh.deptTime.setText("轮转时间:" + standardDeptBean.getSchMonth() + "个月");
            // The add icon appears only when the app's manual-rotation flag is exactly "Y"; null
            // or any other value hides it.
            vh.add.setVisibility("Y".equals(app.getManualRotationFlag()) ? View.VISIBLE : View.GONE);
            // A new listener is set on every bind, so a recycled row always opens ChargeActivity
            // for the department it currently shows, not the one it first displayed.
            vh.add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getActivity(), ChargeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("standardDeptName", standardDeptBean.getStandardDeptName());
                    bundle.putString("standardDeptFlow", standardDeptBean.getStandardDeptFlow());
                    bundle.putString("standardDeptId", standardDeptBean.getStandardDeptId());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_ADDDEPT);

                }
            });

            // A new ChildAdapter is built on each bind over this department's schdepts, so the
            // nested rows always match the recycled parent row.
            ChildAdapter adapter = new ChildAdapter(standardDeptBean.getSchdepts());
            vh.childlv.setAdapter(adapter);
            vh.childlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position2, long id) {
                    StandardDeptData.StandardDeptBean.SchdeptsBean bean = standardDeptBean.getSchdepts().get(position2);
                    String deptFlow = bean.getDeptFlow();
                    String deptName = bean.getDeptName();
                    String standardDeptName = bean.getStandardDeptName();
                    String standardDeptFlow = bean.getStandardDeptFlow();
                    String  standardDeptId= standardDeptBean.getStandardDeptId();
                    String teacherName = bean.getTeacherName();
                    String teacherFlow = bean.getTeacherFlow();
                    String deptHeadName = bean.getDeptHeadName();
                    String deptHeadFlow = bean.getDeptHeadFlow();
                    String schStartDate = bean.getSchStartDate();
                    String schEndDate = bean.getSchEndDate();
                    String schDeptName = bean.getSchDeptName();
                    String schDeptFlow = bean.getSchDeptFlow();
                    // isExternal is true only for the exact value "Y", and isOut below only for
                    // status "Exited"; every other value maps to false.
                    boolean isExternal = "Y".equals(bean.getIsExternal());
                    Bundle bundle = new Bundle();

                    bundle.putString("deptFlow", deptFlow);
                    bundle.putString("deptName", deptName);
                    bundle.putString("standardDeptName", standardDeptName);
                    bundle.putString("standardDeptFlow", standardDeptFlow);
                    bundle.putString("standardDeptId",standardDeptId);
                    bundle.putString("schDeptName", schDeptName);
                    bundle.putString("schDeptFlow", schDeptFlow);
                    bundle.putString("teacherName", teacherName);
                    bundle.putString("teacherFlow", teacherFlow);
                    bundle.putString("deptHeadName", deptHeadName);
                    bundle.putString("deptHeadFlow", deptHeadFlow);
                    bundle.putString("schStartDate", schStartDate);
                    bundle.putString("schEndDate", schEndDate);
                    // isEdit is sent as the string "true", not as a boolean, alongside the boolean
                    // flags below.
                    bundle.putString("isEdit", "true");
                    bundle.putBoolean("isExternal", isExternal);
                    bundle.putBoolean("isOut", "Exited".equals(bean.getStatusId()));

                    Intent intent = new Intent(getActivity(), ChargeActivity.class);
                    intent.putExtras(bundle);
                    // The edit result comes back under REQUEST_EDITDEPT; when the fragment
                    // resumes, onResume reloads the list from page one.
                    startActivityForResult(intent, REQUEST_EDITDEPT);
                }
            });
            return convertView;
        }
    }

    private class ChildAdapter extends BaseAdapter {
        List<StandardDeptData.StandardDeptBean.SchdeptsBean> schdepts;

        /**
         * Keeps a reference to the given list, so the adapter reads the parent bean's schdepts
         * directly.
         */
        public ChildAdapter(List<StandardDeptData.StandardDeptBean.SchdeptsBean> schdepts) {
            this.schdepts = schdepts;
        }

        @Override
        public int getCount() {
            return schdepts == null ? 0 : schdepts.size();
        }

        @Override
        public Object getItem(int position) {
            return schdepts == null ? null : schdepts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Child rows cache their own views in a ViewHolder at inflation time.
            if (convertView == null) {
                ViewHolder vh = new ViewHolder();
                convertView = View.inflate(getContext(), R.layout.item_deptchildlv, null);
                vh.childDeptName = (TextView) convertView.findViewById(R.id.tv_childdeptname);
                vh.ivstasus = (ImageView) convertView.findViewById(R.id.lv_stasus);
                vh.tvTeacherName = (TextView) convertView.findViewById(R.id.teacher_name);
                vh.zhurenName = (TextView) convertView.findViewById(R.id.zhuren_name);
                vh.lunzhuanTime = (TextView) convertView.findViewById(R.id.lunzhauntime);

                vh.bili = (TextView) convertView.findViewById(R.id.bili);
                convertView.setTag(vh);
            }
            ViewHolder vh = (ViewHolder) convertView.getTag();
            StandardDeptData.StandardDeptBean.SchdeptsBean schdeptsBean = schdepts.get(position);
            vh.childDeptName.setText(schdeptsBean.getSchDeptName());
            vh.tvTeacherName.setText("带教老师：" + schdeptsBean.getTeacherName());
            vh.zhurenName.setText("科主任: " + schdeptsBean.getDeptHeadName());
            // The progress bar is looked up again on every bind rather than cached at inflation.
            vh.progress = (ProgressBar) convertView.findViewById(R.id.progress);
            vh.bili.setText("完成比例: " + schdeptsBean.getProgress() + "%");
            // The status description picks the icon and the dates: rows not yet entered show the
            // scheduled start and end, while rows in rotation or already exited show the actual
            // start and end; any other status leaves the icon and time text as the recycled view
            // had them.
            if ("未入科".equals(schdeptsBean.getStatusDesc())) {
                //未入科
                vh.ivstasus.setImageResource(R.drawable.tiwrk);
                vh.lunzhuanTime.setText("轮转时间:" + schdeptsBean.getSchStartDate() + "~" + schdeptsBean.getSchEndDate());
            } else if ("轮转中".equals(schdeptsBean.getStatusDesc())) {
//轮转中
                vh.ivstasus.setImageResource(R.drawable.ti_lzz);
                vh.lunzhuanTime.setText("轮转时间:" + schdeptsBean.getStartDate() + "~" + schdeptsBean.getEndDate());
            } else if ("已出科".equals(schdeptsBean.getStatusDesc())) {
                //已出科
                vh.ivstasus.setImageResource(R.drawable.yckgreen);
                vh.lunzhuanTime.setText("轮转时间:" + schdeptsBean.getStartDate() + "~" + schdeptsBean.getEndDate());
            }
            // The same progress value drives both the percentage text and the bar.
            vh.progress.setProgress(schdeptsBean.getProgress());
            return convertView;
        }
    }
}
