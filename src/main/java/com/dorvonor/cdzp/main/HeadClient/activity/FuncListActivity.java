/*
 * Shows the training-record categories of one trainee and opens the matching detail screen when a
 * row is tapped. onCreate builds the icon map and wires the pull-to-refresh list and its adapter.
 * It then posts userFlow, processFlow and doctorFlow to the funcList endpoint, and the callback
 * replaces funcLists, filters it when typeId is "cksh", and tells the adapter to redraw. The
 * adapter, the click handler and the callback all share funcLists, which stays null until the
 * first successful response. Identifiers from the launching Intent are kept in fields so that each
 * reload and each forwarded screen reuses them.
 */
package com.dorvonor.cdzp.main.HeadClient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.dorvonor.cdzp.app.util.Url;
import com.dorvonor.cdzp.app.util.Utils;
import com.dorvonor.cdzp.base.BaseActivity;
import com.dorvonor.cdzp.main.HeadClient.entity.FUNCDATA;
import com.dorvonor.cdzp.main.teacher_new.ClinicActivity;
import com.dorvonor.cdzp.main.teacher_new.ComFormActivity;
import com.dorvonor.cdzp.main.teacher_new.FormActivity;
import com.dorvonor.cdzp.main.teacher_new.MiniActivity;
import com.dorvonor.cdzp.main.teacher_new.RecDataListActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 记录表列表
 */

public class FuncListActivity extends BaseActivity{

