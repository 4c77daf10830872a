/*
 * Shows one teaching-activity record for review and lets the reviewer approve or reject it.
 * initdata takes the record's identifiers from the launching Intent and decides from the user's
 * role and auditId whether the approve/reject bar is visible. It then fetches the record's details
 * and fills four text views. Users with the Head role query a different path that sends deptFlow
 * instead of resultFlow. Each button posts the same three fields to one endpoint, differing only
 * in statusId "Y" or "N", and closes the screen on success.
 */
package com.dorvonor.cdzp.main.teacher_new;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.hbzp.app.R;
import com.dorvonor.cdzp.app.util.Url;
import com.dorvonor.cdzp.base.BaseActivity;
import com.dorvonor.cdzp.bean.BaseData;
import com.dorvonor.cdzp.bean.CommonDetailData;

import java.util.HashMap;
import java.util.Map;

/**
 *教师审核动作页面
 */
public class HDDetailActivity extends BaseActivity implements View.OnClickListener {

    private AQuery ac;
    private String recType;
    private String recFlow;
    /**
     * cataFlow, resultFlow and deptFlow are only passed through to the detail query.
     */
    private String cataFlow;
    private String resultFlow;
    private TextView tvHdName;
    private TextView tvHdTime;
    private TextView tvHdPerson;
    private TextView tvHdContent;
    private TextView tongguo;
    private TextView tvCancel;
    /**
     * Only compared with "notAudit" to decide whether the buttons are shown.
     */
    private String auditId;
    /**
     * Container of the approve and reject buttons; its visibility is set in initdata.
     */
    private RelativeLayout group;
    private String deptFlow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hddetail);
        ac = new AQuery(this);
        // initview must run first, because initdata sets the visibility of group, which stays null
        // until initview looks it up.
        initview();
        initdata();
    }

    private void initview() {
        TextView title = (TextView) findViewById(R.id.title);
        // The title is left blank on this screen.
        title.setText("");
        tvHdName = (TextView) findViewById(R.id.hdname_tv);
        tvHdTime = (TextView) findViewById(R.id.hdtime_tv);
        tvHdPerson = (TextView) findViewById(R.id.hdperson_tv);
        tvHdContent = (TextView) findViewById(R.id.hdnr_tv);
        tongguo = (TextView) findViewById(R.id.tongguo_tv);
        tvCancel = (TextView) findViewById(R.id.cancel_tv);
        group = (RelativeLayout) findViewById(R.id.group);

        tongguo.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    private void initdata() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        recType = bundle.getString("recType");
        recFlow = bundle.getString("recFlow");
        cataFlow = bundle.getString("cataFlow");
        resultFlow = bundle.getString("resultFlow");
        auditId = bundle.getString("auditId");
        deptFlow = bundle.getString("deptFlow");

        // The Head role never gets the approve and reject buttons; for other roles only the
        // "notAudit" state shows them.
        if ("Head".equals(app.getUserInfoEntity().getRoleId())){
            group.setVisibility(View.GONE);
        } else if ("notAudit".equals(auditId)){
            group.setVisibility(View.VISIBLE);
        }else {
            group.setVisibility(View.GONE);
        }

        // Head users query the path under Url.BASEURL with deptFlow; other users query the teacher
        // path with resultFlow instead. String.format turns a missing extra into the text "null".
        String url = null;
        if ("Head".equals(app.getUserInfoEntity().getRoleId())) {
            url = String.format(Url.BASEURL + "/kzr/resRecDeatil?userFlow=%s&recType=%s&recFlow=%s&cataFlow=%s&deptFlow=%s",
                    app.getUserInfoEntity().getUserFlow(), recType, recFlow,cataFlow,deptFlow);
        }else {
            url = String.format("https://app.residency-training.example/pdapp/res/hbres/teacher/resRecDeatil?userFlow=%s&recType=%s&recFlow=%s&cataFlow=%s&resultFlow=%s",
                    app.getUserInfoEntity().getUserFlow(), recType, recFlow,cataFlow,resultFlow);
        }

        AjaxCallback<CommonDetailData> callback = new AjaxCallback<CommonDetailData>() {
            @Override
            public void callback(String url, CommonDetailData object, AjaxStatus status) {
                // The fields are filled only when both the HTTP status and resultId are 200.
                // Otherwise the server's resultType is shown, or a generic failure message when no
                // body was parsed.
                if (object != null && object.getResultId() == 200 && status.getCode() == 200) {
                    CommonDetailData.Commondetailentity values = object.getValues();
                    tvHdName.setText(values.getActivity_way());
                    tvHdTime.setText(values.getActivity_period());
                    tvHdContent.setText(values.getActivity_content());
                    tvHdPerson.setText(values.getActivity_speaker());
                } else if (object != null) {
                    Toast.makeText(HDDetailActivity.this, object.getResultType(), Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(HDDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                }
            }
        }.url(url).type(CommonDetailData.class);
        ac.transformer(t).ajax(callback);
    }

    @Override
    public void onClick(View v) {
        // Both branches post userFlow, statusId and recFlow to the same audit endpoint. statusId
        // "Y" approves and "N" rejects.
        switch (v.getId()) {
            case R.id.tongguo_tv:
                Map<String, String> map1 = new HashMap<>();
                map1.put("userFlow", app.getUserInfoEntity().getUserFlow());
                map1.put("statusId", "Y");
                map1.put("recFlow",recFlow);
                AjaxCallback<BaseData> yescallback = new AjaxCallback<BaseData>() {
                    @Override
                    public void callback(String url, BaseData object, AjaxStatus status) {
                        if (object != null && object.getResultId() == 200 && status.getCode() == 200) {
                            // On success the screen closes, returning to the caller, and a
                            // confirmation toast is shown.
                            finish();
                            Toast.makeText(HDDetailActivity.this, "审核通过!", Toast.LENGTH_SHORT).show();
                        }else if (object != null){
                            Toast.makeText(HDDetailActivity.this, object.getResultType(), Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(HDDetailActivity.this, "网络连接错误!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }.url("https://app.residency-training.example/pdapp/res/hbres/teacher/oneAudit").method(AQuery.METHOD_POST).params(map1).type(BaseData.class);
                ac.transformer(t).ajax(yescallback);
                break;

            case R.id.cancel_tv:
                Map<String, String> map2 = new HashMap<>();
                map2.put("userFlow", app.getUserInfoEntity().getUserFlow());
                map2.put("statusId", "N");
                map2.put("recFlow",recFlow);
                AjaxCallback<BaseData> nocallback = new AjaxCallback<BaseData>() {
                    @Override
                    public void callback(String url, BaseData object, AjaxStatus status) {
                        if (object != null && object.getResultId() == 200 && status.getCode() == 200) {
                            // Same result handling as approval, but with the rejection message.
                            finish();
                            Toast.makeText(HDDetailActivity.this, "没通过审核!", Toast.LENGTH_SHORT).show();
                        }else if (object != null){
                            Toast.makeText(HDDetailActivity.this, object.getResultType(), Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(HDDetailActivity.this, "网络连接错误!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }.url("https://app.residency-training.example/pdapp/res/hbres/teacher/oneAudit").method(AQuery.METHOD_POST).params(map2).type(BaseData.class);
                ac.transformer(t).ajax(nocallback);
                break;
        }
    }
}
