/*
 * Drives the seeded teacher account from the login screen through the home screen's popup to the
 * personal-info screen, checks the profile fields, then opens the about screen and logs out, with
 * each next(...) call handed the screen class the previous click should have started.
 */
package com.dorvonor.cdzp.main.teacher_new;

import static com.dorvonor.cdzp.testutil.Start.confirm;
import static com.dorvonor.cdzp.testutil.Start.login;
import static com.dorvonor.cdzp.testutil.Start.next;
import static com.dorvonor.cdzp.testutil.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.dorvonor.cdzp.main.student.AboutActivity;
import com.dorvonor.cdzp.main.student.LoginActivity;
import com.dorvonor.cdzp.testutil.ServerRule;
import com.dorvonor.cdzp.testutil.Ui;
import com.hbzp.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The teacher's personal info, about, logout (the switch to Head: WDFragmentActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {

    /**
     * JUnit creates a new instance of the class for each test method, so every test gets its own
     * ServerRule.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void personalInfoAboutAndLogout() {
        login(Robolectric.buildActivity(LoginActivity.class).setup().get(), "lisi", "abc123");
        HomeActivity home = next(HomeActivity.class);
        // The notify frame opens a popup, and the person row inside that popup leads to the info
        // screen.
        home.findViewById(R.id.frame_notify).performClick();
        Ui.popup().findViewById(R.id.ll_person).performClick();
        PersonalInfoActivity info = next(PersonalInfoActivity.class);
        assertEquals("lisi", text(info, R.id.loginname_tv));
        assertEquals("李四", text(info, R.id.name_tv));
        assertEquals("男", text(info, R.id.sex_tv));
        // one role only: no switch
        assertEquals(View.GONE, info.findViewById(R.id.roleid).getVisibility());

        // The about screen is checked only by its title.
        info.findViewById(R.id.about_group).performClick();
        assertEquals("关于我们", text(next(AboutActivity.class), R.id.title));

        // Logout asks for confirmation first. Confirming it finishes the home screen captured
        // earlier, which is why that reference is kept.
        info.findViewById(R.id.btn_exit).performClick();
        confirm("确定要注销吗？");
        assertTrue(home.isFinishing());
        LoginActivity login = next(LoginActivity.class);
        // The login screen keeps the username just used, yet it must not move on to the home
        // screen by itself.
        assertEquals("lisi", text(login, R.id.username));
        // logged out: no forward to the home
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
