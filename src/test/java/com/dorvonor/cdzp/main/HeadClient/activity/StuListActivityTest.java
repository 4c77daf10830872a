/*
 * Robolectric tests drive StuListActivity against the server state held by ServerRule, checking
 * title counts, row text, the status filter dialog, paging, the month picker and the intent a row
 * tap starts. The @Before step logs in and then rewrites three rotations with dates relative to
 * today, so the month-based lists see the same mix of statuses whatever day the tests run. Each
 * test opens the screen with a "type" extra and waits for rows through Rows. After a filter,
 * search or month change it polls with Idle.until, because reloads finish asynchronously.
 */
package com.dorvonor.cdzp.main.HeadClient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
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

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** Trainees by rotation category: home grid items 5-8 start the list with their type. */
@RunWith(RobolectricTestRunner.class)
public class StuListActivityTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Captured once per test instance so the dates written in setup and those checked in
     * assertions all come from the same day.
     */
    private final LocalDate today = LocalDate.now();

    /**
     * Edits the JsonObject that find returns for the given processFlow, setting its status and
     * scheduled start and end dates; a test can call it again after setup to override a rotation.
     */
    private void rotation(String processFlow, String statusId, LocalDate start, LocalDate end) {
        JsonObject r = server.state().find("rotations", "processFlow", processFlow);
        r.addProperty("statusId", statusId);
        // LocalDate.toString gives ISO yyyy-MM-dd, for example 2026-05-17.
        r.addProperty("schStartDate", start.toString());
        r.addProperty("schEndDate", end.toString());
    }

    @Before
    public void login() {
        Session.loginAs(server, "wangwu");
        // 张三 rotates in 心内科 this month; 赵六 left it on the 1st; 张三 enters 呼吸内科 next month
        rotation("P002", "Entering", today.minusMonths(1), today.plusMonths(1));
        // P004 ends on the first of this month: if today is 2026-05-17 it runs from 2026-03-17 to
        // 2026-05-01 with status Exited.
        rotation("P004", "Exited", today.minusMonths(2), today.withDayOfMonth(1));
        // P001 starts on the first of next month: from 2026-06-01 to 2026-08-17 for the same
        // example day, still NotEntered.
        rotation("P001", "NotEntered", today.plusMonths(1).withDayOfMonth(1), today.plusMonths(3));
    }

    /**
     * setup() runs the activity through create, start and resume, so the first list request is
     * already sent when this returns.
     */
    private static StuListActivity open(String type) {
        return Robolectric.buildActivity(StuListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                StuListActivity.class).putExtra("type", type)).setup().get();
    }

    /**
     * The row helpers index the inner ListView, not the PullToRefreshListView wrapper.
     */
    private static ListView list(StuListActivity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.lv)).getRefreshableView();
    }

    @Test
    public void thisMonthsTraineesFilterByStatusAndOpenTheTrainingData() {
        StuListActivity a = open("monthCurrent");
        Rows.await(list(a), 2);
        assertEquals("本月轮转学员(2)", Ui.text(a, R.id.title_tv));
        assertEquals("姓名:张三", Rows.text(list(a), 1, R.id.name));
        assertEquals("带教老师:李四", Rows.text(list(a), 1, R.id.teacher));

        a.findViewById(R.id.search).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        // The yi_ry option narrows the list to one row; the title count changes only after the
        // reload, hence the poll on the title.
        filter.findViewById(R.id.yi_ry).performClick();
        Idle.until("the filtered list", () -> "本月轮转学员(1)".equals(Ui.text(a, R.id.title_tv)));
        assertEquals("姓名:赵六", Rows.text(list(a), 0, R.id.name));

        Rows.tap(list(a), 0);
        // The tapped row's processFlow, doctorFlow and resultFlow are passed on, with the list
        // type forwarded as typeId.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(FuncListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("P004", next.getStringExtra("processFlow"));
        assertEquals("stu002", next.getStringExtra("doctorFlow"));
        assertEquals("R004", next.getStringExtra("resultFlow"));
        assertEquals("monthCurrent", next.getStringExtra("typeId"));
    }

    @Test
    public void theNextPageOfAStatusFilteredListKeepsTheFilter() throws Exception {
        // Ten deep copies of P004 with processFlows PX0 to PX9 give eleven Exited rotations in
        // all; deepCopy keeps the original P004 record untouched.
        for (int i = 0; i < 10; i++) {
            JsonObject left = server.state().find("rotations", "processFlow", "P004").deepCopy();
            left.addProperty("processFlow", "PX" + i);
            server.state().add("rotations", left);
        }
        StuListActivity a = open("monthCurrent");
        Rows.await(list(a), 10);
        a.findViewById(R.id.search).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yi_ry).performClick();
        // The title counts all eleven Exited rows while the list does not yet hold the eleventh.
        Idle.until("the filtered list", () -> "本月轮转学员(11)".equals(Ui.text(a, R.id.title_tv)));

        // The pull-up must ask for the next page with the status filter still applied, so that
        // position 10 becomes 赵六.
        Rows.pullUp((PullToRefreshListView) a.findViewById(R.id.lv));
        // only the one 已出科 row left, not the unfiltered list's second page
        Rows.await(list(a), 11);
        assertEquals("姓名:赵六", Rows.text(list(a), 10, R.id.name));
    }

    @Test
    public void plannedTraineesOfTheChosenMonthCannotBeOpenedBeforeTheyEnter() {
        // With the default month only P001, which starts next month, is listed.
        StuListActivity a = open("waitSch");
        Rows.await(list(a), 1);
        assertEquals("计划入科学员(1)", Ui.text(a, R.id.title_tv));
        assertEquals("呼吸内科", Rows.text(list(a), 0, R.id.deptname));
        Rows.tap(list(a), 0);
        // The NotEntered row gives a toast and starts no activity.
        assertEquals("暂未入科!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        a.findViewById(R.id.search).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so the next line passes getMonthValue() - 1 with day
        // 1, for example April as 3.
        LocalDate started = today.minusMonths(1);
        ((DatePicker) picker.findViewById(R.id.datePickerStart)).updateDate(started.getYear(), started.getMonthValue() - 1, 1);
        picker.findViewById(R.id.sure_tv).performClick();
        Idle.until("that month's list", () -> "心内科".equals(Rows.text(list(a), 0, R.id.deptname)));
        // The month label has no leading zero, for example "4月".
        assertEquals(started.getMonthValue() + "月", ((TextView) a.findViewById(R.id.tv_month)).getText().toString());
    }

    @Test
    public void abnormalTraineesShowTheCauseAndSearchByName() {
        // Keeps P002 Entering but ends it yesterday, which makes it show under errorSch with the
        // cause "rotation ended but not exited".
        rotation("P002", "Entering", today.minusMonths(3), today.minusDays(1));
        StuListActivity a = open("errorSch");
        Rows.await(list(a), 1);
        assertEquals("原因:轮转已结束未出科", Rows.text(list(a), 0, R.id.teacher));

        a.findViewById(R.id.search).performClick();
        ((EditText) a.findViewById(R.id.et)).setText("赵");
        // No errorSch row matches the name "赵", so the list empties and the title shows (0).
        a.findViewById(R.id.search_btn).performClick();
        Rows.await(list(a), 0);
        assertEquals("出科异常学员(0)", Ui.text(a, R.id.title_tv));
    }
}
