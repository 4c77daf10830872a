/*
 * Fills a side-menu profile panel from the user info entity held by the app: name, training years,
 * day count, specialty, organisation, session and training period. onActivityCreated creates the
 * AQuery on the inflated view, initView looks up the views and wires the enter button, and then
 * getData writes the values, so initView has to run first.
 */
package com.dorvonor.cdzp.fragment.student;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.hbzp.app.R;
import com.dorvonor.cdzp.bean.student.UserInfoEntity;
import com.dorvonor.cdzp.main.student.SlidingActivity;

/**
 * 侧滑菜单fragment
 */
public class UserCenterFragment extends BaseFragment {

	private AQuery fragmentQuery;
	
	private TextView tv_username,tv_needtime,tv_date,tv_locale,tv_grade;
	private TextView tv_profession,tv_startDate;
	private UserInfoEntity userInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_usercenter, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		fragmentQuery = new AQuery(getView());
		
		initView();
		
		getData();
	}
	
	private void initView() {	
		ImageView imageView1=(ImageView)fragmentQuery.id(R.id.imageView1).getView();
		
		// When the sex field equals "女" the alternate avatar drawable is shown; any other value
		// keeps the layout's image.
		if (app.getUserInfoEntity().getUserSex().equals("女")) {
			imageView1.setImageResource(R.drawable.nv);
		}
		tv_username = (TextView) fragmentQuery.id(R.id.tv_username).getView();
		tv_needtime = (TextView)fragmentQuery.id(R.id.tv_needtime).getView();
		tv_date = (TextView)fragmentQuery.id(R.id.tv_date).getView();
		tv_profession = (TextView) fragmentQuery.id(R.id.tv_profession).getView();
		tv_locale = (TextView) fragmentQuery.id(R.id.tv_locale).getView();
		tv_grade=(TextView) fragmentQuery.id(R.id.tv_grade).getView();
		
		tv_startDate = (TextView) fragmentQuery.id(R.id.textView7).getView();
		
		// The enter button asks the host to switch to content 1, so this fragment must be hosted
		// by a SlidingActivity or the cast fails.
		Button btn_enter = (Button)fragmentQuery.id(R.id.btn_enter).getView();
		btn_enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((SlidingActivity)getActivity()).switchContent(1);
			}
		});

	}
	
	private void getData(){
		userInfo = app.getUserInfoEntity();
		tv_username.setText(userInfo.getUserName());
		// Training years are shown with the year suffix appended.
		tv_needtime.setText(userInfo.getTrainingYears()+"年");
		// An empty or null day count is shown as "0".
		if (!TextUtils.isEmpty(userInfo.getSchDays())){
			tv_date.setText(userInfo.getSchDays());
		}else {
			tv_date.setText("0");
		}
		tv_profession.setText(userInfo.getTrainingSpeName());
		tv_locale.setText(userInfo.getOrgName());
		tv_grade.setText(userInfo.getSessionNumber());
		
		// With no start date the period row is hidden; its text is still set below.
		if (TextUtils.isEmpty(userInfo.getStartDate())) {
			tv_startDate.setVisibility(View.GONE);
		}
		tv_startDate.setText(userInfo.getStartDate()+"至"+userInfo.getEndDate());
	}
}
