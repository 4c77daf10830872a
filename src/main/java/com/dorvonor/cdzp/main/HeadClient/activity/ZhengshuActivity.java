/*
 * Lets the user edit one text value and post it to the server, and returns it to the caller only
 * after the server confirms. onCreate prefills the box from the "zhengshu_edit" extra and wires
 * cancel and save. Save validates the text, then upDateRequest posts it, and its callback either
 * finishes with a result or shows an error.
 */
package com.dorvonor.cdzp.main.HeadClient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.hbzp.app.R;
import com.dorvonor.cdzp.app.util.Url;
import com.dorvonor.cdzp.app.util.Utils;
import com.dorvonor.cdzp.base.BaseActivity;
import com.dorvonor.cdzp.bean.BaseData;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人信息证书修改界面: the certificate number, saved as certificateId; the caller gets it back
 * under "zhengshu".
 */
public class ZhengshuActivity extends BaseActivity {
    private TextView vBack;
    private TextView vSave;
    private EditText vEdit;
    /**
     * Holds the launching intent, which is later reused as the result, so the caller gets back its
     * own extras plus the new value.
     */
    private Intent intent;
    private AQuery ac;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhengshu);
        ac = new AQuery(this);
        vBack = (TextView) findViewById(R.id.cancel);
        vSave = (TextView) findViewById(R.id.save);
        vEdit = (EditText) findViewById(R.id.edit);
        intent = getIntent();
        vEdit.setText(intent.getStringExtra("zhengshu_edit"));
        vBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without calling setResult, so the caller sees RESULT_CANCELED.
                onBackPressed();
            }
        });
        vSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a zero-length entry is blocked here; text made only of spaces is sent as
                // typed.
                if (TextUtils.isEmpty(vEdit.getText().toString())) {
                    Toast.makeText(ZhengshuActivity.this, "证书不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    upDateRequest(vEdit.getText().toString());
                }
            }
        });
    }

    private void upDateRequest(final String certificateId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userFlow", app.getUserInfoEntity().getUserFlow());
        params.put("certificateId", certificateId);
        AjaxCallback<BaseData> cb = new AjaxCallback<BaseData>() {
            @Override
            public void callback(String url, BaseData object, AjaxStatus status) {
                // Success needs all three: a parsed body, resultId 200 and HTTP 200. For example,
                // HTTP 200 with resultId 500 falls to the next branch, which shows the server's
                // resultType text while the screen stays open.
                if (object != null && object.getResultId() == 200 && status.getCode() == 200) {
                    Toast.makeText(ZhengshuActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    intent.putExtra("zhengshu", certificateId);
                    setResult(RESULT_OK, intent);
                    // Because setResult has already run, this closes the screen with RESULT_OK.
                    onBackPressed();
                } else if (object != null) {
                    Toast.makeText(ZhengshuActivity.this, object.getResultType(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ZhengshuActivity.this, "获取数据失败!", Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Posts to the saveOwnerInfo path with a 10-second timeout and shows a progress dialog
        // while the request runs.
        cb.url(Url.BASEURL + "/kzr/saveOwnerInfo").type(BaseData.class).method(AQuery.METHOD_POST).params(params).timeout(10000).progress(Utils.createDialog(this, "加载中。。。", R.style.dialog));
        // The transformer t is what builds the BaseData object from the response.
        ac.transformer(t).ajax(cb);
    }
}
