/*
 * Shows a paged list of past lectures fetched from the server and lets the user open a lecture's
 * evaluation screen, either read-only or for a new evaluation. The tapped row's position is
 * remembered. When the detail screen returns an Intent, that row is switched to the evaluated
 * state and redrawn without reloading the list.
 */
package com.dorvonor.cdzp.main.student.lecture;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hbzp.app.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dorvonor.cdzp.app.util.SPUtil;
import com.dorvonor.cdzp.app.util.Url;
import com.dorvonor.cdzp.base.BaseRecycleViewFragment;
import com.dorvonor.cdzp.base.RecycleViewCallBack;
import com.dorvonor.cdzp.bean.student.JiangZuoData;
import com.dorvonor.cdzp.bean.student.JiangZuoDatasEntity;

import java.util.List;

public class HistoryLectureFragment extends BaseRecycleViewFragment {

    public static final int REQUEST_CODE_DETAIL = 1;

    /**
     * Row index of the last tapped action button; -1 means no tap yet, and onActivityResult
     * ignores results until a tap sets it.
     */
    private int currentPosition = -1;

    public static HistoryLectureFragment getInstance() {
        return new HistoryLectureFragment();
    }

    @Override
    public boolean isSetDivider() {
        return false;
    }

    @Override
    public BaseQuickAdapter setAdapter() {
        return new HistoryLectureAdapter(getContext(), null);
    }

    @Override
    public void requestData(int pageIndex, SwipeRefreshLayout swipeRefreshLayout, BaseQuickAdapter adapter) {
        // Each page request sends the stored user and role with the page index and the base
        // class's page size; the callback hands the response's data list to the base paging logic.
        OkGo.<JiangZuoData>post(Url.GET_HISTORY_LECTURES)
                .params("userFlow", SPUtil.getUserFlow())
                .params("roleId", SPUtil.getRoleId())
                .params("pageIndex", pageIndex)
                .params("pageSize", pageSize)
                .tag(this)
                .execute(new RecycleViewCallBack<JiangZuoData>(swipeRefreshLayout, adapter, pageIndex, this) {
                    @Override
                    protected List getSuccessList(Response<JiangZuoData> response) {
                        return response.body().getDatas();
                    }
                });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        HistoryLectureAdapter mAdapter = (HistoryLectureAdapter) adapter;
        JiangZuoDatasEntity mEntity = mAdapter.getData().get(position);
        if (view.getId() == R.id.tv_sign) {
            // ShowLecture opens the detail read-only and Evaluate opens it with submission
            // enabled; both use the same request code.
            if ("ShowLecture".equals(mEntity.getOperId())) {
                //已评价
                LectureDetailActivity.startActivityForResult(this, mEntity.getLectureFlow(), false, REQUEST_CODE_DETAIL);
            } else if ("Evaluate".equals(mEntity.getOperId())) {
                //可评价
                LectureDetailActivity.startActivityForResult(this, mEntity.getLectureFlow(), true, REQUEST_CODE_DETAIL);
            }
            currentPosition = position;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-null Intent marks a submitted evaluation, since the detail screen sets one only
        // after a successful submit and a plain back press returns none. The row then takes the
        // ShowLecture state, so its button reads as already evaluated.
        if (requestCode == REQUEST_CODE_DETAIL && data != null && currentPosition != -1) {
            HistoryLectureAdapter mAdapter = (HistoryLectureAdapter) getAdapter();
            JiangZuoDatasEntity mEntity = mAdapter.getData().get(currentPosition);
            mEntity.setOperId("ShowLecture");
            mAdapter.notifyItemChanged(currentPosition);
        }
    }
}
