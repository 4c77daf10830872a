/*
 * Builds RecyclerView item decorations that draw a line of one colour under each row. Each factory
 * turns a dp size into pixels and passes colour, height and style to LineDivider. getItemOffsets
 * opens a gap of that height below every item, and onDraw paints into exactly that gap. A plain
 * line is drawn as a filled rectangle, and a dashed one as a stroked horizontal path.
 */
package com.dorvonor.cdzp.app.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.hbzp.app.R;

/**
 * Line dividers drawn under each row of a vertical list: thin (1 dp), thick (10 dp band) and
 * dashed.
 */
public class DividerUtil {

    public static RecyclerView.ItemDecoration getThinDivider(Context context) {
        return getThinDivider(context, R.color.divider);
    }

    public static RecyclerView.ItemDecoration getThinDivider(Context context, int colorRes) {
        return new LineDivider(ContextCompat.getColor(context, colorRes), dp(context, 1), false);
    }

    public static RecyclerView.ItemDecoration getThickDivider(Context context) {
        return new LineDivider(ContextCompat.getColor(context, R.color.list_bg), dp(context, 10), false);
    }

    public static RecyclerView.ItemDecoration getDashDivider(Context context) {
        return new LineDivider(ContextCompat.getColor(context, R.color.divider), dp(context, 1), true);
    }

    private static int dp(Context context, int dp) {
        // This rounds to the nearest pixel and never goes below one: at density 3, 1 dp is 3 px,
        // and at density 0.4, 1 dp gives 0.9, which truncates to 0 and is raised to 1.
        return Math.max(1, (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F));
    }

    private static class LineDivider extends RecyclerView.ItemDecoration {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int height;
        private final boolean dashed;

        LineDivider(int color, int height, boolean dashed) {
            this.height = height;
            this.dashed = dashed;
            paint.setColor(color);
            if (dashed) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(height);
                // Dash and gap lengths scale with the line height: a 2 px line draws 8 px dashes
                // with 6 px gaps.
                paint.setPathEffect(new DashPathEffect(new float[]{4 * height, 3 * height}, 0));
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the bottom is offset, so rows get no extra space above or beside them.
            outRect.set(0, 0, 0, height);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Lines stay within the list's horizontal padding.
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            // Only attached children are visited, so off-screen rows get no line drawn.
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                // The line starts below the child's bottom margin, which is where the reserved
                // offset gap begins.
                int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
                if (dashed) {
                    Path path = new Path();
                    // A stroke is centred on its path, so running the path at half the height
                    // fills the gap from top to bottom.
                    path.moveTo(left, top + height / 2.0F);
                    path.lineTo(right, top + height / 2.0F);
                    c.drawPath(path, paint);
                } else {
                    c.drawRect(left, top, right, top + height, paint);
                }
            }
        }
    }
}
