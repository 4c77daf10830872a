/*
 * Feeds a plain ListView with one fixed "more" row followed by one row per news item. getCount,
 * getItem, getItemViewType and getView all use the same offset of one, so position p shows tipList
 * item p - 1. News rows reuse a ViewHolder kept in the row's tag, and Glide loads each cover
 * image. setNewData replaces the list in place and never leaves it null.
 */
package com.dorvonor.cdzp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hbzp.app.R;
import com.dorvonor.cdzp.bean.student.TipsListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The homes' training-news list (住培资讯). Row 0 is the "more" row that the homes open TipsActivity
 * from; row p shows news item p - 1, as TipsActivity's rows do.
 */
public class ZhuPeiZhiNanAdapter extends BaseAdapter {
	/**
	 * These two view types keep recycled "more" rows and news rows apart, so a reused view always
	 * has the layout its position expects.
	 */
	private static final int TYPE_MORE = 0;
	private static final int TYPE_TIP = 1;

	private Context context;
	/**
	 * Never null after construction, because setNewData swaps in an empty list for null.
	 */
	private List<TipsListEntity> tipList = new ArrayList<TipsListEntity>();

	public ZhuPeiZhiNanAdapter(Context context, List<TipsListEntity> tipList) {
		this.context = context;
		setNewData(tipList);
	}

	public void setNewData(List<TipsListEntity> tipList) {
		// The caller's list is kept itself, not a copy, so later edits to it show on the next
		// redraw.
		this.tipList = tipList == null ? new ArrayList<TipsListEntity>() : tipList;
	}

	@Override
	public int getCount() {
		// The extra one is the "more" row: an empty list still gives a count of 1.
		return tipList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 has no item. Otherwise the index is shifted down by one: position 3 returns
		// tipList item 2.
		return position == 0 ? null : tipList.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? TYPE_MORE : TYPE_TIP;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		// The "more" row only inflates its layout and binds no data, so a recycled one is returned
		// as is.
		if (position == 0) {
			if (converView == null) {
				converView = LayoutInflater.from(context).inflate(R.layout.zhupeizhinan_more_item, parent, false);
			}
			return converView;
		}
		ViewHolder viewHolder;
		if (converView == null) {
			viewHolder = new ViewHolder();
			converView = LayoutInflater.from(context).inflate(R.layout.zhupeihzinan_item, parent, false);
			viewHolder.vTitle = (TextView) converView.findViewById(R.id.title_tv);
			viewHolder.vDetail = (TextView) converView.findViewById(R.id.content_tv);
			viewHolder.vFengmian = (ImageView) converView.findViewById(R.id.fengmian_iv);
			converView.setTag(viewHolder);
		} else {
			// The cast holds because getItemViewType sends only news-row views back here for
			// reuse.
			viewHolder = (ViewHolder) converView.getTag();
		}
		TipsListEntity tip = tipList.get(position - 1);
		viewHolder.vTitle.setText(tip.getResNoticeTitle());
		viewHolder.vDetail.setText(tip.getResNotice());
		// The placeholder shows while the image loads, and pic_failed replaces it when the path
		// cannot be loaded.
		Glide.with(context).load(tip.getNoticePicPath()).error(R.drawable.pic_failed)
				.placeholder(R.drawable.pic_placeholder).into(viewHolder.vFengmian);
		return converView;
	}

	private static class ViewHolder {
		private TextView vTitle;
		private TextView vDetail;
		private ImageView vFengmian;
	}
}
