/*
 * Edits the user's name and saves it to the server, returning the new name to the caller. The
 * stored name comes from a serialized MINEDATA under the "name" extra, and the starting text comes
 * from "name_edit". The save button is shown only while the text differs from the stored name. A
 * non-empty name is posted as userName to saveOwnerInfo; on success it goes back under "name" with
 * RESULT_OK.
 */
package com.dorvonor.cdzp.main.HeadClient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.dorvonor.cdzp.main.HeadClient.entity.MINEDATA;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人信息姓名修改界面
 */
public class EditNameActivity extends BaseActivity {
    private TextView vCancel;
    private TextView vSave;
    private EditText vEditName;
    private Intent intent;
    private String tag;
    private MINEDATA data = new MINEDATA();
    private String name_ed;
    private String name;
    private AQuery ac;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_name);
        ac = new AQuery(this);
        initView();
        setListener();
    }

    public void initView() {
        vCancel=(TextView)findViewById(R.id.cancel);
        vSave=(TextView)findViewById(R.id.save);
        vEditName=(EditText)findViewById(R.id.edit);
        intent=getIntent();
        data = (MINEDATA) getIntent().getSerializableExtra("name");
        name_ed =getIntent().getStringExtra("name_edit");
        // The stored name that the text watcher compares input against to decide whether there is
        // anything to save.
        name=data.getUserInfo().getUserName();
        // The watcher is added later in setListener, so this prefill does not trigger
        // afterTextChanged.
        vEditName.setText(name_ed);
    }

    public void setListener() {
        vCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // This is the only check made before the first edit: an empty stored name hides Save, and
        // otherwise the layout's default visibility applies.
        if (TextUtils.isEmpty(name)) {
            vSave.setVisibility(View.GONE);
        }


        vEditName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The toast only warns and does not block input; while the text is longer than 5
                // characters, each further change shows it again.
                if (s.length()>5) {
                    Toast.makeText(EditNameActivity.this, "输入的字符数目不得超过5", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // After any edit, Save is hidden when the text matches the stored name exactly;
                // with a null stored name, equals is false and Save stays visible.
                if (s.toString().equals(name)) {
                    vSave.setVisibility(View.GONE);
                } else {
                    vSave.setVisibility(View.VISIBLE);
                }
            }
        });
        vSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty rejects only the empty string, so a name made of spaces is
                // still sent.
                if (!TextUtils.isEmpty(vEditName.getText().toString())) {
                    upDateRequest(vEditName.getText().toString());
                } else {
                    Toast.makeText(EditNameActivity.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * The parameter hides the name field, so the callback returns what was typed, not the stored
     * value.
     */
    private void upDateRequest(final String name) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userFlow", app.getUserInfoEntity().getUserFlow());
        params.put("userName", name);

        final AjaxCallback<BaseData> cb = new AjaxCallback<BaseData>() {
            @Override
            public void callback(String url, BaseData object, AjaxStatus status) {
                if (object != null && object.getResultId() == 200 && status.getCode() == 200) {
                    Toast.makeText(EditNameActivity.this, "保存成功", Toast.LENGTH_LONG).show();
                    // A String under "name" replaces the MINEDATA extra stored under that key in
                    // the reused launch Intent.
                    intent.putExtra("name", name);
                    setResult(RESULT_OK, intent);
                    onBackPressed();
                } else {
                    if (object != null) {
                        Toast.makeText(EditNameActivity.this, object.getResultType(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(EditNameActivity.this, "获取数据失败!", Toast.LENGTH_LONG).show();
                    }
                }
            }
        };
        // POSTs to saveOwnerInfo, parses the reply into BaseData, times out after 10000 ms and
        // shows a progress dialog meanwhile.
        cb.url(Url.BASEURL + "/kzr/saveOwnerInfo").type(BaseData.class).method(AQuery.METHOD_POST).params(params).timeout(10000).progress(Utils.createDialog(this, "加载中。。。", R.style.dialog));
        ac.transformer(t).ajax(cb);
    }
}
