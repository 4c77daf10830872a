/*
 * Only sets the new form layout as its screen; it loads no data and registers no listeners.
 */
package com.dorvonor.cdzp.main.teacher_new;

import android.os.Bundle;

import com.hbzp.app.R;
import com.dorvonor.cdzp.base.BaseActivity;

public class CKFormActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newckform);
    }
}
