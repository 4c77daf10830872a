/*
 * Shows department names in a grid and highlights at most one of them. The highlighted position is
 * kept apart from the data, so changing it only needs a full rebind and no new list. A position of
 * -1 highlights nothing.
 */
package com.dorvonor.cdzp.main.student.exercise;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hbzp.app.R;
import com.dorvonor.cdzp.bean.student.ExerciseEntity;

import java.util.List;

public class SelectGridAdapter extends BaseQuickAdapter<ExerciseEntity.DeptsBean,BaseViewHolder>{

    private Context context;
    /**
     * Adapter position of the highlighted cell; 0 by default, so the first entry starts out
     * highlighted.
     */
    private int currentSelectedPos = 0;

    public SelectGridAdapter(Context context, @Nullable List<ExerciseEntity.DeptsBean> data) {
        super(R.layout.item_select, data);
        this.context = context;
    }

    public void setCurrentSelectedPos(int currentSelectedPos) {
        this.currentSelectedPos = currentSelectedPos;
        // Every cell is rebound, so the old highlight is cleared along with the new one being
        // drawn.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, ExerciseEntity.DeptsBean item) {
        // Compares against the holder's adapter position, so the highlight follows the index and
        // not the item. For example, position 2 highlights the third cell whatever department is
        // in it.
        boolean selected = currentSelectedPos != -1 && currentSelectedPos == helper.getAdapterPosition();
        int color = selected?
                ContextCompat.getColor(context,R.color.blue_txt):
                ContextCompat.getColor(context,R.color.txt_color_3);
        int bg = selected?
                R.drawable.selected_item_bg:R.drawable.select_item_bg;
        helper.setText(R.id.select_item,item.deptName)
                .setTextColor(R.id.select_item,color)
                .setBackgroundRes(R.id.select_item,bg);
    }
}
