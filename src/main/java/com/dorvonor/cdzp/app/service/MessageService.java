/*
 * Runs a started, unbound service that, on each start command, prepares a sound notification whose
 * pending intent opens NoticeActivity, then starts a fresh MessageThread. The thread stops only
 * when its volatile isRunning flag is cleared. onStartCommand clears it for the previous thread,
 * and onDestroy clears it for the current one. A static helper reports whether another package's
 * activity is on top of the most recent task.
 */
package com.dorvonor.cdzp.app.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.androidquery.AQuery;
import com.hbzp.app.R;
import com.dorvonor.cdzp.app.util.App;
import com.dorvonor.cdzp.main.student.NoticeActivity;

import java.util.List;

public class MessageService extends Service {
	private SharedPreferences sp;
	public App app;
	private AQuery query;

	private int noticeCount;
	/** 定义一个线程标示 */
	private MessageThread messageThread = null;
	private Intent messageIntent = null;
	private PendingIntent messagePendingIntent = null;
	private int messageNotificationID = 1000;
	private Notification messageNotification = null;
	private NotificationManager messageNotificatioManager = null;
	private Intent intent = new Intent("com.example.communication.RECEIVER");

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind, so the service runs only through start
		// commands.
		return null;
	}

	@Override
	public void onDestroy() {
		// This is null when onDestroy runs before any start command has created a thread.
		if (messageThread != null) {
			messageThread.isRunning = false;
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		query = new AQuery(getApplicationContext());
		app = (App) getApplication();
		sp = getApplicationContext().getSharedPreferences("Notice", MODE_PRIVATE);

		// 初始化Notification，设置相关属性
		messageNotification = new Notification();
		messageNotification.icon = R.drawable.appicon;
		messageNotification.tickerText = "新消息";
		messageNotification.defaults = Notification.DEFAULT_SOUND;

		messageNotificatioManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		messageIntent = new Intent(this, NoticeActivity.class);// 点击该通知后要跳转的Activity
		// With request code 0 and flags 0, each start command asks for a pending intent for the
		// same activity.
		messagePendingIntent = PendingIntent.getActivity(this, 0,
				messageIntent, 0);

		// Each start command stops the thread from an earlier call and replaces this field with a
		// new thread.
		if (messageThread != null) {
			messageThread.isRunning = false;
		}
		messageThread = new MessageThread();
		messageThread.isRunning = true;
		messageThread.start();

		// Returns the base Service start mode.
		return super.onStartCommand(intent, flags, startId);
	}

	/** 定义一个多线程类，运行到 isRunning 被置为 false 为止 */
	class MessageThread extends Thread {
		/**
		 * Volatile, so a write from the main thread is seen by the loop in run.
		 */
		public volatile boolean isRunning = true;

		@Override
		public void run() {
			while (isRunning) {
			}
		}

	}

	/**
	 * 判断程序是否在后台运行的方法
	 */
	public static boolean isApplicationBroughtToBackground(final Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			// Returns true only when a task exists and its top activity belongs to a different
			// package; an empty list, or this app on top, gives false.
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	public String getServerMessage() {
		// Always returns the fixed string "YES!".
		return "YES!";
	}
}
