/*
 * Shows a paged, pull-to-refresh list of notices fetched for the logged-in user's flow and role.
 * onCreate builds the views and adapter, then loads the first page. Pulling down reloads page one
 * and pulling up asks for the next page, both through getPageData. Its callback either replaces or
 * appends to noticeList, which MyAdapter and the click listener read directly. It also switches
 * the pull mode by comparing the server's total count with what has been loaded. Tapping a row
 * opens GlobalProgressActivity with that notice's identifiers.
 */
package com.dorvonor.cdzp.main.student;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.dorvonor.cdzp.app.util.Utils;
import com.dorvonor.cdzp.base.BaseActivity;
import com.dorvonor.cdzp.bean.student.NoticeEntityStudent;
import com.dorvonor.cdzp.bean.student.NoticeListDataStudent;

import java.util.ArrayList;
import java.util.List;

public class NoticeActivity extends BaseActivity{

	private ListView actualListView;
	private PullToRefreshListView listView;
	/**
	 * Shared by the adapter and the row click listener; a successful refresh swaps in a new list
	 * object, so both read the field each time instead of holding a reference.
	 */
	private List<NoticeEntityStudent> noticeList=new ArrayList<NoticeEntityStudent>();
	
	
	private AQuery activityQuery; 
	private MyAdapter myAdapter;
	
	/**
	 * Fixed page size sent to the server; pageIndex is the 1-based number of the last page
	 * requested.
	 */
	private int pageSize=10;
	private int pageIndex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		activityQuery=new AQuery(this);
		initView();
		myAdapter=new MyAdapter();
		actualListView.setAdapter(myAdapter);
		
		// A negative type means start over from page one.
		getPageData(-1);
		
	}
	
	private void initView() {
		
		activityQuery.id(R.id.title).text("待办事项查看");
		listView=(PullToRefreshListView) activityQuery.id(R.id.listView).getView();
		actualListView=listView.getRefreshableView();
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent(NoticeActivity.this,GlobalProgressActivity.class);
				intent.putExtra("notice", true);
				// The refreshable ListView counts one leading row before the data, so position-1
				// maps a tapped row back to its index in noticeList.
				intent.putExtra("deptFlow", noticeList.get(position-1).getDeptFlow());
				intent.putExtra("funcTypeId", noticeList.get(position-1).getFuncTypeId());
				intent.putExtra("funcFlow", noticeList.get(position-1).getFuncFlow());
				intent.putExtra("title", noticeList.get(position-1).getDeptName());
				intent.putExtra("dataFlow", noticeList.get(position-1).getDataFlow());
				startActivity(intent);
			}
		});
		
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
	}
	
	
	/**
	 * type < 0 resets to page 1; any other value advances one page. For example, with pages 1 and
	 * 2 loaded, a pull-up sets pageIndex to 3 before the request is built.
	 */
	private void getPageData(final int type){
		if (type<0) {
			pageIndex=1;
		}else{
			pageIndex++;
		}
		
		String url=String.format(Url.NOTICE+"?userFlow=%s&roleId=%s&pageIndex=%s&pageSize=%s", app.getUserInfoEntity().getUserFlow(),
				app.getUserInfoEntity().getRoleId(),pageIndex,pageSize);
		AjaxCallback<NoticeListDataStudent> callback=new AjaxCallback<NoticeListDataStudent>(){

			@Override
			public void callback(String url, NoticeListDataStudent object,
					AjaxStatus status) {
				// Ends the refresh animation on every response, success or failure, so the pull
				// indicator never stays stuck.
				listView.onRefreshComplete();
				// Success needs a parsed body, HTTP 200 and a resultId of 200; anything else falls
				// to the error branch.
				if (object!=null&&status.getCode()==200&&object.getResultId()==200) {
					if (type<0) {
						noticeList=object.getNoticeList();
					}else{
						noticeList.addAll(object.getNoticeList());
					}
					// Pull-up stays enabled only while more items remain. With dataCount 25 and
					// pageSize 10, page 2 gives 25 > 20 and mode BOTH; page 3 gives 25 > 30 false
					// and only pull-down.
					if (object.getDataCount()>pageSize*pageIndex) {
						listView.setMode(PullToRefreshBase.Mode.BOTH);
					}else{
						listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
					myAdapter.notifyDataSetChanged();
				}else{
					// Undoes the increment from a failed pull-up, so the next attempt requests the
					// same page again; a failed refresh leaves pageIndex at 1.
					if (type>=0) {
						pageIndex--;
					}
					// Shows the server's resultType text when a body was parsed, otherwise a
					// generic failure message.
					if (object!=null) {
						Toast.makeText(getApplicationContext(), object.getResultType(), Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(getApplicationContext(), "获取数据失败!", Toast.LENGTH_LONG).show();
					}
				}
			}
		};
		// The response is parsed into NoticeListDataStudent, and the request gives up after 10
		// seconds.
		callback.url(url).type(NoticeListDataStudent.class).timeout(10000);
		activityQuery.progress(Utils.createDialog(NoticeActivity.this, "获取数据中...")).transformer(t)
		.ajax(app.createNoHead(callback));
	}
	
	/**
	 * getItem returns null and getItemId returns 0, so item data is always read from noticeList by
	 * position.
	 */
	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return noticeList.size();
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
			// Rows are recycled; the layout is inflated only when no old view is passed in.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.list_notice_item, null);
			} 
			TextView noticeName_txt =(TextView) convertView.findViewById(R.id.noticeName_txt);
			TextView content_txt=(TextView) convertView.findViewById(R.id.content_txt);
			// TextUtils.isEmpty treats null and "" alike, so the department name is shown whenever
			// the data name is missing.
			if (!TextUtils.isEmpty(noticeList.get(position).getDataName())) {
				noticeName_txt.setText(noticeList.get(position).getDataName());
			}else{
				noticeName_txt.setText(noticeList.get(position).getDeptName());
			}
			content_txt.setText(noticeList.get(position).getContent());
			
			return convertView;
		}
		
	}
}
