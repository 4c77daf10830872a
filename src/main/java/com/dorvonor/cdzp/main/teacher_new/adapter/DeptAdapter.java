/*
 * Lists the department entries of one parent group and marks the picked entry with a tick and the
 * primary color. An entry counts as picked only when two things hold: its id equals currentType,
 * and the onSelectListener, asked with upperLeverType, confirms that this adapter's parent group
 * is the selected one.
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

public class DeptAdapter extends BaseQuickAdapter<SearchEntity.DatasBeanX.DictsBean, BaseViewHolder> {

    private onSelectListener onSelectListener;
    private String upperLeverType = "";
    private String currentType = "";
    private Context context;

    public void setCurrentType(String currentType) {
        this.currentType = currentType;
        notifyDataSetChanged();
    }

    /**
     * Unlike setCurrentType, this does not refresh rows, so a new parent type only shows at the
     * next bind or refresh.
     */
    public void setUpperLeverType(String upperLeverType) {
        this.upperLeverType = upperLeverType;
    }

    public DeptAdapter(Context context, @Nullable List<SearchEntity.DatasBeanX.DictsBean> data) {
        super(R.layout.item_grade, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchEntity.DatasBeanX.DictsBean item) {
        boolean sameParent = false;
        if(onSelectListener != null){
            // With no listener set, sameParent stays false and no row is ever highlighted.
            sameParent = onSelectListener.onSelect(upperLeverType);
        }
        // item.id must not be null, since equals is called on it. currentType starts empty, so
        // nothing matches until one is set.
        boolean sameChild = item.id.equals(currentType);
        boolean isSelect = sameChild && sameParent;
        int color = isSelect ? ContextCompat.getColor(context, R.color.colorPrimary) : ContextCompat.getColor(context, R.color.txt_content);
        helper.setVisible(R.id.iv, isSelect).setTextColor(R.id.tv, color).setText(R.id.tv, item.name);
    }

    public void setOnSelectListener(DeptAdapter.onSelectListener onSelectListener){
        this.onSelectListener = onSelectListener;
    }

    public interface onSelectListener{
        boolean onSelect(String upperType);
    }
}
