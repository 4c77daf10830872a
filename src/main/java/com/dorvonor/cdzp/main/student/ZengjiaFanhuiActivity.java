/*
 * Lets the user write a feedback text of at most 300 characters and post it to the server's
 * saveOpinions endpoint, closing the screen once the server reports success. onCreate builds the
 * views through initview and then creates the AQuery instance. onClick checks the text, loads the
 * shared callback field with the URL, result type, POST method, params and a 10 second timeout,
 * and hands it to AQuery. The callback then picks the toast to show from the response.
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

public class ZengjiaFanhuiActivity extends BaseActivity implements View.OnClickListener {
	private EditText etFankui;
	AQuery ajaxQuery;
	private TextView tvFabiao;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zengjiafankui);
		initview();
		// Created after initview has run. The send button's listener only reads this field when
		// tapped, which happens after onCreate has returned.
		ajaxQuery = new AQuery(this);
	}

	private void initview() {
		((TextView) findViewById(R.id.title_txt)).setText("意见反馈");
		ImageView iv_icon = (ImageView) findViewById(R.id.iv_icon);
		iv_icon.setOnClickListener(new View.OnClickListener() {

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
				// Re-reads the field instead of using s, and cuts any text over 300 characters.
				// Example: a paste that makes 320 characters with the cursor at 320 leaves 300
				// characters with the cursor clamped to 300. A cursor at 50 stays at 50.
				Editable editable = etFankui.getText();
				int length = editable.length();
				if (length > 300) {
					int selEndIndex = Selection.getSelectionEnd(editable);
					String str = editable.toString();
					//截取新字符串
					String newStr = str.substring(0, 300);
					// setText fires afterTextChanged again, but the text is now exactly 300
					// characters, so the nested call fails the length check and the recursion
					// stops there.
					etFankui.setText(newStr);
					// setText replaces the Editable, so the selection has to be applied to the new
					// one fetched here and not to the old one.
					editable = etFankui.getText();

					//新字符串的长度
					int newLen = editable.length();
					//旧光标位置超过字符串长度
					if (selEndIndex > newLen) {
						selEndIndex = editable.length();
					}
					//设置新光标所在的位置
					Selection.setSelection(editable, selEndIndex);
					Toast.makeText(ZengjiaFanhuiActivity.this, "字数限制在300以内", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// An optional "fankui" extra prefills the field. Because the watcher is already attached,
		// a longer prefill is also cut to 300.
		String fankui = getIntent().getStringExtra("fankui");
		if (fankui != null) {
			etFankui.setText(fankui);
		}
		tvFabiao = (TextView) findViewById(R.id.tv_fabiao);
		tvFabiao.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Trimming makes whitespace-only input count as empty, so it is rejected before any
		// request is built.
		String opinionUserContent = etFankui.getText().toString().trim();
		if (TextUtils.isEmpty(opinionUserContent)) {
			Toast.makeText(this, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, Object> params = new HashMap<>();
		params.put("userFlow", app.getUserInfoEntity().getUserFlow());
		params.put("opinionUserContent", opinionUserContent);
		callback.url(Url.BASEURL+"/student/saveOpinions").type(BaseData.class)
				.method(AQuery.METHOD_POST).params(params).timeout(10000);
		ajaxQuery.transformer(t).ajax(app.createNoHead(callback));
	}

	/**
	 * A single callback instance serves every submission. onClick overwrites its URL, params and
	 * timeout before each send.
	 */
	private AjaxCallback<BaseData> callback = new AjaxCallback<BaseData>() {

		@Override
		public void callback(String url, BaseData baseData, AjaxStatus status) {
			// Success needs both an HTTP 200 and a resultId of 200 in the body. A parsed body with
			// any other result shows its resultType as the message. With no body at all, a generic
			// failure toast is shown.
			if (baseData != null && baseData.getResultId() == 200 && status.getCode() == 200) {
				Toast.makeText(ZengjiaFanhuiActivity.this, "反馈成功!", Toast.LENGTH_LONG).show();
				finish();
			} else if (baseData != null) {
				Toast.makeText(ZengjiaFanhuiActivity.this, baseData.getResultType(), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(ZengjiaFanhuiActivity.this, "获取数据失败!", Toast.LENGTH_LONG).show();
			}

		}
	};
}
