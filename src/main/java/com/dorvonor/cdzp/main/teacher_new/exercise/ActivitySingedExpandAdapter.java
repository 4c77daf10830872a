/*
 * Binds one student row per item and writes names, grade and specialty into both a collapsed and
 * an expanded view set. isSigned is fixed at construction and chooses what the right-hand column
 * shows. With isSigned true it shows "展开"/"收起" labels and expand icons, and otherwise the
 * registration time with the icons hidden. The per-item isExpand flag decides which view set and
 * the sign-time area are visible.
 */
package com.dorvonor.cdzp.main.teacher_new.exercise;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hbzp.app.R;
import com.dorvonor.cdzp.bean.teacher.ActivityStuEntity;

import java.util.List;

public class ActivitySingedExpandAdapter extends BaseQuickAdapter<ActivityStuEntity.DatasBean, BaseViewHolder> {

    private final Context mContext;
    /**
     * Set once by the constructor, so one adapter instance serves only one of the two tabs.
     */
    private boolean isSigned;

    public ActivitySingedExpandAdapter(List<ActivityStuEntity.DatasBean> data, Context context, boolean isSigned) {
        super(R.layout.item_activity_stu, data);
        this.mContext = context;
        this.isSigned = isSigned;
    }

    @Override
    protected void convert(BaseViewHolder helper, ActivityStuEntity.DatasBean child) {
                // setGone shows a view when passed true. rl_cos shows while collapsed, and
                // rl_expand and expand_layout show while expanded.
                helper.setText(R.id.tv_name, child.userName)
                        .setText(R.id.tv_name_exp, child.userName)
                        .setText(R.id.tv_grade, child.sessionNumber + "级")
                        .setText(R.id.tv_grade_exp, child.sessionNumber + "级")
                        .setText(R.id.tv_train_spe, child.speName)
                        .setText(R.id.tv_train_spe_exp, child.speName)
                        .setText(R.id.tv_num, isSigned ? "展开" : child.regiestTime)
                        .setText(R.id.tv_num_exp,isSigned ? "收起" : child.regiestTime)
                        .setGone(R.id.rl_cos, !child.isExpand)
                        .setGone(R.id.rl_expand, child.isExpand)
                        .setGone(R.id.expand_layout,child.isExpand)//展开时显示展开区域
                        .setGone(R.id.ic_more, isSigned) //是否是已签到？显示: 隐藏展开icon
                        .setGone(R.id.ic_more_exp, isSigned);

                // Both time texts are always set. The sign-out line is hidden when siginTime2 is
                // null or empty.
                helper.setText(R.id.qiantui_time, "签退时间："+child.siginTime2)
                        .setText(R.id.qiandao_time, "签到时间："+child.siginTime)
                        .setGone(R.id.qiantui, !TextUtils.isEmpty(child.siginTime2)); //有签退时间才显示
    }


}
