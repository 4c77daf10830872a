/*
 * Tests the student dashboard: the path from login to the dashboard, the branches for a student
 * without a rotation, verified phone or start date, the push advert shown once, and personal info
 * with logout. home() builds the dashboard for an already logged-in session and waits for its
 * data. tapTile clicks a grid tile the way a user would. Server state is changed before the
 * dashboard is built, because the dashboard reads it when it opens.
 */
package com.dorvonor.cdzp.main.student;

import static com.dorvonor.cdzp.testutil.Start.confirm;
import static com.dorvonor.cdzp.testutil.Start.login;
import static com.dorvonor.cdzp.testutil.Start.next;
import static com.dorvonor.cdzp.testutil.Start.open;
import static com.dorvonor.cdzp.testutil.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.dorvonor.cdzp.main.student.ckks.ExamineActivity;
import com.dorvonor.cdzp.testutil.Idle;
import com.dorvonor.cdzp.testutil.Rows;
import com.dorvonor.cdzp.testutil.ServerRule;
import com.dorvonor.cdzp.testutil.Session;
import com.dorvonor.cdzp.testutil.Ui;
import com.dorvonor.cdzp.testutil.Start;
import com.dorvonor.cdzp.view.DonutProgress;
import com.google.gson.JsonObject;
import com.hbzp.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.List;

import stubserver.State;

/** The student dashboard (push dialog, login tip, phone prompt, exam gate), personal info, logout. */
@RunWith(RobolectricTestRunner.class)
public class NewUserCenterActivityTest {

    @Rule
    public final ServerRule server = new ServerRule();

    private static NewUserCenterActivity home() {
        NewUserCenterActivity home = Robolectric.buildActivity(NewUserCenterActivity.class).setup().get();
        // The grade text fills only once the dashboard's data has arrived, so a non-empty value is
        // the signal to go on.
        Idle.until("the dashboard", () -> text(home, R.id.peixunnianji).length() > 0);
        return home;
    }

    private static void tapTile(NewUserCenterActivity home, int position) {
        GridView grid = (GridView) home.findViewById(R.id.jibengongneng);
        // Performs the item click with a freshly made view, its position and an id of 0, as the
        // grid's listener expects.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
    }

    @Test
    public void studentLogsInAndSeesTheDashboard() throws Exception {
        LoginActivityTest.notFirstRun();
        LoginActivity login = open(Start.launch(), LoginActivity.class);
        login(login, "zhangsan", "abc123");
        NewUserCenterActivity home = next(NewUserCenterActivity.class);
        // The same wait as home(), needed here because this dashboard was opened by the login
        // flow.
        Idle.until("the dashboard", () -> text(home, R.id.peixunnianji).length() > 0);

        assertEquals("2025级", text(home, R.id.peixunnianji));
        assertEquals("3", text(home, R.id.peixunnianxian));
        assertEquals("市第一人民医院", text(home, R.id.peixunjidi));
        assertEquals("内科", text(home, R.id.peixunzhuanye));
        assertEquals("开始：2025-09-01", text(home, R.id.start_date_tv));
        assertEquals("当前：2028-08-31", text(home, R.id.finish_date_tv));
        // The ring's progress is the number of days since the start date, counted at run time so
        // the check holds on any day.
        long trained = ChronoUnit.DAYS.between(LocalDate.parse("2025-09-01"), LocalDate.now());
        assertEquals(trained, (long) ((DonutProgress) home.findViewById(R.id.circle_progress)).getProgress());
        // news for students (N001, N003) below the "more" row; unread notices light the dot
        Rows.await((android.widget.ListView) home.findViewById(R.id.lv), 3);
        Idle.until("the unread dot", () -> home.findViewById(R.id.iv_red_point).getVisibility() == View.VISIBLE);

        // the exit exams are open: a rotation has begun
        tapTile(home, 3);
        assertEquals(ExamineActivity.class.getName(), Start.nextStarted().getComponent().getClassName());
    }

