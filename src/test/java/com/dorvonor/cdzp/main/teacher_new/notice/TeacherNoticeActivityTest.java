/*
 * Drives the notice list screen against the in-process server. Each test stores a login in the
 * USER preferences, builds the screen (directly, or from a home screen's bell popup) and drains
 * the main looper until the adapter holds that role's notices. It then taps a row and checks three
 * things: the intent it starts, the server's readBy list for that notice, and the row's unread
 * tip. The server rule resets the seed before every test, so edits to notices in one test never
 * reach another.
 */
package com.dorvonor.cdzp.main.teacher_new.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvonor.cdzp.main.HeadClient.home.HeadHomeActivity;
import com.dorvonor.cdzp.main.student.ckks.CKKSX5WebActivity;
import com.dorvonor.cdzp.main.teacher_new.HomeActivity;
import com.dorvonor.cdzp.testutil.Idle;
import com.dorvonor.cdzp.testutil.ServerRule;
import com.dorvonor.cdzp.testutil.Session;
import com.dorvonor.cdzp.testutil.Start;
import com.dorvonor.cdzp.testutil.Ui;
import com.hbzp.app.R;
import com.tencent.smtt.sdk.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** System notices (通知) of each role: the list with unread dots; a notice opens in the X5 web view and is read. */
@RunWith(RobolectricTestRunner.class)
public class TeacherNoticeActivityTest {

    /**
     * Before each test the rule puts the server back to its seed, so removing M001 or a role of
     * M003 stays inside that test.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Set by open() or openFrom(); row() reads list, so it works only after one of them has run.
     */
    private TeacherNoticeActivity notices;
    private RecyclerView list;

    /**
     * Ui.row lays the whole window out first, so the RecyclerView has bound a holder for the
     * position it looks up.
     */
    private View row(int position) {
        return Ui.row(list, position);
    }

    private void open() {
        Session.loginAs(server, "zhangsan");
        // setup() runs create, start and resume at once, so the login stored on the line above
        // must already be in place.
        notices = Robolectric.buildActivity(TeacherNoticeActivity.class).setup().get();
        list = (RecyclerView) notices.findViewById(R.id.recycleView);
        // zhangsan's seed list holds exactly two notices; any other count fails after the 15 s
        // default wait.
        Idle.until("the notices", () -> notices.getAdapter().getData().size() == 2);
    }

    @Test
    public void openingANoticeShowsItsPageAndMarksItRead() {
        open();
        assertEquals("系统维护通知", ((TextView) row(0).findViewById(R.id.tv_title)).getText());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.iv_unread_message_tip).getVisibility());

        row(0).performClick();
        // peek leaves the intent queued, so getNextStartedActivity below still returns it.
        Idle.until("the notice page", () -> shadowOf(notices).peekNextStartedActivity() != null);
        Intent page = shadowOf(notices).getNextStartedActivity();
        assertEquals("https://notice.example/pdapp/res/hbres/noticePage?recordFlow=M001", page.getStringExtra("url"));
        // The tap has already been recorded on the server, with stu001 among the readers of M001.
        assertTrue(State.contains(server.state().find("notices", "recordFlow", "M001"), "readBy", "stu001"));
        // After that, the tip is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, row(0).findViewById(R.id.iv_unread_message_tip).getVisibility());

        // Builds the page from the captured intent, as the system would start it.
        CKKSX5WebActivity web = Robolectric.buildActivity(CKKSX5WebActivity.class, page).setup().get();
        assertEquals("系统维护通知", ((TextView) web.findViewById(R.id.tv_title)).getText());
        LinearLayout root = (LinearLayout) web.findViewById(R.id.rootView);
        // The X5 WebView is taken to be the last child of rootView.
        WebView x5 = (WebView) root.getChildAt(root.getChildCount() - 1);
        assertEquals(page.getStringExtra("url"), x5.getUrl());
    }

    /** From the home's bell: the popup's 通知 row; the list once it holds n notices. */
    private void openFrom(Activity home, int n) {
        // The bell is tapped only once the unread dot shows, that is after the home's unread count
        // has come back.
        Idle.until("the unread dot", () -> home.findViewById(R.id.iv_red_point).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.frame_notify).performClick();
        Ui.popup().findViewById(R.id.ll_tongzhi).performClick();
        // Start.next asserts that the started intent names TeacherNoticeActivity, then builds it.
        notices = Start.next(home, TeacherNoticeActivity.class);
        list = (RecyclerView) notices.findViewById(R.id.recycleView);
        Idle.until("the notices", () -> notices.getAdapter().getData().size() == n);
    }

    @Test
    public void teacherAndHeadReadTheNoticesOfTheirRole() {
        // M003 for heads only, so the teacher's (teacher/) and the head's (kzr/) lists differ
        server.state().find("notices", "recordFlow", "M003").getAsJsonArray("roles").remove(0);
        Session.loginAs(server, "lisi");
        ActivityController<HomeActivity> teacher = Robolectric.buildActivity(HomeActivity.class).setup();
        // With M003 no longer offered to teachers, lisi's list holds one notice.
        openFrom(teacher.get(), 1);
        row(0).performClick();
        // Unlike peek, this takes the intent off the queue.
        Idle.until("the notice page", () -> shadowOf(notices).getNextStartedActivity() != null);
        assertTrue(State.contains(server.state().find("notices", "recordFlow", "M001"), "readBy", "tea001"));
        // Pausing and resuming the home makes it show the dot again; with the only notice read,
        // the dot must be GONE.
        teacher.pause().resume();
        Idle.until("no unread dot", () -> teacher.get().findViewById(R.id.iv_red_point).getVisibility() == View.GONE);

        // Overwrites the teacher's preferences in the same test; the head's list holds both
        // notices, with M003 second.
        Session.loginAs(server, "wangwu");
        openFrom(Robolectric.buildActivity(HeadHomeActivity.class).setup().get(), 2);
        assertEquals("请及时审核学员数据", ((TextView) row(1).findViewById(R.id.tv_title)).getText());
        row(1).performClick();
        Idle.until("the notice page", () -> shadowOf(notices).getNextStartedActivity() != null);
        assertTrue(State.contains(server.state().find("notices", "recordFlow", "M003"), "readBy", "head001"));
    }

    @Test
    public void aNoticeGoneFromTheServerShowsItsMessage() {
        open();
        // Removed after the list loaded, so the row still shows but the server no longer has the
        // notice.
        server.state().remove("notices", "recordFlow", "M001");
        row(0).performClick();
        Idle.until("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("通知不存在", ShadowToast.getTextOfLatestToast());
        // Only the message is shown: no page is started.
        assertNull(shadowOf(notices).getNextStartedActivity());
    }
}
