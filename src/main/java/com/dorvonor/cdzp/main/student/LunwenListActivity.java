/*
 * Edits one paper record. Fields come from a serialized record in the launching intent, the date
 * from a picker, and the category from a spinner whose position is the category id. The spinner's
 * first entry is blank, so position 0 means no category and blocks saving. Saving checks each
 * field in order, then posts them with the record id from initdata, tagged as a paper, to the same
 * endpoint the participation screen uses. A reply with result id 200 and HTTP 200 closes the
 * screen; otherwise the server's message or a generic failure is shown.
 */
package com.dorvonor.cdzp.main.student;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.hbzp.app.R;
import com.dorvonor.cdzp.app.util.Url;
import com.dorvonor.cdzp.base.BaseActivity;
import com.dorvonor.cdzp.bean.BaseData;
import com.dorvonor.cdzp.bean.student.LunWenData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 论文页面
 */
public class LunwenListActivity extends BaseActivity implements View.OnClickListener {

	private AQuery ac;
	private ImageView back;
	private TextView date;
	private RelativeLayout rl;
	private EditText title, etKanwu, etZuozhe;
	private Spinner sp;
	/**
	 * Selected category position, written only by the spinner listener; 0 is the blank entry.
	 */
	private int leibie;
	private TextView save;
	/**
	 * The record passed in, kept after initdata; null when creating a new paper.
	 */
	private LunWenData.LunwenBean lunwenBean;
	/**
	 * Id of the edited record, or null for a new one.
	 */
	private String recordFlow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lunwenlist);
		ac = new AQuery(this);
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
		date = (TextView) findViewById(R.id.date);
		rl = (RelativeLayout) findViewById(R.id.rl);
		rl.setOnClickListener(this);
		etKanwu = (EditText) findViewById(R.id.et_kanwu);
		etZuozhe = (EditText) findViewById(R.id.et_zuozhe);
		title = (EditText) findViewById(R.id.et_lunwentitle);
		sp = (Spinner) findViewById(R.id.sp);
		// Order matters: each entry's position is the paperTypeId that is sent and read back, so
		// inserting or reordering entries changes which category a stored id refers to.
		String[] leibieStr = new String[] { "", "专业期刊发表的文章", "学术会议交流论文", "院（所）级学时会议交流文章", "提交文章" };
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, leibieStr);
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp.setAdapter(arrayAdapter);
		sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Also runs after setSelection in initdata changes the position, which is how a
				// loaded category reaches leibie.
				leibie = position;

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initdata() {
		Intent getData = getIntent();
		lunwenBean = (LunWenData.LunwenBean) getData.getSerializableExtra("lunwen");
		if (lunwenBean!=null){
			recordFlow = lunwenBean.getRecordFlow();
			title.setText(lunwenBean.getPaperTitle());
			etKanwu.setText(lunwenBean.getPublishedJournals());
			etZuozhe.setText(lunwenBean.getAuthor());
			// The stored id must be a numeric string within the list's range, because it is used
			// directly as the spinner position.
			sp.setSelection(Integer.parseInt(lunwenBean.getPaperTypeId()));
			date.setText(lunwenBean.getPaperDate());
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl:
			Calendar calendar = Calendar.getInstance(Locale.getDefault());
			// The picker opens on today; months are zero-based in both Calendar and DatePicker, so
			// the chosen month is stored unchanged and printed one higher, e.g. index 2 prints as
			// 03.
			final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			DatePickerDialog dialog = new DatePickerDialog(LunwenListActivity.this, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
					calendar.set(Calendar.YEAR, year);
					calendar.set(Calendar.MONTH, month);
					calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					String str = df.format(calendar.getTime());
					date.setText(str);
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			dialog.show();
			break;
		case R.id.save:
			String timeStr = date.getText().toString().trim();
			String lunwenTitle = title.getText().toString().trim();
			String zazhiStr = etKanwu.getText().toString().trim();
			String zuozheStr = etZuozhe.getText().toString().trim();
			if (TextUtils.isEmpty(timeStr)) {
				Toast.makeText(this, "请输入时间!", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(lunwenTitle)) {
				Toast.makeText(this, "请输入论文题目!", Toast.LENGTH_SHORT).show();
			} else if (leibie == 0) {
				Toast.makeText(this, "请选择论文类别!", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(zazhiStr)) {
				Toast.makeText(this, "请输入发表刊物!", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(zuozheStr)) {
				Toast.makeText(this, "请输入第几作者!", Toast.LENGTH_SHORT).show();
			} else {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userFlow", app.getUserInfoEntity().getUserFlow());
				// Same endpoint as the participation screen; this type value marks the request as
				// a paper.
				params.put("type", "Paper");
				params.put("recordFlow", recordFlow);
				params.put("paperDate", timeStr);
				params.put("paperTitle", lunwenTitle);
				// Sent as the int position; for example, the second non-blank entry is sent as 2.
				params.put("paperTypeId", leibie);
				params.put("publishedJournals", zazhiStr);
				params.put("author", zuozheStr);
				AjaxCallback<BaseData> cb = new AjaxCallback<BaseData>() {
					@Override
					public void callback(String url, BaseData object, AjaxStatus status) {
						// Success needs the parsed body's result id and the HTTP code both at 200;
						// a body with another id shows its result type text, and no parsed body
						// shows the generic failure.
						if (object != null && object.getResultId() == 200 && status.getCode() == 200) {
							Toast.makeText(LunwenListActivity.this, "保存成功!", Toast.LENGTH_SHORT).show();
							finish();
						} else if (object != null) {
							Toast.makeText(LunwenListActivity.this, object.getResultType(), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(LunwenListActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
						}
					}
				};
				cb.url(Url.BASEURL + "/student/savePaperOrPart").method(AQuery.METHOD_POST)
						.params(params);
				// Replies parse into BaseData, and the request times out after 10000 ms.
				cb.type(BaseData.class).timeout(10000);
				// t is inherited from BaseActivity and passed to AQuery as the reply transformer.
				ac.transformer(t).ajax(cb);
			}
			break;
		}

	}
}
