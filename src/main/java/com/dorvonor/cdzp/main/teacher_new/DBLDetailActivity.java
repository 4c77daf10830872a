/*
 * Shows the detail of one record and lets a reviewer approve or reject it. onCreate finds the
 * views first, then initdata reads the record ids from the launch extras and decides whether to
 * show the review buttons. initdata also fetches the detail through AQuery from one of two
 * endpoints chosen by the user's role and fills four text views. The approve and reject buttons
 * POST statusId "Y" or "N" with recFlow to the audit endpoint and close the screen on success.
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
 * The activity is itself the click listener for both review buttons, and onClick tells them apart
 * by view id.
 */
public class DBLDetailActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout group;
    private TextView tvName,tvNum,tvJiBing,tvType,
    tongguo,tvCancel;
    /**
     * Ids copied from the launch extras in initdata and later put into the request URLs and audit
     * parameters.
     */
    private String recType,recFlow,cataFlow,resultFlow,auditId,deptFlow;
    private AQuery ac;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dbldetail);
        // One AQuery bound to this activity sends both the detail request and the audit requests.
        ac = new AQuery(this);
        // initview must run first, because initdata sets the button bar's visibility and its
        // callback writes into the text views.
        initview();
        initdata();
    }

    private void initdata() {
        // The launch Intent must carry extras, or getString below fails. A missing key gives null,
        // which String.format writes into the URL as the text "null".
        Bundle extras = getIntent().getExtras();
        recType = extras.getString("recType");
        recFlow = extras.getString("recFlow");
        cataFlow = extras.getString("cataFlow");
        resultFlow=extras.getString("resultFlow");
        auditId=extras.getString("auditId");
        deptFlow=extras.getString("deptFlow");

        // The Head role never gets the approve and reject buttons; for other roles only the
        // "notAudit" state shows them.
        if("Head".equals(app.getUserInfoEntity().getRoleId())){
         group.setVisibility(View.GONE);
        } else if("notAudit".equals(auditId)){
            group.setVisibility(View.VISIBLE);
        }else{
            group.setVisibility(View.GONE);
        }
        // Head users query the department endpoint, which takes deptFlow. Every other role queries
        // the teacher endpoint, which takes resultFlow instead.
        String url="";
        if("Head".equals(app.getUserInfoEntity().getRoleId())){
            url = String.format(Url.BASEURL + "/kzr/resRecDeatil?userFlow=%s&recType=%s&recFlow=%s&cataFlow=%s&deptFlow=%s", app.getUserInfoEntity().getUserFlow(),recType,recFlow,cataFlow,deptFlow);

        }else {
             url = String.format("https://api.example/pdapp/res/hbres/teacher/resRecDeatil?userFlow=%s&recType=%s&recFlow=%s&cataFlow=%s&resultFlow=%s",
                    app.getUserInfoEntity().getUserFlow(), recType, recFlow, cataFlow, resultFlow);
        }
        AjaxCallback<CommonDetailData> callback = new AjaxCallback<CommonDetailData>() {
            @Override
            public void callback(String url, CommonDetailData object, AjaxStatus status) {
                // Success needs a parsed body, a resultId of 200 and an HTTP status of 200.
                // Anything else shows the server's resultType, or a fixed message when nothing was
                // parsed.
                if (object!=null&&object.getResultId() == 200 && status.getCode() == 200) {

                    // On success the body's values are expected to be present, since all four text
                    // views read from them.
                    CommonDetailData.Commondetailentity valuesBean = object.getValues();

                    tvName.setText(valuesBean.getMr_pName());
                    tvNum.setText(valuesBean.getMr_no());
                    tvJiBing.setText(valuesBean.getDisease_pName());
                    tvType.setText(valuesBean.getMr_diagType());



                } else {
                    if (null != object)
                        Toast.makeText(DBLDetailActivity.this, object.getResultType(), Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(DBLDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();

                }

            }
        };
        // AQuery parses the response into CommonDetailData before the callback above runs.
        callback.url(url).type(CommonDetailData.class);
        ac.transformer(t).ajax(callback);
    }

    private void initview() {
        TextView title = (TextView) findViewById(R.id.title);
        // The screen title is cleared to an empty string.
        title.setText("");
        tvName = (TextView) findViewById(R.id.personname_tv);
        tvNum=(TextView)findViewById(R.id.personnum_tv);
        tvJiBing=(TextView)findViewById(R.id.sicknessname_tv);
        tvType=(TextView)findViewById(R.id.sicktype_tv);
        // group holds both review buttons, so initdata can show or hide them together.
        group=(RelativeLayout)findViewById(R.id.group);
        tongguo=(TextView)findViewById(R.id.tongguo_tv);
        tvCancel=(TextView)findViewById(R.id.cancel_tv);


        tongguo.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both cases send the same POST and differ only in statusId ("N" to reject, "Y" to
        // approve) and in the success message.
        switch (v.getId()){
            case R.id.cancel_tv://不通过审核
                Map<String, Object> params1 = new HashMap<String, Object>();
                params1.put("userFlow", app.getUserInfoEntity().getUserFlow());
                params1.put("statusId", "N");
                params1.put("recFlow",recFlow);
               String url1="https://api.example/pdapp/res/hbres/teacher/oneAudit";
                AjaxCallback<BaseData> callback1 = new AjaxCallback<BaseData>() {
                    @Override
                    public void callback(String url, BaseData object, AjaxStatus status) {
                        if (object!=null&&object.getResultId() == 200 && status.getCode() == 200) {


                            // On a successful rejection the screen closes, and the toast is shown
                            // using this activity as its context.
                            finish();
                            Toast.makeText(DBLDetailActivity.this, "没通过审核!", Toast.LENGTH_SHORT).show();

                        } else {
                            if (null != object)
                                Toast.makeText(DBLDetailActivity.this, object.getResultType(), Toast.LENGTH_SHORT).show();
                            else
                                Toast.makeText(DBLDetailActivity.this, "网络连接错误!", Toast.LENGTH_SHORT).show();

                        }
                    }
                };
                // Sent as a form POST of userFlow, statusId and recFlow, with the response parsed
                // into BaseData.
                callback1.url(url1).method(AQuery.METHOD_POST).params(params1).type(BaseData.class);
                ac.transformer(t).ajax(callback1);
                break;
            case R.id.tongguo_tv://通过的
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("userFlow", app.getUserInfoEntity().getUserFlow());
                // "Y" marks the record as approved. This is the last case, so control leaves the
                // switch without a break.
                params.put("statusId", "Y");
                params.put("recFlow",recFlow);
                String url="https://api.example/pdapp/res/hbres/teacher/oneAudit";
                AjaxCallback<BaseData> callback = new AjaxCallback<BaseData>() {
                    @Override
                    public void callback(String url, BaseData object, AjaxStatus status) {
                        if (object!=null&&object.getResultId() == 200 && status.getCode() == 200) {

                            finish();
                            Toast.makeText(DBLDetailActivity.this, "审核通过!", Toast.LENGTH_SHORT).show();

                        } else {
                            if (null != object)
                                Toast.makeText(DBLDetailActivity.this, object.getResultType(), Toast.LENGTH_SHORT).show();
                            else
                                Toast.makeText(DBLDetailActivity.this, "网络连接错误!", Toast.LENGTH_SHORT).show();

                        }
                    }
                };
               // Same request as the reject branch apart from statusId, and the screen closes only
               // when the server reports 200.
               callback.url(url).method(AQuery.METHOD_POST).params(params).type(BaseData.class);
                ac.transformer(t).ajax(callback);

        }
    }
}
