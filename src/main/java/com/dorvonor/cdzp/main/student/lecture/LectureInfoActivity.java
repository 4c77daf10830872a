/*
 * Hosts the lecture screens as two tabbed pages, latest lectures and history lectures. For users
 * whose role is not Student, it also shows a scan icon in the title bar.
 */
package com.dorvonor.cdzp.main.student.lecture;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.hbzp.app.R;
import com.dorvonor.cdzp.app.util.SPUtil;
import com.dorvonor.cdzp.base.BaseLazyLoadFragment;
import com.dorvonor.cdzp.base.BaseViewPagerActivity;
import com.dorvonor.cdzp.zxing.ScanCodeActivity;

import java.util.ArrayList;
import java.util.List;

public class LectureInfoActivity extends BaseViewPagerActivity {


    /**
     * Plain launcher; no extras are needed.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, LectureInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int setPageTitle() {
        return R.string.title_lecture_info;
    }

    @Override
    protected void initViews() {
        super.initViews();
        ivRightIcon.setImageResource(R.drawable.sys);
        // The role check ignores case, so any capitalization of Student hides the scan icon.
        if (!"Student".equalsIgnoreCase(SPUtil.getRoleId())) {
            ivRightIcon.setVisibility(View.VISIBLE);
        } else {
            ivRightIcon.setVisibility(View.GONE);
        }

        ivRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 3 is the code the scanner's result will carry back to this
                // activity.
                ScanCodeActivity.startActivityForResult(LectureInfoActivity.this, 3);
            }
        });
    }

    @Override
    public List<BaseLazyLoadFragment> getFragmentList() {
        // The fragment order must match getTabTitle: index 0 is the latest list and index 1 is the
        // history list.
        List<BaseLazyLoadFragment> fragmentList = new ArrayList<>();
        fragmentList.add(LatestLectureFragment.getInstance());
        fragmentList.add(HistoryLectureFragment.getInstance());
        return fragmentList;
    }

    @Override
    public String[] getTabTitle() {
        return new String[]{"最新讲座", "历史讲座"};
    }
}
