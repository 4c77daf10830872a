/*
 * Lists doctors matching AttendanceActivity's search filters as expandable groups, loading each
 * doctor's students as child rows on demand. Tapping a doctor header either collapses it or
 * fetches its students and expands it. Tapping a student opens AttendanceAuditActivity for that
 * student's records. pos remembers the last doctor header tapped, and onRefreshEvent reloads that
 * one group, updating its count or removing it when no students are left. The fragment registers
 * with EventBus in init and unregisters in onDestroy.
 */
package com.dorvonor.cdzp.main.teacher_new.attendance;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dorvonor.cdzp.app.util.SPUtil;
import com.dorvonor.cdzp.base.BaseRecycleViewFragment;
import com.dorvonor.cdzp.base.DialogJsonCallback;
import com.dorvonor.cdzp.base.RecycleViewCallBack;
import com.dorvonor.cdzp.bean.RefreshEvent;
import com.dorvonor.cdzp.bean.teacher.ExamineDataEntity;
import com.dorvonor.cdzp.bean.teacher.StudentListEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 考勤
 */
public class AttendanceFragment extends BaseRecycleViewFragment {
    /**
     * The same instance that setAdapter returns, kept with its concrete type for use in
     * onRefreshEvent.
     */
    private ExamineDataExpandAdapter adapter;

    // -1 while no doctor item has been clicked yet
    private int pos = -1;

    public static AttendanceFragment getInstance() {
        return new AttendanceFragment();
    }
    private List<StudentListEntity.RecTypeListBean> recTypeList;

    @Override
    public BaseQuickAdapter setAdapter() {
        // Created with null data; doctor rows arrive through requestData.
        adapter = new ExamineDataExpandAdapter(null, getContext());
        return adapter;
    }

    @Override
    public void requestData(final int pageIndex, final SwipeRefreshLayout roFream, final BaseQuickAdapter adapter) {
        // The cast requires hosting in AttendanceActivity. Its search text, dept, grade and
        // training type are read on each request, so a refresh after changing filters loads the
        // matching doctors.
        AttendanceActivity activity = (AttendanceActivity) getActivity();
        OkGo.<ExamineDataEntity>post("https://app.example/pdapp/res/hbres/teacher/userList")
                .tag(this)
                .params("userFlow", SPUtil.getUserFlow())
                .params("deptFlow", SPUtil.getUserInfo().deptFlow)
                .params("studentName", activity.getCurrentSearchStr())
                .params("trainingSpeId", activity.getCurrentDept())
                .params("sessionNumber", activity.getCurrentGrade())
                .params("biaoJi", "Y")
                .params("trainingTypeId", activity.getCurrentTrainType())
                .params("dataType", "dayAttend")

                .params("pageIndex", pageIndex).params("pageSize", pageSize)
                .execute(new RecycleViewCallBack<ExamineDataEntity>(roFream, adapter, pageIndex, this) {
                    @Override
                    protected List getSuccessList(Response<ExamineDataEntity> response) {
                        // Each doctorList entry becomes a group header row.
                        return response.body().doctorList;
                    }
                });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        // Item type 0 is a doctor header and 1 is a student row; any other type is ignored.
        MultiItemEntity multiItemEntity = (MultiItemEntity) ((ExamineDataExpandAdapter) adapter).getData().get(position);
        switch (multiItemEntity.getItemType()) {
            case 0:
                // Stored before the request so the response and later refreshes act on this
                // header's row.
                pos = position;
                final ExamineDataEntity.DoctorListBean doctor = (ExamineDataEntity.DoctorListBean) multiItemEntity;
                // An already expanded group is collapsed without any request.
                if (doctor.isExpanded()) adapter.collapse(pos);
                else {
                    OkGo.<StudentListEntity>get("https://app.example/pdapp/res/hbres/teacher/studentList")
                            .tag(this)
                            .params("userFlow", SPUtil.getUserFlow())
                            .params("doctorFlow", doctor.doctorFlow)
                            .params("roleId", SPUtil.getRoleId())
                            .params("biaoJi", "Y")
                            .params("dataType", "dayAttend")
                            .execute(new DialogJsonCallback<StudentListEntity>(getContext()) {
                                @Override
                                public void onSuccess(Response<StudentListEntity> response) {
                                     List<StudentListEntity.DatasBean> datas = response.body().datas;
                                    // Children are replaced, not appended, so expanding again does
                                    // not duplicate students; a missing list is created first.
                                    List subItems = doctor.getSubItems();
                                    if (subItems == null) subItems = new ArrayList();

                                    subItems.clear();
                                    subItems.addAll(datas);
                                    doctor.setSubItems(subItems);
                                    adapter.expand(pos);
                                }
                            });
                }
                break;
            case 1:
                StudentListEntity.DatasBean item = (StudentListEntity.DatasBean) multiItemEntity;
                // Passes "Y" as the biaoJi value that AttendanceAuditFragment later sends with its
                // list request.
                AttendanceAuditActivity.startActivity(getContext(),item.docFlow,item.schResultFlow,item.processFlow,"Y");
                break;
        }
    }

    /**
     * The EventBus subscriber for RefreshEvent runs on the main thread because it changes the
     * adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshEvent event) {
        // No header has been tapped yet, so there is no group to reload.
        if (pos == -1) return;
        final ExamineDataEntity.DoctorListBean student = (ExamineDataEntity.DoctorListBean) adapter.getData().get(pos);
        OkGo.<StudentListEntity>get("https://app.example/pdapp/res/hbres/teacher/studentList")
                .tag(this)
                .params("userFlow", SPUtil.getUserFlow())
                .params("doctorFlow", student.doctorFlow)
                .params("roleId", SPUtil.getRoleId())
                .params("biaoJi", "Y")
                .params("dataType", "dayAttend")
                .execute(new DialogJsonCallback<StudentListEntity>(getContext()) {
                    @Override
                    public void onSuccess(Response<StudentListEntity> response) {
                        List<StudentListEntity.DatasBean> datas = response.body().datas;
                        recTypeList = response.body().recTypeList;
                        // With no students left, the group is collapsed to drop its child rows,
                        // then the header at pos is removed and no group is kept for later.
                        if (datas == null || datas.size() == 0) {
                            adapter.collapse(pos);
                            adapter.remove(pos);
                            pos = -1;
                        } else {
                            // The group is collapsed before its children are replaced and expanded
                            // again. For example, if it had 3 students and now has 2, qty becomes
                            // "2" and two child rows show.
                            adapter.collapse(pos);
                            student.qty = datas.size() + "";
                            List subItems = student.getSubItems();
                            if (subItems == null) subItems = new ArrayList();

                            subItems.clear();
                            subItems.addAll(datas);
                            student.setSubItems(subItems);
                            adapter.expand(pos);
                        }
                    }
                });
    }

    @Override
    protected void init() {
        super.init();
        // Paired with unregister in onDestroy. EventBus throws if the same subscriber registers
        // twice without unregistering.
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean isSetDivider() {
        // This list is drawn without dividers.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
