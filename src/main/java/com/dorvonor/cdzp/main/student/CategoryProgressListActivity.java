/*
 * Shows a paged, pull-to-refresh list of category progress records loaded from a server, with a
 * filter panel built from search definitions that the server returns. onCreate reads the intent
 * extras, binds the views and listeners, then loads page one. getData builds the request URL from
 * those extras, the user info, the paging fields and searchData. Its callback either replaces or
 * extends categoryProgressList, which the inner adapter reads directly. Pull-down and search
 * reload from page one, while pull-up fetches the next page and rolls pageIndex back if the fetch
 * fails. Tapping a row opens DataListActivity, and a RESULT_OK return reloads page one.
 */
package com.dorvonor.cdzp.main.student;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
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
import com.dorvonor.cdzp.bean.student.CategoryProgressEntity;
import com.dorvonor.cdzp.bean.student.CategoryProgressListData;
import com.dorvonor.cdzp.bean.student.SearchEntity;
import com.dorvonor.cdzp.view.ClearEditText;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CategoryProgressListActivity extends BaseActivity {

	private PullToRefreshListView listView;
	private AQuery activityQuery;
	private ActivityAdapter activityAdapter;
	/**
	 * Page size stays fixed at 10. The server's total count is compared against pageSize times
	 * pageIndex to decide whether more pages remain.
	 */
	private Integer pageSize = 10;
	/**
	 * One-based number of the page most recently requested. Only getData and its callback change
	 * it.
	 */
	private Integer pageIndex = 1;
	/**
	 * Backs the adapter and the row-click handler, which read this field rather than a copy. A
	 * refresh swaps in the server's list, and a load-more appends to it.
	 */
	private List<CategoryProgressEntity> categoryProgressList = new ArrayList<CategoryProgressEntity>();

	private String dataType;
	private String deptFlow;
	private String doctorFlow;
	private String title;
	private String funcFlow;

	private ImageView iv_search;
	private ClearEditText filter_edit;
	private Button search_btn;
	private LinearLayout ll_search;
	private TextView tv_count;
	private RadioButton btn_one;
	private RadioButton btn_two;
	private RadioButton btn_three;
	private RadioButton btn_four;
	/**
	 * Stays null until a successful response carries search definitions. The search button reads
	 * its entries by position, 0 to 3.
	 */
	private List<SearchEntity> searchList;
	private JSONObject obj = new JSONObject();
	/**
	 * Starts empty, so the first load sends an empty searchData parameter. After a search it holds
	 * URL-encoded JSON, which later pull-down and pull-up loads keep sending.
	 */
	private String searchData = "";

	/**
	 * 创建
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_categorylistprogress);
		activityQuery = new AQuery(this);
		activityAdapter = new ActivityAdapter(this);
		// Keeps the soft keyboard hidden when the screen opens, even though the filter field can
		// take focus.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		init();
		// A negative direct means reload from page one.
		getData(-1);
	}

	private void init() {
		getIntentData();
		initView();
		setListner();
	}

	private void setListner() {
		iv_search.setOnClickListener(new View.OnClickListener() {

			/** 标志 */
			private boolean flag = true;

			@Override
			public void onClick(View v) {
				// flag starts as true, so the first tap shows the filter panel and the next tap
				// hides it. It tracks the toggle instead of reading the panel's visibility.
				if (flag) {
					ll_search.setVisibility(View.VISIBLE);
				} else {
					ll_search.setVisibility(View.GONE);
				}

				flag = !flag;
			}
		});

		search_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The trimmed text goes under every key whose type is "text". A blank field sends
				// an empty string for those keys.
				String name = filter_edit.getText().toString().trim();

				try {
					obj = new JSONObject();
					// Each radio button maps to the searchList entry at the same position. These
					// lookups depend on a response having filled searchList, and any failure is
					// caught and printed below.
					if (btn_one.isChecked()) {
						SearchEntity entity = searchList.get(0);
						obj.put(entity.getKey(), entity.getValue());
					}
					if (btn_two.isChecked()) {
						SearchEntity entity = searchList.get(1);
						obj.put(entity.getKey(), entity.getValue());
					}
					if (btn_three.isChecked()) {
						SearchEntity entity = searchList.get(2);
						obj.put(entity.getKey(), entity.getValue());
					}
					if (btn_four.isChecked()) {
						SearchEntity entity = searchList.get(3);
						obj.put(entity.getKey(), entity.getValue());

					}
					for (int i = 0; i < searchList.size(); i++) {
						if (searchList.get(i).getType().equals("text")) {
							String key = searchList.get(i).getKey();
							obj.put(key, name);
						}
					}

					// obj is rebuilt for each search, so only the current filters are sent. The JSON is
					// URL-encoded because it travels as a query parameter.
					searchData = URLEncoder.encode(obj.toString(), "UTF-8");
					// A new filter always restarts from page one.
					getData(-1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// listView is assigned here, and getData's callback uses it, so setListner must run before
		// the first getData call, as init and onCreate ensure.
		listView = (PullToRefreshListView) activityQuery.id(R.id.listView)
				.getView();
		ListView refreshableView = listView.getRefreshableView();
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getData(-1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getData(1);
			}

		});

		refreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				Log.d(TAG, "listView.onItemClick()");
				// index - 1 treats position 0 of the refreshable list as a row ahead of the data.
				// For example, a click at position 1 opens element 0.
				CategoryProgressEntity entity = categoryProgressList
						.get(index - 1);
				Intent intent = new Intent(CategoryProgressListActivity.this,
						DataListActivity.class);
				intent.putExtra("funcTypeId", "dataInputNN");
				intent.putExtra("deptFlow", deptFlow);
				intent.putExtra("doctorFlow", doctorFlow);
				intent.putExtra("title", title);
				intent.putExtra("funcFlow", funcFlow);
				intent.putExtra("cataFlow", entity.getCataFlow());
				// onActivityResult ignores the request code and reloads whenever the result is
				// RESULT_OK.
				CategoryProgressListActivity.this.startActivityForResult(intent,
						0);
			}
		});

		refreshableView.setAdapter(activityAdapter);
	}

	private void getIntentData() {
		Intent intent = this.getIntent();
		deptFlow = intent.getStringExtra("deptFlow");
		funcFlow = intent.getStringExtra("funcFlow");
		doctorFlow = intent.getStringExtra("doctorFlow");
		title = intent.getStringExtra("title");
		activityQuery.id(R.id.title).text(title);
	}

	private void initView() {
		search_btn = (Button) findViewById(R.id.search_btn);
		filter_edit = (ClearEditText) findViewById(R.id.filter_edit);
		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		// The four tab buttons are made visible and labelled by getData once the server sends
		// entries of type "tab".
		btn_one = (RadioButton) activityQuery.id(R.id.btn_one).getView();
		btn_two = (RadioButton) activityQuery.id(R.id.btn_two).getView();
		btn_three = (RadioButton) activityQuery.id(R.id.btn_three).getView();
		btn_four = (RadioButton) activityQuery.id(R.id.btn_four).getView();
		tv_count = (TextView) activityQuery.id(R.id.tv_count).getView();
	}

	private void getData(final int direct) {
		// A load-more raises pageIndex before the request, so it names the page being fetched. The
		// failure branches below undo that increment.
		if (direct < 0) {
			pageIndex = 1;
		} else {
			pageIndex++;
		}

		// Null extras or user fields format as the text "null". replace removes every occurrence
		// of that text, so those parameters are sent empty.
		final String url = String.format(Url.CATALIST
				+ "?userFlow=%s&deptFlow=%s&funcTypeId=%s&pageIndex=%s"
				+ "&pageSize=%s&funcFlow=%s&roleId=%s&doctorFlow=%s&searchData=%s",
				app.getUserInfoEntity().getUserFlow(), deptFlow,
				"dataInputNN", String.valueOf(pageIndex),
				String.valueOf(pageSize), funcFlow, app.getUserInfoEntity()
						.getRoleId(), doctorFlow, searchData).replace("null",
				"");

		AjaxCallback<CategoryProgressListData> callback = new AjaxCallback<CategoryProgressListData>() {
			@Override
			public void callback(String url, CategoryProgressListData data,
					AjaxStatus status) {
				// Stops the refresh indicator first, whatever the outcome.
				listView.onRefreshComplete();
				// Success needs both an HTTP 200 and a resultId of 200 in the body. Any other
				// parsed body shows its resultType as a toast.
				if (data != null && status.getCode() == 200
						&& data.getResultId() == 200) {
					if (direct < 0) {
						// A refresh replaces the list object itself. The adapter still sees it,
						// because it reads the field on every call.
						categoryProgressList = data.getCatagories();
					} else {
						categoryProgressList.addAll(data.getCatagories());
					}

					// Example: with dataCount 25 and pageSize 10, page 2 gives 25 > 20, so pull-up
					// stays enabled. At page 3, 25 > 30 is false, so only pull-down remains.
					if (data.getDataCount() > (pageSize * pageIndex)) {
						listView.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
					tv_count.setText(title + ":" + data.getDataCount() + "例");
					activityAdapter.notifyDataSetChanged();

					// The filter icon and tab labels are set up again from each successful
					// response that carries search definitions.
					if (data.getSearch() != null) {
						iv_search.setVisibility(View.VISIBLE);
						searchList = data.getSearch();
						for (int i = 0; i < searchList.size(); i++) {
							// When more than one entry has type "text", the hint shows the last
							// one's name.
							if (searchList.get(i).getType().equals("text")) {
								filter_edit.setHint("请输入"
										+ searchList.get(i).getName());
							}
							// Only positions 0 to 3 have buttons. A "tab" entry at a later
							// position gets no button.
							if (i == 0
									&& searchList.get(i).getType()
											.equals("tab")) {
								btn_one.setVisibility(View.VISIBLE);
								btn_one.setText(searchList.get(i).getName());
							}
							if (i == 1
									&& searchList.get(i).getType()
											.equals("tab")) {
								btn_two.setVisibility(View.VISIBLE);
								btn_two.setText(searchList.get(i).getName());
							}
							if (i == 2
									&& searchList.get(i).getType()
											.equals("tab")) {
								btn_three.setVisibility(View.VISIBLE);
								btn_three.setText(searchList.get(i).getName());
							}
							if (i == 3
									&& searchList.get(i).getType()
											.equals("tab")) {
								btn_four.setVisibility(View.VISIBLE);
								btn_four.setText(searchList.get(i).getName());
							}
						}

					}
				} else if (data != null) {
					// Undoes the earlier increment so that the next pull-up asks for the same page
					// again.
					if (direct >= 0) {
						pageIndex--;
					}
					Toast.makeText(CategoryProgressListActivity.this,
							data.getResultType(), Toast.LENGTH_LONG).show();
				} else {
					if (direct >= 0) {
						pageIndex--;
					}
					Toast.makeText(CategoryProgressListActivity.this,
							"获取数据失败!", Toast.LENGTH_LONG).show();
				}
			}
		};

		// The response is parsed into CategoryProgressListData, with a timeout of 10000 ms.
		callback.url(url).type(CategoryProgressListData.class).timeout(10000);
		activityQuery.transformer(t);
		activityQuery.ajax(app.createNoHead(callback));
	}

	@Override
	public void onRestart() {
		Log.d(TAG, "onRestart()");
		super.onRestart();
	}

	@Override
	public void onStart() {
		Log.d(TAG, "onStart()");
		super.onStart();
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onResume()");
		super.onResume();
	}

	@Override
	public void onPause() {
		Log.d(TAG, "onPause()");
		super.onPause();
	}

	@Override
	public void onStop() {
		Log.d(TAG, "onStop()");
		super.onStop();
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy()");
		super.onDestroy();
		// Drops the adapter and query helper once the activity is gone.
		activityAdapter = null;
		activityQuery = null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items, so no options are inflated.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// 处理菜单点击事件
		switch (item.getItemId()) {
		// The action-bar home button behaves like the back key.
		case android.R.id.home:
			Log.d(TAG, "back clicked!");
			this.onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the opened screen triggers a reload from page one.
		if (resultCode == Activity.RESULT_OK) {
			getData(-1);
		}
	}

	private class ActivityAdapter extends BaseAdapter {
		Context mContext;

		public ActivityAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			// The count follows whatever list the field holds at the moment, so a swapped list is
			// picked up after notifyDataSetChanged.
			return categoryProgressList.size();
		}

		@Override
		public Object getItem(int position) {
			return categoryProgressList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so they change when the list is replaced.
			return position;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			View v = convertView;
			// Reuses the recycled row and inflates a new one only when none is passed in.
			if (v == null) {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				v = inflater.inflate(R.layout.list_categoryprogress_item, null);
			}

			// A new AQuery is bound to the row on every call, so it never holds views from an
			// earlier row.
			AQuery aq = new AQuery(v);
			CategoryProgressEntity entity = categoryProgressList.get(index);
			aq.id(R.id.title_txt).text(entity.getTitle());
			aq.id(R.id.neededNum_txt).text(String.valueOf(entity.getNeededNum()));
			aq.id(R.id.finishedNum_txt).text(
					String.valueOf(entity.getFinishedNum()));
			aq.id(R.id.auditedNum_txt).text(
					String.valueOf(entity.getAuditedNum()));
			aq.id(R.id.progress_txt).text(String.valueOf(entity.getProgress()));
			// The progress bar gets the same value that progress_txt shows.
			aq.id(R.id.progress_bar).getProgressBar()
					.setProgress(entity.getProgress());

			return v;
		}
	}

}
