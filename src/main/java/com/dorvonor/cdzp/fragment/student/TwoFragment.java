/*
 * Shows a paged list of category progress rows: title, needed, finished and audited counts, and a
 * progress value. Tapping a row opens a detail list screen for it. Arguments read in onCreate fill
 * the query parameters, and onActivityCreated builds the adapter and views and then loads page 1.
 * getPageData tracks pageIndex, builds the GET URL and, in its callback, either replaces or
 * extends categoryProgressList, which ActivityAdapter reads directly. Pull-down and an OK return
 * from the detail screen reload from page 1, while pull-up asks for the next page.
 */
package com.dorvonor.cdzp.fragment.student;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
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
import com.dorvonor.cdzp.bean.student.CategoryProgressListData;
import com.dorvonor.cdzp.bean.student.HeadEntity;
import com.dorvonor.cdzp.main.student.DataListActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TwoFragment extends BaseFragment{
	private AQuery fragmentQuery;
	private View headerView;
	private ActivityAdapter activityAdapter;
	private  PullToRefreshListView  listView; 
	private ListView actualListView;
	private ListView actualListView2;
	
	/**
	 * Rows per request; also multiplied by pageIndex to decide whether more pages remain.
	 */
	private int pageSize = 10;
	/**
	 * 1-based number of the last requested page; a reload resets it to 1 and each pull-up advances
	 * it.
	 */
	private int pageIndex;
	
	private List<ActivityEntity> activityList = new ArrayList<ActivityEntity>();
	private List<Map<String,String>> dataList = new ArrayList<Map<String, String>>();
	private List<HeadEntity> headList = new ArrayList<HeadEntity>();
	
	/**
	 * Source of the searchData query value; getPageData puts "join":"Score" into it on every call,
	 * so an object set through setObj keeps its other keys in the query.
	 */
	private JSONObject obj = new JSONObject();
	private String searchData;
	
	private String doctorFlow;
	private String deptFlow;
	private String funcTypeId;
	private String dataFlow;
	private boolean save;
	private boolean del;
	/**
	 * Decides in initView whether the add button is visible.
	 */
	private boolean add;
	private String funcFlow;
	private List<CategoryProgressEntity> categoryProgressList = new ArrayList<CategoryProgressEntity>();//进度
	private CategoryProgressEntity categoryProgressEntity;//进度
	private String title;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every argument is optional: missing keys leave the strings null and the flags false, and
		// null strings become empty URL parameters once getPageData strips "null".
		if (getArguments() != null) {
			Bundle bundle = getArguments();
			doctorFlow = bundle.getString("doctorFlow");
			deptFlow = bundle.getString("deptFlow");
			funcFlow = bundle.getString("funcFlow");
			funcTypeId = bundle.getString("funcTypeId");
			dataFlow = bundle.getString("dataFlow");
			save = bundle.getBoolean("save",false);
			del = bundle.getBoolean("del",false);
			add = bundle.getBoolean("add",false);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_teachactivity, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The AQuery is bound to the view inflated in onCreateView, and initView looks everything
		// up through it; the adapter must also exist before initView attaches it.
		fragmentQuery = new AQuery(getView());
		activityAdapter = new ActivityAdapter(getActivity());
		initView();
		// A negative mode means a fresh load from page 1.
		getPageData(-1);
	}
	protected void initView() {
		listView = (PullToRefreshListView) fragmentQuery.id(R.id.listView).getView();
		if (add) {
			fragmentQuery.id(R.id.add_btn).visibility(View.VISIBLE);
		}else {
			fragmentQuery.id(R.id.add_btn).visibility(View.GONE);
		}
		// The inner ListView gets the adapter and the item clicks; its positions count the
		// pull-to-refresh header row.
		actualListView2 = listView.getRefreshableView();
		// OnRefreshListener2 separates the gestures: pulling down reloads page 1, pulling up
		// appends the next page.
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
			private Map<String, String> dataListEntity;
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// position includes the pull-to-refresh header row
					CategoryProgressEntity  categoryProgressListEntity= categoryProgressList.get(position-1);
					Intent intent = new Intent(getActivity(), DataListActivity.class);
					intent.putExtra("deptFlow", deptFlow);
					intent.putExtra("subtitle", categoryProgressListEntity.getTitle());
					intent.putExtra("cataFlow", categoryProgressListEntity.getCataFlow());
					// Same fixed function type that getPageData sends in its query.
					intent.putExtra("funcTypeId", "dataInputNN");
					intent.putExtra("funcFlow", funcFlow);
					intent.putExtra("title", categoryProgressList.get(position-1).getTitle());
					// Request code 0; onActivityResult reloads the list when the detail screen
					// finishes with RESULT_OK.
					TwoFragment.this.startActivityForResult(intent,0);
			}
		});
		actualListView2.setAdapter(activityAdapter);
		
		fragmentQuery.id(R.id.add_btn).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
	}
	
	/**
	 * mode < 0 resets to page 1 and replaces the list; any other mode advances pageIndex and
	 * appends. Example: after two pull-ups pageIndex is 3, and a pull-down sets it back to 1.
	 */
	public void getPageData(final int mode){
		if (mode < 0) {
			pageIndex = 1;
		} else {
			pageIndex ++;
		}
		// obj is serialised to JSON and URL-encoded as UTF-8; if this throws, searchData keeps its
		// previous value.
		try {
			obj.put("join", "Score");
			searchData = URLEncoder.encode(obj.toString(),"UTF-8");
		} catch (Exception e) {e.printStackTrace();}
		
		// String.format writes null arguments as the text "null", and replace then removes every
		// "null" substring so missing values go out as empty parameters.
		String url = String.format
				(Url.CATALIST + "?userFlow=%s&deptFlow=%s&funcTypeId=%s&pageIndex=%s&pageSize=%s" +
								"&funcFlow=%s&searchData=%s&roleId=%s&doctorFlow=%s",
								app.getUserInfoEntity().getUserFlow(),deptFlow,
								"dataInputNN",
								String.valueOf(pageIndex),String.valueOf(pageSize),funcFlow,searchData,
								app.getUserInfoEntity().getRoleId(),doctorFlow
								)
				.replace("null", "");
		
		AjaxCallback<CategoryProgressListData> cb = new AjaxCallback<CategoryProgressListData>() {
			@Override
			public void callback(String url, CategoryProgressListData object,
					AjaxStatus status) {
			// Ends the refresh animation before the detach check so the spinner stops even when no
			// UI update follows.
			listView.onRefreshComplete();
			// The fragment may have been detached while the request ran, and the Toast and adapter
			// calls below need the activity.
			if (getActivity() == null) {
				return;
			}
			if (object !=null && status.getCode()==200 && object.getResultId() == 200) {
				if (mode<0) {
					// A reload swaps the list reference itself; the adapter reads the field on
					// each call, so it sees the new list.
					categoryProgressList = object.getCatagories();
				} else {
					categoryProgressList.addAll(object.getCatagories());
				}
				// More rows remain when the total exceeds the rows requested so far. Example:
				// pageSize 10, pageIndex 2 and dataCount 25 > 20 keep pull-up enabled; dataCount
				// 20 leaves pull-down only.
				if (object.getDataCount()>pageSize*pageIndex) {
					listView.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				activityAdapter.notifyDataSetChanged();
			} else {
				if (mode >= 0) {
					// Rolls back the increment of a failed next-page request so the next pull-up
					// asks for the same page again.
					pageIndex--;
				}
				if (object != null) {
					// Shows the server's result text when a body arrived, otherwise a generic
					// load-failure message.
					Toast.makeText(getActivity(), object.getResultType(), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getActivity(), "获取数据失败!", Toast.LENGTH_LONG).show();
				}
			}
		}};
		cb.url(url).type(CategoryProgressListData.class);
		(fragmentQuery.transformer(t)).ajax(app.createNoHead(cb));
	}
	
	public JSONObject getObj() {return obj;}
	public void setObj(JSONObject obj) {this.obj = obj;}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Activity activity = getActivity();
		if (resultCode==Activity.RESULT_OK) {
			getPageData(-1);
		}
	}
	
	/**
	 * Reads categoryProgressList from the fragment on every call, so a replaced or extended list
	 * needs only notifyDataSetChanged.
	 */
	private class ActivityAdapter extends BaseAdapter{
		Context mContext;
		public ActivityAdapter(Context context){
			mContext = context;
		}
		@Override
		public int getCount() {return categoryProgressList.size();}
		@Override
		public Object getItem(int arg0) {return categoryProgressList.get(arg0);}
		@Override
		public long getItemId(int arg0) {return arg0;}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// A recycled row is reused; a new one is inflated only when none is passed in.
			if (view==null) {
				LayoutInflater layoutInflater = LayoutInflater.from(mContext);
				view = layoutInflater.inflate(R.layout.list_categoryprogress_item, null);
			}
			AQuery aQuery = new AQuery(view);
			CategoryProgressEntity categoryProgressEntity = categoryProgressList.get(position);

			aQuery.id(R.id.title_txt).text(categoryProgressEntity.getTitle());
			aQuery.id(R.id.neededNum_txt).text(String.valueOf(categoryProgressEntity.getNeededNum()));
			aQuery.id(R.id.finishedNum_txt).text(String.valueOf(categoryProgressEntity.getFinishedNum()));
			aQuery.id(R.id.auditedNum_txt).text(String.valueOf(categoryProgressEntity.getAuditedNum()));
			// The same progress value feeds both the text and the progress bar.
			aQuery.id(R.id.progress_txt).text(String.valueOf(categoryProgressEntity.getProgress()));
			aQuery.id(R.id.progress_bar).getProgressBar().setProgress(categoryProgressEntity.getProgress());
			
		return view;
		}
	}
}
