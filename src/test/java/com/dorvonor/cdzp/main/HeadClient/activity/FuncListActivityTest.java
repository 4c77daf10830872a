/*
 * Walks the head's view of a trainee: the training-data list opened from the trainee lists, the
 * records and forms it opens, and the exit audit. Each test mutates the server's stored forms
 * through form(), then opens screens with start(), which turn the intents taken by next() into
 * running activities. Because a list reads form statuses only when it loads, a test that changes a
 * status opens a new list before tapping.
 */
package com.dorvonor.cdzp.main.HeadClient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvonor.cdzp.main.teacher_new.ClinicActivity;
import com.dorvonor.cdzp.main.teacher_new.ComFormActivity;
import com.dorvonor.cdzp.main.teacher_new.DBLDetailActivity;
import com.dorvonor.cdzp.main.teacher_new.FormActivity;
import com.dorvonor.cdzp.main.teacher_new.MiniActivity;
import com.dorvonor.cdzp.main.teacher_new.RecDataListActivity;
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
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/**
 * A trainee's training data and records, their DOPS / Mini-CEX forms, the exit audit
 * (出科审核): the training data list as a trainee row of the trainee lists opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class FuncListActivityTest {

    /**
     * Gives each test its own server state, so form edits in one test do not leak into another.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void login() {
        // Logs in as the head account before each test.
        Session.loginAs(server, "wangwu");
    }

    /**
     * Sets the target class on the intent, so hand-built intents and intents taken from a started
     * queue both run.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** As StuListActivity opens it for 张三 in 心内科. */
    private static FuncListActivity open(String typeId) {
        // An empty recordFlow matches how StuListActivity opens the screen for a trainee who has
        // no record yet.
        return start(FuncListActivity.class, new Intent().putExtra("deptFlow", "D01").putExtra("processFlow", "P002")
                .putExtra("doctorFlow", "stu001").putExtra("recordFlow", "").putExtra("resultFlow", "R002").putExtra("typeId", typeId));
    }

    private static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.lv)).getRefreshableView();
    }

    /**
     * Takes the next started activity off the queue and fails unless it is the expected class, so
     * each tap can be checked only once.
     */
    private static Intent next(Activity a, Class<?> type) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Returns the server's stored form itself; the tests change what the server answers next by
     * editing it.
     */
    private JsonObject form(String recFlow) {
        return server.state().find("forms", "recFlow", recFlow);
    }

    @Test
    public void trainingDataOpensTheRecordsOfATypeAndOneRecordReadOnly() {
        FuncListActivity a = open("monthCurrent");
        // The monthCurrent type lists nine items, from 大病历 at row 0 to 出科小结 at row 8.
        Rows.await(list(a), 9);
        assertEquals("大病历", Rows.text(list(a), 0, R.id.tv));
        assertEquals("出科小结", Rows.text(list(a), 8, R.id.tv));
        Rows.tap(list(a), 0);

        RecDataListActivity records = start(RecDataListActivity.class, next(a, RecDataListActivity.class));
        Rows.await(list(records), 2);
        assertEquals("要求例数:5", ((TextView) records.findViewById(R.id.tv_yaoqiu)).getText().toString());
        // The head only reads records, so the opinion button is hidden.
        assertEquals(View.GONE, records.findViewById(R.id.bt_yijian).getVisibility());
        Rows.tap(list(records), 1);

        Intent detail = next(records, DBLDetailActivity.class);
        assertEquals("REC002", detail.getStringExtra("recFlow"));
        DBLDetailActivity record = start(DBLDetailActivity.class, detail);
        // Waits until the record has loaded before checking its other fields.
        Idle.until("the record", () -> "陈某".equals(((TextView) record.findViewById(R.id.personname_tv)).getText().toString()));
        assertEquals("BL20261105", ((TextView) record.findViewById(R.id.personnum_tv)).getText().toString());

        // a record awaiting its teacher: the head gets no approve bar
        Rows.tap(list(records), 0);
        Intent waiting = next(records, DBLDetailActivity.class);
        assertEquals("notAudit", waiting.getStringExtra("auditId"));
        // A record whose auditId is notAudit is still with the teacher, so the head gets no
        // approve bar.
        assertEquals(View.GONE, start(DBLDetailActivity.class, waiting).findViewById(R.id.group).getVisibility());
    }

    @Test
    public void dopsOpensOnlyOnceTheTeacherFilledItAndThenReadOnly() {
        FuncListActivity a = open("monthCurrent");
        Rows.await(list(a), 9);
        // Row 5 is DOPS; while the teacher has not submitted it, a toast is shown and no screen is
        // started.
        Rows.tap(list(a), 5);
        assertEquals("DOPS表暂未审核", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        // Both DOPS and Mini-CEX are marked as teacher-submitted so rows 5 and 6 of the reopened
        // list both open.
        form("FD002").addProperty("statusId", "TeacherSubmit");
        form("FM002").addProperty("statusId", "TeacherSubmit");
        FuncListActivity again = open("monthCurrent");
        Rows.await(list(again), 9);
        Rows.tap(list(again), 5);
        Intent dops = next(again, ClinicActivity.class);
        assertEquals("DOPS", dops.getStringExtra("recType"));
        assertEquals("FD002", dops.getStringExtra("recFlow"));
        ClinicActivity screen = start(ClinicActivity.class, dops);
        Idle.until("the form", () -> "张三".equals(((TextView) screen.findViewById(R.id.studentname_include)
                .findViewById(R.id.common_text)).getText().toString()));
        // Opened by the head, the filled form is read-only, with no submit bar.
        assertEquals(View.GONE, screen.findViewById(R.id.submit_ll).getVisibility());

        Rows.tap(list(again), 6);
        Intent mini = next(again, MiniActivity.class);
        assertEquals("FM002", mini.getStringExtra("recFlow"));
        MiniActivity miniCex = start(MiniActivity.class, mini);
        Idle.until("the form", () -> "2025".equals(((TextView) miniCex.findViewById(R.id.grade_include)
                .findViewById(R.id.common_text)).getText().toString()));
        assertEquals(View.GONE, miniCex.findViewById(R.id.submit_ll).getVisibility());
    }

    @Test
    public void exitAuditListsTheFormsAwaitingTheHeadWhoAuditsThem() {
        // Fills both exit forms as the teacher would, so they wait for the head's audit and the
        // audit list shows this department.
        JsonObject summary = form("FS002");
        summary.addProperty("statusId", "TeacherSubmit");
        summary.getAsJsonObject("values").addProperty("teacherOpinion", "同意出科");
        summary.getAsJsonObject("values").addProperty("teacherDate", "2026-12-01");
        JsonObject assessment = form("FE002");
        assessment.addProperty("statusId", "TeacherSubmit");
        assessment.getAsJsonObject("values").addProperty("rjgtbdnl", "1");
        assessment.getAsJsonObject("values").addProperty("szkskhxzztpj", "1");
        assessment.getAsJsonObject("values").addProperty("teacherDate", "2026-12-01");
        // The type cksh opens the trainee list in exit-audit mode.
        StuListActivity audit = start(StuListActivity.class, new Intent().putExtra("type", "cksh"));
        Rows.await(list(audit), 2);
        assertEquals("出科审核", ((TextView) audit.findViewById(R.id.title_tv)).getText().toString());
        Rows.click(list(audit), Rows.containing(audit, list(audit), R.id.deptname, "心内科"));

        FuncListActivity a = start(FuncListActivity.class, next(audit, FuncListActivity.class));
        Rows.await(list(a), 2);
        assertEquals("出科考核表", Rows.text(list(a), 0, R.id.tv));
        Rows.tap(list(a), 0);
        FormActivity assessing = start(FormActivity.class, next(a, FormActivity.class));
        Idle.until("the form", () -> ((TextView) assessing.findViewById(R.id.name_include).findViewById(R.id.common_text)).length() > 0);
        // The picked month 11 comes back as month 12 in directorDate, so the picker takes a
        // zero-based month.
        Ui.pickDate(assessing.findViewById(R.id.kezhurensign_include), 2026, 11, 20);
        assessing.findViewById(R.id.submit_tv).performClick();
        Idle.until("the save", assessing::isFinishing);
        // Submitting writes the head's audit flag and date into the stored assessment form.
        assertEquals("Y", State.str(form("FE002"), "headAuditStatusId"));
        assertEquals("2026-12-20", State.str(form("FE002").getAsJsonObject("values"), "directorDate"));

        Rows.tap(list(a), 1);
        ComFormActivity screen = start(ComFormActivity.class, next(a, ComFormActivity.class));
        Idle.until("the form", () -> ((ListView) screen.findViewById(R.id.lv)).getCount() > 0);
        screen.findViewById(R.id.bt).performClick();
        Idle.until("the save", () -> screen.isFinishing());
        assertEquals("提交成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("Y", State.str(form("FS002"), "headAuditStatusId"));

        // Once both forms are audited, that department drops off the audit list, leaving one row.
        StuListActivity after = start(StuListActivity.class, new Intent().putExtra("type", "cksh"));
        Rows.await(list(after), 1);
        assertEquals("呼吸内科", Rows.text(list(after), 0, R.id.deptname));
    }

    @Test
    public void aFormAuditedMeanwhileIsRefusedWithTheServersMessage() {
        JsonObject values = form("FS001").getAsJsonObject("values");
        // Fills the fields the summary form checks, so the only reason left for a refusal is the
        // audit status.
        for (String id : new String[]{"summary", "teacherOpinion", "checkResult", "teacherDate"}) values.addProperty(id, "1");
        // Opens the list as an audit list directly, for the other department of the same trainee.
        FuncListActivity a = start(FuncListActivity.class, new Intent().putExtra("deptFlow", "D02").putExtra("processFlow", "P001")
                .putExtra("doctorFlow", "stu001").putExtra("resultFlow", "R001").putExtra("typeId", "cksh"));
        Rows.await(list(a), 2);
        Rows.tap(list(a), 1);
        ComFormActivity screen = start(ComFormActivity.class, next(a, ComFormActivity.class));
        Idle.until("the form", () -> ((ListView) screen.findViewById(R.id.lv)).getCount() > 0);
        // The form is marked audited after it is loaded and before it is submitted, as if another
        // head audited it in the meantime.
        form("FS001").addProperty("headAuditStatusId", "Y");
        screen.findViewById(R.id.bt).performClick();
        Idle.until("the refusal", () -> "该表已审核".equals(ShadowToast.getTextOfLatestToast()));
        // A refused save leaves the form open.
        assertEquals(false, screen.isFinishing());
    }
}
