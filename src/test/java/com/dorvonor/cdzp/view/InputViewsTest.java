/*
 * Tests four custom views, each built alone on a plain activity with no server. The assertions pin
 * down blank-stripping in text input, clear-on-tap only while focused, star clamping and rounding,
 * and how the donut's text is composed.
 */
package com.dorvonor.cdzp.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputViewsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own resumed activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void formatEditTextDropsBlanksFromTypedAndPastedText() {
        FormatEditText edit = new FormatEditText(activity);
        edit.setText("138 1234\t5678");
        edit.append(" 9");
        // The space, the tab and the space in the appended " 9" are all dropped: "138 1234\t5678"
        // + " 9" gives "138123456789".
        assertEquals("138123456789", edit.getText().toString());
    }

    @Test
    public void clearEditTextEmptiesOnATapOnItsIconOnlyWhileFocused() {
        ClearEditText edit = new ClearEditText(activity);
        activity.setContentView(edit);
        edit.setText("张三");
        // A 400-wide layout puts the taps at x = 395, at the right end.
        edit.layout(0, 0, 400, 80);
        // Not focused yet, so this tap leaves the text alone.
        tapRightEnd(edit);
        assertEquals("张三", edit.getText().toString());
        edit.requestFocus();
        tapRightEnd(edit);
        assertEquals("", edit.getText().toString());
    }

    @Test
    public void starBarClampsAndRoundsUpToWholeStars() {
        StarBar bar = new StarBar(activity);
        bar.setStarMark(7);
        // 7 is held at 5.
        assertEquals(5f, bar.getStarMark(), 0);
        bar.setIntegerMark(true);
        bar.setStarMark(2.3f);
        // With whole stars, 2.3 rounds up to 3, not down to 2.
        assertEquals(3f, bar.getStarMark(), 0);
    }

    @Test
    public void donutShowsDaysBetweenPrefixAndSuffix() {
        DonutProgress donut = new DonutProgress(activity);
        donut.setProgress(45);
        assertEquals("45%", donut.getText());
        donut.setPrefixText("已培训");
        donut.setSuffixText("天");
        donut.setDays("120");
        // Once days are set, the text is prefix + days + suffix, and the "%" form is gone.
        assertEquals("已培训120天", donut.getText());
    }

    private static void tapRightEnd(android.view.View view) {
        long t = SystemClock.uptimeMillis();
        // Down and up share one timestamp; y = 40 is half the 80-high layout.
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() - 5, 40, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, view.getWidth() - 5, 40, 0));
    }
}
