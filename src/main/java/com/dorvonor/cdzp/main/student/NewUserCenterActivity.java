package com.dorvonor.cdzp.main.student;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dorvonor.cdzp.view.DonutProgress;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.hbzp.app.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dorvonor.cdzp.adapter.ZhuPeiZhiNanAdapter;
import com.dorvonor.cdzp.app.util.MyGridView;
import com.dorvonor.cdzp.app.util.MyListView;
import com.dorvonor.cdzp.app.util.SPUtil;
import com.dorvonor.cdzp.app.util.Url;
import com.dorvonor.cdzp.base.BaseActivity;
import com.dorvonor.cdzp.base.SimpleJsonCallBack;
import com.dorvonor.cdzp.bean.PUSHDATA;
import com.dorvonor.cdzp.bean.student.NoticesData;
import com.dorvonor.cdzp.bean.student.TipsListEntity;
import com.dorvonor.cdzp.bean.student.UserInfoData;
import com.dorvonor.cdzp.bean.student.UserInfoEntity;
import com.dorvonor.cdzp.bean.teacher.TeacherNoticeEntity;
import com.dorvonor.cdzp.main.student.ckks.ExamineActivity;
import com.dorvonor.cdzp.main.student.exercise.StudentTeachingExerciseActivity;
import com.dorvonor.cdzp.main.student.lecture.LectureInfoActivity;
import com.dorvonor.cdzp.main.teacher_new.notice.TeacherNoticeActivity;
import com.dorvonor.cdzp.view.CustomPopupWindow;
import com.dorvonor.cdzp.zxing.ScanCodeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Student home screen: progress ring, profile fields, a fixed grid of nine feature entries, the
 * first page of tips, and an unread-notice marker. It also shows a push dialog and a phone-verify
 * prompt based on server flags.
 */
