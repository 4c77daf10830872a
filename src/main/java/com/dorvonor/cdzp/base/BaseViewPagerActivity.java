/*
 * Activity base that shows fragments in a ViewPager under a two-tab CustomCheckButton, keeping the
 * two in step both ways. Choosing a tab jumps to its page without animation. Swiping to a page
 * selects the matching tab. The back icon and title are looked up optionally. The check button,
 * pager and right icon are required bindings. Subclasses supply the title, the tab titles and the
 * fragment list.
 */
package com.dorvonor.cdzp.base;

import android.support.annotation.StringRes;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.hbzp.app.R;
import com.dorvonor.cdzp.main.student.exercise.StudentFragmentPagerAdapter;
import com.dorvonor.cdzp.view.CustomCheckButton;

import java.util.List;

public abstract class BaseViewPagerActivity extends BaseNewActivity implements CustomCheckButton.OnSelectedListener, ViewPager.OnPageChangeListener {

	@BindView(R.id.customCheckButton)
	protected CustomCheckButton customCheckButton;
	@BindView(R.id.viewPager)
	protected ViewPager viewPager;
	@BindView(R.id.iv_right_icon)
	protected ImageView ivRightIcon;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_lecture_info;
	}

	@Override
	protected void initViews() {
		//初始化返回键
		View view = findViewById(R.id.iv_back);
		// The back view is optional: layouts without iv_back skip this listener instead of
		// failing.
		if (view != null)
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			});

		//初始化标题
		TextView textView = (TextView) findViewById(R.id.tv_title);
		// The title is set only when the layout has tv_title and setPageTitle returns a non-zero
		// resource.
		if (textView != null && setPageTitle() != 0) {
			textView.setText(setPageTitle());
		}
		//设置按钮tab的标题
		customCheckButton.setTabTitle(getTabTitle()[0], getTabTitle()[1]);
		viewPager.addOnPageChangeListener(this);
		//设置数据
		viewPager.setAdapter(new StudentFragmentPagerAdapter(this, getFragmentList()));
	}

	@Override
	protected void init() {

	}

	@Override
	protected void initListener() {
		customCheckButton.setOnSelectedListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onSelected(int position) {
		// Passing false switches pages instantly, without a smooth scroll.
		viewPager.setCurrentItem(position, false);
	}


	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the tab highlight in step when the user swipes rather than tapping a tab.
		customCheckButton.setSelectedPosition(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@StringRes
	protected abstract int setPageTitle();

	public abstract String[] getTabTitle();

	public abstract List<BaseLazyLoadFragment> getFragmentList();
}
