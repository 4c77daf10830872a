/*
 * Displays an operation record (patient name and number, operation name, result, failure reason)
 * and, for non-Head users, sends an approve or reject decision for it. onCreate binds the views
 * first, then initdata reads the keys from the intent extras, sets the decision bar's visibility
 * and starts the asynchronous detail fetch. The fetch callback fills the text views, and onClick
 * posts a decision for the loaded recFlow, closing the screen once the server accepts it. Both
 * flows share the AQuery instance and the key fields set in initdata.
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

public class CZDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Built once in onCreate; later fetches and posts all reuse it.
     */
    private AQuery ac;
    private TextView title;
    private TextView tvName;
    private TextView tvNum;
    private TextView tvSkillName;
    private TextView tvSuc;
    private TextView tvFail;
    /**
     * Sent in both detail queries, whatever the role.
     */
    private String cataFlow;
    /**
     * Appears only in the teacher-path query.
     */
    private String resultFlow;
    /**
     * The record key sent both when loading the detail and when posting a decision.
     */
    private String recFlow;
    private String recType;
    private TextView tvTongguo;
    private TextView tvCancel;
    /**
     * Wraps the two decision buttons; its visibility is decided in initdata.
     */
    private RelativeLayout group;
    /**
     * Checked only for "notAudit", which is the one value that reveals the decision bar.
     */
    private String auditId;
    /**
     * Appears only in the Head query.
     */
    private String deptFlow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_czdetail);
        ac = new AQuery(this);
        // Must come before initdata, whose visibility change and callback both use the views bound
        // here.
        initview();
        initdata();
    }

    private void initdata() {
        // Extras must be present; keys that are absent leave the matching field null.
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
        // Head users get the kzr path keyed by deptFlow, and other roles get the teacher path
        // keyed by resultFlow. A null argument is written by %s as the word "null", so for example
        // resultFlow=null ends up in the query.
        String url;
        if ("Head".equals(app.getUserInfoEntity().getRoleId())) {
            url = String.format(Url.BASEURL + "/kzr/resRecDeatil?userFlow=%s&recType=%s&recFlow=%s&cataFlow=%s&deptFlow=%s", app.getUserInfoEntity().getUserFlow(), recType, recFlow, cataFlow, deptFlow);
        } else {
            url = String.format("https://app.example/pdapp/res/hbres/teacher/resRecDeatil?userFlow=%s&recType=%s&recFlow=%s&cataFlow=%s&resultFlow=%s", app.getUserInfoEntity().getUserFlow(), recType, recFlow, cataFlow, resultFlow);
        }
        AjaxCallback<CommonDetailData> cbb = new AjaxCallback<CommonDetailData>() {
            @Override
            public void callback(String url, CommonDetailData object, AjaxStatus status) {
                // Only a non-null body with resultId 200 and an HTTP 200 status fills the views. A
                // body with another resultId shows its resultType text, and a null body from a
                // failed request or parse error shows the generic failure toast.
                if (object != null && object.getResultId() == 200 && status.getCode() == 200) {
                    // Copies the skill fields and the failure reason into their views unchanged.
                    CommonDetailData.Commondetailentity values = object.getValues();
                    tvName.setText(values.getSkill_pName());
                    tvNum.setText(values.getSkill_mrNo());
                    tvSkillName.setText(values.getSkill_operName());
                    tvSuc.setText(values.getSkill_result());
                    tvFail.setText(values.getFail_reason());

                } else if (object != null) {
                    Toast.makeText(CZDetailActivity.this, object.getResultType(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(CZDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                }
            }
        };
        // No method is set, so this is a GET, and the reply arrives as a CommonDetailData.
        cbb.url(url).type(CommonDetailData.class);
        ac.transformer(t).ajax(cbb);

    }

    private void initview() {
        title = (TextView) findViewById(R.id.title);
        // The title is cleared rather than given a caption.
        title.setText("");
        tvName = (TextView) findViewById(R.id.personname_tv);
        tvNum = (TextView) findViewById(R.id.personnum_tv);
        tvSkillName = (TextView) findViewById(R.id.skillname_tv);
        tvSuc = (TextView) findViewById(R.id.IsSuc);
        tvFail = (TextView) findViewById(R.id.failRes);
        tvTongguo = (TextView) findViewById(R.id.tongguo_tv);
        tvCancel = (TextView) findViewById(R.id.cancel_tv);
        // Both buttons are handled by onClick below and are distinguished there by view id.
        tvTongguo.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        group = (RelativeLayout) findViewById(R.id.group);

    }

    @Override
    public void onClick(View v) {
        // Each branch posts the current user, recFlow and a statusId of "Y" for approve or "N" for
        // reject to the same endpoint; only the success text differs.
        switch (v.getId()) {
            case R.id.tongguo_tv:
                Map<String, Object> cb = new HashMap<>();
                cb.put("userFlow", app.getUserInfoEntity().getUserFlow());
                cb.put("statusId", "Y");
                cb.put("recFlow", recFlow);
                AjaxCallback<BaseData> cbb = new AjaxCallback<BaseData>() {
                    @Override
                    public void callback(String url, BaseData object, AjaxStatus status) {
                        // A failure keeps the activity open; success finishes it and then shows
                        // the confirmation toast.
                        if (object != null && object.getResultId() == 200 && status.getCode() == 200) {
                            CZDetailActivity.this.finish();
                            Toast.makeText(CZDetailActivity.this, "审核通过!", Toast.LENGTH_SHORT).show();
                        } else if (object != null) {
                            Toast.makeText(CZDetailActivity.this, object.getResultType(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(CZDetailActivity.this, "网络连接错误!", Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                // The decision map is POSTed as parameters, and the reply is read into BaseData,
                // whose resultId and resultType drive the callback.
                cbb.url("https://app.example/pdapp/res/hbres/teacher/oneAudit").method(AQuery.METHOD_POST).params(cb).type(BaseData.class);
                ac.transformer(t).ajax(cbb);
                break;
            case R.id.cancel_tv:
                Map<String, Object> cbs = new HashMap<>();
                cbs.put("userFlow", app.getUserInfoEntity().getUserFlow());
                // The only difference from the approve payload above is this "N".
                cbs.put("statusId", "N");
                cbs.put("recFlow", recFlow);
                AjaxCallback<BaseData> cbbs = new AjaxCallback<BaseData>() {
                    @Override
                    public void callback(String url, BaseData object, AjaxStatus status) {
                        if (object != null && object.getResultId() == 200 && status.getCode() == 200) {
                            // Closes the screen once the server accepts the rejection.
                            CZDetailActivity.this.finish();
                            Toast.makeText(CZDetailActivity.this, "没通过审核!", Toast.LENGTH_SHORT).show();
                        } else if (object != null) {
                            Toast.makeText(CZDetailActivity.this, object.getResultType(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(CZDetailActivity.this, "网络连接错误!", Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                cbbs.url("https://app.example/pdapp/res/hbres/teacher/oneAudit").method(AQuery.METHOD_POST).params(cbs).type(BaseData.class);
                ac.transformer(t).ajax(cbbs);
                break;
        }
    }

}
