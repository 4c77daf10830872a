/*
 * Shows a paged, pull-to-refresh list of category progress rows, filtered to entries still waiting
 * to be scored, and opens a category's data list when a row is tapped. onCreate reads the
 * arguments, then onActivityCreated builds the AQuery wrapper and the adapter, wires the views and
 * loads page 1. getPageData sends the request, and its callback replaces or extends
 * categoryProgressList, which the inner adapter reads for every row. A failed load-more rolls
 * pageIndex back, so the next pull asks for the same page again. A RESULT_OK from any child
 * activity reloads from page 1.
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

public class ThreeFragment extends BaseFragment {
	private AQuery fragmentQuery;
    private String doctorFlow;
    private String deptFlow;
    private String funcFlow;
    private String funcTypeId;
    private PullToRefreshListView listView;
	private ListView actualListView;
	private ListView actualListView2;
	private ActivityAdapter activityAdapter;
	/**
	 * Page number last requested, starting at 1; raised before each load-more and lowered again if
	 * that load fails.
	 */
	private int pageIndex;
	/**
	 * Rows per page; multiplied by pageIndex, it decides whether pull-up stays enabled.
	 */
	private int pageSize = 10;
	private List<ActivityEntity> activityList = new ArrayList<ActivityEntity>();
	private View headerView;
	private List<Map<String,String>> dataList=new ArrayList<Map<String,String>>();
	private String searchData;
	private List<HeadEntity> headList=new ArrayList<HeadEntity>();
	private String title;
	private boolean save;
	private boolean del;
	/**
	 * Filter sent as searchData; getPageData sets its "join" key on every call, and keys added
	 * through setObj are sent along with it.
	 */
	private JSONObject obj=new JSONObject();
    private boolean add;
	private CategoryProgressEntity categoryProgressEntity;
	/**
	 * Adapter data; a refresh replaces the reference and a successful load-more appends to it.
	 */
	private List<CategoryProgressEntity> categoryProgressList=new ArrayList<CategoryProgressEntity>();
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, the strings stay null and add stays false, so the add button is
		// hidden.
		if(getArguments() != null) {
			Bundle bundle = getArguments();
			doctorFlow = bundle.getString("doctorFlow");
			deptFlow = bundle.getString("deptFlow");
			funcFlow = bundle.getString("funcFlow");
            funcTypeId = bundle.getString("funcTypeId");
            save=bundle.getBoolean("save",false);
            del=bundle.getBoolean("del",false);
            add=bundle.getBoolean("add",false);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_teachactivity, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must come after onCreateView so the layout exists; initView and getPageData both depend
		// on fragmentQuery and the adapter made here.
		fragmentQuery = new AQuery(getView());
		activityAdapter = new ActivityAdapter(getActivity());
		initView();
		getPageData(-1);
	}
	
	protected void initView() {
		listView = (PullToRefreshListView) fragmentQuery.id(R.id.listView).getView();
        if(add){
            fragmentQuery.id(R.id.add_btn).visibility(View.VISIBLE);
        }else{
            fragmentQuery.id(R.id.add_btn).visibility(View.GONE);
        }
		actualListView2= listView.getRefreshableView();
		// Pull down restarts at page 1; pull up fetches the next page, and is only possible while
		// the mode includes the end.
		PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getPageData(-1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getPageData(1);
			}
		};
		listView.setOnRefreshListener(onRefreshListener);
		actualListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private Map<String, String> dataListEntity;
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the pull-to-refresh header
				CategoryProgressEntity categoryProgressEntity = categoryProgressList.get(position-1);
				// Opens the tapped category's data list, always with function type dataInputNN,
				// using request code 0 so a RESULT_OK reloads this list.
				Intent intent=new Intent(getActivity(),DataListActivity.class);
				intent.putExtra("deptFlow", deptFlow);
				intent.putExtra("subtitle", categoryProgressEntity.getTitle());
				intent.putExtra("cataFlow", categoryProgressEntity.getCataFlow());
                intent.putExtra("funcTypeId", "dataInputNN");
                intent.putExtra("funcFlow", funcFlow);
                intent.putExtra("title",categoryProgressEntity.getTitle());
				startActivityForResult(intent, 0);
			}	
		});
		actualListView2.setAdapter(activityAdapter);
		// The button only responds when the add argument made it visible, and its click handler
		// does nothing.
		fragmentQuery.id(R.id.add_btn).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
            }
		});
	}
	
	/**
	 * A negative mode means refresh from page 1, and any other value means fetch the next page;
	 * for example -1 then 1 requests pages 1 and 2.
	 */
	public void getPageData(final int mode) {
		if (mode < 0)
			pageIndex = 1;
		else
			pageIndex = pageIndex + 1;
		try {
			// Replaces any earlier "join" value; the JSON is URL-encoded because it becomes a
			// query parameter.
			obj.put("join", "NotScore");//待打分
			searchData=URLEncoder.encode(obj.toString(),"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		String url = String.format(Url.CATALIST+"?userFlow=%s&deptFlow=%s&funcTypeId=%s&pageIndex=%s&pageSize=%s&funcFlow=%s&searchData=%s&roleId=%s&doctorFlow=%s",
		app.getUserInfoEntity().getUserFlow(), deptFlow,"dataInputNN",String.valueOf(pageIndex),String.valueOf(pageSize),funcFlow,searchData,app.getUserInfoEntity().getRoleId(),doctorFlow);
		// String.format renders null arguments as the text "null"; this removes it so missing
		// values are sent empty.
		url = url.replace("null", "");
		AjaxCallback<CategoryProgressListData> cb = new AjaxCallback<CategoryProgressListData>() {
			@Override
			public void callback(String url, CategoryProgressListData data, AjaxStatus status) {
				// Stops the pull indicator even when the fragment has been detached; the check
				// that follows avoids a Toast without a context.
				listView.onRefreshComplete();
				if (getActivity() == null) {
					return;
				}
				if (data != null && status.getCode() == 200) {
					if(data.getResultId().intValue()==200){
							// Replacing the reference is enough, because the adapter reads the
							// field on every call.
							if (mode < 0)
								categoryProgressList=data.getCatagories();
							else
								categoryProgressList.addAll(data.getCatagories());
							// Example: with dataCount 15 and pageSize 10, page 1 keeps BOTH (15 >
							// 10), and page 2 sets pull-down only (15 > 20 is false).
							if (data.getDataCount() > pageSize * pageIndex)
								listView.setMode(PullToRefreshBase.Mode.BOTH);
							else
								listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							activityAdapter.notifyDataSetChanged();
					}else{              
						Toast.makeText(getActivity(), data.getResultType(), Toast.LENGTH_LONG).show();
						// Undoes the raise made at the start of a load-more, so a later pull-up
						// asks for the same page again instead of skipping it; a refresh needs no
						// undo because it always resets to 1.
						if (mode >= 0) pageIndex = pageIndex - 1;
					}
				} else {
					// Same rollback when the HTTP status is not 200 or nothing was parsed.
					if (mode >= 0) pageIndex = pageIndex - 1;
					if(data!=null) Toast.makeText(getActivity(), data.getResultType(), Toast.LENGTH_LONG).show();
					else Toast.makeText(getActivity(), "获取数据失败!", Toast.LENGTH_LONG).show();
				}

			}
		};
		cb.url(url).type(CategoryProgressListData.class);
		fragmentQuery.transformer(t).ajax(app.createNoHead(cb));
	}
	
	public JSONObject getObj() {
		return obj;
	}
	public void setObj(JSONObject obj) {
		this.obj = obj;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getActivity();
		// Request codes are not checked, so any child returning RESULT_OK reloads from page 1.
		if (resultCode == Activity.RESULT_OK) {
			getPageData(-1);
		}
	}
	
	 /**
	  * Reads the fragment's categoryProgressList on every call, so it follows each replacement or
	  * append the callback makes.
	  */
	 private class ActivityAdapter extends BaseAdapter {
	        Context mContext;

	        public ActivityAdapter(Context context) {
	            mContext = context;
	        }

	        @Override
	        public int getCount() {
	        	return categoryProgressList.size();
	        }

	        @Override
	        public Object getItem(int position) {
	            return categoryProgressList.get(position);
	        }

	        @Override
	        public long getItemId(int position) {
	            return position;
	        }

	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {
	            // Reuses a recycled row view when one is given and inflates only otherwise; a new
	            // AQuery wraps it on each call.
	            if (convertView == null)
	                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_categoryprogress_item, null);
	            AQuery itemQuery = new AQuery(convertView);
	            CategoryProgressEntity categoryProgressEntity =categoryProgressList.get(position);
	            itemQuery.id(R.id.title_txt).text(categoryProgressEntity.getTitle());
	            itemQuery.id(R.id.neededNum_txt).text(String.valueOf(categoryProgressEntity.getNeededNum()));
	            itemQuery.id(R.id.finishedNum_txt).text(String.valueOf(categoryProgressEntity.getFinishedNum()));
	            itemQuery.id(R.id.auditedNum_txt).text(String.valueOf(categoryProgressEntity.getAuditedNum()));
	            itemQuery.id(R.id.progress_txt).text(String.valueOf(categoryProgressEntity.getProgress()));
	            // One progress integer fills both the text label and the bar.
	            itemQuery.id(R.id.progress_bar).getProgressBar().setProgress(categoryProgressEntity.getProgress());
	            return convertView;
	        }
	    }
}
