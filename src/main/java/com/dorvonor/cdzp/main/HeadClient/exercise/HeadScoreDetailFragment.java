/*
 * Shows the evaluation results of one teaching activity as a paged list and lets the user flip
 * each result's effective flag. Each page request reads the activity id and search text from the
 * host activity. Tapping a row's save control opens a confirmation dialog that targets this
 * fragment. The dialog's result then drives a server call that inverts the flag and redraws only
 * that row. The fragment must be attached to a HeadTeachActivityScoreActivity, since onAttach
 * casts its context to that type.
 */
package com.dorvonor.cdzp.main.HeadClient.exercise;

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
import com.dorvonor.cdzp.app.util.Url;
import com.dorvonor.cdzp.base.BaseRecycleViewFragment;
import com.dorvonor.cdzp.base.DialogJsonCallback;
import com.dorvonor.cdzp.base.RecycleViewCallBack;
import com.dorvonor.cdzp.bean.BaseData;
import com.dorvonor.cdzp.bean.teacher.ScoreDetailEntity;
import com.dorvonor.cdzp.main.teacher_new.adapter.ScoreDetailAdapter;
import com.dorvonor.cdzp.main.teacher_new.exercise.ExerciseConfirmDialog;

import java.util.List;

public class HeadScoreDetailFragment extends BaseRecycleViewFragment {

    /**
     * Set in onAttach and read by every page request and every toggle request, so both assume the
     * fragment is attached.
     */
    private HeadTeachActivityScoreActivity activity;

    public static HeadScoreDetailFragment getInstance() {
        return new HeadScoreDetailFragment();
    }

    @Override
    public boolean isSetDivider() {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the fragment is hosted by any other activity type.
        activity = (HeadTeachActivityScoreActivity) context;
    }

    @Override
    public BaseQuickAdapter setAdapter() {
        return new ScoreDetailAdapter(getContext(), null);
    }

    @Override
    public void requestData(final int pageIndex, final SwipeRefreshLayout swipeRefreshLayout, final BaseQuickAdapter adapter) {
        // Posts user, role, the host's current search text, activity id, page size and page index.
        // The callback gets the refresh layout, adapter and page index, and this subclass only
        // says where the row list sits in the body.
        OkGo.<ScoreDetailEntity>post(Url.BASEURL + "/kzr/activityEvalList")
                .tag(this)
                .params("userFlow", SPUtil.getUserFlow())
                .params("roleId", SPUtil.getRoleId())
                .params("searchStr", activity.getSearchText())
                .params("activityFlow", activity.getActivityFlow())
                .params("pageSize", pageSize)
                .params("pageIndex", pageIndex)
                .execute(new RecycleViewCallBack<ScoreDetailEntity>(swipeRefreshLayout, adapter, pageIndex, HeadScoreDetailFragment.this) {

                    @Override
                    protected List getSuccessList(Response<ScoreDetailEntity> response) {
                        return response.body().datas;
                    }
                });
    }

    /**
     * Ties the confirmation dialog's result to the toggle branch in onActivityResult.
     */
    private static final int REQUEST_CODE_DIALOG = 0x1;

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemChildClick(adapter, view, position);
        // The row is read before the switch so the dialog can receive its resultFlow, its current
        // isEffective and its position.
        ScoreDetailEntity.DatasBean datasBean = ((ScoreDetailAdapter) adapter).getData().get(position);
        switch (view.getId()) {
            case R.id.layout_save:
                ExerciseConfirmDialog instance = ExerciseConfirmDialog.getInstance(datasBean.resultFlow, datasBean.isEffective, position);
                // Making this fragment the target lets the dialog send its answer back to this
                // fragment under REQUEST_CODE_DIALOG.
                instance.setTargetFragment(this, REQUEST_CODE_DIALOG);
                instance.show(getFragmentManager(), TAG);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without an Intent there is no result id or position to work with, so nothing is sent.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_DIALOG:
                String resultFlow = data.getStringExtra("resultFlow");
                String isEffective = data.getStringExtra("isEffective");
                // Falls back to -1 when the dialog gave no position.
                final int position = data.getIntExtra("position", -1);

                // Sends the opposite of the current flag: "Y" becomes "N", and any other value,
                // null included, becomes "Y".
                final String finalIsEffective = "Y".equals(isEffective) ? "N" : "Y";

                OkGo.<BaseData>post(Url.BASEURL + "/kzr/effectiveResult")
                        .tag(this)
                        .params("userFlow", SPUtil.getUserFlow())
                        .params("roleId", SPUtil.getRoleId())
                        .params("activityFlow", activity.getActivityFlow())
                        .params("resultFlow", resultFlow)
                        .params("isEffective", finalIsEffective)
                        .execute(new DialogJsonCallback<BaseData>(getContext()) {
                            @Override
                            public void onSuccess(Response<BaseData> response) {
                                // Only resultId 200 counts as success. The local row then gets the
                                // value just sent and only that position is redrawn, with no
                                // reload. This relies on the list not having changed since the
                                // dialog opened.
                                if (response.body().getResultId() == 200) {
                                    Toast.makeText(App.getInstance(), "修改成功！", Toast.LENGTH_SHORT).show();
                                    ScoreDetailAdapter adapter = (ScoreDetailAdapter) getAdapter();
                                    adapter.getData().get(position).isEffective = finalIsEffective;
                                    adapter.notifyItemChanged(position);
                                } else {
                                    // On any other result id the server's resultType text is shown
                                    // as the message.
                                    if (response.body() != null)
                                        Toast.makeText(getActivity(), response.body().getResultType(), Toast.LENGTH_SHORT).show();
                                    else {
                                        Toast.makeText(getActivity(), "提交数据失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                break;

            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_score_detail;
    }


}
