/*
 * Shows a paged, pull-to-refresh list of records for one department and function, with an optional
 * category progress header and an add button. onCreate reads the record keys and permission flags
 * from the arguments, onActivityCreated builds the list, and getPageData loads page 1. getPageData
 * sends the current JSON filter with each request, and its callback replaces or appends rows and
 * decides whether pulling up for more is offered. Tapping a row or the add button opens
 * EditActivity for a result, and a RESULT_OK return reloads from page 1.
 */
package com.dorvonor.cdzp.fragment.student;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.dorvonor.cdzp.bean.student.ActivityEntity;
import com.dorvonor.cdzp.bean.student.CategoryProgressEntity;
import com.dorvonor.cdzp.bean.student.DataListListData;
import com.dorvonor.cdzp.bean.student.HeadEntity;
import com.dorvonor.cdzp.bean.student.SearchEntity;
import com.dorvonor.cdzp.main.student.EditActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class NotEnterFragment extends BaseFragment {

	private AQuery fragmentQuery;
	private ActivityAdapter activityAdapter;
	private String doctorFlow;
	private String funcTypeId; 
	/**
	 * Together with pageIndex this decides whether more rows remain on the server after a
	 * response.
	 */
	private int pageSize = 10;
	/**
	 * Counts from 1 and is reset to 1 on every reload; a failed next-page request steps it back.
	 */
	private int pageIndex;
	private PullToRefreshListView listView;
	private ListView actualListView2;
	private String deptFlow;
	private String funcFlow;
	private String dataFlow;
	private List<ActivityEntity> activityList = new ArrayList<ActivityEntity>();
	private List<Map<String,String>> dataList = new ArrayList<Map<String,String>>();
	private List<HeadEntity> headList = new ArrayList<HeadEntity>();
	/**
	 * Filter sent as searchData on every request; replacing it through setObj only takes effect on
	 * the next getPageData call.
	 */
	private JSONObject obj = new JSONObject();
	private String searchData;
	private String title;
	private CategoryProgressEntity categoryProgressEntity;
	private View headerView;
	private boolean save,del,add;
	/**
	 * Cleared after the first request, so a dataFlow passed in the arguments opens the editor only
	 * once.
	 */
	private boolean flag = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			Bundle bundle = getArguments();
			doctorFlow = bundle.getString("doctorFlow");
			deptFlow = bundle.getString("deptFlow");
			funcFlow = bundle.getString("funcFlow");
			funcTypeId = bundle.getString("funcTypeId");
			dataFlow = bundle.getString("dataFlow");
			// Missing flags default to false; save and del are forwarded to EditActivity when a
			// row is opened.
			save = bundle.getBoolean("save",false);
			del = bundle.getBoolean("del",false);
			add = bundle.getBoolean("add",false);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_teachactivity,container,false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Rooted at the inflated layout, so it can only be built once onCreateView has returned a
		// view.
		fragmentQuery = new AQuery(getView());
		activityAdapter = new ActivityAdapter();
		initView();
		getPageData(-1);
	}
	
	protected void initView() {
		listView = (PullToRefreshListView) fragmentQuery.id(R.id.listView).getView(); // 下拉上拉
		actualListView2 = listView.getRefreshableView();
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getPageData(-1);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getPageData(1);
			}
		});
		actualListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private Map<String,String> dataListEntity;
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.d(TAG,"listView.onItemClick()");
				// Click positions count header rows: one leading row is skipped in every case, and
				// two when a category header is shown, so with a header position 2 maps to
				// dataList index 0.
				if (categoryProgressEntity != null) {
					if (position < 2)
						return;
					dataListEntity = dataList.get(position - 2);
				}
				else
					dataListEntity = dataList.get(position - 1);
				
				Intent intent = new Intent(getActivity(),EditActivity.class);
				intent.putExtra("deptFlow", deptFlow);
				intent.putExtra("doctorFlow", doctorFlow);
				// A row always opens with this fixed title and type, whatever funcTypeId the
				// fragment received.
				intent.putExtra("title", "教学活动");
				intent.putExtra("funcTypeId", "dataInput1N");
				intent.putExtra("dataFlow", dataListEntity.get("dataFlow"));
				intent.putExtra("funcFlow", funcFlow);
				if (categoryProgressEntity != null) {
					intent.putExtra("cataFlow", categoryProgressEntity.getCataFlow());
				}
				intent.putExtra("save", save);
				intent.putExtra("del", del);
				startActivityForResult(intent,0);
			}
		});
		actualListView2.setAdapter(activityAdapter);
		fragmentQuery.id(R.id.add_btn).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new record needs a category, so adding is refused until a response has
				// supplied one.
				if (categoryProgressEntity == null) {
					Toast.makeText(getActivity(), "没有分类,不能添加!", Toast.LENGTH_LONG).show();
					return;
				}
				Intent intent = new Intent(getActivity(),EditActivity.class);
				intent.putExtra("doctorFlow", doctorFlow);
				intent.putExtra("deptFlow", deptFlow);
				intent.putExtra("funcFlow", funcFlow);
				intent.putExtra("funcTypeId", funcTypeId);
				if (categoryProgressEntity != null) {
					intent.putExtra("cataFlow", categoryProgressEntity.getCataFlow());
				}
				intent.putExtra("title", title);
				startActivityForResult(intent, 0);
			}
		});
	}
	
	/**
	 * A negative direction restarts at page 1; anything else advances one page, and a failed
	 * request steps back so the same page is requested again.
	 */
	public void getPageData(int direction) {
		// Example: two successful next-page pulls after a reload move pageIndex from 1 to 3; if
		// the third request fails, the callback puts it back to 2.
		if (direction < 0)
			pageIndex = 1;
		else
			pageIndex++;
		
		try {
			// If encoding throws, searchData keeps its previous value.
			searchData = URLEncoder.encode(obj.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A field that is null is formatted as the text "null", and the replace turns it into an
		// empty parameter.
		String dataUrl = String.format(Url.DATALIST + "?userFlow=%s&deptFlow=%s&funcTypeId=%s&pageIndex=%s&pageSize=%s&funcFlow=%s&searchData=%s&roleId=%s&doctorFlow=%s", 
				app.getUserInfoEntity().getUserFlow(),deptFlow,funcTypeId,String.valueOf(pageIndex),String.valueOf(pageSize),funcFlow, searchData, app.getUserInfoEntity().getRoleId(),doctorFlow).replace("null", "");
		AjaxCallback<DataListListData> cb = new AjaxCallback<DataListListData>() {
			@Override
			public void callback(String url, DataListListData responseEntity, AjaxStatus status) {
				// The refresh spinner is stopped even when the fragment has already been detached.
				listView.onRefreshComplete();
				// Without an attached activity the Toasts and the inflater below cannot be used,
				// so the response is dropped.
				if (getActivity() == null) {
					return;
				}
				if (responseEntity != null && status.getCode()==200 && responseEntity.getResultId()==200) {
					// The previous category header is removed on every successful response so that
					// repeated refreshes never stack headers; it is re-added below only when a
					// category is returned.
					actualListView2.removeHeaderView(headerView);
					categoryProgressEntity = responseEntity.getCategory();
					DataListListData.Action action = responseEntity.getAction();
					if (action != null && !TextUtils.isEmpty(action.getAdd())) {
						fragmentQuery.id(R.id.add_btn).visibility(View.VISIBLE);
						fragmentQuery.id(R.id.add_btn).text(action.getAdd());
					} else {
						fragmentQuery.id(R.id.add_btn).visibility(View.GONE);
					}
					if (categoryProgressEntity != null) {
						headerView = getActivity().getLayoutInflater().inflate(R.layout.categoryprogress_headview, null);
						actualListView2.addHeaderView(headerView);
						AQuery aquery = new AQuery(headerView);
						aquery.id(R.id.neededNum_txt).text(String.valueOf(responseEntity.getCategory().getNeededNum()));
						aquery.id(R.id.finishedNum_txt).text(String.valueOf(responseEntity.getCategory().getFinishedNum()));
						aquery.id(R.id.auditedNum_txt).text(String.valueOf(responseEntity.getCategory().getAuditedNum()));
					}
					if (responseEntity.getSearch() != null) {
						List<SearchEntity> search = responseEntity.getSearch();
						// Search fields are handed to EventBus subscribers rather than handled
						// here.
						EventBus.getDefault().post(search);
					}
					
					headList = responseEntity.getHead();
					// direction is the argument of the enclosing call: a reload replaces the rows,
					// a next page appends to them.
					if (direction < 0) {
						dataList = responseEntity.getDatas();
					} else {
						dataList.addAll(responseEntity.getDatas());
					}
					// Example: dataCount 25 and pageSize 10 give 25 > 20 on page 2, so pulling up
					// stays enabled; on page 3, 25 > 30 fails and only pull-down remains.
					if (responseEntity.getDataCount() > pageSize*pageIndex) {
						listView.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
					activityAdapter.notifyDataSetChanged();
				}
				else {
					// Only forward requests advanced pageIndex, so only they step it back.
					if (direction >= 0)
						pageIndex--;
					if (responseEntity != null)
						Toast.makeText(getActivity(), responseEntity.getResultType(), Toast.LENGTH_LONG).show();
					else {
						Toast.makeText(getActivity(), "获取数据失败!", Toast.LENGTH_LONG).show();
					}
				}
			}
		};
		cb.url(dataUrl).type(DataListListData.class);
		// The request runs asynchronously; the code below runs before the callback, so the
		// category is usually not yet known on the first call.
		fragmentQuery.transformer(t).ajax(app.createNoHead(cb));
		
		// Opens the record named in the arguments directly, in parallel with the first list load.
		if (!TextUtils.isEmpty(dataFlow) && flag) {
			flag = false;
			Intent intent = new Intent(getActivity(),EditActivity.class);
			intent.putExtra("deptFlow", deptFlow);
			intent.putExtra("title", "教学活动");
			intent.putExtra("funcTypeId", "dataInput1N");
			intent.putExtra("dataFlow", dataFlow);
			intent.putExtra("funcFlow", funcFlow);
			// the category arrives asynchronously and may not be loaded yet
			if (categoryProgressEntity != null) {
				intent.putExtra("cataFlow", categoryProgressEntity.getCataFlow());
			}
			intent.putExtra("save", save);
			intent.putExtra("del", del);
			startActivityForResult(intent,0);
		}
	}
	
	
	/**
	 * Returns the live filter object, so changes made to it affect later requests.
	 */
	public JSONObject getObj() {
		return obj;
	}
	
	public void setObj(JSONObject obj) {
		this.obj = obj;
	}
	
	private class ActivityAdapter extends BaseAdapter {		
		@Override
		public int getCount() {
			// Adapter positions are indexes into dataList; the list view adds its header rows in
			// front of them.
			return dataList.size();
		}
		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every field below is reset rather than assumed empty.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_datalist_item, null);  
		    }
			AQuery aq= new AQuery(convertView);
			// All four status icons are hidden on each bind so that a recycled row does not keep
			// the icons of an earlier record.
			aq.id(R.id.fj_image).visibility(View.GONE);
			aq.id(R.id.thxg_image).visibility(View.GONE);
			aq.id(R.id.wsh_image).visibility(View.GONE);
			aq.id(R.id.ysh_image).visibility(View.GONE);
			Map<String,String> dataListEntity = dataList.get(position);
			LinearLayout layout = (LinearLayout) aq.id(R.id.item_layer).getView();
			// Clears the fields of whatever record this view showed before.
			layout.removeAllViews();
			// One label and value pair is built per column in headList, so the number of fields
			// per row follows the latest response.
			for (HeadEntity entity : headList) {
				View view = LayoutInflater.from(getActivity()).inflate(R.layout.datalist_item, null);
				TextView itemTitle = (TextView) view.findViewById(R.id.item_title);
				TextView itemValue = (TextView) view.findViewById(R.id.item_value);
				itemTitle.setText(entity.getLabel());
				// A column with no value in this record gets null from the map and shows as empty
				// text.
				itemValue.setText((CharSequence) dataListEntity.get(entity.getHeadId()));
				layout.addView(view);
			}
			return convertView;  
		}  
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Activity activity = getActivity();
		// Any editor returning RESULT_OK triggers a full reload from page 1; the request code is
		// not checked.
		if (resultCode == Activity.RESULT_OK) {
			getPageData(-1);
		}
	}

}
