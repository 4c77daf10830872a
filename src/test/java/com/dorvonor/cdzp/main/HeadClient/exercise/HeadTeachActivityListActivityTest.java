/*
 * Tests HeadTeachActivityListActivity: a department tab and the head's own tab, each listing one
 * month's teaching activities, plus delete, the sign-in QR code, registered trainees, average
 * scores and the effective flag of an evaluation. Before each test the activity is built and the
 * RecyclerView of each tab is found by fragment class. Setup then waits until the department list
 * stops refreshing. Months are chosen through pickMonth, which finds the month dialog's two
 * NumberPickers, turns them and fires their change listener by hand. Each test then checks the
 * list rows, the screens a row's buttons start, and the records in server state.
 */
package com.dorvonor.cdzp.main.HeadClient.exercise;

import static com.dorvonor.cdzp.testutil.Ui.click;
import static com.dorvonor.cdzp.testutil.Ui.layout;
import static com.dorvonor.cdzp.testutil.Ui.row;
import static com.dorvonor.cdzp.testutil.Ui.rows;
import static com.dorvonor.cdzp.testutil.Ui.text;
import static com.dorvonor.cdzp.testutil.Ui.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorvonor.cdzp.app.util.Url;
import com.dorvonor.cdzp.main.teacher_new.exercise.ActivityStuListActivity;
import com.dorvonor.cdzp.main.teacher_new.exercise.QRCodeFragment;
import com.dorvonor.cdzp.main.teacher_new.exercise.QRCodeFragmentTest;
import com.dorvonor.cdzp.testutil.Idle;
import com.dorvonor.cdzp.view.StarBar;
import com.dorvonor.cdzp.testutil.ServerRule;
import com.dorvonor.cdzp.testutil.Session;
import com.google.gson.JsonObject;
import com.hbzp.app.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Pattern;

