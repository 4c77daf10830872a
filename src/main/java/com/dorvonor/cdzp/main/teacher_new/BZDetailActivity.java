/*
 * Shows the detail of one submitted record and lets a non-Head user approve or reject it. onCreate
 * binds the views first. initdata then reads the record keys from the intent extras, shows or
 * hides the decision bar by role and audit state, and fetches the detail asynchronously into the
 * text views. onClick posts one audit decision for the same recFlow, and a successful reply closes
 * the screen. Every request goes through the single AQuery instance, and each result comes back to
 * its own callback.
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

public class BZDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created once in onCreate and reused by the detail fetch and by both audit posts.
     */
    private AQuery ac;
    private TextView tvName, tvNum, tvJiBing, tvType, tvZhuGuan, tvQiangjiu, tvZhuangui;
    /**
     * Used only in the non-Head detail query.
     */
    private String resultFlow;
    private String cataFlow;
    /**
     * Key of the record shown; it is sent in the detail query and is the only record key in the
     * audit post.
     */
    private String recFlow;
    private String recType;
    /**
     * Only compared with "notAudit" to decide whether the decision bar is visible.
     */
    private String auditId;
    /**
     * Used only in the Head detail query.
     */
    private String deptFlow;
    private TextView tongguo, tvCancel;
    /**
     * Contains both decision buttons; its visibility is set once, in initdata.
     */
    private RelativeLayout group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bzdetail);
        // Must exist before initdata runs, because initdata issues the fetch through it.
        ac = new AQuery(this);
        // Views have to be bound before initdata, which sets group's visibility and whose callback
        // writes into the text views.
        initview();
        initdata();
    }

    private void initdata() {
        // The launching intent must carry extras; a key that is absent from them reads back as
        // null rather than failing here.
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
        // Head users query the kzr path with deptFlow, and every other role queries the teacher
        // path with resultFlow. %s formats a null as the text "null", so a missing deptFlow
        // produces deptFlow=null in the query instead of an exception.
        String url;
        if ("Head".equals(app.getUserInfoEntity().getRoleId())) {
            url = String.format(Url.BASEURL + "/kzr/resRecDeatil?userFlow=%s&recType=%s&recFlow=%s&cataFlow=%s&deptFlow=%s", app.getUserInfoEntity().getUserFlow(), recType, recFlow, cataFlow, deptFlow);
        } else {
            url = String.format("https://app.example/pdapp/res/hbres/teacher/resRecDeatil?userFlow=%s&recType=%s&recFlow=%s&cataFlow=%s&resultFlow=%s", app.getUserInfoEntity().getUserFlow(), recType, recFlow, cataFlow, resultFlow);

        }
        AjaxCallback<CommonDetailData> cb1 = new AjaxCallback<CommonDetailData>() {
            @Override
            public void callback(String url, CommonDetailData object, AjaxStatus status) {
                // Success needs both the HTTP code and the body's resultId to equal 200. A parsed
                // body with any other resultId shows the server's resultType text. A null object,
                // from a failed request or an unparsable body, falls through to the generic
                // failure toast.
                if (object != null && object.getResultId() == 200 && status.getCode() == 200) {
                    // Each disease field is copied straight into its view, with no formatting or
                    // defaulting.
                    CommonDetailData.Commondetailentity values = object.getValues();
                    tvName.setText(values.getDisease_pName());
                    tvNum.setText(values.getDisease_mrNo());
                    tvJiBing.setText(values.getDisease_diagName());
                    tvType.setText(values.getDisease_diagType());
                    tvZhuGuan.setText(values.getDisease_isCharge());
                    tvQiangjiu.setText(values.getDisease_isRescue());
                    tvZhuangui.setText(values.getDisease_treatStep());
                } else if (object != null) {
                    Toast.makeText(BZDetailActivity.this, object.getResultType(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(BZDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                }
            }
        };
        // type tells AQuery to deliver the reply already mapped to CommonDetailData; the request
        // is sent as a GET because no method is set.
        cb1.url(url).type(CommonDetailData.class);
        ac.transformer(t).ajax(cb1);
    }

    private void initview() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("");
        tvName = (TextView) findViewById(R.id.personname_tv);
        tvNum = (TextView) findViewById(R.id.personnum_tv);
        tvJiBing = (TextView) findViewById(R.id.diseasename_tv);
        tvType = (TextView) findViewById(R.id.disease_type);
        tvZhuGuan = (TextView) findViewById(R.id.iszhuguan_tv);
        tvQiangjiu = (TextView) findViewById(R.id.isqiangjiu_tv);
        tvZhuangui = (TextView) findViewById(R.id.diseable_tv);
        group = (RelativeLayout) findViewById(R.id.group);
        tongguo = (TextView) findViewById(R.id.tongguo_tv);
        tvCancel = (TextView) findViewById(R.id.cancel_tv);
        // Both buttons share this activity as their listener, and onClick tells them apart by view
        // id.
        tongguo.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Approve and reject differ only in statusId ("Y" or "N") and in their success text. Both
        // send the current user and recFlow to the same oneAudit endpoint.
        switch (v.getId()) {
            case R.id.tongguo_tv:
                Map<String, Object> cb = new HashMap<>();
                cb.put("userFlow", app.getUserInfoEntity().getUserFlow());
                cb.put("statusId", "Y");
                cb.put("recFlow", recFlow);
                AjaxCallback<BaseData> cbb = new AjaxCallback<BaseData>() {
                    @Override
                    public void callback(String url, BaseData object, AjaxStatus status) {
                        // Uses the same success rule as the detail fetch. On success the screen
                        // finishes and a confirmation toast follows; on failure the screen stays
                        // open so the user can retry.
                        if (object != null && object.getResultId() == 200 && status.getCode() == 200) {
                            BZDetailActivity.this.finish();
                            Toast.makeText(BZDetailActivity.this, "审核通过!", Toast.LENGTH_SHORT).show();
                        } else if (object != null) {
                            Toast.makeText(BZDetailActivity.this, object.getResultType(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(BZDetailActivity.this, "网络连接错误!", Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                // POSTed with the map as request parameters and the reply parsed into BaseData.
                cbb.url("https://app.example/pdapp/res/hbres/teacher/oneAudit").method(AQuery.METHOD_POST).params(cb).type(BaseData.class);
                ac.transformer(t).ajax(cbb);
                break;
            case R.id.cancel_tv:
                Map<String, Object> cbs = new HashMap<>();
                cbs.put("userFlow", app.getUserInfoEntity().getUserFlow());
                // "N" is the counterpart of the "Y" sent by the approve branch; the rest of the
                // payload is identical.
                cbs.put("statusId", "N");
                cbs.put("recFlow", recFlow);
                AjaxCallback<BaseData> cbbs = new AjaxCallback<BaseData>() {
                    @Override
                    public void callback(String url, BaseData object, AjaxStatus status) {
                        if (object != null && object.getResultId() == 200 && status.getCode() == 200) {
                            // Returns to the previous screen before the rejection message is
                            // shown.
                            BZDetailActivity.this.finish();
                            Toast.makeText(BZDetailActivity.this, "没通过审核!", Toast.LENGTH_SHORT).show();
                        } else if (object != null) {
                            Toast.makeText(BZDetailActivity.this, object.getResultType(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(BZDetailActivity.this, "网络连接错误!", Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                cbbs.url("https://app.example/pdapp/res/hbres/teacher/oneAudit").method(AQuery.METHOD_POST).params(cbs).type(BaseData.class);
                ac.transformer(t).ajax(cbbs);
                break;
        }
    }
}
