/*
 * Tests the daily sign-in screen under Robolectric against a stub server. Each test logs a student
 * in and builds the screen, then waits for the two seeded history rows. It then feeds made-up AMap
 * fixes straight into the screen's onLocationChanged and taps the sign-in button. The helpers
 * share the ServerRule's state, which the tests also seed and read back. A fix has to arrive
 * before signing, because without one the screen refuses.
 */
package com.dorvonor.cdzp.main.student;

import static com.dorvonor.cdzp.testutil.Ui.text;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.dorvonor.cdzp.testutil.Idle;
import com.dorvonor.cdzp.testutil.ServerRule;
import com.dorvonor.cdzp.testutil.Session;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hbzp.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stubserver.State;

/**
 * 日常考勤 and its history. The position is a device's: it reaches the screen through the
 * AMap location listener the screen registers (the screen itself).
 */
@RunWith(RobolectricTestRunner.class)
public class KaoQinActivityTest {

    /**
     * Gives each test a fresh stub server whose state the test seeds and then inspects.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    /** As the home's grid starts it, after the history arrived. */
    private KaoQinActivity open() {
        // Logs in before the activity is built, so the history request the screen makes on
        // creation carries the session.
        Session.loginAs(server, "zhangsan");
        final KaoQinActivity a = Robolectric.buildActivity(KaoQinActivity.class).setup().get();
        // Two rows, because the seeded data holds exactly two sign-ins for this student; returning
        // earlier would let rows() see an empty list.
        Idle.until("the history", () -> rows(a).size() == 2);
        return a;
    }

    private static void fix(KaoQinActivity a, double latitude, double longitude) {
        AMapLocation fix = new AMapLocation("gps");
        // Error code 0 marks the fix as successful; the POI, street and number set below are
        // joined into the address the screen shows (see the tv_weizhi check).
        fix.setErrorCode(0);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setPoiName("市第一人民医院");
        fix.setStreet("解放大道");
        fix.setNumber("1277号");
        a.onLocationChanged(fix);
    }

    /** Each row: time | place | remark. */
    private static List<String> rows(KaoQinActivity a) {
        // The pull-to-refresh view wraps a ListView whose adapter is a HeaderViewListAdapter, so
        // unwrapping it yields only the data rows and index 0 is the first record, not the header.
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.lv)).getRefreshableView();
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter inflate a new row for each index, so rows are
            // read independently of what is on screen.
            View row = adapter.getView(i, null, list);
            // An empty remark leaves the third field empty, which is why a row without a remark
            // ends in a bare "|".
            rows.add(text(row, R.id.tv_time) + "|" + text(row, R.id.tv_qiaodaoyiyuan) + "|" + text(row, R.id.qiandaobeizhu));
        }
        return rows;
    }

    private static void signAndConfirm(KaoQinActivity a) {
        a.findViewById(R.id.iv_qiaodao).performClick();
        // The confirmation is the dialog opened by the click just above, so the latest shown
        // dialog is the one to check and confirm.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定进行签到吗?", org.robolectric.Shadows.shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void signsInInsideTheAreaAndSeesItInTheHistory() {
        final KaoQinActivity a = open();
        // This toast comes on opening, before any fix has been delivered.
        assertEquals("定位中...", ShadowToast.getTextOfLatestToast());
        assertEquals("2026-11-03 08:01|市第一人民医院住院部|备注: 夜班交接", rows(a).get(0));
        assertEquals("2026-11-02 07:55|市第一人民医院门诊楼|", rows(a).get(1));

        fix(a, 30.5931, 114.3050); // ~50 m from the first area's centre
        assertEquals("市第一人民医院解放大道1277号", text(a.getWindow().getDecorView(), R.id.tv_weizhi));
        ((TextView) a.findViewById(R.id.et_beizhu)).setText("早班");
        signAndConfirm(a);

        // A successful sign-in makes the screen reload its history, so the wait is for a third row
        // rather than for the toast.
        Idle.until("the reloaded history", () -> rows(a).size() == 3);
        assertEquals("签到成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(a.getWindow().getDecorView(), R.id.et_beizhu));
        // Index 2 is the newly stored record, appended after the two seeded ones.
        JsonObject stored = server.state().list("signIns").get(2);
        assertEquals("stu001", State.str(stored, "userFlow"));
        assertEquals("市第一人民医院解放大道1277号", State.str(stored, "attendLocal"));
        // The time is taken from the stored record rather than from the clock, so the check cannot
        // fail when the minute changes between signing and asserting.
        assertEquals(State.str(stored, "attendTime") + "|市第一人民医院解放大道1277号|备注: 早班", rows(a).get(0));
    }

    @Test
    public void refusesWithoutAFixOutsideTheAreasAndATimeSignedAlready() {
        final KaoQinActivity a = open();
        // No fix has arrived yet, so the tap is refused before any dialog opens.
        a.findViewById(R.id.iv_qiaodao).performClick();
        assertEquals("位置信息不正确,请重新定位!", ShadowToast.getTextOfLatestToast());

        fix(a, 30.6500, 114.3055); // ~6 km from both areas
        // An outside fix is rejected as soon as it arrives, and the later tap is refused with a
        // second, different message.
        assertEquals("对不起，你不在规定区域，请重新定位", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.iv_qiaodao).performClick();
        assertEquals("对不起，您当前定位位置不在指定区域范围，请调整位置后重新定位考勤！", ShadowToast.getTextOfLatestToast());

        fix(a, 30.5490, 114.3420); // inside the second area, at a time (this minute or the next) signed already
        // Records for this minute and the next both exist, so the duplicate check still matches if
        // the minute rolls over before signing; the pattern has minute granularity.
        for (long at : new long[]{0, 60000}) {
            JsonObject row = new JsonObject();
            row.addProperty("userFlow", "stu001");
            row.addProperty("attendTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + at)));
            server.state().add("signIns", row);
        }
        signAndConfirm(a);
        Idle.until("the refusal", () -> "该时间已签到".equals(ShadowToast.getTextOfLatestToast()));
        // Four is the two seeded records plus the two added here, so the refused attempt stored
        // nothing.
        assertEquals(4, server.state().list("signIns").size());
    }
}
