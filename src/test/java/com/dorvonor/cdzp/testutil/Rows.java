package com.dorvonor.cdzp.testutil;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;

/**
 * The rows of a list (a RecyclerView, a ListView, the inner list of a PullToRefreshListView, which has
 * header rows): by a text they show (the screen laid out so the rows are bound) or by position.
 */
public final class Rows {

    private Rows() {
    }

    /** Pulls the list up as a user does at its end: its listener asks for the next page. */
    @SuppressWarnings("unchecked")
    public static void pullUp(PullToRefreshListView pull) throws Exception {
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) listener.get(pull)).onPullUpToRefresh(pull);
    }

    /** The row (a child of the list view listId) whose view textId shows exactly text. */
    public static View withText(Activity activity, int listId, int textId, String text) {
        return withText(activity, (ViewGroup) activity.findViewById(listId), textId, text);
    }

    public static View withText(Activity activity, ViewGroup list, int textId, String text) {
        return find(activity, list, textId, text, true);
    }

    /** The row of the list whose view textId shows text among other text. */
    public static View containing(Activity activity, ListView list, int textId, String text) {
        return find(activity, list, textId, text, false);
    }

    private static View find(Activity activity, ViewGroup list, int textId, String text, boolean exact) {
        Ui.layout(activity);
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = (TextView) list.getChildAt(i).findViewById(textId);
            if (view != null && (exact ? text.contentEquals(view.getText()) : view.getText().toString().contains(text))) {
                return list.getChildAt(i);
            }
            seen.append(view == null ? "-" : view.getText()).append("|");
        }
        fail("no row shows " + text + " among " + list.getChildCount() + ": " + seen);
        return null;
    }

    /** How many rows the list's own adapter has (headers of a PullToRefreshListView not counted). */
    public static int count(ListView list) {
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    /** Waits until the list holds n rows besides its header and footer views. */
    public static void await(final ListView list, final int n) {
        Idle.until(n + " rows", () -> list.getAdapter() != null && count(list) == n);
    }

    /** The text of view id in data row i (0 = the first row under any header). */
    public static String text(ListView list, int i, int id) {
        return Ui.text(list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list), id);
    }

    public static void tap(ListView list, int i) {
        list.performItemClick(null, i + list.getHeaderViewsCount(), 0);
    }

    public static void click(ListView list, View row) {
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    public static void longClick(ListView list, View row) {
        int position = list.getPositionForView(row);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
    }

    public static String childText(ExpandableListView list, int group, int child, int id) {
        return Ui.text(list.getExpandableListAdapter().getChildView(group, child, false, null, list), id);
    }

    public static String groupText(ExpandableListView list, int group, int id) {
        return Ui.text(list.getExpandableListAdapter().getGroupView(group, false, null, list), id);
    }
}
