package com.dorvonor.cdzp.testutil;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** The rows a RecyclerView shows: lays the screen out (so the adapter binds them) and finds a row by a text. */
public final class Rows {

    private Rows() {
    }

    /** The row (a child of the list view listId) whose view textId shows text. */
    public static View withText(Activity activity, int listId, int textId, String text) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        ViewGroup list = (ViewGroup) activity.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = (TextView) list.getChildAt(i).findViewById(textId);
            if (view != null && text.contentEquals(view.getText())) return list.getChildAt(i);
        }
        fail("no row shows " + text);
        return null;
    }

    public static String text(View row, int textId) {
        return ((TextView) row.findViewById(textId)).getText().toString();
    }
}
