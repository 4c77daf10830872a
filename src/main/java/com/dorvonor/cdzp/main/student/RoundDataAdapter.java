/*
 * Binds global progress entries to item_rounddata rows: title, progress text and label, a
 * DonutProgress ring, and an icon picked by data type. The constructor fills picmap from dataType
 * keys to drawables. convert parses the progress string to set the ring value and its colors, uses
 * ic_disease for unknown types, and shows the label only for two types.
 */
package com.dorvonor.cdzp.main.student;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hbzp.app.R;
import com.dorvonor.cdzp.bean.student.RoundDataEntity;
import com.dorvonor.cdzp.view.DonutProgress;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoundDataAdapter extends BaseQuickAdapter<RoundDataEntity.GlobalProgressListData, BaseViewHolder> {
    /**
     * ARGB colours: a finished ring uses FINISH_COLOR_FULL for both strokes, while an unfinished
     * ring pairs the two UNFINISH colours.
     */
    public static final int FINISH_COLOR_FULL = 0xFF5BA7FF;
    public static final int UNFINISH_COLOR_FULL = 0xFFFFB844;
    public static final int UNFINISH_COLOR_UNFULL = 0xFFFFECCC;
    private Map<String,Integer> picmap=new HashMap<>();

    public RoundDataAdapter(@Nullable List<RoundDataEntity.GlobalProgressListData> data) {
        super(R.layout.item_rounddata, data);
        picmap.put("enterSubDept",R.drawable.ic_inputdept);//入科
        picmap.put("inProcessInfoList",R.drawable.ic_entryeducation);//入科教育
        picmap.put("mr",R.drawable.ic_illnesscase);
        picmap.put("disease",R.drawable.ic_disease);
        picmap.put("skill",R.drawable.ic_skill);//技能操作
        picmap.put("operation",R.drawable.ic_operation);//手术操作次数
        picmap.put("activity",R.drawable.ic_activity);//活动次数
        picmap.put("uploadExitForm",R.drawable.ic_ckform);//出科考核表
    }

    @Override
    protected void convert(BaseViewHolder holder, RoundDataEntity.GlobalProgressListData dataEntity) {
        holder.setText(R.id.tv_typename, dataEntity.title)
                .setText(R.id.tv_round_percent, dataEntity.progress)
                .setText(R.id.tv_lable,dataEntity.label);
        FrameLayout frameLayout = holder.getView(R.id.fl_progress);
        DonutProgress progress = holder.getView(R.id.donut_progress);
        // INVISIBLE keeps the ring's space in the row when progress is null or empty.
        frameLayout.setVisibility(TextUtils.isEmpty(dataEntity.progress)?View.INVISIBLE:View.VISIBLE);
        float percent=0;
        // A null or unparsable string leaves percent at 0; for example, "75.5" gives 75.5 while
        // "abc" gives 0.
        try{
               if(dataEntity.progress!=null) percent=Float.parseFloat(dataEntity.progress);
        }catch (NumberFormatException e){ }

        progress.setProgress(percent);
        // The threshold is 100: 99.9 draws the unfinished colours, while 100 or more draws the
        // finished colour on both strokes.
        if(percent<100){
            progress.setFinishedStrokeColor(UNFINISH_COLOR_FULL);
            progress.setUnfinishedStrokeColor(UNFINISH_COLOR_UNFULL);
        }else {
            progress.setFinishedStrokeColor(FINISH_COLOR_FULL);
            progress.setUnfinishedStrokeColor(FINISH_COLOR_FULL);
        }
        ImageView icon=holder.getView(R.id.iv_icon);
        // A dataType missing from picmap, including null, gets the ic_disease icon.
        if(picmap.containsKey(dataEntity.dataType)){
            icon.setImageResource(picmap.get(dataEntity.dataType));
        }else icon.setImageResource(R.drawable.ic_disease);
        TextView textView=holder.getView(R.id.tv_lable);
        // Both branches set visibility because recycled rows keep the previous item's state; the
        // label shows only for "activity" and "uploadExitForm".
        if("activity".equals(dataEntity.dataType)||"uploadExitForm".equals(dataEntity.dataType)){
            textView.setVisibility(View.VISIBLE);
        }else{
            textView.setVisibility(View.GONE);
        }
    }
}
