/*
 * Binds each appeal record into one row of the item_appeal layout, copying its type, time, target
 * and people fields straight into four text views with no formatting.
 */
package com.dorvonor.cdzp.main.student.exercise;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hbzp.app.R;
import com.dorvonor.cdzp.bean.student.AppealEntity;

import java.util.List;

public class AppealAdapter extends BaseQuickAdapter<AppealEntity.AppealItem, BaseViewHolder> {

    /**
     * Passes the row layout to the base adapter together with the list, which may be null.
     */
    public AppealAdapter(@Nullable List<AppealEntity.AppealItem> data) {
        super(R.layout.item_appeal, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AppealEntity.AppealItem item) {
        helper.setText(R.id.type, item.type)
                .setText(R.id.time, item.time)
                .setText(R.id.target, item.target)
                .setText(R.id.people, item.people);
    }
}
