/*
 * Edits the user's email address, checks its format, saves it to the server and returns it to the
 * caller. The stored address comes from a serialized MINEDATA under the "email" extra, and the
 * starting text comes from "email_edit". Save appears only when the text differs from the stored
 * address. A click sends the text only when it is non-empty and Utils.checkEmail accepts it. On
 * success the address goes back under "email" in the reused launch Intent with RESULT_OK.
 */
package com.dorvonor.cdzp.main.HeadClient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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
import com.dorvonor.cdzp.main.HeadClient.entity.MINEDATA;
import com.dorvonor.cdzp.view.FormatEditText;

import java.util.HashMap;
import java.util.Map;

public class EmailActivity extends BaseActivity {
    private TextView vBack;
    private TextView vSave;
    private FormatEditText vEditNo;
    private Intent intent;
    private   MINEDATA  data = new MINEDATA();
    private String email;
    private String email_et;
    private String tag;
    private AQuery ac;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email);
        ac = new AQuery(this);
        initView();
        setListener();
    }

    public void initView() {
        vBack=(TextView) findViewById(R.id.cancel);
        vSave=(TextView)findViewById(R.id.save);
        vEditNo=(FormatEditText)findViewById(R.id.edit);
        intent=getIntent();
        data = (MINEDATA) intent.getSerializableExtra("email");
        email=data.getUserInfo().getUserEmail();
        email_et=intent.getStringExtra("email_edit");
        // Prefilled before setListener adds the watcher, so this does not change Save's
        // visibility.
        vEditNo.setText(email_et);
    }

    public void setListener() {
        vBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
        // Only the empty-stored-address case is handled before the first edit; otherwise the
        // layout's default visibility applies.
        if (TextUtils.isEmpty(email)) {
            vSave.setVisibility(View.GONE);
        }

        vEditNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An exact string match with the stored address hides Save; any difference,
                // including case or spacing, shows it.
                if(s.toString().equals(email))
                {
                    vSave.setVisibility(View.GONE);
                }else{
                    vSave.setVisibility(View.VISIBLE);
                }
            }
        });

        vSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty check runs before the format check, so each failure gets its own toast
                // and no request is sent.
                if (!TextUtils.isEmpty(vEditNo.getText().toString())) {
                    if(Utils.checkEmail(vEditNo.getText().toString())){
                    upDateRequest(vEditNo.getText().toString());
                } else {
                        Toast.makeText(EmailActivity.this, "请输入合法的邮箱账号", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(EmailActivity.this, "邮箱不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * The new address is captured for the callback, which returns it instead of reading the field
     * again.
     */
    private void upDateRequest(final String newEmail) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userFlow", app.getUserInfoEntity().getUserFlow());
        params.put("userEmail", newEmail);

        final AjaxCallback<BaseData> cb = new AjaxCallback<BaseData>() {
            @Override
            public void callback(String url, BaseData object, AjaxStatus status) {
                // Success needs HTTP 200 and a body resultId of 200; any other outcome shows a
                // toast and keeps the screen open for another try.
                if (object != null && object.getResultId() == 200 && status.getCode() == 200) {
                    Toast.makeText(EmailActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    // A String under "email" replaces the MINEDATA extra of the same key that the
                    // screen was launched with.
                    intent.putExtra("email", newEmail);
                    setResult(RESULT_OK, intent);
                    onBackPressed();
                } else {
                    if (object != null) {
                        Toast.makeText(EmailActivity.this, object.getResultType(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(EmailActivity.this, "获取数据失败!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        // POSTs userFlow and userEmail to saveOwnerInfo, parses the reply into BaseData, times out
        // after 10000 ms and shows a progress dialog meanwhile.
        cb.url(Url.BASEURL + "/kzr/saveOwnerInfo").type(BaseData.class).method(AQuery.METHOD_POST).params(params).timeout(10000).progress(Utils.createDialog(this, "加载中。。。", R.style.dialog));
        ac.transformer(t).ajax(cb);
    }
}
