/*
 * Shows a list of strings with one highlighted row: the row at currentSelectedPos gets the primary
 * text colour and a visible icon, and every other row gets the content colour with the icon
 * hidden.
 */
package com.dorvonor.cdzp.main.teacher_new.attendance;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hbzp.app.R;

import java.util.List;

public class GradeAdapter extends BaseQuickAdapter<String, BaseViewHolder>{
    private Context context;
    /**
     * Starts at 0, so the first row is highlighted. A value of -1 highlights no row.
     */
    private int currentSelectedPos= 0;

    public GradeAdapter(Context context, @Nullable List<String> data) {
        super(R.layout.item_grade, data);
        this.context = context;
    }

    public void setCurrentSelectedPos(int pos){
        this.currentSelectedPos=pos;
        // Rebinds every row because both the old and the new selected rows have to change.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Compares against getAdapterPosition, which counts header views, so pos must be given in
        // adapter positions.
        boolean isCurrent = currentSelectedPos != -1 && currentSelectedPos == helper.getAdapterPosition();
        int textColor = isCurrent ? ContextCompat.getColor(context,R.color.colorPrimary) : ContextCompat.getColor(context,R.color.txt_content);
        helper.setVisible(R.id.iv,isCurrent)
                .setText(R.id.tv,item)
                .setTextColor(R.id.tv,textColor);
    }
}