    /**
     * Pull-to-refresh wrapper around the ListView; a pull in either direction reloads the whole
     * list.
     */
    private PullToRefreshListView lv;
    private AQuery ac;
    /**
     * Rows from the last successful response; null before it, which the adapter treats as an empty
     * list. Each reload replaces it rather than merging into it.
     */
    private List<FUNCDATA.FuncListsBean> funcLists;
    private MyAdapter myAdapter;
    /**
     * Identifiers read from the launching Intent in initData. processFlow and doctorFlow are sent
     * to the server, and together with deptFlow, recordFlow and resultFlow they are forwarded to
     * the record list screen.
     */
    private String processFlow ;
    private String doctorFlow ;
    private String deptFlow;
    private String recordFlow;
    private String resultFlow;
    private Intent intent;
    /**
     * When equal to "cksh", the callback trims the server list before it is shown.
     */
    private String typeId;
    /**
     * Maps a row's recType to its icon resource; its keys are the same nine recType values the
     * click handler recognises.
     */
    private Map<String, Integer> picMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_funclist);
        ac=new AQuery(this);
        // Order matters: the icon map, the list and its adapter must exist before initData,
        // because the response callback calls lv.onRefreshComplete and
        // myAdapter.notifyDataSetChanged, and getView reads picMap.
        initpic();
        initview();
        initData();
    }

    private void initpic() {
        picMap=new HashMap<>();
        picMap.put("mr", R.drawable.bl);
        picMap.put("disease", R.drawable.sybz);
        picMap.put("skill", R.drawable.cz);
        picMap.put("operation", R.drawable.ss);
        picMap.put("activity", R.drawable.hd);
        picMap.put("dops", R.drawable.sylc);
        picMap.put("mini_cex", R.drawable.symn);
        picMap.put("afterEvaluation", R.drawable.syck);
        picMap.put("afterSummary",R.drawable.ckxj1);
    }

    /**
     * Rereads the Intent extras on every call and then posts the request. The first load and every
     * pull refresh come through here, so each reload fetches the full list again rather than a
     * further page.
     */
    private void initData() {
        intent = getIntent();
        processFlow = intent.getStringExtra("processFlow");
        doctorFlow = intent.getStringExtra("doctorFlow");
        deptFlow = intent.getStringExtra("deptFlow");
        recordFlow = intent.getStringExtra("recordFlow");
        resultFlow = intent.getStringExtra("resultFlow");
        typeId = intent.getStringExtra("typeId");
        Map<String,Object> params= new HashMap<>();
        params.put("userFlow",app.getUserInfoEntity().getUserFlow());
        params.put("processFlow",processFlow);
        params.put("doctorFlow",doctorFlow);
        String url=Url.BASEURL+"/kzr/funcList";
        AjaxCallback<FUNCDATA> callback= new AjaxCallback<FUNCDATA>(){
            @Override
            public void callback(String url, FUNCDATA object, AjaxStatus status) {
                // Stops the refresh indicator first, so it ends on failure as well as on success.
                lv.onRefreshComplete();
                // Success needs a parsed body, a resultId of 200 and an HTTP status of 200;
                // otherwise funcLists keeps its previous content.
                if (object!=null&&object.getResultId()==200&&status.getCode()==200){
                    funcLists = object.getFuncLists();
                    // 出科审核时只保留待审核的出科考核表和出科小结
                    if ("cksh".equals(typeId)){
                        // Walks from the end so that removing index j does not shift the entries
                        // still to be checked. The first seven type names are dropped outright,
                        // and any type name not listed here is kept.
                        for (int j = funcLists.size() - 1; j >= 0; j--) {
                            if ("大病历".equals(funcLists.get(j).getTypeName())){
                                funcLists.remove(funcLists.get(j));
                            }
                            else if ("病种".equals(funcLists.get(j).getTypeName())){
                                funcLists.remove(funcLists.get(j));
                            }
                            else if ("操作技能".equals(funcLists.get(j).getTypeName())){
                                funcLists.remove(funcLists.get(j));
                            }
                            else if ("手术".equals(funcLists.get(j).getTypeName())){
                                funcLists.remove(funcLists.get(j));
                            }
                            else if ("参加活动".equals(funcLists.get(j).getTypeName())){
                                funcLists.remove(funcLists.get(j));
                            }
                            else if ("临床操作技能评估量化表".equals(funcLists.get(j).getTypeName())){
                                funcLists.remove(funcLists.get(j));
                            }
                            else if ("迷你临床演练评估量化表".equals(funcLists.get(j).getTypeName())){
                                funcLists.remove(funcLists.get(j));
                            }
                            else if ("出科考核表".equals(funcLists.get(j).getTypeName())){
                                // Example: an entry with statusId "notAudit" is removed, and so is
                                // one with any non-empty headAuditStatusId. Only entries with
                                // another statusId and an empty head audit status stay.
                                if (("notAudit".equals(funcLists.get(j).getStatusId())||!TextUtils.isEmpty(funcLists.get(j).getHeadAuditStatusId()))){
                                    funcLists.remove(funcLists.get(j));
                                }
                            }
                            else if ("出科小结".equals(funcLists.get(j).getTypeName())){
                                if (("notAudit".equals(funcLists.get(j).getStatusId())||!TextUtils.isEmpty(funcLists.get(j).getHeadAuditStatusId()))){
                                    funcLists.remove(funcLists.get(j));
                                }
                            }
                        }
                    }
                    myAdapter.notifyDataSetChanged();
                }else{
                    // A parsed body carries its own message in resultType; with no body, the
                    // generic failure text is shown.
                    if (object!=null){
                        Toast.makeText(FuncListActivity.this,object.getResultType(),Toast.LENGTH_LONG).show();

                    }else{
                        Toast.makeText(FuncListActivity.this,"获取数据失败!",Toast.LENGTH_LONG).show();

                    }
                }

            }
        };
        // Posts the form parameters with a ten-second timeout and shows the loading dialog while
        // the request runs.
        callback.url(url).type(FUNCDATA.class).method(ac.METHOD_POST).params(params).timeout(10*1000).progress(Utils.createDialog(FuncListActivity.this, "加载中。。。", R.style.dialog));
        ac.transformer(t).ajax(callback);

    }

    private void initview() {
        findViewById(R.id.iv_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView)findViewById(R.id.title_txt)).setText("培训数据");
        lv = (PullToRefreshListView) findViewById(R.id.lv);
        myAdapter = new MyAdapter();
        lv.setAdapter(myAdapter);
        // Both pull directions run the same full reload; no paging state is kept.
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                initData();
            }
        });
        lv.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {

                // The pull-to-refresh ListView places a header row before the data, so the clicked
                // position is one higher than the index into funcLists.
                FUNCDATA.FuncListsBean bean = funcLists.get(position - 1);
                // The five record types mr, disease, skill, operation and activity all open the
                // record list screen with the same extras plus their own recType; the doctor id
                // goes under the key docFlow. The recType values are distinct, so at most one
                // branch fires, and an unrecognised recType does nothing.
                if ("mr".equals(bean.getRecType())){
                      Intent intent1 = new Intent(FuncListActivity.this,RecDataListActivity.class);
                      intent1.putExtra("deptFlow",deptFlow);
                      intent1.putExtra("processFlow",processFlow);
                      intent1.putExtra("docFlow",doctorFlow);
                      intent1.putExtra("recordFlow",recordFlow);
                      intent1.putExtra("resultFlow",resultFlow);
                      intent1.putExtra("recType",bean.getRecType());
                      startActivity(intent1);
                }
                if ("disease".equals(bean.getRecType())){
                    Intent intent1 = new Intent(FuncListActivity.this,RecDataListActivity.class);
                    intent1.putExtra("deptFlow",deptFlow);
                    intent1.putExtra("processFlow",processFlow);
                    intent1.putExtra("docFlow",doctorFlow);
                    intent1.putExtra("recordFlow",recordFlow);
                    intent1.putExtra("resultFlow",resultFlow);
                    intent1.putExtra("recType",bean.getRecType());
                    startActivity(intent1);
                }
                if ("skill".equals(bean.getRecType())){
                    Intent intent1 = new Intent(FuncListActivity.this,RecDataListActivity.class);
                    intent1.putExtra("deptFlow",deptFlow);
                    intent1.putExtra("processFlow",processFlow);
                    intent1.putExtra("docFlow",doctorFlow);
                    intent1.putExtra("recordFlow",recordFlow);
                    intent1.putExtra("resultFlow",resultFlow);
                    intent1.putExtra("recType",bean.getRecType());
                    startActivity(intent1);
                }
                if ("operation".equals(bean.getRecType())){
                    Intent intent1 = new Intent(FuncListActivity.this,RecDataListActivity.class);
                    intent1.putExtra("deptFlow",deptFlow);
                    intent1.putExtra("processFlow",processFlow);
                    intent1.putExtra("docFlow",doctorFlow);
                    intent1.putExtra("recordFlow",recordFlow);
                    intent1.putExtra("resultFlow",resultFlow);
                    intent1.putExtra("recType",bean.getRecType());
                    startActivity(intent1);
                }
                if ("activity".equals(bean.getRecType())){
                    Intent intent1 = new Intent(FuncListActivity.this,RecDataListActivity.class);
                    intent1.putExtra("deptFlow",deptFlow);
                    intent1.putExtra("processFlow",processFlow);
                    intent1.putExtra("docFlow",doctorFlow);
                    intent1.putExtra("recordFlow",recordFlow);
                    intent1.putExtra("resultFlow",resultFlow);
                    intent1.putExtra("recType",bean.getRecType());
                    startActivity(intent1);
                }
                // Assessment forms open only once their statusId is no longer "notAudit"; until
                // then a short toast is shown instead. These screens receive recTypeId under the
                // key recType, together with the row's own recFlow and resultFlow.
                if ("dops".equals(bean.getRecType())){
                    if ("notAudit".equals(bean.getStatusId())){
                        Toast.makeText(FuncListActivity.this,"DOPS表暂未审核",Toast.LENGTH_SHORT).show();
                    }else{
                        Intent intent1 = new Intent(FuncListActivity.this,ClinicActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("recType",bean.getRecTypeId());
                        bundle.putString("recFlow",bean.getRecFlow());
                        bundle.putString("resultFlow",bean.getResultFlow());
                        intent1.putExtras(bundle);
                        startActivity(intent1);
                    }

                }
                if ("mini_cex".equals(bean.getRecType())){
                    if ("notAudit".equals(bean.getStatusId())){
                        Toast.makeText(FuncListActivity.this,"MINI-CEX表暂未审核",Toast.LENGTH_SHORT).show();
                    }else{
                        Intent intent1 = new Intent(FuncListActivity.this,MiniActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("recType",bean.getRecTypeId());
                        bundle.putString("recFlow",bean.getRecFlow());
                        bundle.putString("resultFlow",bean.getResultFlow());
                        intent1.putExtras(bundle);
                        startActivity(intent1);
                    }
                }
                // The two exit forms also pass headAuditStatusId, so the form screen receives the
                // head's audit state.
                if ("afterEvaluation".equals(bean.getRecType())){
                    if ("notAudit".equals(bean.getStatusId())){
                        Toast.makeText(FuncListActivity.this,"学员暂未上传出科考核表",Toast.LENGTH_SHORT).show();
                    }else{
                        Intent intent1 = new Intent(FuncListActivity.this,FormActivity.class);
                        intent1.putExtra("recType",bean.getRecTypeId());
                        intent1.putExtra("recFlow",bean.getRecFlow());
                        intent1.putExtra("resultFlow",bean.getResultFlow());
                        intent1.putExtra("headAuditStatusId",bean.getHeadAuditStatusId());
                        startActivity(intent1);
                    }
                }
                if ("afterSummary".equals(bean.getRecType())){
                    if ("notAudit".equals(bean.getStatusId())){
                        Toast.makeText(FuncListActivity.this,"学员暂未上传出科小结表",Toast.LENGTH_SHORT).show();
                    }else{
                        Intent intent1 = new Intent(FuncListActivity.this,ComFormActivity.class);
                        intent1.putExtra("resultFlow",bean.getResultFlow());
                        intent1.putExtra("recFlow",bean.getRecFlow());
                        intent1.putExtra("recType",bean.getRecTypeId());
                        intent1.putExtra("headAuditStatusId",bean.getHeadAuditStatusId());
                        startActivity(intent1);
                    }
                }
            }
        });

    }

    /**
     * Draws one row per funcLists entry: an icon chosen by recType and the entry's typeName.
     */
    private class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Zero while funcLists is null, so the list stays empty until the first response
            // arrives.
            return funcLists==null?0:funcLists.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are recycled. A new view is inflated and its holder stored as the tag only
            // when convertView is null, and both cases then fill the row from the entry. Example:
            // an entry with recType "dops" gets the icon that initpic maps to R.drawable.sylc.
            FUNCDATA.FuncListsBean bean = funcLists.get(position);
            if (convertView==null){
                ViewHolder viewHolder=new ViewHolder();
                convertView=View.inflate(FuncListActivity.this, R.layout.item_funclist,null);
                viewHolder.iv= (ImageView) convertView.findViewById(R.id.bl_iv);
                viewHolder.tv=(TextView)convertView.findViewById(R.id.tv);
                convertView.setTag(viewHolder);
            }
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.iv.setImageResource(picMap.get(bean.getRecType()));
            viewHolder.tv.setText(bean.getTypeName());
            return convertView;
        }
    }
    /**
     * Caches a row's icon and text views in the row's tag so they are not looked up again on
     * reuse.
     */
    private static class ViewHolder{

        ImageView iv;
        TextView tv;

    }
}
