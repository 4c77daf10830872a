/*
 * Shows the signed-in student's departments requested with status "NotEntered" as a paged
 * pull-to-refresh list, ten entries per request to the deptList endpoint. getData keeps pageIndex
 * and deptList in step. A pull down, onActivityCreated or onResume reloads page 1 and replaces the
 * list; a pull up fetches the next page and appends it, and each reply decides whether pull-up
 * stays enabled. Tapping a row shows a notice for departments still marked NotEntered and opens
 * GlobalProgressActivity for any other status. onActivityCreated creates fragmentQuery before
 * initView and getData, which both rely on it.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hbzp.app.R;
import com.dorvonor.cdzp.bean.student.DeptData;
import com.dorvonor.cdzp.bean.student.DeptEntity;
import com.dorvonor.cdzp.main.student.GlobalProgressActivity;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** 未入科 */
public class DeptFragment_NotEnter extends BaseFragment {
	private	PullToRefreshListView listView;
	private	ListView actualListView;
	private MyAdapter adapter;
	
	private AQuery fragmentQuery;

	/**
	 * Page size sent to the server and used with pageIndex to detect further pages.
	 */
	private Integer pageSize = 10;
	/**
	 * One-based page last requested; a reload resets it, a pull-up raises it, and it is lowered
	 * again if that pull-up fails.
	 */
	private Integer pageIndex = 1;
	/**
	 * Extra search criteria; getData writes statusId into it on each call and keeps any other keys
	 * set through setObj.
	 */
	private JSONObject obj = new JSONObject();
	
	public JSONObject getObj() {
		return obj;
	}

	public void setObj(JSONObject obj) {
		this.obj = obj;
	}

	public static DeptFragment_NotEnter newInstance(Bundle args) {
		DeptFragment_NotEnter fragment = new DeptFragment_NotEnter();
		if (args != null) {
			fragment.setArguments(args);
		}
		return fragment;
	}
	
	/**
     * <自定义>
     *
     */
    private class Myadaoter extends BaseAdapter{

		@Override
		public int getItemViewType(int position) {
			if(position % 2 == 0){
				return 1;
			}else if(position % 2 == 1){
				return 2;
			}
			return -1;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getCount() {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return null;
		}
    	
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = this.getArguments();
		
		adapter = new MyAdapter();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView()");
		View root = inflater.inflate(R.layout.fragment_dept, container, false);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		fragmentQuery = new AQuery(getView());
		
		//调用初始化界面方法
		initView();
		getData(-1);
	}

