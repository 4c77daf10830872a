package com.dorvonor.cdzp.main.teacher_new.exercise;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorvonor.cdzp.testutil.Idle;

import java.util.ArrayList;
import java.util.List;

/** Screen helpers of the teacher activity and attendance tests: lay out, find rows and texts, click. */
public final class Ui {

    private Ui() {
    }

    /** Measures and lays out a window's views (so list rows are bound), then runs what that posted. */
    public static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void layout(Activity activity) {
        layout(activity.getWindow().getDecorView());
    }

    /** Waits until the list's adapter holds n rows of data, and lays the screen out. */
    public static BaseQuickAdapter rows(final RecyclerView list, final int n) {
        Idle.until(n + " rows", () -> ((BaseQuickAdapter) list.getAdapter()).getData().size() == n
                && !((android.support.v4.widget.SwipeRefreshLayout) list.getParent()).isRefreshing());
        layout(list.getRootView());
        return (BaseQuickAdapter) list.getAdapter();
    }

    /** The bound view of adapter position (header rows count). */
    public static View row(RecyclerView list, int position) {
        layout(list.getRootView());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown TextViews below root whose text is exactly this. */
    public static List<View> withText(View root, String text) {
        List<View> out = new ArrayList<>();
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(withText(((ViewGroup) root).getChildAt(i), text));
        }
        return out;
    }
}
