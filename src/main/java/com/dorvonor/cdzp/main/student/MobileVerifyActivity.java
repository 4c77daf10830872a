/*
 * Checks a phone number with an SMS code, either to recover a password or, when the phoneVerify
 * extra is 1, to bind or change the account's phone. The get-code button checks the number and
 * posts it to authenPhone in bind mode or checkPhoneIsVerify otherwise, starting the button
 * countdown on result 200. The submit button posts the number and code to authenVerifyCode in bind
 * mode or checkVerifyCode otherwise. On success, bind mode returns VERIFYSUCCESS with the phone,
 * while recovery opens NewPassVerifyActivity and finishes once it reports PASSSUCCESS.
 */
package com.dorvonor.cdzp.main.student;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hbzp.app.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dorvonor.cdzp.app.util.SPUtil;
import com.dorvonor.cdzp.app.util.Url;
import com.dorvonor.cdzp.base.SimpleJsonCallBack;
import com.dorvonor.cdzp.bean.BaseData;
import com.dorvonor.cdzp.view.CountDownTimerButton;

import java.util.HashMap;
import java.util.Map;

public class MobileVerifyActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Used both as the request code for NewPassVerifyActivity and as the result code compared in
     * onActivityResult; NewPassVerifyActivity sets result 1, which equals this value.
     */
    public static final int PASSSUCCESS = 1;
    /**
     * Result code handed back to the caller after a successful bind-mode check.
     */
    public static final int VERIFYSUCCESS = 2;
    private Button btn_tijiao;
    private CountDownTimerButton bt_getyanzhengma;
    private EditText et_username, et_password;

    private String action;
    private String phonenumber;
    /**
     * Filled from the server reply when a code is requested and sent as userPhoneBefore on submit;
     * it stays null if no code was requested in this screen.
     */
    private String userPhoneBefore;

    /**
     * Number passed in by the caller; in bind mode it is the currently bound phone that a new
     * number is compared against.
     */
    String userPhone = "";
    String phoneNoVerify = "";
    private String flag;
    /**
     * Stays 0 unless the extras carry phoneVerify; only the value 1 selects bind mode.
     */
    int phoneVerify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_verify);
        // initview runs before the extras are read, so its setText shows the empty default and
        // onCreate sets the field again below.
        initview();
        TextView viewById = (TextView) findViewById(R.id.title);
        viewById.setText("找回密码");
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            phoneVerify = extras.getInt("phoneVerify");
            //如果是绑定手机号过来的，显示默认绑定的号码
            userPhone = extras.getString("userPhone");
            et_username.setText(userPhone);
            phoneNoVerify = extras.getString("phoneNoVerify");
        }
        // Title is recover password by default, bind phone when phoneVerify is 1 and phoneNoVerify
        // is Y, and change phone when phoneVerify is 1 with any other phoneNoVerify.
        if (phoneVerify == 1) {
            viewById.setText("绑定手机号");
            if (!"Y".equals(phoneNoVerify)) {
                viewById.setText("修改手机号");
            }
        }
    }

    private void initview() {
        phonenumber = getIntent().getStringExtra("phonenumber");
        action = getIntent().getStringExtra("action");

        et_username = (EditText) findViewById(R.id.et_username);
        et_username.setText(userPhone);
        et_password = (EditText) findViewById(R.id.et_password);
        bt_getyanzhengma = (CountDownTimerButton) findViewById(R.id.bt_getYanzhengma);
        btn_tijiao = (Button) findViewById(R.id.btn_register);
        bt_getyanzhengma.setOnClickListener(this);
        btn_tijiao.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // This local shadows the field, so inside the callbacks userPhone is the typed number and
        // MobileVerifyActivity.this.userPhone is the one passed in.
        String userPhone = et_username.getText().toString();
        String verify = et_password.getText().toString();
        switch (view.getId()) {
            case R.id.bt_getYanzhengma:
                if (TextUtils.isEmpty(userPhone)) {
                    showToast("请输入手机号!");
                    return;
                } else if (userPhone.length() != 11) {
                    showToast("请输入正确的手机号");
                    return;
                } else if (phoneVerify == 1) {
                    // In change mode the new number must differ from the bound one; when
                    // phoneNoVerify is Y the same number is accepted.
                    if (userPhone.equals(this.userPhone) && !"Y".equals(phoneNoVerify)) {
                        showToast("与当前绑定手机号相同，请重新输入");
                        return;
                    }
                    OkGo.<BaseData>post(Url.BASEURL + "/authenPhone").tag(this)//
                            .params("userPhone", userPhone)//
                            .params("userFlow", SPUtil.getUserFlow())//
                            .execute(new SimpleJsonCallBack<BaseData>() {
                                @Override
                                public void onSuccess(Response<BaseData> response) {

                                    // The countdown starts only on result 200, but the server's
                                    // message is shown either way.
                                    if (response.body().getResultId() == 200) {
                                        userPhoneBefore = response.body().getUserPhone();
                                        bt_getyanzhengma.startCountDown();
                                    }
                                    Toast.makeText(MobileVerifyActivity.this, response.body().getResultType(), Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onError(Response<BaseData> response) {
                                    Toast.makeText(MobileVerifyActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
                                }
                            });
                } else {
                    // Recovery path: asks the server about this number and, on result 200, keeps
                    // the returned phone for submission.
                    OkGo.<BaseData>post(Url.BASEURL + "/checkPhoneIsVerify").tag(this)
                            .params("userPhone", userPhone)
                            .execute(new SimpleJsonCallBackGetMSG<BaseData>() {
                                @Override
                                public void onSuccess(Response<BaseData> response) {

                                    if (response.body().getResultId() == 200) {
                                        userPhoneBefore = response.body().getUserPhone();
                                        bt_getyanzhengma.startCountDown();
                                    }
                                    Toast.makeText(MobileVerifyActivity.this, response.body().getResultType(), Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onError(Response<BaseData> response) {
                                    Toast.makeText(MobileVerifyActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
                                }
                            });
                }
                break;
            case R.id.btn_register:
                if (TextUtils.isEmpty(userPhone)) {
                    showToast("请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(verify)) {
                    showToast("请输入验证码");
                    return;
                }
                // Order of checks: empty phone, empty code, then length, each stopping at the
                // first failure.
                if (userPhone.length() != 11) {
                    showToast("请输入正确的手机号");
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("userPhone", userPhone);
                // For recovery this is the number from the get-code reply; bind mode overwrites it
                // below.
                params.put("userPhoneBefore", userPhoneBefore);
                params.put("verifyCode", verify);
                //绑定手机号的验证
                if (phoneVerify == 1) {
                    // In bind mode userPhoneBefore is replaced by the typed number and the stored
                    // userFlow is added.
                    params.put("userPhoneBefore", userPhone);
                    params.put("userFlow", SPUtil.getUserFlow());
                    OkGo.<BaseData>post(Url.BASEURL + "/authenVerifyCode").tag(this).params(params).execute(new SimpleJsonCallBack<BaseData>() {
                        @Override
                        public void onSuccess(Response<BaseData> response) {
                            if (response.body().getResultId() == 200) {
                                if (phoneVerify == 1) {
                                    Intent intent = new Intent();
                                    intent.putExtra("userPhone", userPhone);
                                    Log.e("test", "此时的返回状态：" + VERIFYSUCCESS + MobileVerifyActivity.this.userPhone);
                                    // The caller receives VERIFYSUCCESS and the verified number in
                                    // the userPhone extra.
                                    setResult(VERIFYSUCCESS, intent);
                                    finish();
                                } else {
                                    Intent intent = new Intent(MobileVerifyActivity.this, NewPassVerifyActivity.class);
                                    intent.putExtra("userPhone", userPhone);
                                    startActivityForResult(intent, PASSSUCCESS);
                                }

                            } else {
                                Toast.makeText(MobileVerifyActivity.this, response.body().getResultType(), Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onError(Response<BaseData> response) {
                            if (response != null) {
                                // A non-null error response shows the message of its exception.
                                Toast.makeText(MobileVerifyActivity.this, response.getException().getMessage(), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(MobileVerifyActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } else {
                    OkGo.<BaseData>post(Url.BASEURL + "/checkVerifyCode").tag(this).params(params).execute(new SimpleJsonCallBack<BaseData>() {
                        @Override
                        public void onSuccess(Response<BaseData> response) {
                            // A missing body or any result other than 200 shows a toast and stops;
                            // the body's message is used when present.
                            if (response.body() == null || response.body().getResultId() != 200) {
                                Toast.makeText(MobileVerifyActivity.this, response.body() == null ? "获取数据失败" : response.body().getResultType(), Toast.LENGTH_LONG).show();
                                return;
                            }
                            if (phoneVerify == 1) {
                                Intent intent = new Intent();
                                intent.putExtra("userPhone", userPhone);
                                Log.e("test", "此时的返回状态：" + VERIFYSUCCESS + MobileVerifyActivity.this.userPhone);
                                setResult(VERIFYSUCCESS, intent);
                                finish();
                            } else {
                                Intent intent = new Intent(MobileVerifyActivity.this, NewPassVerifyActivity.class);
                                intent.putExtra("userPhone", userPhone);
                                // Opened for a result so onActivityResult can close this screen
                                // after the password is reset.
                                startActivityForResult(intent, PASSSUCCESS);
                            }
                        }

                        @Override
                        public void onError(Response<BaseData> response) {
                            if (response != null) {
                                Toast.makeText(MobileVerifyActivity.this, response.getException().getMessage(), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(MobileVerifyActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }

                break;
        }
    }

    /**
     * 提示
     *
     * @param text
     */
    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 1 from NewPassVerifyActivity closes this screen; leaving that screen any
        // other way keeps this one open.
        if (resultCode == PASSSUCCESS) {
            finish();
        }
    }
}
