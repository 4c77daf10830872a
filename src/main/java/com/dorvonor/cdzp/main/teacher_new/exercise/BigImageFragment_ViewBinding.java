/*
 * Butter Knife binding that looks up the fragment's two views in the inflated source view when
 * constructed and nulls them out in unbind, which may run only once per binding.
 */
package com.dorvonor.cdzp.main.teacher_new.exercise;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hbzp.app.R;

import uk.co.senab.photoview.PhotoView;

/**
 * Assigns the fragment's photo view and progress bar.
 */
public class BigImageFragment_ViewBinding<T extends BigImageFragment> implements Unbinder {
  protected T target;

  @UiThread
  public BigImageFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, so a layout
    // change fails here rather than later.
    target.photeview = Utils.findRequiredViewAsType(source, R.id.photeview, "field 'photeview'", PhotoView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding is unbound exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.photeview = null;
    target.progressBar = null;

    this.target = null;
  }
}
