/*
 * Edits an existing feedback entry. The text box is prefilled from the "fankui" extra and capped
 * at 300 characters. Save posts the user's flow, the entry id from the "traingFlow" extra and the
 * trimmed text to the saveOpinions endpoint. On a 200 result the screen closes; otherwise the
 * server's message or a generic error is shown.
 */
package com.dorvonor.cdzp.main.student;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.hbzp.app.R;
import com.dorvonor.cdzp.app.util.Url;
import com.dorvonor.cdzp.base.BaseActivity;
import com.dorvonor.cdzp.bean.BaseData;

import java.util.HashMap;
import java.util.Map;

public class XiuGaiFankuiActivity extends BaseActivity implements View.OnClickListener {
    AQuery aQuery;
    private EditText etFankui;
    private TextView tvFabiao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zengjiafankui);
        initview();
        aQuery = new AQuery(this);
    }

    private void initview() {
        TextView title = (TextView) findViewById(R.id.title_txt);
        title.setText("意见反馈");
        ImageView img = (ImageView) findViewById(R.id.iv_icon);
        img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        etFankui = (EditText) findViewById(R.id.et_fankui);
        etFankui.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Editable editable = etFankui.getText();
                int len = editable.length();

                // Text past 300 characters is cut back to the first 300 and the cursor is clamped,
                // e.g. pasting up to 320 characters with the cursor at 320 leaves 300 characters
                // and the cursor at 300. setText fires this watcher again, but the length is then
                // 300, so it stops.
                if (len > 300) {
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    //截取新字符串
                    String newStr = str.substring(0, 300);
                    etFankui.setText(newStr);
                    editable = etFankui.getText();

                    //新字符串的长度
                    int newLen = editable.length();
                    //旧光标位置超过字符串长度
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    //设置新光标所在的位置
                    Selection.setSelection(editable, selEndIndex);
                    Toast.makeText(XiuGaiFankuiActivity.this, "字数限制在300以内", Toast.LENGTH_SHORT).show();
                }
            }
        });
        String fankui = getIntent().getStringExtra("fankui");
        if (fankui != null) {
            etFankui.setText(fankui);
        }

        tvFabiao = (TextView) findViewById(R.id.tv_fabiao);
        tvFabiao.setText("保存");
        tvFabiao.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The check runs on the trimmed text, so feedback made only of whitespace is rejected
        // before any request.
        String fankui = etFankui.getText().toString().trim();
        if (TextUtils.isEmpty(fankui)) {
            Toast.makeText(this, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String traingFlow = getIntent().getStringExtra("traingFlow");

        Map<String, Object> params = new HashMap<>();
        params.put("userFlow", app.getUserInfoEntity().getUserFlow());
        params.put("trainingOpinionFlow", traingFlow);
        params.put("opinionUserContent", fankui);

        // The response goes to the callback field below, which needs both the HTTP status and the
        // body's result id to be 200.
        callback.url(Url.BASEURL + "/student/saveOpinions").type(BaseData.class).method(AQuery.METHOD_POST).params(params).timeout(10000);
        aQuery.transformer(t).ajax(app.createNoHead(callback));
    }
    private AjaxCallback<BaseData> callback = new AjaxCallback<BaseData>() {
        @Override
        public void callback(String url, BaseData object, AjaxStatus status) {
            if (object != null && object.getResultId() == 200 && status.getCode() == 200) {
                Toast.makeText(XiuGaiFankuiActivity.this, "修改成功!", Toast.LENGTH_LONG).show();
                XiuGaiFankuiActivity.this.finish();
            } else {
                // When a body was parsed but reports failure, its resultType string is shown as
                // the message.
                if (null != object) {
                    Toast.makeText(XiuGaiFankuiActivity.this, object.getResultType(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(XiuGaiFankuiActivity.this, "获取数据失败!", Toast.LENGTH_LONG).show();
                }
            }
        }
    };
}
