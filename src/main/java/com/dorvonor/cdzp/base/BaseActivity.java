package com.dorvonor.cdzp.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.androidquery.callback.Transformer;
import com.dorvonor.cdzp.app.util.App;
import com.google.gson.Gson;
import com.lhdd.android.base.utils.GsonTransformer;

/**
 * Base of the AQuery screens. Each subclass sets its own content after super.onCreate. The
 * activity is kept in App's list from onCreate to onDestroy, so App's exit and logout close it.
 */
public class BaseActivity extends AppCompatActivity {
    protected final String TAG = getClass().getSimpleName();
    /**
     * Raw, so createNoHead accepts a callback of any bean type.
     */
    protected App app;
    /**
     * Parses AQuery answers into the callback's bean type with Gson.
     */
    protected Transformer t = new GsonTransformer();
    protected Transformer transformer = t;
    protected Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (App) getApplication();
        app.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        app.removeActivity(this);
    }
}