public class NewUserCenterActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshScrollView psc;
    private DonutProgress circleprogress;
    private String[] strings = {"培训手册", "双向评价", "日常考勤", "出科考试", "讲座信息", "住培反馈", "科研记录", "教学活动", "年度考核"};
    private MyGridView myGridView;
    private MyListView lv;
    private List<TipsListEntity> tipList = new ArrayList<>();
    private int pageIndex = 1;
    private int pageSize = 10;
    private ZhuPeiZhiNanAdapter myAdapter1;
    private ImageView red_point;
    private UserInfoEntity userInfo;
    private TextView peixuinianji, peixunnianxian, peixunjidi, peixunzhuanye;
    private TextView start_tv, finish_tv;
    private AQuery ac;
    private boolean isPhoneVerify;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_usercenter_activity);

        ac = new AQuery(this);
        isShowPushDialog();
        initview();
        initdata();
        // Set after initdata() on purpose. The request's callback can only run after onCreate
        // returns, so it still sees true.
        isPhoneVerify=true;
    }

    //    是否已安装应用
    private boolean isPkgInstalled(String pkgName) {
        // A NameNotFoundException means the package is absent. Flags 0 request no extra package
        // details.
        PackageInfo packageInfo;
        try {
            packageInfo = getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = null;
        }
        return packageInfo == null ? false : true;
    }

    /**
     * 是否显示推送弹框
     */
    private void isShowPushDialog() {
        // The user flow from the logged-in user entity fills the single query parameter of the
        // config request.
        String url = String.format("https://app.example/pdapp/res/appPushExam/getCfg?userFlow=%s"
                , app.getUserInfoEntity().getUserFlow());


        AjaxCallback<PUSHDATA> PUSHDATAAjaxCallback = new AjaxCallback<PUSHDATA>() {

            @Override
            public void callback(String url, PUSHDATA object, AjaxStatus status) {
                if (object != null && object.getResultId() == 200 && status.getCode() == 200) {
                    String isPush = object.getIsPush();
                    String pushType = object.getPushType();
                    String isFirst = object.getIsFirst();
                    String pushImgUrl = object.getPushImgUrl();
                    String androidDownUrl = object.getAndroidDownUrl();
                    // A dialog is shown only when push is enabled and the package named below is
                    // not installed. "FirstPush" also needs isFirst to be "Y". "EveryPush" shows
                    // it on every launch. Any other pushType shows nothing.
                    if ("Y".equals(isPush)) {
                        if (!isPkgInstalled("com.dorvonor.nj.iyikao")) {
                            if ("FirstPush".equals(pushType)) {
                                if ("Y".equals(isFirst)) {
                                    showPushDialog(androidDownUrl , pushImgUrl);
                                }
                            } else if ("EveryPush".equals(pushType)) {
                                showPushDialog(androidDownUrl , pushImgUrl);
                            }
                        }
                    }
                } else {
                    // A null response, for example after the 10-second timeout, fails silently.
                    // Only a server reply that is not 200 shows its resultType.
                    if (object != null) {
                        Toast.makeText(NewUserCenterActivity.this, object.getResultType(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        // The request waits up to 10 * 1000 = 10000 ms before the callback runs with a failed
        // status.
        PUSHDATAAjaxCallback.url(url).type(PUSHDATA.class).timeout(10 * 1000);
                ac.transformer(t).ajax(PUSHDATAAjaxCallback);
    }

    /**
     * 推送弹框
     * @param downUrl
     * @param imgUrl
     */
    private void showPushDialog(String downUrl , String imgUrl){
        // The dialog can be dismissed with back or by touching outside it.
        PushDialog pushDialog = new PushDialog(this,R.style.dialog,downUrl,imgUrl);
        pushDialog.setCancelable(true);
        pushDialog.setCanceledOnTouchOutside(true);
        pushDialog.show();
    }

    /**
     * Fires three independent requests: user center, tips and unread notices. They can complete in
     * any order, and each callback updates only its own views.
     */
    private void initdata() {

        Map<String, String> params = new HashMap<>();
        params.put("userFlow",app.getUserInfoEntity().getUserFlow());

        OkGo.<UserInfoData>post(Url.BASEURL + "/student/userCenter")
                .tag(this)
                .params("userFlow", app.getUserInfoEntity().getUserFlow())
                .execute(new SimpleJsonCallBack<UserInfoData>() {
                    @Override
                    public void onSuccess(Response<UserInfoData> response) {
                        UserInfoData userInfoData = response.body();


                        if (userInfoData != null) {
                            if (userInfoData.getResultId() == 200) {
                                userInfo = userInfoData.getUserInfo();
                                // alertDialog reads userInfo.getTipContent(), so userInfo has to
                                // be assigned first, as on the line above.
                                if ("Y".equals(userInfo.getTipFlag())) {
                                    alertDialog();
                                }
                                //是否获取手机号码
                                isVerify=userInfo.getIsVerify();
                                phoneNum = userInfo.getUserPhone();
                                if (!"Y".equals(userInfo.getIsVerify())) {
                                    // isPhoneVerify is set to true in onCreate after initdata()
                                    // starts the request. Responses arrive later on the main
                                    // thread, so the flag is already true here. Clearing it limits
                                    // the phone prompt to once per activity instance, even though
                                    // refreshes re-run this callback.
                                    if (isPhoneVerify) {
                                        isPhoneVerify = false;//已经提示
                                        showPhoneVerifyDialog();
                                    }
                                }
                                // An empty start date hides both the start and the current date
                                // labels, not just the start label.
                                if (TextUtils.isEmpty(userInfo.getStartDate())) {
                                    start_tv.setVisibility(View.GONE);
                                    finish_tv.setVisibility(View.GONE);
                                } else {
                                    start_tv.setText("开始：" + userInfo.getStartDate());
                                    finish_tv.setText("当前：" + userInfo.getEndDate());
                                }
                                circleprogress.setProgress(Integer.parseInt(userInfo.getSchDays()));
                                circleprogress.setMax(Integer.parseInt(userInfo.getTrainingDays()));
                                circleprogress.setDays(userInfo.getSchDays() );
                                peixuinianji.setText(userInfo.getSessionNumber() + "级");
                                peixunnianxian.setText(userInfo.getTrainingYears());
                                peixunjidi.setText(userInfo.getOrgName());
                                peixunzhuanye.setText(userInfo.getTrainingSpeName());

                                isCkk = userInfo.getIsCkk();
                            } else {
                                Toast.makeText(NewUserCenterActivity.this, userInfoData.getResultType(), Toast.LENGTH_LONG).show();
                            }
                        }else {
                            Toast.makeText(NewUserCenterActivity.this, "获取数据失败!", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The pull-to-refresh indicator is cleared only by this request, whether it
                        // succeeds or fails. The notices and unread-notice requests do not touch it.
                        psc.onRefreshComplete();
                    }
                });


        Map<String, Object> params1 = new HashMap<>();
        params1.put("noticeTitle", "");
        params1.put("userFlow", app.getUserInfoEntity().getUserFlow());
        params1.put("pageIndex", pageIndex);
        params1.put("pageSize", pageSize);
        params1.put("roleId", SPUtil.getRoleId());

        // pageIndex is never advanced in this class. Every call loads the first page and replaces
        // tipList and the adapter data as a whole.
        OkGo.<NoticesData>post(Url.BASEURL + "/getZhupeiNotices")
                .params("noticeTitle", "")
                .params("userFlow", app.getUserInfoEntity().getUserFlow())
                .params("pageIndex", pageIndex)
                .params("pageSize", pageSize)
                .params("roleId", SPUtil.getRoleId())
                .execute(new SimpleJsonCallBack<NoticesData>() {
                    @Override
                    public void onSuccess(Response<NoticesData> response) {
                        NoticesData noticesData = response.body();
                        if (noticesData != null) {
                            if (noticesData.getResultId() == 200) {
                                tipList = noticesData.getDatas();
                                myAdapter1.setNewData(tipList);
                                myAdapter1.notifyDataSetChanged();
                            } else {
                                Toast.makeText(NewUserCenterActivity.this, noticesData.getResultType(), Toast.LENGTH_LONG).show();
                            }
                        }else {
                            Toast.makeText(NewUserCenterActivity.this, "获取数据失败!", Toast.LENGTH_LONG).show();
                        }
                    }
                });
        initUnreadMessageTip();
    }

    /**
     * 是否显示 未读消息红点
     */
    private boolean hasNotReadInfo;

    private void initUnreadMessageTip() {
        // Always asks for page 1 with the same page size as the notices list. Only that page
        // decides whether the red point is shown.
        OkGo.<TeacherNoticeEntity>post("https://app.example/pdapp/res/hbres/student/getSysNotice")
                .params("userFlow", SPUtil.getUserFlow())
                .params("pageIndex", 1)
                .params("pageSize", pageSize)
                .tag(this)
                .execute(new SimpleJsonCallBack<TeacherNoticeEntity>() {
                    @Override
                    public void onSuccess(Response<TeacherNoticeEntity> response) {
                        List<TeacherNoticeEntity.DatasBean> datas = response.body().datas;
                        // Reset before scanning so a previous true cannot survive a reload where
                        // every notice is read. The first "N" entry is enough to mark unread.
                        hasNotReadInfo = false;
                        if (datas != null) {
                            for (TeacherNoticeEntity.DatasBean bean : datas) {
                                if ("N".equals(bean.isRead)) {
                                    hasNotReadInfo = true;
                                    break;
                                }
                            }
                        }
                        // hasNotReadInfo is also read by showPopWindow, which copies it to the
                        // popup's own red point each time the popup opens.
                        red_point.setVisibility(hasNotReadInfo ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });

    }

    private boolean isCkk;
    int[] pic1 = {R.drawable.pxsc, R.drawable.sxpj, R.drawable.rckq, R.drawable.ckkh, R.drawable.jzxx, R.drawable.zpfk, R.drawable.kyjl1, R.drawable.ic_jxhd, R.drawable.ic_yeartest};

    private void initview() {
        psc = (PullToRefreshScrollView) findViewById(R.id.psc);
        // Only pull-from-start is enabled. Both listener methods reload everything through
        // initdata(), so the pull-up handler behaves the same way.
        psc.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        psc.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                initdata();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                initdata();
            }
        });


        circleprogress = ((DonutProgress) findViewById(R.id.circle_progress));
        circleprogress.setPrefixText("已培训");
        circleprogress.setSuffixText("天");


        myGridView = (MyGridView) findViewById(R.id.jibengongneng);
        MyAdapter myAdapter = new MyAdapter();
        myGridView.setAdapter(myAdapter);

        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = null;
                // Positions follow the order of strings and pic1 (0 to 8). Reordering either array
                // means changing these cases too. Cases that start their screen through a static
                // helper leave intent null, so the final startActivity call is skipped.
                switch (position) {
                    case 0:
                        intent = new Intent(NewUserCenterActivity.this, SlidingActivity.class);
                        break;
                    case 1:
                        intent = new Intent(NewUserCenterActivity.this, ShuangXiangPingJiaActivity.class);
                        break;
                    case 2:
                        intent = new Intent(NewUserCenterActivity.this, KaoQinActivity.class);
                        break;
                    case 3:
                        // isCkk stays false until the user-center request succeeds. Until then the
                        // exam entry only shows the no-permission message.
                        if (isCkk) {
                            ExamineActivity.startActivity(NewUserCenterActivity.this);
                        } else {
                            Toast.makeText(NewUserCenterActivity.this, "您暂无使用该功能的权限！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        break;
                    case 4:
                        LectureInfoActivity.startActivity(NewUserCenterActivity.this);
                        break;
                    case 5:
                        intent = new Intent(NewUserCenterActivity.this, AdviceActivity.class);
                        break;
                    case 6:
                        intent = new Intent(NewUserCenterActivity.this, PeiXunListActivity.class);
                        break;
                    case 7:
                        StudentTeachingExerciseActivity.startActivity(NewUserCenterActivity.this);
                        break;
                    case 8:
                        //考核
                        YearTestActivity.startActivity(NewUserCenterActivity.this);
                        break;
                    default:
                        break;
                }
                if (intent != null)
                    startActivity(intent);

            }
        });
        lv = (MyListView) findViewById(R.id.lv);
        myAdapter1 = new ZhuPeiZhiNanAdapter(this, null);
        lv.setAdapter(myAdapter1);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    // Position 0 is the entry that opens the full tips list; any other position p
                    // opens entry p - 1 of tipList. An empty tipList shows a message for position
                    // 0 and does nothing for the rest.
                    if (tipList.size() == 0) {
                        Toast.makeText(NewUserCenterActivity.this, "暂无更多数据!", Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent1 = new Intent(NewUserCenterActivity.this, TipsActivity.class);
                        startActivity(intent1);
                    }
                }
                if (position != 0) {
                    if (tipList.size() == 0) {
                        return;
                    }
                    Intent intent = new Intent(NewUserCenterActivity.this, TipsDetailActivity.class);
                    intent.putExtra("recordFlow", tipList.get(position - 1).getRecordFlow());
                    startActivity(intent);
                }
            }
        });

        peixuinianji = (TextView) findViewById(R.id.peixunnianji);
        peixunnianxian = (TextView) findViewById(R.id.peixunnianxian);
        peixunjidi = (TextView) findViewById(R.id.peixunjidi);
        peixunzhuanye = (TextView) findViewById(R.id.peixunzhuanye);
        start_tv = ((TextView) findViewById(R.id.start_date_tv));
        finish_tv = ((TextView) findViewById(R.id.finish_date_tv));

        findViewById(R.id.frame_notify).setOnClickListener(this);
        red_point = ((ImageView) findViewById(R.id.iv_red_point));

        ImageView iv_iconr = (ImageView) findViewById(R.id.iv_iconr);
        iv_iconr.setImageResource(R.drawable.sys);
        iv_iconr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewUserCenterActivity.this, ScanCodeActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Nine cells, one per entry of strings. Each cell's icon comes from pic1 at the same index, so
     * both arrays must keep the same length.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return strings.length;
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
            View inflate = View.inflate(NewUserCenterActivity.this, R.layout.item_gongneng, null);
            ImageView iv_gongneng = (ImageView) inflate.findViewById(R.id.iv_gongneng);
            TextView tv_gongneng = (TextView) inflate.findViewById(R.id.tv_gongneng);

            tv_gongneng.setText(strings[position]);
            iv_gongneng.setImageResource(pic1[position]);
            return inflate;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frame_notify:
                showPopWindow();
                break;
        }

    }

    private CustomPopupWindow popupWindow;

    private void showPopWindow() { // 显示弹出窗口

        // The popup is built once and reused. The red point and the click listeners below are set
        // again on every show, so they always reflect the current hasNotReadInfo, phoneNum and
        // isVerify.
        if (popupWindow == null) {
            CustomPopupWindow.Builder builder = new CustomPopupWindow.Builder(this);
            builder.setContentView(R.layout.whitepopwindow);
            popupWindow = builder.builder();

            // 点击黑色区域的其他地方 使得弹出窗口消失
            View rootView = popupWindow.findViewById(R.id.rootview);
            rootView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        }
        LinearLayout personLayout = (LinearLayout) popupWindow.findViewById(R.id.ll_person);// 个人信息
        LinearLayout notifyLayout = (LinearLayout) popupWindow.findViewById(R.id.ll_tongzhi);// 通知
        View red_view = popupWindow.findViewById(R.id.iv_red_point);
        //是否显示未读消息
        if (hasNotReadInfo) {
            red_view.setVisibility(View.VISIBLE);
        } else {
            red_view.setVisibility(View.GONE);
        }
        //个人信息
        personLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();

                Intent intent = new Intent(NewUserCenterActivity.this, PersonalActivity.class);
                intent.putExtra("userPhone", phoneNum);
                intent.putExtra("isVerify", isVerify);
                startActivity(intent);
            }
        });
        //通知
        notifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                TeacherNoticeActivity.startActivity(NewUserCenterActivity.this);
            }
        });

        // Anchored below the toolbar with a horizontal offset of 10 and no vertical offset.
        popupWindow.showAsDropDown(findViewById(R.id.toolbar), false, 10, 0);

    }

    private void alertDialog() {
        new AlertDialog.Builder(this)
                .setTitle("登录提示")
                .setMessage(userInfo.getTipContent())
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
    }

    //实现双击效果的变量
    private long exitTime = 0;

    // 双击退出程序
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Two back presses within 2000 ms exit. Example: a press at t shows the hint, and a
            // second press at t + 1500 finishes. If the second press comes at t + 2500, the hint
            // shows again and the window restarts.
            if ((System.currentTimeMillis() - exitTime) > 2000)
            {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                app.exit();
            }
            // The back key is consumed either way, so the default finish never runs on the first
            // press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private String phoneNum;
    private String isVerify;

    /**
     * 手机号验证提示框
     */
    public void showPhoneVerifyDialog() {
        // The dialog offers two choices. The close icon only dismisses it, and the confirm button
        // opens MobileVerifyActivity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 0);
        View dialogView = View.inflate(this, R.layout.layout_phone_dialog, null);
        AlertDialog dialog = builder.create();
        dialog.setView(dialogView);
        dialog.show();

        //关闭
        ImageView imageView = (ImageView) dialogView.findViewById(R.id.cancel);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        //去验证手机号
        Button mCommit = (Button) dialogView.findViewById(R.id.sure);
        mCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(NewUserCenterActivity.this, MobileVerifyActivity.class);
                intent.putExtra("phoneVerify", 1);
                intent.putExtra("userPhone", phoneNum);
                intent.putExtra("phoneNoVerify", "Y");
                // Request code 3. onActivityResult reloads the page data when this screen returns
                // result code 2.
                startActivityForResult(intent, 3);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whenever the result code is 2, whatever the request code. The phone-verify
        // screen is started with request code 3.
        if (resultCode == 2) {
            initdata();
        }

    }
}
