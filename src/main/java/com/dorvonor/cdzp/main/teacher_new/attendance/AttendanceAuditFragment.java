/*
 * Shows a paged list of one trainee's attendance records for a single attendance status, and lets
 * the teacher change a record through a dialog. Each instance gets its attendType as an argument.
 * requestData reads the trainee, schedule and process identifiers from the hosting
 * AttendanceAuditActivity, so the fragment must be attached to that activity before it loads.
 * Tapping a row opens AttendanceDialog with this fragment as its target. The dialog returns its
 * choice through onActivityResult, which posts the change, reloads this list and posts a
 * RefreshEvent so other subscribers can reload too.
 */
package com.dorvonor.cdzp.main.teacher_new.attendance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.dorvonor.cdzp.bean.RefreshEvent;
import com.dorvonor.cdzp.bean.teacher.AttendanceAuditEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AttendanceAuditFragment extends BaseRecycleViewFragment {
    /**
     * Set in onAttach. The cast there throws ClassCastException if the fragment is attached to any
     * other activity.
     */
    private AttendanceAuditActivity activity;

    /**
     * Stores attendType in the arguments Bundle so it survives fragment re-creation; init reads it
     * back from there.
     */
    public static AttendanceAuditFragment getInstance(String attendType) {
        AttendanceAuditFragment fragment = new AttendanceAuditFragment();
        Bundle bundle = new Bundle();
        bundle.putString("attendType", attendType);
        fragment.setArguments(bundle);
        return fragment;
    }

    private String attendType;
    //  修改请求码
    public static final int REQUEST_CODE_MODIFY = 1;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (AttendanceAuditActivity) context;
    }

    @Override
    protected void init() {
        super.init();
        // getArguments() is non-null only when the fragment was built through getInstance; a plain
        // constructor would make this line throw.
        attendType = getArguments().getString("attendType");
    }

    @Override
    public BaseQuickAdapter setAdapter() {
        // The adapter starts with no data; rows reach it through the RecycleViewCallBack in
        // requestData.
        return new AttendanceAuditAdapter(null);
    }

    public String getAttendType() {
        return attendType;
    }
    protected int pageSize = 15;

    @Override
    public void requestData(final int pageIndex, SwipeRefreshLayout roFream, final BaseQuickAdapter adapter) {
        // Posts the activity's identifiers, this list's status and the paging values. The response
        // goes to RecycleViewCallBack along with the refresh layout, adapter and pageIndex.
        OkGo.<AttendanceAuditEntity>post("https://app.example/pdapp/res/hbres/teacher/dayAttendList")
//        {userFlow}：用户标识，{roleId}：角色标识，{docFlow}：学员标识
//        {schResultFlow}：排期标识,{processFlow}：流程标识
//        {attendType}：考勤状态。1:签到；0:缺勤；-1：休息
                .params("userFlow", SPUtil.getUserFlow())
                .params("roleId", SPUtil.getRoleId())
                .params("docFlow",activity.docFlow)
                .params("schResultFlow",activity.schResultFlow)
                .params("processFlow",activity.processFlow)
                .params("biaoJi",activity.biaoJi)
                .params("attendType",attendType)
                .params("pageIndex", pageIndex).params("pageSize", pageSize)
                .tag(this)
                .execute(new RecycleViewCallBack<AttendanceAuditEntity>(roFream, adapter, pageIndex, this) {
                    @Override
                    protected List getSuccessList(Response<AttendanceAuditEntity> response) {
                        // The body's datas list is the page of rows handed to the base callback.
                        return response.body().datas;
                    }

                    @Override
                    public void onSuccess(Response<AttendanceAuditEntity> response) {
                        super.onSuccess(response);
                        // After the base handling, the title is formatted with allDataCount, the
                        // server's total, not the size of this page. For example, with 40 records
                        // and pageSize 15 the first page shows 15 rows, but the title gets 40.
                        activity.setTitle(getString(R.string.title_attendance_audit_num,response.body().allDataCount));
                    }
                });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        // The adapter's data must hold only DatasBean rows for this cast to succeed.
        AttendanceAuditEntity.DatasBean bean = (AttendanceAuditEntity.DatasBean) adapter.getData().get(position);
        // The ArrayList cast holds only if the parsed action field is an ArrayList at runtime. The
        // dialog needs that type to put the list into its Bundle.
        AttendanceDialog dialog = AttendanceDialog.getInstance((ArrayList<AttendanceAuditEntity.DatasBean.ActionBean>) bean.action,bean.remarks,bean.attendanceFlow,bean.dateDay);
        // Making this fragment the target lets the dialog call onActivityResult here with
        // REQUEST_CODE_MODIFY.
        dialog.setTargetFragment(this,REQUEST_CODE_MODIFY);
        dialog.show(getFragmentManager(), TAG);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and a non-null Intent are checked; the result code is not read.
        if(requestCode == REQUEST_CODE_MODIFY && data != null){
            String attendanceFlow = data.getStringExtra("attendanceFlow");
            String dateDay = data.getStringExtra("dateDay");
            // This local shadows the field: it is the newly chosen status from the dialog, not the
            // status this list shows.
            String attendType = data.getStringExtra("attendType");
            String remarks = data.getStringExtra("remarks");
            OkGo.<BaseData>post("https://app.example/pdapp/res/hbres/teacher/modifyAttendance")
                    .params("userFlow", SPUtil.getUserFlow())
                    .params("roleId", SPUtil.getRoleId())
                    .params("docFlow", activity.docFlow)
                    .params("attendanceFlow", attendanceFlow)
                    .params("dateDay", dateDay)
                    .params("attendType", attendType)
                    .params("remarks", remarks)
                    .tag(this)
                    .execute(new DialogJsonCallback<BaseData>(getContext()) {
                        @Override
                        public void onSuccess(Response<BaseData> response) {
                            // resultId 200 counts as success. The list then reloads through
                            // onRefresh, and a RefreshEvent on the default EventBus lets
                            // AttendanceFragment reload its open doctor group.
                            if (response.body().getResultId() == 200) {
                                Toast.makeText(getActivity(), "修改成功！", Toast.LENGTH_LONG).show();
                                onRefresh();
                                EventBus.getDefault().post(new RefreshEvent());
                            } else {
                                if (response.body() != null)
                                    Toast.makeText(getActivity(), response.body().getResultType(), Toast.LENGTH_SHORT).show();
                                else
                                    Toast.makeText(getActivity(), "提交数据失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }
}
