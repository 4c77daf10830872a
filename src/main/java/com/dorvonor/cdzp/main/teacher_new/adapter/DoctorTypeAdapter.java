/*
 * Lists the top-level type entries and highlights the one whose dictId equals currentType with a
 * visible tick and the primary color. Every other row gets the normal content color and a hidden
 * tick.
 */
package com.dorvonor.cdzp.main.teacher_new.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hbzp.app.R;
import com.dorvonor.cdzp.bean.teacher.SearchEntity;

import java.util.List;

public class DoctorTypeAdapter extends BaseQuickAdapter<SearchEntity.DatasBeanX, BaseViewHolder> {

    private String currentType = "";
    private Context context;
    private List<SearchEntity.DatasBeanX> list;

    public DoctorTypeAdapter(Context context, @Nullable List<SearchEntity.DatasBeanX> data) {
        super(R.layout.item_grade, data);
        this.context = context;
    }

    /**
     * Rebinds every row, so the old selection loses its highlight and the new one gains it.
     */
    public void setCurrentType(String currentType) {
        this.currentType = currentType;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchEntity.DatasBeanX item) {
        // dictId must not be null. While currentType is still empty, no row is selected.
        boolean isSelect = item.dictId.equals(currentType);
        int color = isSelect ? ContextCompat.getColor(context, R.color.colorPrimary) : ContextCompat.getColor(context, R.color.txt_content);
        helper.setVisible(R.id.iv, isSelect).setTextColor(R.id.tv, color).setText(R.id.tv, item.dictName);
    }
}
