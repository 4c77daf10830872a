/*
 * Shows a teacher a pull-to-refresh list of record categories, each with a count from the server,
 * and opens the matching review screen when a row is tapped. initdata copies identifiers from the
 * launching Intent into fields, builds a query from them and the signed-in user's flow id, and
 * hands the parsed rows to the inner adapter. It runs on create, on pull-down and on every resume,
 * so returning from a review screen reloads the counts. onCreate calls initdata before initview
 * because the title in initview depends on dataType. The response callback uses lv and myAdatper,
 * which initview assigns right after; AQuery delivers the response later, asynchronously.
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
import com.dorvonor.cdzp.bean.teacher.FiveDataBean;

import java.util.List;

public class FiveDataActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private PullToRefreshListView lv;
    private AQuery ac;
    /**
     * Rows from the latest successful response; null until one arrives, and onItemClick indexes
     * into it directly.
     */
    private List<FiveDataBean.FiveDatas> list;
    private MyAdatper myAdatper;
    /**
     * Values copied from the launching Intent's extras on each initdata call; docFlow, resultFlow,
     * processFlow and dataType go into the query, while statusId, recFlow and afterSumStatusId are
     * only forwarded to the screens onItemClick opens.
     */
    private String docFlow;
    private String resultFlow;
    private String processFlow;
    private String dataType;
    private String statusId;
    private String recFlow;
    private String afterSumStatusId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comfivedata);
        ac = new AQuery(this);
        initdata();
        initview();
    }

    private void initview() {
        TextView title = (TextView) findViewById(R.id.title);
        // Default title, kept when dataType is null or is neither "fiveData" nor "after".
        title.setText("数据审核列表");
        if (dataType != null) {
            switch (dataType) {
                case "fiveData":
                    title.setText("数据审核列表");
                    break;
                case "after":
                    title.setText("出科分类表");
                    break;
                default:
                    break;
            }
        }
        lv = (PullToRefreshListView) findViewById(R.id.listView);
        // The adapter starts with whatever list holds now, normally null, so it shows no rows
        // until the first response calls setList.
        myAdatper = new MyAdatper(list);
        lv.setAdapter(myAdatper);
        // Only pull-down is handled, and it repeats the full request; pull-up does nothing.
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                initdata();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        lv.setOnItemClickListener(this);
    }

    private void initdata() {
        Intent intent = getIntent();
        // Every key is read again on each refresh, so the fields always hold the values of the
        // launching Intent.
        Bundle bundle = intent.getExtras();
        docFlow = bundle.getString("docFlow");
        resultFlow = bundle.getString("resultFlow");
        processFlow = bundle.getString("processFlow");
        dataType = bundle.getString("dataType");
        statusId = bundle.getString("statusId");
        recFlow = bundle.getString("recFlow");
        afterSumStatusId = bundle.getString("afterSumStatusId");
        // String.format writes a null argument as the text "null", so a missing extra reaches the
        // server as that word.
        String url = String.format("https://app.residency-training.example/pdapp/res/hbres/teacher/dataNoAudit?userFlow=%s&docFlow=%s&resultFlow=%s&processFlow=%s&dataType=%s",
                app.getUserInfoEntity().getUserFlow(), docFlow, resultFlow, processFlow, dataType);
        AjaxCallback<FiveDataBean> callback = new AjaxCallback<FiveDataBean>() {
            @Override
            public void callback(String url, FiveDataBean object, AjaxStatus status) {
                // Called first so the refresh indicator stops whatever the outcome.
                lv.onRefreshComplete();
                // Success needs a parsed body, HTTP 200 and a resultId of 200. A body with any
                // other resultId shows the server's resultType text, and no parsed body shows a
                // generic failure message.
                if (object != null && status.getCode() == 200 && object.getResultId() == 200) {
                    // The activity and the adapter share the same list reference, so the positions
                    // onItemClick receives match the rows on screen; notifyDataSetChanged makes
                    // the ListView redraw.
                    list = object.getDatas();
                    myAdatper.setList(list);
                    myAdatper.notifyDataSetChanged();
                }else if (object!=null){
                    Toast.makeText(FiveDataActivity.this,object.getResultType(),Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(FiveDataActivity.this,"获取数据失败!",Toast.LENGTH_LONG).show();
                }
            }
        }.url(url).type(FiveDataBean.class);
        ac.transformer(t).ajax(app.createNoHead(callback));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position counts the header row that the pull-to-refresh list places before the items, so
        // the first item arrives as 1 and maps to index 0.
        String recType = list.get(position - 1).getRecTypeId();
        // AfterSummary opens ComFormActivity and is the only branch that also forwards recFlow and
        // afterSumStatusId.
        if ("AfterSummary".equals(recType)){
            Bundle bundle = new Bundle();
            bundle.putString("docFlow",docFlow);
            bundle.putString("resultFlow",resultFlow);
            bundle.putString("processFlow",processFlow);
            bundle.putString("recType",recType);
            bundle.putString("statusId",statusId);
            bundle.putString("recFlow",recFlow);
            bundle.putString("afterSumStatusId",afterSumStatusId);

            Intent intent = new Intent(this, ComFormActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }else if ("AfterEvaluation".equals(recType)){

            // AfterEvaluation opens FormActivity with the five common extras only.
            Bundle bundle = new Bundle();
            bundle.putString("docFlow",docFlow);
            bundle.putString("resultFlow",resultFlow);
            bundle.putString("processFlow",processFlow);
            bundle.putString("recType",recType);
            bundle.putString("statusId",statusId);

            Intent intent = new Intent(this, FormActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }else {
            // Every other record type opens RecDataListActivity with the same common extras plus
            // biaoji set to "Y".
            Bundle bundle = new Bundle();
            bundle.putString("docFlow",docFlow);
            bundle.putString("resultFlow",resultFlow);
            bundle.putString("processFlow",processFlow);
            bundle.putString("recType",recType);
            bundle.putString("statusId",statusId);
            bundle.putString("biaoji","Y");

            Intent intent = new Intent(this, RecDataListActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Adapter over the response rows. The list may be null, and getCount treats that as empty.
     */
    private class MyAdatper extends BaseAdapter {
        List<FiveDataBean.FiveDatas> list;

        public void setList(List<FiveDataBean.FiveDatas> list) {
            this.list = list;
        }

        public MyAdatper(List<FiveDataBean.FiveDatas> list) {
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
            // Row ids are not used, so every row reports 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // View-holder reuse: a new row inflates fivedata_item and caches its three views in
            // the tag, and a recycled row takes them from the tag without calling findViewById
            // again.
            ViewHolder holder = null;
            if (convertView == null){
                holder = new ViewHolder();
                convertView = View.inflate(FiveDataActivity.this,R.layout.fivedata_item,null);
                holder.ivDbl = (ImageView) convertView.findViewById(R.id.iv_dbl);
                holder.tvData = (TextView) convertView.findViewById(R.id.tv_data);
                holder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            FiveDataBean.FiveDatas data = list.get(position);
            holder.tvData.setText(data.getRecTypeName());
            holder.tvNum.setText(data.getNotAuditNum());
            // The icon follows recTypeId, with each of the seven listed types mapped to its own
            // drawable.
            if ("OperationRegistry".equals(data.getRecTypeId())){
                holder.ivDbl.setImageResource(R.drawable.ss);

            }else if ("CampaignNoItemRegistry".equals(data.getRecTypeId())){
                holder.ivDbl.setImageResource(R.drawable.hd);
            }else if ("DiseaseRegistry".equals(data.getRecTypeId())){
                holder.ivDbl.setImageResource(R.drawable.bz);
            }else if ("CaseRegistry".equals(data.getRecTypeId())){
                holder.ivDbl.setImageResource(R.drawable.dbl);
            }else if ("SkillRegistry".equals(data.getRecTypeId())){
                holder.ivDbl.setImageResource(R.drawable.czjn);
            }else if ("AfterSummary".equals(data.getRecTypeId())) {
                holder.ivDbl.setImageResource(R.drawable.ckxj1);
            }else if ("AfterEvaluation".equals(data.getRecTypeId())) {
                holder.ivDbl.setImageResource(R.drawable.syck);
            }

            return convertView;
        }
    }

    private static class ViewHolder{
        ImageView ivDbl;
        TextView tvData;
        TextView tvNum;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Runs on every resume, including the first one right after onCreate, so the counts
        // reflect audits just done in the screens opened from this list.
        initdata();
    }
}
