/*
 * Builds one equal-width title per entry and draws the selection bar under them from two values,
 * currentPos and scrollOffset. init must run first: it stores the pager, creates the titles,
 * registers this view as the pager's listener and selects the start page. While the pager moves,
 * onPageScrolled updates both values and redraws, and dispatchDraw turns them into the bar's two
 * ends. When a page settles, onPageSelected recolours the titles and sets the offset back to zero.
 */
package com.dorvonor.cdzp.main.HeadClient.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Tab titles over a ViewPager with an underline that stretches like a caterpillar from the current
 * tab to the next while the pager scrolls. A tap on a title shows its page.
 */
public class CaterpillarIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    /**
     * ARGB colours: the first is used for the chosen title and the bar, the second for every other
     * title.
     */
    private static final int COLOR_SELECTED = 0xff5ba7ff;
    private static final int COLOR_NORMAL = 0xff666666;
    private ViewPager viewPager;
    /**
     * currentPos is the page at the left edge of the scroll, and scrollOffset is the fraction from
     * 0 to 1 moved toward the next page.
     */
    private int currentPos;
    private float scrollOffset;
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int lineHeight;

    public static class TitleInfo {
        String title;

        public TitleInfo(String title) {
            this.title = title;
        }
    }

    public CaterpillarIndicator(Context context) {
        this(context, null);
    }

    public CaterpillarIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        // A height of 3 dp converted to pixels, so on a density of 2 the bar is 6 px tall.
        lineHeight = (int) (3 * getResources().getDisplayMetrics().density);
        linePaint.setColor(COLOR_SELECTED);
    }

    public void init(int startPos, List<TitleInfo> titles, ViewPager viewPager) {
        this.viewPager = viewPager;
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            // Each click listener needs its own final copy of the index.
            final int position = i;
            TextView textView = new TextView(getContext());
            textView.setText(titles.get(i).title);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(15);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CaterpillarIndicator.this.viewPager.setCurrentItem(position);
                }
            });
            // A width of 0 with a weight of 1 gives every title an equal share of the row's width.
            addView(textView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        viewPager.addOnPageChangeListener(this);
        if (viewPager.getCurrentItem() != startPos) {
            viewPager.setCurrentItem(startPos);
        }
        // Called directly because setCurrentItem does not report a change when the pager is
        // already on startPos, so the colours would not be set otherwise.
        select(startPos);
    }

    private void select(int position) {
        currentPos = position;
        scrollOffset = 0;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getChildCount() == 0) {
            return;
        }
        float tabWidth = getWidth() / (float) getChildCount();
        // Worked example: a width of 900 with 3 titles gives tabWidth 300 and margin 75.
        float margin = tabWidth / 4;
        // The head runs ahead in the first half of a scroll and the tail catches up in the second.
        float head = currentPos * tabWidth + Math.min(1, scrollOffset * 2) * tabWidth;
        float tail = currentPos * tabWidth + Math.max(0, scrollOffset * 2 - 1) * tabWidth;
        // With currentPos 1 and an offset of 0.25, head is 450 and tail is 300, so the bar runs
        // from 375 to 675. With an offset of 0.75, head is 600 and tail is 450, so it runs from
        // 525 to 825.
        canvas.drawRect(tail + margin, getHeight() - lineHeight, head + tabWidth - margin, getHeight(), linePaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While the pager is dragged back toward a lower page, position is the page to the left,
        // so the bar is still measured from its left tab.
        currentPos = position;
        scrollOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // The offset returns to zero here, so the bar rests under the newly chosen title.
        select(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
