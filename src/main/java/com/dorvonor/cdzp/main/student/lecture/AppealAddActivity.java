/*
 * Shows the appeal-add screen by inflating its layout; the activity does nothing else beyond its
 * base class.
 */
package com.dorvonor.cdzp.main.student.lecture;

import android.os.Bundle;

import com.hbzp.app.R;
import com.dorvonor.cdzp.base.BaseActivity;

public class AppealAddActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appeal_add);
    }
}
