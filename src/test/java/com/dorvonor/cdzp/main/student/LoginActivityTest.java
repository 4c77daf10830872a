/*
 * Tests start-up and login through the Start helpers, which launch the app and open the activities
 * it starts. Covered are the first-run page, welcome to login, role dispatch to the teacher or
 * head home, the input checks, the forced update download and the hidden server-address editor.
 * Every test gets a fresh stub server. notFirstRun writes the first-run flag, so that a launch
 * goes straight to login. Url.BASEURL is static and is restored after the test that changes it.
 */
package com.dorvonor.cdzp.main.student;

import static com.dorvonor.cdzp.testutil.Start.login;
import static com.dorvonor.cdzp.testutil.Start.next;
import static com.dorvonor.cdzp.testutil.Start.open;
import static com.dorvonor.cdzp.testutil.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvonor.cdzp.app.util.App;
import com.dorvonor.cdzp.app.util.SPUtil;
import com.dorvonor.cdzp.app.util.Url;
import com.dorvonor.cdzp.main.HeadClient.activity.ChangeUrlActivity;
import com.dorvonor.cdzp.main.HeadClient.home.HeadHomeActivity;
import com.dorvonor.cdzp.main.teacher_new.HomeActivity;
import com.dorvonor.cdzp.testutil.Idle;
import com.dorvonor.cdzp.testutil.ServerRule;
import com.dorvonor.cdzp.testutil.Start;
import com.hbzp.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

