/*
 * Checks RukeJiaoYuActivity, opened from the 入科教育 tile of the progress screen, and the two list
 * screens it starts. One test waits for department D01's entry education to fill the fields. It
 * then follows the staff row and the fixed-activity row into KeShiRenYuanActivity and
 * GuDingXueShuActivity, built from the intents they started. The other test uses department D03,
 * for which the stub has nothing stored and the screen only shows a toast.
 */
package com.dorvonor.cdzp.main.student;

import static com.dorvonor.cdzp.testutil.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dorvonor.cdzp.testutil.Idle;
import com.dorvonor.cdzp.testutil.Rows;
import com.dorvonor.cdzp.testutil.ServerRule;
import com.hbzp.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** 入科教育: the department's entry education, its staff and its fixed activities. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class RukeJiaoYuActivityTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void showsTheEntryEducationAndItsStaffAndActivities() {
        GlobalProgressActivity progress = GlobalProgressActivityTest.open(server, "D01", "心血管内科");
        final RukeJiaoYuActivity a = Robolectric.buildActivity(RukeJiaoYuActivity.class,
                GlobalProgressActivityTest.tap(progress, "入科教育")).setup().get();
        // The fields are filled only once the stub answers, so the test waits until the name field
        // is no longer empty.
        Idle.until("the information", () -> text(a, R.id.tv_name).length() > 0);
        assertEquals("入科教育信息规范", text(a, R.id.title));
        assertEquals("姓名 : 王五", text(a, R.id.tv_name));
        assertEquals("时间 : 每周二下午", text(a, R.id.tv_time));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_expand2).getVisibility());

        // The staff row starts KeShiRenYuanActivity, which is built from that very intent.
        a.findViewById(R.id.ll_expand2).performClick();
        Intent staffIntent = shadowOf(a).getNextStartedActivity();
        final KeShiRenYuanActivity staff = Robolectric.buildActivity(KeShiRenYuanActivity.class, staffIntent).setup().get();
        final ListView members = (ListView) staff.findViewById(R.id.lv);
        // The department lists two staff members.
        Rows.await(members, 2);
        Rows.containing(staff, members, R.id.tv_name, "李四");

        // The ll_expand5 row leads to the fixed activities, two of them.
        a.findViewById(R.id.ll_expand5).performClick();
        final GuDingXueShuActivity days = Robolectric.buildActivity(GuDingXueShuActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        final ListView rows = (ListView) days.findViewById(R.id.lv);
        Rows.await(rows, 2);
        Rows.containing(days, rows, R.id.tv_content, "小讲课");
    }

    @Test
    public void saysSoWhenTheDepartmentHasNone() {
        GlobalProgressActivity progress = GlobalProgressActivityTest.open(server, "D03", "消化内科");
        // Only the toast is checked here, so the built activity is not kept.
        Robolectric.buildActivity(RukeJiaoYuActivity.class, GlobalProgressActivityTest.tap(progress, "入科教育")).setup();
        Idle.until("the answer", () -> "该科室暂未维护入科教育信息".equals(ShadowToast.getTextOfLatestToast()));
    }
}
