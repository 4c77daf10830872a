package com.dorvonor.cdzp.main.HeadClient.activity;

import static com.dorvonor.cdzp.testutil.Start.next;
import static com.dorvonor.cdzp.testutil.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dorvonor.cdzp.main.HeadClient.entity.ROOMDATE;
import com.dorvonor.cdzp.testutil.Idle;
import com.dorvonor.cdzp.testutil.Rows;
import com.dorvonor.cdzp.testutil.ServerRule;
import com.dorvonor.cdzp.testutil.Session;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hbzp.app.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;

/** J4 a department's admission education: the head's departments (home grid 入科教育), the info, staff, schedule. */
@RunWith(RobolectricTestRunner.class)
public class RuKeFirstActivityTest {

    @Rule
    public final ServerRule server = new ServerRule();

    private RuKeFirstActivity first;
    private ListView depts;

    @Before
    public void open() {
        Session.loginAs(server, "wangwu");
        // as the home screen passes the /kzr/deptList answer when the head leads more than one department
        Serializable roomData = (Serializable) new Gson().fromJson("{depts:[{deptFlow:'D01',deptName:'心内科',canShowInfo:'Y'},"
                + "{deptFlow:'D02',deptName:'呼吸内科',canShowInfo:'N'}]}", ROOMDATE.class).getDepts();
        first = Robolectric.buildActivity(RuKeFirstActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                RuKeFirstActivity.class).putExtra("roomData", roomData)).setup().get();
        depts = ((PullToRefreshListView) first.findViewById(R.id.lv)).getRefreshableView();
    }

    @Test
    public void opensTheInfoOfTheChosenDepartmentWithItsStaffAndSchedule() {
        Rows.await(depts, 2);
        assertEquals("呼吸内科", Rows.text(depts, 1, R.id.room_tv));
        Rows.tap(depts, 0);
        Idle.until("the info screen", () -> shadowOf(first).peekNextStartedActivity() != null);

        RukeJiaoYuActivity info = next(first, RukeJiaoYuActivity.class);
        Idle.until("the info", () -> text(info, R.id.tv_name).length() > 0);
        assertEquals("心内科现有床位60张，年收治患者三千余人次，承担心血管疾病的诊治与住院医师培训。", text(info, R.id.tv_expand1));
        assertEquals("职务: 科主任", text(info, R.id.tv_zhicheng));
        assertEquals("内容 : 教学查房", text(info, R.id.tv_content));
        assertEquals("科主任一名，副主任两名，下设冠心病、心律失常、心力衰竭三个专业组。", text(info, R.id.tv_expand_framework));
        assertEquals(2, ((ListView) info.findViewById(R.id.mylv1)).getAdapter().getCount());
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_expand2).getVisibility());

        info.findViewById(R.id.ll_expand2).performClick();
        ListView staff = (ListView) next(info, KeShiRenYuanActivity.class).findViewById(R.id.lv);
        Rows.await(staff, 2);
        assertEquals("姓名: 李四", Rows.text(staff, 1, R.id.tv_name));
        assertEquals("职称: 主治医师", Rows.text(staff, 1, R.id.tv_nickname));

        info.findViewById(R.id.ll_expand5).performClick();
        ListView days = (ListView) next(info, GuDingXueShuActivity.class).findViewById(R.id.lv);
        Rows.await(days, 2);
        assertEquals("地点: 六楼会议室", Rows.text(days, 1, R.id.tv_address));
    }

    @Test
    public void aDepartmentWithoutInfoStaysOnTheListWithTheServersMessage() {
        Rows.await(depts, 2);
        Rows.tap(depts, 1);
        Idle.until("the message", () -> "该科室暂未维护入科教育信息".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(first).getNextStartedActivity());
    }

    @Test
    public void oneMemberAndOneDayShowInlineWithoutTheirMoreRowsAndNoFilesSaysSo() {
        com.google.gson.JsonObject edu = server.state().find("deptEducation", "deptFlow", "D01");
        edu.getAsJsonArray("members").remove(1);
        edu.getAsJsonArray("days").remove(1);
        edu.add("files", new com.google.gson.JsonArray());
        edu.addProperty("workScope", "");
        RukeJiaoYuActivity info = Robolectric.buildActivity(RukeJiaoYuActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                RukeJiaoYuActivity.class).putExtra("deptFlow", "D01")).setup().get();
        Idle.until("the info", () -> text(info, R.id.tv_name).length() > 0);
        assertEquals(View.GONE, info.findViewById(R.id.ll_expand2).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.ll_expand5).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.empty_view).getVisibility());
        assertEquals("暂无信息", text(info, R.id.tv_expand4));
    }
}