/**
 * The department's and the head's own teaching activities by month (home grid "教学活动"), delete,
 * an activity's QR codes, its trainees, its scores and an evaluation's effective flag.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadTeachActivityListActivityTest {

    @Rule
    public final ServerRule server = new ServerRule();

    private HeadTeachActivityListActivity activity;
    private RecyclerView dept;
    private RecyclerView mine;

    @Before
    public void open() {
        Session.loginAs(server, "wangwu");
        activity = Robolectric.buildActivity(HeadTeachActivityListActivity.class).setup().get();
        dept = list(DepartmentTeachActivityFragment.class);
        mine = list(MyTeachActivityFragment.class);
        // Only the department tab's first load is awaited; the own tab is waited on through rows()
        // where it is used.
        Idle.until("the first month", () -> !((SwipeRefreshLayout) dept.getParent()).isRefreshing());
    }

    /**
     * Finds the tab by fragment class rather than by position; an AssertionError names the missing
     * class.
     */
    private RecyclerView list(Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView().findViewById(R.id.recycleView);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The month picker as the user turns it: year and month wheels, then 确定. */
    private void pickMonth(int year, int month) {
        click(activity.findViewById(R.id.iv_date));
        // The dialog's decor view is the root, so the search reaches every picker inside it.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Exactly two wheels are expected; a third NumberPicker would overflow this array.
        NumberPicker[] wheels = new NumberPicker[2];
        // The one-element int array is a counter shared across the recursive calls, since Java
        // passes ints by value.
        collect((ViewGroup) picker, wheels, new int[1]);
        turn(wheels[0], year);
        turn(wheels[1], month);
        // Clicks the first view whose text is "确定".
        click(withText(picker, "确定").get(0));
    }

    /**
     * Walks the tree depth-first in child order, so the first picker found, the year, fills slot 0
     * and the month fills slot 1.
     */
    private static void collect(ViewGroup group, NumberPicker[] into, int[] n) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof NumberPicker) into[n[0]++] = (NumberPicker) child;
            else if (child instanceof ViewGroup) collect((ViewGroup) child, into, n);
        }
    }

    private static void turn(NumberPicker wheel, int value) {
        int old = wheel.getValue();
        wheel.setValue(value);
        // NumberPicker.setValue does not call the OnValueChangeListener, so the listener is called
        // here with the old and new values, as a user's turn would.
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, value);
    }

    @Test
    public void monthShowsTheDepartmentsActivitiesWithTypeCountsAndTheHeadsOwn() {
        // Months are 1-based here: 11 shows as "2026-11".
        pickMonth(2026, 11);
        assertEquals("2026-11", ((android.widget.TextView) activity.findViewById(R.id.tv_time)).getText().toString());
        rows(dept, 1);
        // Position 0 of each list is a header with the month's total and per-type counts;
        // activities start at position 1.
        View header = row(dept, 0);
        assertEquals("当月教学活动(1)", text(header, R.id.tv_current_teach_activity_num));
        assertEquals(1, withText(header, "病例讨论(1)").size());
        assertEquals(1, withText(header, "小讲课(0)").size());
        View a001 = row(dept, 1);
        assertEquals("急性心肌梗死病例讨论", text(a001, R.id.tv_exercise_name));
        assertEquals(View.GONE, a001.findViewById(R.id.bt_del).getVisibility());

        rows(mine, 1);
        assertEquals("呼吸内科教学查房", text(row(mine, 1), R.id.tv_exercise_name));
        assertEquals("当月教学活动(1)", text(row(mine, 0), R.id.tv_current_teach_activity_num));
    }

    @Test
    public void departmentActivityNobodySignedIntoIsDeleted() {
        // A002 is the department's December activity; confirming the dialog removes it from both
        // the list and server state.
        pickMonth(2026, 12);
        rows(dept, 1);
        click(row(dept, 1).findViewById(R.id.bt_del));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        rows(dept, 0);
        assertNull(server.state().find("activities", "activityFlow", "A002"));
    }

    @Test
    public void ownActivityDeleteRefusedOnceSomeoneSignedInShowsTheServersMessage() {
        pickMonth(2026, 11);
        rows(mine, 1);
        // Adding a sign-in record to A003's regs makes the delete fail; the toast shows the text
        // the server sends back, and the row and record remain.
        JsonObject reg = new JsonObject();
        reg.addProperty("userFlow", "stu001");
        reg.addProperty("siginTime", "2026-11-25 08:58");
        server.state().find("activities", "activityFlow", "A003").getAsJsonArray("regs").add(reg);
        click(row(mine, 1).findViewById(R.id.bt_del));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Idle.until("the refusal", () -> "已有学员签到，不能删除".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, ((BaseQuickAdapter) mine.getAdapter()).getData().size());
        assertNotNull(server.state().find("activities", "activityFlow", "A003"));
    }

    @Test
    public void qrButtonShowsTheActivitysSignInCode() throws Exception {
        pickMonth(2026, 11);
        rows(dept, 1);
        click(row(dept, 1).findViewById(R.id.tv_show_qr_code));
        Fragment host = activity.getSupportFragmentManager().getFragments().get(0);
        // The QR dialog is a child fragment of the department tab, found by its tag.
        QRCodeFragment dialog = (QRCodeFragment) host.getChildFragmentManager().findFragmentByTag("qrcodefragment");
        // The dialog needs a layout pass before the QR page can draw its bitmap.
        layout(dialog.getDialog().getWindow().getDecorView());
        Fragment page = dialog.getChildFragmentManager().getFragments().get(0);
        String read = QRCodeFragmentTest.read(QRCodeFragmentTest.bitmap(page));
        // Pattern.quote keeps the "?" and "&" of the URL literal; only the trailing time must be
        // exactly 14 digits.
        assertTrue(read, read.matches(Pattern.quote(Url.BASEURL + "/activitySign?activityFlow=A001&signType=1&time=") + "\\d{14}"));
    }

    @Test
    public void traineesButtonListsTheRegisteredTraineesThroughTheHeadsPath() {
        pickMonth(2026, 11);
        rows(dept, 1);
        click(row(dept, 1).findViewById(R.id.tv_show_stu));
        // The cast chooses the shadowOf overload that returns a ShadowActivity.
        Intent intent = shadowOf((Activity) activity).getNextStartedActivity();
        assertEquals(ActivityStuListActivity.class.getName(), intent.getComponent().getClassName());
        ActivityStuListActivity stu = Robolectric.buildActivity(ActivityStuListActivity.class, intent).setup().get();
        // The first fragment lists registered trainees; 张三 and 赵六 appear at positions 1 and 2.
        RecyclerView registered = stu.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycleView);
        rows(registered, 2);
        assertEquals("张三", text(row(registered, 1), R.id.tv_name));
        assertEquals("赵六", text(row(registered, 2), R.id.tv_name));
    }

    @Test
    public void scoreButtonShowsTheAveragesAndTheHeadMarksAnEvaluationNotEffective() {
        pickMonth(2026, 11);
        rows(dept, 1);
        click(row(dept, 1).findViewById(R.id.tv_show_score));
        Intent intent = shadowOf((Activity) activity).getNextStartedActivity();
        assertEquals(HeadTeachActivityScoreActivity.class.getName(), intent.getComponent().getClassName());
        HeadTeachActivityScoreActivity score = Robolectric.buildActivity(HeadTeachActivityScoreActivity.class, intent).setup().get();
        RecyclerView averages = score.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycleView);
        rows(averages, 2);
        assertEquals("教学准备", text(row(averages, 0), R.id.tv_title));
        // The first average, 教学准备, is drawn as 4.0 stars, compared within 0.01.
        assertEquals(4.0f, ((StarBar) row(averages, 0).findViewById(R.id.starBar)).getStarMark(), 0.01f);

        ((ViewPager) score.findViewById(R.id.viewPager)).setCurrentItem(1);
        // The results fragment has a view only after the pager moves to page 1.
        RecyclerView results = score.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.recycleView);
        rows(results, 2);
        assertEquals("张三", text(row(results, 0), R.id.tv_name));
        // Opening the row, saving and confirming the dialog sends the change; afterwards A001's
        // first evaluation is stored with isEffective "N".
        click(row(results, 0).findViewById(R.id.layout_item));
        click(row(results, 0).findViewById(R.id.layout_save));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        Idle.until("the change", () -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject e001 = server.state().find("activities", "activityFlow", "A001").getAsJsonArray("evals").get(0).getAsJsonObject();
        assertEquals("N", e001.get("isEffective").getAsString());
    }
}
