/*
 * Lists the members of a department, using the same department-info request as the activities
 * screen but reading its members list instead. The list is built empty, then one GET is sent with
 * the user and deptFlow ids. A successful reply sets members and redraws the adapter, which shows
 * post, name, phone and title for each member.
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

public class KeShiRenYuanActivity extends BaseActivity{
	
	private AQuery ac;
	private String deptFlow;
	private ListView lv;
	
	/**
	 * Null until a successful reply; getCount returns 0 then, so no rows are asked for.
	 */
	private List<RukeEntity.InfoBean.MembersBean> members;
	private RukeEntity.InfoBean info;
	private MyAdapter myAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_keshirenyuan);
		ac = new AQuery(this);
		initview();
		initdata();
	}

	private void initdata() {
		// The launching intent must carry a deptFlow extra; if getExtras returns null this line
		// throws.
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
					members = info.getMembers();
					myAdapter.notifyDataSetChanged();
				}else{
					if(obj != null){
						Toast.makeText(KeShiRenYuanActivity.this, obj.getResultType(), Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(KeShiRenYuanActivity.this, "网络连接失败!", Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		callback.url(url).type(RukeEntity.class).timeout(10000);
		ac.transformer(t).ajax(callback);
	}

	private void initview() {
		((TextView)findViewById(R.id.title)).setText("科室人员简介");
		lv = (ListView) findViewById(R.id.lv);
		myAdapter = new MyAdapter();
		lv.setAdapter(myAdapter);
	}

	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return members == null ?0:members.size();
		}

		@Override
		public Object getItem(int position) {
			return members.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if(convertView == null){
				convertView = View.inflate(KeShiRenYuanActivity.this, R.layout.item_keshirenyuan, null);
				vh = new ViewHolder();
				// The holder fields are bound by ids that differ from their names: tv_zhiwu holds
				// the tv_zhicheng view and shows the post name, and tv_zhicheng holds the
				// tv_nickname view and shows the title name.
				vh.tv_zhiwu = (TextView) convertView.findViewById(R.id.tv_zhicheng);
				vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				vh.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
				vh.tv_zhicheng = (TextView) convertView.findViewById(R.id.tv_nickname);
				convertView.setTag(vh);
			}
			vh = (ViewHolder) convertView.getTag();
			RukeEntity.InfoBean.MembersBean bean = members.get(position);
			vh.tv_zhiwu.setText("职务: "+bean.getMemberPostName());
			vh.tv_name.setText("姓名: "+bean.getMemberName());
			vh.tv_phone.setText("联系方式: "+bean.getMemberPhone());
			vh.tv_zhicheng.setText("职称: "+bean.getMemberTitleName());
			return convertView;
		}
	}
	
	private static class ViewHolder{
		TextView tv_zhiwu;
		TextView tv_name;
		TextView tv_phone;
		TextView tv_zhicheng;
	}
}
