/*
 * Tests the rotation form ChargeActivity for adding a rotation under a plan's standard department
 * and for changing an existing one. Pickers are reached by touching a field, which starts
 * ChargeListActivity; pick sets that list up from the started intent, clicks a row and feeds the
 * list's result back to the form. keyboard forces a fresh layout so that the later reads and saves
 * see rows rebuilt by getView, not the views edited before. Dates go through Ui.pickDate with
 * zero-based months; results are checked in the toast, the activity result and the rotations held
 * by server.state().
 */
package com.dorvonor.cdzp.main.student;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvonor.cdzp.testutil.Idle;
import com.dorvonor.cdzp.testutil.Rows;
import com.dorvonor.cdzp.testutil.ServerRule;
import com.dorvonor.cdzp.testutil.Session;
import com.dorvonor.cdzp.testutil.Ui;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hbzp.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** 轮转科室: adding a rotation under a standard department of the plan, changing one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ChargeActivityTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Finds the row whose label text equals label and returns its edittext view. That view is the
     * touch target for the pickers and the target of date picks.
     */
    private static View field(ChargeActivity form, String label) {
        return Rows.containing(form, (ListView) form.findViewById(R.id.listView), R.id.name_txt, label).findViewById(R.id.edittext);
    }

    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN at (0,0) is sent, and the callers then expect an activity to have
        // started. So the fields must react to the down event itself.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /** The keyboard of a focused field shrinks the window: the list lays its rows out again, and getView builds them anew. */
    private static void keyboard(ChargeActivity form) {
        View root = form.getWindow().getDecorView();
        // Measuring exactly at 1080x3000 and laying out again changes the window size, so the list
        // lays out its rows again as the keyboard would make it.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 3000);
    }

    /** Opens the field's list (轮转科室, 科主任, 带教老师) and picks name from it; the intent that opened the list. */
    private static Intent pick(ChargeActivity form, String label, String name) {
        // Touching the field must start the list activity synchronously, so that
        // getNextStartedActivity below finds it.
        touch(field(form, label));
        Intent pick = shadowOf(form).getNextStartedActivity();
        ChargeListActivity list = Robolectric.buildActivity(ChargeListActivity.class, pick).setup().get();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listView)).getRefreshableView();
        // Waits for at least one row, since the list's rows arrive from the server after setup.
        Rows.await(rows, 1);
        Rows.click(rows, Rows.containing(list, rows, R.id.name_txt, name));
        // Returns the list's result intent to the form under the same request intent, as the
        // system would when the list finishes.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        return pick;
    }

    /** The plan's "+" on 急诊医学科, as DeptFragment_lunzhuanfangan starts it. */
    private static ChargeActivity addForm(ServerRule server) {
        // Extras match the "+" of 急诊医学科, so the form starts with the standard department filled
        // and the 轮转科室 empty.
        Session.loginAs(server, "zhangsan");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChargeActivity.class);
        intent.putExtra("standardDeptName", "急诊医学科");
        intent.putExtra("standardDeptFlow", "SD04");
        intent.putExtra("standardDeptId", "0104");
        return Robolectric.buildActivity(ChargeActivity.class, intent).setup().get();
    }

    @Test
    public void addsARotationWithADepartmentPickedFromTheList() {
        ChargeActivity form = addForm(server);
        // The intent that opened the 轮转科室 list carries the form's standardDeptId 0104, which is
        // what the list filters by.
        assertEquals("0104", pick(form, "轮转科室", "急诊科").getStringExtra("standardDeptId"));

        // Months are zero-based: (2027, 4, 1) is stored as 2027-05-01, and (2027, 5, 30) as
        // 2027-06-30.
        Ui.pickDate(field(form, "开始时间"), 2027, 4, 1);
        Ui.pickDate(field(form, "结束时间"), 2027, 5, 30);
        // The save below reads rows rebuilt after this layout, so the picked department and dates
        // must survive the rebuild.
        keyboard(form);
        form.findViewById(R.id.save_btn).performClick();
        Idle.until("the answer", form::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The new rotation is found by the schDeptFlow D04 of the department picked as 急诊科.
        JsonObject added = server.state().find("rotations", "schDeptFlow", "D04");
        assertEquals("2027-05-01", added.get("schStartDate").getAsString());
        assertEquals("2027-06-30", added.get("schEndDate").getAsString());
        assertEquals("NotEntered", added.get("statusId").getAsString());
    }

    @Test
    public void checksTheDepartmentAndTheDates() {
        ChargeActivity form = addForm(server);
        // Saving with no 轮转科室 is refused before any dates are checked.
        form.findViewById(R.id.save_btn).performClick();
        Idle.until("the refusal", () -> "请选择轮转科室".equals(ShadowToast.getTextOfLatestToast()));
        touch(field(form, "轮转科室"));
        // Instead of opening the list, the form receives a result carrying only schDeptName and
        // schDeptFlow, which is all the later checks need.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("schDeptName", "急诊科").putExtra("schDeptFlow", "D04"));
        Ui.pickDate(field(form, "开始时间"), 2027, 4, 1);
        // An end of 2027-04-01 falls before the start of 2027-05-01, so the order check refuses.
        Ui.pickDate(field(form, "结束时间"), 2027, 3, 1);
        form.findViewById(R.id.save_btn).performClick();
        Idle.until("the refusal", () -> "结束时间不能早于开始时间".equals(ShadowToast.getTextOfLatestToast()));
        // With start and end both 2027-04-01 the order check passes, and the save is refused for
        // overlapping the 消化内科 rotation instead.
        Ui.pickDate(field(form, "开始时间"), 2027, 3, 1);
        form.findViewById(R.id.save_btn).performClick();
        Idle.until("the refusal", () -> "轮转时间与消化内科重叠".equals(ShadowToast.getTextOfLatestToast()));
        // The rotations store must still hold four rows after these refused saves.
        assertEquals(4, server.state().where("rotations", r -> true).size());

        // A new form with no 轮转科室 refuses to open the head list and shows its toast straight away.
        touch(field(addForm(server), "科主任"));
        assertEquals("请填写计划科室和标准科室", ShadowToast.getTextOfLatestToast());
    }

    /** A child row of the plan, as DeptFragment_lunzhuanfangan starts it. */
    private static Intent editIntent(String deptFlow, String schDept, String schDeptFlow, String start, String end, boolean out) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChargeActivity.class);
        intent.putExtra("deptFlow", deptFlow);
        intent.putExtra("standardDeptName", schDept);
        intent.putExtra("standardDeptFlow", "SD0" + schDeptFlow.substring(2));
        intent.putExtra("standardDeptId", "010" + schDeptFlow.substring(2));
        intent.putExtra("schDeptName", schDept);
        intent.putExtra("schDeptFlow", schDeptFlow);
        intent.putExtra("teacherName", "李四");
        intent.putExtra("teacherFlow", "tea001");
        intent.putExtra("deptHeadName", "王五");
        intent.putExtra("deptHeadFlow", "head001");
        intent.putExtra("schStartDate", start);
        intent.putExtra("schEndDate", end);
        intent.putExtra("isEdit", "true");
        intent.putExtra("isExternal", false);
        intent.putExtra("isOut", out);
        return intent;
    }

    @Test
    public void changesTheDatesOfAPlannedRotationButNotOfAnExitedOne() {
        Session.loginAs(server, "zhangsan");
        ChargeActivity form = Robolectric.buildActivity(ChargeActivity.class,
                editIntent("D03", "消化内科", "D03", "2027-02-01", "2027-04-30", false)).setup().get();
        // For a rotation not yet exited, the delete button is shown.
        assertEquals(View.VISIBLE, form.findViewById(R.id.delete_btn).getVisibility());
        // (2027, 4, 31) is stored as 2027-05-31, moving the end by one month.
        Ui.pickDate(field(form, "结束时间"), 2027, 4, 31);
        pick(form, "科主任", "王五");
        pick(form, "带教老师", "李四");
        keyboard(form);
        form.findViewById(R.id.save_btn).performClick();
        Idle.until("the answer", form::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("2027-05-31", server.state().find("rotations", "schDeptFlow", "D03").get("schEndDate").getAsString());

        // another 轮转科室 clears the head and the teacher, another 标准科室 the 轮转科室 too, in rows built anew;
        // with no 轮转科室 the head's list does not open
        ChargeActivity moved = Robolectric.buildActivity(ChargeActivity.class,
                editIntent("D03", "消化内科", "D03", "2027-02-01", "2027-05-31", false)).setup().get();
        // Choosing another 轮转科室 must clear the head and teacher that belonged to the old one.
        touch(field(moved, "轮转科室"));
        shadowOf(moved).receiveResult(shadowOf(moved).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("schDeptName", "急诊科").putExtra("schDeptFlow", "D04"));
        // The asserts read rows rebuilt after this layout, so the clearing must sit in the form's
        // data, not only in the old views.
        keyboard(moved);
        assertEquals("急诊科", ((TextView) field(moved, "轮转科室")).getText().toString());
        assertEquals("", ((TextView) field(moved, "科主任")).getText().toString());
        assertEquals("", ((TextView) field(moved, "带教老师")).getText().toString());
        touch(field(moved, "标准科室"));
        shadowOf(moved).receiveResult(shadowOf(moved).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("standardDeptName", "急诊医学科").putExtra("standardDeptFlow", "SD04").putExtra("standardDeptId", "0104"));
        keyboard(moved);
        // Changing the 标准科室 also clears the 轮转科室.
        assertEquals("", ((TextView) field(moved, "轮转科室")).getText().toString());
        // Without a 轮转科室, touching 科主任 shows the toast and opens no list.
        touch(field(moved, "科主任"));
        assertEquals("请填写计划科室和标准科室", ShadowToast.getTextOfLatestToast());

        ChargeActivity exited = Robolectric.buildActivity(ChargeActivity.class,
                editIntent("D02", "呼吸内科", "D02", "2025-09-01", "2025-11-30", true)).setup().get();
        // An exited rotation (isOut true) hides save and delete and shows up_view instead.
        assertEquals(View.GONE, exited.findViewById(R.id.save_btn).getVisibility());
        assertEquals(View.GONE, exited.findViewById(R.id.delete_btn).getVisibility());
        assertEquals(View.VISIBLE, exited.findViewById(R.id.up_view).getVisibility());
    }
}
