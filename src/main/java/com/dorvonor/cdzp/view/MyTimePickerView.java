package com.dorvonor.cdzp.view;

import com.bigkoo.pickerview.TimePickerView;

/**
 * The app's time picker, built by MyTimeBuilder.
 */
public class MyTimePickerView extends TimePickerView {

    public MyTimePickerView(MyTimeBuilder builder) {
        super(builder);
    }
}
