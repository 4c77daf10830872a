/*
 * Lists the student's activities for evaluation page by page and drives the evaluation flow.
 * requestData posts a filter built from the host activity's selected position and keeps the
 * returned department list with a leading current-department entry. A button click either loads
 * the evaluation detail and opens EvaluateDialogFragment with this fragment as its target, or
 * cancels a registration and refreshes. The dialog's submit returns through onActivityResult, and
 * submit saves the scores. On success, the remembered row switches to its view-only state and the
 * dialog closes; currentPosition and evaluateDialogFragment carry that state between the calls.
 */
package com.dorvonor.cdzp.main.student.exercise;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hbzp.app.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dorvonor.cdzp.app.util.SPUtil;
import com.dorvonor.cdzp.base.BaseRecycleViewFragment;
import com.dorvonor.cdzp.base.DialogJsonCallback;
import com.dorvonor.cdzp.base.RecycleViewCallBack;
import com.dorvonor.cdzp.bean.BaseData;
import com.dorvonor.cdzp.bean.student.EvaluateDetailEntity;
import com.dorvonor.cdzp.bean.student.ExerciseEntity;

import java.util.ArrayList;
import java.util.List;

public class ExerciseEvaluateFragment extends BaseRecycleViewFragment {
    /**
     * Request code given to the dialog through setTargetFragment and checked again in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_EVALUATE = 1;
    /**
     * Row whose evaluation dialog was opened last; -1 means none, and then the list is left
     * untouched after a save.
     */
    private int currentPosition = -1;
    public List<ExerciseEntity.DeptsBean> depts;
    /**
     * Last dialog shown, kept so a successful save can close it.
     */
    private EvaluateDialogFragment evaluateDialogFragment;

    @Override
    public boolean isSetDivider() {
        return false;
    }

    public static ExerciseEvaluateFragment getInstance() {
        return new ExerciseEvaluateFragment();
    }

    @Override
    public BaseQuickAdapter setAdapter() {
        // Starts with no data; rows arrive through requestData.
        return new ExerciseEvaluateAdapter(getContext(), null);
    }

    @Override
    public void requestData(final int pageIndex, final SwipeRefreshLayout view, final BaseQuickAdapter adapter) {
        // isCurrent is "Y" only for position 0, which is the prepended current-department entry.
        // So position 0 sends Y with an empty deptFlow, and position 2 sends N with the second
        // department the server returned. Before the first response, depts is null and deptFlow is
        // empty.
        OkGo.<ExerciseEntity>post("https://api.service.example/pdapp/res/hbres/student/findActivityList")
                .params("userFlow", SPUtil.getUserFlow())
                .params("typeId", "isEval")
                .params("isCurrent", ((StudentTeachingExerciseActivity) getActivity()).typeCurrentPosRight == 0 ? "Y" : "N")
                .params("deptFlow", depts == null ? "" : depts.get(((StudentTeachingExerciseActivity) getActivity())
                        .typeCurrentPosRight).deptFlow)
                .params("pageIndex", pageIndex)
                .params("pageSize", pageSize)
                .tag(this)
                .execute(new RecycleViewCallBack<ExerciseEntity>(view, adapter, pageIndex, this) {

                    @Override
                    protected List getSuccessList(Response<ExerciseEntity> response) {
                        depts = response.body().depts;
                        if (depts != null) {
                            // Inserting the placeholder at index 0 shifts the server departments
                            // by one, so list positions line up with the typeCurrentPosRight index
                            // used above.
                            ExerciseEntity.DeptsBean deptBean = new ExerciseEntity.DeptsBean();
                            deptBean.deptFlow = "";
                            deptBean.deptName = "当前轮转科室";
                            depts.add(0, deptBean);
                        }
                        // Each loaded page replaces depts with that response's list.
                        return response.body().datas;
                    }
                });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        ExerciseEntity.DatasBean item = (ExerciseEntity.DatasBean) ((ExerciseEvaluateAdapter) adapter).getData()
                .get(position);
        switch (view.getId()) {
            case R.id.tv_evaluate:
                // ShowEvaluate opens the dialog read-only, and Evaluate opens it with editable
                // stars and a submit button. The row position is kept so submit can update that
                // row.
                if ("ShowEvaluate".equals(item.operId)) {
                    showEvaluateDetail(item.resultFlow, false);
                    currentPosition = position;
                } else if ("Evaluate".equals(item.operId)) {
                    showEvaluateDetail(item.resultFlow, true);
                    currentPosition = position;
                } else if ("CannelRegiest".equals(item.operId)) {
                    // Cancelling the registration reloads the list on success instead of editing
                    // the row, so the row's new state comes from the server.
                    OkGo.<BaseData>post("https://api.service.example/pdapp/res/hbres/student/cannelRegiest")
                            .params("userFlow", SPUtil.getUserFlow())
                            .params("activityFlow", item.activityFlow)
                            .tag(this)
                            .execute(new DialogJsonCallback<BaseData>(getContext()) {
                                @Override
                                public void onSuccess(Response<BaseData> response) {
                                    Toast.makeText(getActivity(), "取消报名成功", Toast.LENGTH_SHORT).show();
                                    onRefresh();
                                }
                            });
                }
                break;
            default:
                break;

        }
    }

