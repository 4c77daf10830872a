/*
 * Binds each activity awaiting evaluation to a card showing its name, speaker, type, time range
 * and address, and picks the action button's look from operId. The button text comes from
 * operName, and its clicks are registered as child clicks so the hosting list can act on the same
 * operId. An attachment row appears only when the item has a file name.
 */
package com.dorvonor.cdzp.main.student.exercise;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hbzp.app.R;
import com.dorvonor.cdzp.app.util.AlignTextUtil;
import com.dorvonor.cdzp.bean.student.ExerciseEntity;

import java.util.List;

public class ExerciseEvaluateAdapter extends BaseQuickAdapter<ExerciseEntity.DatasBean, BaseViewHolder> {

    private Context context;

    public ExerciseEvaluateAdapter(Context context, @Nullable List<ExerciseEntity.DatasBean> data) {
        super(R.layout.item_exercise_evaluate, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ExerciseEntity.DatasBean item) {
        helper.setText(R.id.tv_exercise_title, item.activityName)
                .setText(R.id.tv_main_speaker, item.userName)
                .setText(R.id.tv_exercise_type, item.activityTypeName)
                .setText(R.id.tv_title_main_speaker, AlignTextUtil.alignStrWithColon("主讲人", 4))
                .setText(R.id.tv_exercise_time, context.getString(R.string.start_end_time, item.startTime, item
                        .endTime))
                .setText(R.id.tv_exercise_address, item.activityAddress)
                .setText(R.id.tv_exercise_introduction, item.activityRemark)
                .setText(R.id.tv_evaluate, item.operName)
                .addOnClickListener(R.id.tv_evaluate);

        // Only these three operId values show the button, each with its own background; any other
        // value, including null, hides it.
        if ("Evaluate".equals(item.operId)) {
            helper.setVisible(R.id.tv_evaluate, true);
            helper.setBackgroundRes(R.id.tv_evaluate, R.drawable.bg_exercise_to_evaluate);
        } else if ("ShowEvaluate".equals(item.operId)) {
            helper.setVisible(R.id.tv_evaluate, true);
            helper.setBackgroundRes(R.id.tv_evaluate, R.drawable.bg_exercise_show_evaluate);
        } else if ("CannelRegiest".equals(item.operId)) {
            // Uses the same background drawable as the sign-up button in LatestExerciseAdapter.
            helper.setVisible(R.id.tv_evaluate, true);
            helper.setBackgroundRes(R.id.tv_evaluate, R.drawable.bg_exercise_sign);
        } else {
            helper.setVisible(R.id.tv_evaluate, false);
        }

        // setGone with false removes the row and its dotted separator from the layout, so an empty
        // or null fileName gives no attachment entry.
        if (TextUtils.isEmpty(item.fileName)) {
            helper.setGone(R.id.layout_attachment, false).setGone(R.id.dotted_line_attachment, false);
        } else {
            helper.setGone(R.id.layout_attachment, true)
                    .setText(R.id.tv_exercise_attachment, context.getString((R.string.view_attachment)))
                    .setGone(R.id.dotted_line_attachment, true);
        }
    }
}
