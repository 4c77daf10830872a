/*
 * Shows the entry-education details for one department. onCreate first runs initview, which finds
 * every view and registers the click rows, then initdata, which reads the deptFlow extra and
 * requests the record for the signed-in user and that department. On success the response sections
 * are copied into fields and written to the screen. Text sections sit in ExpandTextView widgets
 * whose toggle rows appear only when the text runs past two lines, and a click flips the text
 * between expanded and collapsed. The members and days rows instead open separate screens and pass
 * deptFlow along, while attached files are listed through a non-clickable inner adapter.
 */
package com.dorvonor.cdzp.main.student;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.hbzp.app.R;
import com.dorvonor.cdzp.app.util.MyListView;
import com.dorvonor.cdzp.base.BaseActivity;
import com.dorvonor.cdzp.bean.student.RukeEntity;
import com.dorvonor.cdzp.main.HeadClient.view.ExpandTextView;

import java.util.List;

/**
 * The activity is its own click listener, so the single onClick below handles all seven rows
 * registered in initview.
 */
public class RukeJiaoYuActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Bound to this activity in onCreate and used once, in initdata, to send the request.
     */
    private AQuery ac;

    private View emptyview;
    private LinearLayout ll_expand1, ll_expand2, ll_expand3, ll_expand4, ll_expand5, ll_expand6, ll_expand_framework;
    private TextView tv_zhicheng, tv_name, tv_phone, tv_nickname, tv_time, tv_content, tv_address, tv_zhankai1, tv_zhankai2, tv_zhankai3, tv_zhankai4, tv_zhankai5, empty_view;
    private ImageView iv_expand1, iv_expand2, iv_expand3, iv_expand4, iv_expand5, iv_expand6, iv_expand_framework;
    private ExpandTextView tv_expand1, tv_expand3, tv_expand4, tv_expand6, tv_expand_framement;
    private MyListView mylv1;


    /**
     * These hold the parsed response and are only assigned in the callback's success branch, so
     * they stay null until the request succeeds. deptFlow is the exception: it is set from the
     * intent before the request.
     */
    private RukeEntity.InfoBean infoBean;
    private String deptFlow, deptBriefing, deptFramework, workEnvironment, workScope, attendanceInfo;
    private List<RukeEntity.InfoBean.MembersBean> members;
    private List<RukeEntity.InfoBean.DaysBean> days;
    private List<RukeEntity.InfoBean.FilesBean> files;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initview must run before initdata, because the response callback writes into the views
        // that initview looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rkjy);
        ac = new AQuery(this);
        initview();
        initdata();
    }

    private void initdata() {
        // Kept in a field so onClick can forward the same department id to the members and
        // academic-content screens, even before the response arrives.
        RukeJiaoYuActivity.this.deptFlow = getIntent().getExtras().getString("deptFlow");

        // The user flow from the app's user info and deptFlow are substituted in that order for
        // the two %s placeholders of the query string.
        String url = String.format("https://service.example/pdapp/res/hbres/student/inProcessInfo?userFlow=%s&deptFlow=%s",
                app.getUserInfoEntity().getUserFlow(), deptFlow);

        AjaxCallback<RukeEntity> callback = new AjaxCallback<RukeEntity>() {
            @Override
            public void callback(String url, RukeEntity object, AjaxStatus status) {
                // Success needs both the HTTP status and the body's resultId to be 200. A parsed
                // body with any other resultId shows its own resultType as a toast, and no parsed
                // object at all shows the fixed network-failure toast.
                if (object != null && object.getResultId() == 200 && status.getCode() == 200) {
                    infoBean = object.getInfo();
                    deptBriefing = infoBean.getDeptBriefing();
                    members = infoBean.getMembers();
                    deptFramework = infoBean.getDeptFramework();
                    workEnvironment = infoBean.getWorkEnvironment();
                    workScope = infoBean.getWorkScope();
                    days = infoBean.getDays();
                    attendanceInfo = infoBean.getAttendanceInfo();
                    files = infoBean.getFiles();
                    initUI();

                } else if (object != null) {
                    Toast.makeText(RukeJiaoYuActivity.this, object.getResultType(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(RukeJiaoYuActivity.this, "网络连接失败!", Toast.LENGTH_SHORT).show();
                }
            }

            // Defined inside the callback, so it only runs after a successful response. Each
            // plain-text section falls back to the placeholder string when TextUtils.isEmpty
            // reports the value as null or empty.
            private void initUI() {
                tv_expand1.setText(TextUtils.isEmpty(deptBriefing) ? "暂无信息" : deptBriefing);
                // Only the first member is shown inline. For example, with three members the first
                // one fills the four text views and the row below stays visible to open the full
                // list. With exactly one member the row is hidden, since there is nothing more to
                // show.
                if (members.isEmpty()) {
                    tv_name.setText("");
                    tv_zhicheng.setText("暂无信息");
                    tv_phone.setText("");
                    tv_nickname.setText("");
                } else {
                    tv_zhicheng.setText("职务: " + members.get(0).getMemberPostName());
                    tv_name.setText("姓名 : " + members.get(0).getMemberName());
                    tv_phone.setText("联系方式 : " + members.get(0).getMemberPhone());
                    tv_nickname.setText("职称 : " + members.get(0).getMemberTitleName());
                }

                if (members.size() <= 1) {
                    ll_expand2.setVisibility(View.GONE);
                } else {
                    ll_expand2.setVisibility(View.VISIBLE);
                }


                tv_expand3.setText(TextUtils.isEmpty(workEnvironment) ? "暂无信息" : workEnvironment);
                tv_expand4.setText(TextUtils.isEmpty(workScope) ? "暂无信息" : workScope);


                // Days follow the same rule as members: the first entry is shown inline, and the
                // ll_expand5 row to open the full list stays visible only when there are two or
                // more.
                if (days.isEmpty()) {
                    tv_time.setText("暂无信息");
                    tv_content.setText("");
                    tv_address.setText("");
                } else {
                    tv_time.setText("时间 : " + days.get(0).getDayName());
                    tv_content.setText("内容 : " + days.get(0).getContent());
                    tv_address.setText("地点 : " + days.get(0).getAddress());
                }
                if (days.size() <= 1) {
                    ll_expand5.setVisibility(View.GONE);
                } else {
                    ll_expand5.setVisibility(View.VISIBLE);
                }
                tv_expand6.setText(TextUtils.isEmpty(attendanceInfo) ? "暂无信息" : attendanceInfo);
                tv_expand_framement.setText(TextUtils.isEmpty(deptFramework) ? "暂无信息" : deptFramework);

                // With no files, the empty view is shown and no adapter is set. The adapter is
                // therefore only ever built with a non-empty list.
                if (files.isEmpty()) {
                    empty_view.setVisibility(View.VISIBLE);
                } else {
                    Myadapter myadapter = new Myadapter(files);
                    mylv1.setAdapter(myadapter);
                    empty_view.setVisibility(View.GONE);
                }


                // These checks come after every setText, because the line count must reflect the
                // new text. A section of three or more lines keeps its toggle row visible; one
                // that fits in two lines hides the row, since expanding would show nothing more.
                if (tv_expand1.getLineCount() <= 2) {
                    ll_expand1.setVisibility(View.GONE);
                } else {
                    ll_expand1.setVisibility(View.VISIBLE);
                }

                if (tv_expand3.getLineCount() <= 2) {
                    ll_expand3.setVisibility(View.GONE);
                } else {
                    ll_expand3.setVisibility(View.VISIBLE);
                }

                if (tv_expand4.getLineCount() <= 2) {
                    ll_expand4.setVisibility(View.GONE);
                } else {
                    ll_expand4.setVisibility(View.VISIBLE);
                }

                if (tv_expand6.getLineCount() <= 2) {
                    ll_expand6.setVisibility(View.GONE);
                } else {
                    ll_expand6.setVisibility(View.VISIBLE);
                }

                if (tv_expand_framement.getLineCount() <= 2) {
                    ll_expand_framework.setVisibility(View.GONE);
                } else {
                    ll_expand_framework.setVisibility(View.VISIBLE);
                }
            }
        };


        // type tells AQuery to parse the response body into a RukeEntity, and the timeout is 10000
        // ms.
        callback.url(url).type(RukeEntity.class).timeout(10000);
        // The request is asynchronous: initdata returns at once, and the fields above are only
        // filled later, when the callback runs.
        ac.transformer(t).ajax(callback);
    }

    /**
     * Fields are looked up in the same groups the layout presents: a row container, an arrow icon,
     * and a text view for each section.
     */
    private void initview() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("入科教育信息规范");
        ll_expand1 = (LinearLayout) findViewById(R.id.ll_expand1);
        iv_expand1 = (ImageView) findViewById(R.id.iv_expand1);
        tv_expand1 = (ExpandTextView) findViewById(R.id.tv_expand1);


        ll_expand2 = (LinearLayout) findViewById(R.id.ll_expand2);
        iv_expand2 = (ImageView) findViewById(R.id.iv_expand2);
        tv_zhicheng = (TextView) findViewById(R.id.tv_zhicheng);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);


        ll_expand3 = (LinearLayout) findViewById(R.id.ll_expand3);
        iv_expand3 = (ImageView) findViewById(R.id.iv_expand3);
        tv_expand3 = (ExpandTextView) findViewById(R.id.tv_expand3);

        ll_expand4 = (LinearLayout) findViewById(R.id.ll_expand4);
        iv_expand4 = (ImageView) findViewById(R.id.iv_expand4);
        tv_expand4 = (ExpandTextView) findViewById(R.id.tv_expand4);

        ll_expand5 = (LinearLayout) findViewById(R.id.ll_expand5);
        iv_expand5 = (ImageView) findViewById(R.id.iv_expand5);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_address = (TextView) findViewById(R.id.tv_address);

        ll_expand6 = (LinearLayout) findViewById(R.id.ll_expand6);
        iv_expand6 = (ImageView) findViewById(R.id.iv_expand6);
        tv_expand6 = (ExpandTextView) findViewById(R.id.tv_expand6);

        mylv1 = (MyListView) findViewById(R.id.mylv1);
        // Paired with the adapter's isEnabled returning false, so file rows never take taps or
        // focus.
        mylv1.setClickable(false);
        mylv1.setFocusable(false);
        ll_expand_framework = (LinearLayout) findViewById(R.id.ll_expand_framework);
        iv_expand_framework = (ImageView) findViewById(R.id.iv_expand_framework);
        tv_expand_framement = (ExpandTextView) findViewById(R.id.tv_expand_framework);

        // The label fields do not follow the section numbers. tv_zhankai2 labels the framework row
        // and tv_zhankai5 labels the ll_expand6 row; onClick relies on this pairing.
        tv_zhankai1 = (TextView) findViewById(R.id.tv_zhankan1);
        tv_zhankai2 = (TextView) findViewById(R.id.tv_zhankan2);
        tv_zhankai3 = (TextView) findViewById(R.id.tv_zhankan3);
        tv_zhankai4 = (TextView) findViewById(R.id.tv_zhankan4);
        tv_zhankai5 = (TextView) findViewById(R.id.tv_zhankan5);
        empty_view = (TextView) findViewById(R.id.empty_view);
        ll_expand1.setOnClickListener(this);
        ll_expand2.setOnClickListener(this);
        ll_expand3.setOnClickListener(this);
        ll_expand4.setOnClickListener(this);
        ll_expand5.setOnClickListener(this);
        ll_expand6.setOnClickListener(this);
        ll_expand_framework.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_expand1://科室简介
                // Each toggle reads the widget's current state and flips it. Collapsing with
                // setShou pairs with arrow_down and the label text "展开"; expanding pairs with
                // arrow_up and "收起".
                if (tv_expand1.isExpand()) {
                    tv_expand1.setShou();
                    iv_expand1.setImageResource(R.drawable.arrow_down);
                    tv_zhankai1.setText("展开");
                } else {
                    tv_expand1.setExpand();
                    iv_expand1.setImageResource(R.drawable.arrow_up);
                    tv_zhankai1.setText("收起");
                }
                break;
            case R.id.ll_expand2://科室人员信息
                // The members screen receives deptFlow as a bundle extra under the same key this
                // activity reads its own extra from.
                Intent intent = new Intent(this, KeShiRenYuanActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("deptFlow", deptFlow);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.ll_expand3://工作环境简介
                if (tv_expand3.isExpand()) {
                    tv_expand3.setShou();
                    iv_expand3.setImageResource(R.drawable.arrow_down);
                    tv_zhankai3.setText("展开");
                } else {
                    tv_expand3.setExpand();
                    iv_expand3.setImageResource(R.drawable.arrow_up);
                    tv_zhankai3.setText("收起");
                }
                break;
            case R.id.ll_expand4://工作范围简介
                if (tv_expand4.isExpand()) {
                    tv_expand4.setShou();
                    iv_expand4.setImageResource(R.drawable.arrow_down);
                    tv_zhankai4.setText("展开");
                } else {
                    tv_expand4.setExpand();
                    iv_expand4.setImageResource(R.drawable.arrow_up);
                    tv_zhankai4.setText("收起");
                }
                break;
            case R.id.ll_expand5://固定学术内容
                Intent intent1 = new Intent(this, GuDingXueShuActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("deptFlow", deptFlow);
                intent1.putExtras(bundle1);
                startActivity(intent1);
                break;
            case R.id.ll_expand6://考勤信息
                if (tv_expand6.isExpand()) {
                    tv_expand6.setShou();
                    iv_expand6.setImageResource(R.drawable.arrow_down);
                    // This row's label is tv_zhankai5, not a label numbered 6.
                    tv_zhankai5.setText("展开");
                } else {
                    tv_expand6.setExpand();
                    iv_expand6.setImageResource(R.drawable.arrow_up);
                    tv_zhankai5.setText("收起");
                }
                break;
            case R.id.ll_expand_framework:
                if (tv_expand_framement.isExpand()) {
                    tv_expand_framement.setShou();
                    iv_expand_framework.setImageResource(R.drawable.arrow_down);
                    // The framework row updates tv_zhankai2.
                    tv_zhankai2.setText("展开");
                } else {
                    tv_expand_framement.setExpand();
                    iv_expand_framework.setImageResource(R.drawable.arrow_up);
                    tv_zhankai2.setText("收起");
                }
                break;
        }
    }

    /**
     * Lists the attached files by name. It is only created in initUI, when the file list is
     * non-empty.
     */
    private class Myadapter extends BaseAdapter {
        List<RukeEntity.InfoBean.FilesBean> files;

        public Myadapter(List<RukeEntity.InfoBean.FilesBean> files) {
            super();
            this.files = files;
        }

        @Override
        public int getCount() {
            // The row count follows the list size.
            return files == null ? 1 : files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so nothing here depends on stable item ids.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call and convertView is never reused. Each row
            // shows only the file name.
            View root = View.inflate(RukeJiaoYuActivity.this, R.layout.item_rukefiles, null);
            TextView tv = (TextView) root.findViewById(R.id.tv);
            tv.setText(files.get(position).getFileName());
            return root;
        }

        @Override
        public boolean isEnabled(int position) {
            // Every row is disabled, so the list gives no selection or click feedback.
            return false;
        }
    }
}
