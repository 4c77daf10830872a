/*
 * Tests the two lecture-evaluation screens against the lectures held by the test server. A login
 * runs before each test. Each screen is started with only the lectureFlow extra: H002 for a
 * lecture already evaluated, which SeeEvalutionActivity shows, and H001 for one to evaluate in
 * EvalutionActivity.
 */
package com.dorvonor.cdzp.main.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorvonor.cdzp.testutil.Idle;
import com.dorvonor.cdzp.testutil.ServerRule;
import com.dorvonor.cdzp.testutil.Session;
import com.google.gson.JsonObject;
import com.hbzp.app.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** EvalutionActivity and SeeEvalutionActivity (a lecture's evaluation), started with the lectureFlow extra they read. */
@RunWith(RobolectricTestRunner.class)
public class EvalutionScreensTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void login() {
        Session.loginAs(server, "zhangsan");
    }

    /**
     * The intent names its component by package and class name, so it needs no context.
     */
    private static Intent lecture(Class<?> screen, String lectureFlow) {
        return new Intent().setClassName("com.hbzp.app", screen.getName()).putExtra("lectureFlow", lectureFlow);
    }

    @Test
    public void seeEvalutionShowsMySavedEvaluation() {
        final SeeEvalutionActivity activity = Robolectric.buildActivity(SeeEvalutionActivity.class,
                lecture(SeeEvalutionActivity.class, "H002")).setup().get();
        final TextView content = (TextView) activity.findViewById(R.id.tv_content);
        // The evaluation loads asynchronously, so the test waits for the content text to fill
        // before comparing it.
        Idle.until("the evaluation", () -> content.length() > 0);
        assertEquals("评价内容: 讲解清晰，收获很大", content.getText().toString());
        // The saved score of 4 appears as the read-only rating bar's value, compared exactly with
        // a delta of 0.
        assertEquals(4f, ((RatingBar) activity.findViewById(R.id.ratingBarInditor)).getRating(), 0f);
    }

    @Test
    public void evalutionNeedsTextAndStarsThenSaves() {
        EvalutionActivity activity = Robolectric.buildActivity(EvalutionActivity.class,
                lecture(EvalutionActivity.class, "H001")).setup().get();
        activity.findViewById(R.id.submit_btn).performClick();
        // The checks run in order and synchronously: empty text first, then a missing rating, each
        // refused before any request.
        assertEquals("评价不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.content_et)).setText("案例生动，很实用");
        activity.findViewById(R.id.submit_btn).performClick();
        assertEquals("打分不能为空", ShadowToast.getTextOfLatestToast());
        ((RatingBar) activity.findViewById(R.id.ratingBar)).setRating(5);
        activity.findViewById(R.id.submit_btn).performClick();
        // Only the third click sends the evaluation, and the screen finishes once the success
        // toast has shown.
        Idle.until("the save answer", () -> "评论成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
        JsonObject saved = server.state().find("lectures", "lectureFlow", "H001").getAsJsonArray("evaluations")
                .get(0).getAsJsonObject();
        assertEquals("案例生动，很实用", State.str(saved, "evaContent"));
        // The stored score is the string "5", not a number.
        assertEquals("5", State.str(saved, "evaScore"));
    }
}
