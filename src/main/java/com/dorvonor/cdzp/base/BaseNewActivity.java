/*
 * Base activity that fixes the start-up order for every screen and cleans up when the screen is
 * destroyed. onCreate locks the screen to portrait, inflates getLayoutId(), binds views with
 * ButterKnife and optionally colours the status bar white. It then calls init, initViews,
 * initListener and initData in that order and registers the activity with App. onDestroy reverses
 * this: it unbinds the views, cancels OkGo requests tagged with this activity, removes the
 * activity from App and unregisters it from EventBus.
 */
package com.dorvonor.cdzp.base;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.hbzp.app.R;
import com.jaeger.library.StatusBarUtil;
import com.lzy.okgo.OkGo;
import com.dorvonor.cdzp.app.util.App;
import com.dorvonor.cdzp.view.DialogUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseNewActivity extends AppCompatActivity {
    private Unbinder unbinder;
    /**
     * Paging state shared with subclasses; BaseRecyclerViewActivity resets pageIndex to 1 on
     * refresh and steps it up or down on load-more.
     */
    protected int pageIndex = 1;
    protected int pageSize = 10;
    protected SimpleDateFormat baseformat=new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);//格式都进行统一
    protected final String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(getLayoutId());
        // Binding must follow setContentView, because ButterKnife looks the views up in the layout
        // just inflated.
        unbinder = ButterKnife.bind(this);
        // temp 特殊需求，因为顶部的沉浸式过于突兀
        if (isGrayBar()) {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white));
        }
        // Subclasses depend on this order; for example, BaseRecyclerViewActivity creates its
        // adapter in initViews and uses it in initListener.
        init();
        initViews();
        initListener();
        initData();
        //用于activity堆栈管理
        App.getInstance().addActivity(this);
    }


    @Override
    protected void onResume() {

        Log.d(TAG, "onResume: ");
        super.onResume();
    }

    /**
     * 部分页面需要灰色状态栏
     *
     * @return true 状态栏改为灰色
     */
    protected boolean isGrayBar (){
        return false;
    }
    /**
     * 初始化
     */
    protected abstract void init();

    /**
     * 获取布局文件ID
     *
     * @return 布局文件ID
     */
    protected abstract int getLayoutId();

    /**
     * 初始化控件
     */
    protected abstract void initViews();

    /**
     * 初始化控件监听事件
     */
    protected abstract void initListener();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        // Requests sent with this activity as their tag are cancelled, so their callbacks do not
        // reach a destroyed screen.
        OkGo.cancelTag(App.getInstance().getOkHttpClient(),this);
        App.getInstance().removeActivity(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * 显示弹框提示，主要用于修改资料时的finish提示
     */
    protected void showConfirmDialog() {
        // Only the confirm button is given a listener here, and it closes the activity; dismissing
        // the dialog keeps the user on the page.
        DialogUtil.shoTipDialog(this,"提示","还有信息尚未完成，确认退出？","确认",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
    }
}
