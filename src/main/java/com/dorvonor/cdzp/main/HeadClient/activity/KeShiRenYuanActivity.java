/*
 * Lists the members of a department with post, name, phone and title. initdata posts the user
 * identifier and the department identifier from the Intent extras. On success the callback takes
 * members from the response's info and refreshes the adapter, and each row shows four labelled
 * fields. Until the response arrives the list shows no rows. A body with another resultId shows
 * its message, and a null body shows a connection-failure toast.
 */
package com.dorvonor.cdzp.main.HeadClient.activity;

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
import com.dorvonor.cdzp.app.util.Url;
import com.dorvonor.cdzp.app.util.Utils;
import com.dorvonor.cdzp.base.BaseActivity;
import com.dorvonor.cdzp.bean.student.RukeEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeShiRenYuanActivity extends BaseActivity {

	/**
	 * Department identifier, read from the Intent extras.
	 */
	private String deptFlow;
	private AQuery ac;
	private ListView lv;
	private RukeEntity.InfoBean info;
	private List<RukeEntity.InfoBean.MembersBean> members;
	private MyAdapter myAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_keshirenyuan);
		ac = new AQuery(this);
		initview();
		initdata();
	}

	private void initdata() {
		// The Intent must carry an extras bundle; getExtras() returns null otherwise and this line
		// throws.
		deptFlow = getIntent().getExtras().getString("deptFlow");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userFlow", app.getUserInfoEntity().getUserFlow());
		params.put("deptFlow", deptFlow);
		String url = Url.BASEURL + "/kzr/inProcessInfo";
		AjaxCallback<RukeEntity> cb = new AjaxCallback<RukeEntity>() {
			@Override
			public void callback(String url, RukeEntity object, AjaxStatus status) {
				if (object != null && object.getResultId() == 200 && status.getCode() == 200) {
					// Success requires both the body's resultId and the HTTP status to be 200;
					// info must be non-null here, since its members are read right away.
					info = object.getInfo();
					members = info.getMembers();
					// Called after members is replaced so getCount reports the new size.
					myAdapter.notifyDataSetChanged();
				} else if (object != null) {
					Toast.makeText(KeShiRenYuanActivity.this, object.getResultType(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(KeShiRenYuanActivity.this, "网络连接失败!", Toast.LENGTH_SHORT).show();
				}
			}
		};
		// POST with a 10000 ms timeout and a progress dialog while loading.
		cb = cb.url(url).type(RukeEntity.class).method(AQuery.METHOD_POST).params(params).timeout(10000);
		cb.progress(Utils.createDialog(this, "加载中。。。", R.style.dialog));
		ac.transformer(t).ajax(cb);
	}

	private void initview() {
		((TextView) findViewById(R.id.title)).setText("科室人员简介");
		lv = (ListView) findViewById(R.id.lv);
		myAdapter = new MyAdapter();
		lv.setAdapter(myAdapter);
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Zero rows before the response, so getView and getItem are only called once members
			// is set.
			return members == null ? 0 : members.size();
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
			ViewHolder viewHolder;
			// Holder pattern: inflate once and keep the four text views in the tag for recycled
			// rows.
			if (convertView == null) {
				convertView = View.inflate(KeShiRenYuanActivity.this, R.layout.item_keshirenyuan, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_zhiwu = (TextView) convertView.findViewById(R.id.tv_zhicheng);
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
				viewHolder.tv_zhicheng = (TextView) convertView.findViewById(R.id.tv_nickname);
				convertView.setTag(viewHolder);
			}
			viewHolder = (ViewHolder) convertView.getTag();
			RukeEntity.InfoBean.MembersBean membersBean = members.get(position);
			// Each label is a fixed prefix plus the raw value; a null post name, for example,
			// shows as "职务: null".
			viewHolder.tv_zhiwu.setText("职务: " + membersBean.getMemberPostName());
			viewHolder.tv_name.setText("姓名: " + membersBean.getMemberName());
			viewHolder.tv_phone.setText("联系方式: " + membersBean.getMemberPhone());
			viewHolder.tv_zhicheng.setText("职称: " + membersBean.getMemberTitleName());

			return convertView;
		}
	}

	private static class ViewHolder {
		TextView tv_zhiwu;
		TextView tv_name;
		TextView tv_phone;
		TextView tv_zhicheng;

	}
}
