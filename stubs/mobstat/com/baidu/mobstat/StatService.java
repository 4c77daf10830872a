/*
 * Plain stand-in for Baidu Mobile Statistics (com.baidu.mobstat.StatService): the statistics service
 * is not rebuilt. The served mtj-sdk 4.0.7.6 jar fails class verification and has no autoTrace. This
 * keeps the settings App makes and sends nothing.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    private static boolean debugOn;
    private static String appKey;
    private static boolean startType;

    public static void setDebugOn(boolean on) {
        debugOn = on;
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void setStartType(boolean type) {
        startType = type;
    }

    /** Would record page views and events of the app; nothing is recorded here. */
    public static void autoTrace(Context context) {
    }
}
