/*
 * Loads the paged list of the newest activities and lets the student sign up for one or cancel a
 * sign-up from each row. Each request reads the department position chosen in the host activity's
 * left popup, and each response replaces the public department list that the popup shows. A
 * leading "current rotation department" entry is put in that list, so position 0 means the current
 * department and position n means the server's entry n-1. Sign-up and cancel calls change the
 * row's local state only after the server answers with result 200.
 */
package com.dorvonor.cdzp.main.student.exercise;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hbzp.app.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.dorvonor.cdzp.app.util.SPUtil;
import com.dorvonor.cdzp.base.BaseRecycleViewFragment;
import com.dorvonor.cdzp.base.DialogJsonCallback;
import com.dorvonor.cdzp.base.RecycleViewCallBack;
import com.dorvonor.cdzp.bean.BaseData;
import com.dorvonor.cdzp.bean.student.ExerciseEntity;

import java.util.List;

/**
 * 最新活动
 */

public class LatestExerciseFragment extends BaseRecycleViewFragment {

    /**
     * Department list for the host's left popup; null until a response carries one, and while null
     * the host won't open that popup. Each response assigns a new list with the extra entry at
     * index 0.
     */
    public List<ExerciseEntity.DeptsBean> depts;

    public static LatestExerciseFragment getInstance(){
        return new LatestExerciseFragment();
    }

    @Override
    public BaseQuickAdapter setAdapter() {
        // Starts with no data; the request callback supplies each page's rows.
        return new LatestExerciseAdapter(getContext(),null);
    }

    /**
     * 设置查询条件
     * @param pageIndex
     * @param swipeRefreshLayout
     * @param adapter
     */
    @Override
    public void requestData(int pageIndex, SwipeRefreshLayout swipeRefreshLayout, BaseQuickAdapter adapter) {
        // The host must be a StudentTeachingExerciseActivity, since its selected left position is
        // read twice here. For example, position 0 sends isCurrent "Y" and deptFlow "" (the
        // prepended entry), while position 2 sends isCurrent "N" and the deptFlow of the server's
        // second department. On the first request depts is null, so deptFlow is "".
        OkGo.<ExerciseEntity>post("https://app.example/pdapp/res/hbres/student/findActivityList")
                .params("userFlow", SPUtil.getUserFlow())
                .params("typeId","isNew")
                .params("pageIndex",pageIndex)
                .params("pageSize",pageSize)
                .params("isCurrent",((StudentTeachingExerciseActivity)getActivity()).typeCurrentPosLeft == 0?"Y":"N")
                .params("deptFlow",depts == null?"":depts.get(((StudentTeachingExerciseActivity)getActivity()).typeCurrentPosLeft).deptFlow)
                .tag(this)
                .execute(new RecycleViewCallBack<ExerciseEntity>(swipeRefreshLayout,adapter,pageIndex,this) {
                    @Override
                    protected List getSuccessList(Response<ExerciseEntity> response) {
                        // Assigning depts from each page keeps the index that requestData reads
                        // lined up with the list the popup shows.
                        depts = response.body().depts;
                        if (depts != null) {
                            // The extra entry has an empty deptFlow, which matches the empty
                            // filter used when no department is chosen.
                            ExerciseEntity.DeptsBean deptsBean = new ExerciseEntity.DeptsBean();
                            deptsBean.deptFlow = "";
                            deptsBean.deptName = "当前轮转科室";
                            depts.add(0,deptsBean);
                        }
                        return response.body().datas;
                    }
                });
    }

    @Override
    public void onItemChildClick(final BaseQuickAdapter adapter, View view, final int position) {
        // The row is read from the adapter at click time, and the same position is later used to
        // rebind it once the server replies.
        final ExerciseEntity.DatasBean datasBean = (ExerciseEntity.DatasBean) adapter.getData().get(position);
        switch (view.getId()) {
            case R.id.tv_sign:
                // Only "Regiest" and "CannelRegiest" trigger a call; any other operId leaves the
                // tap without effect.
                if ("Regiest".equals(datasBean.operId)) {
                    OkGo.<BaseData>post("https://app.example/pdapp/res/hbres/student/joinActivity")
                            .params("userFlow",SPUtil.getUserFlow())
                            .params("activityFlow",datasBean.activityFlow)
                            .tag(this)
                            .execute(new DialogJsonCallback<BaseData>(getContext()) {
                                @Override
                                public void onSuccess(Response<BaseData> response) {
                                    // A null body shows a generic failure message; any result
                                    // other than 200 shows the server's resultType text, and the
                                    // row is left unchanged in both cases.
                                    if (response.body() == null || response.body().getResultId() != 200) {
                                        if (response.body() != null) {
                                            Toast.makeText(getActivity(),response.body().getResultType(),Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(getActivity(),"提交数据失败",Toast.LENGTH_SHORT).show();
                                        }
                                        return;
                                    }
                                    Toast.makeText(getActivity(),"报名成功！",Toast.LENGTH_SHORT).show();
                                    // Flipping operId makes the next tap on this row send a cancel
                                    // request instead of another sign-up.
                                    datasBean.operId = "CannelRegiest";
                                    adapter.notifyItemChanged(position);
                                }
                            });
                } else if ("CannelRegiest".equals(datasBean.operId)) {
                    OkGo.<BaseData>post("https://app.example/pdapp/res/hbres/student/cannelRegiest")
                            .params("userFlow",SPUtil.getUserFlow())
                            .params("activityFlow",datasBean.activityFlow)
                            .tag(this)
                            .execute(new DialogJsonCallback<BaseData>(getContext()) {
                                @Override
                                public void onSuccess(Response<BaseData> response) {
                                    if (response.body() == null || response.body().getResultId() != 200) {
                                        if (response.body() != null) {
                                            Toast.makeText(getActivity(),response.body().getResultType(),Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(getActivity(),"提交数据失败",Toast.LENGTH_SHORT).show();
                                        }
                                        return;
                                    }
                                    Toast.makeText(getActivity(),"取消报名成功",Toast.LENGTH_SHORT).show();
                                    // Flipping operId back makes the next tap sign up again.
                                    datasBean.operId = "Regiest";
                                    adapter.notifyItemChanged(position);
                                }
                            });
                }
                break;
        }
    }

    @Override
    public boolean isSetDivider() {
        return false;
    }
}
