/*
 * Tests of the lecture screen for students, teachers and heads, run against the stub server.
 * open() logs a user in and builds the screen; tab() switches the ViewPager and waits for a tab's
 * rows; sign() gets a row's action label; lecture() reads a lecture's stored record. The tests
 * cover registering with its success dialog and cancelling, the refusal for a full lecture,
 * evaluating a past lecture through LectureDetailActivity and passing its result back, viewing a
 * saved evaluation, and opening the screen from the teacher and head homes, where the scan icon is
 * shown.
 */
package com.dorvonor.cdzp.main.student.lecture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dorvonor.cdzp.base.BaseRecycleViewFragment;
import com.dorvonor.cdzp.main.HeadClient.home.HeadHomeActivity;
import com.dorvonor.cdzp.main.teacher_new.HomeActivity;
import com.dorvonor.cdzp.testutil.Idle;
import com.dorvonor.cdzp.testutil.ServerRule;
import com.dorvonor.cdzp.testutil.Session;
import com.dorvonor.cdzp.testutil.Start;
import com.dorvonor.cdzp.testutil.Ui;
import com.dorvonor.cdzp.view.StarBar;
import com.dorvonor.cdzp.zxing.ScanCodeActivity;
import com.google.gson.JsonObject;
import com.hbzp.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** Lectures (讲座信息): register and cancel, evaluate a past lecture, view my evaluation, the scan icon. */
@RunWith(RobolectricTestRunner.class)
public class LectureInfoActivityTest {

    @Rule
    public final ServerRule server = new ServerRule();

    private LectureInfoActivity screen;

    private void open(String userCode) {
        Session.loginAs(server, userCode);
        screen = Robolectric.buildActivity(LectureInfoActivity.class).setup().get();
    }

    private BaseRecycleViewFragment tab(int index, int rows) {
        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(index, false);
        // The page switch is done without animation, and idling the main looper lets the fragment
        // attach. The get(index) call below assumes the fragment manager lists the tabs in page
        // order.
        ShadowLooper.idleMainLooper();
        final BaseRecycleViewFragment tab = (BaseRecycleViewFragment) screen.getSupportFragmentManager().getFragments().get(index);
        Idle.until("the lectures", () -> tab.getAdapter().getData().size() == rows);
        return tab;
    }

    private static TextView sign(BaseRecycleViewFragment tab, int position) {
        return (TextView) Ui.row(tab.recycleView, position).findViewById(R.id.tv_sign);
    }

    private JsonObject lecture(String flow) {
        return server.state().find("lectures", "lectureFlow", flow);
    }

    @Test
    public void registerThenCancel() {
        open("zhangsan");
        // The scan icon is hidden for the student zhangsan.
        assertEquals(View.GONE, screen.findViewById(R.id.iv_right_icon).getVisibility());
        BaseRecycleViewFragment latest = tab(0, 4);
        assertEquals("心电图判读要点", ((TextView) latest.recycleView.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.tv_lecture_title)).getText());
        // Row 3 of the latest tab is a lecture the student has already registered for.
        assertEquals("已报名", sign(latest, 3).getText());

        sign(latest, 0).performClick();
        // The label changes only after the server replies, so the test polls for it.
        Idle.until("the registration", () -> "取消报名".contentEquals(sign(latest, 0).getText()));
        assertTrue(State.contains(lecture("L001"), "registered", "stu001"));
        // The success dialog is found by the tag LatestLectureFragment, and its message gives
        // L001's time and place for the sign-in.
        Fragment dialog = screen.getSupportFragmentManager().findFragmentByTag("LatestLectureFragment");
        TextView msg = (TextView) ((SignUpSuccessDialog) dialog).getDialog().findViewById(R.id.tv_msg);
        assertEquals("报名成功！请于2099-06-10 14:00到教学楼301扫码签到", msg.getText());

