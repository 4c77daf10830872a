/*
 * Binds each upcoming activity to a card with its name, speaker, type, time range, address and
 * description, plus a sign-up button whose text and background follow operId. The button is
 * registered for child clicks so the hosting list can handle sign-up actions. The attachment row
 * shows only when the item has a file name.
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

public class LatestExerciseAdapter extends BaseQuickAdapter<ExerciseEntity.DatasBean, BaseViewHolder> {

    private Context context;

    public LatestExerciseAdapter(Context context, @Nullable List<ExerciseEntity.DatasBean> data) {
        super(R.layout.item_latest_exercise, data);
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
                .addOnClickListener(R.id.tv_sign);

        // An empty or null fileName hides both the attachment row and its dotted separator.
        if (TextUtils.isEmpty(item.fileName)) {
            helper.setGone(R.id.layout_attachment, false).setGone(R.id.dotted_line_attachment, false);
        } else {
            helper.setGone(R.id.layout_attachment, true)
                    .setText(R.id.tv_exercise_attachment, context.getString((R.string.view_attachment)))
                    .setGone(R.id.dotted_line_attachment, true);
        }

        // Regiest shows the sign-up label and CannelRegiest the cancel label, both on the active
        // background. Any other value, null included, shows the already-signed label on the
        // has-sign background. Unlike ExerciseEvaluateAdapter, this button is never hidden.
        if ("Regiest".equals(item.operId)) {
            helper.setText(R.id.tv_sign, context.getString(R.string.sign_up))
                    .setBackgroundRes(R.id.tv_sign, R.drawable.bg_exercise_sign);
        } else if ("CannelRegiest".equals(item.operId)) {
            helper.setText(R.id.tv_sign, context.getString(R.string.un_sign_up))
                    .setBackgroundRes(R.id.tv_sign, R.drawable.bg_exercise_sign);
        } else {
            helper.setText(R.id.tv_sign, context.getString(R.string.has_sign_up))
                    .setBackgroundRes(R.id.tv_sign, R.drawable.bg_exercise_has_sign);
        }
    }
}
