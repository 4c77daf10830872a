/*
 * Shows one card per scored person, with name, specialty, sign time and score, plus a nested star
 * list of per-target scores built by ScoreStarAdapter. Each card's look depends on two flags:
 * item.isExpand, which a tap on the card toggles, and isEffective, read from the bean's "Y" flag.
 * The expanded flag lives on the data bean, so convert reads it on every rebind. The click handler
 * flips it and asks for a rebind of just that row.
 */
package com.dorvonor.cdzp.main.teacher_new.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hbzp.app.R;
import com.dorvonor.cdzp.app.util.DividerUtil;
import com.dorvonor.cdzp.bean.teacher.ScoreDetailEntity;

import java.util.List;

public class ScoreDetailAdapter extends BaseQuickAdapter<ScoreDetailEntity.DatasBean, BaseViewHolder> {


    private Context context;

    public ScoreDetailAdapter(Context context, @Nullable List<ScoreDetailEntity.DatasBean> data) {
        super(R.layout.item_t_score_detail, data);

        this.context = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ScoreDetailEntity.DatasBean item) {
        // The layout manager and a fresh ScoreStarAdapter are set on each bind, so a recycled
        // holder always shows the targets of its current item.
        RecyclerView recyclerView = helper.getView(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The tag marks a nested list that already has its dashed divider. Holders are reused, and
        // without the tag every bind would stack one more divider.
        if (recyclerView.getTag(R.id.recycleView) == null) {
            recyclerView.addItemDecoration(DividerUtil.getDashDivider(context));
            recyclerView.setTag(R.id.recycleView, Boolean.TRUE);
        }
        ScoreStarAdapter adapter = new ScoreStarAdapter(item.targets);
        adapter.bindToRecyclerView(recyclerView);
        // Comparing from the literal keeps a null isEffective safe and counts it as not effective.
        final boolean isEffective = "Y".equals(item.isEffective);
        // True for a non-empty action list; it sets the extra bottom spacing and whether the save
        // area shows.
        final boolean hasEffective = item.action != null && item.action.size() >= 1;
        // This starting icon only survives in the expanded state. Both collapsed branches reset it
        // to ic_rk, so ic_brk appears only on an expanded effective card.
        int checkIcon = isEffective ? R.drawable.ic_brk : R.drawable.ic_rk;
        int bottomPadding = context.getResources().getDimensionPixelOffset(R.dimen.dp_25);
        int smallPadding = context.getResources().getDimensionPixelOffset(R.dimen.dp_10);
        View itemView = helper.getView(R.id.layout_card);
        View detailView = helper.getView(R.id.layout_star_detail);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        int bgColor, mainColor, detailColor, scoreUpColor, totalScoreColor, iconId, dotId, scoreDownBgId, scoreUpBgId;
        if (item.isExpand) {//展开情况下
            scoreUpColor = ContextCompat.getColor(context, R.color.main_tone);
            // Example: an expanded card with one action gets a dp_25 bottom margin and dp_25
            // bottom padding under its detail section, which leaves room for the save area. With
            // no actions, the margin shrinks to dp_10 and the padding to zero.
            if (hasEffective) {
                params.bottomMargin = bottomPadding;
                detailView.setPadding(0, 0, 0, bottomPadding);
            } else {
                params.bottomMargin = smallPadding;
                detailView.setPadding(0, 0, 0, 0);
            }

            if (isEffective) {//生效的数据
                bgColor = ContextCompat.getColor(context, R.color.white);
                mainColor = ContextCompat.getColor(context, R.color.main_tone);
                detailColor = ContextCompat.getColor(context, R.color.color_4a);
                totalScoreColor = ContextCompat.getColor(context, R.color.main_tone);
                iconId = R.drawable.ic_arrow_blue_down;
                dotId = R.drawable.shape_dot_blue;
                scoreUpBgId = scoreDownBgId = R.drawable.shape_score_blue;
            } else {//失效的数据
                bgColor = ContextCompat.getColor(context, R.color.color_b7);
                mainColor = ContextCompat.getColor(context, R.color.white);
                detailColor = ContextCompat.getColor(context, R.color.white);
                totalScoreColor = ContextCompat.getColor(context, R.color.color_b7);
                scoreDownBgId = R.drawable.shape_score_gray;
                iconId = R.drawable.ic_arrow_white_down;
                dotId = R.drawable.shape_dot_white;
                scoreUpBgId = R.drawable.shape_score_blue;
            }
        } else {//折叠情况下
            params.bottomMargin = smallPadding;
            detailView.setPadding(0, 0, 0, 0);
            bgColor = ContextCompat.getColor(context, R.color.white);
            totalScoreColor = ContextCompat.getColor(context, R.color.main_tone);
            iconId = R.drawable.ic_more;
            dotId = R.drawable.shape_dot_blue;

            if (isEffective) {//生效的数据
                mainColor = ContextCompat.getColor(context, R.color.main_tone);
                detailColor = ContextCompat.getColor(context, R.color.color_4a);
                scoreUpColor = ContextCompat.getColor(context, R.color.main_tone);
                scoreUpBgId = R.drawable.shape_score_blue;
                scoreDownBgId = R.drawable.shape_score_blue;
                checkIcon = R.drawable.ic_rk;
            } else {//失效的数据
                mainColor = ContextCompat.getColor(context, R.color.txt_title);
                detailColor = ContextCompat.getColor(context, R.color.txt_title);
                scoreUpColor = ContextCompat.getColor(context, R.color.color_b7);
                scoreUpBgId = R.drawable.shape_score_gray;
                scoreDownBgId = R.drawable.shape_score_blue;
                checkIcon = R.drawable.ic_rk;
            }
        }

        // Writing the params back is what makes the changed bottom margin take effect on a reused
        // view.
        itemView.setLayoutParams(params);
        // setGone takes a visible flag. The star detail and the indicator show only when expanded,
        // and the upper score frame only when collapsed.
        helper.setText(R.id.tv_name, item.userName).setTextColor(R.id.tv_name, mainColor)
                .setText(R.id.tv_specialty, item.speName).setTextColor(R.id.tv_specialty, detailColor)
                .setText(R.id.tv_sign_time, item.siginTime).setTextColor(R.id.tv_sign_time, detailColor)
                .setText(R.id.tv_score_up, item.evalScore).setTextColor(R.id.tv_score_up, scoreUpColor)
                .setText(R.id.tv_score_down, item.evalScore).setTextColor(R.id.tv_score_down, totalScoreColor)
                .setGone(R.id.layout_star_detail, item.isExpand)
                .setImageResource(R.id.iv_save, checkIcon)
                .setGone(R.id.indicator, item.isExpand).setBackgroundRes(R.id.indicator, dotId)
                .setGone(R.id.frame_score_up, !item.isExpand).setBackgroundRes(R.id.frame_score_up, scoreUpBgId)
                .setBackgroundColor(R.id.layout_item, bgColor)
                .setImageResource(R.id.iv_right_icon, iconId)
                .setBackgroundRes(R.id.frame_score_down, scoreDownBgId)
                .setTextColor(R.id.tv_total_score, totalScoreColor)
                .addOnClickListener(R.id.layout_save)
                .addOnClickListener(R.id.layout_item);

        // The save area shows only on an expanded card that has at least one action.
        if (hasEffective && item.isExpand) {
            helper.setGone(R.id.layout_save, true);
        } else {
            helper.setGone(R.id.layout_save, false);
        }


        // Each bind sets a new listener in place of the last one, so a tap always flips the item
        // this holder now shows.
        helper.getView(R.id.layout_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.isExpand = !item.isExpand;
                // The position is read at click time, not at bind time, so it stays right after
                // rows above are inserted or removed.
                int position = helper.getAdapterPosition();
                ScoreDetailAdapter.this.notifyItemChanged(position);
                ScoreDetailAdapter.this.getRecyclerView().smoothScrollToPosition(position);
            }
        });
    }

}
