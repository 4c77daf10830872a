/*
 * Lets the user edit the base host stored in the static Url.BASEURL. The field is filled with the
 * current value on open. Saving writes the trimmed text back to that field, which later requests
 * build their URLs from, and closes the screen.
 */
package com.dorvonor.cdzp.main.HeadClient.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hbzp.app.R;
import com.dorvonor.cdzp.app.util.Url;
import com.dorvonor.cdzp.base.BaseActivity;

public class ChangeUrlActivity extends BaseActivity implements View.OnClickListener {

	private TextView moren;
	private TextView save;
	private ImageView back;
	private EditText ceshiAdd;
	private EditText zhengshiAdd;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activivity_changeurl);
		initview();
	}

	private void initview() {
		moren = (TextView) findViewById(R.id.moren);
		save = (TextView) findViewById(R.id.save);
		back = (ImageView) findViewById(R.id.iv_icon);
		ceshiAdd =  (EditText) findViewById(R.id.ceshiaddress);
		zhengshiAdd = (EditText) findViewById(R.id.zhengshiaddress);
		ceshiAdd.setText(Url.BASEURL);
			
		moren.setOnClickListener(this);
		save.setOnClickListener(this);
		back.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.moren:
			// Resets the field to the current Url.BASEURL, which after a save is the last saved
			// value.
			ceshiAdd.setText(Url.BASEURL);
			break;
		case R.id.save:
			// A blank or whitespace-only entry is rejected with a message and the screen stays
			// open.
			if (TextUtils.isEmpty(ceshiAdd.getText().toString().trim())) {
				Toast.makeText(ChangeUrlActivity.this,"host不能为空!",Toast.LENGTH_SHORT).show();
				return;
			}
			// Only the ceshiAdd text is applied; the change lives in the static field for the life
			// of the process, as nothing here stores it elsewhere.
			Url.BASEURL = ceshiAdd.getText().toString().trim();
			finish();
			break;
		case R.id.iv_icon:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.i("test", "demo-server.example");
	}

}
