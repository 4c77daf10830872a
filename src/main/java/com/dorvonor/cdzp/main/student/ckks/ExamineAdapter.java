/*
 * Binds the exam screen's department rows. A score of exactly "--" marks a department that has not
 * been examined yet: it gets the start-exam colour, label, background and state icon, and the
 * wrong-answer button is hidden. Any other score is shown through the R.string.score format with
 * the restart styling, and the wrong-answer button is shown.
 */
package com.dorvonor.cdzp.main.student.ckks;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hbzp.app.R;
import com.dorvonor.cdzp.bean.student.CKKSData;

import java.util.List;

public class ExamineAdapter extends BaseQuickAdapter<CKKSData.DeptsBean, BaseViewHolder> {

	/**
	 * Holds the context for string and colour lookups. ExamineActivity passes itself.
	 */
	private Context context;

	public ExamineAdapter(Context context, @Nullable List<CKKSData.DeptsBean> data) {
		super(R.layout.item_examine, data);
		this.context = context;
	}

	@Override
	protected void convert(BaseViewHolder helper, CKKSData.DeptsBean item) {
		// tv_examine is registered on every row, in both branches below.
		helper.setText(R.id.tv_dept_name, item.getSchDeptName())
			.setText(R.id.tv_start_time, item.getSchStartDate())
			.setText(R.id.tv_end_time, item.getSchEndDate())
			.addOnClickListener(R.id.tv_examine);
		// The match is exact, so a null score takes the else branch and is put into the format
		// string.
		if ("--".equals(item.getSchScore())) {
			// Each branch sets every styled property explicitly, because a recycled row otherwise
			// keeps whatever the previous item set.
			helper.setText(R.id.tv_score, item.getSchScore())
				.setTextColor(R.id.tv_dept_name, ContextCompat.getColor(context, R.color.start_examine))
				.setText(R.id.tv_examine, context.getString(R.string.start_examine))
				.setBackgroundRes(R.id.tv_examine,R.drawable.shape_start_examine)
				.setImageResource(R.id.view_state, R.drawable.ic_ksks)
				.setVisible(R.id.tv_error, false)
				.addOnClickListener(R.id.tv_error);
		} else {
			helper.setText(R.id.tv_score, context.getString(R.string.score, item.getSchScore()))
				.setTextColor(R.id.tv_dept_name, ContextCompat.getColor(context, R.color.main_tone))
				.setText(R.id.tv_examine, context.getString(R.string.restart_examine))
				.setBackgroundRes(R.id.tv_examine,R.drawable.shape_restart_examine)
				.setImageResource(R.id.view_state, R.drawable.ic_cxks)
				.setVisible(R.id.tv_error, true)
				.addOnClickListener(R.id.tv_error);
		}
	}
}
