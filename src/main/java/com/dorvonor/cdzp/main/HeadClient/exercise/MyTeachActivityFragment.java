/*
 * Lists the current user's own teaching activities for one month, paged through
 * BaseRecycleViewFragment. getInstance stores the month in the arguments and init reads it into
 * time. setAdapter builds the list adapter with a header that holds a count label and a grid of
 * activity types. requestData posts to /kzr/activityList, and its success callback refreshes that
 * header and saves codeType and activityCodeTime for later QR dialogs. onItemChildClick sends row
 * buttons to the student list, QR code, score, delete and detail screens.
 */
package com.dorvonor.cdzp.main.HeadClient.exercise;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hbzp.app.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.dorvonor.cdzp.app.util.MyGridView;
import com.dorvonor.cdzp.app.util.SPUtil;
import com.dorvonor.cdzp.app.util.Url;
import com.dorvonor.cdzp.base.BaseRecycleViewFragment;
import com.dorvonor.cdzp.base.DialogJsonCallback;
import com.dorvonor.cdzp.base.RecycleViewCallBack;
import com.dorvonor.cdzp.bean.BaseData;
import com.dorvonor.cdzp.bean.teacher.TeacherExerciseEntity;
import com.dorvonor.cdzp.main.teacher_new.exercise.ActivityStuListActivity;
import com.dorvonor.cdzp.main.teacher_new.exercise.QRCodeFragment;
import com.dorvonor.cdzp.view.DialogUtil;

import java.util.List;

public class MyTeachActivityFragment extends BaseRecycleViewFragment {

    private int activityCodeTime;
    private String codeType;
    private MyGridView typeGrid;
    /**
     * The yearMonth string is passed through unchanged as the yearMonth request parameter.
     */
    public static MyTeachActivityFragment getInstance(String yearMonth) {
        MyTeachActivityFragment fragment=new MyTeachActivityFragment();
        Bundle bundle=new Bundle();
        bundle.putString("time",yearMonth);
        fragment.setArguments(bundle);
        return fragment;
    }

    public String time;
    private TextView tv_current_teach_activity_num;

    @Override
    protected void init() {
        super.init();
        // getArguments is only filled when the fragment is created through getInstance.
        time=getArguments().getString("time");
    }

    @Override
    public BaseQuickAdapter setAdapter() {

        // The adapter starts with no data; setHeaderAndEmpty(true) keeps the header shown while
        // the list is empty.
        HeadTeachActivityAdapter adapter=new HeadTeachActivityAdapter(null);
        View headerview=getActivity().getLayoutInflater().inflate(R.layout.header_departmentteach,null,false);
        tv_current_teach_activity_num = (TextView) headerview.findViewById(R.id.tv_current_teach_activity_num);
        typeGrid = (MyGridView)headerview.findViewById(R.id.type);

        adapter.addHeaderView(headerview);
        adapter.setHeaderAndEmpty(true);
        return adapter;
    }

        @Override
    public void requestData(final int pageIndex, SwipeRefreshLayout swipeRefreshLayout, final BaseQuickAdapter adapter) {
        // Each page request sends user and role from SPUtil, isOwner fixed to "Y", the month, and
        // the paging values.
        OkGo.<TeacherExerciseEntity>post(Url.BASEURL + "/kzr/activityList")
                .tag(this)
                .params("userFlow", SPUtil.getUserFlow())
                .params("roleId", SPUtil.getRoleId())
                .params("isOwner","Y")
                .params("yearMonth",time)
                .params("pageIndex", pageIndex)
                .params("pageSize", pageSize)
                .execute(new RecycleViewCallBack<TeacherExerciseEntity>(swipeRefreshLayout, adapter, pageIndex, this) {
                    @Override
                    protected List<TeacherExerciseEntity.DatasBean> getSuccessList(Response<TeacherExerciseEntity> response) {
                        // Every page response overwrites these fields and rebuilds the header
                        // label and the type grid, so both always reflect the latest response.
                        activityCodeTime = response.body().activityCodeTime;
                        codeType = response.body().codeType;
                        List<TeacherExerciseEntity.ActivityTypeBean> list = response.body().activityType;
                        tv_current_teach_activity_num.setText("当月教学活动("+response.body().getDataCount()+ ")");

                        TeacherTypeAdapter typeAdapter = new TeacherTypeAdapter(getActivity(), list);
                        typeGrid.setAdapter(typeAdapter);

                        // The returned list is handed to RecycleViewCallBack as the rows for this
                        // page.
                        return response.body().datas;
                    }
                });
    }

    @Override
    public void onItemChildClick(final BaseQuickAdapter adapter, View view, final int position) {
        // position indexes the adapter's data list, which holds DatasBean rows loaded by
        // requestData.
        final TeacherExerciseEntity.DatasBean datasBean= (TeacherExerciseEntity.DatasBean) getAdapter().getData().get(position);
        switch (view.getId()) {
            case R.id.tv_show_stu:
                ActivityStuListActivity.startActivity(getActivity(), datasBean.activityFlow);
                break;
            case R.id.tv_show_qr_code:
                // The dialog uses codeType and activityCodeTime from the last loaded page,
                // together with this row's two QR codes.
                QRCodeFragment.getInstance(codeType, activityCodeTime, datasBean.qrCode1, datasBean.qrCode2).show(getChildFragmentManager(), "qrcodefragment");
                break;
            case R.id.tv_show_score:
                HeadTeachActivityScoreActivity.startActivity(getContext(),datasBean.activityFlow);
                break;
            case R.id.bt_del:

                // The delete request is sent only after the user confirms in the dialog.
                DialogUtil.shoTipDialog(getContext(), "提示", "确定要删除吗？", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        OkGo.<BaseData>post(Url.BASEURL + "/kzr/delActivity")
                                .tag(this)
                                .params("userFlow", SPUtil.getUserFlow())
                                .params("roleId", SPUtil.getRoleId())
                                .params("activityFlow", datasBean.activityFlow)
                                .execute(new DialogJsonCallback<BaseData>(getContext()) {
                                    @Override
                                    public void onSuccess(Response<BaseData> response) {
                                        // On success the row at the position captured when the
                                        // button was clicked is removed from the adapter.
                                        adapter.remove(position);
                                    }
                                });
                    }
                });

                break;
            case R.id.rootView:
                HeadTeachActivityDetailActivity.startActitity(getActivity(),datasBean.activityFlow);

                break;

        }
    }
}
