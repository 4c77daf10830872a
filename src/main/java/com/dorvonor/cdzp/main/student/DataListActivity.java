/*
 * Shows a paged, pull-to-refresh list of records fetched from the server. Each row gets a status
 * badge and one label/value line per column in the response's head list. getPageData builds the
 * request URL from intent extras, the logged-in user and the current searchData. Its callback
 * replaces or appends dataList, updates the optional category header, search tabs and add button,
 * and decides whether pull-up paging stays enabled. Tab buttons and the search button write keys
 * into the shared obj and reload from page one, and a row tap or the add button opens
 * EditActivity, whose RESULT_OK return reloads the list.
 */
package com.dorvonor.cdzp.main.student;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import android.widget.CompoundButton;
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
import com.dorvonor.cdzp.bean.student.DataListListData;
import com.dorvonor.cdzp.bean.student.HeadEntity;
import com.dorvonor.cdzp.bean.student.SearchEntity;
import com.dorvonor.cdzp.view.ClearEditText;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 表格列表页
 */
public class DataListActivity extends BaseActivity {

	private PullToRefreshListView listView;
	private ListView actualListView;
	private ActivityAdapter activityAdapter;
	private View headerView;
	/**
	 * pageIndex is 1-based: getPageData resets it to 1 for a refresh and increments it for the
	 * next page.
	 */
	private Integer pageSize = 10, pageIndex = 1;
	private List<Map<String,String>> dataList = new ArrayList<>();
	private List<HeadEntity> headList = new ArrayList<>();
	private List<SearchEntity>searchList;
	private RadioButton btn_one, btn_two, btn_three,btn_four;
	private LinearLayout ll_searchlayout,ll_search;
	/**
	 * searchData holds the URL-encoded JSON text of obj, and an empty value sends no filter.
	 */
	private String doctorFlow, deptFlow, funcFlow, funcTypeId, cataFlow, title, searchData = "";
	private AQuery activityQuery;
	/**
	 * save and del are forwarded unchanged to EditActivity when an existing row is opened.
	 */
	private boolean save, del, add;
	private ClearEditText filter_edit;
	/**
	 * Set only from a response that carries a category; the row click handler uses it to choose
	 * how many leading header rows to skip.
	 */
	private CategoryProgressEntity categoryProgressEntity;
	private ImageView iv_search;
	/**
	 * Filter keys are put into obj and never removed, so a later put overwrites the same key while
	 * other keys stay for every following request.
	 */
	private JSONObject obj = new JSONObject();
	private Button search_btn;
    /**
     * Keeps the category header from being added to the list more than once across reloads.
     */
    private boolean first=true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_datalist);
		this.activityQuery = new AQuery(this);
		this.activityAdapter = new ActivityAdapter(this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// 进入页面时隐藏软键盘
		init();
		// Initial load starts at page one with an empty searchData.
		getPageData(-1);
	}

	/**
	 * 初始化
	 */
	private void init() {
		getIntentData();
		initView();
		initRadioButton();
		setListener();
	}

	/**
	 * 初始化监听器
	 */
	private void setListener() {

		// Adds the selected tab's key/value, then sets every "text" search key to the trimmed box
		// text. For example, with btn_one selected and a text entry at index 2, obj gets
		// key0=value0 and key2=filter. Any exception, such as searchList still being null before
		// the first response, is only printed, so no reload happens.
		search_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String filter = filter_edit.getText().toString().trim();
				try {
					if (btn_one.isSelected()) {
						SearchEntity searchEntity = searchList.get(0);
						obj.put(searchEntity.getKey(),searchEntity.getValue());
					}
					if (btn_two.isSelected()) {
						SearchEntity searchEntity = searchList.get(1);
						obj.put(searchEntity.getKey(),searchEntity.getValue());
					}
					if (btn_three.isSelected()) {
						SearchEntity searchEntity = searchList.get(2);
						obj.put(searchEntity.getKey(),searchEntity.getValue());
					}
					if (btn_four.isSelected()) {
						SearchEntity searchEntity = searchList.get(3);
						obj.put(searchEntity.getKey(),searchEntity.getValue());
					}
					for (int i=0;i<searchList.size();i++){
						if (searchList.get(i).getType().equals("text")){
							String key=searchList.get(i).getKey();
							obj.put(key, filter);
						}
					}
					// The JSON contains quotes and braces, so it is URL-encoded before being
					// placed in the query string.
					searchData = URLEncoder.encode(obj.toString(), "UTF-8");
					getPageData(-1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		iv_search.setOnClickListener(new View.OnClickListener() {
			// Per-listener toggle: true means the next click opens the search panel, false means
			// it closes it.
			private boolean flag = true;

			@Override
			public void onClick(View v) {
				if (flag) {
					ll_search.setVisibility(View.VISIBLE);
				} else {
					ll_search.setVisibility(View.GONE);
                    // Closing the panel drops the filter from the request and reloads unfiltered,
                    // but keys already in obj stay for the next search.
                    searchData="";
					getPageData(-1);
					// 点关闭按钮时恢复按钮默认
					btn_one.setSelected(false);
					btn_two.setSelected(true);
					btn_three.setSelected(false);
					btn_four.setSelected(false);
				}
				flag = !flag;
			}
		});
		// 刷新监听事件
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getPageData(-1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A non-negative mode makes getPageData advance to the next page and append.
				getPageData(1);
			}
		});

		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private Map<String, String> dataListEntity;

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.d(TAG, "listView.onItemClick()");
				// With the category header, positions 0 and 1 are headers, so position 3 maps to
				// dataList index 1 and positions below 2 are ignored. Without it, one leading
				// header is assumed and index = position − 1.
				if (categoryProgressEntity != null) {
					if (position < 2) {
						return;
					}
					dataListEntity = dataList.get(position - 2);
				} else {
					dataListEntity = dataList.get(position - 1);
				}

				Intent intent = new Intent(DataListActivity.this, EditActivity.class);
				intent.putExtra("deptFlow", deptFlow);
				intent.putExtra("doctorFlow", doctorFlow);
				intent.putExtra("title", title);
				intent.putExtra("funcTypeId", funcTypeId);
				intent.putExtra("dataFlow", dataListEntity.get("dataFlow"));
				intent.putExtra("funcFlow", funcFlow);
				// A cataFlow from the server's category takes precedence over the one from the
				// intent.
				if (categoryProgressEntity != null && categoryProgressEntity.getCataFlow() != null) {
					intent.putExtra("cataFlow", categoryProgressEntity.getCataFlow());
				} else {
					intent.putExtra("cataFlow", cataFlow);
				}
				intent.putExtra("save", save);
				intent.putExtra("del", del);
				// onActivityResult ignores the request code and reloads on any RESULT_OK.
				startActivityForResult(intent, 0);
			}
		});

		actualListView.setAdapter(activityAdapter);

		// The button is shown only after a response whose action has a non-empty add value. It
		// opens EditActivity without a dataFlow, with save forced on and del off.
		activityQuery.id(R.id.add_btn).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DataListActivity.this, EditActivity.class);
				intent.putExtra("deptFlow", deptFlow);
				intent.putExtra("funcFlow", funcFlow);
				intent.putExtra("doctorFlow", doctorFlow);
				intent.putExtra("funcTypeId", funcTypeId);
				intent.putExtra("cataFlow", cataFlow);
				if (categoryProgressEntity != null && categoryProgressEntity.getCataFlow() != null) {
					intent.putExtra("cataFlow", categoryProgressEntity.getCataFlow());
				} else {
					intent.putExtra("cataFlow", cataFlow);
				}
				intent.putExtra("title", title);
				intent.putExtra("save", true);
				intent.putExtra("del", false);
				startActivityForResult(intent, 0);

			}
		});
	}

	/**
	 * 初始化视图
	 */
	private void initView() {

		ll_searchlayout = (LinearLayout) findViewById(R.id.ll_searchlayout);
		search_btn = (Button) findViewById(R.id.search_btn);
		filter_edit = (ClearEditText) findViewById(R.id.filter_edit);
		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		this.iv_search = (ImageView) findViewById(R.id.iv_search);
		this.btn_one = (RadioButton) this.activityQuery.id(R.id.btn_one).getView();
		this.btn_two = (RadioButton) this.activityQuery.id(R.id.btn_two).getView();
		this.btn_three = (RadioButton) this.activityQuery.id(R.id.btn_three).getView();
		this.btn_four = (RadioButton) this.activityQuery.id(R.id.btn_four).getView();
		this.listView = (PullToRefreshListView) this.activityQuery.id(R.id.listView).getView();
		// The inner ListView is the one that gets the header, the adapter and the item click
		// listener.
		this.actualListView = listView.getRefreshableView();
		iv_search.setVisibility(View.VISIBLE);
		// title comes from the intent, so getIntentData has to run before initView.
		this.activityQuery.id(R.id.title).text(title);

	}

	/**
	 * 获得意图数据
	 */
	private void getIntentData() {
		Intent intent = this.getIntent();
		doctorFlow = intent.getStringExtra("doctorFlow");
		deptFlow = intent.getStringExtra("deptFlow");
		funcFlow = intent.getStringExtra("funcFlow");
		funcTypeId = intent.getStringExtra("funcTypeId");
		cataFlow = intent.getStringExtra("cataFlow");
		title = intent.getStringExtra("title");
		// Missing extras default to false.
		save = intent.getBooleanExtra("save", false);
		del = intent.getBooleanExtra("del", false);
		add = intent.getBooleanExtra("add", false);
	}

	/**
	 * 单选按钮状态响应
	 */
	private void initRadioButton() {
		// Each of the four listeners marks its own button selected and the others unselected,
		// because the search button reads isSelected rather than isChecked. It then puts
		// searchList entry 0–3 into obj and reloads from page one. If searchList is null or
		// shorter, the exception is printed and nothing loads.
		btn_one.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					btn_one.setSelected(true);
					btn_two.setSelected(false);
					btn_three.setSelected(false);
					btn_four.setSelected(false);
					try {
						obj.put(searchList.get(0).getKey(),searchList.get(0).getValue());
						searchData = URLEncoder.encode(obj.toString(), "UTF-8");
						getPageData(-1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		btn_two.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					btn_one.setSelected(false);
					btn_two.setSelected(true);
					btn_three.setSelected(false);
					btn_four.setSelected(false);
					try {
						obj.put(searchList.get(1).getKey(),searchList.get(1).getValue());
						searchData = URLEncoder.encode(obj.toString(), "UTF-8");
						getPageData(-1);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		});
		btn_three.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					btn_one.setSelected(false);
					btn_two.setSelected(false);
					btn_three.setSelected(true);
					btn_four.setSelected(false);
					try {
						obj.put(searchList.get(2).getKey(),searchList.get(2).getValue());
						searchData = URLEncoder.encode(obj.toString(), "UTF-8");
						getPageData(-1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		btn_four.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					btn_one.setSelected(false);
					btn_two.setSelected(false);
					btn_three.setSelected(false);
					btn_four.setSelected(true);
					try {
						obj.put(searchList.get(3).getKey(),searchList.get(3).getValue());
						searchData = URLEncoder.encode(obj.toString(), "UTF-8");
						getPageData(-1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 加载页面数据
	 *
	 * @param mode 小于0时从第一页刷新，否则加载下一页
	 */
	private void getPageData(int mode) {

		if (mode < 0) {
			this.pageIndex = 1;
		} else {
			// The index is advanced before the request is sent and is rolled back when the
			// request fails.
			pageIndex++;
		}
		// String.format renders null arguments as the text "null", which the replace strips, so a
		// missing deptFlow is sent as "deptFlow=".
		String url = String.format(Url.DATALIST + "?userFlow=%s&deptFlow=%s&funcTypeId=%s&roleId=%s&pageIndex=%s&pageSize=%s&funcFlow=%s&cataFlow=%s&searchData=%s&doctorFlow=%s",
				app.getUserInfoEntity().getUserFlow(), deptFlow,funcTypeId, app.getUserInfoEntity().getRoleId(), String.valueOf(pageIndex), String.valueOf(pageSize), funcFlow, cataFlow,searchData, doctorFlow).replace("null", "");
		AjaxCallback<DataListListData> ajaxCallback = new AjaxCallback<DataListListData>() {

			private DataListListData.Action action;

			@Override
			public void callback(String url, DataListListData object, AjaxStatus status) {
				// Ends the refresh indicator on both success and failure.
				listView.onRefreshComplete();
				// Success needs both an HTTP 200 status and a resultId of 200 in the body.
				if (object != null && status.getCode() == 200 && object.getResultId() == 200) {
					if (object.getCategory() != null) {
						categoryProgressEntity = object.getCategory();
						if (first){
						headerView = getLayoutInflater().inflate(R.layout.categoryprogress_headview, null);
						actualListView.addHeaderView(headerView);
						first = false;}
						// These ids live in the header view attached above, which activityQuery
						// finds through the activity's view tree.
						activityQuery.id(R.id.neededNum_txt).text(String.valueOf(object.getCategory().getNeededNum()));
						activityQuery.id(R.id.finishedNum_txt).text(String.valueOf(object.getCategory().getFinishedNum()));
						activityQuery.id(R.id.auditedNum_txt).text(String.valueOf(object.getCategory().getAuditedNum()));
					}
					if (object.getAction() != null) {
						action = object.getAction();
						if (!TextUtils.isEmpty(action.getAdd())) {
							activityQuery.id(R.id.add_btn).visibility(View.VISIBLE);
						}
					}
					if (object.getSearch() != null) {
						searchList = object.getSearch();
						// A "text" entry shows the search box with its name as hint. A "tab" entry
						// at index 0–3 reveals the matching button with its name, and tabs at
						// index 4 or higher get no button.
						for (int i=0;i<searchList.size();i++){
							if(searchList.get(i).getType().equals("text")){
								ll_searchlayout.setVisibility(View.VISIBLE);
								filter_edit.setHint("请输入"+searchList.get(i).getName());
							}
								if (i==0 && searchList.get(i).getType().equals("tab")){
									btn_one.setVisibility(View.VISIBLE);
									btn_one.setText(searchList.get(i).getName());
								}
									if (i==1 && searchList.get(i).getType().equals("tab")){
										btn_two.setVisibility(View.VISIBLE);
										btn_two.setText(searchList.get(i).getName());
									}
										if (i==2 && searchList.get(i).getType().equals("tab")){
											btn_three.setVisibility(View.VISIBLE);
											btn_three.setText(searchList.get(i).getName());
										}
									if (i==3 && searchList.get(i).getType().equals("tab")){
										btn_four.setVisibility(View.VISIBLE);
										btn_four.setText(searchList.get(i).getName());
									}
						}
					}
					headList = object.getHead();
					// A refresh replaces the list with the server's list, while a next-page load
					// appends to the current one.
					if (mode < 0) {
						// 刷新
						dataList = object.getDatas();
					} else {
						dataList.addAll(object.getDatas());
					}
					// Decides whether more pages remain. With dataCount 25 and pageSize 10,
					// pageIndex 2 gives 25 > 20 and keeps pull-up enabled, while pageIndex 3 gives
					// 25 ≤ 30 and allows pull-down only.
					if (object.getDataCount() > pageSize * pageIndex) {
						listView.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}

					activityAdapter.notifyDataSetChanged();
				} else {
					// Undoes the increment made before the request, so the next pull-up asks for
					// the same page again.
					if (mode >= 0) {
						pageIndex--;
					}
					if (object != null) {
						// The server's resultType text is shown as the error message.
						Toast.makeText(DataListActivity.this, object.getResultType(), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(DataListActivity.this, "获取数据失败!", Toast.LENGTH_LONG).show();
					}
				}
			}

		};
		// The response is parsed into DataListListData, and the request gives up after 10 seconds.
		ajaxCallback.url(url).type(DataListListData.class).timeout(10000);

		this.activityQuery.transformer(t).ajax(app.createNoHead(ajaxCallback));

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
		// Drops the adapter and query references once the activity is destroyed.
		activityAdapter = null;
		activityQuery = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			Log.d(TAG, "back clicked!");
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reload from page one so the list reflects the record saved or deleted in EditActivity.
		if (resultCode == RESULT_OK) {
			// 刷新列表
			this.getPageData(-1);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding items, so the options menu has no entries.
		return true;
	}


	/**
	 * Reads the activity's dataList and headList fields directly, so after either field is
	 * replaced, notifyDataSetChanged is enough.
	 */
	private class ActivityAdapter extends BaseAdapter {

		Context mContext;

		public ActivityAdapter(Context mContext) {
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int i) {
			return dataList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.list_datalist_item, null);
			}

			AQuery query = new AQuery(convertView);
			// Rows are recycled, so all four badges are hidden first to clear the previous row's
			// status.
			query.id(R.id.fj_image).visibility(View.GONE);
			query.id(R.id.thxg_image).visibility(View.GONE);
			query.id(R.id.wsh_image).visibility(View.GONE);
			query.id(R.id.ysh_image).visibility(View.GONE);
			Map<String, String> datalist = dataList.get(i);
			String statusId = datalist.get("statusId");

			// Only "Saved", "Rejected" and "Returned" have their own badge, and every other status
			// shows ysh_image.
			if (statusId.equals("Saved")) {
				query.id(R.id.wsh_image).visibility(View.VISIBLE);
			}else if (statusId.equals("Rejected")){
				query.id(R.id.fj_image).visibility(View.VISIBLE);
			} else if (statusId.equals("Returned")) {
				query.id(R.id.thxg_image).visibility(View.VISIBLE);
			} else {
				query.id(R.id.ysh_image).visibility(View.VISIBLE);
			}
			LinearLayout layer = (LinearLayout) query.id(R.id.item_layer).getView();
			// Clears label/value lines left from the recycled row before adding one line per head
			// entry, with the value looked up by headId in this row's map.
			layer.removeAllViews();
			for (HeadEntity headEntity : headList) {
				View item = LayoutInflater.from(mContext).inflate(R.layout.datalist_item, null);
				TextView titleView = (TextView) item.findViewById(R.id.item_title);
				TextView valueView = (TextView) item.findViewById(R.id.item_value);
				titleView.setText(headEntity.getLabel() + ":");
				valueView.setText(datalist.get(headEntity.getHeadId()));
				layer.addView(item);
			}
			return convertView;
		}
	}
}
