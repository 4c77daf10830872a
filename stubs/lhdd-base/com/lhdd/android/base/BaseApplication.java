/*
 * Stand-in for com.lhdd.android.base.BaseApplication, the app maker's own unpublished library: the
 * project's App extends it and uses nothing beyond android.app.Application.
 */
package com.lhdd.android.base;

import android.app.Application;

public class BaseApplication extends Application {
}
