/*
 * Fills the star list nested in each score detail card: one row per evaluation target, with its
 * name and a star bar set from its score through AlignTextUtil.getFloat.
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

public class ScoreStarAdapter extends BaseQuickAdapter<EvaluateDetailEntity.DatasBean, BaseViewHolder> {
    public ScoreStarAdapter(@Nullable List<EvaluateDetailEntity.DatasBean> data) {
        super(R.layout.item_score_star, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, EvaluateDetailEntity.DatasBean item) {
        helper.setText(R.id.tv_title, item.targetName);
        StarBar starBar = helper.getView(R.id.starBar);
        starBar.setStarMark(AlignTextUtil.getFloat(item.evalScore));
        // With touch disabled, the stars are a fixed display of the recorded score, not an input.
        starBar.setEnableTouch(false);
        starBar.setIntegerMark(true);
    }
}
