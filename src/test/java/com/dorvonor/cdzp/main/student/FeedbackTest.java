/*
 * Tests the 住培反馈 screens for student zhangsan, against the opinions held by the test server.
 * AdviceActivity lists the entries with their replies. Clicking an entry with no reply opens a
 * popup to edit (XiuGaiFankuiActivity) or delete it, while a replied entry only shows a toast.
 * ZengjiaFanhuiActivity adds an entry after checking its text. Every change is checked in
 * server.state().
 */
package com.dorvonor.cdzp.main.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dorvonor.cdzp.testutil.Idle;
import com.dorvonor.cdzp.testutil.Rows;
import com.dorvonor.cdzp.testutil.ServerRule;
import com.dorvonor.cdzp.testutil.Session;
import com.dorvonor.cdzp.testutil.Ui;
import com.hbzp.app.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** 住培反馈: the list with replies, add, edit and delete, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void login() {
        Session.loginAs(server, "zhangsan");
    }

    /**
     * Counts the rows of the list, which holds one row for each entry loaded for the user.
     */
    private static int rows(AdviceActivity activity) {
        return Rows.count((ListView) activity.findViewById(android.R.id.list));
    }

    @Test
    public void listShowsRepliesAndDeletesAnUnrepliedEntry() {
        final AdviceActivity activity = Robolectric.buildActivity(AdviceActivity.class).setup().get();
        // Two entries load for zhangsan: OP001, which has a reply, and OP002, which has none.
        Idle.until("the feedback list", () -> rows(activity) == 2);
        View unreplied = Rows.withText(activity, android.R.id.list, R.id.content_tv, "示教室空调需要维修。");
        assertEquals("【未回复】", Ui.text(unreplied, R.id.huifu));
        View replied = Rows.withText(activity, android.R.id.list, R.id.content_tv, "希望增加技能培训的次数。");
        assertEquals("【回复】", Ui.text(replied, R.id.huifu));
        assertEquals("已安排每月一次技能培训。", Ui.text(replied, R.id.applay_tv));

        replied.performClick();
        // A replied entry opens no popup; the click only shows the toast.
        assertEquals("管理员已回复!", ShadowToast.getTextOfLatestToast());

        unreplied.performClick();
        // The popup's delete asks for confirmation, and the entry goes only after the positive
        // button.
        Ui.popup().findViewById(R.id.shanchu).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle.until("the delete answer", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.state().find("opinions", "trainingOpinionFlow", "OP002"));
    }

    @Test
    public void editOpensPrefilledAndSaves() {
        final AdviceActivity activity = Robolectric.buildActivity(AdviceActivity.class).setup().get();
        Idle.until("the feedback list", () -> rows(activity) == 2);
        Rows.withText(activity, android.R.id.list, R.id.content_tv, "示教室空调需要维修。").performClick();
        Ui.popup().findViewById(R.id.bianji).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        // The edit action starts XiuGaiFankuiActivity, whose intent carries the entry's text and
        // flow.
        assertEquals(XiuGaiFankuiActivity.class.getName(), edit.getComponent().getClassName());

        // The editor is built from that very intent, so the text it shows comes from the list row.
        XiuGaiFankuiActivity editor = Robolectric.buildActivity(XiuGaiFankuiActivity.class, edit).setup().get();
        EditText text = (EditText) editor.findViewById(R.id.et_fankui);
        assertEquals("示教室空调需要维修。", text.getText().toString());
        text.setText("示教室空调仍需维修。");
        editor.findViewById(R.id.tv_fabiao).performClick();
        Idle.until("the save answer", () -> "修改成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(editor.isFinishing());
        assertEquals("示教室空调仍需维修。", State.str(server.state().find("opinions", "trainingOpinionFlow", "OP002"),
                "opinionUserContent"));
    }

    @Test
    public void addChecksTheTextThenStoresIt() {
        ZengjiaFanhuiActivity activity = Robolectric.buildActivity(ZengjiaFanhuiActivity.class).setup().get();
        EditText text = (EditText) activity.findViewById(R.id.et_fankui);
        // Text of spaces only counts as empty and is refused without a request.
        text.setText("   ");
        activity.findViewById(R.id.tv_fabiao).performClick();
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());

        StringBuilder longText = new StringBuilder();
        // Appending the ten-character sentence 31 times gives 310 characters. The field holds only
        // 300 of them and shows the limit toast.
        for (int i = 0; i < 31; i++) longText.append("值班室的床位不够用了");
        text.setText(longText);
        assertEquals(300, text.length());
        assertEquals("字数限制在300以内", ShadowToast.getTextOfLatestToast());

        text.setText("食堂开放时间希望延长。");
        activity.findViewById(R.id.tv_fabiao).performClick();
        Idle.until("the save answer", () -> "反馈成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
        // Exactly one opinion with this text is stored for zhangsan's userFlow stu001.
        assertEquals(1, server.state().where("opinions", r -> "stu001".equals(State.str(r, "userFlow"))
                && "食堂开放时间希望延长。".equals(State.str(r, "opinionUserContent"))).size());
    }

    @Test
    public void aRepliedEntryCannotBeChangedAndTheServersMessageShows() {
        // The editor reads the text from the extra fankui and the entry from traingFlow. OP001 is
        // the entry that already has a reply.
        Intent intent = new Intent().putExtra("fankui", "希望增加技能培训的次数。").putExtra("traingFlow", "OP001");
        XiuGaiFankuiActivity editor = Robolectric.buildActivity(XiuGaiFankuiActivity.class,
                intent.setClassName("com.hbzp.app", XiuGaiFankuiActivity.class.getName())).setup().get();
        ((EditText) editor.findViewById(R.id.et_fankui)).setText("改一下");
        editor.findViewById(R.id.tv_fabiao).performClick();
        Idle.until("the save answer", () -> "管理员已回复，不能修改".equals(ShadowToast.getTextOfLatestToast()));
        // The server refused the change, so the stored text is unchanged.
        assertEquals("希望增加技能培训的次数。", State.str(server.state().find("opinions", "trainingOpinionFlow", "OP001"),
                "opinionUserContent"));
    }
}
