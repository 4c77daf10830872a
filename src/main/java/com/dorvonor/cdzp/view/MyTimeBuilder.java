package com.dorvonor.cdzp.view;

import android.content.Context;

import com.bigkoo.pickerview.TimePickerView;

/**
 * The picker's builder whose build() gives a MyTimePickerView, as TimeUtil expects.
 */
public class MyTimeBuilder extends TimePickerView.Builder {

    public MyTimeBuilder(Context context, TimePickerView.OnTimeSelectListener listener) {
        super(context, listener);
    }

    @Override
    public MyTimePickerView build() {
        return new MyTimePickerView(this);
    }
}
