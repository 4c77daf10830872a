/*
 * Shows the signed-in user's profile and offers three actions: switching role, logging out and
 * opening the about screen. The name and sex come from the UserInfoEntity held by app, while the
 * login code is read from the private "USER" SharedPreferences. Role switching updates both the
 * in-memory entity and the value stored through SPUtil before returning to LoginActivity. Logging
 * out goes through app before this screen finishes.
 */
package com.dorvonor.cdzp.main.teacher_new;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hbzp.app.R;
import com.dorvonor.cdzp.app.util.SPUtil;
import com.dorvonor.cdzp.base.BaseActivity;
import com.dorvonor.cdzp.bean.student.UserInfoEntity;
import com.dorvonor.cdzp.main.student.AboutActivity;
import com.dorvonor.cdzp.main.student.LoginActivity;

public class PersonalInfoActivity extends BaseActivity {

	private TextView vTitle, vloginName, vName, vSex, vRoleChanage;
	private RelativeLayout vAbout;
	private Button vExit;
	private ImageView vReturn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info);
		initView();
	}

	private void initView() {
		
		final SharedPreferences sp = this.getSharedPreferences("USER",
				Context.MODE_PRIVATE);
		vTitle = (TextView) findViewById(R.id.title);
		vTitle.setText("个人信息");
		vloginName = (TextView) findViewById(R.id.loginname_tv);
		vName = (TextView) findViewById(R.id.name_tv);
		vSex = (TextView) findViewById(R.id.sex_tv);
		vAbout = (RelativeLayout) findViewById(R.id.about_group);
		vExit = (Button) findViewById(R.id.btn_exit);
		vRoleChanage = (TextView) findViewById(R.id.roleid);

		// The role switch entry is only offered when app reports that the user holds two roles.
		if (app.getTwoRoles()) {
			vRoleChanage.setVisibility(View.VISIBLE);
		} else {
			vRoleChanage.setVisibility(View.GONE);
		}

		vRoleChanage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the positive button changes anything, and the negative button just closes
				// the dialog.
				new AlertDialog.Builder(PersonalInfoActivity.this)
						.setTitle("提示")
						.setMessage("是否切换到科主任端？")
						.setPositiveButton("是", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The role is set to "Head" both on the entity held by app and
								// through SPUtil, so the in-memory and stored values agree when
								// LoginActivity starts.
								UserInfoEntity entity = app.getUserInfoEntity();
								entity.setRoleId("Head");
								app.setUserInfoEntity(entity);

								SPUtil.putRoleId("Head");

								Intent intent = new Intent(PersonalInfoActivity.this, LoginActivity.class);
								startActivity(intent);
								app.detroyActivity();
							}
						}).setNegativeButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
			}
		});


		vName.setText(app.getUserInfoEntity().getUserName());
		// Shows "0" when no "userCode" has been stored in the "USER" preferences.
		vloginName.setText(sp.getString("userCode", "0"));
		vSex.setText(app.getUserInfoEntity().getUserSex());


		// 退出登录
		vExit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				new AlertDialog.Builder(PersonalInfoActivity.this)
						.setTitle("系统提示")
						.setMessage("确定要注销吗？")
						.setPositiveButton("确定",new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int which) {

										// LoginActivity is started first, then app.exitLogin()
										// runs and the tag is cleared, and this screen finishes
										// last.
										Intent intent = new Intent(
												PersonalInfoActivity.this,
												LoginActivity.class);
										startActivity(intent);
										app.exitLogin();

										app.setTag("");
										// 注销账号
										finish();
									}
								})
						.setNegativeButton("取消",new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int which) {
										dialog.dismiss();
									}

								}).show();
			}
		});

		// 关于
		vAbout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the about screen on top, leaving this activity in the back stack.
				Intent intent = new Intent(PersonalInfoActivity.this,
						AboutActivity.class);
				startActivity(intent);
			}
		});

	}

}
