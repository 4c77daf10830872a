/*
 * Shows the average scores for the activity whose id the hosting score screen supplies. The whole
 * list comes from one request rather than from pages.
 */
package com.dorvonor.cdzp.main.HeadClient.exercise;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dorvonor.cdzp.app.util.SPUtil;
import com.dorvonor.cdzp.app.util.Url;
import com.dorvonor.cdzp.base.BaseRecycleViewFragment;
import com.dorvonor.cdzp.base.RecycleViewCallBack;
import com.dorvonor.cdzp.bean.student.EvaluateDetailEntity;
import com.dorvonor.cdzp.main.teacher_new.adapter.AverageScoreAdapter;

public class HeadExerciseAverageScoreFragment extends BaseRecycleViewFragment {
    private HeadTeachActivityScoreActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (HeadTeachActivityScoreActivity) context;
    }

    public static HeadExerciseAverageScoreFragment getInstance() {
        return new HeadExerciseAverageScoreFragment();
    }


    @Override
    public BaseQuickAdapter setAdapter() {
        return new AverageScoreAdapter(null);
    }

    /**
     * The page index is not sent. Each call replaces the data with the full list and then ends
     * load-more with the flag set to true, so no further pages are requested.
     */
    @Override
    public void requestData(int pageIndex, SwipeRefreshLayout swipeRefreshLayout, final BaseQuickAdapter adapter) {
        OkGo.<EvaluateDetailEntity>post(Url.BASEURL + "/kzr/activityEval")
                .params("userFlow", SPUtil.getUserFlow())
                .params("roleId", SPUtil.getRoleId())
                .params("activityFlow", this.activity.getActivityFlow())
                .tag(this)
                .execute(new RecycleViewCallBack<EvaluateDetailEntity>(swipeRefreshLayout, adapter, pageIndex, this) {


                    @Override
                    public void onSuccess(Response<EvaluateDetailEntity> response) {
                        getAdapter().setNewData(response.body().datas);
                        getAdapter().loadMoreEnd(true);
                    }
                });

    }

    @Override
    public boolean isSetDivider() {
        return false;
    }
}