        // Idling runs the tasks the registration queued before the second click.
        ShadowLooper.idleMainLooper();
        sign(latest, 0).performClick();
        Idle.until("the cancellation", () -> "报名".contentEquals(sign(latest, 0).getText()));
        assertEquals("取消报名成功", ShadowToast.getTextOfLatestToast());
        assertFalse(State.contains(lecture("L001"), "registered", "stu001"));
    }

    @Test
    public void aFullLectureRefusesTheRegistration() {
        open("zhangsan");
        BaseRecycleViewFragment latest = tab(0, 4);
        // Row 2 is L003; the refusal keeps the 报名 label and stores no registration.
        sign(latest, 2).performClick();
        Idle.until("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("报名人数已满", ShadowToast.getTextOfLatestToast());
        assertEquals("报名", sign(latest, 2).getText());
        assertFalse(State.contains(lecture("L003"), "registered", "stu001"));
    }

    @Test
    public void evaluateAPastLecture() {
        open("zhangsan");
        BaseRecycleViewFragment history = tab(1, 3);
        assertEquals("评价", sign(history, 0).getText());
        // Row 2 of the history tab offers no action, so its label is INVISIBLE.
        assertEquals(View.INVISIBLE, sign(history, 2).getVisibility());

        sign(history, 0).performClick();
        // The evaluation is started for a result, and its intent carries lectureFlow H001.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("H001", started.intent.getStringExtra("lectureFlow"));
        LectureDetailActivity detail = Robolectric.buildActivity(LectureDetailActivity.class, started.intent).setup().get();
        View submit = detail.findViewById(R.id.tv_submit);
        // The checks run in order and toast right away: first an empty comment, then a missing
        // score.
        submit.performClick();
        assertEquals("评价不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.et_comment)).setText("案例丰富，很实用");
        ShadowLooper.idleMainLooper();
        submit.performClick();
        assertEquals("请评价打分", ShadowToast.getTextOfLatestToast());
        // a touch inside the 4th star (stars of 20dp, 6dp apart) gives 4 whole stars
        StarBar stars = (StarBar) detail.findViewById(R.id.starBar);
        float dp = detail.getResources().getDisplayMetrics().density;
        // The touch lands at paddingLeft + 90dp. With stars of 20dp at a 26dp pitch, the 4th star
        // spans 78 to 98dp, so 90dp falls inside it.
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, stars.getPaddingLeft() + (3 * 26 + 12) * dp, 10 * dp, 0));
        assertEquals(4f, stars.getStarMark(), 0f);
        ShadowLooper.idleMainLooper();
        submit.performClick();
        // Saving finishes the detail screen, so the test waits for isFinishing.
        Idle.until("the saved evaluation", detail::isFinishing);
        assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
        JsonObject saved = lecture("H001").getAsJsonArray("evaluations").get(0).getAsJsonObject();
        assertEquals("案例丰富，很实用", State.str(saved, "evaContent"));
        assertEquals("4", State.str(saved, "evaScore"));

        // Robolectric does not deliver the result by itself, so the test hands the detail screen's
        // code and data to the lecture screen; the row then shows 查看评价.
        shadowOf(screen).receiveResult(started.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals("查看评价", sign(history, 0).getText());
    }

    @Test
    public void viewMyEvaluation() {
        open("zhangsan");
        BaseRecycleViewFragment history = tab(1, 3);
        sign(history, 1).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        final LectureDetailActivity detail = Robolectric.buildActivity(LectureDetailActivity.class, started).setup().get();
        final EditText comment = (EditText) detail.findViewById(R.id.et_comment);
        // The saved evaluation loads asynchronously, and the comment field shows it with the 我的评价：
        // prefix.
        Idle.until("the evaluation", () -> comment.length() > 0);
        assertEquals("我的评价：讲解清晰，收获很大", comment.getText().toString());
        assertEquals(4f, ((StarBar) detail.findViewById(R.id.starBar)).getStarMark(), 0f);
        assertEquals(View.GONE, detail.findViewById(R.id.tv_submit).getVisibility());
    }

    @Test
    public void teachersAndHeadsOpenItFromTheirHomesToRegisterAndScan() {
        Session.loginAs(server, "lisi");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((GridView) home.findViewById(R.id.jibengongneng)).performItemClick(null, 3, 0);
        screen = Start.next(home, LectureInfoActivity.class);
        View scan = screen.findViewById(R.id.iv_right_icon);
        assertEquals(View.VISIBLE, scan.getVisibility());
        scan.performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ScanCodeActivity.class.getName(), started.intent.getComponent().getClassName());
        // The scan screen is started for a result with request code 3.
        assertEquals(3, started.requestCode);
        BaseRecycleViewFragment latest = tab(0, 4);
        sign(latest, 0).performClick();
        // The teacher registers under the user flow tea001.
        Idle.until("the registration", () -> State.contains(lecture("L001"), "registered", "tea001"));

        Session.loginAs(server, "wangwu");
        HeadHomeActivity head = Robolectric.buildActivity(HeadHomeActivity.class).setup().get();
        ((GridView) head.findViewById(R.id.jibengongneng)).performItemClick(null, 3, 0);
        screen = Start.next(head, LectureInfoActivity.class);
        // The head home opens the screen in the same way, and heads also get the scan icon.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_right_icon).getVisibility());
        // the head attended none: no evaluation offered
        assertEquals(View.INVISIBLE, sign(tab(1, 3), 0).getVisibility());
    }
}
