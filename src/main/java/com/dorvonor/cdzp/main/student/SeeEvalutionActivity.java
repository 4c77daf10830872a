/*
 * Shows the user's own evaluation of one lecture. onCreate runs initview first, which sets the
 * title, makes the back icon finish the activity, and finds the content and rating views. initdata
 * then posts the user flow and the lectureFlow extra. On a 200 response it writes the evaluation
 * text and score into those views; otherwise it shows a long toast with the server's resultType or
 * a fixed network-failure message.
 */
package com.dorvonor.cdzp.main.student;

import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.hbzp.app.R;
import com.dorvonor.cdzp.app.util.Url;
import com.dorvonor.cdzp.base.BaseActivity;
import com.dorvonor.cdzp.bean.student.EvalutionData;

import java.util.HashMap;
import java.util.Map;

public class SeeEvalutionActivity extends BaseActivity {
    private TextView mTitle;
    private TextView mContent;
    private RatingBar mRatingBar;
    private String mContentStr;
    private String evaScore, userFlow, lectureFlow;
    private AQuery ac;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seeevaluation);
        ac = new AQuery(this);
        initview();
        initdata();
    }

    private void initdata() {
        userFlow = app.getUserInfoEntity().getUserFlow();
        lectureFlow = getIntent().getStringExtra("lectureFlow");

        Map<String, String> ajaxparams = new HashMap<>();
        ajaxparams.put("userFlow", userFlow);
        ajaxparams.put("lectureFlow", lectureFlow);

        AjaxCallback<EvalutionData> callback = new AjaxCallback<EvalutionData>() {
            @Override
            public void callback(String url, EvalutionData object, AjaxStatus status) {
                // Success needs both the HTTP status and the body's resultId to be 200. Any other
                // outcome falls to the toast, which shows the server's resultType when a body was
                // parsed.
                if (object != null && status.getCode() == 200 && object.getResultId() == 200) {
                    mContentStr = object.getEvaContent();
                    evaScore = object.getEvaScore();
                    mContent.setText("评价内容: " + mContentStr);
                    // The score arrives as a string and is parsed with Float.valueOf. For example,
                    // "4" sets a rating of 4.0.
                    mRatingBar.setRating(Float.valueOf(evaScore));
                } else {
                    Toast.makeText(SeeEvalutionActivity.this, object != null ? object.getResultType() : "网络连接失败!", Toast.LENGTH_LONG).show();
                }
            }
        };
        // In AQuery, method 1 is POST, so the two parameters travel as form fields. The inflated
        // view_wait layout serves as the progress view while the request runs, with a 10000 ms
        // timeout.
        callback.url(Url.SeePingJia).type(EvalutionData.class).method(1).params(ajaxparams).timeout(10000).progress(View.inflate(this, R.layout.view_wait, null));
        ac.transformer(t).ajax(callback);
    }

    private void initview() {
        mTitle = (TextView) findViewById(R.id.title_txt);
        mTitle.setText("我的评价");
        findViewById(R.id.iv_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SeeEvalutionActivity.this.finish();
            }
        });
        mContent = (TextView) findViewById(R.id.tv_content);
        mRatingBar = (RatingBar) findViewById(R.id.ratingBarInditor);

    }
}
