/*
 * Shows a paged, pull-to-refresh list of students for a teacher. The launching intent's "flag"
 * extra decides which record type (dataType) is requested, which title is shown and which screen a
 * tapped row opens. initdata posts the paging parameters, and its callback either replaces or
 * extends the shared list field and hands it to MyAdapter. initview wires pull-down to reload page
 * one and pull-up to fetch the next page. pageIndex is shared between requests: it is advanced
 * before a load-more request and rolled back if that request fails. onCreate calls initdata before
 * initview, so flag is already set when initview reads it.
 */
package com.dorvonor.cdzp.main.teacher_new;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hbzp.app.R;
import com.dorvonor.cdzp.base.BaseActivity;
import com.dorvonor.cdzp.main.teacher_new.bean.StuListEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StuListActivity extends BaseActivity {
    private AQuery ac;
    /**
     * Read again from the intent extras on every initdata call. When it is null, no request is
     * sent, the default title stays and row taps do nothing.
     */
    private String flag;
    /**
     * Holds the dataType sent in the last request so it can be forwarded to FiveDataActivity. It
     * stays empty for an unrecognised flag.
     */
    private String datatype = "";
    /**
     * One-based page number. It is 1 for a fresh load and incremented before each load-more
     * request.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Rows shown so far. The same object is handed to the adapter, and load-more appends to it in
     * place.
     */
    private List<StuListEntity.DoctorListBean> list;
    private PullToRefreshListView lv;
    private MyAdapter myAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stulist);
        ac = new AQuery(StuListActivity.this);
        initdata(-1);
        initview();
    }

    /**
     * A negative mode reloads from page one and replaces the list; any other mode requests the
     * next page and appends. Example: after two pages pageIndex is 2, a pull-up raises it to 3
     * before the request, and a failed response brings it back to 2.
     */
    private void initdata(final int mode) {
        if (mode < 0) {
            pageIndex = 1;
        } else {//加载更多
            pageIndex++;
        }
        flag = getIntent().getExtras().getString("flag");
        Map<String, Object> map = new HashMap<>();
        // Each known flag sends the same user and paging fields and differs only in dataType. An
        // unrecognised flag leaves the map empty, but the request is still sent.
        if (flag != null) {
            switch (flag) {
                case "ckkh":
                    map.clear();
                    map.put("userFlow", app.getUserInfoEntity().getUserFlow());
                    map.put("studentName", "");
                    map.put("biaoJi", "Y");
                    map.put("pageIndex", pageIndex);
                    map.put("pageSize", pageSize);
                    map.put("dataType", "DOPS");
                    datatype = "DOPS";
                    break;
                case "ckxjb":
                    map.clear();
                    map.put("userFlow", app.getUserInfoEntity().getUserFlow());
                    map.put("studentName", "");
                    map.put("biaoJi", "Y");
                    map.put("pageIndex", pageIndex);
                    map.put("pageSize", pageSize);
                    map.put("dataType", "Mini_CEX");
                    datatype = "Mini_CEX";
                    break;
                case "sssh":
                    map.clear();
                    map.put("userFlow", app.getUserInfoEntity().getUserFlow());
                    map.put("studentName", "");
                    map.put("biaoJi", "Y");
                    map.put("pageIndex", pageIndex);
                    map.put("pageSize", pageSize);
                    map.put("dataType", "AfterSummary,AfterEvaluation");
                    datatype = "AfterSummary,AfterEvaluation";
                    break;
                case "sjsh":
                    map.clear();
                    map.put("userFlow", app.getUserInfoEntity().getUserFlow());
                    map.put("studentName", "");
                    map.put("biaoJi", "Y");
                    map.put("pageIndex", pageIndex);
                    map.put("pageSize", pageSize);
                    map.put("dataType", "fiveData");
                    datatype = "fiveData";
                    break;
                default:
                    break;
            }
            AjaxCallback<StuListEntity> callback = new AjaxCallback<StuListEntity>() {
                public void callback(String url, StuListEntity object, AjaxStatus status) {
                    // Ends the refresh animation whether or not the request succeeded.
                    lv.onRefreshComplete();
                    // Success needs both HTTP 200 and a resultId of 200 in the parsed body;
                    // anything else takes the failure branch.
                    if (object != null && status.getCode() == 200 && object.getResultId() == 200) {
                        // Pull-up stays enabled only while the server reports more rows than the
                        // pages loaded so far. Example: with dataCount 25 and pageSize 10, it
                        // stays on after page 2 (25 > 20) and turns off after page 3 (25 > 30 is
                        // false).
                        if (object.getDataCount() > (pageSize * pageIndex)) {
                            lv.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        // A refresh replaces the list reference, while load-more appends to the
                        // existing one. Appending needs list to be non-null, which means an
                        // earlier first-page load must have succeeded.
                        if (mode < 0) {
                            list = object.getDoctorList();
                        } else {
                            list.addAll(object.getDoctorList());
                        }
                        // The adapter keeps its own reference, so it has to be pointed at list
                        // again after a refresh has replaced it.
                        myAdapter.setList(list);
                        myAdapter.notifyDataSetChanged();

                    } else {
                        // Undoes the increment made before a failed load-more, so the next pull-up
                        // asks for the same page again.
                        if (mode >= 0) {
                            pageIndex--;
                        }
                        if (object != null) {
                            // Shows the server's resultType text when a body was parsed, and a
                            // generic failure message otherwise.
                            Toast.makeText(StuListActivity.this, object.getResultType(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(StuListActivity.this, "获取数据失败!", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            };

            // Posts the parameters to the student-list endpoint and parses the reply into a
            // StuListEntity.
            callback.url("https://training.example/pdapp/res/hbres/teacher/studentList").type(StuListEntity.class).params(map).method(AQuery.METHOD_POST);
            ac.transformer(t).ajax(app.createNoHead(callback));
        }

    }

    /**
     * Sets the title from flag, creates the adapter, and installs the refresh and item-click
     * listeners. It runs after the first initdata call, so flag has already been read from the
     * intent.
     */
    private void initview() {
        TextView tv_title = (TextView) findViewById(R.id.title);
        tv_title.setText("学员列表");
        if (flag != null) {
            String flag = this.flag;
            int i = -1;
            // Each hash case is confirmed with equals, so a different string with the same hash
            // leaves i at -1.
            switch (flag.hashCode()) {
                case 94734920:
                    if (flag.equals("ckxjb")) {
                        i = 1;
                        break;
                    }
                    break;
                case 3055557:
                    if (flag.equals("ckkh")) {
                        i = 0;
                        break;
                    }
                    break;
                case 3531500:
                    if (flag.equals("sjsh")) {
                        i = 3;
                        break;
                    }
                    break;
                case 3540149:
                    if (flag.equals("sssh")) {
                        i = 2;
                        break;
                    }
                    break;
            }
            // ckkh shows "DOPS", ckxjb shows "Mini_CEX", sssh shows 出科考核 and sjsh shows 数据审核. Any
            // other flag keeps the default 学员列表 title set above.
            switch (i) {
                case 0:
                    tv_title.setText("DOPS");
                    break;
                case 1:
                    tv_title.setText("Mini_CEX");
                    break;
                case 2:
                    tv_title.setText("出科考核");
                    break;
                case 3:
                    tv_title.setText("数据审核");
                    break;
                default:
                    break;
            }
        }
        lv = (PullToRefreshListView) findViewById(R.id.listView);

        // list may still be null here because the first request has not returned yet; getCount
        // then reports no rows.
        myAdapter = new MyAdapter(list);
        lv.setAdapter(myAdapter);

        // Pull-down reloads page one and pull-up loads the next page. Pull-up is only available
        // after a response has set Mode.BOTH.
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                initdata(-1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                initdata(1);
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // One is subtracted because the click position also counts the header row that the
                // pull-to-refresh list places ahead of the data rows.
                StuListEntity.DoctorListBean bean = list.get(position - 1);
                if (flag != null) {
                    Bundle bundle;
                    String flag = StuListActivity.this.flag;
                    int i = -1;
                    // Maps flag to a destination: sjsh and sssh open FiveDataActivity, ckxjb opens
                    // MiniActivity and ckkh opens ClinicActivity. An unmatched flag leaves i at
                    // -1, so nothing opens.
                    switch (flag.hashCode()) {
                        case 94734920:
                            if (flag.equals("ckxjb")) {
                                i = 2;
                                break;
                            }
                            break;
                        case 3055557:
                            if (flag.equals("ckkh")) {
                                i = 3;
                                break;
                            }
                            break;
                        case 3531500:
                            if (flag.equals("sjsh")) {
                                i = 0;
                                break;
                            }
                            break;
                        case 3540149:
                            if (flag.equals("sssh")) {
                                i = 1;
                                break;
                            }
                            break;
                    }
                    switch (i) {
                        case 0:
                            // Forwards the row's identifiers and status, plus the dataType that
                            // was used to load this list.
                            bundle = new Bundle();
                            bundle.putString("docFlow", bean.getDoctorFlow());
                            bundle.putString("resultFlow", bean.getResultFlow());
                            bundle.putString("processFlow", bean.getProcessFlow());
                            bundle.putString("dataType", datatype);
                            bundle.putString("statusId", bean.getStatusId());
                            bundle.putString("afterSumStatusId", bean.getAfterSumStatusId());
                            Intent intent=new Intent(StuListActivity.this,FiveDataActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);

                            break;
                        case 1:
                            // Also forwards the row's after-summary record flow, with dataType
                            // fixed to "after" instead of the requested type.
                            bundle = new Bundle();
                            bundle.putString("docFlow", bean.getDoctorFlow());
                            bundle.putString("resultFlow", bean.getResultFlow());
                            bundle.putString("processFlow", bean.getProcessFlow());
                            bundle.putString("recFlow", bean.getAfterSumRecFlow());
                            bundle.putString("dataType", "after");
                            bundle.putString("statusId", bean.getStatusId());
                            Intent intent1=new Intent(StuListActivity.this,FiveDataActivity.class);
                            intent1.putExtras(bundle);
                            startActivity(intent1);
                            break;
                        case 2:
                            // Opens the row's Mini_CEX record, identified by its Mini_CEX record
                            // flow and result flow.
                            bundle = new Bundle();
                            bundle.putString("recType", "Mini_CEX");
                            bundle.putString("recFlow", bean.getMiniCexRecFlow());
                            bundle.putString("resultFlow", bean.getResultFlow());
                            Intent intent2=new Intent(StuListActivity.this,MiniActivity.class);
                            intent2.putExtras(bundle);
                            startActivity(intent2);
                            break;
                        case 3:
                            // Opens the row's DOPS record, identified by its DOPS record flow and
                            // result flow.
                            bundle = new Bundle();
                            bundle.putString("recType", "DOPS");
                            bundle.putString("recFlow", bean.getDopsRecFlow());
                            bundle.putString("resultFlow", bean.getResultFlow());
                            Intent intent3=new Intent(StuListActivity.this,ClinicActivity.class);
                            intent3.putExtras(bundle);
                            startActivity(intent3);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Caches a row's child views on the row view through setTag, so getView looks them up only
     * once for each inflated row.
     */
    private static class ViewHolder {
        TextView tvName;
        TextView vHead;
        TextView tvScore;
        TextView tvStartTime;
        TextView tvEndTime;
        ImageView ivStasus;
    }

    /**
     * Reads from its own list reference, which initdata's callback replaces through setList. A
     * null list is shown as empty.
     */
    private class MyAdapter extends BaseAdapter {
        List<StuListEntity.DoctorListBean> list;

        public MyAdapter(List<StuListEntity.DoctorListBean> list) {
            this.list = list;
        }

        public void setList(List<StuListEntity.DoctorListBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list == null ? null : list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row and tags it with a holder only when there is no recycled view;
            // recycled rows reuse the holder already stored in their tag.
            if (convertView == null) {
                convertView = View.inflate(StuListActivity.this, R.layout.stulist_item, null);
                ViewHolder holder = new ViewHolder();

                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tvScore = (TextView) convertView.findViewById(R.id.tv_score);
                holder.tvStartTime = (TextView) convertView.findViewById(R.id.tv_starttime);
                holder.tvEndTime = (TextView) convertView.findViewById(R.id.tv_endtime);
                holder.ivStasus = (ImageView) convertView.findViewById(R.id.iv_stasus);
                holder.vHead = (TextView) convertView.findViewById(R.id.iv_head);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            StuListEntity.DoctorListBean bean = list.get(position);
            holder.tvName.setText(bean.getDoctorName());
            holder.tvScore.setText("考核分数：" + bean.getScore());
            holder.tvStartTime.setText("开始时间: " + bean.getSchStartDate());
            holder.tvEndTime.setText("结束时间: " + bean.getSchEndDate());
            // Picks a status icon for three known status descriptions. Any other description
            // leaves the image view as it was.
            if ("轮转中".equals(bean.getStatusDesc())) {
                holder.ivStasus.setImageResource(R.drawable.lunzhuang);
            } else if ("已出科".equals(bean.getStatusDesc())) {
                holder.ivStasus.setImageResource(R.drawable.chuk);
            } else if ("未入科".equals(bean.getStatusDesc())) {
                holder.ivStasus.setImageResource(R.drawable.wrk);
            }
            holder.vHead.setText(bean.getDoctorTypeName());
            return convertView;
        }
    }

}
