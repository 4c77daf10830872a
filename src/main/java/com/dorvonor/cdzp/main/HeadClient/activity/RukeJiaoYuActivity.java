/*
 * Shows a department's entry-education information. onCreate binds the views, then posts the
 * user's userFlow and the intent's deptFlow to the server. On success the callback copies each
 * section of the response into fields and fills the text views, the first member and academic-day
 * summaries, and the file list. Tapping a section row switches its ExpandTextView between
 * setExpand and setShou and swaps the arrow and label, while the member and academic-day rows open
 * detail activities for the same deptFlow. initview must run before initdata, because the callback
 * writes into the bound views.
 */
package com.dorvonor.cdzp.main.HeadClient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.hbzp.app.R;
import com.dorvonor.cdzp.app.util.MyListView;
import com.dorvonor.cdzp.app.util.Url;
import com.dorvonor.cdzp.app.util.Utils;
import com.dorvonor.cdzp.base.BaseActivity;
import com.dorvonor.cdzp.bean.student.RukeEntity;
import com.dorvonor.cdzp.main.HeadClient.view.ExpandTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RukeJiaoYuActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Read from the launching intent, sent with the request, and passed on to both detail
	 * activities.
	 */
	private String deptFlow;
	/**
	 * Filled only on a successful response, then read by initUI in the callback.
	 */
	private RukeEntity.InfoBean info;
	private String deptBriefing;
	private List<RukeEntity.InfoBean.MembersBean> members;
	private String deptFramework;
	private String workEnvironment;
	private String workScope;
	private List<RukeEntity.InfoBean.DaysBean> days;
	private String attendanceInfo;
	private List<RukeEntity.InfoBean.FilesBean> files;

	/**
	 * Each collapsible section has a clickable row, an arrow image, an ExpandTextView and one of
	 * the tv_zhankai labels; the label numbers do not follow the section numbers (see onClick).
	 */
	private LinearLayout ll_expand1;
	private ImageView iv_expand1;
	private ExpandTextView tv_expand1;
	private LinearLayout ll_expand2;
	private ImageView iv_expand2;
	private TextView tv_zhicheng;
	private TextView tv_name;
	private TextView tv_phone;
	private TextView tv_nickname;
	private LinearLayout ll_expand3;
	private ImageView iv_expand3;
	private ExpandTextView tv_expand3;
	private LinearLayout ll_expand4;
	private ImageView iv_expand4;
	private ExpandTextView tv_expand4;
	private LinearLayout ll_expand5;
	private ImageView iv_expand5;
	private TextView tv_time;
	private TextView tv_content;
	private TextView tv_address;
	private LinearLayout ll_expand6;
	private ImageView iv_expand6;
	private ExpandTextView tv_expand6;
	private MyListView mylv1;
	private LinearLayout ll_expand_framework;
	private ImageView iv_expand_framework;
	private ExpandTextView tv_expand_framement;
	private TextView tv_zhankai1;
	private TextView tv_zhankai2;
	private TextView tv_zhankai3;
	private TextView tv_zhankai4;
	private TextView tv_zhankai5;
	private AQuery ac;
	private View emptyview;
	private TextView empty_view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initview looks up views, and initview must run before
		// initdata so the callback finds every field bound.
		setContentView(R.layout.activity_rkjy);
		ac = new AQuery(this);
		initview();
		initdata();
	}

	private void initdata() {
		// If the extra is absent, deptFlow stays null and goes into the params and the detail
		// intents as null.
		deptFlow = getIntent().getStringExtra("deptFlow");
		Map<String, Object> params = new HashMap<String, Object>();
		// userFlow comes from the user info entity held by app.
		params.put("userFlow",app.getUserInfoEntity().getUserFlow());
		params.put("deptFlow",deptFlow);
		AjaxCallback<RukeEntity> cb = new AjaxCallback<RukeEntity>(){
			@Override
			public void callback(String url2, RukeEntity object, AjaxStatus status2) {
				// Success needs a parsed object, a resultId of 200 and an HTTP code of 200. A
				// parsed object with any other result shows the server's resultType as a toast. No
				// object at all shows the network failure toast.
				if (object != null && object.getResultId() == 200 && status2.getCode() == 200) {
					 info = object.getInfo();
					deptBriefing = info.getDeptBriefing();
					members = info.getMembers();
					deptFramework = info.getDeptFramework();
					workEnvironment = info.getWorkEnvironment();
					workScope = info.getWorkScope();
					days = info.getDays();
					attendanceInfo = info.getAttendanceInfo();
					files = info.getFiles();
					initUI();
				}else if(object != null){
					Toast.makeText(RukeJiaoYuActivity.this,object.getResultType(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(RukeJiaoYuActivity.this,"网络连接失败!",Toast.LENGTH_SHORT).show();
				}
			}

			// Runs only on the success branch, after every field above has been assigned from
			// info.
			private void initUI() {
				// 科室简介
				tv_expand1.setText(TextUtils.isEmpty(deptBriefing) ? "暂无信息" : deptBriefing);
				// 人员配置
				if(members.isEmpty()){
					tv_name.setText("");
					tv_zhicheng.setText("暂无信息");
					tv_phone.setText("");
					tv_nickname.setText("");
				}else{
					tv_zhicheng.setText("职务: " + members.get(0).getMemberPostName());
					tv_name.setText("姓名 : " + members.get(0).getMemberName());
					tv_phone.setText("联系方式 : " + members.get(0).getMemberPhone());
					tv_nickname.setText("职称 : " + members.get(0).getMemberTitleName());
				}

				// The row that opens the full member list appears only when there is more than one
				// member: a size of 1 hides it, a size of 3 shows it.
				if (members.size() <= 1) {
					ll_expand2.setVisibility(View.GONE);
				} else {
					ll_expand2.setVisibility(View.VISIBLE);
				}

			tv_expand3.setText(TextUtils.isEmpty(workEnvironment) ? "暂无信息" : workEnvironment);

			tv_expand4.setText(TextUtils.isEmpty(workScope) ? "暂无信息" : workScope);

			// 固定学术
				if (days.isEmpty()) {
					tv_time.setText("暂无信息");
					tv_content.setText("");
					tv_address.setText("");
				} else {
					tv_time.setText("时间 : " + days.get(0).getDayName());
					tv_content.setText("内容 : " + days.get(0).getContent());
					tv_address.setText("地点 : " + days.get(0).getAddress());
				}
				if ( days.size() <= 1) {
					ll_expand5.setVisibility(View.GONE);
				} else {
					ll_expand5.setVisibility(View.VISIBLE);
				}

			tv_expand6.setText(TextUtils.isEmpty(attendanceInfo) ? "暂无信息" : attendanceInfo);

			// 科室组织架构
			tv_expand_framement.setText(TextUtils.isEmpty(deptFramework) ? "暂无信息" : deptFramework);

			// 相关文件列表
				if (files.isEmpty()) {
					empty_view.setVisibility(View.VISIBLE);
				} else {
					Myadapter adapter = new Myadapter(files);
					mylv1.setAdapter(adapter);
					empty_view.setVisibility(View.GONE);
				}

				// 判断是否需要折叠
				if (tv_expand1.getLineCount() <= 2) {
					ll_expand1.setVisibility(View.GONE);
				} else {
					ll_expand1.setVisibility(View.VISIBLE);
				}
				if (tv_expand3.getLineCount() <= 2){
					ll_expand3.setVisibility(View.GONE);
				} else {
				ll_expand3.setVisibility(View.VISIBLE);
			}
			if (tv_expand4.getLineCount() <= 2){
				ll_expand4.setVisibility(View.GONE);
			} else {
				ll_expand4.setVisibility(View.VISIBLE);
			}
            if (tv_expand6.getLineCount() <= 2){
				ll_expand6.setVisibility(View.GONE);
			} else {
				ll_expand6.setVisibility(View.VISIBLE);
			}
			if (tv_expand_framement.getLineCount() <= 2){
				ll_expand_framework.setVisibility(View.GONE);
			} else {
				ll_expand_framework.setVisibility(View.VISIBLE);
			}

			}
		};
		// POST with a 10-second timeout; the dialog stays up while the request runs.
		cb.url(Url.BASEURL + "/kzr/inProcessInfo").type(RukeEntity.class).method(AQuery.METHOD_POST).params(params).timeout(10000)
				.progress(Utils.createDialog(this,"加载中。。。",R.style.dialog));
		// ajax runs asynchronously, so onCreate returns before the callback fills the views.
		ac.transformer(t).ajax(cb);
	}


	/**
	 * Looks up every view, sets the title and registers the section rows as click targets.
	 */
	private void initview() {
		TextView tv_title = ((TextView) findViewById(R.id.title));
		tv_title.setText("入科教育信息规范");

		ll_expand1 = ((LinearLayout) findViewById(R.id.ll_expand1));
		iv_expand1 = ((ImageView) findViewById(R.id.iv_expand1));
		tv_expand1 = ((ExpandTextView) findViewById(R.id.tv_expand1));

		ll_expand2 = ((LinearLayout) findViewById(R.id.ll_expand2));
		iv_expand2 = ((ImageView) findViewById(R.id.iv_expand2));
		tv_zhicheng = ((TextView) findViewById(R.id.tv_zhicheng));
		tv_name = ((TextView) findViewById(R.id.tv_name));
		tv_phone = ((TextView) findViewById(R.id.tv_phone));
		tv_nickname = ((TextView) findViewById(R.id.tv_nickname));

		ll_expand3 = ((LinearLayout) findViewById(R.id.ll_expand3));
		iv_expand3 = ((ImageView) findViewById(R.id.iv_expand3));
		tv_expand3 = ((ExpandTextView) findViewById(R.id.tv_expand3));

		ll_expand4 = ((LinearLayout) findViewById(R.id.ll_expand4));
		iv_expand4 = ((ImageView) findViewById(R.id.iv_expand4));
		tv_expand4 = ((ExpandTextView) findViewById(R.id.tv_expand4));

		ll_expand5 = ((LinearLayout) findViewById(R.id.ll_expand5));
		iv_expand5 = ((ImageView) findViewById(R.id.iv_expand5));
		tv_time = ((TextView) findViewById(R.id.tv_time));
		tv_content = ((TextView) findViewById(R.id.tv_content));
		tv_address = ((TextView) findViewById(R.id.tv_address));

		ll_expand6 = ((LinearLayout) findViewById(R.id.ll_expand6));
		iv_expand6 = ((ImageView) findViewById(R.id.iv_expand6));
		tv_expand6 = ((ExpandTextView) findViewById(R.id.tv_expand6));

		mylv1 = ((MyListView) findViewById(R.id.mylv1));
		// Together with the adapter's isEnabled returning false, file rows do not react to taps.
		mylv1.setClickable(false);
		mylv1.setFocusable(false);

		ll_expand_framework = ((LinearLayout) findViewById(R.id.ll_expand_framework));
		iv_expand_framework = ((ImageView) findViewById(R.id.iv_expand_framework));
		tv_expand_framement = ((ExpandTextView) findViewById(R.id.tv_expand_framework));

		tv_zhankai1 = ((TextView) findViewById(R.id.tv_zhankan1));
		tv_zhankai2 = ((TextView) findViewById(R.id.tv_zhankan2));
		tv_zhankai3 = ((TextView) findViewById(R.id.tv_zhankan3));
		tv_zhankai4 = ((TextView) findViewById(R.id.tv_zhankan4));
		tv_zhankai5 = ((TextView) findViewById(R.id.tv_zhankan5));

		empty_view = ((TextView) findViewById(R.id.empty_view));

		// All seven rows share this activity as their listener; onClick dispatches by view id.
		ll_expand1.setOnClickListener(this);
		ll_expand2.setOnClickListener(this);
		ll_expand3.setOnClickListener(this);
		ll_expand4.setOnClickListener(this);
		ll_expand5.setOnClickListener(this);
		ll_expand6.setOnClickListener(this);
		ll_expand_framework.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each toggle case reads isExpand first, then moves to the other state. For example, a
		// collapsed section becomes expanded with the jt_top arrow and the label "收起".
		switch (v.getId()) {
			case R.id.ll_expand1:
				if (tv_expand1.isExpand()) {
					tv_expand1.setShou();
					iv_expand1.setImageResource(R.drawable.jt_bottom);
					tv_zhankai1.setText("展开");
				} else {
					tv_expand1.setExpand();
					iv_expand1.setImageResource(R.drawable.jt_top);
					tv_zhankai1.setText("收起");
				}
				break;
			case R.id.ll_expand2:
				// Opens the full member list for this department, passing deptFlow in a bundle.
				Intent intent = new Intent(this,KeShiRenYuanActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("deptFlow",deptFlow);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.ll_expand3:
				if (tv_expand3.isExpand()) {
					tv_expand3.setShou();
					iv_expand3.setImageResource(R.drawable.jt_bottom);
					tv_zhankai3.setText("展开");
				} else {
					tv_expand3.setExpand();
					iv_expand3.setImageResource(R.drawable.jt_top);
					tv_zhankai3.setText("收起");
				}
				break;
			case R.id.ll_expand4:
				if (tv_expand4.isExpand()) {
					tv_expand4.setShou();
					iv_expand4.setImageResource(R.drawable.jt_bottom);
					tv_zhankai4.setText("展开");
				} else {
					tv_expand4.setExpand();
					iv_expand4.setImageResource(R.drawable.jt_top);
					tv_zhankai4.setText("收起");
				}
				break;
			case R.id.ll_expand5:
		        // Opens the academic-day details for this department, passing deptFlow the same
		        // way.
		        Intent intent2 = new Intent(this,GuDingXueShuActivity.class);
				Bundle bundle2 = new Bundle();
				bundle2.putString("deptFlow",deptFlow);
				intent2.putExtras(bundle2);
				startActivity(intent2);
				break;
			case R.id.ll_expand6:
				if (tv_expand6.isExpand()) {
					tv_expand6.setShou();
					iv_expand6.setImageResource(R.drawable.jt_bottom);
					// Section 6 pairs with tv_zhankai5, not tv_zhankai6.
					tv_zhankai5.setText("展开");
				} else {
					tv_expand6.setExpand();
					iv_expand6.setImageResource(R.drawable.jt_top);
					tv_zhankai5.setText("收起");
				}
				break;

			case R.id.ll_expand_framework:
				if (tv_expand_framement.isExpand()) {
					tv_expand_framement.setShou();
					iv_expand_framework.setImageResource(R.drawable.jt_bottom);
					// The framework section uses tv_zhankai2 as its label.
					tv_zhankai2.setText("展开");
				} else {
					tv_expand_framement.setExpand();
					iv_expand_framework.setImageResource(R.drawable.jt_top);
					tv_zhankai2.setText("收起");
				}
				break;
		}
	}

	/**
	 * Lists file names only; it keeps its own reference to the list passed in from initUI.
	 */
	private class Myadapter extends BaseAdapter{
		List <RukeEntity.InfoBean.FilesBean> files;

		public Myadapter(List<RukeEntity.InfoBean.FilesBean> files) {
			this.files = files;
		}

		@Override
		public boolean isEnabled(int position) {
			// Returning false for every position makes each row non-selectable.
			return false;
		}

		@Override
		public int getCount() {
			return files == null ? 1 : files.size();
		}

		@Override
		public Object getItem(int position) {
			return files.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so ids cannot tell rows apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated for each position and convertView is not reused; each row
			// shows only the file's name.
			View view = View.inflate(RukeJiaoYuActivity.this, R.layout.item_rukefiles,null);
			TextView tv = ((TextView) view.findViewById(R.id.tv));
			tv.setText(files.get(position).getFileName());
			return view;
		}
	}
}
