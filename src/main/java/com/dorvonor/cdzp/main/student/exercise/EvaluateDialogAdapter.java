/*
 * Renders each evaluation target as a titled star bar. When stars are editable, the picked score
 * is written back into the same bean, so whoever holds the list sees the new scores without a
 * separate callback.
 */
package com.dorvonor.cdzp.main.student.exercise;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hbzp.app.R;
import com.dorvonor.cdzp.app.util.AlignTextUtil;
import com.dorvonor.cdzp.bean.student.EvaluateDetailEntity;
import com.dorvonor.cdzp.view.StarBar;

import java.util.List;

/**
 * 查看和提交评价 的适配器
 */

public class EvaluateDialogAdapter extends BaseQuickAdapter<EvaluateDetailEntity.DatasBean, BaseViewHolder> {

    /**
     * True lets the user change the stars; false shows a read-only score.
     */
    private boolean starBarEnable;

    public EvaluateDialogAdapter(@Nullable List<EvaluateDetailEntity.DatasBean> data, boolean starBarEnable) {
        super(R.layout.item_evaluate_detail, data);
        this.starBarEnable = starBarEnable;
    }

    @Override
    protected void convert(BaseViewHolder helper, final EvaluateDetailEntity.DatasBean item) {
        helper.setText(R.id.tv_title, item.targetName);
        StarBar starBar = helper.getView(R.id.starBar);
        starBar.setStarMark(AlignTextUtil.getFloat(item.evalScore));
        starBar.setEnableTouch(starBarEnable);
        //设置yes为整星
        starBar.setIntegerMark(true);
        starBar.setOnStarChangeListener(new StarBar.OnStarChangeListener() {
            @Override
            public void onStarChange(float mark) {
                // Whole-star mode makes mark a whole number, so a mark of 3.0 is stored as the
                // string "3"; a bar the user never touches leaves evalScore as it arrived.
                item.evalScore = ((int) mark) + "";
            }
        });

    }
}
