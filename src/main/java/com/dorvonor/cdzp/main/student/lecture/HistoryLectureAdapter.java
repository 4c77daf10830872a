/*
 * Binds each lecture entity to a history-list row showing title, speaker, time range, place and
 * description. The row's one action button takes its label, background and visibility from the
 * entity's operId, and an icon is chosen by the type name. Taps on the button go to the adapter's
 * child-click listener, which the owning fragment handles.
 */
package com.dorvonor.cdzp.main.student.lecture;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hbzp.app.R;
import com.dorvonor.cdzp.app.util.AlignTextUtil;
import com.dorvonor.cdzp.bean.student.JiangZuoDatasEntity;

import java.util.List;

public class HistoryLectureAdapter extends BaseQuickAdapter<JiangZuoDatasEntity, BaseViewHolder> {
    /**
     * Kept so convert can resolve the button labels and the formatted time string.
     */
    private Context context;

    public HistoryLectureAdapter(Context context, @Nullable List<JiangZuoDatasEntity> data) {
        super(R.layout.item_history_lecture, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, JiangZuoDatasEntity item) {
        // The time text fills the lecture_start_end_time format with the date, start time and end
        // time in that order.
        baseViewHolder.setText(R.id.tv_lecture_title, item.getLectureContent())
                .setText(R.id.tv_main_speaker, item.getLectureTeacherName())
                .setText(R.id.tv_title_main_speaker, AlignTextUtil.alignStrWithColon("主讲人", 4))
                .setText(R.id.tv_lecture_time, context.getString(R.string.lecture_start_end_time, item.getLectureTrainDate(), item.getLectureStartTime(), item.getLectureEndTime()))
                .setText(R.id.tv_lecture_address, item.getLectureTrainPlace())
                .setText(R.id.tv_comment, item.getLectureDesc())
                .addOnClickListener(R.id.tv_sign);

        if ("ShowLecture".equals(item.getOperId())) {
            //已评价
            baseViewHolder.setText(R.id.tv_sign, context.getString(R.string.view_lecture_evaluate))
                    .setBackgroundRes(R.id.tv_sign, R.drawable.bg_exercise_show_evaluate)
                    .setVisible(R.id.tv_sign, true);
        } else if ("Evaluate".equals(item.getOperId())) {
            //可评价
            baseViewHolder.setText(R.id.tv_sign, context.getString(R.string.lecture_evaluate))
                    .setBackgroundRes(R.id.tv_sign, R.drawable.bg_exercise_has_sign)
                    .setVisible(R.id.tv_sign, true);
        } else {
            // Any other operId, null included, hides the button, so rows with no available action
            // show none.
            baseViewHolder.setVisible(R.id.tv_sign, false);
        }

        // Only the exact type name 理论 gets ic_ll; every other value, null included, gets ic_sy.
        if ("理论".equals(item.getLectureTypeName())) {
            baseViewHolder.setImageResource(R.id.iv_type, R.drawable.ic_ll);
        } else {
            baseViewHolder.setImageResource(R.id.iv_type, R.drawable.ic_sy);
        }
    }
}
