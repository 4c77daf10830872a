/*
 * Fragment base for a pull-to-refresh, paged RecyclerView list. initViews sets up the refresh
 * colour, a vertical layout, an optional divider and the subclass adapter. initListener then
 * attaches refresh, load-more and click listeners to that adapter, so it must run after initViews.
 * The first visible display calls lazyLoad, which refreshes. Both refresh and load-more pass the
 * page number, the swipe layout and the adapter to requestData. The subclass loads the data and
 * fills the adapter.
 */
package com.dorvonor.cdzp.base;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hbzp.app.R;
import com.dorvonor.cdzp.app.util.DividerUtil;
import com.dorvonor.cdzp.view.CustomLoadMoreView;

public abstract class BaseRecycleViewFragment extends BaseLazyLoadFragment implements SwipeRefreshLayout.OnRefreshListener
        , BaseQuickAdapter.RequestLoadMoreListener,BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.OnItemClickListener,
        RecycleViewCallBack.OnLoadMoreFailListener {
    @BindView(R.id.recycleView)
    public RecyclerView recycleView;
    @BindView(R.id.swipeRefreshLayout)
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Paging counter: onRefresh sets it to 1, onLoadMoreRequested increments it and loadMoreFail
     * decrements it. For example, after page 3 has loaded, a load-more asks for 4. If that fails,
     * the counter returns to 3, so the next attempt asks for 4 again.
     */
    protected int pageIndex=1;
    protected int pageSize=10;
    private BaseQuickAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_base_recycle_view;
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        initSwipeRefreshLayout();
        initRecycleView();
    }
    @Override
    public void initListener() {
        super.initListener();
        // When refresh is off, the listener is cleared as well as the gesture being disabled, so a
        // pull can never reach onRefresh.
        if(canRefresh()){
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setOnRefreshListener(this);
        }else {
            swipeRefreshLayout.setEnabled(false);
            swipeRefreshLayout.setOnRefreshListener(null);
        }

        // Without a load-more listener the adapter would never call onLoadMoreRequested; turning
        // load-more off also hides the footer view.
        if(canLoadMore()){
            adapter.setOnLoadMoreListener(this, recycleView);
        }else {
            adapter.setEnableLoadMore(false);
        }
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemClickListener(this);
    }

    /**
     * 初始化下拉刷新
     */
    private void initSwipeRefreshLayout() {
        //设置主色调
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.main_tone));
    }

    /**
     * 初始化RecycleView
     */
    private void initRecycleView() {
        recycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        //添加分割线
        if (isSetDivider()){
            if (isThinDivider()){
                recycleView.addItemDecoration(DividerUtil.getThinDivider(getContext()));
            }else {
                recycleView.addItemDecoration(DividerUtil.getThickDivider(getContext()));
            }
        }
        // The adapter must be bound to the RecyclerView before setEmptyView(int), because the
        // empty layout is inflated against the bound list.
        adapter = setAdapter();
        adapter.bindToRecyclerView(recycleView);
        //设置空视图
        adapter.setEmptyView(R.layout.empty_view);
        //自定义加载更多View
        adapter.setLoadMoreView(new CustomLoadMoreView());
    }

    protected boolean canLoadMore(){
        return true;
    }

    protected boolean canRefresh(){
        return true;
    }

    /**
     * Because lazyLoad runs once per view, the list shows the refresh spinner and asks for page 1
     * only the first time the fragment becomes visible.
     */
    @Override
    public void lazyLoad() {
        // 进入界面默认显示刷新
            onRefresh();
    }

    @Override
    public void onRefresh() {
        // The spinner is shown here; requestData is expected to stop it when the request ends.
        swipeRefreshLayout.setRefreshing(true);
        pageIndex=1;
        requestData(pageIndex,swipeRefreshLayout,adapter);
    }

    @Override
    public void onLoadMoreRequested() {
        pageIndex++;
        requestData(pageIndex,swipeRefreshLayout,adapter);
    }

    /**
     * 由子类提供列表的适配器
     * @return 列表适配器
     */
    public abstract BaseQuickAdapter setAdapter();
    public BaseQuickAdapter getAdapter(){
        return adapter;
    }

    /**
     * 加载更多失败
     */
    @Override
    public void loadMoreFail() {
        // Reverts the increment made in onLoadMoreRequested so the failed page is requested again.
        pageIndex--;

    }
    /**
     * Receives the page number to fetch. It also gets the swipe layout and adapter so it can stop
     * the spinner, add or replace data and finish or fail the load-more.
     */
    public abstract void requestData(int pageIndex, SwipeRefreshLayout swipeRefreshLayout, BaseQuickAdapter adapter);

    /**
     * 设置是否需要分割线
     * @return
     */
    public boolean isSetDivider() {
        return true;
    }

    /**
     * 设置分割线的样式，可在子类里面重写
     * @return true显示细分割线
     */
    protected boolean isThinDivider() {
        return true;
    }

    /**
     * Default click handlers do nothing; subclasses override them to react to rows or row
     * children.
     */
    @Override
    /**
     * 可以重写
     */
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }
}
