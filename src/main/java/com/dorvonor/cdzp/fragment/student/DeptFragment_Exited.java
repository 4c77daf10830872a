/*
 * Shows the signed-in student's departments with status "Exited" as a paged pull-to-refresh list,
 * fetched from the deptList endpoint ten entries at a time. getData keeps pageIndex and deptList
 * in step. A pull down, onActivityCreated or onResume reloads page 1 and replaces the list; a pull
 * up requests the next page and appends it, and each reply decides whether pull-up stays enabled.
 * Tapping a row opens GlobalProgressActivity for that department, and a long press asks to delete
 * it by POST, reloading page 1 on success. onActivityCreated creates fragmentQuery before initView
 * and getData run, because both rely on it.
 */
package com.dorvonor.cdzp.fragment.student;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.dorvonor.cdzp.bean.BaseData;
import com.dorvonor.cdzp.bean.student.DeptData;
import com.dorvonor.cdzp.bean.student.DeptEntity;
import com.dorvonor.cdzp.main.student.GlobalProgressActivity;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/** 已出科 */
public class DeptFragment_Exited extends BaseFragment {
	
	private	PullToRefreshListView listView;
	private	ListView actualListView;
	private MyAdapter adapter;

	private AQuery fragmentQuery;
	
	/**
	 * Extra search criteria serialized into the searchData query parameter; getData writes
	 * statusId into it on every call, so a statusId given through setObj is replaced while other
	 * keys are kept.
	 */
	private	JSONObject obj = new JSONObject();

	public JSONObject getObj() {
		return obj;
	}

	public void setObj(JSONObject obj) {
		this.obj = obj;
	}

	/**
	 * Page size sent to the server and used with pageIndex to decide whether more pages exist.
	 */
	private Integer pageSize = 10;
	/**
	 * One-based number of the last page requested; a reload resets it to 1, a pull-up raises it,
	 * and it is lowered again if that pull-up fails.
	 */
	private Integer pageIndex = 1;
	
	public static DeptFragment_Exited newInstance(Bundle args) {
		DeptFragment_Exited fragment = new DeptFragment_Exited();
		if (args != null) {
			fragment.setArguments(args);
		}
		return fragment;
	}
	
	//定义科室列表
	private List<DeptEntity> deptList = new ArrayList<DeptEntity>();
	
	/**
	 * URL-encoded JSON form of obj, rebuilt by each getData call; if encoding throws, the previous
	 * value is reused.
	 */
	private String searchData;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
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
		
		// Built on the root view here because initView finds the list through it and getData sends
		// its requests through it; onDestroyView clears it.
		fragmentQuery = new AQuery(getView());
		
