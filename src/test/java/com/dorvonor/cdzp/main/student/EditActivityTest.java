/*
 * Tests EditActivity, the form for one record of a function, here 大病历 in 心内科. open builds the
 * intent as the list screen does, with no dataFlow to add and a dataFlow to edit, and waits for
 * the form's rows. field and choose then reach fields by their label. Saves and deletes are
 * checked by the toast, the activity result and the records held by server.state(). A record whose
 * auditId is Y is checked as both disabled on screen and refused on save and delete.
 */
package com.dorvonor.cdzp.main.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.dorvonor.cdzp.testutil.Idle;
import com.dorvonor.cdzp.testutil.Rows;
import com.dorvonor.cdzp.testutil.ServerRule;
import com.dorvonor.cdzp.testutil.Session;
import com.google.gson.JsonObject;
import com.hbzp.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A record: add one, check its required fields, change, delete; audited ones stay as they are. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class EditActivityTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /** A record of 大病历 in 心内科, as DataListActivity starts it (its add button: no dataFlow, save only). */
    static EditActivity open(ServerRule server, String dataFlow) {
        // Logs in first, because the form's fields and the record load from the server for that
        // user.
        Session.loginAs(server, "zhangsan");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class);
        intent.putExtra("deptFlow", "D01");
        intent.putExtra("funcFlow", "CaseRegistry");
        intent.putExtra("funcTypeId", "dataInput1N");
        intent.putExtra("cataFlow", "");
        intent.putExtra("title", "大病历");
        intent.putExtra("dataFlow", dataFlow);
        intent.putExtra("save", true);
        // Delete is allowed only when an existing record is opened; for adding, dataFlow is null
        // and del is false.
        intent.putExtra("del", dataFlow != null);
        final EditActivity a = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        // Waits for at least four rows, because the fields are built from the server's answer
        // after setup.
        Rows.await((ListView) a.findViewById(R.id.listView), 4);
        return a;
    }

    static View field(Activity a, String label) {
        return Rows.containing(a, (ListView) a.findViewById(R.id.listView), R.id.name_txt, label).findViewById(R.id.edittext);
    }

    /** Picks a choice of the form's list: as on a device, the choice is told after the next layout. */
    static void choose(Activity a, String label, int position) {
        ListView list = (ListView) a.findViewById(R.id.listView);
        ((Spinner) Rows.containing(a, list, R.id.name_txt, label).findViewById(R.id.spinner)).setSelection(position);
        // Looking the row up again lays the list out, and idling the main looper then runs the
        // selection callback that the layout queued.
        Rows.containing(a, list, R.id.name_txt, label);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addsARecordOnceItsRequiredFieldsAreFilled() {
        EditActivity a = open(server, null);
        ((EditText) field(a, "病人姓名")).setText("马某");
        a.findViewById(R.id.save_btn).performClick();
        // With only the patient name filled, the save is refused synchronously, with no request,
        // and names the first missing required field, 病历号.
        assertEquals("请输入病历号", ShadowToast.getTextOfLatestToast());

        ((EditText) field(a, "病历号")).setText("BL20261201");
        ((EditText) field(a, "疾病名称")).setText("心房颤动");
        // Position 2 of 诊断类型 is saved as 次要诊断.
        choose(a, "诊断类型", 2);
        a.findViewById(R.id.save_btn).performClick();
        Idle.until("the answer", a::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // An added record has no dataFlow known to the test, so it is found by its mr_no value.
        JsonObject saved = server.state().where("records", r -> r.getAsJsonObject("values").has("mr_no")
                && "BL20261201".equals(r.getAsJsonObject("values").get("mr_no").getAsString())).get(0);
        assertEquals("马某", saved.getAsJsonObject("values").get("mr_pName").getAsString());
        assertEquals("次要诊断", saved.getAsJsonObject("values").get("mr_diagType").getAsString());
        // A new record is saved as notAudit under processFlow P002.
        assertEquals("notAudit", saved.get("auditId").getAsString());
        assertEquals("P002", saved.get("processFlow").getAsString());
    }

    @Test
    public void changesAndDeletesARecordWaitingForReview() {
        EditActivity a = open(server, "REC001");
        // REC001 opens with its stored patient name filled in.
        assertEquals("刘某某", ((EditText) field(a, "病人姓名")).getText().toString());
        ((EditText) field(a, "病人姓名")).setText("刘某");
        a.findViewById(R.id.save_btn).performClick();
        Idle.until("the answer", a::isFinishing);
        assertEquals("刘某", server.state().find("records", "dataFlow", "REC001").getAsJsonObject("values").get("mr_pName").getAsString());

        // Opens the record again, after the change, to delete it through the confirmation dialog.
        EditActivity again = open(server, "REC001");
        again.findViewById(R.id.delete_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle.until("the answer", again::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertNull(server.state().find("records", "dataFlow", "REC001"));
    }

    @Test
    public void keepsAnAuditedRecord() {
        final EditActivity a = open(server, "REC002");
        // The fields of audited record REC002 are disabled.
        assertFalse(field(a, "病人姓名").isEnabled());
        a.findViewById(R.id.save_btn).performClick();
        // The save is still refused, with a toast that arrives asynchronously.
        Idle.until("the refusal", () -> "已审核的记录不能修改".equals(ShadowToast.getTextOfLatestToast()));
        // The form stays open after the refusal.
        assertFalse(a.isFinishing());
        a.findViewById(R.id.delete_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle.until("the refusal", () -> "已审核的记录不能删除".equals(ShadowToast.getTextOfLatestToast()));
        // After both refusals REC002 stays in the store with auditId Y.
        assertEquals("Y", server.state().find("records", "dataFlow", "REC002").get("auditId").getAsString());
    }
}
