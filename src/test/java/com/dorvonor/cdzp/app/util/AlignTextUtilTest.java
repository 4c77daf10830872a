/*
 * Checks that labels are padded with scaled full-width spaces to a fixed character width, followed
 * by a full-width colon, and that a value passed in is appended after the colon.
 */
package com.dorvonor.cdzp.app.util;

import static org.junit.Assert.assertEquals;

import android.text.SpannableStringBuilder;
import android.text.style.ScaleXSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlignTextUtilTest {

    @Test
    public void shortLabelIsPaddedWithScaledSpacesAndColon() {
        SpannableStringBuilder b = AlignTextUtil.alignStrWithColon("姓名", 4);
        assertEquals("姓　名：", b.toString());
        ScaleXSpan[] spans = b.getSpans(0, b.length(), ScaleXSpan.class);
        assertEquals(1, spans.length);
        // For "姓名" at width 4, two character widths are missing and there is one gap, so the one
        // space is stretched by 2.
        assertEquals(2.0f, spans[0].getScaleX(), 0.0001f);
    }

    @Test
    public void longOrSingleCharLabelsAreKeptAndEmptyGivesNothing() {
        assertEquals("科室名称：", AlignTextUtil.alignStrWithColon("科室名称", 4).toString());
        assertEquals("男：", AlignTextUtil.alignStrWithColon("男", 4).toString());
        // An empty label drops the value as well, giving an empty result.
        assertEquals("", AlignTextUtil.alignStrWithColon("", 4, "x").toString());
        assertEquals("姓　名：张三", AlignTextUtil.alignStrWithColon("姓名", 4, "张三").toString());
    }
}
