/*
 * Lets the user set a new password for the phone passed in the userPhone extra. The save button
 * needs both fields to match and to pass isPass, then posts the password with the phone to
 * passwdNew. On result 200 it sets result code 1 and finishes, which MobileVerifyActivity reads as
 * PASSSUCCESS; any other result shows the server's message.
 */
package com.dorvonor.cdzp.main.student;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.hbzp.app.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dorvonor.cdzp.app.util.Url;
import com.dorvonor.cdzp.base.SimpleJsonCallBack;
import com.dorvonor.cdzp.bean.BaseData;

/**
 * @Description:新密码设置页
 */

public class NewPassVerifyActivity extends AppCompatActivity {
    TextView title;
    Button verify;
    EditText pass;
    EditText passAgain;
    String userPhone;
    private AQuery ac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_pass_verify);
        ac = new AQuery(this);
        initView();
    }

    private void initView() {
        pass = (EditText) findViewById(R.id.password);
        passAgain = (EditText) findViewById(R.id.password_again);

        title = (TextView) findViewById(R.id.title);
        title.setText("重置密码");
        verify = (Button) findViewById(R.id.save_btn);
        // Both fields mask the typed characters.
        pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passAgain.setTransformationMethod(PasswordTransformationMethod.getInstance());
        Bundle extras = getIntent().getExtras();
        // Expects the userPhone extra that MobileVerifyActivity puts on its intent.
        userPhone = extras.getString("userPhone");
        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pwd1 = String.valueOf(pass.getText());
                String pwd2 = String.valueOf(passAgain.getText());
                // The match check runs before the format check, so two different inputs report a
                // mismatch even if both are well formed.
                if (!pwd1.equals(pwd2)) {
                    Toast.makeText(NewPassVerifyActivity.this, "两次密码不相同", Toast.LENGTH_LONG).show();
                    return;
                }
                if (!isPass(pwd1)) {
                    Toast.makeText(NewPassVerifyActivity.this, "密码格式不正确", Toast.LENGTH_LONG).show();
                    return;
                }
                OkGo.<BaseData>post(Url.BASEURL + "/passwdNew").tag(this)
                        .params("userPasswd", pwd1)
                        .params("userPhone", userPhone)
                        .execute(new SimpleJsonCallBack<BaseData>() {
                            @Override
                            public void onSuccess(Response<BaseData> response) {
                                if (response.body().getResultId()==200){
                                Toast.makeText(NewPassVerifyActivity.this, "新密码成功", Toast.LENGTH_LONG).show();
                                // Result 1 equals MobileVerifyActivity.PASSSUCCESS, so the verify
                                // screen finishes as well.
                                setResult(1);
                                finish();
                            }else {
                                Toast.makeText(NewPassVerifyActivity.this, response.body().getResultType(), Toast.LENGTH_LONG).show();
                            }
                            }

                            @Override
                            public void onError(Response<BaseData> response) {
                                Toast.makeText(NewPassVerifyActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
                            }
                        });


            }
        });
    }

    public boolean isPass(String pass) {
        // Null or empty input fails before the pattern is tried.
        if (TextUtils.isEmpty(pass)) {
            return false;
        }
        // Needs 6 to 20 ASCII letters or digits and neither all digits nor all letters: abc123
        // passes, while 123456, abcdef, abc12 (five characters) and abc_123 (underscore) fail.
        String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$";
        return pass.matches(regex);
    }
}
