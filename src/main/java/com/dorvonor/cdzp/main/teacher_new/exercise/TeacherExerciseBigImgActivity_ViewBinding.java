/*
 * Connects TeacherExerciseBigImgActivity's annotated view fields and its click handler to the
 * inflated layout, and undoes that in unbind. The constructor finds the back icon, title, delete
 * icon and pager in source, throwing if any required view is absent. It routes clicks on both
 * icons to onViewClicked through debouncing listeners. The two clickable views are kept in fields
 * so unbind can detach their listeners.
 */
package com.dorvonor.cdzp.main.teacher_new.exercise;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hbzp.app.R;

public class TeacherExerciseBigImgActivity_ViewBinding<T extends TeacherExerciseBigImgActivity> implements Unbinder {
    protected T target;

    /**
     * Back icon view, kept only so unbind can clear its click listener.
     */
    private View view2131296638;

    /**
     * Delete icon view, kept for the same reason.
     */
    private View view2131296681;

    @UiThread
    public TeacherExerciseBigImgActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the view is missing; the description string names the field
        // and method in that error.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        view2131296638 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_right_icon, "field 'ivRightIcon' and method 'onViewClicked'");
        target.ivRightIcon = Utils.castView(view, R.id.iv_right_icon, "field 'ivRightIcon'", ImageView.class);
        view2131296681 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first call sets target to null at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.ivBack = null;
        target.tvTitle = null;
        target.ivRightIcon = null;
        target.viewPager = null;

        // Listeners are cleared before the references are dropped, so the views no longer call
        // into the activity.
        view2131296638.setOnClickListener(null);
        view2131296638 = null;
        view2131296681.setOnClickListener(null);
        view2131296681 = null;

        this.target = null;
    }
}
