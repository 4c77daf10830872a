/*
 * Binds a two-level list in which level-0 rows are doctor records and level-1 rows are rotation
 * entries, each kept as a MultiItemEntity. The constructor maps each item type to its layout.
 * convert switches on the holder's view type, casts the item to the matching bean and fills that
 * row. A parent row writes every field into both a collapsed and an expanded view set and shows
 * one set according to isExpanded. A child row sets its texts, a donut progress ring and a status
 * badge background.
 */
package com.dorvonor.cdzp.main.teacher_new.attendance;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.hbzp.app.R;
import com.dorvonor.cdzp.bean.teacher.ExamineDataEntity;
import com.dorvonor.cdzp.bean.teacher.StudentListEntity;
import com.dorvonor.cdzp.view.DonutProgress;

import java.util.List;

public class ExamineDataExpandAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Used only to load the status badge drawables through ContextCompat.
     */
    private final Context mContext;

    /**
     * The value an item's getItemType must return to get the matching layout and the matching cast
     * in convert.
     */
    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;

    public ExamineDataExpandAdapter(List<MultiItemEntity> data,Context context) {
        super(data);
        this.mContext = context;
        addItemType(TYPE_LEVEL_0, R.layout.item_examinedata);
        addItemType(TYPE_LEVEL_1, R.layout.item_examstulist);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_LEVEL_0:
                // Every level-0 item must be a DoctorListBean; any other class throws
                // ClassCastException here.
                final ExamineDataEntity.DoctorListBean parent = (ExamineDataEntity.DoctorListBean) item;
                // Each value goes into both view sets so that expanding only swaps visibility.
                // setGone shows a view when passed true, so rl_cos shows while collapsed and
                // rl_expand shows while expanded. The grade text is the session number followed by
                // "级".
                helper.setText(R.id.tv_name, parent.doctorName)
                        .setText(R.id.tv_name_exp, parent.doctorName)
                        .setText(R.id.tv_grade, parent.sessionNumber+"级")
                        .setText(R.id.tv_grade_exp, parent.sessionNumber+"级")
                        .setText(R.id.tv_train_spe, parent.trainingSpeName)
                        .setText(R.id.tv_train_spe_exp, parent.trainingSpeName)
                        .setText(R.id.tv_num,parent.qty)
                        .setText(R.id.tv_num_exp,parent.qty)
                        .setGone(R.id.rl_cos, !parent.isExpanded())
                        .setGone(R.id.rl_expand, parent.isExpanded());
                break;
            case TYPE_LEVEL_1:
                final StudentListEntity.DatasBean child = (StudentListEntity.DatasBean) item;
                // The start date gets " 至 " appended so the start and end views read as one range.
                helper.setText(R.id.tv_start_time, child.schStartDate+" 至 ")
                        .setText(R.id.tv_end_time, child.schEndDate)
                        .setText(R.id.tv_round_dept, child.schDeptName)
                        .setText(R.id.tv_round_percent, child.per)
                        .setText(R.id.tv_score, TextUtils.isEmpty(child.schScore) ?"暂无":child.schScore)
                        .setText(R.id.tv_sign,child.schStatus);
                DonutProgress view = helper.getView(R.id.donut_progress);
                // per is shown as text and is also parsed here. A null value throws
                // NullPointerException and a non-numeric value throws NumberFormatException.
                float percen = Float.parseFloat(child.per);
                view.setProgress(percen);
                // Below 100 the ring uses two different orange tones. At 100 or more both strokes
                // get the same blue, so the ring looks full. For example, "85.5" parses to 85.5
                // and takes the orange branch.
                if (percen < 100) {
                    view.setFinishedStrokeColor(0xffffb844);
                    view.setUnfinishedStrokeColor(0xffffeccc);
                } else {
                    view.setFinishedStrokeColor(0xff5ba7ff);
                    view.setUnfinishedStrokeColor(0xff5ba7ff);

                }
                TextView textView = helper.getView(R.id.tv_sign);
                // A switch on a null String throws NullPointerException. Any unrecognised status
                // falls to default, which uses the same drawable as "已出科".
                switch (child.schStatus){
                    case "未入科":
                        textView.setBackground(ContextCompat.getDrawable(mContext,R.drawable.shape_view_notck));
                        break;
                    case "已出科":
                        textView.setBackground(ContextCompat.getDrawable(mContext,R.drawable.shape_view_ck));
                        break;
                    case "轮转中":
                        textView.setBackground(ContextCompat.getDrawable(mContext,R.drawable.shape_view_roungding));
                        break;
                    default:
                        textView.setBackground(ContextCompat.getDrawable(mContext,R.drawable.shape_view_ck));
                        break;
                }
                break;
            default:
                break;
        }
    }
}
