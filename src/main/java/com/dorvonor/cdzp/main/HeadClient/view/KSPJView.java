/*
 * Builds its row in code rather than from a layout. The label takes all the space left over
 * through weight 1, and the score wraps its text at the right edge with 8 dp of padding around
 * both. HeadKSPJView reuses the same two views and supplies its own setData.
 */
package com.dorvonor.cdzp.main.HeadClient.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvonor.cdzp.main.HeadClient.entity.DeptGradeData;

/**
 * One graded item of an evaluation sheet: its name on the left and its score on the right.
 */
public class KSPJView extends LinearLayout {
    /**
     * The fields have package access, so a subclass in this package can set their text.
     */
    TextView tvLabel;
    TextView tvScore;

    public KSPJView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        tvLabel = new TextView(context);
        tvLabel.setTextColor(0xff666666);
        addView(tvLabel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tvScore = new TextView(context);
        tvScore.setTextColor(0xff5ba7ff);
        addView(tvScore, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setData(DeptGradeData.TitlesBean.ItemsBean item) {
        tvLabel.setText(item.getLabel());
        // A null score shows as empty text; otherwise the unit is appended, so "5" becomes "5分".
        tvScore.setText(item.getScore() == null ? "" : item.getScore() + "分");
    }
}
