/*
 * Attaches AddTeacherExerciseImgActivity's back icon, title, right icon, grid and refresh layout
 * to their layout views. Taps on the back and right icons go to onViewClicked through debouncing
 * listeners. unbind nulls those fields, removes both listeners and clears target; calling it a
 * second time throws.
 */
package com.dorvonor.cdzp.main.teacher_new.exercise;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hbzp.app.R;

public class AddTeacherExerciseImgActivity_ViewBinding<T extends AddTeacherExerciseImgActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the back icon's listener after the activity's field is cleared.
   */
  private View view2131296638;

  private View view2131296681;

  @UiThread
  public AddTeacherExerciseImgActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each findRequiredView call fails when its id is absent, so the layout must contain all five
    // views.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view2131296638 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_right_icon, "field 'ivRightIcon' and method 'onViewClicked'");
    target.ivRightIcon = Utils.castView(view, R.id.iv_right_icon, "field 'ivRightIcon'", ImageView.class);
    view2131296681 = view;
    // The right icon is routed to onViewClicked as well, where it has no case of its own.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.tvTitle = null;
    target.ivRightIcon = null;
    target.recycleView = null;
    target.swipeRefreshLayout = null;

    // Listeners are cleared through the saved views because the activity's fields are already null
    // at this point.
    view2131296638.setOnClickListener(null);
    view2131296638 = null;
    view2131296681.setOnClickListener(null);
    view2131296681 = null;

    this.target = null;
  }
}
