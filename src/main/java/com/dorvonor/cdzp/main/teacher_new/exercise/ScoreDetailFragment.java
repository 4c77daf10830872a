/*
 * Shows one exercise activity's evaluation results as a paged list inside ExerciseScoreActivity,
 * and lets the teacher switch whether each result counts. requestData posts the user, the role,
 * the host's search text and activity flow, and the paging values, and RecycleViewCallBack fills
 * the adapter from the returned list. Tapping a row's save area opens ExerciseConfirmDialog with
 * this fragment as its target. The dialog's answer comes back through onActivityResult, which
 * sends the flipped isEffective value and, on success, updates only that row. Both requests read
 * the activity field, so onAttach must have run before either is sent.
 */
package com.dorvonor.cdzp.main.teacher_new.exercise;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hbzp.app.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dorvonor.cdzp.app.util.App;
import com.dorvonor.cdzp.app.util.SPUtil;
import com.dorvonor.cdzp.base.BaseRecycleViewFragment;
import com.dorvonor.cdzp.base.DialogJsonCallback;
import com.dorvonor.cdzp.base.RecycleViewCallBack;
import com.dorvonor.cdzp.bean.BaseData;
import com.dorvonor.cdzp.bean.teacher.ScoreDetailEntity;
import com.dorvonor.cdzp.main.teacher_new.adapter.ScoreDetailAdapter;

import java.util.List;

public class ScoreDetailFragment extends BaseRecycleViewFragment {

    /**
     * Host screen that supplies the search text and activity flow to both requests; assigned in
     * onAttach.
     */
    private ExerciseScoreActivity activity;

    public static ScoreDetailFragment getInstance() {
        ScoreDetailFragment fragment = new ScoreDetailFragment();
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_score_detail;
    }

    @Override
    public boolean isSetDivider() {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any activity other
        // than ExerciseScoreActivity.
        activity = (ExerciseScoreActivity) context;
    }

    @Override
    public BaseQuickAdapter setAdapter() {
        // The adapter starts with null data; rows only arrive through requestData.
        return new ScoreDetailAdapter(getContext(), null);
    }

    @Override
    public void requestData(final int pageIndex, final SwipeRefreshLayout swipeRefreshLayout, final BaseQuickAdapter adapter) {
        // pageSize comes from the base class, and tagging the request with this fragment groups it
        // under that tag in OkGo.
        OkGo.<ScoreDetailEntity>post("https://api.example/pdapp/res/hbres/teacher/activityEvalList")
                .tag(this)
                .params("userFlow", SPUtil.getUserFlow())
                .params("roleId", SPUtil.getRoleId())
                .params("searchStr", activity.getSearchText())
                .params("activityFlow", activity.getActivityFlow())
                .params("pageSize", pageSize)
                .params("pageIndex", pageIndex)

                .execute(new RecycleViewCallBack<ScoreDetailEntity>(swipeRefreshLayout, adapter, pageIndex, this) {

                    @Override
                    protected List getSuccessList(Response<ScoreDetailEntity> response) {
                        // A resultId of 200 means success and yields this page's rows. Any other
                        // value shows the server's resultType text, or a fixed failure message,
                        // and returns null, so the callback gets no rows for this page.
                        if (response.body().getResultId() == 200) {
                            return response.body().datas;
                        } else {
                            if (response.body() != null) {
                                Toast.makeText(activity, response.body().getResultType(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activity, "获取数据失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                        return null;
                    }
                });

    }

    private static final int REQUEST_CODE_DIALOG = 1;

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, final View view, final int position) {
        super.onItemChildClick(adapter, view, position);

        // The row is looked up by adapter position at click time, so the dialog receives that
        // row's resultFlow and current isEffective.
        final ScoreDetailEntity.DatasBean data = (ScoreDetailEntity.DatasBean) ((ScoreDetailAdapter) adapter).getData().get(position);
        switch (view.getId()) {
            case R.id.layout_save:

                // The position goes into the dialog so it can hand it back, letting
                // onActivityResult update that exact row.
                ExerciseConfirmDialog exerciseConfirmDialog = ExerciseConfirmDialog.getInstance(data.resultFlow, data.isEffective, position);
                // With this fragment as target, the dialog's result reaches onActivityResult under
                // REQUEST_CODE_DIALOG.
                exerciseConfirmDialog.setTargetFragment(this, REQUEST_CODE_DIALOG);
                exerciseConfirmDialog.show(getFragmentManager(), TAG);

                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent means the dialog returned nothing, so no request is sent.
        if (data != null) {
            if (requestCode == REQUEST_CODE_DIALOG) {
                final String resultFlow = data.getStringExtra("resultFlow");
                String initIsEffective = data.getStringExtra("isEffective");
                // -1 is the fallback when the dialog did not include a position.
                final int position = data.getIntExtra("position", -1);
                final String isEffective;
                // The request sends the opposite of the current value: "Y" becomes "N", and
                // anything else, null included, becomes "Y".
                if ("Y".equals(initIsEffective)) {
                    isEffective = "N";
                } else {
                    isEffective = "Y";
                }

                OkGo.<BaseData>post("https://api.example/pdapp/res/hbres/teacher/effectiveResult")
                        .tag(this)
                        .params("userFlow", SPUtil.getUserFlow())
                        .params("roleId", SPUtil.getRoleId())
                        .params("activityFlow", activity.getActivityFlow())
                        .params("resultFlow", resultFlow)
                        .params("isEffective", isEffective)
                        .execute(new DialogJsonCallback<BaseData>(getContext()) {
                            @Override
                            public void onSuccess(Response<BaseData> response) {
                                if (response.body().getResultId() == 200) {
                                    Toast.makeText(App.getInstance(), "修改成功！", Toast.LENGTH_SHORT).show();
                                    // Only the changed row is patched and redrawn, with no reload.
                                    // For example, position 3 with an old value of "Y" is stored
                                    // as "N" and followed by notifyItemChanged(3).
                                    ScoreDetailAdapter scoreDetailAdapter = (ScoreDetailAdapter) getAdapter();
                                    ScoreDetailEntity.DatasBean datasBean = (ScoreDetailEntity.DatasBean) scoreDetailAdapter.getData().get(position);
                                    datasBean.isEffective = isEffective;
                                    scoreDetailAdapter.notifyItemChanged(position);
                                } else {
                                    if (response.body() != null) {
                                        Toast.makeText(getActivity(), response.body().getResultType(), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getActivity(), "提交数据失败", Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }


                        });
            }
        }
    }

}
