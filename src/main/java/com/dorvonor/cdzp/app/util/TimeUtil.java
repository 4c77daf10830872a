/*
 * Shows wheel-style date and time pickers tied to a TextView. The picker's start value is read
 * from the view's text, and the chosen value is formatted back into that view and passed to an
 * optional listener. The year, month and day helpers all call pickTime with fixed column flags.
 * The hour-minute pair instead splits the text on a separator and builds its own picker. Each pick
 * call builds a new picker and stores it in pvTime, replacing any earlier one. isTimeCorrect
 * compares two formatted strings on their own, without any picker.
 */
package com.dorvonor.cdzp.app.util;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.hbzp.app.R;
import com.dorvonor.cdzp.view.MyTimeBuilder;
import com.dorvonor.cdzp.view.MyTimePickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择帮助工具类
 *
 */
public class TimeUtil {

    /**
     * Set by every pick call, so it only ever refers to the picker built most recently.
     */
    private MyTimePickerView pvTime;

    /**
     * 判断startTime是否在endTime之前,如果是返回true，反之false
     *
     * @param startTime
     * @param endTime
     * @param sdf
     **/
    public static boolean isTimeCorrect(String startTime, String endTime, SimpleDateFormat sdf) {
        // Starts false, so a parse failure or a start that is not strictly earlier both give
        // false.
        boolean isCorrect = false;
        try {
            // Both strings must match sdf's pattern; the comparison is on epoch milliseconds, so
            // equal values such as "2020-01-01" and "2020-01-01" return false.
            if (sdf.parse(startTime).getTime() < sdf.parse(endTime).getTime()) {
                isCorrect = true;
            }
        } catch (ParseException e) {

        }
        // A ParseException from either string leaves the false default in place.
        return isCorrect;
    }

