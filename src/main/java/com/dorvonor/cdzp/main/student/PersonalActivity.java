/*
 * Shows the logged-in user's profile. The code comes from the "USER" shared preferences; name,
 * role and sex come from the app's user entity; phone number and verification state come from the
 * launching Intent's extras. The exit button asks for confirmation, then opens LoginActivity,
 * calls app.exitLogin and finishes. Tapping the phone row starts MobileVerifyActivity for a
 * result, and onActivityResult marks the phone verified and shows the returned number.
 */
package com.dorvonor.cdzp.main.student;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hbzp.app.R;
import com.dorvonor.cdzp.base.BaseActivity;

public class PersonalActivity extends BaseActivity {
	/**
	 * Sent to MobileVerifyActivity as the "phoneVerify" extra.
	 */
	public static int PHONEVERIFY = 1;

	/**
	 * isVerify and userPhone are fields so the phone-row listener and onActivityResult always see
	 * the latest values.
	 */
	String isVerify;
	TextView phoneNum;
	TextView phoneStatus;
	String userPhone;

	@Override
	@SuppressLint("ResourceAsColor")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 得到sharedpref对象
		SharedPreferences shared = getSharedPreferences("USER",
				Context.MODE_PRIVATE);
		// 将layout设成主activity界面
		setContentView(R.layout.activity_personal_settings);
		// 向视图中添加相应功能模块
		final TextView toolbar_title = (TextView) this
				.findViewById(R.id.title);
		TextView tv_code = (TextView) this.findViewById(R.id.tv_code);
		TextView tv_username = (TextView) this.findViewById(R.id.tv_username);
		TextView tv_name = (TextView) this.findViewById(R.id.tv_name);
		TextView tv_role = (TextView) this.findViewById(R.id.tv_role);
		TextView tv_sexy = (TextView) this.findViewById(R.id.tv_sexy);

		Button btn_exit = (Button) this.findViewById(R.id.btn_exit);
		// 设置toolbar 标题
		toolbar_title.setText("个人信息");
		// 编号
		tv_username.setText(shared.getString("userCode", "0"));
		// 姓名
		tv_name.setText(app.getUserInfoEntity().getUserName());
		// 角色
		tv_role.setText(app.getUserInfoEntity().getRoleName());
		// 性别
		tv_sexy.setText(app.getUserInfoEntity().getUserSex());
		// 点击退出按钮事件监听
		btn_exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(PersonalActivity.this)
						.setTitle("系统提示")
						.setMessage("确定要退出登录吗？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// LoginActivity is started before exitLogin and finish, so
										// the login screen replaces this one.
										Intent intent = new Intent(
												PersonalActivity.this,
												LoginActivity.class);
										startActivity(intent);
										app.exitLogin();
										finish();

									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0,
												int arg1) {

								arg0.dismiss();

							}
						}).show();
			}
		});

		// 个人信息手机认证
		Intent intent = getIntent();
		// Precondition: the launching Intent must carry extras; getExtras returns null otherwise
		// and the next line would throw.
		Bundle bundle = intent.getExtras();
		userPhone = bundle.getString("userPhone");
		isVerify = bundle.getString("isVerify");
		this.phoneNum = (TextView) this.findViewById(R.id.tv_phone);
		this.phoneStatus = (TextView) this.findViewById(R.id.phone_status);
		phoneNum.setText(userPhone);
		// Only the exact string "Y" counts as verified; null or any other value shows the
		// unverified label.
		if ("Y".equals(isVerify)) {
			phoneStatus.setText("修改");
			phoneStatus.setTextColor(getResources().getColor(R.color.exercise_sign));
		} else {
			phoneStatus.setText("未认证");
		}

		// 点击手机实名制验证按钮事件监听
		RelativeLayout rl_phone = (RelativeLayout) this
				.findViewById(R.id.rl_phone);
		rl_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalActivity.this,
						MobileVerifyActivity.class);
				intent.putExtra("phoneVerify", PHONEVERIFY);
				intent.putExtra("userPhone", userPhone);
				// phoneNoVerify is added only for an unverified phone, telling the next screen
				// which case it is handling.
				if (!"Y".equals(isVerify)) {
					intent.putExtra("phoneNoVerify", "Y");

				}
				// Request code 2; onActivityResult checks for a result code of 2 rather than this
				// request code.
				startActivityForResult(intent, 2);
			}
		});

	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result of 2 with data means verification succeeded. Setting isVerify to "Y" keeps
		// later taps from sending phoneNoVerify.
		if (data != null && resultCode == 2) {

			phoneStatus.setText("修改");
			phoneStatus.setTextColor(getResources().getColor(R.color.exercise_sign));
			userPhone = data.getStringExtra("userPhone");
			isVerify = "Y";
			phoneNum.setText(data.getStringExtra("userPhone"));

		}

	}
}
