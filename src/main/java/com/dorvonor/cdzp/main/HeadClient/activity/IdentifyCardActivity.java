/*
 * Lets the user edit an ID-card number and submit it to the server. initView reads a serialized
 * MINEDATA and a pre-filled text from the launching Intent. setListener then wires the back
 * button, the Save visibility rule and the save click. upDateRequest posts the number, and on
 * success returns the launching Intent, now holding the new number under "idcard", as the result.
 * After the first edit, the Save button is shown only while the text differs from the stored
 * number.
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

public class IdentifyCardActivity extends BaseActivity {
	private String tag;
	private TextView vBack;
	private TextView vSave;
	private FormatEditText vEditNo;
	private AQuery ac;
	/**
	 * Number stored in the profile, used as the baseline the text watcher compares against.
	 */
	private String idcard;
	/**
	 * Text placed in the field at start; it comes from a separate extra and can differ from
	 * idcard.
	 */
	private String idcard_et;
	private MINEDATA data = new MINEDATA();
	private Intent intent;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_identify_card);
		ac = new AQuery(this);
		initView();
		setListener();
	}
	public void initView(){
		vBack = (TextView) findViewById(R.id.cancel);
		vSave = (TextView) findViewById(R.id.save);
		vEditNo = (FormatEditText) findViewById(R.id.edit);
		intent = getIntent();
		// The caller must put a MINEDATA with non-null user info under "idcard", otherwise the
		// next line throws a NullPointerException.
		data = (MINEDATA) intent.getSerializableExtra("idcard");
		idcard = data.getUserInfo().getIdNo();
		idcard_et = intent.getStringExtra("idcard_edit");
		//获取个人信息时设置设置身份证号
		vEditNo.setText(idcard_et);
	}
	public void setListener(){
		vBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		// Initial state: Save is hidden only when the stored number is empty, and stays visible
		// until the first edit even if the pre-filled text equals the stored number.
		if(TextUtils.isEmpty(idcard)){
			//若身份证号码为空,保存按钮不可用
			vSave.setVisibility(View.GONE);
		}
		vEditNo.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Whole-text comparison: typing back exactly the stored number hides Save again;
				// if idcard is null, equals is always false and Save stays visible.
				if(s.toString().equals(idcard)){
					vSave.setVisibility(View.GONE);
				}else{
					vSave.setVisibility(View.VISIBLE);
				}
			}
		});
		vSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				//验证身份证合法性
				if(TextUtils.isEmpty(vEditNo.getText().toString())){
					Toast.makeText(IdentifyCardActivity.this, "身份证号不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				// Empty input was rejected above, so only non-empty text that passes
				// Utils.checkIdentifycard reaches the request.
				if(Utils.checkIdentifycard(vEditNo.getText().toString())){
					upDateRequest(vEditNo.getText().toString());
				}else{
					Toast.makeText(IdentifyCardActivity.this, "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
					return;
				}
			}
		});
	}
	/**
	 * 提交身份证号到服务器
	 * @param idNo
	 */
	private void upDateRequest(final String idNo) {
		Map<String, Object> params = new HashMap<String, Object>();
		// userFlow comes from the logged-in session held by app.
		params.put("userFlow", app.getUserInfoEntity().getUserFlow());
		params.put("idNo", idNo);
		AjaxCallback<BaseData> cb = new AjaxCallback<BaseData>() {
			@Override
			public void callback(String url, BaseData result, AjaxStatus status) {
				// Success needs both the body's resultId and the HTTP status to be 200; a parsed
				// body with another resultId shows its resultType text, and a null body shows the
				// generic failure toast.
				if(result!=null && result.getResultId() == 200 && status.getCode()==200){
					Toast.makeText(IdentifyCardActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
					// The launching Intent is reused as the result, so the "idcard" extra that
					// held MINEDATA now holds the new number as a String.
					intent.putExtra("idcard", idNo);
					setResult(RESULT_OK, intent);
					onBackPressed();
				} else if(result!=null){
					Toast.makeText(IdentifyCardActivity.this, result.getResultType(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(IdentifyCardActivity.this, "获取数据失败!", Toast.LENGTH_SHORT).show();
				}
			}
		};
		// POST with a 10000 ms (10 s) timeout; the progress dialog is shown while the request
		// runs.
		cb = cb.url(Url.BASEURL + "/kzr/saveOwnerInfo").type(BaseData.class)
			.method(AQuery.METHOD_POST).params(params)
			.timeout(10000);
		cb.progress(Utils.createDialog(this, "加载中。。。", R.style.dialog));
		ac.transformer(t).ajax(cb);
	}
}
