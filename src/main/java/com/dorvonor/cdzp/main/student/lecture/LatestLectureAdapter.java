/*
 * Binds each upcoming lecture to a row showing its details and a sign-up button whose label and
 * background follow the entity's operId, with an icon chosen by type name. The button's taps go to
 * the owning fragment through the child-click listener.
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

public class LatestLectureAdapter extends BaseQuickAdapter<JiangZuoDatasEntity, BaseViewHolder> {
    /**
     * Used to resolve the button labels and the time format.
     */
    private Context context;

    public LatestLectureAdapter(Context context, @Nullable List<JiangZuoDatasEntity> data) {
        super(R.layout.item_latest_lecture, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, JiangZuoDatasEntity item) {
        baseViewHolder.setText(R.id.tv_lecture_title, item.getLectureContent())
                .setText(R.id.tv_main_speaker, item.getLectureTeacherName())
                .setText(R.id.tv_title_main_speaker, AlignTextUtil.alignStrWithColon("主讲人", 4))
                .setText(R.id.tv_lecture_time, context.getString(R.string.lecture_start_end_time, item.getLectureTrainDate(), item.getLectureStartTime(), item.getLectureEndTime()))
                .setText(R.id.tv_lecture_address, item.getLectureTrainPlace())
                .setText(R.id.tv_comment, item.getLectureDesc())
                .addOnClickListener(R.id.tv_sign);
        // Three states drive the button: IsSign shows has_sign_up, NoScan shows un_sign_up, and
        // anything else, including an empty or null operId, shows sign_up. The fragment sets
        // NoScan after a sign-up and an empty value after a cancel.
        if ("IsSign".equals(item.operId)) {
            baseViewHolder.setText(R.id.tv_sign, context.getString(R.string.has_sign_up))
                    .setBackgroundRes(R.id.tv_sign, R.drawable.bg_exercise_has_sign);
        } else if ("NoScan".equals(item.operId)) {
            baseViewHolder.setText(R.id.tv_sign, context.getString(R.string.un_sign_up))
                    .setBackgroundRes(R.id.tv_sign, R.drawable.bg_exercise_sign);
        } else {
            baseViewHolder.setText(R.id.tv_sign, context.getString(R.string.sign_up))
                    .setBackgroundRes(R.id.tv_sign, R.drawable.bg_exercise_sign);
        }

        // As in the history list, only 理论 selects ic_ll and any other type name selects ic_sy.
        if ("理论".equals(item.getLectureTypeName())) {
            baseViewHolder.setImageResource(R.id.iv_type, R.drawable.ic_ll);
        } else {
            baseViewHolder.setImageResource(R.id.iv_type, R.drawable.ic_sy);
        }

    }
}
