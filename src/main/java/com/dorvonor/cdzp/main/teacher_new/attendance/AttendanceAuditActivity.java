/*
 * Shows attendance records for review on three tabbed pages: present, absent and rest. Each page
 * is an audit fragment created with its own attend-type code. The flow ids and marker passed in
 * the launch intent are stored in public fields and sent with the batch audit request. Tab changes
 * and page swipes both go through refreshFragment, which tracks the visible page and reloads it
 * once per switch. The right-hand title action asks for confirmation, posts the batch audit for
 * the visible page's attend type, and on success reloads that page and broadcasts a refresh event.
 */
package com.dorvonor.cdzp.main.teacher_new.attendance;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.hbzp.app.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dorvonor.cdzp.app.util.SPUtil;
import com.dorvonor.cdzp.base.BaseLazyLoadFragment;
import com.dorvonor.cdzp.base.BaseNewActivity;
import com.dorvonor.cdzp.base.DialogJsonCallback;
import com.dorvonor.cdzp.bean.BaseData;
import com.dorvonor.cdzp.bean.RefreshEvent;
import com.dorvonor.cdzp.main.teacher_new.adapter.SimpleFragmentPagerAdapter;
import com.dorvonor.cdzp.view.DialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AttendanceAuditActivity extends BaseNewActivity {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    /**
     * List order must match titleStr and the codes passed to each fragment, because tab position
     * indexes this list directly.
     */
    private List<BaseLazyLoadFragment> fragmentList;
    /**
     * Starts at 0, matching the first page ViewPager shows on open.
     */
    private int currentFragmentPosition;
    /**
     * These four values are set in init from the launch intent; each is null if its extra was not
     * supplied.
     */
    public String docFlow;
    public String schResultFlow;
    public String processFlow;
    public String biaoJi;


    public static void startActivity(Context activity, String docFlow, String schResultFlow, String processFlow, String biaoJi) {
        Intent intent = new Intent(activity, AttendanceAuditActivity.class);
        intent.putExtra("docFlow", docFlow);
        intent.putExtra("schResultFlow", schResultFlow);
        intent.putExtra("processFlow", processFlow);
        intent.putExtra("biaoJi", biaoJi);

        activity.startActivity(intent);
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        docFlow = intent.getStringExtra("docFlow");
        schResultFlow = intent.getStringExtra("schResultFlow");
        processFlow = intent.getStringExtra("processFlow");
        biaoJi = intent.getStringExtra("biaoJi");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_attendance_audit;
    }

    @Override
    protected void initViews() {
        tvTitle.setText(R.string.title_attendance_audit);

        fragmentList = new ArrayList<>();
        // The codes "1", "0" and "-1" become each page's attend type, in the same order as the
        // titles present, absent and rest.
        fragmentList.add(AttendanceAuditFragment.getInstance("1"));
        fragmentList.add(AttendanceAuditFragment.getInstance("0"));
        fragmentList.add(AttendanceAuditFragment.getInstance("-1"));

        String[] titleStr = new String[]{
                "出勤",
                "缺勤",
                "休息"
        };
        SimpleFragmentPagerAdapter adapter = new SimpleFragmentPagerAdapter(getSupportFragmentManager(),
                titleStr, fragmentList);
        viewPager.setAdapter(adapter);
        // With the limit equal to the page count, all three fragments stay attached once they are
        // created.
        viewPager.setOffscreenPageLimit(fragmentList.size());

        tabLayout.setupWithViewPager(viewPager);


    }

    /**
     * Sets the custom title text view rather than the window title.
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe and a tab tap can both report the same switch; refreshFragment ignores
                // the second report.
                refreshFragment(position);
                Log.d(TAG, "addOnPageChangeListener" + position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                refreshFragment(tab.getPosition());
                Log.d(TAG, "onTabSelected" + tab.getPosition());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    public void refreshFragment(int position) {
        // For example, moving from page 0 to page 2: the first call sets 2 and reloads page 2, and
        // the second call sees 2 equal to 2 and does nothing.
        if (position != currentFragmentPosition) {
            currentFragmentPosition = position;
            getCurrentFragment().lazyLoad();
            Log.e(TAG, "refreshFragment");
        }
    }

    public AttendanceAuditFragment getCurrentFragment() {
        // The cast depends on every entry in fragmentList being an AttendanceAuditFragment, which
        // initViews guarantees.
        return (AttendanceAuditFragment) fragmentList.get(currentFragmentPosition);
    }

    @OnClick({R.id.iv_back, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                // The dialog warns that sign-in state cannot be changed after auditing; the
                // request is sent only when the user confirms.
                DialogUtil.shoTipDialog(this, "提示", "一旦审核之后，无法修改签到状态！", "确定", "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                batchAttendAudit();
                            }
                        });
                break;
        }
    }

    private void batchAttendAudit() {
        OkGo.<BaseData>post("https://app.example/pdapp/res/hbres/teacher/batchAttendAudit")
                .params("userFlow", SPUtil.getUserFlow())
                .params("roleId", SPUtil.getRoleId())
                .params("docFlow", docFlow)
                .params("schResultFlow", schResultFlow)
                .params("processFlow", processFlow)
                .params("biaoJi", biaoJi)
                .params("attendType", getCurrentFragment().getAttendType())
                .params("pageIndex", pageIndex)
                .params("pageSize", pageSize)

                .tag(this)
                .execute(new DialogJsonCallback<BaseData>(this) {
                    @Override
                    public void onSuccess(Response<BaseData> response) {
                        // A missing body or any resultId other than 200 counts as failure. The
                        // server's resultType is shown when there is a body, otherwise a generic
                        // message.
                        if (response.body() == null || response.body().getResultId() != 200) {
                            if (response.body() != null) {
                                Toast.makeText(AttendanceAuditActivity.this, response.body().getResultType(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(AttendanceAuditActivity.this, "提交数据失败", Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }
                        Toast.makeText(AttendanceAuditActivity.this, "一键审核成功！", Toast.LENGTH_LONG).show();
                        // After success the visible page is reloaded here, and other subscribers
                        // are told to refresh through EventBus.
                        getCurrentFragment().lazyLoad();
                        EventBus.getDefault().post(new RefreshEvent());
                    }
                });
    }

}
