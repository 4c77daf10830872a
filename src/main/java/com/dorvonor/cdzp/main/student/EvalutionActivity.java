/*
 * Lets the user score and comment on a lecture and posts that evaluation to the server. The
 * lecture id arrives as the "lectureFlow" intent extra. The rating bar listener stores a
 * whole-star score in mRating. The submit button checks the text and score, then sends a POST with
 * the user id, lecture id, text and score. The callback shows the server's message or a generic
 * failure toast, and closes the screen only on success.
 */
package com.dorvonor.cdzp.main.student;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.hbzp.app.R;
import com.dorvonor.cdzp.app.util.Url;
import com.dorvonor.cdzp.base.BaseActivity;
import com.dorvonor.cdzp.bean.BaseData;

import java.util.HashMap;
import java.util.Map;

public class EvalutionActivity extends BaseActivity{

	private TextView vTitle;
	private ImageView vImageView;
	private EditText vContent;
	private RatingBar vRatingbar;
	private Button vBtn;
	private String content;
	/**
	 * 0 means "not yet rated" to the submit check, so a rating below one star is also treated as
	 * missing.
	 */
	private int mRating=0;
    AQuery ac;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evalution);
	    ac=new AQuery(this);
		initView();
	}
	private void initView() {
		// Declared final so the submit listener can capture it; it is read once, when the views
		// are set up.
		final String lectureFlow=getIntent().getStringExtra("lectureFlow");
		vTitle=(TextView) findViewById(R.id.title_txt);
		vTitle.setText("发表评价");
		vImageView=(ImageView) findViewById(R.id.iv_icon);
		vContent=(EditText) findViewById(R.id.content_et);
		vRatingbar=(RatingBar) findViewById(R.id.ratingBar);
		vBtn=(Button) findViewById(R.id.submit_btn);
		
		// The icon acts as a back button and closes the screen without submitting.
		vImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		vRatingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
                vRatingbar.setRating(rating);
                
                // The cast truncates, so 3.5 stars is sent as 3.
                mRating=(int)rating;
                
                Log.d("test", rating+"");
			}
		});
		vBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d("test", "fabianpingjia");
				//获取并判断评论内容和评价分
				content=vContent.getText().toString().trim();
				// The text is trimmed first, so input that is only whitespace counts as empty.
				if(TextUtils.isEmpty(content)){
					Toast.makeText(EvalutionActivity.this, "评价不能为空", Toast.LENGTH_LONG).show();
				    return;
				}
				if(mRating==0){
					Toast.makeText(EvalutionActivity.this, "打分不能为空", Toast.LENGTH_LONG).show();
					return;
				}
				
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userFlow", app.getUserInfoEntity().getUserFlow());
				//lectureFlow是在上一个Activity中传过来的
				params.put("lectureFlow", lectureFlow);
				params.put("evaContent", content);
				params.put("evaScore", mRating);
				AjaxCallback<BaseData> cb=new AjaxCallback<BaseData>(){

					@Override
					public void callback(String url, BaseData data,
							AjaxStatus status) {
						// Success needs all three: a non-null response, HTTP 200 and a resultId of
						// 200. Any other case shows an error toast and leaves the screen open so
						// the user can retry.
						if (data == null
								|| status.getCode() != 200
								|| data.getResultId().intValue() != 200) {
							if(data!=null){
								Toast.makeText(EvalutionActivity.this, data.getResultType(),Toast.LENGTH_LONG).show();
							}else{
								Toast.makeText(EvalutionActivity.this, "获取数据失败!",Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(EvalutionActivity.this, "评论成功！",Toast.LENGTH_SHORT).show();
							finish();
						}
					}
						
					};
					// The timeout is in milliseconds, so 10000 is 10 seconds.
					cb.url(Url.Pingjia).type(BaseData.class).method(AQuery.METHOD_POST).params(params).timeout(10000);
					ac.transformer(t).ajax(cb);
			}
		});
		
		
	}

}
