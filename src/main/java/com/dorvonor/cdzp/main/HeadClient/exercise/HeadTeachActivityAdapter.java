package com.dorvonor.cdzp.main.HeadClient.exercise;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hbzp.app.R;
import com.dorvonor.cdzp.bean.teacher.TeacherExerciseEntity;
import com.dorvonor.cdzp.view.StarBar;

import java.util.List;

/**
 * Binds each teaching activity to one list row and exposes the row's buttons as child clicks for
 * the hosting screen.
 */
public class HeadTeachActivityAdapter extends BaseQuickAdapter<TeacherExerciseEntity.DatasBean, BaseViewHolder> {


    public HeadTeachActivityAdapter(@Nullable List<TeacherExerciseEntity.DatasBean> data) {
        super(R.layout.item_teaching_exercise, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeacherExerciseEntity.DatasBean item) {
        // The start and end times go on two lines, joined by "--" and a newline. The delete button
        // shows only when the item carries at least one action. The star rating comes from
        // evalScore parsed as a float.
        helper.setText(R.id.tv_exercise_name, item.activityName)
                .setText(R.id.tv_exercise_date, item.startTime + "--\n" + item.endTime)
                .setGone(R.id.bt_del, item.action != null && item.action.size() > 0);

        ((StarBar) helper.getView(R.id.starBar)).setStarMark(Float.parseFloat(item.evalScore));

        // Registers the QR code, score, students, delete and whole-row views as child-click
        // targets, so the host handles them through its item-child-click callback.
        helper.addOnClickListener(R.id.tv_show_qr_code)
                .addOnClickListener(R.id.tv_show_score)
                .addOnClickListener(R.id.tv_show_stu)
                .addOnClickListener(R.id.bt_del)
                .addOnClickListener(R.id.rootView);
    }


}
