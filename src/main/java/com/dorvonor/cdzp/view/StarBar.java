/*
 * Geometry comes from starSize and starSpace, set in dp in the constructor: onMeasure sizes the
 * row from them, onTouchEvent maps an x position back to a mark, and onDraw clips each filled star
 * to its share of the mark. setStarMark is the one place where the mark is rounded, when integer
 * marks are on, and clamped to 0..5, for touch and for calls from code alike.
 */
package com.dorvonor.cdzp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of five stars showing a mark from 0 to 5. With touch enabled, a tap or drag sets the mark
 * from the touch position; with integer marks the mark rounds up to a whole star.
 */
public class StarBar extends View {
    private static final int STAR_COUNT = 5;
    private float starMark = 0.0F;
    private boolean enableTouch = true;
    private boolean integerMark = false;
    private int starSize;
    private int starSpace;
    private Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnStarChangeListener onStarChangeListener;

    public interface OnStarChangeListener {
        void onStarChange(float mark);
    }

    public StarBar(Context context) {
        this(context, null);
    }

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        starSize = (int) (20 * density);
        starSpace = (int) (6 * density);
        emptyPaint.setColor(0xFFDDDDDD);
        fillPaint.setColor(0xFFFFB844);
    }

    public void setStarMark(float mark) {
        if (integerMark) {
            // Rounding comes before the clamp, so 2.1 becomes 3 and 0 stays 0.
            mark = (float) Math.ceil(mark);
        }
        starMark = Math.max(0, Math.min(STAR_COUNT, mark));
        invalidate();
    }

    public float getStarMark() {
        return starMark;
    }

    public void setEnableTouch(boolean enableTouch) {
        this.enableTouch = enableTouch;
    }

    public void setIntegerMark(boolean integerMark) {
        // Only marks set afterwards are affected; the current mark is not rounded again.
        this.integerMark = integerMark;
    }

    public void setOnStarChangeListener(OnStarChangeListener onStarChangeListener) {
        this.onStarChangeListener = onStarChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is five stars plus four gaps plus padding, e.g. at density 2: 5*40 + 4*12 = 248 px
        // before padding.
        setMeasuredDimension(resolveSize(STAR_COUNT * starSize + (STAR_COUNT - 1) * starSpace + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(starSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableTouch) {
            // With touch off, the base View handles the event, so the bar acts as a plain display.
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            float x = event.getX() - getPaddingLeft();
            // Each star owns its own width plus the gap after it; index is the slot under x, and x
            // beyond the last star is clamped later by setStarMark.
            int index = (int) (x / (starSize + starSpace));
            // This is the position inside the slot as a share of a star, with the gap counting as
            // a full star. At density 2, x = 70 gives index 1 and (70 - 52) / 40 = 0.45, so the
            // mark is 1.45, or 2 with integer marks.
            float inStar = Math.min(1.0F, Math.max(0, (x - index * (starSize + starSpace)) / starSize));
            setStarMark(index + inStar);
            if (onStarChangeListener != null) {
                // The listener gets the mark after rounding and clamping, and is called on every
                // down and move, even when the mark is unchanged.
                onStarChangeListener.onStarChange(starMark);
            }
        }
        // Returning true for every event while touch is on keeps the move events after a down
        // coming.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (starSize + starSpace);
            Path star = starPath(left, getPaddingTop());
            canvas.drawPath(star, emptyPaint);
            // The share of star i to fill: a mark of 2.5 gives 1, 1 and 0.5 for the first three
            // stars and 0 for the rest.
            float part = Math.max(0, Math.min(1, starMark - i));
            if (part > 0) {
                canvas.save();
                // Clipping to the left part of the star's box fills it from the left by that
                // share; save and restore undo the clip for the next star.
                canvas.clipRect(left, getPaddingTop(), left + starSize * part, getPaddingTop() + starSize);
                canvas.drawPath(star, fillPaint);
                canvas.restore();
            }
        }
    }

    private Path starPath(float left, float top) {
        Path path = new Path();
        float r = starSize / 2.0F;
        float cx = left + r;
        float cy = top + r;
        for (int i = 0; i < 10; i++) {
            // Ten points step 36 degrees apart, starting straight up at -90 degrees and
            // alternating between outer and inner radius.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            // Inner points at 0.45 of the radius set how deep the notches between the arms are.
            float radius = i % 2 == 0 ? r : r * 0.45F;
            float px = cx + (float) (radius * Math.cos(angle));
            float py = cy + (float) (radius * Math.sin(angle));
            if (i == 0) {
                path.moveTo(px, py);
            } else {
                path.lineTo(px, py);
            }
        }
        path.close();
        return path;
    }
}