/** Start (welcome, version check, first-run page), login and role dispatch, the server address. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Package-visible so that other tests can reuse it; commit() writes synchronously, so the flag
     * is stored before the next launch reads it.
     */
    static void notFirstRun() {
        RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", Context.MODE_PRIVATE)
                .edit().putBoolean("isFirstIn", false).commit();
    }

    @Test
    public void firstRunShowsTheFirstRunPageThenLogin() throws Exception {
        // No flag has been written here, so the launch stops on the first-run page.
        SplashActivity splash = open(Start.launch(), SplashActivity.class);
        splash.findViewById(R.id.btn_enter).performClick();
        LoginActivity login = next(LoginActivity.class);
        // The read defaults to true, so reading false proves that entering from the page wrote the
        // flag.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", Context.MODE_PRIVATE)
                .getBoolean("isFirstIn", true));
        assertEquals("", text(login, R.id.username));

        // later starts go from the welcome screen straight to login
        open(Start.launch(), LoginActivity.class);
    }

    @Test
    public void teacherLogsInAndLandsOnTheTeacherHome() throws Exception {
        notFirstRun();
        LoginActivity login = open(Start.launch(), LoginActivity.class);
        login(login, "lisi", "abc123");
        HomeActivity home = next(HomeActivity.class);
        // A successful login finishes the login screen and stores the user flow and role read back
        // below.
        assertTrue(login.isFinishing());
        assertEquals("tea001", SPUtil.getUserFlow());
        assertEquals("Teacher", SPUtil.getRoleId());
        assertEquals("您好，李四老师", text(home, R.id.head_name_tv));
        // tea001 leads two rotations now (stu001 and stu002 in D01) and one that ended
        Idle.until("the counts", () -> text(home, R.id.student_tv).length() > 0);
        assertEquals("轮转学员： 2", text(home, R.id.student_tv));
        assertEquals("已出科学员: 1", text(home, R.id.have_student_tv));
        // A teacher has one role; the head below reports two.
        assertFalse(((App) home.getApplication()).getTwoRoles());
        // the search bar: shown by the search icon; a name is required
        home.findViewById(R.id.iv_search).performClick();
        // The search icon shows the toolbar, and tapping search with no name typed is refused by a
        // toast.
        assertEquals(View.VISIBLE, home.findViewById(R.id.toolbar).getVisibility());
        home.findViewById(R.id.search_btn).performClick();
        assertEquals("请输入学生姓名!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void headLogsInAndLandsOnTheHeadHome() throws Exception {
        notFirstRun();
        LoginActivity login = open(Start.launch(), LoginActivity.class);
        // Moving rotation R004 into D02 before login gives the head one current student in each of
        // two departments, hence the count of 2.
        server.state().find("rotations", "resultFlow", "R004").addProperty("schDeptFlow", "D02");
        login(login, "wangwu", "abc123");
        HeadHomeActivity home = next(HeadHomeActivity.class);
        assertEquals("您好，王五", text(home, R.id.head_name_tv));
        Idle.until("the count", () -> text(home, R.id.tv_stuTolNum).length() > 0);
        // rotating now in the head's departments: stu001 in D01, stu002 in D02
        assertEquals("2", text(home, R.id.tv_stuTolNum));
        assertTrue(((App) home.getApplication()).getTwoRoles());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() throws Exception {
        notFirstRun();
        LoginActivity login = open(Start.launch(), LoginActivity.class);
        login(login, "", "abc123");
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        // A single space is refused as if the password were empty.
        login(login, "zhangsan", " ");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // Clears earlier toasts so that the wait below is met only by the server's answer and not
        // by the previous input message.
        ShadowToast.reset();
        login(login, "zhangsan", "abc124");
        Idle.until("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // A refused login leaves the stored user flow empty.
        assertEquals("", SPUtil.getUserFlow());
    }

    @Test
    public void aNewerVersionForcesTheUpdateDownload() throws Exception {
        // A served version of 9.9 is newer than the installed one, which triggers the update
        // dialog.
        server.state().object("version").addProperty("androidVersion", "9.9");
        // Mounted external storage lets the download write its file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Launches without waiting for an activity, since start-up stops at the update dialog.
        Start.launchNoWait();
        Idle.until("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本升级", shadowOf(update).getTitle().toString());
        assertEquals("修复已知问题\n优化体验", ((TextView) update.findViewById(R.id.content_txt)).getText().toString());
        // The dialog cannot be cancelled, so the update is forced.
        assertFalse(shadowOf(update).isCancelable());

        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // the served package is downloaded; it is not signed as the installed app, so it is refused
        Idle.until("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != update
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals("版本下载失败，请检查网络和权限后再进入！",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        File apk = new File(Environment.getExternalStorageDirectory() + "/download", "hb.apk");
        // The stored file matches the bytes the stub server serves, so the download itself
        // completed even though the install was refused.
        assertTrue(Arrays.equals(Files.readAllBytes(Paths.get("target/android/resources.ap_")),
                Files.readAllBytes(apk.toPath())));
    }

    @Test
    public void fiveQuickTapsOpenTheServerAddress() throws Exception {
        notFirstRun();
        LoginActivity login = open(Start.launch(), LoginActivity.class);
        View touch = login.findViewById(R.id.touchview);
        // Four taps, a 1.5 s pause, then a fifth tap: the pause breaks the sequence, so nothing
        // opens.
        for (int i = 0; i < 4; i++) touch.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        touch.performClick();
        assertNull(shadowOf(login).getNextStartedActivity());
        // The tap after the pause plus these four make five quick taps, which open the address
        // editor.
        for (int i = 0; i < 4; i++) touch.performClick();
        ChangeUrlActivity change = open(shadowOf(login).getNextStartedActivity(), ChangeUrlActivity.class);

        // BASEURL is static and shared by every test, so it is saved here and restored in finally.
        String base = Url.BASEURL;
        try {
            assertEquals(base, text(change, R.id.ceshiaddress));
            ((EditText) change.findViewById(R.id.ceshiaddress)).setText(" ");
            change.findViewById(R.id.save).performClick();
            assertEquals("host不能为空!", ShadowToast.getTextOfLatestToast());
            ((EditText) change.findViewById(R.id.ceshiaddress)).setText("https://app.example/pdapp/res/hbres");
            change.findViewById(R.id.save).performClick();
            assertTrue(change.isFinishing());
            // Saving a non-blank address writes it into the static BASEURL and closes the editor.
            assertEquals("https://app.example/pdapp/res/hbres", Url.BASEURL);
        } finally {
            Url.BASEURL = base;
        }
    }
}
