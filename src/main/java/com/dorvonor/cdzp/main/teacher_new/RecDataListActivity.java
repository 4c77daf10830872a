/*
 * Shows a paged, pull-to-refresh list of records of one recType for review, lets a user whose role
 * is not Head approve them all at once, and opens a per-category detail screen when a row is
 * tapped. onCreate reads the identifying strings from the Intent extras and wires the views.
 * onResume then calls initdata(-1), so page 1 is fetched each time the screen comes to the front.
 * initdata's callback stores the rows in list and the column labels in head, and MyAdapter reads
 * both when it draws rows. pageIndex is shared between each request and its callback.
 */
package com.dorvonor.cdzp.main.teacher_new;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.dorvonor.cdzp.bean.BaseData;
import com.dorvonor.cdzp.bean.student.HeadEntity;
import com.dorvonor.cdzp.bean.teacher.RecListBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles the batch-audit button itself and row taps on the pull-to-refresh list, so both
 * listeners point at this instance.
 */
public class RecDataListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Button btyijian;
    private TextView tvyaoqiu, tvwancheng;
    private PullToRefreshListView lv;
    /**
     * Null until the first successful load; a refresh replaces it with the response's list, and a
     * load-more appends to it.
     */
    private List<RecListBean.RecList> list;
    /**
     * Column labels from the most recent successful response; getView reads entries 0 to 2 to
     * prefix each row's values.
     */
    private List<HeadEntity> head;
    /**
     * pageIndex is the last page requested, starting from 1; pageSize rows are asked for per page
     * and also used to decide whether more pages remain.
     */
    private int pageIndex = 1, pageSize = 10;
    private AQuery ac;
    private MyAdapter myAdapter;

    //传递的参数
    private String docFlow;
    /**
     * Sent in the teacher list URL and passed to every detail screen; the Head list URL leaves it
     * out.
     */
    private String resultFlow;
    /**
     * Sent in both list URLs and in the batch-audit parameters.
     */
    private String processFlow;
    /**
     * Chooses the title, the row text and the detail screen; each category is accepted under two
     * spellings, for example CaseRegistry and mr.
     */
    private String recType;
    private String statusId;
    /**
     * Sent only in the teacher list URL, as the biaoJi parameter.
     */
    private String biaoji;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recdatalist);
        ac = new AQuery(this);
        // Bundle.getString returns null for a missing key, so any of these fields can be null;
        // String.format later writes such a value into the URL as the text null.
        Bundle bundle = this.getIntent().getExtras();
        docFlow = bundle.getString("docFlow");
        resultFlow = bundle.getString("resultFlow");
        processFlow = bundle.getString("processFlow");
        //判断类型
        recType = bundle.getString("recType");
        statusId = bundle.getString("statusId");
        biaoji = bundle.getString("biaoji");
        //初始化控件
        initview();
        TextView tv = (TextView) findViewById(R.id.title);
        tv.setText("数据审核");
        // Each pair of recType spellings maps to one title; a null or unmatched recType keeps the
        // generic title set just above.
        if (recType != null) {
            switch (recType) {
                case "CaseRegistry":
                    tv.setText("大病历");
                    break;
                case "mr":
                    tv.setText("大病历");
                    break;
                case "DiseaseRegistry":
                    tv.setText("病种");
                    break;
                case "disease":
                    tv.setText("病种");
                    break;
                case "CampaignNoItemRegistry":
                    tv.setText("活动");
                    break;
                case "activity":
                    tv.setText("活动");
                    break;
                case "OperationRegistry":
                    tv.setText("手术");
                    break;
                case "operation":
                    tv.setText("手术");
                    break;
                case "SkillRegistry":
                    tv.setText("操作技能");
                    break;
                case "skill":
                    tv.setText("操作技能");
                    break;
            }
        }

    }


    //初始化控件
    private void initview() {
        tvyaoqiu = (TextView) findViewById(R.id.tv_yaoqiu);
        tvwancheng = (TextView) findViewById(R.id.tv_wancheng);
        lv = (PullToRefreshListView) findViewById(R.id.lv);
        // list is still null here, so the adapter starts with zero rows and gets the real list
        // through setList once data arrives.
        myAdapter = new MyAdapter(list);
        lv.setAdapter(myAdapter);
        btyijian = (Button) findViewById(R.id.bt_yijian);
        // Calling equals on the literal keeps a null roleId from throwing; Head users never see
        // the batch-audit button.
        if ("Head".equals(app.getUserInfoEntity().getRoleId())) {
            btyijian.setVisibility(View.GONE);
        }
        btyijian.setOnClickListener(this);
        lv.setOnItemClickListener(this);
        // OnRefreshListener2 reports the two directions separately: pulling down reloads from page
        // 1 (mode -1) and pulling up fetches the next page (mode 1).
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

    //加载数据
    private void initdata(final int mode) {
        // A negative mode restarts at page 1 and any other value asks for the next page. pageIndex
        // is advanced before the request is sent and is stepped back if a load-more request fails.
        if (mode < 0) {
            pageIndex = 1;
        } else {
            pageIndex += 1;
        }
        // Teacher request: the user's flow, the passed-in identifiers and the paging values are
        // inserted in order by %s.
        String url = String.format("https://app.example/pdapp/res/hbres/teacher/recDataList?userFlow=%s&docFlow=%s&biaoJi=%s&resultFlow=%s&processFlow=%s&recType=%s&pageIndex=%s&pageSize=%s", app.getUserInfoEntity().getUserFlow(), docFlow, biaoji, resultFlow, processFlow, recType, pageIndex, pageSize);
        //Head 角色与老师的访问地址不同
        if ("Head".equals(app.getUserInfoEntity().getRoleId())) {
            // Head users query another endpoint that takes docFlow as doctorFlow and sends neither
            // biaoJi nor resultFlow.
            url = String.format(Url.BASEURL + "/kzr/resRecList?userFlow=%s&recType=%s&doctorFlow=%s&processFlow=%s&pageIndex=%s&pageSize=%s", app.getUserInfoEntity().getUserFlow(), recType, docFlow, processFlow, pageIndex, pageSize);
        }
        AjaxCallback<RecListBean> callback = new AjaxCallback<RecListBean>() {
            @Override
            public void callback(String url, RecListBean object, AjaxStatus status) {
                // Called before any check so the refresh spinner stops on failure as well as
                // success.
                lv.onRefreshComplete();
                // A request fails if there is no parsed body, the HTTP code is not 200 or the
                // body's resultId is not 200; when a body exists its resultType becomes the toast
                // text.
                if (object == null || status.getCode() != 200 || object.getResultId() != 200) {
                    String tipString = "获取数据失败!";
                    if (object != null) {
                        tipString = object.getResultType();
                    }
                    Toast.makeText(RecDataListActivity.this, tipString, Toast.LENGTH_LONG).show();
                    // Undoes the increment made before a load-more, so the next pull-up asks for
                    // the same page again; a failed refresh leaves pageIndex at 1.
                    if (mode >= 0) {
                        pageIndex -= 1;
                    }
                    return;
                }
                // A refresh swaps in the new page; a load-more adds the rows to the end of the
                // existing list.
                if (mode < 0) {
                    list = object.getDatas();
                } else {
                    list.addAll(object.getDatas());
                }
                // With dataCount 25 and pageSize 10, pages 1 and 2 give 25 > 10 and 25 > 20, so
                // pull-up stays on; page 3 gives 25 > 30, false, so only pull-down refresh
                // remains.
                if (object.getDataCount() > pageIndex * pageSize) {
                    lv.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }

                // Both counts are strings from the response and are shown as they arrive.
                String yaoqiu = object.getReqNum();
                String wancheng = object.getFinishNum();
                tvyaoqiu.setText("要求例数:" + yaoqiu);
                tvwancheng.setText("完成例数" + wancheng);
                head = object.getHead();
                // setList is needed because a refresh points list at a new object the adapter does
                // not yet hold; notifyDataSetChanged then redraws the rows with the new head
                // labels.
                myAdapter.setList(list);
                myAdapter.notifyDataSetChanged();
            }
        };
        callback.url(url).type(RecListBean.class);
        ac.transformer(t).ajax(app.createNoHead(callback));
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.bt_yijian:
                //一键审核
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("是否要一键审核?");
                // A null listener still dismisses the dialog, so cancelling sends no request.
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = "https://app.example/pdapp/res/hbres/teacher/batchAudit";
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("userFlow", app.getUserInfoEntity().getUserFlow());
                        params.put("recType", recType);
                        params.put("processFlow", processFlow);
                        params.put("docFlow", docFlow);
                        AjaxCallback<BaseData> batchCb = new AjaxCallback<BaseData>() {
                            @Override
                            public void callback(String url, BaseData object, AjaxStatus status) {
                                if (object == null || object.getResultId() != 200 || status.getCode() != 200) {
                                    String tipString = "一键审核失败!";
                                    if (object != null) {
                                        tipString = object.getResultType();
                                    }
                                    Toast.makeText(RecDataListActivity.this, tipString, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                Toast.makeText(RecDataListActivity.this, object.getResultType(), Toast.LENGTH_SHORT).show();
                                // After the server accepts the batch audit, page 1 is reloaded so
                                // the rows show their new state.
                                initdata(-1);
                            }
                        };
                        // 1 = POST
                        batchCb.url(url).type(BaseData.class).params(params).method(1);
                        ac.transformer(t).ajax(batchCb);
                    }

                });
                builder.show();
                break;
        }
    }

    //设置item的点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position counts one row ahead of the list index, so a tap reporting position 1 opens
        // list.get(0); the offset matches a single header row above the data.
        RecListBean.RecList recList = list.get(position - 1);
        String auditId = recList.getAuditId();
        Intent intent;
        int type = -1;
        // Maps each recType spelling to its own number 0 to 9; any other value leaves type at -1.
        switch (recType) {
            case "CaseRegistry":
                type = 0;
                break;
            case "mr":
                type = 1;
                break;
            case "DiseaseRegistry":
                type = 2;
                break;
            case "disease":
                type = 3;
                break;
            case "CampaignNoItemRegistry":
                type = 4;
                break;
            case "activity":
                type = 5;
                break;
            case "OperationRegistry":
                type = 6;
                break;
            case "operation":
                type = 7;
                break;
            case "SkillRegistry":
                type = 8;
                break;
            case "skill":
                type = 9;
                break;
        }
        Bundle bundle;
        // Cases come in pairs, one per spelling, that open the same detail screen with the same
        // extras; type -1 matches no case, so nothing starts.
        switch (type) {
            case 0:
                //大病历
                intent = new Intent(this, DBLDetailActivity.class);
                bundle = new Bundle();
                bundle.putString("recType", recType);
                bundle.putString("recFlow", recList.getDataFlow());
                bundle.putString("cataFlow", recList.getCataFlow());
                bundle.putString("resultFlow", resultFlow);
                bundle.putString("auditId", auditId);
                bundle.putString("deptFlow", recList.getDeptFlow());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case 1:
                //大病历
                intent = new Intent(this, DBLDetailActivity.class);
                bundle = new Bundle();
                bundle.putString("recType", recType);
                bundle.putString("recFlow", recList.getDataFlow());
                bundle.putString("cataFlow", recList.getCataFlow());
                bundle.putString("resultFlow", resultFlow);
                bundle.putString("auditId", auditId);
                bundle.putString("deptFlow", recList.getDeptFlow());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case 2:
                //病种
                intent = new Intent(this, BZDetailActivity.class);
                bundle = new Bundle();
                bundle.putString("recType", recType);
                bundle.putString("recFlow", recList.getDataFlow());
                bundle.putString("cataFlow", recList.getCataFlow());
                bundle.putString("resultFlow", resultFlow);
                bundle.putString("auditId", auditId);
                bundle.putString("deptFlow", recList.getDeptFlow());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case 3:
                //病种
                intent = new Intent(this, BZDetailActivity.class);
                bundle = new Bundle();
                bundle.putString("recType", recType);
                bundle.putString("recFlow", recList.getDataFlow());
                bundle.putString("cataFlow", recList.getCataFlow());
                bundle.putString("resultFlow", resultFlow);
                bundle.putString("auditId", auditId);
                bundle.putString("deptFlow", recList.getDeptFlow());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case 4:
                //活动
                intent = new Intent(this, HDDetailActivity.class);
                bundle = new Bundle();
                bundle.putString("recType", recType);
                bundle.putString("recFlow", recList.getDataFlow());
                bundle.putString("cataFlow", recList.getCataFlow());
                bundle.putString("resultFlow", resultFlow);
                bundle.putString("auditId", auditId);
                bundle.putString("deptFlow", recList.getDeptFlow());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case 5:
                //活动
                intent = new Intent(this, HDDetailActivity.class);
                bundle = new Bundle();
                bundle.putString("recType", recType);
                bundle.putString("recFlow", recList.getDataFlow());
                bundle.putString("cataFlow", recList.getCataFlow());
                bundle.putString("resultFlow", resultFlow);
                bundle.putString("auditId", auditId);
                bundle.putString("deptFlow", recList.getDeptFlow());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case 6:
                //手术
                intent = new Intent(this, SSDetailActivity.class);
                bundle = new Bundle();
                bundle.putString("recType", recType);
                bundle.putString("recFlow", recList.getDataFlow());
                bundle.putString("cataFlow", recList.getCataFlow());
                bundle.putString("resultFlow", resultFlow);
                bundle.putString("auditId", auditId);
                bundle.putString("deptFlow", recList.getDeptFlow());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case 7:
                //手术
                intent = new Intent(this, SSDetailActivity.class);
                bundle = new Bundle();
                bundle.putString("recType", recType);
                bundle.putString("recFlow", recList.getDataFlow());
                bundle.putString("cataFlow", recList.getCataFlow());
                bundle.putString("resultFlow", resultFlow);
                bundle.putString("auditId", auditId);
                bundle.putString("deptFlow", recList.getDeptFlow());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case 8:
                //操作技能
                intent = new Intent(this, CZDetailActivity.class);
                bundle = new Bundle();
                bundle.putString("recType", recType);
                bundle.putString("recFlow", recList.getDataFlow());
                bundle.putString("cataFlow", recList.getCataFlow());
                bundle.putString("resultFlow", resultFlow);
                bundle.putString("auditId", auditId);
                bundle.putString("deptFlow", recList.getDeptFlow());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case 9:
                //操作技能
                intent = new Intent(this, CZDetailActivity.class);
                bundle = new Bundle();
                bundle.putString("recType", recType);
                bundle.putString("recFlow", recList.getDataFlow());
                bundle.putString("cataFlow", recList.getCataFlow());
                bundle.putString("resultFlow", resultFlow);
                bundle.putString("auditId", auditId);
                bundle.putString("deptFlow", recList.getDeptFlow());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    //重写适配器
    private class MyAdapter extends BaseAdapter {
        /**
         * The adapter keeps its own reference, separate from the activity's list field, and only
         * sees a new list through setList.
         */
        List<RecListBean.RecList> list;

        public MyAdapter(List<RecListBean.RecList> list) {
            super();
            this.list = list;
        }

        /**
         * Does not redraw by itself; the caller follows it with notifyDataSetChanged.
         */
        public void setList(List<RecListBean.RecList> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // Reports zero rows while no data has loaded, so the list can be drawn before the
            // first response.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list == null ? null : list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; onItemClick uses the position, not this id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row already carries its ViewHolder in its tag, so only new rows are
            // inflated and searched for their three text views.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(RecDataListActivity.this, R.layout.comdatalist_item, null);
                holder.tvName = (TextView) convertView.findViewById(R.id.name_tv);
                holder.tvBingLi = (TextView) convertView.findViewById(R.id.huodong_tv);
                holder.tvDate = (TextView) convertView.findViewById(R.id.date_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            RecListBean.RecList recList = this.list.get(position);
            // Each pair of spellings fills the row the same way; labels come from head and values
            // from the matching record fields.
            switch (recType) {
                case "CaseRegistry":
                    // Assumes head holds at least two labels for this category; the date line
                    // below uses a fixed label rather than head.get(2).
                    holder.tvName.setText(head.get(0).getLabel() + ":" + recList.getMr_pName());
                    holder.tvBingLi.setText(head.get(1).getLabel() + ":" + recList.getMr_no());
                    holder.tvDate.setText("填写日期::" + recList.getOperTime());
                    break;
                case "mr":
                    holder.tvName.setText(head.get(0).getLabel() + ":" + recList.getMr_pName());
                    holder.tvBingLi.setText(head.get(1).getLabel() + ":" + recList.getMr_no());
                    holder.tvDate.setText("填写日期::" + recList.getOperTime());
                    break;
                case "activity":
                    holder.tvName.setText(head.get(0).getLabel() + ":" + recList.getActivity_speaker());
                    holder.tvBingLi.setText(head.get(1).getLabel() + ":" + recList.getActivity_way());
                    // Activity, disease, operation and skill rows need a third head label for the
                    // date line.
                    holder.tvDate.setText(head.get(2).getLabel() + ":" + recList.getOperTime());
                    break;
                case "CampaignNoItemRegistry":
                    holder.tvName.setText(head.get(0).getLabel() + ":" + recList.getActivity_speaker());
                    holder.tvBingLi.setText(head.get(1).getLabel() + ":" + recList.getActivity_way());
                    holder.tvDate.setText(head.get(2).getLabel() + ":" + recList.getOperTime());
                    break;
                case "disease":
                    holder.tvName.setText(head.get(0).getLabel() + ":" + recList.getDisease_pName());
                    holder.tvBingLi.setText(head.get(1).getLabel() + ":" + recList.getDisease_mrNo());
                    holder.tvDate.setText(head.get(2).getLabel() + ":" + recList.getOperTime());
                    break;
                case "DiseaseRegistry":
                    holder.tvName.setText(head.get(0).getLabel() + ":" + recList.getDisease_pName());
                    holder.tvBingLi.setText(head.get(1).getLabel() + ":" + recList.getDisease_mrNo());
                    holder.tvDate.setText(head.get(2).getLabel() + ":" + recList.getOperTime());
                    break;
                case "operation":
                    holder.tvName.setText(head.get(0).getLabel() + ":" + recList.getOperation_pName());
                    holder.tvBingLi.setText(head.get(1).getLabel() + ":" + recList.getOperation_mrNo());
                    holder.tvDate.setText(head.get(2).getLabel() + ":" + recList.getOperTime());
                    break;
                case "OperationRegistry":
                    holder.tvName.setText(head.get(0).getLabel() + ":" + recList.getOperation_pName());
                    holder.tvBingLi.setText(head.get(1).getLabel() + ":" + recList.getOperation_mrNo());
                    holder.tvDate.setText(head.get(2).getLabel() + ":" + recList.getOperTime());
                    break;
                case "skill":
                    holder.tvName.setText(head.get(0).getLabel() + ":" + recList.getSkill_pName());
                    holder.tvBingLi.setText(head.get(1).getLabel() + ":" + recList.getSkill_mrNo());
                    holder.tvDate.setText(head.get(2).getLabel() + ":" + recList.getOperTime());
                    break;
                case "SkillRegistry":
                    holder.tvName.setText(head.get(0).getLabel() + ":" + recList.getSkill_pName());
                    holder.tvBingLi.setText(head.get(1).getLabel() + ":" + recList.getSkill_mrNo());
                    holder.tvDate.setText(head.get(2).getLabel() + ":" + recList.getOperTime());
                    break;

            }
            return convertView;
        }
    }

    /**
     * Static, so it keeps no reference to the activity; it only caches one row's three text views
     * in that row's tag.
     */
    private static class ViewHolder {
        TextView tvName, tvBingLi, tvDate;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first load also happens here, because onResume follows onCreate; returning from a
        // detail screen reloads page 1 and resets paging.
        initdata(-1);
    }

}
