/*
 * Lists per-trainee department grades (name and score) for the deptFlow passed in the intent, with
 * pull-to-refresh paging, and opens a grade detail screen for a tapped row. onCreate builds the
 * views and loads page 1. initdata posts the paging parameters and, in its callback, replaces or
 * extends datas, which MyAdapter reads directly. Pull-down reloads page 1 and pull-up appends the
 * next page.
 */
package com.dorvonor.cdzp.main.HeadClient.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.androidquery.util.Constants;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hbzp.app.R;
import com.dorvonor.cdzp.app.util.Url;
import com.dorvonor.cdzp.app.util.Utils;
import com.dorvonor.cdzp.base.BaseActivity;
import com.dorvonor.cdzp.main.HeadClient.entity.CXXQData;
import com.dorvonor.cdzp.main.HeadClient.entity.TeacherGradeListData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//科室评分列表
public class CKXQActivity extends BaseActivity {
	private PullToRefreshListView lv;
	private AQuery ac;
	private String deptFlow;
	/**
	 * pageIndex and pageSize are set in initview, which must run before initdata reads them.
	 */
	private Integer pageIndex;
	private Integer pageSize;
	/**
	 * Null until the first successful load; getCount treats null as an empty list.
	 */
	private List<TeacherGradeListData.DatasBean.GradeListBean> datas;
	private MyAdapter myAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cxxq);
		ac = new AQuery(this);

		initview();
		initdata(-1);
	}

	private void initview() {
		
		pageSize =10;
		pageIndex =1;
		findViewById(R.id.iv_icon).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title_txt)).setText("总体评分");

		lv = (PullToRefreshListView) findViewById(R.id.lv);
		myAdapter = new MyAdapter();
		// The adapter is set through the pull-to-refresh wrapper, which adds a header row to the
		// inner list.
		lv.setAdapter(myAdapter);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				initdata(-1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				initdata(1);
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions count that header row, so the first grade sits at position 1.
				TeacherGradeListData.DatasBean.GradeListBean datasBean = datas.get(position - 1);
				Intent intent = new Intent(CKXQActivity.this, DJPJActivity.class);
				intent.putExtra("recFlow", datasBean.getRecFlow());
				// The detail screen receives the record to open and the fact that it is a
				// department grade.
				intent.putExtra("gradeType", "DeptGrade");
				startActivity(intent);
			}
		});
	}

	/**
	 * mode < 0 resets to page 1 and replaces datas; any other mode advances the page and appends.
	 * Example: two pull-ups leave pageIndex at 3, and a pull-down sets it back to 1.
	 */
	private void initdata(final int mode) {
		if (mode < 0) {
			pageIndex = 1;
		} else {
			pageIndex += 1;
		}

		// deptFlow is re-read from the launching intent on each request.
		deptFlow = getIntent().getStringExtra("deptFlow");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userFlow", app.getUserInfoEntity().getUserFlow());
		params.put("deptFlow", deptFlow);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		AjaxCallback<CXXQData> cb = new AjaxCallback<CXXQData>() {
			@Override
			public void callback(String url, CXXQData object, AjaxStatus status) {
				lv.onRefreshComplete();
				if (object != null && object.getResultId() == 200 && status.getCode() == 200) {
					if (mode < 0)
						datas = object.getDatas();
					else
						datas.addAll(object.getDatas());
					// More pages remain when the total exceeds the rows fetched so far. With
					// pageSize 10 and pageIndex 2, a dataCount of 25 keeps pull-up enabled, while
					// 20 leaves pull-down only.
					if (object.getDataCount() > pageSize * pageIndex) {
						lv.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
					myAdapter.notifyDataSetChanged();

				} else {
					if (mode >= 0)
						pageIndex -= 1;
					if (object != null) {
						Toast.makeText(CKXQActivity.this, object.getResultType(), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(CKXQActivity.this, "获取数据失败!", Toast.LENGTH_LONG).show();
					}
				}
			}
		};
		// POSTs the params map with a 10-second timeout and shows a loading dialog while it runs.
		// The URL is built from Url.BASEURL at call time, so a changed base applies to the next
		// load.
		cb.url(Url.BASEURL + "/kzr/deptGradeList").type(CXXQData.class)
				.method(Constants.METHOD_POST).params(params).timeout(10000)
				.progress(Utils.createDialog(CKXQActivity.this, "加载中。。。", R.style.dialog));
		ac.transformer(t).ajax(cb);
	}

	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return datas == null ? 0 : datas.size();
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
			ViewHolder holder;
			// Each row is inflated once and its text views cached in a ViewHolder tag; recycled
			// rows reuse them.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(CKXQActivity.this, R.layout.activity_item_ckkq, null);
				holder.stuName = (TextView) convertView.findViewById(R.id.stuName);
				holder.stuScore = (TextView) convertView.findViewById(R.id.score);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			TeacherGradeListData.DatasBean.GradeListBean datasBean = datas.get(position);
			holder.stuName.setText("学员:"+datasBean.getDocName());
			holder.stuScore.setText("评分:"+datasBean.getGradeScore());
			return convertView;
		}
	}

	private static class ViewHolder {
		TextView stuName;
		TextView stuScore;
	}
}
