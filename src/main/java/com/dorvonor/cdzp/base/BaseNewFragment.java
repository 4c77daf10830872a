package com.dorvonor.cdzp.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Fragment form of BaseNewActivity: onCreateView inflates getLayoutId, binds the views, then runs
 * init, initViews and initListener, so all of them are done before onViewCreated.
 */
public abstract class BaseNewFragment extends Fragment {
    protected final String TAG = getClass().getSimpleName();
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        init();
        initViews(view);
        initListener();
        return view;
    }

    /**
     * 获取布局文件ID
     */
    protected abstract int getLayoutId();

    /**
     * 初始化, e.g. reading the arguments
     */
    protected void init() {
    }

    /**
     * 初始化控件
     */
    public void initViews(View view) {
    }

    /**
     * 初始化控件监听事件
     */
    public void initListener() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
