/*
 * Keeps the clear icon in the right slot of the compound drawables in step with focus and text:
 * onFocusChanged and onTextChanged both recompute whether it shows, and onTouchEvent treats an up
 * event over the right edge as a tap on it. The right slot itself records visibility, so any right
 * drawable set from outside is overwritten by the icon or by null.
 */
package com.dorvonor.cdzp.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.hbzp.app.R;

/**
 * An EditText with a clear icon at its right end. The icon shows while the field has focus and
 * text; a tap on it empties the field.
 */
public class ClearEditText extends EditText {
    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearDrawable = ContextCompat.getDrawable(context, R.drawable.ic_clear);
        // Compound drawables need bounds before setCompoundDrawables can draw them; the intrinsic
        // size keeps the icon at its own dimensions.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
    }

    private void setClearIconVisible(boolean visible) {
        // The array is ordered left, top, right, bottom; only the right entry is changed, the
        // other three are passed back as they were.
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    /**
     * Whether the clear icon shows now.
     */
    private boolean isClearIconVisible() {
        return getCompoundDrawables()[2] != null;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Losing focus hides the icon even with text, and gaining it shows the icon only when the
        // field is non-empty.
        setClearIconVisible(focused && length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area is an icon-wide strip just inside the right padding over the full height,
        // e.g. width 600, padding 20 and icon 48 give x >= 532; only the up event is checked.
        if (event.getAction() == MotionEvent.ACTION_UP && isClearIconVisible()
                && event.getX() >= getWidth() - getPaddingRight() - clearDrawable.getBounds().width()) {
            // setText triggers onTextChanged, which hides the icon now that the text is empty.
            setText("");
            // Returning without calling super keeps EditText from also handling this up event.
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onTextChanged(CharSequence s, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(s, start, lengthBefore, lengthAfter);
        // Also called from the super constructor, before the icon exists.
        if (clearDrawable != null) {
            setClearIconVisible(hasFocus() && s.length() > 0);
        }
    }
}
