/*
 * Shows a department's fixed academic and work activities as a list. onCreate builds the list with
 * an empty adapter first, then sends one GET for the department info. When the reply succeeds, its
 * day entries replace days and the adapter is told to redraw. The adapter reads days directly, so
 * the list stays empty until that reply arrives.
 */
package com.dorvonor.cdzp.main.student;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.hbzp.app.R;
import com.dorvonor.cdzp.base.BaseActivity;
import com.dorvonor.cdzp.bean.student.RukeEntity;

import java.util.List;

public class GuDingXueShuActivity extends BaseActivity{
	
	private AQuery ac;
	private String deptFlow;
	private ListView lv;
	
	/**
	 * Null until the first successful reply; getCount treats null as zero rows.
	 */
	private List<RukeEntity.InfoBean.DaysBean> days;
	private RukeEntity.InfoBean info;
	private MyAdapter myAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fudingxueshu);
		ac = new AQuery(this);
		initview();
		initdata();
	}

	private void initdata() {
		// The launching intent must carry a deptFlow extra; both ids go into the query string as
		// given.
		deptFlow = getIntent().getExtras().getString("deptFlow");
		String url = String.format("https://training.example/pdapp/res/hbres/student/inProcessInfo?userFlow=%s&deptFlow=%s", app.getUserInfoEntity().getUserFlow(),deptFlow);
		AjaxCallback<RukeEntity> callback = new AjaxCallback<RukeEntity>() {
			@Override
			public void callback(String url, RukeEntity obj, AjaxStatus status) {
				// Success needs both the server's resultId and the HTTP status to be 200.
				// Otherwise the server's resultType text is shown if a body was parsed, else a
				// generic network-failure toast.
				if(obj!=null && obj.getResultId()==200 && status.getCode() == 200){
					info = obj.getInfo();
					days = info.getDays();
					myAdapter.notifyDataSetChanged();
				}else{
					if(obj != null){
						Toast.makeText(GuDingXueShuActivity.this, obj.getResultType(), Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(GuDingXueShuActivity.this, "网络连接失败!", Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		callback.url(url).type(RukeEntity.class).timeout(10000);
		ac.transformer(t).ajax(callback);
	}

	private void initview() {
		((TextView)findViewById(R.id.title)).setText("科室固定学术及业务活动安排");
		lv = (ListView) findViewById(R.id.lv);
		myAdapter = new MyAdapter();
		lv.setAdapter(myAdapter);
	}

	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return days == null ?0:days.size();
		}

		@Override
		public Object getItem(int position) {
			return days.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// A row is inflated only when no recycled view is offered; the holder stored in the
			// tag is then read back for every row, new or reused.
			if(convertView == null){
				convertView = View.inflate(GuDingXueShuActivity.this, R.layout.item_gudingxueshu, null);
				vh = new ViewHolder();
				vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				vh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				vh.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
				convertView.setTag(vh);
			}
			vh = (ViewHolder) convertView.getTag();
			RukeEntity.InfoBean.DaysBean bean = days.get(position);
			vh.tv_time.setText("时间: "+bean.getDayName());
			vh.tv_content.setText("内容: "+bean.getContent());
			vh.tv_address.setText("地点: "+bean.getAddress());
			return convertView;
		}
	}
	
	private static class ViewHolder{
		TextView tv_time;
		TextView tv_content;
		TextView tv_address;
	}
}
