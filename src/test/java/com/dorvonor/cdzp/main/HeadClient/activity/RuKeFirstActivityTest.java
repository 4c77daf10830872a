/*
 * Follows the head home's 入科教育 entry: the home asks for the head's departments and either opens
 * the department list or, for a single department, that department's info directly. The info
 * screen then opens the staff and the schedule. Tests change which departments the head leads by
 * removing headFlow from stored departments before tapping.
 */
package com.dorvonor.cdzp.main.HeadClient.activity;

import static com.dorvonor.cdzp.testutil.Start.next;
import static com.dorvonor.cdzp.testutil.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.dorvonor.cdzp.main.HeadClient.home.HeadHomeActivity;
import com.dorvonor.cdzp.testutil.Idle;
import com.dorvonor.cdzp.testutil.Rows;
import com.dorvonor.cdzp.testutil.ServerRule;
import com.dorvonor.cdzp.testutil.Session;
import com.dorvonor.cdzp.testutil.Start;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hbzp.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A department's admission education from the home grid 入科教育: the head's departments (or the only one), the info, staff, schedule. */
@RunWith(RobolectricTestRunner.class)
public class RuKeFirstActivityTest {

    /**
     * Each test gets fresh server state, so removed heads and trimmed education data do not carry
     * over.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Set by open(); the department list screen the tests tap.
     */
    private RuKeFirstActivity first;
    private ListView depts;

    /** The head home's grid 入科教育 (item 0), tapped; the home asks /kzr/deptList. */
    private HeadHomeActivity tapEducation() {
        // Logs in first, so the home's department request is made for the head.
        Session.loginAs(server, "wangwu");
        HeadHomeActivity home = Robolectric.buildActivity(HeadHomeActivity.class).setup().get();
        ((GridView) home.findViewById(R.id.jibengongneng)).performItemClick(null, 0, 0);
        return home;
    }

    private static Intent started(HeadHomeActivity home) {
        // Peeks without consuming, so the intent is still there to take once the home's request
        // has answered.
        Idle.until("the next screen", () -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    /** The head leads three departments (心内科 with its info, 呼吸内科 and 消化内科 without): the home lists them. */
    private void open() {
        // Both fields are set together here and read by the tests that call open().
        first = Start.open(started(tapEducation()), RuKeFirstActivity.class);
        depts = ((PullToRefreshListView) first.findViewById(R.id.lv)).getRefreshableView();
    }

    @Test
    public void opensTheInfoOfTheChosenDepartmentWithItsStaffAndSchedule() {
        open();
        // All three departments are listed, including the two that have no education info.
        Rows.await(depts, 3);
        assertEquals("呼吸内科", Rows.text(depts, 1, R.id.room_tv));
        Rows.tap(depts, 0);
        // The info screen starts only after the department's info has been fetched.
        Idle.until("the info screen", () -> shadowOf(first).peekNextStartedActivity() != null);

        RukeJiaoYuActivity info = next(first, RukeJiaoYuActivity.class);
        Idle.until("the info", () -> text(info, R.id.tv_name).length() > 0);
        assertEquals("心内科现有床位60张，年收治患者三千余人次，承担心血管疾病的诊治与住院医师培训。", text(info, R.id.tv_expand1));
        assertEquals("职务: 科主任", text(info, R.id.tv_zhicheng));
        assertEquals("内容 : 教学查房", text(info, R.id.tv_content));
        assertEquals("科主任一名，副主任两名，下设冠心病、心律失常、心力衰竭三个专业组。", text(info, R.id.tv_expand_framework));
        // Two staff members show inline.
        assertEquals(2, ((ListView) info.findViewById(R.id.mylv1)).getAdapter().getCount());
        // With more than one member, the more-staff row is shown.
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_expand2).getVisibility());

        // The more-staff row opens the full staff list.
        info.findViewById(R.id.ll_expand2).performClick();
        ListView staff = (ListView) next(info, KeShiRenYuanActivity.class).findViewById(R.id.lv);
        Rows.await(staff, 2);
        assertEquals("姓名: 李四", Rows.text(staff, 1, R.id.tv_name));
        assertEquals("职称: 主治医师", Rows.text(staff, 1, R.id.tv_nickname));

        // The fixed-schedule row opens the list of schedule days.
        info.findViewById(R.id.ll_expand5).performClick();
        ListView days = (ListView) next(info, GuDingXueShuActivity.class).findViewById(R.id.lv);
        Rows.await(days, 2);
        assertEquals("地点: 六楼会议室", Rows.text(days, 1, R.id.tv_address));
    }

    @Test
    public void aDepartmentWithoutInfoStaysOnTheListWithTheServersMessage() {
        open();
        Rows.await(depts, 3);
        // Row 1 is a department with no education info.
        Rows.tap(depts, 1);
        Idle.until("the message", () -> "该科室暂未维护入科教育信息".equals(ShadowToast.getTextOfLatestToast()));
        // Nothing is started, so the list stays in front.
        assertNull(shadowOf(first).getNextStartedActivity());

        // heading only that department, the home itself says so
        server.state().find("depts", "deptFlow", "D01").remove("headFlow");
        server.state().find("depts", "deptFlow", "D03").remove("headFlow");
        // Clears the earlier toast, so the wait below can only pass on the home's own message.
        ShadowToast.reset();
        // Logs in again and builds a new home, so the smaller department list is fetched.
        HeadHomeActivity home = tapEducation();
        Idle.until("the message", () -> "该科室暂未维护入科教育信息".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void oneMemberAndOneDayShowInlineWithoutTheirMoreRowsAndNoFilesSaysSo() {
        // Leaves one staff member and one day, no files and an empty work scope, to show how the
        // info screen handles each.
        com.google.gson.JsonObject edu = server.state().find("deptEducation", "deptFlow", "D01");
        edu.getAsJsonArray("members").remove(1);
        edu.getAsJsonArray("days").remove(1);
        edu.add("files", new com.google.gson.JsonArray());
        edu.addProperty("workScope", "");
        // heading one department: the home opens its info directly
        server.state().find("depts", "deptFlow", "D02").remove("headFlow");
        server.state().find("depts", "deptFlow", "D03").remove("headFlow");
        Intent direct = started(tapEducation());
        // The home opens the info screen itself, for the only department.
        assertEquals("D01", direct.getStringExtra("deptFlow"));
        RukeJiaoYuActivity info = Start.open(direct, RukeJiaoYuActivity.class);
        Idle.until("the info", () -> text(info, R.id.tv_name).length() > 0);
        // A single member or day shows inline only, so both more rows are hidden.
        assertEquals(View.GONE, info.findViewById(R.id.ll_expand2).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.ll_expand5).getVisibility());
        // With no files, the empty view shows.
        assertEquals(View.VISIBLE, info.findViewById(R.id.empty_view).getVisibility());
        // The empty fields on this screen show 暂无信息 in place of text.
        assertEquals("暂无信息", text(info, R.id.tv_expand4));
    }
}
