/*
 * Lets the user change their own phone number and send it to the server. The stored number comes
 * from the MINEDATA in the "phone" extra, and the field is prefilled from the "phone_edit" extra.
 * Save is shown only while the text differs from the stored number. Save checks the input, posts
 * userFlow and userPhone to saveOwnerInfo, and on success returns the new number to the caller as
 * a RESULT_OK result before closing.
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

public class PhoneNoActivity extends BaseActivity {
	private AQuery ac;
	private TextView vBack, vSave;
	private FormatEditText vEditNo;
	private MINEDATA data=new MINEDATA();
	private String phoneNo,phone_et,tag;
	private Intent intent;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phoneno);
		ac=new AQuery(this);
		initView();
		setListener();
	}

	public void initView(){
		vBack = (TextView) findViewById(R.id.cancel);
		vSave = (TextView) findViewById(R.id.save);
		vEditNo = (FormatEditText) findViewById(R.id.edit);
		intent=getIntent();
		// The "phone" extra must hold a MINEDATA whose user info is present, because the next line
		// reads the number from it without a check.
		data=(MINEDATA)intent.getSerializableExtra("phone");
		phoneNo=data.getUserInfo().getUserPhone();
		phone_et=intent.getStringExtra("phone_edit");
		// The text is set before the watcher is attached, so this does not fire afterTextChanged;
		// Save's first visibility depends on whether phoneNo is empty or equals the prefilled text.
		vEditNo.setText(phone_et);
	}

	public void setListener(){
		vBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// This sets only the first Save state. The watcher later compares against phoneNo alone,
		// so with an empty stored number, typing any character such as "1" makes Save visible.
		if(TextUtils.isEmpty(phoneNo) || vEditNo.getText().toString().equals(phoneNo)){
			vSave.setVisibility(View.GONE);
		}
		vEditNo.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				if(editable.toString().equals(phoneNo)){
					vSave.setVisibility(View.GONE);
				}else{
					vSave.setVisibility(View.VISIBLE);
				}

			}
		});
		vSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input and input rejected by Utils.checkPhoneNo each show a toast; only
				// text passing both checks is sent.
				if(TextUtils.isEmpty(vEditNo.getText().toString())){
					Toast.makeText(PhoneNoActivity.this,"手机号不能为空",Toast.LENGTH_SHORT).show();
				}else{
					if (Utils.checkPhoneNo(vEditNo.getText().toString())) {
						upDateRequest(vEditNo.getText().toString());
					}else{
						Toast.makeText(PhoneNoActivity.this,"请输入合法的手机号",Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	//更新资料请求
	private void upDateRequest(final String phone){
		Map<String,String> params=new HashMap<String,String>();
		params.put("userFlow",app.getUserInfoEntity().getUserFlow());
		params.put("userPhone",phone);
		AjaxCallback<BaseData> cb = new AjaxCallback<BaseData>() {
			@Override
			public void callback(String url, BaseData entity,
								 AjaxStatus status) {
				// A save counts only when the body parses, its resultId is 200 and the HTTP status
				// is 200.
				if (entity != null
						&& entity.getResultId() == 200
						&& status.getCode() == 200) {
					Toast.makeText(PhoneNoActivity.this,"保存成功",Toast.LENGTH_SHORT).show();
					// The launching intent is reused as result data, so its "phone" extra now
					// carries the new number as a String instead of the MINEDATA.
					intent.putExtra("phone",phone);
					setResult(RESULT_OK,intent);
					onBackPressed();
				} else {
					// A server-side failure shows the server's resultType text; a missing body
					// shows a generic failure message.
					if (entity != null) {
						Toast.makeText(PhoneNoActivity.this,
								entity.getResultType(), Toast.LENGTH_SHORT).show();

					} else {
						Toast.makeText(PhoneNoActivity.this,
								"获取数据失败!", Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		// POST with a 10 000 ms timeout; the dialog from Utils.createDialog is shown while the
		// request runs.
		cb.url(Url.BASEURL+"/kzr/saveOwnerInfo").type(BaseData.class)
				.method(AQuery.METHOD_POST).params(params).timeout(1000 * 10)
				.progress(Utils.createDialog(this, "加载中。。。", R.style.dialog));
		ac.transformer(t).ajax(cb);
	}
}
