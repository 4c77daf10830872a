/*
 * Shows a paged, pull-to-refresh list of category progress rows, filtered to entries that still
 * await input, and opens detail or edit screens from it. onCreate reads the arguments, then
 * onActivityCreated builds the AQuery wrapper and the adapter, wires the views and loads page 1.
 * getPageData builds the request URL, and its callback replaces or extends categoryProgressList,
 * which the inner adapter reads for every row. Any child activity that returns RESULT_OK causes a
 * reload from page 1. When a dataFlow argument is given, the first load also opens the edit screen
 * for that record, once.
 */
package com.dorvonor.cdzp.fragment.student;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.dorvonor.cdzp.main.student.EditActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OneFragment extends BaseFragment {
	private AQuery fragmentQuery;
    private String doctorFlow;
    private String deptFlow;
    private String funcFlow;
    private String funcTypeId;
    private String dataFlow;
    private PullToRefreshListView listView;
	private ListView actualListView;
	private ListView actualListView2;
	private ActivityAdapter activityAdapter;
	/**
	 * Page number last requested, starting at 1; a refresh resets it and each load-more raises it
	 * by one.
	 */
	private int pageIndex;
	/**
	 * Rows asked for per page; multiplied by pageIndex, it also tells whether the server holds
	 * more rows than have been loaded.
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
	 * One-shot guard so the dataFlow edit screen opens only on the first getPageData call, not on
	 * later refreshes or page loads.
	 */
	private boolean flag=true;
	/**
	 * Search filter sent as searchData on every request; getPageData overwrites its "join" key
	 * each time, and any other keys set through setObj are sent along too.
	 */
	private JSONObject obj=new JSONObject();
    private boolean add;
	/**
	 * Read by the add button and the dataFlow launch: when null, the add button shows a message
	 * and stops, and the dataFlow intent carries a null cataFlow.
	 */
	private CategoryProgressEntity categoryProgressEntity;
	/**
	 * Backing list for the adapter; a refresh replaces the reference and a load-more appends to
	 * it.
	 */
	private List<CategoryProgressEntity> categoryProgressList=new ArrayList<CategoryProgressEntity>();
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments, every string stays null and the three flags stay false, so the add
		// button is hidden.
		if(getArguments() != null) {
			Bundle bundle = getArguments();
			doctorFlow = bundle.getString("doctorFlow");
			deptFlow = bundle.getString("deptFlow");
			funcFlow = bundle.getString("funcFlow");
            funcTypeId = bundle.getString("funcTypeId");
            dataFlow = bundle.getString("dataFlow");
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
		// Must run after onCreateView has inflated the layout, because initView and getPageData
		// both look up views through fragmentQuery and use the adapter made next.
		fragmentQuery = new AQuery(getView());
		activityAdapter = new ActivityAdapter(getActivity());
		initView();
		getPageData(-1);
	}
	
	protected void initView() {
        if(add){
            fragmentQuery.id(R.id.add_btn).visibility(View.VISIBLE);
        }else{
            fragmentQuery.id(R.id.add_btn).visibility(View.GONE);
        }
		listView = (PullToRefreshListView) fragmentQuery.id(R.id.listView).getView();
		// Pulling down reloads page 1 and replaces the list; pulling up, which only works while
		// the mode includes the end, asks for the next page and appends.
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
	
		actualListView2= listView.getRefreshableView();
		actualListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private Map<String, String> dataListEntity;
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the pull-to-refresh header
				CategoryProgressEntity categoryProgressEntity = categoryProgressList.get(position-1);
				// Opens the tapped category's data list; the function type is always sent as
				// dataInputNN, whatever the funcTypeId argument was, and request code 0 lets
				// onActivityResult reload on success.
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
		fragmentQuery.id(R.id.add_btn).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    // Stops with a message instead of opening the editor without a category id.
			    if(categoryProgressEntity==null){
			    	Toast.makeText(getActivity(), "没有分类,不能添加!", Toast.LENGTH_LONG).show();
                    return;
			    }
                Intent intent = new Intent(getActivity(), EditActivity.class);
                intent.putExtra("deptFlow", deptFlow);
                intent.putExtra("funcFlow", funcFlow);
                intent.putExtra("funcTypeId", funcTypeId);
                intent.putExtra("cataFlow", categoryProgressEntity.getCataFlow());
                intent.putExtra("title", title);
                startActivityForResult(intent, 0);
            }
		});
	}
	
	/**
	 * A negative mode means refresh from page 1, and any other value means fetch the next page.
	 * For example, -1 sets pageIndex to 1, then 1 sets it to 2, then 3.
	 */
	public void getPageData(final int mode) {
		if (mode < 0)
			pageIndex = 1;
		else
			pageIndex = pageIndex + 1;
		try {
			// put replaces any earlier "join" value, so repeated calls don't build up; the JSON
			// text is then URL-encoded because it travels as a query parameter.
			obj.put("join", "NotEntered");//待录入
			searchData=URLEncoder.encode(obj.toString(),"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		String url = String.format(Url.CATALIST+"?userFlow=%s&deptFlow=%s&funcTypeId=%s&pageIndex=%s&pageSize=%s&funcFlow=%s&searchData=%s&roleId=%s&doctorFlow=%s",
		app.getUserInfoEntity().getUserFlow(), deptFlow,"dataInputNN",String.valueOf(pageIndex),String.valueOf(pageSize),funcFlow,searchData,app.getUserInfoEntity().getRoleId(),doctorFlow);
		// String.format writes null arguments as the text "null"; this strips that text so missing
		// values such as deptFlow or doctorFlow go out empty.
		url = url.replace("null", "");
		AjaxCallback<CategoryProgressListData> cb = new AjaxCallback<CategoryProgressListData>() {
			@Override
			public void callback(String url, CategoryProgressListData data, AjaxStatus status) {
				// Ends the pull indicator before the detached check, so the spinner stops even
				// when the result is dropped; returning when getActivity is null avoids a Toast
				// with no context.
				listView.onRefreshComplete();
				if (getActivity() == null) {
					return;
				}
				// Success needs both HTTP 200 and a resultId of 200 in the body; other cases show
				// the server's resultType, or a generic message when nothing was parsed.
				if (data != null && status.getCode() == 200) {
					if(data.getResultId().intValue()==200){
							// Swapping the reference works because the adapter reads the field on
							// each call rather than keeping its own copy.
							if (mode < 0)
								categoryProgressList=data.getCatagories();
							else
								categoryProgressList.addAll(data.getCatagories());
							// Example: with dataCount 25 and pageSize 10, pages 1 and 2 keep BOTH
							// modes (25 > 10, 25 > 20), and page 3 switches to pull-down only (25
							// > 30 is false), which ends load-more.
							if (data.getDataCount() > pageSize * pageIndex)
								listView.setMode(PullToRefreshBase.Mode.BOTH);
							else
								listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							activityAdapter.notifyDataSetChanged();
					}else{              
						// The list and pull mode stay as they were; only the message is shown.
						Toast.makeText(getActivity(), data.getResultType(), Toast.LENGTH_LONG).show();
					}
				} else {
					if(data!=null) Toast.makeText(getActivity(), data.getResultType(), Toast.LENGTH_LONG).show();
					else Toast.makeText(getActivity(), "获取数据失败!", Toast.LENGTH_LONG).show();
				}

			}
		};
		cb.url(url).type(CategoryProgressListData.class);
		fragmentQuery.transformer(t).ajax(app.createNoHead(cb));
		// Runs right after the request is sent, without waiting for its result, and only while
		// flag is still true; the save and del permissions from the arguments go on to the editor.
		if(!TextUtils.isEmpty(dataFlow)&&flag){
			flag=false;
	        Intent intent=new Intent(getActivity(), EditActivity.class);
            intent.putExtra("deptFlow", deptFlow);
            intent.putExtra("title", "教学活动");
            intent.putExtra("funcTypeId", "dataInput1N");
            intent.putExtra("dataFlow",dataFlow);
            intent.putExtra("funcFlow", funcFlow);
            intent.putExtra("cataFlow", categoryProgressEntity==null?null:categoryProgressEntity.getCataFlow());
            intent.putExtra("save", save);
            intent.putExtra("del", del);
            startActivityForResult(intent, 0);
		}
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
		// Any child started here uses request code 0 and is not told apart, so any RESULT_OK
		// reloads the list from page 1.
		if (resultCode == Activity.RESULT_OK) {
			getPageData(-1);
		}
	}
	
	 /**
	  * Reads the fragment's categoryProgressList directly, so it always shows whichever list the
	  * last callback stored.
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
	            // Reuses a recycled row view when one is given and inflates a new one only
	            // otherwise; a fresh AQuery is wrapped around it each time.
	            if (convertView == null)
	                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_categoryprogress_item, null);
	            AQuery itemQuery = new AQuery(convertView);
	            CategoryProgressEntity categoryProgressEntity =categoryProgressList.get(position);
	            itemQuery.id(R.id.title_txt).text(categoryProgressEntity.getTitle());
	            itemQuery.id(R.id.neededNum_txt).text(String.valueOf(categoryProgressEntity.getNeededNum()));
	            itemQuery.id(R.id.finishedNum_txt).text(String.valueOf(categoryProgressEntity.getFinishedNum()));
	            itemQuery.id(R.id.auditedNum_txt).text(String.valueOf(categoryProgressEntity.getAuditedNum()));
	            itemQuery.id(R.id.progress_txt).text(String.valueOf(categoryProgressEntity.getProgress()));
	            // The same progress integer fills both the text label and the progress bar.
	            itemQuery.id(R.id.progress_bar).getProgressBar().setProgress(categoryProgressEntity.getProgress());
	            return convertView;
	        }
	    }
}
