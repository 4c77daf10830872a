/*
 * Checks the score screen of activity A001 in its two tabs. The first tab shows the average score
 * per target as stars. The second tab first shows a one-time guide dialog, which writes a
 * preference once it is dismissed. The detail tab then lists each student's score and lets the
 * teacher mark an evaluation not effective through a confirm dialog. The change is checked in the
 * stub server and in the adapter's own data.
 */
package com.dorvonor.cdzp.main.teacher_new.exercise;

import static com.dorvonor.cdzp.testutil.Ui.click;
import static com.dorvonor.cdzp.testutil.Ui.row;
import static com.dorvonor.cdzp.testutil.Ui.rows;
import static com.dorvonor.cdzp.testutil.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorvonor.cdzp.app.util.SPUtil;
import com.dorvonor.cdzp.bean.teacher.ScoreDetailEntity;
import com.dorvonor.cdzp.testutil.Idle;
import com.dorvonor.cdzp.testutil.ServerRule;
import com.dorvonor.cdzp.testutil.Session;
import com.dorvonor.cdzp.testutil.Ui;
import com.dorvonor.cdzp.view.StarBar;
import com.hbzp.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** Average score per target, per-student detail and marking an evaluation effective or not. */
@RunWith(RobolectricTestRunner.class)
public class ExerciseScoreActivityTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void averagesPerTargetThenDetailGuideAndMarkingAnEvaluationIneffective() {
        Session.loginAs(server, "lisi");
        ExerciseScoreActivity activity = Robolectric.buildActivity(ExerciseScoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExerciseScoreActivity.class)
                        .putExtra("activityFlow", "A001")).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        RecyclerView averages = pager.getChildAt(0).findViewById(R.id.recycleView);
        rows(averages, 2);
        assertEquals("教学准备", text(row(averages, 0), R.id.tv_title));
        // The first target, 教学准备, averages four stars; the delta of 0.01 absorbs float rounding.
        assertEquals(4f, ((StarBar) row(averages, 0).findViewById(R.id.starBar)).getStarMark(), 0.01f);

        pager.setCurrentItem(1);
        // The layout pass after switching tabs lets the guide dialog, tagged
        // ExerciseScoreActivity, be shown and found.
        Ui.layout(activity);
        DialogFragment guide = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ExerciseScoreActivity");
        click(guide.getDialog().findViewById(R.id.tv_know));
        // Dismissing the guide stores false under is_first_score_detail; the getter's default of
        // true is what a fresh install would read.
        assertFalse(SPUtil.getBoolean("is_first_score_detail", true));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_iv).getVisibility());

        RecyclerView detail = activity.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.recycleView);
        rows(detail, 2);
        assertEquals("张三", text(row(detail, 0), R.id.tv_name));
        // 张三's score shows as 4.5 in tv_score_up.
        assertEquals("4.5", text(row(detail, 0), R.id.tv_score_up));
        // layout_item is tapped first, and only then layout_save in the same row.
        click(row(detail, 0).findViewById(R.id.layout_item));
        click(row(detail, 0).findViewById(R.id.layout_save));
        Ui.layout(activity);
        // The confirm dialog is found by the tag ScoreDetailFragment after another layout pass.
        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ScoreDetailFragment");
        click(confirm.getDialog().findViewById(R.id.tv_confirm));

        Idle.until("the change", () -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The stub server stores N in isEffective for A001's first evaluation.
        assertEquals("N", State.str(server.state().find("activities", "activityFlow", "A001")
                .getAsJsonArray("evals").get(0).getAsJsonObject(), "isEffective"));
        // The adapter's first entry is changed in place to N as well, so the row matches without a
        // reload.
        assertEquals("N", ((ScoreDetailEntity.DatasBean) ((com.chad.library.adapter.base.BaseQuickAdapter) detail.getAdapter())
                .getData().get(0)).isEffective);
        // The dismissed guide no longer holds a dialog.
        assertNull(guide.getDialog());
    }
}
