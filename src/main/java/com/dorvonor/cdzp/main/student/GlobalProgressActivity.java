/*
 * Shows the rotation department's list of function entries for the signed-in user, each with an
 * icon, a title and either a completion percentage or the last sign-in time, and opens the right
 * screen when an entry is tapped. onCreate reads the launch extras, builds the pull-to-refresh
 * list with its adapter and loads the list from the server. getData fetches the list on create, on
 * pull-down and on restart, then replaces the shared progresses list and refreshes the adapter.
 * When the screen is opened from a notice, getNoticeData first loads the same list and then
 * skipActivity jumps straight to the entry whose funcFlow matches the notice.
 */
package com.dorvonor.cdzp.main.student;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hbzp.app.R;
import com.dorvonor.cdzp.app.codescan.ErcodeScanActivity;
import com.dorvonor.cdzp.base.BaseActivity;
import com.dorvonor.cdzp.bean.student.GlobalProgressEntity;
import com.dorvonor.cdzp.bean.student.GlobalProgressListData;
import com.dorvonor.cdzp.bean.student.JoinExamEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学生全局成长
 */

public class GlobalProgressActivity extends BaseActivity {
    /**
     * Query helper bound to this activity; it is used for view lookups, setting the status image
     * and sending every request, and is cleared in onDestroy.
     */
    private AQuery activityQuery;
    /**
     * Pull-to-refresh wrapper around the list; each response callback calls onRefreshComplete on
     * it so the pull header stops whatever the outcome.
     */
    private PullToRefreshListView gridview;
    /**
     * Inner ListView of the wrapper; the click listener and the adapter are attached here, not on
     * the wrapper.
     */
    private ListView actualView;
    /**
     * Rows shown by the adapter; a successful response replaces the whole list rather than adding
     * to it, and it may become null if the server sends no funcList, which getCount handles.
     */
    private List<GlobalProgressEntity> progresses = new ArrayList<>();
    private MyAdapter myAdapter;
    /**
     * deptFlow is sent in the student request and passed on to every opened screen; status only
     * chooses the status image in initView.
     */
    private String deptFlow, status;//轮转科室标识，轮转状态
    private String funcTypeId;//单元格类型
    /**
     * Read from the extras and reset to false in onCreate once the notice request has been sent.
     */
    private boolean notice = false;//是否是从消息通知跳转

    //带教消息所需
    private String doctorFlow;
    /**
     * Forwarded only by skipActivity, so the screen opened from a notice can show that record;
     * taps on the list do not pass it.
     */
    private String dataFlow;
    /**
     * Shown in the subtitle as "轮转科室：" plus this value; if the extra is absent the text ends in
     * "null".
     */
    private String title;

