/*
 * Shows each evaluation target as a row with its name and a star bar filled from the target's
 * score, which AlignTextUtil.getFloat turns from the bean's value into a float.
 */
package com.dorvonor.cdzp.main.teacher_new.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hbzp.app.R;
import com.dorvonor.cdzp.app.util.AlignTextUtil;
import com.dorvonor.cdzp.bean.student.EvaluateDetailEntity;
import com.dorvonor.cdzp.view.StarBar;

import java.util.List;

public class AverageScoreAdapter extends BaseQuickAdapter<EvaluateDetailEntity.DatasBean, BaseViewHolder> {
    public AverageScoreAdapter(@Nullable List<EvaluateDetailEntity.DatasBean> data) {
        super(R.layout.item_average_score, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, EvaluateDetailEntity.DatasBean item) {
        helper.setText(R.id.tv_title, item.targetName);
        StarBar starBar = helper.getView(R.id.starBar);
        starBar.setStarMark(AlignTextUtil.getFloat(item.evalScore));
        // With touch off, the bar only shows the stored score and the user cannot change it.
        starBar.setEnableTouch(false);
        starBar.setIntegerMark(true);
    }
}
