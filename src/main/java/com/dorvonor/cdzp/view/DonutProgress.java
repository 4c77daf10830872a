/*
 * Custom view whose every setter stores a value and calls invalidate, and onDraw rebuilds the ring
 * and text from those fields each time. Stroke widths and text size are fixed in dp in the
 * constructor, and onMeasure asks for a 100 dp square unless the parent imposes a size.
 */
package com.dorvonor.cdzp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with progress / max, and shows prefix + value + suffix
 * in its centre. The value is the progress as a whole number, or the text given to setDays.
 */
public class DonutProgress extends View {
    private float progress = 0;
    private int max = 100;
    private String prefixText = "";
    private String suffixText = "%";
    private String days;
    private int finishedStrokeColor = 0xff5ba7ff;
    private int unfinishedStrokeColor = 0xffeeeeee;
    private Paint finishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint unfinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF ring = new RectF();

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        finishedPaint.setStyle(Paint.Style.STROKE);
        // Stroke width is 6 dp scaled by density, e.g. density 3 gives 18 px.
        finishedPaint.setStrokeWidth(6 * density);
        unfinishedPaint.setStyle(Paint.Style.STROKE);
        unfinishedPaint.setStrokeWidth(6 * density);
        textPaint.setColor(0xff333333);
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setMax(int max) {
        // Zero or negative values are ignored, keeping max positive so progress / max in onDraw
        // never divides by zero.
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public void setDays(String days) {
        this.days = days;
        invalidate();
    }

    public void setPrefixText(String prefixText) {
        this.prefixText = prefixText;
        invalidate();
    }

    public void setSuffixText(String suffixText) {
        this.suffixText = suffixText;
        invalidate();
    }

    public void setFinishedStrokeColor(int finishedStrokeColor) {
        this.finishedStrokeColor = finishedStrokeColor;
        invalidate();
    }

    public void setUnfinishedStrokeColor(int unfinishedStrokeColor) {
        this.unfinishedStrokeColor = unfinishedStrokeColor;
        invalidate();
    }

    /**
     * The centre text, e.g. "已培训" + "120" + "天" or "" + "45" + "%".
     */
    String getText() {
        // The progress is truncated, not rounded, so 45.9 shows 45; a non-null days text replaces
        // the number, but the suffix is still appended, so it must be changed too when the % sign
        // does not fit.
        return prefixText + (days != null ? days : String.valueOf((int) progress)) + suffixText;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize gives 100 dp when unconstrained, the smaller of it and the limit under
        // AT_MOST, and the parent's size under EXACTLY.
        int size = (int) (100 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Strokes are centred on their path, so the oval is inset by half a stroke to keep the
        // ring inside the view.
        float inset = finishedPaint.getStrokeWidth() / 2;
        ring.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // The fraction is clamped to 0..1 before it becomes degrees: 45 of 100 sweeps 162 degrees,
        // and 150 of 100 sweeps the full 360.
        float sweep = Math.min(1, Math.max(0, progress / max)) * 360;
        finishedPaint.setColor(finishedStrokeColor);
        unfinishedPaint.setColor(unfinishedStrokeColor);
        // The grey arc starts where the filled one ends and covers the rest, so the two never
        // overlap; -90 degrees is twelve o'clock.
        canvas.drawArc(ring, -90 + sweep, 360 - sweep, false, unfinishedPaint);
        canvas.drawArc(ring, -90, sweep, false, finishedPaint);
        // Because ascent is negative, this baseline puts the midpoint between ascent and descent
        // at the view's vertical centre.
        canvas.drawText(getText(), getWidth() / 2.0F, (getHeight() - textPaint.ascent() - textPaint.descent()) / 2, textPaint);
    }
}
