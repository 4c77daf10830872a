/*
 * Fills a quick adapter from a paged JSON response. Page index 1 or less replaces the list and
 * ends the swipe refresh; higher pages append items and report load-more state. Subclasses
 * override getSuccessList to extract the items.
 */
package com.dorvonor.cdzp.base;

import android.support.v4.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.Response;

import java.util.List;

/**
 * 主要用于adapter的类型
 * 包括解析，刷新，加载更多，失败处理
 *
 */

public abstract  class RecycleViewCallBack<T> extends SimpleJsonCallBack<T> {

    private static final String TAG = "RecycleViewCallBack";
    /**
     * Page number of this request; values of 1 or less count as the first page.
     */
    private int index = 1;
    private SwipeRefreshLayout swipeRefreshLayout;
    private BaseQuickAdapter adapter;
    private RecycleViewCallBack.OnLoadMoreFailListener onLoadMoreFailListener;

    public RecycleViewCallBack(SwipeRefreshLayout swipeRefreshLayout, BaseQuickAdapter adapter, int index, OnLoadMoreFailListener onLoadMoreFailListener) {
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.adapter = adapter;
        this.index = index;
        this.onLoadMoreFailListener = onLoadMoreFailListener;
    }


    @Override
    public void onFinish() {
        // Only first-page requests turn off the swipe refresh indicator; later pages use the
        // adapter's load-more footer.
        if (index <= 1) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }


    @Override
    public void onSuccess(Response<T> response) {
        List list = getSuccessList(response);
        if (index <= 1)
            adapter.setNewData(list);
        else
            adapter.addData(list);
        // dataCount comes from the parent callback. Fewer items than that means more pages remain:
        // with 20 of 45 loaded, load-more stays on; at 45 of 45, it ends.
        if (adapter.getData().size() < dataCount) {
            adapter.loadMoreComplete();
        } else
            adapter.loadMoreEnd(false);
    }

    @Override
    public void onError(Response<T> response) {
        super.onError(response);
        // A failed first page leaves the list as it is; only later pages mark load-more as failed
        // and notify the listener.
        if (index > 1) {
            adapter.loadMoreFail();
            if (onLoadMoreFailListener != null) {
                onLoadMoreFailListener.loadMoreFail();
            }
        }
    }

    protected List getSuccessList(Response<T> response) {
        return null;
    }

    public interface OnLoadMoreFailListener {
        void loadMoreFail();
    }
}
