/*
 * Shows a pageable, pull-to-refresh list of trainee students for a head-role user. The "type"
 * extra from the launching intent picks the list's title, its endpoint, the search controls and
 * how each row is labelled. initview wires up the views and listeners, then initdata posts the
 * paged query, and its callback replaces or extends the list that MyAdapter draws. The search box,
 * the status filter dialog and the month picker all restart at page 1 through initdata, each with
 * its own search-string and month arguments. Tapping a row opens FuncListActivity with that row's
 * identifiers, unless the student has not yet entered the department.
 */
package com.dorvonor.cdzp.main.HeadClient.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hbzp.app.R;
import com.dorvonor.cdzp.app.util.Url;
import com.dorvonor.cdzp.app.util.Utils;
import com.dorvonor.cdzp.base.BaseActivity;
import com.dorvonor.cdzp.main.HeadClient.entity.CKSHStuData;
import com.dorvonor.cdzp.main.HeadClient.entity.DatasBean;
import com.dorvonor.cdzp.main.HeadClient.entity.StuData;
import com.dorvonor.cdzp.view.ClearEditText;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StuListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * AQuery instance bound to this activity; it sends the list requests and delivers their
     * callbacks.
     */
    private AQuery ac;
    private PullToRefreshListView lv;
    private ImageView iv_back;
    private Intent intent;
    private MyAdapter myAdapter;
    /**
     * Rows per page. The callbacks compare the server's total count against pageSize times
     * pageIndex to decide whether another page exists.
     */
    private Integer pageSize = 10;
    /**
     * One-based page number. initdata sets it to 1 or advances it before each request, and winds
     * it back when a next-page request fails.
     */
    private Integer pageIndex = 1;
    /**
     * Rows shared with MyAdapter. It is null until the first successful response, so getCount
     * reports 0 until then. A first-page response replaces it and a later page appends to it.
     */
    private List<DatasBean> list;
    /**
     * Value of the intent's "type" extra. It selects the endpoint, the title text, which search
     * control appears, how the search icon behaves and how each row is labelled.
     */
    private String typeId;
    private TextView tv_mouth;
    private Calendar calendar;
    private int year;
    private int monthOfYear;
    /**
     * One-based number of the month after the current one, shown in tv_mouth with a trailing "月".
     */
    private int Month;
    private RelativeLayout search_rl;
    private Button search_btn;
    private LinearLayout search_ll;
    private ImageView search;
    private TextView title_tv;
    private ClearEditText et;
    private ImageView close;
    //筛选的 4种状态
    private boolean allIsShow = false;
    private boolean weiIsShow = false;
    private boolean zhongIsShow = false;
    private boolean yiIsShow = false;
    /**
     * Trimmed text of the search box. A pull-down refresh sends it, so it changes only when the
     * search or clear button is pressed.
     */
    private String etStr;
    /**
     * Year last confirmed in the month picker. It stays 0 until a month is picked, and only a
     * positive value makes the picker start from the saved year and month.
     */
    private int TagYear;
    // The search string and month of the list's first page; a pull-up asks for the next page
    // with them.
    private String pageSeachStr = "", pageYearMonth = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initview must run before initdata, because the request and its callbacks use typeId, lv,
        // title_tv and myAdapter that initview sets up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actiivty_stulist);
        ac = new AQuery(this);
        initview();
        initdata(-1, etStr, "");
    }

    /**
     * Loads one page of students. A negative mode starts over at page 1 and later replaces the
     * list; any other mode asks for the next page and appends it. pageIndex is advanced before the
     * request is sent, so the request always carries the new page number, and is stepped back when
     * a next-page request fails.
     */
    private void initdata(final int mode, String seachStr, String yearMonth) {
        if (mode < 0) {
            this.pageIndex = 1;
            pageSeachStr = seachStr;
            pageYearMonth = yearMonth;
        } else {
            this.pageIndex++;
        }

        // roleId is always "Head". pageIndex here already holds the number adjusted above.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userFlow", app.getUserInfoEntity().getUserFlow());
        params.put("roleId", "Head");
        params.put("seachStr", seachStr);
        params.put("yearMonth", yearMonth);
        params.put("typeId", typeId);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        // Handles the studentList response, whose rows arrive through getDatas.
        AjaxCallback<StuData> callback1 = new AjaxCallback<StuData>() {
            @Override
            public void callback(String url, StuData object,
                                 AjaxStatus status) {
                // Ends the refresh animation before any result check, so the list never stays in
                // its refreshing state after a failure.
                lv.onRefreshComplete();
                // A page counts as successful only when both the body's resultId and the HTTP
                // status are 200.
                if (object != null && object.getResultId() == 200 && status.getCode() == 200) {
                    if (mode < 0) {
                        list = object.getDatas();
                    } else {
                        list.addAll(object.getDatas());
                    }
                    // More rows remain when the total exceeds the rows asked for so far. With 25
                    // rows in total, page 2 gives 25 > 20 and pull-up stays on; page 3 gives 25 >
                    // 30, false, so only pull-down remains.
                    if (object.getDataCount() > (pageSize * (pageIndex))) {
                        lv.setMode(PullToRefreshBase.Mode.BOTH); // 上拉+下拉
                    } else {
                        lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    // Puts the server's total count in the title for each list type. "cksh" shows
                    // a fixed title with no count.
                    switch (typeId) {
                        case "allDoc":
                            title_tv.setText("培训学员(" + object.getDataCount() + ")");
                            break;
                        case "monthCurrent":
                            title_tv.setText("本月轮转学员(" + object.getDataCount() + ")");
                            break;
                        case "monthSch":
                            title_tv.setText("本月出科学员(" + object.getDataCount() + ")");
                            break;
                        case "waitSch":
                            title_tv.setText("计划入科学员(" + object.getDataCount() + ")");
                            break;
                        case "errorSch":
                            title_tv.setText("出科异常学员(" + object.getDataCount() + ")");
                            break;
                        case "cksh":
                            title_tv.setText("出科审核");
                            break;
                    }
                    myAdapter.notifyDataSetChanged();
                } else if (object != null) {
                    if (mode >= 0) pageIndex--;
                    Toast.makeText(StuListActivity.this, object.getResultType(), Toast.LENGTH_LONG).show();
                } else {
                    if (mode >= 0) pageIndex--;
                    Toast.makeText(StuListActivity.this, "获取数据失败!", Toast.LENGTH_LONG).show();
                }
            }
        };
        // Same handling as callback1 for the afterFormAudit response, whose rows arrive through
        // getDataList. Both callbacks write into the same list.
        AjaxCallback<CKSHStuData> callback = new AjaxCallback<CKSHStuData>() {
            @Override
            public void callback(String url, CKSHStuData object,
                                 AjaxStatus status) {
                lv.onRefreshComplete();
                if (object != null && object.getResultId() == 200 && status.getCode() == 200) {
                    if (mode < 0) {
                        list = object.getDataList();
                    } else {
                        list.addAll(object.getDataList());
                    }
                    if (object.getDataCount() > (pageSize * (pageIndex))) {
                        lv.setMode(PullToRefreshBase.Mode.BOTH); // 上拉+下拉
                    } else {
                        lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    switch (typeId) {
                        case "allDoc":
                            title_tv.setText("培训学员(" + object.getDataCount() + ")");
                            break;
                        case "monthCurrent":
                            title_tv.setText("本月轮转学员(" + object.getDataCount() + ")");
                            break;
                        case "monthSch":
                            title_tv.setText("本月出科学员(" + object.getDataCount() + ")");
                            break;
                        case "waitSch":
                            title_tv.setText("计划入科学员(" + object.getDataCount() + ")");
                            break;
                        case "errorSch":
                            title_tv.setText("出科异常学员(" + object.getDataCount() + ")");
                            break;
                        case "cksh":
                            title_tv.setText("出科审核");
                            break;
                    }
                    myAdapter.notifyDataSetChanged();
                } else if (object != null) {
                    if (mode >= 0) pageIndex--;
                    Toast.makeText(StuListActivity.this, object.getResultType(), Toast.LENGTH_LONG).show();
                } else {
                    if (mode >= 0) pageIndex--;
                    Toast.makeText(StuListActivity.this, "获取数据失败!", Toast.LENGTH_LONG).show();
                }
            }
        };
        // The "cksh" type posts to the audit endpoint and parses CKSHStuData; every other type
        // posts to studentList and parses StuData. Both wait up to 10 seconds and show a loading
        // dialog while the request runs.
        if ("cksh".equals(typeId)) {
            ac.transformer(t).ajax(callback.url(Url.BASEURL + "/kzr/afterFormAudit")
                    .type(CKSHStuData.class).method(AQuery.METHOD_POST)
                    .params(params).timeout(1000 * 10).progress(Utils.createDialog(StuListActivity.this, "加载中。。。", R.style.dialog)));
        } else {
            ac.transformer(t).ajax(callback1.url(Url.BASEURL + "/kzr/studentList")
                    .type(StuData.class).method(AQuery.METHOD_POST)
                    .params(params).timeout(1000 * 10).progress(Utils.createDialog(StuListActivity.this, "加载中。。。", R.style.dialog)));
        }
    }

    private void initview() {
        // The calendar moves one month ahead, so monthOfYear is the next month's zero-based index.
        // From March (2) it becomes 3, and Month below shows "4月". From December it wraps to
        // January (0) of the next year.
        calendar = Calendar.getInstance(Locale.CHINA);
        calendar.add(Calendar.MONTH, 1);
        year = calendar.get(Calendar.YEAR);
        monthOfYear = calendar.get(Calendar.MONTH);
        intent = getIntent();
        typeId = intent.getStringExtra("type");

        iv_back = (ImageView) findViewById(R.id.iv_icon);
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_tv = (TextView) findViewById(R.id.title_tv);

        et = (ClearEditText) findViewById(R.id.et);
        // The box is normally empty at this point, so the first load and early pull-downs search
        // with the initial text.
        etStr = et.getText().toString().trim();

        search_btn = (Button) findViewById(R.id.search_btn);
        search = (ImageView) findViewById(R.id.search);
        tv_mouth = (TextView) findViewById(R.id.tv_month);
        search_ll = (LinearLayout) findViewById(R.id.search_ll);
        search_rl = (RelativeLayout) findViewById(R.id.rl_search);
        close = (ImageView) findViewById(R.id.close);

        close.setOnClickListener(this);
        search.setOnClickListener(this);
        search_btn.setOnClickListener(this);
        tv_mouth.setOnClickListener(this);

        // The month label appears only for the "waitSch" list, the only type whose search icon
        // opens the month picker.
        if (typeId.equals("waitSch")) {
            tv_mouth.setVisibility(View.VISIBLE);
        } else {
            tv_mouth.setVisibility(View.GONE);
        }
        // The audit list hides the search icon, so none of the search or filter paths in onClick
        // can be reached for it.
        if ("cksh".equals(typeId)) {//出科审核不能搜索
            search.setVisibility(View.GONE);
        } else {
            search.setVisibility(View.VISIBLE);
        }
        Month = monthOfYear + 1;
        tv_mouth.setText(Month + "月");
        lv = (PullToRefreshListView) findViewById(R.id.lv);
        myAdapter = new MyAdapter();
        lv.setAdapter(myAdapter);
        // 设置显示内容为空的视图
        lv.setEmptyView(View.inflate(this, R.layout.empt_view, null));
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down restarts at page 1 with the box's last searched text and no month.
                // This drops any month or status filter that was in effect.
                initdata(-1, etStr, "");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-up reuses the first page's arguments, so the appended page comes from the
                // same query.
                initdata(1, pageSeachStr, pageYearMonth);
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position runs one ahead of the adapter's index, so position 1 maps to
                // list index 0.
                DatasBean entity = list.get(position - 1);
                // Students still waiting to enter ("待入科") only get a notice; every other row opens
                // the function list with the row's identifiers and the list type.
                if ("待入科".equals(entity.getSchStatus())) {
                    Toast.makeText(StuListActivity.this, "暂未入科!", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(StuListActivity.this, FuncListActivity.class);
                    intent.putExtra("deptFlow", entity.getDeptFlow());
                    intent.putExtra("processFlow", entity.getProcessFlow());
                    intent.putExtra("doctorFlow", entity.getDocFlow());
                    intent.putExtra("recordFlow", entity.getRecordFlow());
                    intent.putExtra("resultFlow", entity.getResultFlow());
                    intent.putExtra("typeId", typeId);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The search icon's action depends on the list type: a text search bar for "allDoc"
            // and "errorSch", the status filter for the two monthly lists, and the month picker
            // for "waitSch". Any other type does nothing.
            case R.id.search:
                switch (typeId) {
                    case "allDoc":
                        search_rl.setVisibility(View.GONE);
                        search_ll.setVisibility(View.VISIBLE);
                        break;
                    case "monthCurrent":
                        showShaiXuanDialog();
                        break;
                    case "monthSch":
                        showShaiXuanDialog();
                        break;
                    case "waitSch":
                        showTimePicker();
                        break;
                    case "errorSch":
                        search_rl.setVisibility(View.GONE);
                        search_ll.setVisibility(View.VISIBLE);
                        break;
                }
                break;
            // Closing the search bar clears the text and reloads page 1 unfiltered, so etStr is
            // emptied before the reload uses it.
            case R.id.close:
                search_rl.setVisibility(View.VISIBLE);
                search_ll.setVisibility(View.GONE);
                et.setText("");
                etStr = et.getText().toString().trim();
                initdata(-1, etStr, "");
                break;
            // A search always starts over at page 1 with the trimmed text and no month.
            case R.id.search_btn:
                etStr = et.getText().toString().trim();
                initdata(-1, etStr, "");
                break;
        }

    }

    private void showTimePicker() {
        // The dialog is pinned to the top of the window, pushed down by the height of the title
        // bar area (search_rl), and stretched to the full display width.
        final Dialog dialog = new Dialog(StuListActivity.this, R.style.chat_dialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_datapick, null);
        dialog.setContentView(view);
        Window wd = dialog.getWindow();
        WindowManager.LayoutParams lp = wd.getAttributes();
        wd.setGravity(Gravity.TOP);
        lp.y = search_rl.getHeight();
        wd.setAttributes(lp);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = wd.getAttributes();
        params.width = (int) ((int) display.getWidth() * 1);
        wd.setAttributes(params);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        TextView cancelll_tv = (TextView) view.findViewById(R.id.cancell_tv);
        TextView sure_tv = (TextView) view.findViewById(R.id.sure_tv);


        // The label's trailing "月" is stripped to keep just the month number, so "4月" gives "4".
        String time = tv_mouth.getText().toString();
        final String mu = time.substring(0, time.length() - 1);

        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datePickerStart);

        // Hides the day column by reaching into the picker's child views. This relies on the
        // spinner being the third child of the picker's inner layout.
        if (datePicker != null) {
            ViewGroup root = (ViewGroup) datePicker.getChildAt(0);
            ViewGroup some = (ViewGroup) root.getChildAt(0);

            // 隐藏日的选择列
            View v = some.getChildAt(2);
            v.setVisibility(View.GONE);
        }

        // Once a month has been confirmed, the picker reopens at the saved year and at the number
        // taken from the label.
        if (TagYear > 0) {
            datePicker.updateDate(TagYear, Integer.decode(mu), 0);
        }

        cancelll_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sure_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DatePicker months are zero-based, so index 2 is written as "-03" after the year.
                // The query carries this year-month with an empty search string, and the label
                // shows "3月".
                int myear = datePicker.getYear();
                int mmonth = datePicker.getMonth();
                // Saving the year lets the next opening of the picker start from this choice.
                TagYear = myear;
                String starttime = myear + "-"
                        + MonthaddZero(mmonth + 1);
                initdata(-1, "", starttime);
                tv_mouth.setText((mmonth + 1) + "月");
                dialog.dismiss();
            }
        });
    }


    private void showShaiXuanDialog() {

        // Built the same way as the month picker: a full-width dialog pinned to the top below
        // search_rl. A new dialog is inflated on every opening.
        final Dialog dialog = new Dialog(StuListActivity.this, R.style.chat_dialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_shaixuan, null);
        dialog.setContentView(view);
        Window wd = dialog.getWindow();
        WindowManager.LayoutParams lp = wd.getAttributes();
        wd.setGravity(Gravity.TOP);
        lp.y = search_rl.getHeight();
        wd.setAttributes(lp);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = wd.getAttributes();
        params.width = (int) ((int) display.getWidth() * 1);
        wd.setAttributes(params);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        final ImageView all = (ImageView) view.findViewById(R.id.choiceall_iv);
        final ImageView yi = (ImageView) view.findViewById(R.id.yichoice_iv);
        final ImageView zhong = (ImageView) view.findViewById(R.id.zhongchoice_iv);
        final ImageView wei = (ImageView) view.findViewById(R.id.weichoice_iv);
        RelativeLayout all_ry = (RelativeLayout) view.findViewById(R.id.all_ry);
        RelativeLayout yi_ry = (RelativeLayout) view.findViewById(R.id.yi_ry);
        RelativeLayout zhong_ry = (RelativeLayout) view.findViewById(R.id.zhong_ry);
        RelativeLayout wei_ry = (RelativeLayout) view.findViewById(R.id.wei_ry);
        // Shows the mark for the last chosen filter and hides the other three. Before any choice
        // all flags are false, so the marks keep their layout defaults.
        if (allIsShow) {
            all.setVisibility(View.VISIBLE);
            yi.setVisibility(View.GONE);
            zhong.setVisibility(View.GONE);
            wei.setVisibility(View.GONE);
        } else if (yiIsShow) {
            yi.setVisibility(View.VISIBLE);
            all.setVisibility(View.GONE);
            zhong.setVisibility(View.GONE);
            wei.setVisibility(View.GONE);
        } else if (zhongIsShow) {
            zhong.setVisibility(View.VISIBLE);
            all.setVisibility(View.GONE);
            yi.setVisibility(View.GONE);
            wei.setVisibility(View.GONE);
        } else if (weiIsShow) {
            wei.setVisibility(View.VISIBLE);
            all.setVisibility(View.GONE);
            yi.setVisibility(View.GONE);
            zhong.setVisibility(View.GONE);
        }
        // Each option marks itself, reloads page 1 with its status text as the search string and
        // closes the dialog. "All" sends an empty string. The flags are set after the request so
        // the next opening reflects this choice.
        all_ry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                all.setVisibility(View.VISIBLE);
                // The chosen status goes to the server as the search string, and etStr is left
                // unchanged. A pull-down that follows queries with etStr rather than this status.
                initdata(-1, "", "");
                dialog.dismiss();
                allIsShow = true;
                yiIsShow = false;
                zhongIsShow = false;
                weiIsShow = false;
            }
        });
        yi_ry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yi.setVisibility(View.VISIBLE);
                // Filters to students who have left the department ("已出科").
                initdata(-1, "已出科", "");
                dialog.dismiss();
                yiIsShow = true;
                allIsShow = false;
                zhongIsShow = false;
                weiIsShow = false;
            }
        });
        zhong_ry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zhong.setVisibility(View.VISIBLE);
                // Filters to students currently rotating ("轮转中").
                initdata(-1, "轮转中", "");
                dialog.dismiss();
                zhongIsShow = true;
                yiIsShow = false;
                allIsShow = false;
                weiIsShow = false;
            }
        });
        wei_ry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wei.setVisibility(View.VISIBLE);
                // Filters to students not yet entered ("未入科").
                initdata(-1, "未入科", "");
                dialog.dismiss();
                weiIsShow = true;
                yiIsShow = false;
                allIsShow = false;
                zhongIsShow = false;
            }
        });
    }

    // 将月份显示成两位数的形式
    private String MonthaddZero(int month) {
        // Any value up to 9 gets a leading zero, so 3 becomes "03", 10 stays "10", and 0 would
        // become "00".
        if (month <= 9)
            return "0" + month;
        else
            return "" + month;
    }

    /**
     * Draws rows from the shared list; getView assumes list is non-null whenever getCount is above
     * zero.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are inflated once per recycled row and found again through the ViewHolder
            // stored in the row's tag.
            DatasBean entity = list.get(position);
            ViewHolder holder = null;
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = View.inflate(StuListActivity.this, R.layout.item_stulist, null);
                holder.align = convertView.findViewById(R.id.signview);
                holder.deptTime = (TextView) convertView.findViewById(R.id.deptname);
                holder.time = (TextView) convertView.findViewById(R.id.time_tv);
                holder.iv_zhuangtai = (ImageView) convertView.findViewById(R.id.iv_zhuangtai);
                holder.tv_name = (TextView) convertView.findViewById(R.id.name);
                holder.tv_nianji = (TextView) convertView.findViewById(R.id.nianji);
                holder.tv_zhuanye = (TextView) convertView.findViewById(R.id.zhuanye);
                holder.tv_teacher = (TextView) convertView.findViewById(R.id.teacher);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.deptTime.setText(entity.getDeptName());
            holder.time.setText("(" + entity.getSchStartDate() + "~" + entity.getSchEndDate() + ")");

            // For the abnormal-exit list the four text rows move along by one: the second shows
            // the major, the third the teacher and the fourth the abnormal cause, and the year of
            // study is left out.
            if ("errorSch".equals(typeId)) {
                holder.tv_name.setText("姓名:" + entity.getUserName());
                holder.tv_nianji.setText("专业:" + entity.getSpeName());
                holder.tv_zhuanye.setText("带教老师:" + entity.getTeacherUserName());
                holder.tv_teacher.setText("原因:" + entity.getAbnormalCause());
            } else {
                holder.tv_name.setText("姓名:" + entity.getUserName());
                holder.tv_nianji.setText("年级:" + entity.getSessionNumber());
                holder.tv_zhuanye.setText("专业:" + entity.getSpeName());
                holder.tv_teacher.setText("带教老师:" + entity.getTeacherUserName());
            }

            // Background colour and status icon are set only for the three known statuses; any
            // other status leaves them as the row already had them.
            if ("待入科".equals(entity.getSchStatus())) {
                holder.align.setBackgroundColor(getResources().getColor(R.color.lightgray));
                holder.iv_zhuangtai.setImageResource(R.drawable.drk);
            }
            if ("轮转中".equals(entity.getSchStatus())) {
                holder.align.setBackgroundColor(getResources().getColor(R.color.gray));
                holder.iv_zhuangtai.setImageResource(R.drawable.lzz);
            }
            if ("已出科".equals(entity.getSchStatus())) {
                holder.align.setBackgroundColor(getResources().getColor(R.color.yck));
                holder.iv_zhuangtai.setImageResource(R.drawable.ycknew);
            }
            return convertView;
        }
    }

    /**
     * Caches one row's views. deptTime shows the department name, and the text of the four tv_
     * fields depends on typeId, so their names don't always match what they display.
     */
    public static class ViewHolder {
        View align;
        TextView deptTime;
        TextView time;
        ImageView iv_zhuangtai;
        TextView tv_name;
        TextView tv_nianji;
        TextView tv_zhuanye;
        TextView tv_teacher;
    }
}
