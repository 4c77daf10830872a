/*
 * Shows one row per yearly assessment bean: convert writes the year and score texts and marks the
 * start button as a child click, so its taps reach whatever item-child-click listener the
 * adapter's owner sets.
 */
package com.dorvonor.cdzp.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hbzp.app.R;
import com.dorvonor.cdzp.bean.student.YearTestEntity;

import java.util.List;

/**
 * 年度考核列表: the year, the score ("--" before any) and the start button, whose tap goes to
 * YearTestActivity.onItemChildClick.
 */
public class YearTestAdapter extends BaseQuickAdapter<YearTestEntity.YearTestBean, BaseViewHolder> {

	public YearTestAdapter(@Nullable List<YearTestEntity.YearTestBean> data) {
		super(R.layout.item_year_test, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, YearTestEntity.YearTestBean item) {
		// The year text is assessmentYear followed by the yeartest string. A null or empty
		// examScore shows "--"; any other value is formatted into the score string.
		helper.setText(R.id.tv_year, item.assessmentYear + mContext.getString(R.string.yeartest))
			.setText(R.id.tv_score, TextUtils.isEmpty(item.examScore) ? "--" : mContext.getString(R.string.score, item.examScore))
			.addOnClickListener(R.id.tv_examine);
	}
}