    /**
     * funcFlow named by the notice; skipActivity opens entries whose getFuncFlow() equals it.
     */
    private String funcFlow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        // The layout must be set before findViewById, and the extras must be read before initView,
        // which picks the status image from status.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myglobalprogress);
        TextView subtittle = (TextView) findViewById(R.id.tv_subtittle);
        activityQuery = new AQuery(this);
        getIntentData(subtittle);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initView();
        // On a notice launch two requests go out: the notice request, which also jumps to the
        // matching screen, and the normal getData request below, which reloads the list.
        if (notice) {
            getNoticeData();
            notice = false;//防止多次进入
        }
        getData();
    }

    /**
     * Copies the launch extras into fields; missing string extras stay null, and a missing
     * "notice" gives false.
     */
    private void getIntentData(TextView subtittle) {
        Intent intent = getIntent();
        deptFlow = intent.getStringExtra("deptFlow");
        status = intent.getStringExtra("status");
        funcTypeId = intent.getStringExtra("funcTypeId");

        doctorFlow = intent.getStringExtra("doctorFlow");

        dataFlow = intent.getStringExtra("dataFlow");
        title = intent.getStringExtra("title");
        subtittle.setText("轮转科室：" + title);

        funcFlow = intent.getStringExtra("funcFlow");
        notice = intent.getBooleanExtra("notice", false);
    }

    private void initView() {
        // Only three status values set an image; null or any other value leaves the image from the
        // layout.
        if (null != status) {
            if (status.equals("entering")) {
                activityQuery.id(R.id.iv_status).image(R.drawable.sjtx_lzz);
            } else if (status.equals("notEnter")) {
                activityQuery.id(R.id.iv_status).image(R.drawable.sjtx_wrk);
            } else if (status.equals("exited")) {
                activityQuery.id(R.id.iv_status).image(R.drawable.sjtx_yck);
            }
        }
        // The list view is taken from the helper so the wrapper and its refreshable view are ready
        // before the listeners are attached.
        gridview = (PullToRefreshListView) activityQuery.id(R.id.listView).getView();
        actualView = gridview.getRefreshableView();
        gridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads the whole list from the server.
                getData();
            }

            // Pull-up does nothing; the list is loaded in one request and has no further pages.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        actualView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the pull-to-refresh header takes position 0
                GlobalProgressEntity entity = progresses.get(position - 1);
                // Tapped entries are routed by funcTypeId, and for "dataInput1N" and "dataInputNN"
                // also by whether funcList is null: entries with a nested list open TeachActivity
                // with the list, while entries without one open DataListActivity or
                // CategoryProgressListActivity. An entry whose type matches no branch does
                // nothing.
                if (entity.getFuncTypeId().equals("dataInput1N") && null == entity.getFuncList()) {
                    // A disabled entry shows its own tip instead of opening the screen.
                    if (entity.isDisabled()) {
                        Toast.makeText(getApplicationContext(), entity.getDisabledTip(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(GlobalProgressActivity.this, DataListActivity.class);
                    intent.putExtra("funcTypeId", entity.getFuncTypeId());
                    intent.putExtra("deptFlow", deptFlow);
                    intent.putExtra("funcFlow", entity.getFuncFlow());
                    intent.putExtra("title", entity.getFuncName());
                    // Permission flags are sent only when the entry has options; otherwise the
                    // next screen gets no "save", "del" or "add" extras.
                    if (null != entity.getOption()) {
                        boolean save = entity.getOption().isSave();
                        boolean del = entity.getOption().isDel();
                        boolean add = entity.getOption().isAdd();
                        intent.putExtra("save", save);
                        intent.putExtra("del", del);
                        intent.putExtra("add", add);
                    }

                    // Started for a result with request code 0; the list itself is reloaded in
                    // onRestart when this screen comes back.
                    startActivityForResult(intent, 0);
                } else if (entity.getFuncTypeId().equals("qrCode")) {
                    if (entity.isDisabled()) {
                        Toast.makeText(getApplicationContext(), entity.getDisabledTip(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(GlobalProgressActivity.this, ErcodeScanActivity.class);
                    intent.putExtra("deptFlow", deptFlow);
                    intent.putExtra("funcFlow", entity.getFuncFlow());
                    intent.putExtra("funcTypeId", entity.getFuncTypeId());
                    startActivity(intent);
                } else if (entity.getFuncTypeId().equals("inProcessInfo")) {
                    if (entity.isDisabled()) {
                        Toast.makeText(getApplicationContext(), entity.getDisabledTip(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(GlobalProgressActivity.this, RukeJiaoYuActivity.class);
                    intent.putExtra("deptFlow", deptFlow);
                    intent.putExtra("funcFlow", entity.getFuncFlow());
                    intent.putExtra("funcTypeId", entity.getFuncTypeId());
                    startActivity(intent);
                } else if (entity.getFuncTypeId().equals("dataInputNN") && null != entity.getFuncList()) {
                    if (entity.isDisabled()) {
                        Toast.makeText(getApplicationContext(), entity.getDisabledTip(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(GlobalProgressActivity.this, TeachActivity.class);
                    // The nested list is passed whole through the Intent, so its elements must be
                    // Serializable for the extra to be written.
                    intent.putExtra("list", (Serializable) entity.getFuncList());
                    if (null != entity.getOption()) {
                        boolean save = entity.getOption().isSave();
                        boolean del = entity.getOption().isDel();
                        boolean add = entity.getOption().isAdd();
                        intent.putExtra("save", save);
                        intent.putExtra("del", del);
                        intent.putExtra("add", add);
                    }
                    intent.putExtra("funcTypeId", "dataInputNN");
                    intent.putExtra("deptFlow", deptFlow);
                    intent.putExtra("funcFlow", entity.getFuncFlow());
                    intent.putExtra("title", entity.getFuncName());
                    startActivity(intent);

                } else if (entity.getFuncTypeId().equals("dataInputNN") && null == entity.getFuncList()) {
                    Intent intent = new Intent(GlobalProgressActivity.this, CategoryProgressListActivity.class);
                    intent.putExtra("funcTypeId", "dataInputNN");
                    intent.putExtra("deptFlow", deptFlow);
                    intent.putExtra("funcFlow", entity.getFuncFlow());
                    intent.putExtra("title", entity.getFuncName());
                    startActivityForResult(intent, 0);

                } else if (entity.getFuncTypeId().equals("dataInput11")) {
                    if (entity.isDisabled()) {
                        Toast.makeText(getApplicationContext(), entity.getDisabledTip(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(GlobalProgressActivity.this, EditActivity.class);
                    intent.putExtra("funcTypeId", "dataInput11");
                    intent.putExtra("deptFlow", deptFlow);
                    intent.putExtra("funcFlow", entity.getFuncFlow());
                    intent.putExtra("title", entity.getFuncName());
                    // Single-record editing sends only "save" and "del", and uses request code 1
                    // rather than 0.
                    if (null != entity.getOption()) {
                        boolean save = entity.getOption().isSave();
                        boolean del = entity.getOption().isDel();
                        intent.putExtra("save", save);
                        intent.putExtra("del", del);
                    }
                    startActivityForResult(intent, 1);
                } else if (entity.getFuncTypeId().equals("dataInput1N") && null != entity.getFuncList()) {
                    if (entity.isDisabled()) {
                        Toast.makeText(getApplicationContext(), entity.getDisabledTip(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(GlobalProgressActivity.this, TeachActivity.class);
                    intent.putExtra("list", (Serializable) entity.getFuncList());
                    if (null != entity.getOption()) {
                        boolean save = entity.getOption().isSave();
                        boolean del = entity.getOption().isDel();
                        boolean add = entity.getOption().isAdd();
                        intent.putExtra("save", save);
                        intent.putExtra("del", del);
                        intent.putExtra("add", add);
                    }
                    intent.putExtra("funcTypeId", "dataInput1N");
                    intent.putExtra("deptFlow", deptFlow);
                    intent.putExtra("funcFlow", entity.getFuncFlow());
                    intent.putExtra("title", entity.getFuncName());
                    startActivity(intent);
                } else if (entity.getFuncTypeId().equals("joinExam")) {
                    // Post parameters are the signed-in user's userFlow and the current deptFlow.
                    Map<String, String> map = new HashMap<>();
                    map.put("userFlow", app.getUserInfoEntity().getUserFlow());
                    map.put("deptFlow", deptFlow);
                    //科室禁止状态
                    if (entity.isDisabled()) {
                        Toast.makeText(getApplicationContext(), entity.getDisabledTip(), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    AjaxCallback<JoinExamEntity> callback = new AjaxCallback<JoinExamEntity>() {
                        @Override
                        public void callback(String url, JoinExamEntity object, AjaxStatus status) {
                            // The exam page opens only when the body parsed, the server's resultId
                            // is 200 and the HTTP code is 200; otherwise the server's resultType
                            // is shown, or a generic failure text when there is no body at all.
                            if (null != object && object.getResultId() == 200 && status.getCode() == 200) {
                                Intent intent = new Intent();
                                intent.setClass(GlobalProgressActivity.this, WebViewActivity.class);
                                intent.putExtra("url", object.getTestUrl());
                                startActivity(intent);
                            } else {
                                if (null != object) {
                                    Toast.makeText(GlobalProgressActivity.this, object.getResultType(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(GlobalProgressActivity.this, "获取数据失败！", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    };
                    // POST with a 10000 ms timeout; the response is parsed into JoinExamEntity
                    // before the callback runs.
                    callback.url("https://api.example/pdapp/res/hbres/student/joinExam")
                            .type(JoinExamEntity.class).method(AQuery.METHOD_POST).params(map).timeout(10000);
                    activityQuery.transformer(t).ajax(callback);
                }

            }
        });
        // The adapter reads the progresses field directly, so after the field is replaced
        // notifyDataSetChanged is enough to show the new rows.
        myAdapter = new MyAdapter();
        actualView.setAdapter(myAdapter);
    }

    /**
     * Adapter over progresses; rows are recycled through ViewHolder, and getItem and getItemId
     * return fixed values, so taps look rows up in progresses by position.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (null != progresses) {
                return progresses.size();
            } else return 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // position here counts from the first data row; the click listener subtracts one for
            // the header, but the adapter does not.
            GlobalProgressEntity entity = progresses.get(position);
            ViewHolder holder = null;
            // A new row is inflated only when there is no view to recycle; its child views are
            // looked up once and kept in the tag.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.progress_evaluatedept, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.iv = (ImageView) convertView.findViewById(R.id.iv_function);
                holder.pb = (ProgressBar) convertView.findViewById(R.id.progress_bar);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.activity_title);
                holder.tvPercent = (TextView) convertView.findViewById(R.id.tv_percent);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A non-empty lastSignin marks the sign-in row: it shows "上次签到：" plus the time, a
            // fixed title and no progress bar, ignoring the entry's name and progress.
            if (!TextUtils.isEmpty(entity.getLastSignin())) {
                holder.tvPercent.setVisibility(View.VISIBLE);
                holder.tvPercent.setText("上次签到：" + entity.getLastSignin());
                holder.tvTitle.setText("每日签到");
                holder.pb.setVisibility(View.INVISIBLE);
            } else {
                holder.tvTitle.setText(entity.getFuncName());
                // Entries without a progress value hide both the bar and the percentage, so a
                // recycled row does not keep the previous row's numbers.
                if (null == entity.getProgress()) {
                    holder.pb.setVisibility(View.INVISIBLE);
                    holder.tvPercent.setVisibility(View.INVISIBLE);
                } else {
                    holder.pb.setVisibility(View.VISIBLE);
                    holder.tvPercent.setVisibility(View.VISIBLE);
                    // The value is parsed as a float and cut to an int for the bar, while the text
                    // keeps the server string: "85.5" gives a bar at 85 and the label "85.5%".
                    holder.pb.setProgress((int) Float.parseFloat(entity.getProgress()));
                    holder.tvPercent.setText(entity.getProgress() + "%");
                }
            }

            // The icon is chosen by funcFlow, not by funcTypeId; any flow not listed gets the
            // generic icon.
            switch (entity.getFuncFlow()) {
                case "signin":
                    holder.iv.setImageResource(R.drawable.qd);
                    break;
                case "CaseRegistry":
                    holder.iv.setImageResource(R.drawable.mzal);
                    break;
                case "DiseaseRegistry":
                    holder.iv.setImageResource(R.drawable.jxjl);
                    break;
                case "SkillRegistry":
                    holder.iv.setImageResource(R.drawable.jncz);
                    break;
                case "inProcessInfo":
                    holder.iv.setImageResource(R.drawable.rukejiaoyu);
                    break;
                case "CampaignNoItemRegistry":
                    holder.iv.setImageResource(R.drawable.cjhd);
                    break;
                case "DOPS":
                    holder.iv.setImageResource(R.drawable.lcjnkh);
                    break;
                case "Mini_CEX":
                    holder.iv.setImageResource(R.drawable.mnlcyl);
                    break;
                case "TeacherGrade":
                    holder.iv.setImageResource(R.drawable.pjjs);
                    break;
                case "DeptGrade":
                    holder.iv.setImageResource(R.drawable.pjks);
                    break;
                case "AfterSummary":
                    holder.iv.setImageResource(R.drawable.exam);
                    break;
                case "AfterEvaluation":
                    holder.iv.setImageResource(R.drawable.ckxj);
                    break;
                case "OperationRegistry":
                    holder.iv.setImageResource(R.drawable.wzjl);
                    break;
                default:
                    holder.iv.setImageResource(R.drawable.ty);
                    break;
            }
            return convertView;
        }
    }

    /**
     * Holds a row's child views so a recycled row skips findViewById.
     */
    static class ViewHolder {
        private ImageView iv;
        private ProgressBar pb;
        private TextView tvTitle, tvPercent;
    }

    private void getData() {
        // Role "Student" lists by the user and deptFlow; any other role lists by the user and
        // doctorFlow.
        String url = "Student".equals(app.getUserInfoEntity().getRoleId()) ?
                String.format("https://api.example/pdapp/res/hbres/student/funcList?userFlow=%s&deptFlow=%s",
                        app.getUserInfoEntity().getUserFlow(), deptFlow) :
                String.format("https://api.example/pdapp/res/hbres/teacher/funcList?userFlow=%s&doctorFlow=%s",
                        app.getUserInfoEntity().getUserFlow(), doctorFlow);
        // String.format writes a null argument as the text "null", and this strips it: with
        // deptFlow null, "…&deptFlow=null" becomes "…&deptFlow=". It removes every "null" in the
        // URL, not only in the parameters.
        url = url.replace("null", "");
        AjaxCallback<GlobalProgressListData> callback = new AjaxCallback<GlobalProgressListData>() {
            @Override
            public void callback(String url, GlobalProgressListData object, AjaxStatus status) {
                //刷新结束
                gridview.onRefreshComplete();
                // The list is replaced only when the body parsed and both the HTTP code and the
                // server's resultId are 200; otherwise the old rows stay and a long toast shows
                // the server's resultType or a generic failure text.
                if (null != object && status.getCode() == 200 && object.getResultId() == 200) {
                    progresses = object.getFuncList();
                    myAdapter.notifyDataSetChanged();
                } else if (null != object) {
                    Toast.makeText(GlobalProgressActivity.this, object.getResultType(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(GlobalProgressActivity.this, "获取数据失败!", Toast.LENGTH_LONG).show();
                }
            }
        };
        callback.url(url)
                .type(GlobalProgressListData.class).timeout(10000);
        // The callback is passed through app.createNoHead before the request is sent with the same
        // transformer as the other requests.
        activityQuery.transformer(t).ajax(app.createNoHead(callback));
    }

    /**
     * Always uses the student URL with deptFlow, whatever the role, and unlike getData does not
     * strip "null" from the URL.
     */
    private void getNoticeData() {
        String url =
                String.format("https://api.example/pdapp/res/hbres/student/funcList?userFlow=%s&deptFlow=%s",
                        app.getUserInfoEntity().getUserFlow(), deptFlow);
        AjaxCallback<GlobalProgressListData> callback = new AjaxCallback<GlobalProgressListData>() {
            @Override
            public void callback(String url, GlobalProgressListData object, AjaxStatus status) {
                //刷新结束
                gridview.onRefreshComplete();
                if (null != object && status.getCode() == 200 && object.getResultId() == 200) {
                    progresses = object.getFuncList();
                    myAdapter.notifyDataSetChanged();
                    // The jump happens only after the list has been stored, because skipActivity
                    // searches progresses.
                    skipActivity();
                } else if (null != object) {
                    Toast.makeText(GlobalProgressActivity.this, object.getResultType(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(GlobalProgressActivity.this, "获取数据失败!", Toast.LENGTH_LONG).show();
                }
            }
        };
        callback.url(url)
                .type(GlobalProgressListData.class).timeout(10000);
        activityQuery.transformer(t).ajax(app.createNoHead(callback));
    }

    /**
     * Walks every entry and, for each whose funcFlow equals the notice's funcFlow, opens the
     * screen for its type with dataFlow added. The three checks are separate ifs, so each matching
     * entry opens a screen; an entry of another type, such as "qrCode", opens nothing.
     */
    private void skipActivity() {
        for (int i = 0; null != progresses && i < progresses.size(); i++) {
            final GlobalProgressEntity entity = progresses.get(i);
            if (entity.getFuncFlow().equals(funcFlow) && entity.getFuncTypeId().equals("dataInput11")) {
                Intent intent = new Intent(this, EditActivity.class);
                intent.putExtra("funcTypeId", "dataInput11");
                intent.putExtra("deptFlow", deptFlow);
                intent.putExtra("funcFlow", entity.getFuncFlow());
                intent.putExtra("dataFlow", dataFlow);
                intent.putExtra("title", entity.getFuncName());
                if (null != entity.getOption()) {
                    boolean save = entity.getOption().isSave();
                    boolean del = entity.getOption().isDel();
                    intent.putExtra("save", save);
                    intent.putExtra("del", del);
                }
                startActivityForResult(intent, 1);
            }
            if (entity.getFuncFlow().equals(funcFlow) && entity.getFuncTypeId().equals("dataInput1N") && null == entity.getFuncList()) {
                Intent intent = new Intent(this, DataListActivity.class);
                intent.putExtra("funcTypeId", entity.getFuncTypeId());
                intent.putExtra("deptFlow", deptFlow);
                intent.putExtra("funcFlow", entity.getFuncFlow());
                intent.putExtra("title", entity.getFuncName());
                intent.putExtra("dataFlow", dataFlow);
                startActivityForResult(intent, 0);
            }
            // Unlike a tap on the list, this path sends only "save" and "del" to TeachActivity,
            // not "add".
            if (entity.getFuncFlow().equals(funcFlow) && entity.getFuncTypeId().equals("dataInput1N") && null != entity.getFuncList()) {
                Intent intent = new Intent(this, TeachActivity.class);
                intent.putExtra("list", (Serializable) entity.getFuncList());
                if (null != entity.getOption()) {
                    boolean save = entity.getOption().isSave();
                    boolean del = entity.getOption().isDel();
                    intent.putExtra("save", save);
                    intent.putExtra("del", del);
                }
                intent.putExtra("funcTypeId", "dataInput1N");
                intent.putExtra("deptFlow", deptFlow);
                intent.putExtra("funcFlow", entity.getFuncFlow());
                intent.putExtra("dataFlow", dataFlow);
                intent.putExtra("title", entity.getFuncName());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onRestart() {
        Log.d(TAG, "onRestart()");
        getData();
        super.onRestart();
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart()");
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume()");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause()");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop()");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        super.onDestroy();
        activityQuery = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                Log.d(TAG, "back clicked!");
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


}
