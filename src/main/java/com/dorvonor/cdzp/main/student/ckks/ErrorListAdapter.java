/*
 * Binds each result to an item_errorlist row and registers tv_error, so its taps reach the
 * activity's onItemChildClick.
 */
package com.dorvonor.cdzp.main.student.ckks;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hbzp.app.R;
import com.dorvonor.cdzp.bean.student.ErrorListEntity;

import java.util.List;

public class ErrorListAdapter extends BaseQuickAdapter<ErrorListEntity.ErrorListBean, BaseViewHolder> {

	public ErrorListAdapter(@Nullable List<ErrorListEntity.ErrorListBean> data) {
		super(R.layout.item_errorlist, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, ErrorListEntity.ErrorListBean bean) {
		// The score is joined with a "分" suffix, so 85 shows as "85分". The exam and submit times
		// are shown as received.
		helper.setText(R.id.tv_dept_name, bean.soluName)
			.setText(R.id.tv_score, bean.theoryScore + "分")
			.setText(R.id.tv_start_time, bean.examTime)
			.setText(R.id.tv_end_time, bean.submitTime)
			.addOnClickListener(R.id.tv_error);
	}
}
