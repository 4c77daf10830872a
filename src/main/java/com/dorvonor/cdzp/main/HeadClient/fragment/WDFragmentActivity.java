/*
 * Shows the signed-in user's profile, fetched with a POST to the owner-info endpoint, and lets the
 * user edit single fields, sign out or switch role. onCreate binds every view and listener in
 * initView before initData starts the request, because the callback writes into those views. The
 * parsed reply is kept in data and passed whole to each edit screen, along with the value
 * currently shown. Each edit screen is started for a result with its own request code, and
 * onActivityResult writes the returned string into the matching view. Sign-out and role switch
 * both ask for confirmation, open the login screen and call exitLogin.
 */
package com.dorvonor.cdzp.main.HeadClient.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.hbzp.app.R;
import com.dorvonor.cdzp.app.util.SPUtil;
import com.dorvonor.cdzp.app.util.Url;
import com.dorvonor.cdzp.app.util.Utils;
import com.dorvonor.cdzp.base.BaseActivity;
import com.dorvonor.cdzp.bean.student.UserInfoEntity;
import com.dorvonor.cdzp.main.HeadClient.activity.ChoseSexActivity;
import com.dorvonor.cdzp.main.HeadClient.activity.EditNameActivity;
import com.dorvonor.cdzp.main.HeadClient.activity.EmailActivity;
import com.dorvonor.cdzp.main.HeadClient.activity.IdentifyCardActivity;
import com.dorvonor.cdzp.main.HeadClient.activity.PhoneNoActivity;
import com.dorvonor.cdzp.main.HeadClient.activity.ZhengshuActivity;
import com.dorvonor.cdzp.main.HeadClient.entity.MINEDATA;
import com.dorvonor.cdzp.main.student.LoginActivity;

import java.util.HashMap;
import java.util.Map;

