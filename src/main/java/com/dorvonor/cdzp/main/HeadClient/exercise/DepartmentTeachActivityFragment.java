/*
 * Lists the department's teaching activities for one year-month, page by page, with a header
 * showing the month's total and a grid of activity types. The base fragment drives paging through
 * requestData, and getSuccessList refreshes the header from each response before returning the
 * rows. The QR settings from the latest response are stored in fields and later passed to the QR
 * dialog. Taps on a row's child views delete the activity after a confirmation, or open its
 * detail, QR code, registered students or scores.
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

public class DepartmentTeachActivityFragment extends BaseRecycleViewFragment {


    /**
     * Year-month text taken from the arguments and sent as yearMonth in every list request.
     */
    public String time;
    private TextView tv_current_teach_activity_num;
    private MyGridView typeGrid;
    /**
     * Cached from the latest list response. It is null until the first response arrives, and the
     * QR dialog is given whatever is held when it is tapped.
     */
    private String codeType;
    private int activityCodeTime;

    /**
     * Passes the month through the arguments bundle so that init can read it back. Creating the
     * fragment without this factory leaves getArguments null in init.
     */
    public static DepartmentTeachActivityFragment getInstance(String time) {
        DepartmentTeachActivityFragment fragment = new DepartmentTeachActivityFragment();
        Bundle bundle = new Bundle();
        bundle.putString("time", time);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init() {
        super.init();
        time = getArguments().getString("time");

    }

    /**
     * Builds the header view here so the header fields exist before the first response touches
     * them. setHeaderAndEmpty keeps the header visible when the list is empty.
     */
    @Override
    public BaseQuickAdapter setAdapter() {
        HeadTeachActivityAdapter adapter = new HeadTeachActivityAdapter(null);
        View departmentHeadView = getActivity().getLayoutInflater().inflate(R.layout.header_departmentteach, null, false);
        tv_current_teach_activity_num = (TextView) departmentHeadView.findViewById(R.id.tv_current_teach_activity_num);
        typeGrid = (MyGridView) departmentHeadView.findViewById(R.id.type);
        adapter.addHeaderView(departmentHeadView);
        adapter.setHeaderAndEmpty(true);
        return adapter;
    }

    /**
     * isOwner "N" is sent with the paging values. The callback receives the page index so it can
     * tell a first page from a later one.
     */
    @Override
    public void requestData(final int pageIndex, SwipeRefreshLayout swipeRefreshLayout, final BaseQuickAdapter adapter) {
        OkGo.<TeacherExerciseEntity>post(Url.BASEURL + "/kzr/activityList").tag(this)
                .params("userFlow", SPUtil.getUserFlow())
                .params("roleId", SPUtil.getRoleId())
                .params("isOwner", "N")
                .params("yearMonth", time)
                .params("pageIndex", pageIndex)
                .params("pageSize", pageSize)
                .execute(new RecycleViewCallBack<TeacherExerciseEntity>(swipeRefreshLayout, adapter, pageIndex, this) {

                    // Runs on every page. Each run resets the type grid adapter, updates the count
                    // label and overwrites the cached QR settings.
                    @Override
                    protected List getSuccessList(Response<TeacherExerciseEntity> response) {
                        activityCodeTime = response.body().activityCodeTime;
                        codeType = response.body().codeType;
                        List<TeacherExerciseEntity.ActivityTypeBean> typeBeanList = response.body().activityType;
                        tv_current_teach_activity_num.setText("当月教学活动(" + response.body().getDataCount() + ")");
                        TeacherTypeAdapter adapter = new TeacherTypeAdapter(getActivity(), typeBeanList);
                        typeGrid.setAdapter(adapter);
                        return response.body().datas;
                    }
                });

    }


    @Override
    public void onItemChildClick(final BaseQuickAdapter adapter, View view, final int position) {
        // The row is read by the clicked position from the adapter's data list. The delete
        // callback later removes that same position.
        final TeacherExerciseEntity.DatasBean bean = (TeacherExerciseEntity.DatasBean) getAdapter().getData().get(position);
        switch (view.getId()) {
            case R.id.bt_del:// 删除
                DialogUtil.shoTipDialog(getContext(), "提示", "确定要删除吗？", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The row is removed locally only after the server call succeeds, so the
                        // list is not reloaded.
                        OkGo.<BaseData>post(Url.BASEURL + "/kzr/delActivity").tag(this)
                                .params("userFlow", SPUtil.getUserFlow())
                                .params("roleId", SPUtil.getRoleId())
                                .params("activityFlow", bean.activityFlow)
                                .execute(new DialogJsonCallback<BaseData>(getContext()) {
                                    @Override
                                    public void onSuccess(Response<BaseData> response) {
                                        adapter.remove(position);
                                    }
                                });
                    }
                });
                break;
            case R.id.rootView:// 跳转到查看教学活动
                HeadTeachActivityDetailActivity.startActitity(getActivity(),bean.activityFlow);

                break;
            case R.id.tv_show_qr_code:// 显示二维码
                QRCodeFragment.getInstance(codeType,activityCodeTime,bean.qrCode1,bean.qrCode2).show(getChildFragmentManager(),"qrcodefragment");

                break;
            case R.id.tv_show_stu:// 查看记名人员
                ActivityStuListActivity.startActivity(getActivity(),bean.activityFlow);
                break;
            case R.id.tv_show_score:// 查看评分
                HeadTeachActivityScoreActivity.startActivity(getContext(),bean.activityFlow);
                break;
            default:
                break;
        }


    }


}
