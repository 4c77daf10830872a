/*
 * Tests of the student teaching-activity screen. Its fragmentList holds a list page for activities
 * to register for at index 0 and a page for evaluation at index 1, and both are fed by the stub
 * server. start() logs in and builds the screen before each test. page() waits for a page to load
 * a given number of rows, evaluationDialog() waits for the evaluation dialog and lays it out, and
 * click() waits for a given toast. The tests register and cancel, filter by department through a
 * popup grid, rate every item and save, view a saved evaluation read-only, and check that a server
 * refusal leaves the row unevaluated.
 */
package com.dorvonor.cdzp.main.student.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dorvonor.cdzp.base.BaseRecycleViewFragment;
import com.dorvonor.cdzp.testutil.Idle;
import com.dorvonor.cdzp.testutil.Rows;
import com.dorvonor.cdzp.testutil.ServerRule;
import com.dorvonor.cdzp.testutil.Session;
import com.dorvonor.cdzp.testutil.Ui;
import com.dorvonor.cdzp.view.StarBar;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hbzp.app.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** 教学活动 (browse, filter by department, register, cancel) and 活动评价 (evaluate, view my evaluation). */
@RunWith(RobolectricTestRunner.class)
public class TeachingExerciseTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Set in start() before each test.
     */
    private StudentTeachingExerciseActivity activity;

    @Before
    public void start() {
        Session.loginAs(server, "zhangsan");
        activity = Robolectric.buildActivity(StudentTeachingExerciseActivity.class).setup().get();
    }

    /**
     * The adapter can be null until the fragment has loaded, so that is checked first. The count
     * must match exactly, so a wrong count ends in a timeout rather than a failed assertion.
     */
    private BaseRecycleViewFragment page(int index, final int rows) {
        final BaseRecycleViewFragment page = (BaseRecycleViewFragment) activity.fragmentList.get(index);
        Idle.until(rows + " rows", () -> page.getAdapter() != null && page.getAdapter().getData().size() == rows);
        return page;
    }

    private static Dialog evaluationDialog() {
        // The iv_close check makes sure the latest dialog is the evaluation dialog and not another
        // dialog shown before it.
        Idle.until("the evaluation dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.iv_close) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Without a layout pass the dialog's RecyclerView has no child rows, and callers read
        // items with getChildAt.
        Ui.layout(dialog.getWindow().getDecorView());
        return dialog;
    }

    private JsonArray regs(String activityFlow) {
        // Returns the live registrations array stored under the activity, so its size and content
        // show what the server saved.
        return server.state().find("activities", "activityFlow", activityFlow).getAsJsonArray("regs");
    }

    private void click(View view, String toast) {
        view.performClick();
        // Waits for this exact text, so a toast left over from an earlier step cannot satisfy the
        // wait.
        Idle.until(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registersAndCancelsInTheCurrentDepartment() {
        RecyclerView list = page(0, 2).recycleView;
        View next = Rows.withText(activity, list, R.id.tv_exercise_title, "心电图判读教学查房");
        assertEquals("报名", Ui.text(next, R.id.tv_sign));
        assertEquals("陈静", Ui.text(next, R.id.tv_main_speaker));
        assertEquals("教学查房", Ui.text(next, R.id.tv_exercise_type));
        assertEquals("2030-01-10 14:00 至 2030-01-10 16:00", Ui.text(next, R.id.tv_exercise_time));
        View registered = Rows.withText(activity, list, R.id.tv_exercise_title, "急性胸痛病例讨论");
        assertEquals("取消报名", Ui.text(registered, R.id.tv_sign));
        assertEquals("查看附件", Ui.text(registered, R.id.tv_exercise_attachment));

        // Registering flips the label to 取消报名, and the stub stores stu001 as the first
        // registration of A101.
        click(next.findViewById(R.id.tv_sign), "报名成功！");
        assertEquals("取消报名", Ui.text(Rows.withText(activity, list, R.id.tv_exercise_title, "心电图判读教学查房"), R.id.tv_sign));
        assertEquals("stu001", State.str(regs("A101").get(0).getAsJsonObject(), "userFlow"));

        // Cancelling flips the label back to 报名 and leaves A102 with no registrations.
        click(registered.findViewById(R.id.tv_sign), "取消报名成功");
        assertEquals("报名", Ui.text(Rows.withText(activity, list, R.id.tv_exercise_title, "急性胸痛病例讨论"), R.id.tv_sign));
        assertEquals(0, regs("A102").size());
    }

    @Test
    public void departmentGridFiltersTheList() {
        final BaseRecycleViewFragment latest = page(0, 2);
        // layout_left opens the department popup. Its grid has 4 cells: 当前轮转科室 comes first, then
        // the departments.
        activity.findViewById(R.id.layout_left).performClick();
        View grid = Ui.popup();
        Ui.layout(grid);
        ViewGroup cells = (ViewGroup) grid.findViewById(R.id.recycleView);
        assertEquals(4, cells.getChildCount());
        assertEquals("当前轮转科室", Ui.text(cells.getChildAt(0), R.id.select_item));
        assertEquals("呼吸内科", Ui.text(cells.getChildAt(1), R.id.select_item));
        // Choosing cell 1 reloads page 0 with the one 呼吸内科 activity and sets typeCurrentPosLeft to
        // that cell index, 1.
        cells.getChildAt(1).performClick();
        Idle.until("the 呼吸内科 list", () -> latest.getAdapter().getData().size() == 1);
        Rows.withText(activity, latest.recycleView, R.id.tv_exercise_title, "肺功能检查讲座");
        assertEquals(1, activity.typeCurrentPosLeft);
    }

    @Test
    public void evaluatesAnAttendedActivityOnceEveryItemHasStars() {
        // layout_right switches to the evaluation page, which must load 4 rows.
        activity.findViewById(R.id.layout_right).performClick();
        RecyclerView list = page(1, 4).recycleView;
        assertEquals("查看评价", Ui.text(Rows.withText(activity, list, R.id.tv_exercise_title, "急性心肌梗死病例讨论"), R.id.tv_evaluate));
        View attended = Rows.withText(activity, list, R.id.tv_exercise_title, "心肺复苏技能培训");
        assertEquals("评价", Ui.text(attended, R.id.tv_evaluate));

        attended.findViewById(R.id.tv_evaluate).performClick();
        Dialog dialog = evaluationDialog();
        RecyclerView items = (RecyclerView) dialog.findViewById(R.id.recycleView);
        assertEquals("教学准备", Ui.text(items.getChildAt(0), R.id.tv_title));
        // Submitting before any stars are set names the first item, 教学准备, in the refusal, so the
        // check goes item by item from the top.
        click(dialog.findViewById(R.id.tv_submit), "教学准备没有评价");

        for (int i = 0; i < 2; i++) {
            StarBar stars = (StarBar) items.getChildAt(i).findViewById(R.id.starBar);
            float density = stars.getResources().getDisplayMetrics().density;
            long now = SystemClock.uptimeMillis();
            // The x position is (3 + i % 2) * 26dp + 10dp, which is 88dp for i = 0 and 114dp for i
            // = 1. With stars 26dp apart these land in the 4th and 5th stars, and the stored
            // scores 4 and 5 confirm it; y is 10 px.
            stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, (3 + i % 2) * 26 * density + 10 * density, 10, 0));
        }
        dialog.findViewById(R.id.tv_submit).performClick();
        // A successful save is detected by the row label changing to 查看评价; the dialog must then be
        // closed.
        Idle.until("the saved evaluation", () -> "查看评价".equals(Ui.text(Rows.withText(activity, list, R.id.tv_exercise_title, "心肺复苏技能培训"), R.id.tv_evaluate)));
        assertFalse(dialog.isShowing());
        // The stub stores the evaluation under A103's evals, with its targets in the order of the
        // dialog rows, so the second target is 教学内容.
        JsonObject eval = server.state().find("activities", "activityFlow", "A103").getAsJsonArray("evals").get(0).getAsJsonObject();
        JsonArray targets = eval.getAsJsonArray("targets");
        assertEquals("stu001", State.str(eval, "userFlow"));
        assertEquals("4", State.str(targets.get(0).getAsJsonObject(), "evalScore"));
        assertEquals("5", State.str(targets.get(1).getAsJsonObject(), "evalScore"));
        assertEquals("教学内容", State.str(targets.get(1).getAsJsonObject(), "targetName"));
    }

    @Test
    public void myEvaluationShowsReadOnly() {
        activity.findViewById(R.id.layout_right).performClick();
        RecyclerView list = page(1, 4).recycleView;
        Rows.withText(activity, list, R.id.tv_exercise_title, "急性心肌梗死病例讨论").findViewById(R.id.tv_evaluate).performClick();
        Dialog dialog = evaluationDialog();
        RecyclerView items = (RecyclerView) dialog.findViewById(R.id.recycleView);
        // The saved evaluation shows its 2 items with their stars set to 5 and 4, a close icon and
        // no submit button.
        assertEquals(2, items.getChildCount());
        assertEquals(5f, ((StarBar) items.getChildAt(0).findViewById(R.id.starBar)).getStarMark(), 0f);
        assertEquals(4f, ((StarBar) items.getChildAt(1).findViewById(R.id.starBar)).getStarMark(), 0f);
        assertNull(dialog.findViewById(R.id.tv_submit));
        assertNotNull(dialog.findViewById(R.id.iv_close));
    }

    @Test
    public void aFailedEvaluationShowsTheServersMessage() {
        activity.findViewById(R.id.layout_right).performClick();
        RecyclerView list = page(1, 4).recycleView;
        // Blanking the stored sign-in time after the list has loaded makes the server refuse,
        // while the row still offers 评价.
        regs("A103").get(0).getAsJsonObject().addProperty("siginTime", "");
        View attended = Rows.withText(activity, list, R.id.tv_exercise_title, "心肺复苏技能培训");
        attended.findViewById(R.id.tv_evaluate).performClick();
        Dialog dialog = evaluationDialog();
        RecyclerView items = (RecyclerView) dialog.findViewById(R.id.recycleView);
        for (int i = 0; i < 2; i++) {
            StarBar stars = (StarBar) items.getChildAt(i).findViewById(R.id.starBar);
            long now = SystemClock.uptimeMillis();
            // A touch near the left edge gives each item a rating, so the local check passes and
            // the request reaches the server.
            stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        }
        click(dialog.findViewById(R.id.tv_submit), "未签到，不能评价");
        // After the refusal the row still offers 评价.
        assertEquals("评价", Ui.text(Rows.withText(activity, list, R.id.tv_exercise_title, "心肺复苏技能培训"), R.id.tv_evaluate));
    }
}
