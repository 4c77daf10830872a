/*
 * Dialog that shows a push image loaded from a URL and opens a download URL when the image is
 * tapped; the close icon dismisses it. Both URLs are only stored by the constructor and used later
 * in onCreate and onClick.
 */
package com.dorvonor.cdzp.main.student;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.hbzp.app.R;

public class PushDialog extends Dialog implements View.OnClickListener {
	private ImageView tuichu;
	private ImageView iv_push;
	private Context context;
	private String AndroidDownUrl;
	private String PushImgUrl;

	public PushDialog(Context context, int theme, String androidDownUrl,
			String pushImgUrl) {
		super(context, theme);
		this.context = context;
		AndroidDownUrl = androidDownUrl;
		PushImgUrl = pushImgUrl;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_push);

		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		iv_push = (ImageView) this.findViewById(R.id.iv_push);
		iv_push.setOnClickListener(this);
		// pushImgUrl must be non-null, since trim is called on it; the ts drawable is shown until
		// Glide finishes loading.
		String img = PushImgUrl.trim();
		Glide.with(context).load(img).placeholder(R.drawable.ts).into(iv_push);
		tuichu = (ImageView) findViewById(R.id.tuichu);
		tuichu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent();
		i.setAction("android.intent.action.VIEW");
		Uri download = Uri.parse(AndroidDownUrl);
		i.setData(download);
		context.startActivity(i);

	}

}
