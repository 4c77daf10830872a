/*
 * Builds spannable labels that widen short strings to a target width by putting a horizontally
 * scaled full-width space between each pair of letters, optionally followed by a full-width colon
 * and a value. Also parses numbers leniently, falling back to a default on empty or malformed
 * text.
 */
package com.dorvonor.cdzp.app.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ScaleXSpan;

public class AlignTextUtil {

    /**
     * For a 2-letter string and alignSize 4: letCount is 1, spaceCount is 2 and space is 2.0. The
     * single gap holds one full-width space scaled to twice its width, so the label takes about
     * four character widths before the colon.
     */
    public static SpannableStringBuilder alignStrWithColon(String str, int alignSize) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Null or empty input yields an empty builder with no colon.
        if (!TextUtils.isEmpty(str)) {
            char[] array = str.toCharArray();
            // Strings of one letter, or of at least alignSize letters, are copied unchanged; a
            // single letter has no gap to widen.
            if (array.length < alignSize && array.length != 1) {
                int length = array.length;
                int letCount = length - 1;
                int spaceCount = alignSize - length;
                float space = (float) spaceCount / letCount;
                for (int i = 0; i < length; i++) {
                    char let = array[i];
                    builder.append(let);
                    if (i != letCount) {
                        String space0 = "　";
                        SpannableString spString = new SpannableString(space0);
                        // ScaleXSpan stretches only this one space, and the exclusive bounds keep
                        // text appended later out of the span.
                        spString.setSpan(new ScaleXSpan(space), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.append(spString);
                    }
                }
                builder.append("：");
            } else {
                builder.append(str + "：");
            }
        }
        return builder;
    }

    /**
     * Same padding as the two-argument form, then str2 after the colon; when str is empty, str2 is
     * dropped as well.
     */
    public static SpannableStringBuilder alignStrWithColon(String str, int alignSize1, String str2) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(str)) {
            char[] array = str.toCharArray();
            if (array.length < alignSize1 && array.length != 1) {
                int length = array.length;
                int letCount = length - 1;
                int spaceCount = alignSize1 - length;
                float space = (float) spaceCount / letCount;
                for (int i = 0; i < length; i++) {
                    char let = array[i];
                    builder.append(let);
                    if (i != letCount) {
                        String space0 = "　";
                        SpannableString spString = new SpannableString(space0);
                        spString.setSpan(new ScaleXSpan(space), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.append(spString);
                    }
                }
                builder.append("：").append(str2);
            } else {
                builder.append(str).append("：").append(str2);
            }
        }
        return builder;
    }

    /**
     * Same padding with no colon; empty input returns an empty builder.
     */
    public static SpannableStringBuilder alignStr(String str, int alignSize) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (TextUtils.isEmpty(str)) {
            return builder;
        }
        char[] array = str.toCharArray();
        if (array.length < alignSize && array.length != 1) {
            int length = array.length;
            int letCount = length - 1;
            int spaceCount = alignSize - length;
            float space = (float) spaceCount / letCount;
            for (int i = 0; i < length; i++) {
                char let = array[i];
                builder.append(let);
                if (i != letCount) {
                    String space0 = "　";
                    SpannableString spString = new SpannableString(space0);
                    spString.setSpan(new ScaleXSpan(space), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(spString);
                }
            }
        } else {
            builder.append(str);
        }
        return builder;
    }

    public static int getInt(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        } else {
            int i = 0;
            try {
                // Text that is not an int, such as "12a" or "2147483648" (beyond int range),
                // throws and falls back to 0.
                i = Integer.parseInt(str);
            } catch (Exception e) {
                i = 0;
            }
            return i;
        }
    }

    public static int getInt(String str, int defaultValue) {
        if (TextUtils.isEmpty(str)) {
            return defaultValue;
        } else {
            // Starts at the default so a failed parse returns it; for example, getInt("x", -1)
            // gives -1.
            int i = defaultValue;
            try {
                i = Integer.parseInt(str);
            } catch (Exception ignored) {
            }
            return i;
        }
    }

    public static float getFloat(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        } else {
            float i = 0;
            try {
                // Float.parseFloat trims surrounding whitespace and accepts forms such as "1e3"
                // (1000.0); anything else gives 0.
                i = Float.parseFloat(str);
            } catch (Exception e) {
                i = 0;
            }
            return i;
        }
    }
}
