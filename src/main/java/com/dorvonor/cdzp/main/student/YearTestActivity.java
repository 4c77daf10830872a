/*
 * Lists the signed-in user's annual assessments and opens one as an online exam.
 * BaseRecyclerViewActivity calls requestData, and its RecycleViewCallBack fills the adapter from
 * the response's datas list. Tapping a row's child view rejects assessments flagged as not started
 * or ended. Otherwise it asks the server for an exam URL and opens it in CKKSX5WebActivity.
 */
package com.dorvonor.cdzp.main.student;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hbzp.app.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dorvonor.cdzp.adapter.YearTestAdapter;
import com.dorvonor.cdzp.app.util.SPUtil;
import com.dorvonor.cdzp.app.util.ToastUtil;
import com.dorvonor.cdzp.base.BaseRecyclerViewActivity;
import com.dorvonor.cdzp.base.DialogJsonCallback;
import com.dorvonor.cdzp.base.RecycleViewCallBack;
import com.dorvonor.cdzp.bean.student.JoinExamEntity;
import com.dorvonor.cdzp.bean.student.YearTestEntity;
import com.dorvonor.cdzp.main.student.ckks.CKKSX5WebActivity;

import java.util.List;

/**
 * 年度考核
 */
public class YearTestActivity extends BaseRecyclerViewActivity {

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, YearTestActivity.class));
    }

    @Override
    protected void init() {

    }

    @Override
    public int setPageTitle() {
        return R.string.yeartest;
    }

    @Override
    public BaseQuickAdapter setAdapter() {
        // Starts with no data; rows come only from the callback in requestData.
        return new YearTestAdapter(null);
    }

    @Override
    public void requestData(int page, SwipeRefreshLayout swipeRefreshLayout, BaseQuickAdapter baseQuickAdapter) {
        // Posts the user flow from SPUtil; the page, refresh layout and adapter go to
        // RecycleViewCallBack, which takes its rows from getSuccessList.
        OkGo.<YearTestEntity>post("https://app.example/pdapp/res/hbres/student/theoreticalExam")
                .params("userFlow", SPUtil.getUserFlow())
                .execute(new RecycleViewCallBack<YearTestEntity>(swipeRefreshLayout, baseQuickAdapter, page, this) {
                    @Override
                    protected List getSuccessList(Response<YearTestEntity> response) {
                        return response.body().datas;
                    }
                });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The cast relies on the adapter being the one from setAdapter, with position indexing its
        // current data.
        YearTestEntity.YearTestBean yearTestBean = (YearTestEntity.YearTestBean) ((YearTestAdapter) adapter).getData().get(position);

        // Only the exact string "Y" counts as set; null or any other value lets the check pass.
        if ("Y".equals(yearTestBean.isNoStart)) {
            ToastUtil.showToast("该考核还未开始");
            return;
        }
        if ("Y".equals(yearTestBean.isEnd)) {
            ToastUtil.showToast("该考核已结束");
            return;
        }
        // DialogJsonCallback is built with this activity; on success the returned testUrl opens in
        // the web view with the label 开始考试.
        OkGo.<JoinExamEntity>post("https://app.example/pdapp/res/hbres/student/toYearTest")
                .params("userFlow", SPUtil.getUserFlow())
                .params("arrangeFlow",yearTestBean.arrangeFlow)
                .execute(new DialogJsonCallback<JoinExamEntity>(this) {
                    @Override
                    public void onSuccess(Response<JoinExamEntity> response) {
                        String testUrl = response.body().testUrl;
                        CKKSX5WebActivity.startActivity(YearTestActivity.this, testUrl, "开始考试");
                    }
                });
    }
}
