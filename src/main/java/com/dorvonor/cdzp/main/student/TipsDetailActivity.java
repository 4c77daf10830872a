/*
 * Shows one notice in a WebView. It reads the display type and the record id from the starting
 * Intent. The type selects the request endpoint and the screen title. It then posts the id and
 * loads the page URL that the server returns. initView must run before initdata, because the url
 * used by the request is only set in the type switch inside initView.
 */
package com.dorvonor.cdzp.main.student;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.hbzp.app.R;
import com.dorvonor.cdzp.app.util.SPUtil;
import com.dorvonor.cdzp.app.util.Url;
import com.dorvonor.cdzp.base.BaseActivity;
import com.dorvonor.cdzp.bean.student.NoticesDetailData;

import java.util.HashMap;
import java.util.Map;

public class TipsDetailActivity extends BaseActivity {

    private TextView vTitle_center;
    private WebView vMyweb;
    private ImageView iReturn;
    private AQuery ac;
    /**
     * Display types passed in the "type" extra; the first two share the same endpoint and title.
     */
    public static final int STUDENT_LIVE_DYNAMIC = 0;
    public static final int TEACHER_LIVE_DYNAMIC = 1;
    public static final int MESSAGE_NOTIFY = 2;// 消息通知
    /**
     * Endpoint for the detail request, chosen in initView by type.
     */
    public String url;
    private int type;
    private String data;
    public String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips_detail);
        ac = new AQuery(this);
        Intent intent = getIntent();
        // A missing extra falls back to 0, the student notice type.
        type = intent.getIntExtra("type", 0);
        // The record id to fetch; it is sent to the server under two keys in initdata.
        data = intent.getStringExtra("recordFlow");
        initView();
        initdata();
    }

    private void initView() {
        iReturn = (ImageView) findViewById(R.id.iv_icon);
        vTitle_center = (TextView) findViewById(R.id.title_txt);
        vTitle_center.setVisibility(View.VISIBLE);

        iReturn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 初始化WebView
        vMyweb = (WebView) findViewById(R.id.myweb_wv);
        // 开启缓存
        vMyweb.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // 可执行JavaScript
        vMyweb.getSettings().setJavaScriptEnabled(true);
        // 允许缩放
        vMyweb.getSettings().setSupportZoom(true);
        // 支持缩放
        vMyweb.getSettings().setBuiltInZoomControls(true);
        // 不显示缩放按钮
        vMyweb.getSettings().setDisplayZoomControls(false);
        // 排版适应屏幕
        vMyweb.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        vMyweb.getSettings().setDomStorageEnabled(true);
        // 使用广泛的视窗
        vMyweb.getSettings().setUseWideViewPort(true);
        // 适应内容大小
        vMyweb.getSettings().setLoadWithOverviewMode(true);

        // An unknown type leaves url and title null, so the title text is set to null and the
        // request gets no URL.
        switch (type) {
            case STUDENT_LIVE_DYNAMIC:
            case TEACHER_LIVE_DYNAMIC:
                url = Url.BASEURL + "/zpNoticeDetail";
                title = "住培资讯";
                break;
            // Messages use a separate detail endpoint from the notice types.
            case MESSAGE_NOTIFY: // 消息
                url = Url.NOTICE_DETAIL;
                title = "消息通知";
                break;
            default:
                break;
        }
        vTitle_center.setText(title);
    }

    private void initdata() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("recordFlow", data);
        // The same id is sent as infoFlow too, so the request carries it whichever name the chosen
        // endpoint reads.
        params.put("infoFlow", data);
        params.put("userFlow", app.getUserInfoEntity().getUserFlow());
        params.put("roleId", SPUtil.getRoleId());

        AjaxCallback<NoticesDetailData> cb = new AjaxCallback<NoticesDetailData>() {
            @Override
            public void callback(String url, NoticesDetailData json,
                                 AjaxStatus status) {
                super.callback(url, json, status);
                // The request counts as successful only when there is a body, HTTP status is 200
                // and resultId is 200.
                if (json != null && status.getCode() == 200
                        && json.getResultId() == 200) {

                    // A successful reply with no detail URL only shows a toast and leaves the
                    // WebView empty.
                    if (TextUtils.isEmpty(json.getAndroidDetailUrl())) {
                        Toast.makeText(TipsDetailActivity.this, "暂无内容",
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                    vMyweb.loadUrl(json.getAndroidDetailUrl());
                } else {
                    if (json != null) {
                        // A body with a failure result shows its resultType text; no body at all
                        // shows a generic failure message.
                        Toast.makeText(TipsDetailActivity.this, json.getResultType(),Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(TipsDetailActivity.this, "获取数据失败!",Toast.LENGTH_LONG).show();
                    }
                }
            }
        };
        // url must already be set by initView at this point.
        cb.url(url).type(NoticesDetailData.class).method(AQuery.METHOD_POST)
                .params(params).timeout(10000);
        ac.transformer(t).ajax(app.createNoHead(cb));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ac = null;
    }
}
