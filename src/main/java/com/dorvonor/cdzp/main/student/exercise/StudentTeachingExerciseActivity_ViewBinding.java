/*
 * Connects the activity's three annotated view fields to views found by id in the given root, and
 * later clears them. Each lookup fails if the view is missing or of another type. Unbinding is
 * allowed only once, because the first call drops the target.
 */
package com.dorvonor.cdzp.main.student.exercise;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hbzp.app.R;
import com.dorvonor.cdzp.view.ExerciseCustomCheckButton;

public class StudentTeachingExerciseActivity_ViewBinding<T extends StudentTeachingExerciseActivity> implements Unbinder {
  protected T target;

  @UiThread
  public StudentTeachingExerciseActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.customCheckButton = Utils.findRequiredViewAsType(source, R.id.customCheckButton, "field 'customCheckButton'", ExerciseCustomCheckButton.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.ivRightIcon = Utils.findRequiredViewAsType(source, R.id.iv_right_icon, "field 'ivRightIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.customCheckButton = null;
    target.viewPager = null;
    target.ivRightIcon = null;
  }
}