    private void showEvaluateDetail(final String resultFlow, final boolean hasSubmit) {
        OkGo.<EvaluateDetailEntity>post("https://api.service.example/pdapp/res/hbres/student/showDocEval")
                .params("userFlow", SPUtil.getUserFlow())
                .params("resultFlow", resultFlow)
                .tag(this)
                .execute(new DialogJsonCallback<EvaluateDetailEntity>(getContext()) {
                    @Override
                    public void onSuccess(Response<EvaluateDetailEntity> response) {
                        showEvaluateDetailDialog(response, resultFlow, hasSubmit);
                    }
                });
    }

    /**
     * The cast is needed because getInstance takes an ArrayList for the arguments bundle; a null
     * or empty list opens no dialog.
     */
    private void showEvaluateDetailDialog(Response<EvaluateDetailEntity> response, String resultFlow,
                                          boolean hasSubmit) {
        ArrayList<EvaluateDetailEntity.DatasBean> list = (ArrayList<EvaluateDetailEntity.DatasBean>)
                response.body().datas;
        if (list == null || list.size() == 0) return;
        evaluateDialogFragment = EvaluateDialogFragment.getInstance(list, resultFlow, hasSubmit);
        // Lets the dialog deliver its result straight to this fragment's onActivityResult under
        // REQUEST_CODE_EVALUATE.
        evaluateDialogFragment.setTargetFragment(this, REQUEST_CODE_EVALUATE);
        evaluateDialogFragment.show(getActivity().getSupportFragmentManager(), TAG);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_EVALUATE:
                // A null intent means there is no evaluation to save, so nothing is sent.
                if (data != null) {
                    String resultFlow = data.getStringExtra("resultFlow");
                    String evaluateStr = data.getStringExtra("evaluateStr");
                    submit(resultFlow, evaluateStr);
                }
                break;
            default:
                break;
        }
    }

    private void submit(String resultFlow, String evaluateStr) {
        OkGo.<BaseData>post("https://api.service.example/pdapp/res/hbres/student/saveEvalInfo")
                .params("userFlow", SPUtil.getUserFlow())
                .params("resultFlow", resultFlow)
                .params("evals", evaluateStr)
                .tag(this)
                .execute(new DialogJsonCallback<BaseData>(getContext()) {
                    @Override
                    public void onSuccess(Response<BaseData> data) {
                        // A result of 200 marks a successful save. The remembered row switches to
                        // ShowEvaluate with the view label and is redrawn, so a second click opens
                        // it read-only.
                        if (data.body().getResultId() == 200) {
                            if (currentPosition != -1) {
                                ExerciseEvaluateAdapter adapter = (ExerciseEvaluateAdapter) getAdapter();
                                ExerciseEntity.DatasBean item = (ExerciseEntity.DatasBean) adapter.getData().get
                                        (currentPosition);
                                if (!"ShowEvaluate".equals(item.operId)) {
                                    item.operId = "ShowEvaluate";
                                    item.operName = "查看评价";
                                    adapter.notifyItemChanged(currentPosition);
                                }
                            }
                            dismissEvaluateDetailDialog();
                        } else {
                            if (data.body() != null) {
                                Toast.makeText(getActivity(), data.body().getResultType(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), "提交数据失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    private void dismissEvaluateDetailDialog() {
        // Stays null until a dialog has been shown.
        if (evaluateDialogFragment != null) {
            evaluateDialogFragment.dismiss();
        }
    }
}