    /**
     * 开始选择时间
     *
     * @param mContext                      上下文
     * @param textView                      目标view
     * @param sdf                           SimpleDateFormat
     * @param isLayout                      是否为 dialog 样式
     * @param hasYear                       选择器是否包括"年"项
     * @param hasMonth                      选择器是否包括"月"项
     * @param hasDay                        选择器是否包括"日"项
     * @param hasHour                       选择器是否包括"时"项
     * @param hasMinus                      选择器是否包括"分"项
     * @param hasSecond                     选择器是否包括"秒"项
     * @param dateSelectListener            选中时间监听器
     */
    public void pickTime(Context mContext, final View textView, final SimpleDateFormat sdf, boolean isLayout, boolean hasYear, boolean hasMonth, boolean hasDay,
                         boolean hasHour, boolean hasMinus, boolean hasSecond, final onDateSelectListener dateSelectListener) {
        // The wheels start at the current moment unless the view's text parses with sdf.
        Calendar calendar;
        String time = "";
        // A non-null textView must be a TextView or the cast throws; a null view leaves time
        // empty, which falls through to the current time.
        if (textView != null) {
            time = ((TextView) textView).getText().toString().trim();
        }
        if (TextUtils.isEmpty(time)) {
            calendar = Calendar.getInstance();
        } else {
            try {
                // Text that does not match sdf ends in the catch below and also starts at the
                // current time.
                Date date = sdf.parse(time);
                calendar = Calendar.getInstance();
                calendar.setTime(date);
            } catch (ParseException e) {
                calendar = Calendar.getInstance();
            }
        }
        // The selectable range is today shifted back 100 years to today shifted forward 20 years;
        // in year Y the wheels span Y-100 to Y+20.
        Calendar startDate = Calendar.getInstance();
        startDate.set(Calendar.YEAR, startDate.get(Calendar.YEAR) - 100);
        Calendar endDate = Calendar.getInstance();
        endDate.set(Calendar.YEAR, endDate.get(Calendar.YEAR) + 20);

        // The six type flags map in order to year, month, day, hour, minute and second, the same
        // order as the labels. The callback formats with the same sdf that parsed the text, so the
        // view's text stays in one format between calls.
        pvTime = (MyTimePickerView) new MyTimeBuilder(mContext, new TimePickerView.OnTimeSelectListener() {


            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The listener runs before the view is updated, so if it reads v's text it still
                // sees the previous value.
                String time = sdf.format(date);
                if (dateSelectListener != null) {
                    dateSelectListener.onTimeSelect(v, time);
                }
                // The view is cast and written only when the callback supplies one.
                if (v != null) {
                    ((TextView) v).setText(time);
                }
            }
        })
                .setType(new boolean[]{hasYear, hasMonth, hasDay, hasHour, hasMinus, hasSecond})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)    // 是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setDate(calendar)
                .setRangDate(startDate, endDate)
                .setBackgroundId(0x00FFFFFF) //设置外部遮罩颜色
                .setSubmitColor(0xFFFFFFFF)
                .setCancelColor(0xFFFFFFFF)
                .setDividerColor(ContextCompat.getColor(mContext, R.color.list_bg))
                .setDecorView(null)
                .isDialog(isLayout)
                .build();
        // Builds are not reused; each call shows the freshly built picker.
        pvTime.show(textView);
    }

    /**
     * 通过时间控件选中具体时间
     ****/
    public void pickYearMonth(Context mContext, final View textView, final SimpleDateFormat sdf, final onDateSelectListener dateSelectListener) {
        // Year and month columns only, non-dialog style.
        pickTime(mContext, textView, sdf, false, true, true, false, false, false, false, dateSelectListener);
    }

    /**
     * 通过时间控件选中具体时间
     ****/
    public void pickYearMonthDay(Context mContext, final View textView, final SimpleDateFormat sdf, final onDateSelectListener dateSelectListener) {
        // Year, month and day columns, non-dialog style.
        pickTime(mContext, textView, sdf, false, true, true, true, false, false, false, dateSelectListener);
    }

    /**
     * @param mContext  上下文
     * @param textView  目标 view
     * @param sdf       日期格式
     * @param isDialog  是否为 dialog样式
     **/
    public void pickYearMonthDay(Context mContext, final View textView, final SimpleDateFormat sdf, boolean isDialog) {
        // Passes no listener, so a selection only rewrites the view's text.
        pickTime(mContext, textView, sdf, isDialog, true, true, true, false, false, false, null);
    }

    /**
     * 通过时间控件选中具体时间
     *
     * @param mContext           上下文
     * @param textView           目标 view
     * @param sdf                日期格式
     * @param isDialog           是否为 dialog 样式
     * @param dateSelectListener 日期选择监听器
     ****/
    public void pickYearMonthDayListener(Context mContext, final View textView, final SimpleDateFormat sdf, boolean isDialog, final onDateSelectListener dateSelectListener) {
        // Same year-month-day columns, with the dialog style and listener chosen by the caller.
        pickTime(mContext, textView, sdf, isDialog, true, true, true, false, false, false, dateSelectListener);
    }

    /**
     * 选择 小时 和 分钟
     *
     * @param mContext 上下文
     * @param textView 目标 view
     * @param sdf      日期格式
     * @param split    时间分隔符
     * @param isDialog 是否为 dialog样式
     **/
    public void pickHourMinute(Context mContext, final View textView, final SimpleDateFormat sdf, final String split, final boolean isDialog) {
        // Delegates with a null listener; the callback below checks for it.
        pickHourMinute(mContext, textView, sdf, split, isDialog, null);
    }

    /**
     * 选择 小时 和 分钟 并且获取监听事件
     *
     * @param mContext           上下文
     * @param textView           目标 view
     * @param sdf                日期格式
     * @param split              时间分隔符
     * @param isDialog           是否为 dialog样式
     * @param dateSelectListener 日期选择监听
     ***/
    public void pickHourMinute(Context mContext, final View textView, final SimpleDateFormat sdf, final String split, final boolean isDialog, final onDateSelectListener dateSelectListener) {
        // Unlike pickTime, textView is read without a null check, so it must be a non-null
        // TextView.
        Calendar calendar;
        String time = ((TextView) textView).getText().toString().trim();
        if (TextUtils.isEmpty(time)) {
            calendar = Calendar.getInstance();
        } else {
            try {
                calendar = Calendar.getInstance();
                // String.split treats split as a regular expression; "08:30" with ":" gives hour 8
                // and minute 30, while the date part stays today's.
                String[] hm = time.split(split);
                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
                calendar.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
            } catch (Exception e) {
                // Text without the separator, such as "0830", makes hm[1] throw; non-numeric parts
                // throw NumberFormatException; either way the picker starts at now.
                calendar = Calendar.getInstance();
            }
        }
        // The range runs from one year before to one year after now; the date columns are hidden,
        // so the date comes from calendar.
        Calendar startDate = Calendar.getInstance();
        startDate.set(Calendar.YEAR, startDate.get(Calendar.YEAR) - 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(Calendar.YEAR, endDate.get(Calendar.YEAR) + 1);

        // Only hour and minute are shown. The result is formatted with sdf, not with split, so
        // sdf's pattern must use the same separator for the text to parse on the next call.
        pvTime = (MyTimePickerView) new MyTimeBuilder(mContext, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The listener fires before the text is set, and here v is cast with no null
                // check.
                String time = sdf.format(date);
                if (dateSelectListener != null) {
                    dateSelectListener.onTimeSelect(v, time);
                }
                ((TextView) v).setText(time);
            }
        })
                .setType(new boolean[]{false, false, false, true, true, false})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)    // 是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setDate(calendar)
                .setRangDate(startDate, endDate)
                .setBackgroundId(0x00FFFFFF) //设置外部遮罩颜色
                .setSubmitColor(0xFFFFFFFF)
                .setCancelColor(0xFFFFFFFF)
                .setDividerColor(ContextCompat.getColor(mContext, R.color.list_bg))
                .setDecorView(null)
                .isDialog(isDialog)
                .build();
        pvTime.show(textView);
    }

    /**
     * 选择 年
     *
     * @param mContext 上下文
     * @param textView 目标 view
     * @param sdf      日期格式
     **/
    public void pickYear(Context mContext, final View textView, final SimpleDateFormat sdf, final onDateSelectListener dateSelectListener) {
        // Year column only, non-dialog style.
        pickTime(mContext, textView, sdf, false, true, false, false, false, false, false, dateSelectListener);
    }

    /**
     * 在Dialog 中 选择年份
     *
     * @param mContext           上下文
     * @param textView           目标 view
     * @param sdf                日期格式
     * @param dateSelectListener 日期选择监听器
     **/
    public void pickYearFordialog(Context mContext, final View textView, final SimpleDateFormat sdf, final onDateSelectListener dateSelectListener) {
        // Year column only, in dialog style.
        pickTime(mContext, textView, sdf, true, true, false, false, false, false, false, dateSelectListener);
    }

    /**
     * 自定义时间选择器监听事件
     **/
    public interface onDateSelectListener {
        /**
         * Receives the target view and the value already formatted with the caller's sdf.
         */
        void onTimeSelect(View view, String dateTime);
    }
}
