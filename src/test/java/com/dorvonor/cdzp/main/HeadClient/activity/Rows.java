package com.dorvonor.cdzp.main.HeadClient.activity;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvonor.cdzp.testutil.Idle;

/** Reading and tapping the rows of the Head screens' lists (a pull-to-refresh list has a header row). */
public final class Rows {

    private Rows() {
    }

    /** Waits until the list holds n rows besides its header and footer views. */
    public static void await(final ListView list, final int n) {
        Idle.until(n + " rows", () -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == n);
    }

    /** The text of view id in data row i (0 = the first row under any header). */
    public static String text(ListView list, int i, int id) {
        View row = list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    public static void tap(ListView list, int i) {
        list.performItemClick(null, i + list.getHeaderViewsCount(), 0);
    }

    public static String childText(ExpandableListView list, int group, int child, int id) {
        View row = list.getExpandableListAdapter().getChildView(group, child, false, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    public static String groupText(ExpandableListView list, int group, int id) {
        View row = list.getExpandableListAdapter().getGroupView(group, false, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
