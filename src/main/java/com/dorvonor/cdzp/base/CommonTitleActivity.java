package com.dorvonor.cdzp.base;

import android.support.annotation.StringRes;
import android.view.View;
import android.widget.TextView;

import com.hbzp.app.R;

/**
 * A BaseNewActivity with the common title bar: iv_back closes the screen and tv_title shows
 * setPageTitle, or keeps the layout's text when that is 0.
 */
public abstract class CommonTitleActivity extends BaseNewActivity {

    @StringRes
    protected abstract int setPageTitle();

    @Override
    protected void initViews() {
        View back = findViewById(R.id.iv_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        TextView title = (TextView) findViewById(R.id.tv_title);
        if (title != null && setPageTitle() != 0) {
            title.setText(setPageTitle());
        }
    }
}
