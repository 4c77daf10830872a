/*
 * Drives the head-of-department client through Robolectric against the data that ServerRule
 * serves. Each test logs in as wangwu and opens the profile page from the head home's avatar. It
 * then checks the profile fields, the switch to the teacher role and back, or logging out. Every
 * screen change is followed with next, in the order the app starts its activities. Role changes
 * are checked both in SPUtil's stored role id and in the home screen that follows the login
 * screen.
 */
package com.dorvonor.cdzp.main.HeadClient.fragment;

import static com.dorvonor.cdzp.testutil.Start.confirm;
import static com.dorvonor.cdzp.testutil.Start.login;
import static com.dorvonor.cdzp.testutil.Start.next;
import static com.dorvonor.cdzp.testutil.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.dorvonor.cdzp.app.util.App;
import com.dorvonor.cdzp.app.util.SPUtil;
import com.dorvonor.cdzp.main.HeadClient.home.HeadHomeActivity;
import com.dorvonor.cdzp.main.student.LoginActivity;
import com.dorvonor.cdzp.main.teacher_new.HomeActivity;
import com.dorvonor.cdzp.main.teacher_new.PersonalInfoActivity;
import com.dorvonor.cdzp.testutil.Idle;
import com.dorvonor.cdzp.testutil.ServerRule;
import com.hbzp.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The head's personal page, switch to Teacher (and back to Head), logout. */
@RunWith(RobolectricTestRunner.class)
public class WDFragmentActivityTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Builds and sets up a fresh login screen, then follows each started activity in turn. It
     * returns only once the name field has text, because the profile loads asynchronously. Callers
     * can then read every profile field without waiting again.
     */
    private static WDFragmentActivity headPage() {
        login(Robolectric.buildActivity(LoginActivity.class).setup().get(), "wangwu", "abc123");
        HeadHomeActivity home = next(HeadHomeActivity.class);
        home.findViewById(R.id.head_iv).performClick();
        WDFragmentActivity page = next(WDFragmentActivity.class);
        Idle.until("the profile", () -> text(page, R.id.tv_name).length() > 0);
        return page;
    }

    @Test
    public void headProfileAndSwitchToTeacherAndBack() {
        WDFragmentActivity page = headPage();
        assertEquals("王五", text(page, R.id.tv_name));
        assertEquals("女", text(page, R.id.tv_sex));
        assertEquals("13700000001", text(page, R.id.tv_tel));
        assertEquals("110101198001010029", text(page, R.id.tv_id));
        assertEquals("wangwu@hospital.example", text(page, R.id.tv_email));
        assertEquals("ZS2010001", text(page, R.id.tv_zhengshu));
        assertEquals("wangwu", text(page, R.id.tv_username));
        assertEquals("市第一人民医院", text(page, R.id.tv_jidi));
        assertEquals("心内科", text(page, R.id.tv_keshi));
        // The role switch must be visible for this user, or the click below would do nothing.
        assertEquals(View.VISIBLE, page.findViewById(R.id.roleid).getVisibility());

        page.findViewById(R.id.roleid).performClick();
        confirm("是否切换到带教老师端？");
        // The stored role id is already Teacher once the confirmation is accepted, before any new
        // screen is followed.
        assertEquals("Teacher", SPUtil.getRoleId());
        // the login screen forwards the signed-in user to the teacher home
        next(LoginActivity.class);
        HomeActivity teacherHome = next(HomeActivity.class);
        assertEquals("您好，王五老师", text(teacherHome, R.id.head_name_tv));
        // The student text view filling marks the point at which the role data has loaded, and
        // only then is getTwoRoles read from the App.
        Idle.until("the roles", () -> text(teacherHome, R.id.student_tv).length() > 0);
        assertTrue(((App) teacherHome.getApplication()).getTwoRoles());

        teacherHome.findViewById(R.id.head_iv).performClick();
        PersonalInfoActivity info = next(PersonalInfoActivity.class);
        assertEquals(View.VISIBLE, info.findViewById(R.id.roleid).getVisibility());
        info.findViewById(R.id.roleid).performClick();
        confirm("是否切换到科主任端？");
        // Switching back finishes the teacher home rather than keeping it on the back stack, then
        // routes through the login screen to the head home again.
        assertTrue(teacherHome.isFinishing());
        assertEquals("Head", SPUtil.getRoleId());
        next(LoginActivity.class);
        next(HeadHomeActivity.class);
    }

    @Test
    public void headLogsOut() {
        WDFragmentActivity page = headPage();
        page.findViewById(R.id.btn_exit).performClick();
        confirm("确定要注销吗？");
        assertTrue(page.isFinishing());
        // After logout the login screen keeps the user name filled in.
        LoginActivity login = next(LoginActivity.class);
        assertEquals("wangwu", text(login, R.id.username));
        // Unlike after a role switch, the login screen starts no home screen here, so the user
        // must sign in again.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