		//调用初始化界面方法
		initView();
		getData(-1);
	}

	//初始化界面方法
	protected void initView() {
		// The refreshable widget wraps a plain ListView, which holds the adapter and the item
		// listeners.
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
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() { //定义监听事件
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Subtracts one for the header row the pull-to-refresh list places above the data,
				// so position 1 maps to deptList index 0.
				DeptEntity deptEntity = deptList.get(position - 1); //实体类
				app.setDeptName(deptEntity.getDeptName());
				String deptStatus = deptEntity.getStatusId();
				Intent intent = new Intent(getActivity(), GlobalProgressActivity.class); //跳转到轮转过程
				intent.putExtra("deptFlow", deptEntity.getDeptFlow()); //科室流水号
				intent.putExtra("title", deptEntity.getDeptName()); //科室名称
				// Marks the opened screen as showing an exited department; onResume reloads the
				// list when the user comes back.
				intent.putExtra("status", "exited");
				startActivityForResult(intent, 0);
			}
		});
		//长按事件
		actualListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Uses the same one-row header offset as the tap handler; returning true consumes
				// the long press so no tap follows it.
				DeptEntity deptEntity = deptList.get(position - 1); //实体类
				final String deptFlow = deptEntity.getDeptFlow();
				showDelDialog(deptFlow);
				return true;
			}

		});
		
		
		actualListView.setAdapter(adapter);
	}
	
	/**
	 * Asks for confirmation before deleting the rotation department identified by deptFlow; with
	 * cancelable off, the dialog closes only through its buttons.
	 */
	private void showDelDialog(final String deptFlow){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("提示");
		builder.setMessage("是否确认删除?");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				//删除操作
				Map<String ,Object> map = new HashMap<String, Object>();
				// The server identifies the record by the current user's userFlow plus the
				// department's deptFlow.
				map.put("userFlow", app.getUserInfoEntity().getUserFlow());
				map.put("deptFlow", deptFlow);
				
				AjaxCallback<BaseData> cb = new AjaxCallback<BaseData>() {
					@Override
					public void callback(String url, BaseData object, AjaxStatus status) {
						// Success needs a parsed body, HTTP 200 and a resultId of 200; the list is
						// then reloaded from page 1 so the deleted row disappears.
						if (object != null && status.getCode() == HttpURLConnection.HTTP_OK
								&& object.getResultId() == 200) { // 返回200为成功
							Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_LONG).show();
							getData(-1);
						} else {
							if(object!=null){
								// Otherwise shows the server's resultType text when a body was
								// parsed, or a generic failure message.
								Toast.makeText(getActivity(), object.getResultType(), Toast.LENGTH_LONG).show();
							}else{
								Toast.makeText(getActivity(), "删除失败!", Toast.LENGTH_LONG).show();
							}
						}
					}
				};
				cb.url("https://api.residency.example/pdapp/res/hbres/student/deleteRotationDept").type(BaseData.class).method(AQuery.METHOD_POST).params(map);
				fragmentQuery.transformer(t).ajax(cb);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				builder.create().dismiss();
			}
		});
		builder.setCancelable(false);
		
		builder.create().show();
	}
	

	public void getData(int flag){
		//下拉刷新从第一页开始，上拉加载在pageIndex基础上加一
		if (flag < 0) {
			pageIndex = 1;
		} else {
			++pageIndex;
		}

		// Forces the Exited status into the criteria and URL-encodes the JSON so it can travel as
		// one query parameter.
		try {
			//设置查询状态
			obj.put("statusId", "Exited");
			searchData = URLEncoder.encode(obj.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//用这些判断条件用String.format将URL拼接
		String url = String.format("https://api.residency.example/pdapp/res/hbres/student/deptList?userFlow=%s&pageIndex=%s&pageSize=%s&searchData=%s",app.getUserInfoEntity().getUserFlow(),String.valueOf(pageIndex),String.valueOf(pageSize),searchData);

		AjaxCallback<DeptData> cb = new AjaxCallback<DeptData>() {
			@Override
			public void callback(String url, DeptData object, AjaxStatus status) {
				
				// onDestroy sets listView to null, so a reply arriving after destruction is
				// ignored.
				if (listView == null) {
					return;
				}
				// Stops the refresh indicator on both success and failure.
				listView.onRefreshComplete();

				if (object != null && status.getCode() == HttpURLConnection.HTTP_OK
						&& object.getResultId() == 200) { // 返回200为成功
					// A reload replaces the list with the server's page and a pull-up appends to
					// it; the adapter treats a null list as empty.
					if (flag < 0) {
						deptList = object.getDepts();
					} else {
						deptList.addAll(object.getDepts());
					}
					
					// More pages remain while the total count exceeds what has been requested.
					// With 25 entries and pageSize 10, pages 1 and 2 allow pulling up (25 > 10, 25
					// > 20), but page 3 does not (25 > 30 is false), which leaves only pull-down.
					if(object.getDataCount() > pageSize * pageIndex){
						listView.setMode(PullToRefreshBase.Mode.BOTH);
					}else{
						listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
					
					adapter.notifyDataSetChanged();
				} else {
					// Undoes the pull-up's increment so the next pull-up asks for the same page
					// again.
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
		// Reloads page 1 each time the fragment resumes, so the list is current after returning
		// from the progress screen; on first display this follows the request made in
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
			// Inflates a row only when no recycled view is passed in, caching its child views in a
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
				holder.score = (TextView) convertView.findViewById(R.id.tv_score);
				holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
				holder.tvprogress = (TextView) convertView.findViewById(R.id.bili);
				
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Rows here are filled from getRealMonth, getStartDate and getEndDate.
			DeptEntity deptEntity = deptList.get(position); //实体类
			holder.deptName.setText(deptEntity.getDeptName());
			holder.deptTime.setText("轮转时间: " + deptEntity.getRealMonth() + "个月");
			holder.childdeptName.setText(deptEntity.getSchDeptName());
			holder.teacherName.setText("带教老师:" + deptEntity.getTeacherName());
			holder.zhurenName.setText("科主任:" + deptEntity.getDeptHeadName());
			holder.lunzhuanShijian.setText("轮转时间:" + deptEntity.getStartDate() + "~" + deptEntity.getEndDate());
			// Clears the score when it is absent, since a recycled row would otherwise keep the
			// previous department's score.
			if(TextUtils.isEmpty(deptEntity.getSchScore())){
				holder.score.setText("");
			}else{
				holder.score.setText("分数:" + deptEntity.getSchScore());
			}
			// Empty progress draws as 0, and any other value must parse as a decimal integer
			// through Integer.valueOf; the label shows the raw string followed by %.
			holder.progress.setProgress(TextUtils.isEmpty(deptEntity.getProgress()) ? 0 : Integer.valueOf(deptEntity.getProgress()));
			holder.tvprogress.setText(deptEntity.getProgress()+"%");

			return convertView;
		}
	}//MyAdapter结束
    
	/**
	 * Holds one row's child views and is stored as the row view's tag.
	 */
	private static class ViewHolder{
		TextView deptName;
		TextView deptTime;
		TextView childdeptName;
		TextView teacherName;
		TextView zhurenName;
		TextView lunzhuanShijian;
		TextView score;
		ProgressBar progress;
		TextView tvprogress;
	}
}
