/*
 * Lists the average evaluation scores for the activity chosen in the hosting
 * ExerciseScoreActivity. BaseRecycleViewFragment takes its adapter from setAdapter and asks
 * requestData for rows. The request sends the user, the role and the host's activityFlow, and
 * fills the adapter with every returned row at once.
 */
package com.dorvonor.cdzp.main.teacher_new.exercise;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dorvonor.cdzp.app.util.SPUtil;
import com.dorvonor.cdzp.base.BaseRecycleViewFragment;
import com.dorvonor.cdzp.base.RecycleViewCallBack;
import com.dorvonor.cdzp.bean.student.EvaluateDetailEntity;
import com.dorvonor.cdzp.main.teacher_new.adapter.AverageScoreAdapter;

/**
 * 类的说明:  平均分
 */
public class ExerciseAverageScoreFragment extends BaseRecycleViewFragment {
    private ExerciseScoreActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast ties this fragment to ExerciseScoreActivity; attaching it to any other host
        // throws ClassCastException.
        activity = (ExerciseScoreActivity) context;
    }

    public static ExerciseAverageScoreFragment getInstance() {
        return new ExerciseAverageScoreFragment();
    }

    @Override
    public BaseQuickAdapter setAdapter() {
        return new AverageScoreAdapter(null);
    }

    @Override
    public void requestData(int pageIndex, SwipeRefreshLayout swipeRefreshLayout, BaseQuickAdapter adapter) {
        // pageIndex is only passed to the callback, not sent with the request, so the server gets
        // the same parameters for every page.
        OkGo.<EvaluateDetailEntity>post("https://api.example/pdapp/res/hbres/teacher/activityEval")
                .params("userFlow", SPUtil.getUserFlow())
                .params("roleId", SPUtil.getRoleId())
                .params("activityFlow", activity.getActivityFlow())
                .tag(this)
                .execute(new RecycleViewCallBack<EvaluateDetailEntity>(swipeRefreshLayout, adapter, pageIndex, this) {
                    @Override
                    public void onSuccess(Response<EvaluateDetailEntity> response) {
                        if (response.body() != null && response.body().getResultId() == 200) {
                            // On resultId 200 the rows replace the adapter data, and
                            // loadMoreEnd(true) ends loading more and hides its footer, since all
                            // rows came in one response.
                            ExerciseAverageScoreFragment.this.getAdapter().setNewData(response.body().datas);
                            ExerciseAverageScoreFragment.this.getAdapter().loadMoreEnd(true);
                        } else {
                            if (response.body() != null) {
                                // A non-200 body shows its resultType as the message; a missing
                                // body shows a generic failure text.
                                Toast.makeText(activity, response.body().getResultType(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activity, "获取数据失败", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                });
    }

    @Override
    public boolean isSetDivider() {
        return false;
    }
}
