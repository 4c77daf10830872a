package com.dorvonor.cdzp.testutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.hbzp.app.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * The app's start as a user goes through it: the launcher (permissions granted), the login form,
 * the screens the app starts next (the main looper and its clock run until one is started).
 */
public final class Start {

    private Start() {
    }

    /** Runs the main looper (100 ms steps of its clock) until the app starts an activity; that intent. */
    public static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) return next;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("no activity was started");
        return null;
    }

    /** Builds (create, start, resume, visible) the activity the intent names, as the system would. */
    public static <T extends Activity> T open(Intent intent, Class<T> expected) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The next screen the app starts, which must be of this class. */
    public static <T extends Activity> T next(Class<T> expected) {
        return open(nextStarted(), expected);
    }

    /** The screen the activity started last, which must be of this class. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        return open(shadowOf(from).getNextStartedActivity(), expected);
    }

    /** The launcher with every permission granted; the screen it leads to (login, or the first-run page). */
    public static Intent launch() throws Exception {
        launchNoWait();
        return nextStarted();
    }

    /** Starts the launcher with every permission granted. */
    public static void launchNoWait() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class),
                launcher).setup();
    }

    /** Types the user name and password on the login screen and taps 登录. */
    public static void login(Activity login, String userCode, String password) {
        ((EditText) login.findViewById(R.id.username)).setText(userCode);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
    }

    /** Confirms the alert dialog on screen, after checking its message. */
    public static void confirm(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
