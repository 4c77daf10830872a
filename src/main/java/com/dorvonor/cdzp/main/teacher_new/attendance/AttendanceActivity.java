/*
 * Opens the daily-attendance screen inside the shared dropdown activity, supplying one attendance
 * fragment and the title resource.
 */
package com.dorvonor.cdzp.main.teacher_new.attendance;

import android.app.Activity;
import android.content.Intent;

import com.hbzp.app.R;
import com.dorvonor.cdzp.base.BaseLazyLoadFragment;
import com.dorvonor.cdzp.base.CommonDropdownActivity;

import java.util.ArrayList;
import java.util.List;

public class AttendanceActivity extends CommonDropdownActivity {


    /**
     * The dataType string travels as an intent extra under the key "dataType".
     */
    public static void startActivity(Activity activity, String dataType) {
        Intent intent = new Intent(activity, AttendanceActivity.class);
        intent.putExtra("dataType", dataType);
        activity.startActivity(intent);
    }

    @Override
    protected void init() {
        super.init();
        getIntent().getStringExtra("dataType");
    }

    @Override
    public List<BaseLazyLoadFragment> getFragmentList() {
        List<BaseLazyLoadFragment> list = new ArrayList<>();
        // Only one fragment is returned, so the dropdown host shows a single page.
        list.add(AttendanceFragment.getInstance());

        return list;
    }

    @Override
    public int getTitleString() {
        return R.string.title_daily_attendance;
    }
}
