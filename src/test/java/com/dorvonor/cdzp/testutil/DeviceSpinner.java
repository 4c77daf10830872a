package com.dorvonor.cdzp.testutil;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Spinner.setSelection as on a device: Robolectric's own shadow calls the selection listener at once,
 * inside a list's layout; a device tells it after the layout pass. Set for every test in
 * robolectric.properties (a shadow given by one class's @Config is lost once another class used Spinner).
 */
@Implements(AbsSpinner.class)
public class DeviceSpinner extends ShadowAbsSpinner {
    @RealObject
    AbsSpinner real;

    @Implementation
    @Override
    protected void setSelection(int position) {
        reflector(Real.class, real).setSelection(position);
    }

    @ForType(AbsSpinner.class)
    interface Real {
        @Direct
        void setSelection(int position);
    }
}
