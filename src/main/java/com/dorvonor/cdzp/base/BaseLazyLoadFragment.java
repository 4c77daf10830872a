/*
 * Loads a fragment's data at most once, only after its view exists and while it is marked visible
 * to the user. onViewCreated and setUserVisibleHint both call isCanLoadData, because either can
 * happen first. The check needs both isInit and the visible hint, and it stops once isLoaded is
 * set. onDestroyView clears both flags, so a recreated view loads again.
 */
package com.dorvonor.cdzp.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * @ClassName: BaseLazyLoadFragment
 * @Description: Fragment Lazy Load 懒加载
 */
public abstract class BaseLazyLoadFragment extends BaseNewFragment {
    /**
     * 标志位，标志已经初始化完成
     */
    protected boolean isInit = false;
    /**
     * 是否已被加载过一次，只加载一次数据
     */
    protected boolean isLoaded = false;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isInit = true;
        isCanLoadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isCanLoadData();
    }

    /**
     * 懒加载
     */
    public void isCanLoadData() {
        // lazyLoad runs before isLoaded is set, so if lazyLoad throws, the flag stays false and
        // the next trigger tries again.
        if (isInit && !isLoaded) {
            if (getUserVisibleHint()) {
                lazyLoad();
                isLoaded = true;
            } else {
                return;
            }
        }
    }

    /**
     * 设置此方法进行数据加载，或者进行其它操作（已保证只加载一次数据）
     */
    public abstract void lazyLoad();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isInit = false;
        isLoaded = false;
    }

    /**
     * Calling setLoaded(false) lets the next visibility change or view creation call lazyLoad
     * again.
     */
    public void setLoaded(boolean loaded) {
        isLoaded = loaded;
    }
}
