package com.dorvonor.cdzp.main.HeadClient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text shown folded to two lines until setExpand; setShou folds it again. It sets no ellipsis,
 * so getLineCount still counts every line of the text and a caller can tell whether there is
 * anything to unfold.
 */
public class ExpandTextView extends TextView {
    private static final int FOLDED_LINES = 2;
    private boolean expand = false;

    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(FOLDED_LINES);
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand() {
        expand = true;
        setMaxLines(Integer.MAX_VALUE);
    }

    public void setShou() {
        expand = false;
        setMaxLines(FOLDED_LINES);
    }
}
