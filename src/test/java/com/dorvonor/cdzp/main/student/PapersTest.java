/*
 * Tests the 培训记录 screen, whose two fragment tabs, tagged f1 for papers and f2 for research, both
 * read the stub server's "papers" collection. Records there are told apart by type "Paper" or
 * "Part". Each test logs the student in first. save() taps save and waits for a given toast, so
 * each input check is passed in turn by filling one more field and saving again. Editors are built
 * from the intent the list started, since under Robolectric a started activity is only recorded,
 * not created.
 */
package com.dorvonor.cdzp.main.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.dorvonor.cdzp.testutil.Idle;
import com.dorvonor.cdzp.testutil.Rows;
import com.dorvonor.cdzp.testutil.ServerRule;
import com.dorvonor.cdzp.testutil.Session;
import com.dorvonor.cdzp.testutil.Ui;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hbzp.app.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.State;

/** 论文 and 科研 (培训记录): lists, edit, delete and add with their input checks. */
@RunWith(RobolectricTestRunner.class)
public class PapersTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Runs before each test, so that every list and save request carries the student's session.
     */
    @Before
    public void login() {
        Session.loginAs(server, "zhangsan");
    }

    private static int rows(View fragmentRoot) {
        // Counts the data rows of the fragment's list, found by the platform list id.
        return Rows.count((ListView) fragmentRoot.findViewById(android.R.id.list));
    }

    private void save(Activity activity, String toast) {
        activity.findViewById(R.id.save).performClick();
        // The expected message differs at each step, so each wait is met only by the toast this
        // save produced.
        Idle.until(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void paperListEditsAndDeletes() {
        final PeiXunListActivity activity = Robolectric.buildActivity(PeiXunListActivity.class).setup().get();
        final View papers = activity.getSupportFragmentManager().findFragmentByTag("f1").getView();
        Idle.until("the paper list", () -> rows(papers) == 1);
        // Titles are shown prefixed with their index, so the first record reads "1、…".
        View row = Rows.withText(activity, android.R.id.list, R.id.lunwentitle, "1、急性心肌梗死早期诊断的临床研究");
        assertEquals("论文类别：专业期刊发表的文章", Ui.text(row, R.id.leibie));

        row.performClick();
        Ui.popup().findViewById(R.id.bianji).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        LunwenListActivity editor = Robolectric.buildActivity(LunwenListActivity.class, edit).setup().get();
        // Lays the editor out so that the spinner has applied the stored category before its
        // selection is read.
        Ui.layout(editor);
        // Position 1 matches the stored paperTypeId "1", which the title edit leaves unchanged.
        assertEquals(1, ((Spinner) editor.findViewById(R.id.sp)).getSelectedItemPosition());
        Ui.type(editor, R.id.et_lunwentitle, "急性心肌梗死早期诊断的多中心研究");
        save(editor, "保存成功!");
        JsonObject stored = server.state().find("papers", "recordFlow", "PA001");
        assertEquals("急性心肌梗死早期诊断的多中心研究", State.str(stored, "paperTitle"));
        assertEquals("1", State.str(stored, "paperTypeId"));

        row.performClick();
        Ui.popup().findViewById(R.id.shanchu).performClick();
        // Confirms the delete dialog; the list then reloads and shows no rows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle.until("the delete answer", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.state().find("papers", "recordFlow", "PA001"));
        assertEquals(0, rows(papers));
    }

    @Test
    public void newPaperIsCheckedFieldByFieldThenStored() {
        PeiXunListActivity list = Robolectric.buildActivity(PeiXunListActivity.class).setup().get();
        list.findViewById(R.id.iv_iconr).performClick();
        Ui.popup().findViewById(R.id.wzfb).performClick();
        LunwenListActivity activity = Robolectric.buildActivity(LunwenListActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // Saving with nothing filled is refused at the first check, the time; each later save
        // moves the refusal to the next empty field in order: title, category, journal, author.
        save(activity, "请输入时间!");
        // The month is zero-based as in DatePicker, so 5 is stored as month 06 in paperDate.
        Ui.pickDate(activity.findViewById(R.id.rl), 2026, 5, 1);
        save(activity, "请输入论文题目!");
        Ui.type(activity, R.id.et_lunwentitle, "慢性心衰患者的康复管理");
        save(activity, "请选择论文类别!");
        ((Spinner) activity.findViewById(R.id.sp)).setSelection(2);
        // Lays the screen out so that the spinner applies the new selection, which is stored as
        // paperTypeId "2".
        Ui.layout(activity);
        save(activity, "请输入发表刊物!");
        Ui.type(activity, R.id.et_kanwu, "心血管康复医学杂志");
        save(activity, "请输入第几作者!");
        Ui.type(activity, R.id.et_zuozhe, "第二作者");
        save(activity, "保存成功!");

        List<JsonObject> stored = server.state().where("papers",
                r -> "慢性心衰患者的康复管理".equals(State.str(r, "paperTitle")));
        assertEquals(1, stored.size());
        assertEquals("2026-06-01", State.str(stored.get(0), "paperDate"));
        assertEquals("2", State.str(stored.get(0), "paperTypeId"));
        assertEquals("Paper", State.str(stored.get(0), "type"));
    }

    @Test
    public void researchTabListsEditsDeletesAndAddsARecord() {
        final PeiXunListActivity list = Robolectric.buildActivity(PeiXunListActivity.class).setup().get();
        list.findViewById(R.id.bt2).performClick();
        // Runs the pending fragment transaction from the tab click, so that f2 exists before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        final View research = list.getSupportFragmentManager().findFragmentByTag("f2").getView();
        Idle.until("the research list", () -> rows(research) == 1);
        Ui.layout(list);
        // After layout, child 0 is the list's header, so the first record is child 1.
        View row = ((ListView) research.findViewById(android.R.id.list)).getChildAt(1);
        assertEquals("1、高血压患者用药依从性调查", Ui.text(row, R.id.lunwentitle));
        assertEquals("课题负责人：李四", Ui.text(row, R.id.fuzeren));

        row.performClick();
        Ui.popup().findViewById(R.id.bianji).performClick();
        Activity editor = Robolectric.buildActivity(KeYanListActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        Ui.type(editor, R.id.et_wancheng, "已结题");
        save(editor, "保存成功!");
        JsonObject changed = server.state().find("papers", "recordFlow", "PA002");
        assertEquals("已结题", State.str(changed, "participationComplete"));
        // Fields that were not edited keep their stored values.
        assertEquals("心血管实验室", State.str(changed, "participationRoom"));
        row.performClick();
        Ui.popup().findViewById(R.id.shanchu).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle.until("the delete answer", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.state().find("papers", "recordFlow", "PA002"));
        assertEquals(0, rows(research));

        list.findViewById(R.id.iv_iconr).performClick();
        Ui.popup().findViewById(R.id.kyjl).performClick();
        Activity activity = Robolectric.buildActivity(KeYanListActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        Ui.pickDate(activity.findViewById(R.id.rl), 2026, 6, 15);
        // With only a date picked, the first refusal is the missing lab; filling four fields then
        // moves it to the missing completion status.
        save(activity, "请输入所在实验室!");
        Ui.type(activity, R.id.et_shiyan, "呼吸实验室");
        Ui.type(activity, R.id.et_keti, "王五");
        Ui.type(activity, R.id.et_yanjiu, "慢阻肺急性加重的危险因素");
        Ui.type(activity, R.id.et_canyu, "病例随访");
        save(activity, "请输入完成情况!");
        Ui.type(activity, R.id.et_wancheng, "已结题");
        save(activity, "保存成功!");

        JsonObject stored = server.state().where("papers",
                r -> "慢阻肺急性加重的危险因素".equals(State.str(r, "participationTitle"))).get(0);
        assertEquals("Part", State.str(stored, "type"));
        // The zero-based month 6 is stored as 07.
        assertEquals("2026-07-15", State.str(stored, "participationDate"));
        assertEquals("stu001", State.str(stored, "userFlow"));
    }

    @Test
    public void moreThanOnePageOffersPullUp() {
        // Ten copies of PA001 under new recordFlows give eleven papers, one more than the first
        // page holds.
        for (int i = 0; i < 10; i++) {
            JsonObject paper = server.state().find("papers", "recordFlow", "PA001").deepCopy();
            paper.addProperty("recordFlow", "PX" + i);
            server.state().add("papers", paper);
        }
        PeiXunListActivity activity = Robolectric.buildActivity(PeiXunListActivity.class).setup().get();
        final View papers = activity.getSupportFragmentManager().findFragmentByTag("f1").getView();
        // The first page shows ten rows; because more records exist, the list allows pulling in
        // both directions, so pull-up loads the next page.
        Idle.until("the first page", () -> rows(papers) == 10);
        assertEquals(PullToRefreshBase.Mode.BOTH, ((PullToRefreshListView) papers).getMode());
    }
}
