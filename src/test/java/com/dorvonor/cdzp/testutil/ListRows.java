package com.dorvonor.cdzp.testutil;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/** Rows of a ListView (the inner list of a PullToRefreshListView too): lays the screen out, finds a row by a text, taps it. */
public final class ListRows {

    private ListRows() {
    }

    /** The row of the list whose view textId shows text. */
    public static View withText(Activity activity, ListView list, int textId, String text) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = (TextView) list.getChildAt(i).findViewById(textId);
            if (view != null && view.getText().toString().contains(text)) return list.getChildAt(i);
        }
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = (TextView) list.getChildAt(i).findViewById(textId);
            seen.append(view == null ? "-" : view.getText()).append("|");
        }
        fail("no row shows " + text + " among " + list.getChildCount() + ": " + seen + " h=" + list.getHeight());
        return null;
    }

    /** How many rows the list's own adapter has (headers of a PullToRefreshListView not counted). */
    public static int count(ListView list) {
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    public static void click(ListView list, View row) {
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    public static void longClick(ListView list, View row) {
        int position = list.getPositionForView(row);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
    }
}
