package com.dorvonor.cdzp.fragment.student;

import android.support.v4.app.Fragment;

import com.androidquery.callback.Transformer;
import com.dorvonor.cdzp.app.util.App;
import com.lhdd.android.base.utils.GsonTransformer;

/**
 * Base of the AQuery fragments: the App (raw, so createNoHead takes any callback type), the Gson
 * transformer for AQuery answers and a log tag.
 */
public class BaseFragment extends Fragment {
    protected final String TAG = getClass().getSimpleName();
    protected App app = App.getInstance();
    protected Transformer t = new GsonTransformer();
}
