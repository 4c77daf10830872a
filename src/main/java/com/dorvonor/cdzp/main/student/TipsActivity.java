/*
 * Shows a paged, pull-to-refresh list of training notices and opens the detail screen for a tapped
 * entry. initData posts a page request, and its callback either replaces tipList (refresh) or
 * appends to it (load more). It then sets which pull directions stay enabled from the total count
 * and tells MyAdapter to redraw. MyAdapter reads the shared tipList field on every call. Because
 * of that, swapping the list reference in the callback is enough for the screen to show it.
 */
package com.dorvonor.cdzp.main.student;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hbzp.app.R;
import com.dorvonor.cdzp.app.util.SPUtil;
import com.dorvonor.cdzp.app.util.Url;
import com.dorvonor.cdzp.base.BaseActivity;
import com.dorvonor.cdzp.bean.student.NoticesData;
import com.dorvonor.cdzp.bean.student.TipsListEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TipsActivity extends BaseActivity {
	private ImageView iReturn;
	private TextView vTitle;

	private PullToRefreshListView listView;
	/**
	 * Backing data for MyAdapter: replaced wholesale on pull-down and grown on pull-up, so no
	 * other reference to the old list should be kept.
	 */
	private List<TipsListEntity> tipList = new ArrayList<TipsListEntity>();
	private MyAdapter adapter;
	private AQuery activityQuery;
	/**
	 * 1-based number of the page last requested; changed before the request goes out and restored
	 * by the callback if a load-more fails.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tips);
		activityQuery = new AQuery(this);
		initView();
		// A negative mode loads the first page; the same call serves pull-down refresh.
		initData(-1);
	}

	/**
	 * 初始化界面
	 */
	public void initView() {
		iReturn = (ImageView) findViewById(R.id.iv_icon);
		vTitle = (TextView) findViewById(R.id.title_txt);
		vTitle.setText("住培资讯");
		iReturn.setImageResource(R.drawable.backjiantou);
		iReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		listView.setEmptyView(getLayoutInflater().inflate(R.layout.empty_view,
				null));

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
				initData(-1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
				// Any non-negative mode means "next page".
				initData(1);
			}

		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// 设置新闻详情界面
				Intent intent = new Intent(TipsActivity.this,
						TipsDetailActivity.class);
				// The click position counts the list's pull-to-refresh header row, so subtracting
				// one gives the index into tipList.
				intent.putExtra("recordFlow",
						tipList.get(position - 1).getRecordFlow());
				// Type 0 equals TipsDetailActivity.STUDENT_LIVE_DYNAMIC, which selects the
				// notice-detail endpoint and the matching title there.
				intent.putExtra("type", 0);
				intent.putExtras(intent);
				startActivity(intent);

			}

		});

	}

	/**
	 * mode < 0 resets to page 1 and later replaces the list; otherwise pageIndex is advanced
	 * first, so the request already carries the next page number.
	 */
	private void initData(final int mode) {
		if (mode < 0) {
			pageIndex = 1;
		} else {
			pageIndex++;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("noticeTitle", "");
		params.put("userFlow", app.getUserInfoEntity().getUserFlow());
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		params.put("roleId", SPUtil.getRoleId());

		AjaxCallback<NoticesData> cb = new AjaxCallback<NoticesData>() {
			@Override
			public void callback(String url, NoticesData json, AjaxStatus status) {
				super.callback(url, json, status);
				listView.onRefreshComplete();
				// Success needs a body, HTTP 200 and a resultId of 200; anything else falls
				// through to the error toast.
				if (json != null && status.getCode() == 200
						&& json.getResultId() == 200) {
					if (mode < 0) {
						tipList = json.getDatas();
					} else {
						tipList.addAll(json.getDatas());
					}
					// Example: 25 notices in total with pageSize 10 gives 20 < 25 on page 2, so
					// pulling up stays enabled; on page 3, 30 ≥ 25, so only pull-down remains.
					if (json.getDataCount() > pageSize * pageIndex) {
						listView.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
					adapter.notifyDataSetChanged();
				} else {
					// Undo the increment from initData so the next pull-up asks for the same page
					// again; a failed refresh leaves pageIndex at 1.
					if (mode >= 0) {
						pageIndex--;
					}
					if (json != null) {
						Toast.makeText(TipsActivity.this, json.getResultType(),
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(TipsActivity.this, "获取数据失败!",
								Toast.LENGTH_LONG).show();
					}

				}
			}
		};
		cb.url(Url.BASEURL + "/getZhupeiNotices").type(NoticesData.class)
				.method(AQuery.METHOD_POST).params(params).timeout(10000);
		activityQuery.transformer(t).ajax(app.createNoHead(cb));
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return tipList.size();
		}

		@Override
		public Object getItem(int position) {
			return tipList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as its id.
			return position;
		}

		@Override
		public View getView(int position, View converView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A recycled row already holds its ViewHolder in its tag, so views are looked up only
			// when a row is first inflated.
			if (converView == null) {
				viewHolder = new ViewHolder();
				converView = LayoutInflater.from(TipsActivity.this).inflate(
						R.layout.zhupeihzinan_item, null);
				viewHolder.vTitle = (TextView) converView
						.findViewById(R.id.title_tv);
				viewHolder.vDetail = (TextView) converView
						.findViewById(R.id.content_tv);
				viewHolder.vFengmian = (ImageView) converView
						.findViewById(R.id.fengmian_iv);

				converView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) converView.getTag();
			}
			viewHolder.vTitle.setText(tipList.get(position).getResNoticeTitle());
			viewHolder.vDetail.setText(tipList.get(position).getResNotice());
			// Glide shows the placeholder while loading and the failure image if the cover cannot
			// be loaded.
			Glide.with(TipsActivity.this).load(tipList.get(position).getNoticePicPath()).error(R.drawable.pic_failed)
					.placeholder(R.drawable.pic_placeholder).into(viewHolder.vFengmian);
			return converView;
		}
	}

	private static class ViewHolder {
		private TextView vTitle;
		private TextView vDetail;
		private ImageView vFengmian;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		activityQuery = null;
	}
}
