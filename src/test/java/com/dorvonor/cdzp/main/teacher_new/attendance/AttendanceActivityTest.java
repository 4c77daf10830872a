/*
 * Drives the teacher's daily attendance audit end to end against the stub server. The test opens
 * the student list, expands a student into rotations and opens one rotation's audit screen from
 * the intent the list started. It then audits the first two day types, checking after each audit
 * both the server state and what the lists show. The helper auditAll resets the toast record
 * before each audit, so each wait can only succeed on its own audit's toast.
 */
package com.dorvonor.cdzp.main.teacher_new.attendance;

import static com.dorvonor.cdzp.testutil.Ui.click;
import static com.dorvonor.cdzp.testutil.Ui.row;
import static com.dorvonor.cdzp.testutil.Ui.rows;
import static com.dorvonor.cdzp.testutil.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dorvonor.cdzp.testutil.Idle;
import com.dorvonor.cdzp.testutil.ServerRule;
import com.dorvonor.cdzp.testutil.Session;
import com.dorvonor.cdzp.testutil.Ui;
import com.hbzp.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/**
 * Daily attendance audit: students to audit, a student's rotations, a rotation's days by type, the
 * one-click audit of a type; a student with nothing left to audit leaves the list.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceActivityTest {

    /**
     * The rule gives each test its own stub server; its state() is read below to check what each
     * audit wrote.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void studentRotationDaysAuditedByTypeUntilTheStudentLeavesTheList() {
        Session.loginAs(server, "lisi");
        // The dataType extra picks the daily attendance mode of the screen.
        AttendanceActivity home = Robolectric.buildActivity(AttendanceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AttendanceActivity.class).putExtra("dataType", "dayAttend")).setup().get();
        // The student list lives in the pager's first page, so it is found through the pager's
        // first child.
        RecyclerView students = ((ViewPager) home.findViewById(R.id.viewPager)).getChildAt(0).findViewById(R.id.recycleView);
        rows(students, 2);
        assertEquals("张三", text(row(students, 0), R.id.tv_name));
        // Clicking 张三 expands him in place: the same list now holds three rows, with his rotation
        // at position 1.
        click(row(students, 0));
        rows(students, 3);
        assertEquals("心内科", text(row(students, 1), R.id.tv_round_dept));
        assertEquals("75", text(row(students, 1), R.id.tv_round_percent));
        assertEquals("轮转中", text(row(students, 1), R.id.tv_sign));

        click(row(students, 1));
        // The rotation row only starts an intent; the audit screen is built from that intent so it
        // gets the list's extras, such as schResultFlow R002.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals("R002", intent.getStringExtra("schResultFlow"));
        AttendanceAuditActivity audit = Robolectric.buildActivity(AttendanceAuditActivity.class, intent).setup().get();
        ViewPager tabs = audit.findViewById(R.id.viewPager);
        RecyclerView present = tabs.getChildAt(0).findViewById(R.id.recycleView);
        rows(present, 3);
        assertEquals("2026-11-03", text(row(present, 0), R.id.tv_time_day));
        // The title carries the count of days waiting in the tab shown, three here.
        assertEquals("考勤审核(3)", ((TextView) audit.findViewById(R.id.tv_title)).getText().toString());

        auditAll(audit);
        // One-click audit covers only the current tab's type: T002 passes while T003, of another
        // type, stays Auditing.
        assertEquals("Passed", State.str(server.state().find("dayAttends", "attendanceFlow", "T002"), "auditStatusId"));
        assertEquals("Auditing", State.str(server.state().find("dayAttends", "attendanceFlow", "T003"), "auditStatusId"));

        tabs.setCurrentItem(1);
        // The second tab's list is reached through the fragment manager's second fragment and
        // holds the one remaining day.
        rows(audit.getSupportFragmentManager().getFragments().get(1).getView().<RecyclerView>findViewById(R.id.recycleView), 1);
        auditAll(audit);
        // With both types audited, 张三 has nothing left and leaves the still-open student list, so
        // 赵六 moves up to the first row.
        rows(students, 1);
        assertEquals("赵六", text(row(students, 0), R.id.tv_name));
    }

    /**
     * Taps the one-click audit button, confirms its dialog and waits for the success toast.
     */
    private static void auditAll(AttendanceAuditActivity audit) {
        // Without this reset, the second call would find the first audit's success toast and
        // return before its own audit was done.
        ShadowToast.reset();
        click(audit.findViewById(R.id.tv_right));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Idle.until("the audit", () -> "一键审核成功！".equals(ShadowToast.getTextOfLatestToast()));
    }
}
