/*
 * Shows one month's evaluation of a trainee in read-only form. initview binds the views, attaches
 * the adapter and disables the text fields; initdata then posts the doctor, record, process and
 * month identifiers from the Intent. On success it fills attendance, leave, absence, score and
 * comment, stores the form's inputs and values, and refreshes the list. The adapter renders each
 * input as a row whose grade area is rebuilt with one HeadKSPJView per item, each given the whole
 * values list. Views must be bound before initdata, since its callback writes to them.
 */
package com.dorvonor.cdzp.main.HeadClient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.hbzp.app.R;
import com.dorvonor.cdzp.app.util.MyListView;
import com.dorvonor.cdzp.app.util.Url;
import com.dorvonor.cdzp.base.BaseActivity;
import com.dorvonor.cdzp.main.HeadClient.entity.HEADKPData;
import com.dorvonor.cdzp.main.HeadClient.view.HeadKSPJView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 月度考评详情页
 */
public class KPDetailActivity extends BaseActivity {

	private String doctorFlow;
	private String recordFlow;
	private String processFlow;
	private String evalMonth;
	private AQuery ac;
	private MyListView lv;
	private EditText chuqinet;
	private EditText qingjia_et;
	private EditText queqinet;
	private TextView zongfen_et;
	private EditText opinion_et;
	/**
	 * Answers returned by the server; the whole list is handed to every item view.
	 */
	private List<HEADKPData.ValuesBean> values;
	/**
	 * Form sections to display; null until the response arrives, which keeps the list empty.
	 */
	private List<HEADKPData.InputsBean> inputs;
	private Button save;
	/**
	 * "Y" when the evaluation has a score form; controls the form list and total row.
	 */
	private String haveForm;
	private String configFlow;
	private String evalScore;
	private MyAdapter myAdapter;
	private ScrollView scrollview;
	private RelativeLayout zongfenrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.head_kp_detail);
		ac = new AQuery(this);
		initview();
		// initview must come first: the callback touches the fields and myAdapter, which would be
		// null otherwise.
		initdata();
	}

	private void initdata() {
		Intent intent = getIntent();
		doctorFlow = intent.getStringExtra("doctorFlow");
		recordFlow = intent.getStringExtra("recordFlow");
		processFlow = intent.getStringExtra("processFlow");
		evalMonth = intent.getStringExtra("evalMonth");// 考核的月份
		Map<String, Object> params = new HashMap<String, Object>();
		// Recreated on every load; filled from the response keyed by input id.
		valuemap = new HashMap<String, String>();
		params.put("userFlow", app.getUserInfoEntity().getUserFlow());
		params.put("doctorFlow", doctorFlow);
		params.put("recordFlow", recordFlow);
		params.put("processFlow", processFlow);
		params.put("evalMonth", evalMonth);
		AjaxCallback<HEADKPData> cb = new AjaxCallback<HEADKPData>() {

			@Override
			public void callback(String url, HEADKPData result, AjaxStatus status) {
				if (result != null && result.getResultId() == 200 && status.getCode() == 200) {
					values = result.getValues();
					chuqinet.setText(result.getAttendance());
					qingjia_et.setText(result.getLeave());
					queqinet.setText(result.getAbsenteeism());
					zongfen_et.setText(result.getEvalScore());
					opinion_et.setText(result.getEvalContent());// 考核内容
					inputs = result.getInputs();
					haveForm = result.getHaveForm();// 是否有评分表
					configFlow = result.getConfigFlow();// 评分表格标识
					evalScore = result.getEvalScore();// 考核绩点
					// Only the exact string "Y" shows the form; null or any other value hides both
					// the total row and the list.
					if ("Y".equals(haveForm)) {
						zongfenrl.setVisibility(View.VISIBLE);
						lv.setVisibility(View.VISIBLE);
					} else {
						zongfenrl.setVisibility(View.GONE);
						lv.setVisibility(View.GONE);
					}
					List<HEADKPData.ValuesBean> values = result.getValues();
					// Same list as the values field; if two entries share an inputId, the later
					// one overwrites the earlier in valuemap.
					for (HEADKPData.ValuesBean valuesBean : values) {
						valuemap.put(valuesBean.getInputId(), valuesBean.getValue());
					}

					zongfen_et.setText(evalScore);

					// Must follow the assignment of inputs so getCount reports the new size.
					myAdapter.notifyDataSetChanged();
					// Resets the view to the top after the list has grown with the loaded rows.
					scrollview.fullScroll(ScrollView.FOCUS_UP);
				} else if (result != null) {
					Toast.makeText(KPDetailActivity.this, result.getResultType(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(KPDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
				}
			}

		};
		// POST with a 10000 ms timeout, parsed as HEADKPData.
		cb.url(Url.BASEURL + "/kzr/showMonthEval").type(HEADKPData.class).params(params).method(AQuery.METHOD_POST).timeout(10000);
		ac.transformer(t).ajax(cb);
	}

	private Map<String, String> valuemap;

	/**
	 * Called once after binding so the loaded values can only be read, not edited.
	 */
	private void disableet() {
		chuqinet.setEnabled(false);
		qingjia_et.setEnabled(false);
		queqinet.setEnabled(false);
		zongfen_et.setEnabled(false);
		opinion_et.setEnabled(false);
	}

	private void initview() {
		((TextView) findViewById(R.id.title_txt)).setText("学员考评");
		findViewById(R.id.iv_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				KPDetailActivity.this.finish();
			}
		});
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		chuqinet = (EditText) findViewById(R.id.chuqin_et);
		qingjia_et = (EditText) findViewById(R.id.qingjia_et);
		queqinet = (EditText) findViewById(R.id.queqin_et);
		zongfen_et = (TextView) findViewById(R.id.zongfen_et);
		lv = (MyListView) findViewById(R.id.lv);
		opinion_et = (EditText) findViewById(R.id.opinion_et);
		zongfenrl = (RelativeLayout) findViewById(R.id.zongfen_rl);
		myAdapter = new MyAdapter();
		lv.setAdapter(myAdapter);
		disableet();
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Zero rows before the response, so getView never reads a null inputs.
			return inputs == null ? 0 : inputs.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HEADKPData.InputsBean inputsBean = inputs.get(position);
			List<HEADKPData.InputsBean.ItemsBean> items = inputsBean.getItems();
			ViewHodler viewHodler;

			// Holder pattern: inflate and look up children once, then reuse them through the
			// view's tag.
			if (convertView == null) {
				viewHodler = new ViewHodler();
				convertView = View.inflate(KPDetailActivity.this, R.layout.item_kpdetail, null);
				viewHodler.com_title = (TextView) convertView.findViewById(R.id.com_title);
				viewHodler.tv_defen = (TextView) convertView.findViewById(R.id.tv_defen);
				viewHodler.com_grade = (TextView) convertView.findViewById(R.id.com_grade);
				viewHodler.ll_grade = (LinearLayout) convertView.findViewById(R.id.ll);
				convertView.setTag(viewHodler);
			}
			viewHodler = (ViewHodler) convertView.getTag();
			viewHodler.com_title.setText(inputsBean.getLable());

			// Inputs without a score hide both score labels; the else branch restores them because
			// a recycled row may have hidden them.
			if (!inputsBean.isHaveScore()) {
				viewHodler.tv_defen.setVisibility(View.GONE);
				viewHodler.com_grade.setVisibility(View.GONE);
			} else {
				viewHodler.tv_defen.setVisibility(View.VISIBLE);
				viewHodler.com_grade.setVisibility(View.VISIBLE);
			}

			// Recycled rows still hold the previous position's item views; without clearing, items
			// would pile up on each scroll.
			viewHodler.ll_grade.removeAllViews();
			for (HEADKPData.InputsBean.ItemsBean itemsBean : items) {
				HeadKSPJView headKSPJView = new HeadKSPJView(KPDetailActivity.this);
				headKSPJView.setValue(values);
				headKSPJView.setData(itemsBean);
				viewHodler.ll_grade.addView(headKSPJView);
			}

			return convertView;
		}

	}

	private class ViewHodler {
		TextView com_title;
		TextView tv_defen;
		TextView com_grade;
		LinearLayout ll_grade;
	}
}