	//初始化界面方法
	protected void initView() {
		// fragmentQuery must already exist, since the list is looked up through it.
		listView = (PullToRefreshListView) fragmentQuery.id(R.id.listView).getView();
		actualListView = listView.getRefreshableView();
		actualListView.setAdapter(adapter);
		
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
		
		
		//设置单击事件
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Subtracts one for the header row the pull-to-refresh list places above the data,
				// so position 1 maps to deptList index 0.
				DeptEntity deptEntity = deptList.get(position - 1);
				// Departments still marked NotEntered only get a short notice; any other status
				// opens the progress screen.
				if(deptEntity.getStatusId().equals("NotEntered")){ //判断科室状态，未入科则提示
					Toast.makeText(getActivity(), "此科室尚未入科", Toast.LENGTH_SHORT).show();
				}else{
					app.setDeptName(deptEntity.getDeptName());
					String deptStatus = deptEntity.getStatusId();
					Intent intent = new Intent(getActivity(), GlobalProgressActivity.class);
					intent.putExtra("deptFlow", deptEntity.getDeptFlow());
					intent.putExtra("title", deptEntity.getDeptName());
					// Marks the opened screen with the notEnter status; onResume reloads the list
					// when the user returns.
					intent.putExtra("status", "notEnter");
					startActivityForResult(intent, 0);
				}
			}
		});
		
		actualListView.setAdapter(adapter);
	}
	
	//定义科室列表，将数据映射加载
		private List<DeptEntity> deptList = new ArrayList<DeptEntity>();
		/**
		 * URL-encoded JSON form of obj, rebuilt by each getData call.
		 */
		private String searchData;
		
		public void getData(int flag){
			//下拉刷新从第一页开始，上拉加载在pageIndex基础上加一
			if (flag < 0) {
				pageIndex = 1;
			} else {
				++pageIndex;
			}

			// Forces the NotEntered status into the criteria and URL-encodes the JSON for use as
			// one query parameter; if this throws, searchData keeps its previous value.
			try {
				obj.put("statusId", "NotEntered");
				searchData = obj.toString();
				searchData = URLEncoder.encode(obj.toString(), "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			//用这些判断条件用String.format将URL拼接
			String url = String.format("https://api.residency.example/pdapp/res/hbres/student/deptList?userFlow=%s&pageIndex=%s&pageSize=%s&searchData=%s",app.getUserInfoEntity().getUserFlow(), String.valueOf(pageIndex), String.valueOf(pageSize), searchData);

			AjaxCallback<DeptData> cb = new AjaxCallback<DeptData>() {
				@Override
				public void callback(String url, DeptData object, AjaxStatus status) {
					// onDestroy sets listView to null, so a reply arriving after destruction is
					// dropped.
					if (listView == null) {
						return;
					}
					
					listView.onRefreshComplete();

					if (object != null && status.getCode() == HttpURLConnection.HTTP_OK
							&& object.getResultId() == 200) { // 返回200为成功
						// A reload replaces the list and a pull-up appends to it; the adapter
						// treats a null list as empty.
						if (flag < 0) {
							deptList = object.getDepts();
						} else {
							deptList.addAll(object.getDepts());
						}
						
						// Pull-up stays enabled while the total exceeds pageSize * pageIndex. With
						// 15 entries, page 1 allows it (15 > 10) and page 2 does not (15 > 20 is
						// false).
						if(object.getDataCount() > pageSize * pageIndex){
							listView.setMode(PullToRefreshBase.Mode.BOTH);
						}else{
							listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
						
						adapter.notifyDataSetChanged();
					} else {
						// A failed pull-up restores pageIndex so the same page is requested next
						// time; the toast shows the server's resultType if a body was parsed.
						if (flag >= 0) {
							--pageIndex;
						}
						if(object!=null){
							Toast.makeText(getActivity(), object.getResultType(), Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(getActivity(), "获取数据失败!", Toast.LENGTH_LONG).show();
						}
					}
				}
			};
			// The request times out after 10000 ms.
			AjaxCallback<DeptData> ajax = cb.url(url).type(DeptData.class).timeout(10000);
			fragmentQuery.transformer(t).ajax(app.createNoHead(ajax));
		}

	@Override
	public void onAttach(Activity activity) {
		Log.d(TAG, "onAttach()");
		super.onAttach(activity);
	}

	@Override
	public void onStart() {
		Log.d(TAG, "onStart()");
		super.onStart();
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onResume()");
		// Reloads page 1 on every resume; on first display this follows the request from
		// onActivityCreated.
		getData(-1);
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
	public void onDestroyView() {
		Log.d(TAG, "onDestroyView()");
		super.onDestroyView();
		fragmentQuery = null;
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy()");
		super.onDestroy();
		// With listView cleared, any pending getData callback returns early.
		adapter = null;
		listView = null;
	}

	@Override
	public void onDetach() {
		Log.d(TAG, "onDetach()");
		super.onDetach();
	}
	
	/**
     * <根据项目需求实现的Adapter类>
     *
     */
    private class MyAdapter extends BaseAdapter { //MyAdapter开始
		/**
		 * Rows come straight from deptList, and a null list counts as empty.
		 */
		@Override
		public int getCount() {
			return deptList == null ? 0 : deptList.size();
		}
		@Override
		public Object getItem(int position) {
			return deptList == null ? null : deptList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates only when no recycled view is passed in, caching the child views in a
			// ViewHolder tag so later calls skip findViewById.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = View.inflate(getContext(), R.layout.item_lzz, null);
				holder.deptName = (TextView) convertView.findViewById(R.id.tv_deptname);
				holder.deptTime = (TextView) convertView.findViewById(R.id.tv_lunzhuantime);
				holder.childdeptName = (TextView) convertView.findViewById(R.id.tv_childdept);
				holder.teacherName = (TextView) convertView.findViewById(R.id.tv_teachername);
				holder.zhurenName = (TextView) convertView.findViewById(R.id.tv_zhurenname);
				holder.lunzhuanShijian = (TextView) convertView.findViewById(R.id.tv_lunzhuanguocheng);
				holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
				holder.tvprogress = (TextView) convertView.findViewById(R.id.bili);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			DeptEntity deptEntity = deptList.get(position);
			holder.deptName.setText(deptEntity.getDeptName());
			// Rows here are filled from getSchMonth, getSchStartDate and getSchEndDate, and no
			// score is set.
			holder.deptTime.setText("轮转时间: " + deptEntity.getSchMonth() + "个月");
			holder.childdeptName.setText(deptEntity.getSchDeptName());
			holder.teacherName.setText("带教老师:" + deptEntity.getTeacherName());
			holder.zhurenName.setText("科主任:" + deptEntity.getDeptHeadName());
			holder.lunzhuanShijian.setText("轮转时间:" + deptEntity.getSchStartDate() + "~" + deptEntity.getSchEndDate());
			// Empty progress draws as 0; otherwise the value must parse as a decimal integer, and
			// the label shows the raw string followed by %.
			holder.progress.setProgress(TextUtils.isEmpty(deptEntity.getProgress()) ? 0 : Integer.valueOf(deptEntity.getProgress()));
			holder.tvprogress.setText(deptEntity.getProgress()+"%");
			return convertView;
		}
    	
	}//MyAdapter结束
    
	/**
	 * Holds one row's child views; unlike the exited list's holder, it has no score field.
	 */
	private static class ViewHolder{
		TextView deptName;
		TextView deptTime;
		TextView childdeptName;
		TextView teacherName;
		TextView zhurenName;
		TextView lunzhuanShijian;
		ProgressBar progress;
		TextView tvprogress;
	}
}
