/*
 * Edits one research-participation record. Fields are filled from a serialized record passed in
 * the launching intent, the date comes from a picker, and save checks every field before posting
 * them. onCreate must bind the views in initView before initdata fills them. The record id read at
 * load time is the only state carried to the save request, so a screen opened without a record
 * posts a null id. A successful reply closes the screen; otherwise it stays open and shows the
 * server's message or a generic failure.
 */
package com.dorvonor.cdzp.main.student;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.dorvonor.cdzp.bean.student.KeyanData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 科研页面
 */
public class KeYanListActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Query helper bound to this activity; it sends the save request.
	 */
	private AQuery ac;
	private ImageView back;
	private TextView date;
	private RelativeLayout rl;
	private EditText etShiyan,etKeti,etYanjiu,etCanyu,etWanchegn;
	private TextView save;
	/**
	 * Id of the record being edited, set only when a record was passed in; null otherwise.
	 */
	private String recordFlow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.keyanlist_activity);
		ac = new AQuery(this);
		// Views must be looked up before initdata writes into them, so this order matters.
		initView();
		initdata();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.iv_icon);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		save = (TextView) findViewById(R.id.save);
		save.setOnClickListener(this);
		rl = (RelativeLayout) findViewById(R.id.rl);
		rl.setOnClickListener(this);
		date = (TextView) findViewById(R.id.date);
		etShiyan = (EditText) findViewById(R.id.et_shiyan);
		etKeti = (EditText) findViewById(R.id.et_keti);
		etYanjiu = (EditText) findViewById(R.id.et_yanjiu);
		etCanyu = (EditText) findViewById(R.id.et_canyu);
		etWanchegn = (EditText) findViewById(R.id.et_wancheng);
	}

	/**
	 * 初始化数据
	 */
	private void initdata() {
		Intent getData = getIntent();
		// Reads the record under the "keyan" key; a missing extra gives null and leaves every
		// field blank for a new entry.
		KeyanData.KeyandataBean bean = (KeyanData.KeyandataBean) getData.getSerializableExtra("keyan");
		if (bean!=null){
			recordFlow = bean.getRecordFlow();
			etShiyan.setText(bean.getParticipationRoom());
			etKeti.setText(bean.getParticipationAuthor());
			etYanjiu.setText(bean.getParticipationTitle());
			etCanyu.setText(bean.getParticipationRole());
			etWanchegn.setText(bean.getParticipationComplete());
			date.setText(bean.getParticipationDate());
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl:
			// The picker opens on the current day; the same Calendar is then set to the chosen day
			// so SimpleDateFormat can format it.
			Calendar calendar = Calendar.getInstance(Locale.getDefault());
			final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			DatePickerDialog dialog = new DatePickerDialog(KeYanListActivity.this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
							calendar.set(Calendar.YEAR, year);
							// Calendar and DatePicker both count months from zero, so the picker's
							// month goes in unchanged, and the pattern prints month index 0 as 01.
							calendar.set(Calendar.MONTH, month);
							calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
							String str = df.format(calendar.getTime());
							date.setText(str);
						}
					}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			dialog.show();
			break;
		case R.id.save:
			// Fields are checked in screen order and only the first empty one is reported; nothing
			// is sent until all six are filled.
			String timeStr = date.getText().toString().trim();
			String shiyanShi = etShiyan.getText().toString().trim();
			String ketiZhu = etKeti.getText().toString().trim();
			String yanjiu = etYanjiu.getText().toString().trim();
			String canyu = etCanyu.getText().toString().trim();
			String wanchegn = etWanchegn.getText().toString().trim();
			if (TextUtils.isEmpty(timeStr)) {
				Toast.makeText(this, "请输入时间!", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(shiyanShi)) {
				Toast.makeText(this, "请输入所在实验室!", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(ketiZhu)) {
				Toast.makeText(this, "请输入课题负责人!", Toast.LENGTH_SHORT).show();
			}else if (TextUtils.isEmpty(yanjiu)) {
				Toast.makeText(this, "请输入研究题目!", Toast.LENGTH_SHORT).show();
			}else if (TextUtils.isEmpty(canyu)) {
				Toast.makeText(this, "请输入参与人员!", Toast.LENGTH_SHORT).show();
			}else if (TextUtils.isEmpty(wanchegn)) {
				Toast.makeText(this, "请输入完成情况!", Toast.LENGTH_SHORT).show();
			} else {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userFlow", app.getUserInfoEntity().getUserFlow());
				// This type value tells the shared paper-or-participation endpoint that this is a
				// participation record; the paper screen posts the same endpoint with Paper.
				params.put("type", "Part");
				// Null for a new record, otherwise the id read in initdata.
				params.put("recordFlow", recordFlow);
				params.put("participationDate", timeStr);
				params.put("participationRoom", shiyanShi);
				params.put("participationAuthor", ketiZhu);
				params.put("participationTitle", yanjiu);
				params.put("participationRole", canyu);
				params.put("participationComplete", wanchegn);

				AjaxCallback<BaseData> cb = new AjaxCallback<BaseData>() {
					@Override
					public void callback(String url, BaseData object, AjaxStatus status) {
						// Success needs both HTTP 200 and a result id of 200 in the parsed body; a
						// body with another id shows its result type text, and no parsed body
						// shows the generic failure.
						if (object != null && object.getResultId() == 200 && status.getCode() == 200) {
							Toast.makeText(KeYanListActivity.this, "保存成功!", Toast.LENGTH_SHORT).show();
							finish();
						} else if (object != null) {
							Toast.makeText(KeYanListActivity.this, object.getResultType(), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(KeYanListActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
						}
					}
				};
				cb.url(Url.BASEURL + "/student/savePaperOrPart").method(AQuery.METHOD_POST)
						.params(params);
				// Replies are parsed into BaseData and the request gives up after 10000 ms.
				cb.type(BaseData.class).timeout(10000);
				// t is inherited from BaseActivity and is handed to AQuery as the reply
				// transformer.
				ac.transformer(t).ajax(cb);
			}
			break;
		}

	}
}
