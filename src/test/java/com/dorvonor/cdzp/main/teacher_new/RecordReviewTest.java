/*
 * Exercises the teacher's review of one student's records: the list of one record type with its
 * one-key batch approval and paging, the per-type detail screens with approve and reject, and the
 * cases the stub server refuses. Screens are started directly through StudentListsTest.start with
 * the extras an earlier screen would pass, after Session logs the teacher in before each test.
 * Most audits are checked twice: once by the toast the screen shows, and once by the auditId the
 * server state holds for the record's dataFlow.
 */
package com.dorvonor.cdzp.main.teacher_new;

import static com.dorvonor.cdzp.main.teacher_new.StudentListsTest.start;
import static com.dorvonor.cdzp.main.teacher_new.StudentListsTest.tapRow;
import static com.dorvonor.cdzp.testutil.Ui.text;
import static com.dorvonor.cdzp.testutil.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvonor.cdzp.testutil.Idle;
import com.dorvonor.cdzp.testutil.Rows;
import com.dorvonor.cdzp.testutil.ServerRule;
import com.dorvonor.cdzp.testutil.Session;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hbzp.app.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** The teacher reviews a student's records of one type, batch-approves them, approves or rejects one. */
@RunWith(RobolectricTestRunner.class)
public class RecordReviewTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void login() {
        Session.loginAs(server, "lisi");
    }

    /**
     * Looks up the record whose dataFlow matches and reads its auditId. The tests expect Y after
     * approval and N after rejection.
     */
    private String audit(String dataFlow) {
        return State.str(server.state().find("records", "dataFlow", dataFlow), "auditId");
    }

    /**
     * biaoji is passed empty here, whereas the review path in StudentListsTest hands the same
     * screen biaoji Y.
     */
    private RecDataListActivity openList(String recType) {
        // as StulistFragmentActivity opens it for 张三's current rotation
        return start(RecDataListActivity.class, "docFlow", "stu001", "resultFlow", "R002", "processFlow", "P002",
                "biaoji", "", "recType", recType);
    }

    @Test
    public void recordListShowsTheRecordsAndBatchApprovesThoseWaiting() {
        RecDataListActivity screen = openList("CaseRegistry");
        final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv)).getRefreshableView();
        // The data rows follow the list's header views, so the first data row is fetched at
        // position getHeaderViewsCount() rather than 0.
        Rows.await(list, 2);
        assertEquals("大病历", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        assertEquals("要求例数:5", ((TextView) screen.findViewById(R.id.tv_yaoqiu)).getText().toString());
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("病人姓名:刘某某", text(row, R.id.name_tv));
        assertEquals("病历号:BL20261101", text(row, R.id.huodong_tv));

        // The batch button only asks for confirmation. The request goes out when the positive
        // button of the latest dialog is clicked.
        screen.findViewById(R.id.bt_yijian).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否要一键审核?", org.robolectric.Shadows.shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The toast reports one record audited, and REC001's auditId turning Y shows which record
        // it was.
        assertEquals("一键审核成功，共审核1条", toast());
        assertEquals("Y", audit("REC001"));

        // tapRow returns the intent the tap started, and that intent must carry the record's
        // dataFlow as recFlow.
        Intent detail = tapRow(screen, list, 0);
        assertEquals(DBLDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("REC001", detail.getStringExtra("recFlow"));
    }

    @Test
    public void pullingUpLoadsTheNextPage() throws Exception {
        // Adds eleven copies of REC004 with dataFlows SK0 to SK10, so the SkillRegistry list has
        // more rows than its first page holds.
        for (int i = 0; i < 11; i++) {
            // deepCopy is needed because addProperty overwrites dataFlow in place; without the
            // copy, the stored REC004 itself would be renamed.
            JsonObject r = server.state().find("records", "dataFlow", "REC004").deepCopy();
            r.addProperty("dataFlow", "SK" + i);
            server.state().add("records", r);
        }
        RecDataListActivity screen = openList("SkillRegistry");
        PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.lv);
        final ListView list = pull.getRefreshableView();
        // The first page is awaited at 10 rows with both pull directions open. After one pull up,
        // 12 rows are expected and the mode must drop to PULL_FROM_START.
        Rows.await(list, 10);
        assertEquals(PullToRefreshBase.Mode.BOTH, pull.getMode());

        Rows.pullUp(pull);
        Rows.await(list, 12);
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, pull.getMode());
    }

    /**
     * Every detail screen gets the same rotation R002, an empty cataFlow, auditId notAudit and
     * department D01. Only the type and the record differ.
     */
    private <T extends Activity> T openDetail(Class<T> screen, String recType, String recFlow) {
        return start(screen, "recType", recType, "recFlow", recFlow, "cataFlow", "", "resultFlow", "R002",
                "auditId", "notAudit", "deptFlow", "D01");
    }

    @Test
    public void detailShowsTheRecordAndApprovesIt() {
        DBLDetailActivity screen = openDetail(DBLDetailActivity.class, "CaseRegistry", "REC001");
        // The fields are filled only after the server answers, so the test waits until the
        // patient-name field has text.
        Idle.until("the record", () -> text(screen, R.id.personname_tv).length() > 0);
        assertEquals("BL20261101", text(screen, R.id.personnum_tv));
        assertEquals("冠心病", text(screen, R.id.sicknessname_tv));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.group).getVisibility());

        // tongguo_tv approves: the screen finishes and REC001's auditId becomes Y.
        screen.findViewById(R.id.tongguo_tv).performClick();
        assertEquals("审核通过!", toast());
        assertTrue(screen.isFinishing());
        assertEquals("Y", audit("REC001"));
    }

    @Test
    public void otherDetailsShowTheirFieldsAndRejectOne() {
        BZDetailActivity bz = openDetail(BZDetailActivity.class, "DiseaseRegistry", "REC003");
        CZDetailActivity cz = openDetail(CZDetailActivity.class, "SkillRegistry", "REC004");
        HDDetailActivity hd = openDetail(HDDetailActivity.class, "CampaignNoItemRegistry", "REC006");
        SSDetailActivity ss = openDetail(SSDetailActivity.class, "OperationRegistry", "REC005");
        // All four screens are started before a single wait, and its condition needs a filled
        // field on each one.
        Idle.until("the records", () -> text(bz, R.id.diseable_tv).length() > 0 && text(cz, R.id.skillname_tv).length() > 0
                && text(hd, R.id.hdnr_tv).length() > 0 && text(ss, R.id.tips_tv).length() > 0);
        assertEquals("心力衰竭", text(bz, R.id.diseasename_tv));
        assertEquals("成功", text(cz, R.id.IsSuc));
        assertEquals("李四", text(hd, R.id.hdperson_tv));
        assertEquals("二助", text(ss, R.id.zhiwu_tv));

        // cancel_tv rejects, so REC005's auditId becomes N.
        ss.findViewById(R.id.cancel_tv).performClick();
        assertEquals("没通过审核!", toast());
        assertEquals("N", audit("REC005"));
    }

    @Test
    public void auditsTheServerRefusesShowItsMessage() {
        // already audited elsewhere: the screen stays open with the server's word
        DBLDetailActivity screen = openDetail(DBLDetailActivity.class, "CaseRegistry", "REC002");
        screen.findViewById(R.id.cancel_tv).performClick();
        assertEquals("该记录已审核", toast());
        assertFalse(screen.isFinishing());
        // REC002 is expected to hold Y both before and after the refused click, so the refusal
        // leaves the stored value unchanged.
        assertEquals("Y", audit("REC002"));

        // nothing left to approve
        ShadowToast.reset();
        // Rotation R004 of student stu002 has no CaseRegistry record waiting, so confirming the
        // batch yields the empty-case message.
        RecDataListActivity list = start(RecDataListActivity.class, "docFlow", "stu002", "resultFlow", "R004",
                "processFlow", "P004", "biaoji", "", "recType", "CaseRegistry");
        list.findViewById(R.id.bt_yijian).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("没有待审核的数据", toast());
    }
}
