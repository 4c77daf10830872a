/*
 * Signs a user in and routes them to a home screen by role. initView prefills stored credentials
 * and wires a hidden five-tap area to the server address screen and a password-recovery link. The
 * login button checks input and posts the credentials with a device id and app version. It then
 * stores the returned user and opens the Teacher, Head or Student home screen. When app already
 * holds a non-empty tag, which a Teacher or Head login sets, initView skips the form and opens the
 * matching home screen at once. Tapping the footer shows the version name for three seconds.
 */
package com.dorvonor.cdzp.main.student;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.hbzp.app.R;
import com.dorvonor.cdzp.app.util.SPUtil;
import com.dorvonor.cdzp.app.util.ToastUtil;
import com.dorvonor.cdzp.app.util.Url;
import com.dorvonor.cdzp.app.util.Utils;
import com.dorvonor.cdzp.base.BaseActivity;
import com.dorvonor.cdzp.bean.student.UserInfoData;
import com.dorvonor.cdzp.main.HeadClient.activity.ChangeUrlActivity;
import com.dorvonor.cdzp.main.HeadClient.home.HeadHomeActivity;
import com.dorvonor.cdzp.main.teacher_new.HomeActivity;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {
	private View touchView;
	private AQuery activityQuery;
	private TextView tvVersion;
    /**
     * Uptimes of the last five taps on the hidden area, oldest first.
     */
    long[] mHits=new long[5];
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		activityQuery = new AQuery(this);
		// Keeps the soft keyboard hidden when the form first appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initView();
		// Runs after initView, even when initView has already called finish for an auto-login.
		versionChangeListen();

	}
	private void versionChangeListen() {
		tvVersion = findViewById(R.id.tv_version);
		tvVersion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				tvVersion.setText("版本号"+Utils.getVersionName(LoginActivity.this));
				// Disabled while the version is shown so repeated taps cannot queue extra restore
				// callbacks; it is enabled again when the text is restored 3000 ms later.
				tvVersion.setClickable(false);
				tvVersion.postDelayed(new Runnable() {
					@Override
					public void run() {
						tvVersion.setText("All rights reserved.");
						tvVersion.setClickable(true);
					}
				},3000);
			}
		});
	}

	/**
	 * Fills the form from credentials held by app and wires every click handler; the auto-login
	 * check runs last, after the handlers are set.
	 */
	private void initView() {
		((AQuery) activityQuery.id(R.id.username)).text(app.getUserName());
		((AQuery) activityQuery.id(R.id.password)).text(app.getPassWord());
		EditText ed_username = (EditText) findViewById(R.id.username);
		EditText ed_password = (EditText) findViewById(R.id.password);
		if (app.getUserName() != null) {
			// Puts the cursor after the prefilled text; skipped when no name is stored, since
			// calling length on null would throw.
			ed_username.setSelection(app.getUserName().length());
		}
		if (app.getPassWord() != null) {
			ed_password.setSelection(app.getPassWord().length());
		}

		touchView = (View) findViewById(R.id.touchview);
		touchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// five taps within one second open the server address screen
				System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
				mHits[mHits.length - 1] = SystemClock.uptimeMillis();
				// Each tap shifts the array left and records its time at index 4, so index 0 holds
				// the tap four taps earlier; for example, taps at 5000, 5200, 5400, 5600 and 5800
				// leave 5000 at index 0, which is within 1000 of 5800.
				if (mHits[0] >= SystemClock.uptimeMillis() - 1000) {
					startActivity(new Intent(LoginActivity.this, ChangeUrlActivity.class));
				}
			}
		});

		((TextView) findViewById(R.id.tv_findpwd)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent1 = new Intent(LoginActivity.this, MobileVerifyActivity.class);
				startActivity(intent1);

			}
		});

		/*
		 * 登陆
		 */

		((AQuery) activityQuery.id(R.id.login)).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				final String userName = ((AQuery) activityQuery.id(R.id.username)).getText().toString().trim();
				final String passWord = ((AQuery) activityQuery.id(R.id.password)).getText().toString().trim();
				if (TextUtils.isEmpty(userName)) {
					Toast.makeText(LoginActivity.this, "请输入用户名", Toast.LENGTH_LONG).show();
					return;
				} else if (TextUtils.isEmpty(passWord)) {
					Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_LONG).show();
					return;
				}
				//获取UUID
				String uuid = Utils.getPhoneSign(LoginActivity.this);
				Log.e("test", "手机的UUID" + uuid);
				if (!TextUtils.isEmpty(SPUtil.getString("uuid"))) {
					uuid = SPUtil.getString("uuid");
					Log.e("test", "ShareP读取的UUID" + uuid);
				}
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userCode", userName);
				params.put("userPasswd", passWord);
				params.put("uuid",uuid);
				params.put("systemName","android");
				params.put("versionNumber", Utils.getVersionName(LoginActivity.this));
				// Copy of the final uuid; the anonymous callback can only capture a variable that
				// is never reassigned.
				String finalUuid = uuid;
				AjaxCallback<UserInfoData> cb = new AjaxCallback<UserInfoData>() {

					@Override
					public void callback(String url, UserInfoData object, AjaxStatus status) {
						// Accepts only when the body parsed and both the HTTP code and the body's
						// result id are 200.
						if (object != null && status.getCode() == 200 && object.getResultId() == 200) {
							if (app == null) {
								ToastUtil.showToast("app==null");
							}
							// The user is stored on app before navigation, because the record
							// screens read userFlow from it when saving.
							app.setUserInfoEntity(object.getUserInfo());
							app.setManualRotationFlag(object.getUserInfo().getManualRotationFlag());
							app.setIsInBySelfFlag(object.getUserInfo().getIsInBySelfFlag());
							SharedPreferences sp = SPUtil.getSharedPreferences();
							SharedPreferences.Editor edit = sp.edit();
							edit.putString("userCode",userName);
							edit.putString("userPasswd",passWord);

							// The device id is written through SPUtil.put, separately from this
							// editor.
							SPUtil.put("uuid", finalUuid);
							edit.putString("userFlow",object.getUserInfo().getUserFlow());
							edit.putString("roleId",object.getUserInfo().getRoleId());
							Gson gson = new Gson();
							String userEntity = gson.toJson(object.getUserInfo());
							edit.putString("userEntity",userEntity);
							// All editor values are written in one synchronous commit before the
							// screen is left.
							edit.commit();
							if ("Teacher".equals(object.getUserInfo().getRoleId())) {
								// The tag marks a Teacher or Head session, so the auto-login check
								// at the end of initView skips this form while app keeps it;
								// Student logins leave it unset.
								app.setTag("1");
								startActivity(new Intent(LoginActivity.this, HomeActivity.class));
								finish();
							}
							else if("Head".equals(object.getUserInfo().getRoleId())){
								app.setTag("1");
								startActivity(new Intent(LoginActivity.this, HeadHomeActivity.class));
								finish();
							} else if ("Student".equals(object.getUserInfo().getRoleId())) {
								startActivity(new Intent(LoginActivity.this, NewUserCenterActivity.class));
								finish();
							} else {
								// A successful login with an unknown role stays on this screen.
								Toast.makeText(LoginActivity.this, "暂无此用户", Toast.LENGTH_LONG).show();
							}
						} else if (object != null) {
							Toast.makeText(LoginActivity.this, object.getResultType(), Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_LONG).show();
						}
					}
				};
				cb.url(Url.LOGIN).type(UserInfoData.class).method(AQuery.METHOD_POST).params(params);
				cb.timeout(10000);
				// Shows a progress dialog during the request; t is inherited from BaseActivity.
				activityQuery.progress(Utils.createMyDialog(LoginActivity.this, "登录中")).transformer(t).ajax(cb);
			}
		});

		/*
		 * 自动登录
		 */
		if (!TextUtils.isEmpty(app.getTag())) {
			if ("Teacher".equals(app.getUserInfoEntity().getRoleId())) {
				startActivity(new Intent(this, HomeActivity.class));
				finish();
			}else if("Head".equals(app.getUserInfoEntity().getRoleId())){
				startActivity(new Intent(this, HeadHomeActivity.class));
				finish();
			}
		}
	}


}
