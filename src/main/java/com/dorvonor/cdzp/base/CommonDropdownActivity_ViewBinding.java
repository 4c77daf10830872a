/*
 * Binds the activity's views by id from a source view into its fields, and sends clicks on the
 * back, search, cancel, grade and train type views to onViewClicked. Each clickable view is kept
 * in its own field so that unbind can detach its listener. unbind then clears every bound field
 * and the target, and may be called only once.
 */
package com.dorvonor.cdzp.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hbzp.app.R;
import com.dorvonor.cdzp.view.ClearEditText;
import com.dorvonor.cdzp.view.CustomCheckButton;

/**
 * Generic over the target, so any subclass of the activity is bound by this same code.
 */
public class CommonDropdownActivity_ViewBinding<T extends CommonDropdownActivity> implements Unbinder {

    /**
     * Clickable views are held only so that unbind can remove their listeners.
     */
    private View backClickView;
    private View searchClickView;
    private View cancelClickView;
    private View gradeClickView;
    private View trainClickView;

    /**
     * Set to null by unbind, which marks the bindings as cleared.
     */
    protected T target;


    @UiThread
    public CommonDropdownActivity_ViewBinding(final T target, View source) {
        this.target = target;
        View view;
        // findRequiredView throws when the id is missing from the layout, and the message names
        // the field and method. The same view is then cast into the field and given the click
        // listener.
        view = Utils.findRequiredView(source, R.id.back_iv, "field 'backIv' and method 'onViewClicked'");
        target.backIv = Utils.castView(view, R.id.back_iv, "field 'backIv'", ImageView.class);
        backClickView = view;
        // The debouncing listener filters out rapid repeat clicks before calling onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Views without click handling are found and cast in one call.
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.search_iv, "field 'searchIv' and method 'onViewClicked'");
        target.searchIv = Utils.castView(view, R.id.search_iv, "field 'searchIv'", ImageView.class);
        searchClickView=view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
        target.clearEditText = Utils.findRequiredViewAsType(source, R.id.clearEditText, "field 'clearEditText'", ClearEditText.class);
        view = Utils.findRequiredView(source, R.id.cancel_tv, "field 'cancelTv' and method 'onViewClicked'");
        target.cancelTv = Utils.castView(view, R.id.cancel_tv, "field 'cancelTv'", TextView.class);
        cancelClickView=view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.searchLayout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'searchLayout'", LinearLayout.class);
        target.tvGrade = Utils.findRequiredViewAsType(source, R.id.tv_grade, "field 'tvGrade'", TextView.class);
        target.ivGrade = Utils.findRequiredViewAsType(source, R.id.iv_grade, "field 'ivGrade'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.ll_grade, "field 'llGrade' and method 'onViewClicked'");
        target.llGrade = Utils.castView(view, R.id.ll_grade, "field 'llGrade'", LinearLayout.class);
        gradeClickView=view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvTrainType = Utils.findRequiredViewAsType(source, R.id.tv_train_type, "field 'tvTrainType'", TextView.class);
        target.ivTrainType = Utils.findRequiredViewAsType(source, R.id.iv_train_type, "field 'ivTrainType'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.ll_train_type, "field 'llTrainType' and method 'onViewClicked'");
        target.llTrainType = Utils.castView(view, R.id.ll_train_type, "field 'llTrainType'", LinearLayout.class);
        trainClickView=view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Bound as a plain View because the field needs no cast; the activity uses it as the popup
        // anchor.
        target.viewDivider = Utils.findRequiredView(source, R.id.view_divider, "field 'viewDivider'");
        target.customCheckButton = Utils.findRequiredViewAsType(source, R.id.customCheckButton, "field 'customCheckButton'", CustomCheckButton.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of acting on fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.backIv = null;
        target.titleTv = null;
        target.searchIv = null;
        target.titleLayout = null;
        target.clearEditText = null;
        target.cancelTv = null;
        target.searchLayout = null;
        target.tvGrade = null;
        target.ivGrade = null;
        target.llGrade = null;
        target.tvTrainType = null;
        target.ivTrainType = null;
        target.llTrainType = null;
        target.viewDivider = null;
        target.customCheckButton = null;
        target.viewPager = null;

        // The anonymous listeners capture the target, so removing them stops the views from
        // referencing the activity.
        backClickView.setOnClickListener(null);
        backClickView = null;
        searchClickView.setOnClickListener(null);
        searchClickView=null;
        cancelClickView.setOnClickListener(null);
        cancelClickView=null;
        gradeClickView.setOnClickListener(null);
        gradeClickView=null;
        trainClickView.setOnClickListener(null);
        trainClickView = null;

        // Cleared last, so the guard above trips on any later call.
        this.target = null;
    }
}
