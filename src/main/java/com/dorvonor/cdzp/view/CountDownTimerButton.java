/*
 * The timer field doubles as the running flag: startCountDown does nothing while it is set,
 * onFinish clears it after restoring the button, and onDetachedFromWindow cancels and clears it so
 * no later tick updates a detached view.
 */
package com.dorvonor.cdzp.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The "get verification code" button: startCountDown disables it for 60 seconds, showing the
 * seconds left, then restores its text and enables it again.
 */
public class CountDownTimerButton extends Button {
    private static final long COUNT_DOWN_MILLIS = 60 * 1000;
    private CharSequence normalText;
    private CountDownTimer timer;

    public CountDownTimerButton(Context context) {
        this(context, null);
    }

    public CountDownTimerButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public CountDownTimerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startCountDown() {
        if (timer != null) {
            return;
        }
        // The current label is saved so onFinish can restore whatever text the button had before
        // the count started.
        normalText = getText();
        setEnabled(false);
        // Ticks come every second over sixty seconds; the button stays disabled until onFinish.
        timer = new CountDownTimer(COUNT_DOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds, so 59,200 ms left shows 60 and 1,500 ms shows 2.
                setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                timer = null;
                setText(normalText);
                setEnabled(true);
            }
        };
        timer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A cancelled timer never reaches onFinish, so timer is cleared here to allow a fresh
        // start later.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