    @Test
    public void dashboardBranches() {
        // zhaoliu: a login tip, an unverified phone, no rotation begun, every notice read, no start date
        server.state().remove("rotations", "doctorFlow", "stu002");
        for (JsonObject n : server.state().list("notices")) n.getAsJsonArray("readBy").add("stu002");
        server.state().find("users", "userCode", "zhaoliu").addProperty("startDate", "");
        Session.loginAs(server, "zhaoliu");
        NewUserCenterActivity home = home();

        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // The login tip is the second-to-last dialog shown and the phone prompt is the last, so
        // the check relies on the order they open in.
        assertEquals("请尽快绑定手机号", shadowOf((android.app.AlertDialog) dialogs.get(dialogs.size() - 2)).getMessage().toString());
        Dialog phone = dialogs.get(dialogs.size() - 1);
        // A blank start date hides both date lines.
        assertEquals(View.GONE, home.findViewById(R.id.start_date_tv).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.finish_date_tv).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.iv_red_point).getVisibility());

        tapTile(home, 3);
        assertEquals("您暂无使用该功能的权限！", ShadowToast.getTextOfLatestToast());
        // The refusal starts no activity.
        assertNull(shadowOf(home).getNextStartedActivity());

        phone.findViewById(R.id.sure).performClick();
        // The prompt's confirm button starts MobileVerifyActivity for a result, passing the stored
        // phone and the verify flags checked below.
        Intent verify = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MobileVerifyActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals(1, verify.getIntExtra("phoneVerify", 0));
        assertEquals("13800000002", verify.getStringExtra("userPhone"));
        assertEquals("Y", verify.getStringExtra("phoneNoVerify"));
    }

    @Test
    public void pushAdvertShowsOnTheFirstVisitAndOpensTheDownload() {
        JsonObject push = server.state().object("push");
        // The push is enabled only when IsPush is "Y"; the download address is what a tap on the
        // image opens.
        push.addProperty("IsPush", "Y");
        push.addProperty("PushImgUrl", "https://app.example/pdapp/res/hbres/newsPic?recordFlow=N001 ");
        push.addProperty("AndroidDownUrl", "https://app.example/download/exam.apk");
        Session.loginAs(server, "zhangsan");
        home();
        Idle.until("the push dialog", () -> ShadowDialog.getLatestDialog() instanceof PushDialog);
        PushDialog dialog = (PushDialog) ShadowDialog.getLatestDialog();
        // The server records who has seen the advert, which is what keeps it from showing again.
        assertTrue(State.contains(push, "shownTo", "stu001"));

        dialog.findViewById(R.id.iv_push).performClick();
        // The view intent is read from the application's queue of started activities.
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://app.example/download/exam.apk", view.getDataString());
        dialog.findViewById(R.id.tuichu).performClick();
        assertFalse(dialog.isShowing());

        // FirstPush: not again on a later visit
        ShadowDialog.reset();
        home();
        long waitUntil = System.currentTimeMillis() + 1000;
        // Waits a fixed second for the push config request to answer, since an absence can't be
        // awaited directly.
        Idle.until("the push config", () -> System.currentTimeMillis() > waitUntil);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void personalInfoAndLogout() {
        Session.loginAs(server, "zhangsan");
        NewUserCenterActivity home = home();
        // The notification frame opens a popup whose person entry starts PersonalActivity.
        home.findViewById(R.id.frame_notify).performClick();
        Ui.popup().findViewById(R.id.ll_person).performClick();
        PersonalActivity personal = next(PersonalActivity.class);
        assertEquals("个人信息", text(personal, R.id.title));
        assertEquals("zhangsan", text(personal, R.id.tv_username));
        assertEquals("张三", text(personal, R.id.tv_name));
        assertEquals("学员", text(personal, R.id.tv_role));
        assertEquals("男", text(personal, R.id.tv_sexy));
        assertEquals("13800000001", text(personal, R.id.tv_phone));
        assertEquals("修改", text(personal, R.id.phone_status));

        personal.findViewById(R.id.btn_exit).performClick();
        // Confirms the logout dialog by its message.
        confirm("确定要退出登录吗？");
        // Logout finishes both the dashboard and the personal screen and returns to login.
        assertTrue(home.isFinishing());
        assertTrue(personal.isFinishing());
        LoginActivity login = next(LoginActivity.class);
        // the stored credentials fill the form again
        assertEquals("zhangsan", text(login, R.id.username));
        assertEquals("abc123", text(login, R.id.password));
    }
}
