/*
 * Activity base for a titled, pull-to-refresh, paged list. It uses the lifecycle order in
 * BaseNewActivity: initViews builds the RecyclerView and adapter and sets the title. initListener
 * wires the back button and the adapter listeners. initData then triggers the first refresh during
 * onCreate. Refresh resets the inherited pageIndex to 1 and load-more increments it. loadMoreFail
 * steps it back, and requestData in the subclass does the fetching.
 */
package com.dorvonor.cdzp.base;

import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hbzp.app.R;
import com.dorvonor.cdzp.app.util.DividerUtil;
import com.dorvonor.cdzp.view.CustomLoadMoreView;

public abstract class BaseRecyclerViewActivity extends BaseNewActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener, RecycleViewCallBack.OnLoadMoreFailListener, BaseQuickAdapter.OnItemLongClickListener {

	@BindView(R.id.iv_back)
	protected ImageView ivBack;
	@BindView(R.id.tv_title)
	protected TextView tvTitle;
	@BindView(R.id.iv_right_icon)
	protected ImageView ivRightIcon;
	@BindView(R.id.recycleView)
	protected RecyclerView recycleView;
	@BindView(R.id.swipeRefreshLayout)
	protected SwipeRefreshLayout swipeRefreshLayout;
	private BaseQuickAdapter adapter;

	@StringRes
	public abstract int setPageTitle();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_base_recycler_view;
	}

	private void initTitle() {
		// A title resource of 0 means the page has no title, so the layout's text is left
		// unchanged; setPageTitle is called twice, so it should return the same value each time.
		if (setPageTitle() != 0)
			tvTitle.setText(setPageTitle());
	}

	@Override
	protected void initViews() {
		initSwipeRefreshLayout();
		initRecycleView();
		initTitle();
	}

	@Override
	protected void initListener() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The back icon goes through onBackPressed, so subclasses that override it, for
				// example to call showConfirmDialog, also intercept the icon.
				onBackPressed();
			}
		});
		if (canRefresh()) {
			swipeRefreshLayout.setEnabled(true);
			swipeRefreshLayout.setOnRefreshListener(this);
		} else {
			swipeRefreshLayout.setEnabled(false);
			swipeRefreshLayout.setOnRefreshListener(null);
		}

		if (canLoadMore()) {
			// adapter is only non-null after initRecycleView, so this relies on initViews having
			// run first.
			adapter.setOnLoadMoreListener(this, recycleView);
		} else {
			adapter.setEnableLoadMore(false);
		}
		adapter.setOnItemChildClickListener(this);
		adapter.setOnItemClickListener(this);
		adapter.setOnItemLongClickListener(this);
	}

	@Override
	protected void initData() {
		// The first page is requested immediately on creation, with the spinner shown, rather than
		// waiting for a pull.
		onRefresh();
	}

	/**
	 * 初始化下拉刷新
	 */
	private void initSwipeRefreshLayout() {
		//设置主色调
		swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.main_tone));
	}

	/**
	 * 初始化RecycleView
	 */
	private void initRecycleView() {
		recycleView.setLayoutManager(new LinearLayoutManager(this));
		//添加分割线
		if (needDivider()) {
			if (isThinDivider()) {
				recycleView.addItemDecoration(DividerUtil.getThinDivider(this));
			} else {
				recycleView.addItemDecoration(DividerUtil.getThickDivider(this));
			}
		}
		// setAdapter is called once here, and getAdapter returns that same instance from then on.
		adapter = setAdapter();
		adapter.bindToRecyclerView(recycleView);
		//设置空视图
		adapter.setEmptyView(R.layout.empty_view);
		//自定义加载更多View
		adapter.setLoadMoreView(new CustomLoadMoreView());
	}

	protected boolean needDivider() {
		return true;
	}

	protected boolean canLoadMore() {
		return true;
	}

	protected boolean canRefresh() {
		return true;
	}

	protected boolean isThinDivider() {
		return true;
	}

	@Override
	public void onRefresh() {
		swipeRefreshLayout.setRefreshing(true);
		// Restarting at page 1 means requestData should replace the adapter data rather than
		// append to it.
		pageIndex = 1;
		requestData(pageIndex, swipeRefreshLayout, adapter);
	}

	@Override
	public void onLoadMoreRequested() {
		pageIndex++;
		requestData(pageIndex, swipeRefreshLayout, adapter);
	}

	public abstract BaseQuickAdapter setAdapter();

	public BaseQuickAdapter getAdapter() {
		return adapter;
	}

	public abstract void requestData(int pageIndex, SwipeRefreshLayout swipeRefreshLayout, BaseQuickAdapter adapter);

	/**
	 * 加载更多失败
	 */
	@Override
	public void loadMoreFail() {
		// Undoes the increment in onLoadMoreRequested; for example, a failed page 2 leaves
		// pageIndex at 1, so the next load-more asks for 2 again.
		pageIndex--;
	}

	@Override
	public boolean onItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
		// Returning false reports the long click as not consumed.
		return false;
	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

	}

	@Override
	public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

	}
}
