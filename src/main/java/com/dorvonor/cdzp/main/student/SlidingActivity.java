/*
 * Hosts the training-handbook screen: a title bar with a greeting and avatar, a radio group of
 * four tabs, and a frame that shows one department fragment at a time. onCreate first looks up
 * fragments by tag, so instances the FragmentManager restored after recreation are reused rather
 * than added again, and then switchContent(1) opens the first tab. Each tab listener mirrors the
 * checked state into the selected state of all four buttons and calls switchContent. switchContent
 * hides every existing fragment, then either adds the chosen one or shows it and asks it to reload
 * from the start. Field references and tags must stay in step.
 */
package com.dorvonor.cdzp.main.student;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.hbzp.app.R;
import com.dorvonor.cdzp.base.BaseActivity;
import com.dorvonor.cdzp.fragment.student.DeptFragment_Entering;
import com.dorvonor.cdzp.fragment.student.DeptFragment_Exited;
import com.dorvonor.cdzp.fragment.student.DeptFragment_NotEnter;
import com.dorvonor.cdzp.fragment.student.DeptFragment_Standard;
import com.dorvonor.cdzp.fragment.student.DeptFragment_lunzhuanfangan;
import com.dorvonor.cdzp.fragment.student.UserCenterFragment;

public class SlidingActivity extends BaseActivity {
    private AQuery activityQuery;
    private RadioButton btn_entering, btn_notentering, btn_exited,bt_lunzhuan;
    private RadioGroup rg_group;
    private RelativeLayout rl_layout;
    private DeptFragment_Entering entering;
    private DeptFragment_Exited exited;
    private DeptFragment_NotEnter notEnter;
    private UserCenterFragment userCenterFragment;
    private DeptFragment_Standard deptFragment_standard;
    private DeptFragment_lunzhuanfangan fangan;
    private TextView tv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sliding_modify);
        activityQuery = new AQuery(this);
        // These tags must match the ones given to transaction.add in switchContent, or a restored
        // fragment is not found and a second copy is added over it.
        deptFragment_standard = (DeptFragment_Standard) getSupportFragmentManager().findFragmentByTag("deptFragment_standard");
        entering = (DeptFragment_Entering) getSupportFragmentManager().findFragmentByTag("entering");
        notEnter = (DeptFragment_NotEnter) getSupportFragmentManager().findFragmentByTag("notEnter");
        exited = (DeptFragment_Exited) getSupportFragmentManager().findFragmentByTag("exited");
        userCenterFragment = (UserCenterFragment) getSupportFragmentManager().findFragmentByTag("userCenterFragment");
        fangan = (DeptFragment_lunzhuanfangan) getSupportFragmentManager().findFragmentByTag("fangan");
        initMainContent();
        // Opens the first tab on every create.
        switchContent(1);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Hides the title bar layout; switchContent(4) calls this, and case 1 brings the bar back
     * through showTitle.
     */
    public void hideTitle() {
        rl_layout.setVisibility(View.GONE);
    }

    public void showTitle() {
        rl_layout.setVisibility(View.VISIBLE);
    }

    private void initMainContent() {
        ((TextView) findViewById(R.id.title_txt)).setText("培训手册");
        findViewById(R.id.iv_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv = (TextView) findViewById(R.id.tv_nickname);
        tv.setText("你好,"+app.getUserInfoEntity().getUserName());
        ImageView v  = (ImageView) findViewById(R.id.main_user);
        // The other avatar is set only when the stored sex equals that literal; otherwise the
        // layout's image stays.
        if (app.getUserInfoEntity().getUserSex().equals("女")){
            v.setImageResource(R.drawable.nv);
        }

        rg_group = (RadioGroup) findViewById(R.id.rg_group);
        rl_layout = (RelativeLayout) findViewById(R.id.rl_layout);
        initRadioButton();
    }

    private void initRadioButton() {
        btn_entering = (RadioButton) findViewById(R.id.btn_entering);
        // Starts selected to match the first tab that onCreate shows.
        btn_entering.setSelected(true);
        btn_notentering = (RadioButton) findViewById(R.id.btn_notentering);
        btn_exited = (RadioButton) findViewById(R.id.btn_exited);
        bt_lunzhuan = (RadioButton) findViewById(R.id.btn_lunzhuan);
        btn_entering.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Acts only when this button becomes checked; the listener also runs when the
                // button loses its check, and that call must not trigger a second switch.
                if (isChecked) {
                    // Keeps exactly one of the four buttons selected, in step with the checked
                    // one.
                    btn_entering.setSelected(true);
                    btn_notentering.setSelected(false);
                    btn_exited.setSelected(false);
                    bt_lunzhuan.setSelected(false);
                    switchContent(1);
                }
            }
        });
        btn_notentering.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btn_notentering.setSelected(true);
                    btn_entering.setSelected(false);
                    btn_exited.setSelected(false);
                    bt_lunzhuan.setSelected(false);
                    switchContent(2);
                }
            }
        });
        btn_exited.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btn_exited.setSelected(true);
                    btn_entering.setSelected(false);
                    btn_notentering.setSelected(false);
                    bt_lunzhuan.setSelected(false);
                    switchContent(3);
                }
            }
        });
        bt_lunzhuan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    bt_lunzhuan.setSelected(true);
                    btn_entering.setSelected(false);
                    btn_notentering.setSelected(false);
                    btn_exited.setSelected(false);
                    // The rotation-plan tab maps to position 6; no button on this screen maps to 4
                    // or 5.
                    switchContent(6);
                }
            }
        });
    }

    /**
     * Shows one content page by position in a single transaction: 1 DeptFragment_Entering, 2
     * DeptFragment_NotEnter, 3 DeptFragment_Exited, 4 UserCenterFragment, 5 DeptFragment_Standard,
     * 6 DeptFragment_lunzhuanfangan; any other value only hides everything. A fragment is created
     * and added on first use. Later visits show it again and call getData(-1) to reload its first
     * page, except positions 4 and 5, which are only shown.
     */
    public void switchContent(int position) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        hideAllFragment(transaction);
        switch (position) {

            case 5:
                if (deptFragment_standard == null) {
                    deptFragment_standard = new DeptFragment_Standard();
                    transaction.add(R.id.frame_main, deptFragment_standard, "deptFragment_standard");
                } else {
                    transaction.show(deptFragment_standard);
                }
                break;
            case 1:
                // Position 1 restores the tab bar and title bar that position 4 hides; positions
                // 2, 3 and 6 leave their visibility as it is.
                showTitle();
                // setChecked notifies the listener only when the check state changes, so calling
                // it on an already checked button does nothing more.
                btn_entering.setChecked(true);
                rg_group.setVisibility(View.VISIBLE);
                rl_layout.setVisibility(View.VISIBLE);
                if (entering == null) {
                    entering = new DeptFragment_Entering();
                    transaction.add(R.id.frame_main, entering, "entering");
                } else {
                    transaction.show(entering);
                    entering.getData(-1);
                }
                break;

            case 2:
                if (notEnter == null) {
                    notEnter = new DeptFragment_NotEnter();
                    transaction.add(R.id.frame_main, notEnter, "notEnter");
                } else {
                    transaction.show(notEnter);
                    notEnter.getData(-1);
                }
                break;
            case 3:
                if (exited == null) {
                    exited = new DeptFragment_Exited();
                    transaction.add(R.id.frame_main, exited, "exited");
                } else {
                    transaction.show(exited);
                    exited.getData(-1);
                }
                break;
            case 4:
                // The user centre takes the whole frame, so the tabs and the title bar are hidden.
                rg_group.setVisibility(View.GONE);
                rl_layout.setVisibility(View.GONE);
                hideTitle();
                if (userCenterFragment == null) {
                    userCenterFragment = new UserCenterFragment();
                    transaction.add(R.id.frame_main, userCenterFragment, "userCenterFragment");
                } else {
                    transaction.show(userCenterFragment);
                }
                break;
            case 6:
                if (fangan == null) {
                    fangan = new DeptFragment_lunzhuanfangan();
                    transaction.add(R.id.frame_main, fangan, "fangan");
                } else {
                    transaction.show(fangan);
                    fangan.getData(-1);
                }
                break;
            default:
                break;
        }
        // commit schedules the transaction; it is not added to the back stack.
        transaction.commit();
    }

    /**
     * 隐藏所有fragment
     */
    private void hideAllFragment(FragmentTransaction transaction) {
        // Null checks skip fragments not yet created or restored; hiding them all here lets the
        // switch show exactly one in the same transaction.
        if (entering != null) {
            transaction.hide(entering);
        }
        if (exited != null) {
            transaction.hide(exited);
        }
        if (notEnter != null) {
            transaction.hide(notEnter);
        }
        if (userCenterFragment != null) {
            transaction.hide(userCenterFragment);
        }
        if (deptFragment_standard != null) {
            transaction.hide(deptFragment_standard);
        }
        if (fangan != null) {
            transaction.hide(fangan);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen directly; no transaction here uses the back stack, so there would
        // be nothing to pop.
        finish();
    }

}
