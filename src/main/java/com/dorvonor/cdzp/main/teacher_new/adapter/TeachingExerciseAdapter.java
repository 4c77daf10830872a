/*
 * Binds teaching-activity summaries into a single row layout with name, date range, a star rating
 * and a delete button, and registers child-view clicks for the hosting screen to handle by view
 * id.
 */
package com.dorvonor.cdzp.main.teacher_new.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hbzp.app.R;
import com.dorvonor.cdzp.bean.teacher.TeacherExerciseEntity;
import com.dorvonor.cdzp.view.StarBar;

import java.util.List;

public class TeachingExerciseAdapter extends BaseQuickAdapter<TeacherExerciseEntity.DatasBean, BaseViewHolder> {


    public TeachingExerciseAdapter(@Nullable List<TeacherExerciseEntity.DatasBean> data) {
        super(R.layout.item_teaching_exercise, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, TeacherExerciseEntity.DatasBean item) {
        holder.setText(R.id.tv_exercise_name, item.activityName)
                .setText(R.id.tv_exercise_date, item.startTime + "--\n" + item.endTime)
                .setGone(R.id.bt_del, item.action != null && item.action.size() > 0);
        StarBar starBar = holder.getView(R.id.starBar);
        // evalScore must be a numeric string; parseFloat throws on null or non-numeric text.
        starBar.setStarMark(Float.parseFloat(item.evalScore));

        // These ids are reported through the adapter's child-click callback, including the whole
        // row through rootView.
        holder.addOnClickListener(R.id.tv_show_qr_code)
                .addOnClickListener(R.id.tv_show_score)
                .addOnClickListener(R.id.tv_show_stu)
                .addOnClickListener(R.id.bt_del)
                .addOnClickListener(R.id.rootView)
        ;
    }
}
