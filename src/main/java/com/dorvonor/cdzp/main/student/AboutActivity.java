/*
 * Shows the about-us screen: at creation it inflates the activity_aboutus layout and sets the
 * title view's text, with no other behavior.
 */
package com.dorvonor.cdzp.main.student;

import android.os.Bundle;
import android.widget.TextView;

import com.hbzp.app.R;
import com.dorvonor.cdzp.base.BaseActivity;

public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		TextView vTitle = (TextView) findViewById(R.id.title);
		vTitle.setText("关于我们");
	}
}
