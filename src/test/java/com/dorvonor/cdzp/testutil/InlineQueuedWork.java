package com.dorvonor.cdzp.testutil;

import android.app.QueuedWork;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A SharedPreferences disk write runs on the thread that asked for it. On a device commit() from a
 * second thread, while another write is in flight, hands its write to QueuedWork's looper and waits;
 * Robolectric's reset between tests drops that queued write, so a thread that outlives its test (the
 * X5 SDK's TbsHandlerThread, inside TbsDownloadConfig.commit) waits forever holding the SDK's lock,
 * and the next App.onCreate (QbSdk.initX5Environment) hangs on it. Set for every test in
 * robolectric.properties.
 */
@Implements(value = QueuedWork.class, isInAndroidSdk = false)
public class InlineQueuedWork {

    @Implementation
    protected static void queue(Runnable work, boolean shouldDelay) {
        work.run();
    }
}
