/*
 * Shows one image full screen, loaded by Glide from the "url" extra, under a fixed title. The back
 * icon and the toolbar home item both leave the screen. The delete button is hidden only when the
 * "TAG" extra is "Head".
 */
package com.dorvonor.cdzp.main.HeadClient.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.hbzp.app.R;
import com.dorvonor.cdzp.base.BaseActivity;

public class PictureDetailActivity extends BaseActivity{

	private ImageView vReturn;
	private TextView vTitle;
	private String imageFlow, deptFlow;
	private AQuery activityQuery;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_picturedetail);
		activityQuery = new AQuery(this);
		vTitle = (TextView) findViewById(R.id.title_txt);
		vTitle.setText("大图片查看");
		vReturn = (ImageView) findViewById(R.id.iv_icon);
		vReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String path = getIntent().getStringExtra("url");

		imageFlow = getIntent().getStringExtra("imageFlow");
		deptFlow = getIntent().getStringExtra("deptFlow");
		ImageView imageView = (ImageView) findViewById(R.id.imageView);
		// Glide loads asynchronously and ties the request to this activity's lifecycle, so the
		// image can appear after onCreate returns.
		Glide.with(this).load(path).into(imageView);
		Button delete_btn = (Button)findViewById(R.id.delete_btn);
		// Calling equals on the literal keeps a missing TAG extra from failing; any other or
		// absent TAG leaves the button visible.
		if("Head".equals(getIntent().getStringExtra("TAG"))){
			delete_btn.setVisibility(View.GONE);
		}else{
			delete_btn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				Log.d(TAG, "back clicked!");
				onBackPressed();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
