package com.dorvonor.cdzp.main.student;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.hbzp.app.R;
import com.dorvonor.cdzp.base.BaseActivity;

/**
 * First-run page: WelcomeActivity opens it while "first_pref" holds no isFirstIn=false. Entering
 * stores isFirstIn=false, so later starts go from the welcome screen straight to login.
 */
public class SplashActivity extends BaseActivity {
    private static final String SHAREDPREFERENCES_NAME = "first_pref";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        findViewById(R.id.btn_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sf = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
                sf.edit().putBoolean("isFirstIn", false).commit();
                startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                finish();
            }
        });
    }
}