public class WDFragmentActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Request codes, one per edit screen; onActivityResult uses them to choose the view to update
     * and the extra key to read.
     */
    private static final int REQUEST_NO = 1;
    private static final int REQUEST_SEX = 2;
    private static final int REQUEST_ID = 3;
    private static final int REQUEST_PHONE = 4;
    private static final int REQUEST_EMAIL = 5;
    private static final int REQUEST_CERTIFI = 6;
    private AQuery ac;
    private RelativeLayout vNamery, vSexry, vPhonery, vIdcardry, vEmailry, vCertifry;
    private TextView vName, vSex, vPhone, vIdcard, vEmail, vCertif, tv_username, tv_jidi, tv_keshi;
    private ImageView vPhoto;
    private Button btn_exited;
    /**
     * Starts as an empty MINEDATA, so the edit screens receive a non-null object even before the
     * request succeeds. It is replaced by the parsed reply on success.
     */
    private MINEDATA data = new MINEDATA();
    /**
     * Row for switching role, made visible only when the reply lists more than one role.
     */
    private LinearLayout vRoleChange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_wd);
        ac = new AQuery(this);
        // Views must be bound before initData, whose callback sets their text.
        initView();
        initData();

    }

    /**
     * Binds the profile views and routes clicks from the six editable rows, the role row, the
     * sign-out button and the back arrow to onClick.
     */
    public void initView() {
        vNamery = (RelativeLayout) findViewById(R.id.name_ry);
        vSexry = (RelativeLayout) findViewById(R.id.sex_ry);
        vPhonery = (RelativeLayout) findViewById(R.id.phone_ry);
        vIdcardry = (RelativeLayout) findViewById(R.id.idcard_ry);
        vEmailry = (RelativeLayout) findViewById(R.id.email_ry);
        vCertifry = (RelativeLayout) findViewById(R.id.zhengshu_ry);
        vPhoto = (ImageView) findViewById(R.id.iv_headimg);
        btn_exited = (Button) findViewById(R.id.btn_exit);
        vName = (TextView) findViewById(R.id.tv_name);
        vSex = (TextView) findViewById(R.id.tv_sex);
        vPhone = (TextView) findViewById(R.id.tv_tel);
        vIdcard = (TextView) findViewById(R.id.tv_id);
        vEmail = (TextView) findViewById(R.id.tv_email);
        vCertif = (TextView) findViewById(R.id.tv_zhengshu);
        vRoleChange = (LinearLayout) findViewById(R.id.roleid);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_jidi = (TextView) findViewById(R.id.tv_jidi);
        tv_keshi = (TextView) findViewById(R.id.tv_keshi);
        vSexry.setOnClickListener(this);
        vPhonery.setOnClickListener(this);
        vIdcardry.setOnClickListener(this);
        vEmailry.setOnClickListener(this);
        vCertifry.setOnClickListener(this);
        vNamery.setOnClickListener(this);
        vRoleChange.setOnClickListener(this);
        btn_exited.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);


    }

    public void initData() {
        Map<String, String> params = new HashMap<String, String>();
        // The logged-in user's flow id is the only request parameter.
        params.put("userFlow", app.getUserInfoEntity().getUserFlow());
        AjaxCallback<MINEDATA> callback = new AjaxCallback<MINEDATA>() {
            public void callback(String url, MINEDATA object, AjaxStatus status) {
                // Success needs a parsed body, a result id of 200 and an HTTP code of 200.
                if (object != null && object.getResultId() == 200 && status.getCode() == 200) {
                    // Keeping the whole reply lets onClick hand it to the edit screens.
                    data = object;
                    vName.setText(object.getUserInfo().getUserName());
                    // The avatar and the sex text are set only when a sex name is present. A value
                    // equal to 男 selects the male drawable, and any other non-empty value selects
                    // the female one.
                    if (!TextUtils.isEmpty(object.getUserInfo().getUserSexName())) {
                        if (object.getUserInfo().getUserSexName().equals("男")) {
                            vPhoto.setImageResource(R.drawable.male);
                        } else {
                            vPhoto.setImageResource(R.drawable.female);
                        }
                        vSex.setText(object.getUserInfo().getUserSexName());
                    }
                    vPhone.setText(object.getUserInfo().getUserPhone());
                    vIdcard.setText(object.getUserInfo().getIdNo());
                    vEmail.setText(object.getUserInfo().getUserEmail());
                    vCertif.setText(object.getUserInfo().getCertificateId());
                    tv_username.setText(object.getUserInfo().getUserCode());
                    tv_jidi.setText(object.getUserInfo().getOrgName());
                    tv_keshi.setText(object.getUserInfo().getDeptName());
                    //如果有两个角色
                    if (data.getRoles().size() > 1) {
                        vRoleChange.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On failure the server's result type text is shown if a body was parsed,
                    // otherwise a generic failure message.
                    if (object != null) {
                        Toast.makeText(WDFragmentActivity.this, object.getResultType(), Toast.LENGTH_LONG).show();
                    } else
                        Toast.makeText(WDFragmentActivity.this, "获取数据失败!", Toast.LENGTH_LONG).show();
                }
            }
        };
        // POST with a 10-second timeout and a loading dialog as progress; the body is parsed into
        // MINEDATA.
        callback.url(Url.BASEURL + "/kzr/ownerInfo").type(MINEDATA.class).method(AQuery.METHOD_POST).params(params)
                .timeout(10000).progress(Utils.createDialog(this, "加载中。。。", R.style.dialog));
        // The request is asynchronous, so the views show their layout values until the callback
        // runs.
        ac.transformer(t).ajax(callback);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.name_ry:
                // Each edit screen gets the full profile object under its own key, plus the text
                // currently shown. That text may already hold a value returned by an earlier edit,
                // so the next edit starts from it.
                Intent intent1 = new Intent(this, EditNameActivity.class);
                intent1.putExtra("name", data);
                intent1.putExtra("name_edit", vName.getText().toString());
                startActivityForResult(intent1, REQUEST_NO);
                break;
            case R.id.sex_ry:
                Intent intent2 = new Intent(this, ChoseSexActivity.class);
                intent2.putExtra("sex", data);
                intent2.putExtra("sex_edit", vSex.getText().toString());
                startActivityForResult(intent2, REQUEST_SEX);
                break;
            case R.id.idcard_ry:
                Intent intent3 = new Intent(this, IdentifyCardActivity.class);
                intent3.putExtra("idcard", data);
                intent3.putExtra("idcard_edit", vIdcard.getText().toString());
                startActivityForResult(intent3, REQUEST_ID);
                break;
            case R.id.phone_ry:
                Intent intent4 = new Intent(this, PhoneNoActivity.class);
                intent4.putExtra("phone", data);
                intent4.putExtra("phone_edit", vPhone.getText().toString());
                startActivityForResult(intent4, REQUEST_PHONE);
                break;
            case R.id.email_ry:
                Intent intent5 = new Intent(this, EmailActivity.class);
                intent5.putExtra("email", data);
                intent5.putExtra("email_edit", vEmail.getText().toString());
                startActivityForResult(intent5, REQUEST_EMAIL);
                break;
            case R.id.zhengshu_ry:
                Intent intent6 = new Intent(this, ZhengshuActivity.class);
                intent6.putExtra("zhengshu", data);
                intent6.putExtra("zhengshu_edit", vCertif.getText().toString());
                startActivityForResult(intent6, REQUEST_CERTIFI);
                break;
            case R.id.btn_exit:
                // Confirming clears the app tag, opens the login screen, finishes this screen and
                // then ends the login session; cancelling just dismisses the dialog.
                new AlertDialog.Builder(this).setTitle("系统提示").setMessage("确定要注销吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        app.setTag("");
                        Intent intent = new Intent(WDFragmentActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                        app.exitLogin();

                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                break;
            case R.id.roleid:
                // Confirming sets the role id to Teacher both in the in-memory user entity and
                // through SPUtil, then opens the login screen and ends the login session. This
                // activity is not finished here.
                new AlertDialog.Builder(this).setTitle("提示").setMessage("是否切换到带教老师端？").setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UserInfoEntity userInfoEntity = app.getUserInfoEntity();
                        userInfoEntity.setRoleId("Teacher");
                        app.setUserInfoEntity(userInfoEntity);
                        SPUtil.putRoleId("Teacher");
                        Intent intent = new Intent(WDFragmentActivity.this, LoginActivity.class);
                        startActivity(intent);
                        app.exitLogin();
                    }
                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            default:
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed edit leaves the shown values unchanged.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case REQUEST_NO:
                // Only the text view is updated; data keeps the values from the initial fetch, so
                // later edit screens receive the old object with the new shown text.
                vName.setText(data.getStringExtra("name"));
                break;
            case REQUEST_SEX:
                vSex.setText(data.getStringExtra("sex"));
                // Same rule as the initial load: 男 selects the male drawable, and anything else
                // selects the female one.
                if (data.getStringExtra("sex").equals("男")) {
                    vPhoto.setImageResource(R.drawable.male);
                } else {
                    vPhoto.setImageResource(R.drawable.female);
                }
                break;
            case REQUEST_ID:
                vIdcard.setText(data.getStringExtra("idcard"));
                break;
            case REQUEST_PHONE:
                vPhone.setText(data.getStringExtra("phone"));
                break;
            case REQUEST_EMAIL:
                vEmail.setText(data.getStringExtra("email"));
                break;
            case REQUEST_CERTIFI:
                // The certificate result is read under the same key that onClick used to send the
                // profile object.
                vCertif.setText(data.getStringExtra("zhengshu"));
                break;
        }
    }

}
