/*
 * Shows one record's details (a name, a number, an operation name, a role and a memo) fetched from
 * the server, and lets a reviewer approve or reject it. onCreate binds the views in initview and
 * then calls initdata. initdata reads the intent extras, decides whether the approve/reject bar is
 * shown, builds a role-specific GET URL and fills the text views from the CommonDetailData reply.
 * onClick posts the record's recFlow with statusId Y or N to the audit endpoint and closes the
 * screen when the server accepts. initview must run first, because initdata writes to the views
 * and to group.
 */
package com.dorvonor.cdzp.main.teacher_new;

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
 * Keeps the record keys from the launching intent in fields, so the later approve/reject clicks
 * can reuse recFlow without reading the intent again.
 */
public class SSDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvName, tvBLH, tvSSName, tvSSZw, tvTips, tvTongguo, tvCancel;
    /**
     * Container of the approve and reject buttons; initdata shows or hides it as a whole.
     */
    private RelativeLayout group;
    private AQuery ac;
    private String recType;
    private String recFlow;
    private String cataFlow;
    private String deptFlow;
    private String resultFlow;
    /**
     * Audit state of the record; only the value "notAudit" makes the buttons visible, and any
     * other value, including null, hides them.
     */
    private String auditId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ssdetail);
        ac = new AQuery(this);
        initview();
        initdata();
    }

    private void initdata() {
        // Expects the intent to carry extras; a key that is absent yields null, which
        // String.format later writes into the URL as the text "null".
        Bundle bundle = getIntent().getExtras();
        recType = bundle.getString("recType");
        recFlow = bundle.getString("recFlow");
        cataFlow = bundle.getString("cataFlow");
        resultFlow = bundle.getString("resultFlow");
        auditId = bundle.getString("auditId");
        deptFlow = bundle.getString("deptFlow");

        // The Head role never gets the approve and reject buttons; for other roles only the
        // "notAudit" state shows them.
        if ("Head".equals(app.getUserInfoEntity().getRoleId())) {
            group.setVisibility(View.GONE);
        } else if ("notAudit".equals(auditId)) {
            group.setVisibility(View.VISIBLE);
        } else {
            group.setVisibility(View.GONE);
        }
        // Head users query the base-URL endpoint with deptFlow, while other roles query the
        // teacher endpoint with resultFlow, so each role's URL uses only one of these two fields.
        String url;
        if ("Head".equals(app.getUserInfoEntity().getRoleId())) {
            url = String.format(Url.BASEURL + "/kzr/resRecDeatil?" +
                            "userFlow=%s" +
                            "&recType=%s" +
                            "&recFlow=%s" +
                            "&cataFlow=%s" +
                            "&deptFlow=%s",
                    app.getUserInfoEntity().getUserFlow(), recType, recFlow, cataFlow, deptFlow);
        } else {
            url = String.format("https://app.example/pdapp/res/hbres/teacher/resRecDeatil?" +
                            "userFlow=%s" +
                            "&recType=%s" +
                            "&recFlow=%s" +
                            "&cataFlow=%s" +
                            "&resultFlow=%s",
                    app.getUserInfoEntity().getUserFlow(), recType, recFlow, cataFlow, resultFlow);
        }

        // Runs after the request finishes and fills the five detail views, or shows a toast on
        // failure.
        AjaxCallback<CommonDetailData> callback = new AjaxCallback<CommonDetailData>() {
            @Override
            public void callback(String url, CommonDetailData jsonObject, AjaxStatus status) {
                // Success needs both the HTTP status and the body's resultId to be 200; for
                // example HTTP 200 with resultId 500 goes to the next branch and shows the
                // server's resultType text.
                if (jsonObject != null && jsonObject.getResultId() == 200 && status.getCode() == 200) {
                    CommonDetailData.Commondetailentity values = jsonObject.getValues();
                    tvName.setText(values.getOperation_pName());
                    tvBLH.setText(values.getOperation_mrNo());
                    tvSSName.setText(values.getOperation_operName());
                    tvSSZw.setText(values.getOperation_operRole());
                    tvTips.setText(values.getOperation_memo());
                } else if (jsonObject != null) {
                    Toast.makeText(SSDetailActivity.this, jsonObject.getResultType(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SSDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                }
            }
        };
        // The inherited transformer turns the response body into CommonDetailData before the
        // callback runs.
        callback.url(url).type(CommonDetailData.class);

        // Sends the request asynchronously, so the views stay empty until the callback fills them.
        ac.transformer(transformer).ajax(callback);
    }

    /**
     * Only looks up views and attaches this activity as the click listener for the two buttons; it
     * loads no data.
     */
    private void initview() {
        ((TextView) findViewById(R.id.title)).setText("");
        tvName = (TextView) findViewById(R.id.personname_tv);
        tvBLH = (TextView) findViewById(R.id.personnum_tv);
        tvSSName = (TextView) findViewById(R.id.opertionname_tv);
        tvSSZw = (TextView) findViewById(R.id.zhiwu_tv);
        tvTips = (TextView) findViewById(R.id.tips_tv);
        tvTongguo = (TextView) findViewById(R.id.tongguo_tv);
        tvCancel = (TextView) findViewById(R.id.cancel_tv);
        tvTongguo.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        group = (RelativeLayout) findViewById(R.id.group);
    }

    @Override
    public void onClick(View v) {
        // Both buttons build the same three POST parameters and differ only in statusId and in the
        // success message.
        switch (v.getId()) {
            case R.id.tongguo_tv:
                //通过审核
                Map<String, String> maps = new HashMap<>();
                maps.put("userFlow", app.getUserInfoEntity().getUserFlow());
                // Y marks the record as approved; the reject branch sends N to the same endpoint.
                maps.put("statusId", "Y");
                maps.put("recFlow", recFlow);
                AjaxCallback<BaseData> callback_st = new AjaxCallback<BaseData>() {
                    @Override
                    public void callback(String url, BaseData jsonObject, AjaxStatus status) {
                        // Uses the same success rule as the detail request; on success the screen
                        // closes.
                        if (jsonObject != null && jsonObject.getResultId() == 200 && status.getCode() == 200) {
                            //获取相关信息，成功，执行后面操作
                            SSDetailActivity.this.finish();
                            Toast.makeText(SSDetailActivity.this, "审核通过!", Toast.LENGTH_SHORT).show();
                        } else if (jsonObject != null) {
                            Toast.makeText(SSDetailActivity.this, jsonObject.getResultType(), Toast.LENGTH_SHORT).show();
                        } else {
                            //服务器错误
                            Toast.makeText(SSDetailActivity.this, "网络连接错误!", Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                // Uses POST with form parameters and parses the reply as BaseData, since only the
                // result code and message are read.
                callback_st.url("https://app.example/pdapp/res/hbres/teacher/oneAudit")
                        .method(AQuery.METHOD_POST).params(maps).type(BaseData.class);
                ac.transformer(transformer).ajax(callback_st);
                break;
            case R.id.cancel_tv:
                Map<String, String> map = new HashMap<>();
                map.put("userFlow", app.getUserInfoEntity().getUserFlow());
                // N marks the record as rejected for the same recFlow.
                map.put("statusId", "N");
                map.put("recFlow", recFlow);
                AjaxCallback<BaseData> callback_ca = new AjaxCallback<BaseData>() {
                    @Override
                    public void callback(String url, BaseData jsonObject, AjaxStatus status) {
                        if (jsonObject != null && jsonObject.getResultId() == 200 && status.getCode() == 200) {
                            //获取相关信息，成功，执行后面操作
                            SSDetailActivity.this.finish();
                            Toast.makeText(SSDetailActivity.this, "没通过审核!", Toast.LENGTH_SHORT).show();
                        } else if (jsonObject != null) {
                            Toast.makeText(SSDetailActivity.this, jsonObject.getResultType(), Toast.LENGTH_SHORT).show();
                        } else {
                            //服务器错误
                            Toast.makeText(SSDetailActivity.this, "网络连接错误!", Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                callback_ca.url("https://app.example/pdapp/res/hbres/teacher/oneAudit")
                        .method(AQuery.METHOD_POST).params(map).type(BaseData.class);
                // Uses the same transformer as the other requests, so the reply is parsed into
                // BaseData before callback_ca runs.
                ac.transformer(transformer).ajax(callback_ca);
                break;
        }
    }
}
