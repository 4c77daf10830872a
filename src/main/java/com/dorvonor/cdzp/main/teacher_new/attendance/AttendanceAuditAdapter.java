/*
 * Fills one attendance-audit row per record with its location, day and time strings.
 */
package com.dorvonor.cdzp.main.teacher_new.attendance;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hbzp.app.R;
import com.dorvonor.cdzp.bean.teacher.AttendanceAuditEntity;

import java.util.List;

public class AttendanceAuditAdapter extends BaseQuickAdapter<AttendanceAuditEntity.DatasBean, BaseViewHolder> {

    public AttendanceAuditAdapter(@Nullable List<AttendanceAuditEntity.DatasBean> data) {
        super(R.layout.item_attendance_audit, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AttendanceAuditEntity.DatasBean item) {
        // Values are shown exactly as received, with no date or time formatting.
        helper.setText(R.id.tv_address, item.attendLocal)
                .setText(R.id.tv_time_day, item.dateDay)
                .setText(R.id.tv_time_minute, item.attendTime)
                ;
    }
}
