/*
 * Binds the activity's views in the constructor and clears them in unbind, which may run only
 * once. The constructor looks up each required view in source, casts it to the field's type and
 * stores it on target. Three of the views also get a debounced click listener that forwards to
 * target.onViewClicked, and those views are kept here so unbind can detach them.
 */
package com.dorvonor.cdzp.main.HeadClient.exercise;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hbzp.app.R;

/**
 * Assigns the activity's view fields and sends the back, date and right-icon clicks to
 * onViewClicked.
 */
public class HeadTeachActivityListActivity_ViewBinding<T extends HeadTeachActivityListActivity> implements Unbinder {
  /**
   * target becomes null once unbind has run, which is how a second unbind is detected.
   */
  protected T target;

  private View ivBackClickView;

  private View ivDateClickView;

  private View ivRightIconClickView;

  @UiThread
  public HeadTeachActivityListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source, and this text names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackClickView = view;
    // The debouncing listener drops any click that comes before the previous debounced click is
    // re-enabled, so a double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_date, "field 'ivDate' and method 'onViewClicked'");
    target.ivDate = Utils.castView(view, R.id.iv_date, "field 'ivDate'", ImageView.class);
    ivDateClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_right_icon, "field 'ivRightIcon' and method 'onViewClicked'");
    target.ivRightIcon = Utils.castView(view, R.id.iv_right_icon, "field 'ivRightIcon'", ImageView.class);
    ivRightIconClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tablayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tablayout'", TabLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.tvTitle = null;
    target.ivDate = null;
    target.ivRightIcon = null;
    target.tablayout = null;
    target.viewpager = null;
    target.tvTime = null;

    // Removing the listeners drops their reference to target, so the views no longer hold the
    // activity.
    ivBackClickView.setOnClickListener(null);
    ivBackClickView = null;
    ivDateClickView.setOnClickListener(null);
    ivDateClickView = null;
    ivRightIconClickView.setOnClickListener(null);
    ivRightIconClickView = null;

    this.target = null;
  }
}
