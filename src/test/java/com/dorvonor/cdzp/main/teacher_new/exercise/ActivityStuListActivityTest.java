/*
 * Checks the list of who registered for an activity and who signed in to it, opened for activity
 * A001. The registered tab shows each student's grade and registration time. The signed tab shows
 * a "展开" label that expands a row to its sign times. The search box filters the signed list by
 * name. In both tabs the person rows checked start at position 1, up to the count given to rows.
 */
package com.dorvonor.cdzp.main.teacher_new.exercise;

import static com.dorvonor.cdzp.testutil.Ui.click;
import static com.dorvonor.cdzp.testutil.Ui.row;
import static com.dorvonor.cdzp.testutil.Ui.rows;
import static com.dorvonor.cdzp.testutil.Ui.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dorvonor.cdzp.testutil.ServerRule;
import com.dorvonor.cdzp.testutil.Session;
import com.dorvonor.cdzp.testutil.Ui;
import com.hbzp.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Who registered for and who signed in to an activity (a row's "参加人员"). */
@RunWith(RobolectricTestRunner.class)
public class ActivityStuListActivityTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void registeredTabShowsRegistrationTimesSignedTabExpandsToSignTimesAndSearchFilters() {
        Session.loginAs(server, "lisi");
        ActivityStuListActivity activity = Robolectric.buildActivity(ActivityStuListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityStuListActivity.class)
                        .putExtra("activityFlow", "A001")).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // The registered list sits in the pager's first page; the signed list is taken from the
        // second fragment once its tab is shown.
        RecyclerView registered = pager.getChildAt(0).findViewById(R.id.recycleView);
        rows(registered, 2);
        View zhangsan = row(registered, 1);
        assertEquals("张三", text(zhangsan, R.id.tv_name));
        assertEquals("2025级", text(zhangsan, R.id.tv_grade));
        // On the registered tab, tv_num holds the registration time.
        assertEquals("2026-11-18 09:00", text(zhangsan, R.id.tv_num));

        pager.setCurrentItem(1);
        RecyclerView signed = activity.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.recycleView);
        rows(signed, 2);
        // On the signed tab, the same tv_num shows "展开" until the row is expanded.
        assertEquals("展开", text(row(signed, 2), R.id.tv_num));
        click(row(signed, 2));
        // The row is looked up again after the click, not reused from before it.
        View zhaoliu = row(signed, 2);
        assertEquals(View.VISIBLE, zhaoliu.findViewById(R.id.expand_layout).getVisibility());
        assertEquals("签到时间：2026-11-20 14:01", text(zhaoliu, R.id.qiandao_time));
        // Only a sign-in time is shown for 赵六; the qiantui line stays hidden.
        assertEquals(View.GONE, zhaoliu.findViewById(R.id.qiantui).getVisibility());

        // The search icon reveals the search box; the filter runs on the keyboard's search action,
        // not on typing.
        click(activity.findViewById(R.id.search_iv));
        EditText search = activity.findViewById(R.id.clearEditText);
        search.setText("赵");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Searching "赵" narrows the signed list to the one matching student.
        rows(signed, 1);
        assertEquals("赵六", text(row(signed, 1), R.id.tv_name));
    }
}
