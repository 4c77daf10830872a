/*
 * Shows a pageable list for picking a department head, a supervising teacher, a standard
 * department or a school department, and returns the chosen item to the caller as the activity
 * result. The mode comes from which intent extra is non-empty, checked in the same order
 * (deptHeadFlow, teacherFlow, standardDeptFlow, otherwise school departments) in initView,
 * getData, the adapter and the click handler. getData builds the request for that mode, and its
 * callback replaces or appends the matching list and refreshes MyAdapter. Search text,
 * pull-to-refresh and scrolling all feed into getData.
 */
package com.dorvonor.cdzp.main.student;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hbzp.app.R;
import com.dorvonor.cdzp.app.util.Url;
import com.dorvonor.cdzp.base.BaseActivity;
import com.dorvonor.cdzp.bean.student.DeptData;
import com.dorvonor.cdzp.bean.student.DeptEntity;
import com.dorvonor.cdzp.bean.student.HeadSelEntity;
import com.dorvonor.cdzp.bean.student.TeacherSelEntity;
import com.dorvonor.cdzp.view.ClearEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChargeListActivity extends BaseActivity implements
		View.OnClickListener {

	private AQuery aquery;
	private PullToRefreshListView pullListView;
	private ListView listView;
	private MyAdapter myAdapter;

	private int pageIndex = 1;// 表示目前第几页（默认第一页）

	private int pageSize = 20;// 每次获取多少条

	/**
	 * Incremented by every getData call, so a callback can tell whether a newer request has
	 * started since it was sent.
	 */
	private int requestSeq;// 最近一次请求的序号

	/**
	 * Holds both standard and school departments; the mode decides which getters the adapter and
	 * click handler read.
	 */
	private List<DeptEntity> deptList = new ArrayList<DeptEntity>();
	private List<HeadSelEntity> heads = new ArrayList<HeadSelEntity>();
	private List<TeacherSelEntity> teachers = new ArrayList<TeacherSelEntity>();
	private String schDeptFlow,deptFlow,deptHeadFlow,title;// 院系标识

	private String standardDeptFlow,standardDeptId;

	private String teacherFlow;

	private ImageView ivSearch;

	private LinearLayout searchBar;
	private Button searchButton;

	/**
	 * Tracks whether the search bar is currently shown; onClick toggles it together with the bar's
	 * visibility.
	 */
	private boolean flag;

	private String searchContent;

	private ClearEditText et;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.charge_activity);
		this.aquery = new AQuery(this);
		initView();
		getData(-1);
	}

	private void initView() {
		this.ivSearch = (ImageView) this.findViewById(R.id.iv_search);
		ivSearch.setVisibility(View.VISIBLE);
		this.ivSearch.setOnClickListener(this);

		this.searchBar =  (LinearLayout) this.findViewById(R.id.searchbar);
		searchButton = (Button) this.findViewById(R.id.search_btn);
		searchButton.setOnClickListener(this);

		et = (ClearEditText) this.findViewById(R.id.filter_edit);
		Intent i = getIntent();
		schDeptFlow = i.getStringExtra("schDeptFlow");//院系标识
		standardDeptFlow = i.getStringExtra("standardDeptFlow");//标准院系标识
		deptFlow = i.getStringExtra("deptFlow");
		standardDeptId = i.getStringExtra("standardDeptId");
		deptHeadFlow = i.getStringExtra("deptHeadFlow");
		teacherFlow = i.getStringExtra("teacherFlow");
		title = i.getStringExtra("title");
		TextView ts = (TextView) this.findViewById(R.id.title);
		ts.setText(title);
		this.pullListView = (PullToRefreshListView) this
				.findViewById(R.id.listView);
		this.listView = pullListView.getRefreshableView();
		this.myAdapter = new MyAdapter();
		this.listView.setAdapter(myAdapter);
		if(!TextUtils.isEmpty(deptHeadFlow)){//显示系院下科主任列表
			//搜索栏
			et.setHint("请输入科主任姓名");
		}else if(!TextUtils.isEmpty(teacherFlow)){//显示系院下指导老师列表
			//搜索栏
			et.setHint("请输入带教老师姓名");
		}else if (!TextUtils.isEmpty(standardDeptFlow)) {//显示标准院系列表
			// Hides the search icon because the standard department request is sent without the
			// search text, so searching would change nothing.
			ivSearch.setVisibility(View.GONE);
		}else {
			//搜索栏
			et.setHint("请输入科室信息");
		}
		// Each edit stores the text untrimmed and reloads from page one, so typing a word sends
		// one request per keystroke; requestSeq discards all but the last reply.
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.i("onTextChanged", s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				Log.i("beforeTextChanged", s.toString() + "start = " + start
						+ "count = " + count + "after = " + after);
			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.i("afterTextChanged", s.toString());
				searchContent = s.toString();
				getData(-1);
			}

		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Subtracting one maps the list position back to an adapter index; the refreshable
				// list counts one row ahead of the first data row.
				Intent intent = new Intent();
				if(!TextUtils.isEmpty(deptHeadFlow)){
					intent.putExtra("deptHeadName", heads.get(position-1).getHeadName());
					intent.putExtra("deptHeadFlow", heads.get(position-1).getHeadFlow());
				}else if(!TextUtils.isEmpty(teacherFlow)){
					intent.putExtra("teacherName", teachers.get(position-1).getTeacherName());
					intent.putExtra("teacherFlow", teachers.get(position-1).getTeacherFlow());
				}else if(!TextUtils.isEmpty(standardDeptFlow)){
					intent.putExtra("standardDeptName", deptList.get(position-1).getStandardDeptName());
					intent.putExtra("standardDeptFlow", deptList.get(position-1).getStandardDeptFlow());
					intent.putExtra("standardDeptId",deptList.get(position-1).getStandardDeptId());
				}else{
					intent.putExtra("schDeptName", deptList.get(position-1).getSchDeptName());
					intent.putExtra("schDeptFlow", deptList.get(position-1).getSchDeptFlow());
				}
				// -1 equals Activity.RESULT_OK; the extras written depend on the mode, so the
				// caller must read the names that match the extra it passed in.
				setResult(-1, intent);
				finish();
			}
		});
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getData(-1);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pulling up loads the next page, which is only enabled when the last reply
				// reported more rows.
				getData(1);
			}
		});
	}

	/**
	 * A negative mode restarts at page one and replaces the list; any other value advances one
	 * page and appends, e.g. pageIndex 2 becomes 3 and asks for rows 41 to 60.
	 */
	private void getData(final int mode) {
		if (mode < 0) {
			this.pageIndex = 1;
		} else {
			this.pageIndex = this.pageIndex + 1;
		}
		final int seq = ++requestSeq;

		Map<String, Object> params = new HashMap<String, Object>();
		String url = null;
		if(!TextUtils.isEmpty(deptHeadFlow)){//科主任列表
			url = Url.HEADLIST;
			params.put("schDeptFlow", schDeptFlow);
			params.put("pageIndex", pageIndex);
			params.put("pageSize", pageSize);
			params.put("searchStr",searchContent);
		}else if(!TextUtils.isEmpty(teacherFlow)){//带教老师列表
			url = Url.TEACHERLIST;
			params.put("schDeptFlow", schDeptFlow);
			params.put("pageIndex", pageIndex);
			params.put("pageSize", pageSize);
			params.put("searchStr",searchContent);
		}else if (!TextUtils.isEmpty(standardDeptFlow)) {//标准院系列表
			// This mode sends its values in the query string and uses a GET, so searchStr and the
			// POST params are not used.
			url = String.format("https://app.example/pdapp/res/hbres/student/standardDeptList?userFlow=%s&pageIndex=%s&pageSize=%s", app.getUserInfoEntity().getUserFlow(),pageIndex,pageSize);
		}else{
			url = Url.SCHDEPTLIST;
			params.put("userFlow", app.getUserInfoEntity().getUserFlow());
			params.put("pageIndex", pageIndex);
			params.put("standardDeptId", standardDeptId);
			params.put("pageSize", pageSize);
			params.put("searchStr",searchContent);
		}
		AjaxCallback<DeptData> cb = new AjaxCallback<DeptData>() {

			@Override
			public void callback(String url, DeptData object, AjaxStatus status) {
				// Responses to requests superseded by a newer one are ignored.
				if (seq != requestSeq) {
					return;
				}
				pullListView.onRefreshComplete();
				if (object != null && status.getCode() == 200
						&& object.getResultId() == 200) {
					if(!TextUtils.isEmpty(deptHeadFlow)){
						if (mode < 0) {
							// Assigning the returned list means later pages are appended to that
							// object rather than to the initial empty list.
							heads = object.getHeads();
						} else {
							heads.addAll(object.getHeads());
						}
					}else if(!TextUtils.isEmpty(teacherFlow)){
						if (mode < 0) {
							teachers = object.getTeachers();
						} else {
							teachers.addAll(object.getTeachers());
						}
					}else if(!TextUtils.isEmpty(standardDeptFlow)){
						if (mode < 0) {
							deptList = object.getDepts();
						} else {
							deptList.addAll(object.getDepts());
						}
					}else{
						if (mode < 0) {
							deptList = object.getDepts();
						} else {
							deptList.addAll(object.getDepts());
						}
					}

					// Decides whether another page exists: with 45 rows total and pageIndex 2, 45
					// > 40 enables pulling up; at pageIndex 3, 45 > 60 fails and only pull-down
					// stays.
					if (object.getDataCount() > pageSize * pageIndex) {
						pullListView.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
					myAdapter.notifyDataSetChanged();
				} else {
					// A failed load-more undoes the increment made at the start of getData, so a
					// retry requests the same page again.
					if (mode >= 0) {
						pageIndex = pageIndex - 1;
					}
					// Shows the server's resultType message when a body arrived, otherwise a
					// generic failure text.
					if (object != null) {
						Toast.makeText(ChargeListActivity.this,
								object.getResultType(), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(ChargeListActivity.this, "获取数据失败!",
								Toast.LENGTH_LONG).show();
					}
				}
			}
		};
		if(!TextUtils.isEmpty(deptHeadFlow)){//科主任列表
			cb.url(url).type(DeptData.class).timeout(10000).method(AQuery.METHOD_POST)
					.params(params);
			aquery.transformer(t).ajax(app.createNoHead(cb));
		}else if(!TextUtils.isEmpty(teacherFlow)){//带教老师列表
			cb.url(url).type(DeptData.class).timeout(10000).method(AQuery.METHOD_POST)
					.params(params);
			aquery.transformer(t).ajax(app.createNoHead(cb));
		}else if (!TextUtils.isEmpty(standardDeptFlow)) {//标准院系列表
			// No method is set here, unlike the other three branches, which post their params.
			cb.url(url).type(DeptData.class).timeout(10000);
			aquery.transformer(t).ajax(app.createNoHead(cb));
		}else{
			cb.url(url).type(DeptData.class).timeout(10000).method(AQuery.METHOD_POST)
					.params(params);
			aquery.transformer(t).ajax(app.createNoHead(cb));
		}
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Standard and school department modes both fall through to deptList, so only the row
			// label differs between them.
			if(!TextUtils.isEmpty(deptHeadFlow)){
				return heads.size();
			}else if(!TextUtils.isEmpty(teacherFlow)){
				return teachers.size();
			}else{
				return deptList.size();
			}

		}

		/**
		 * Items are read straight from the lists in getView and the click handler, so getItem and
		 * getItemId are not relied on.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			// Reuses the recycled row when given one and only inflates dept_item otherwise; a
			// fresh AQuery wraps it each time.
			if (contentView == null) {
				contentView = View.inflate(getApplicationContext(),
						R.layout.dept_item, null);
			}
			AQuery aq = new AQuery(contentView);
			if(!TextUtils.isEmpty(deptHeadFlow)){
				aq.id(R.id.name_txt).text(heads.get(position).getHeadName());
			}else if(!TextUtils.isEmpty(teacherFlow)){
				aq.id(R.id.name_txt).text(teachers.get(position).getTeacherName());
			}else if (!TextUtils.isEmpty(standardDeptFlow)) {//标准院系列表
				DeptEntity d = deptList.get(position);
				aq.id(R.id.name_txt).text(d.getStandardDeptName());
			}else{
				DeptEntity d = deptList.get(position);
				aq.id(R.id.name_txt).text(d.getSchDeptName());
			}

			return contentView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search :
			// The first tap shows the search bar and the next hides it; hiding it does not clear
			// searchContent or reload.
			if(!flag){
				searchBar.setVisibility(View.VISIBLE);
				flag = true;
			}else {
				searchBar.setVisibility(View.GONE);
				flag = false;
			}
			break;
		case R.id.search_btn:
			// Unlike the text watcher, the button trims surrounding spaces before reloading from
			// page one.
			searchContent = et.getText().toString().trim();
			getData(-1);
			break;
		}
	}
}
