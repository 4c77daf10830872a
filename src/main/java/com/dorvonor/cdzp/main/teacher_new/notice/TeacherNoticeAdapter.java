/*
 * Binds each notice item to item_teacher_notice, filling time and title and showing the unread tip
 * only while isRead is exactly "N"; null or any other value hides it.
 */
package com.dorvonor.cdzp.main.teacher_new.notice;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hbzp.app.R;
import com.dorvonor.cdzp.bean.teacher.TeacherNoticeEntity;

import java.util.List;

public class TeacherNoticeAdapter extends BaseQuickAdapter<TeacherNoticeEntity.DatasBean, BaseViewHolder> {


    /**
     * The activity passes null here, so the list starts with no rows.
     */
    public TeacherNoticeAdapter(@Nullable List<TeacherNoticeEntity.DatasBean> data) {
        super(R.layout.item_teacher_notice, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeacherNoticeEntity.DatasBean item) {
        boolean isUnReadMessage = "N".equals(item.isRead);

        helper.setText(R.id.tv_time, item.createTime)
                .setText(R.id.tv_title,item.resNoticeTitle)
                .setVisible(R.id.iv_unread_message_tip, isUnReadMessage);
    }
}
