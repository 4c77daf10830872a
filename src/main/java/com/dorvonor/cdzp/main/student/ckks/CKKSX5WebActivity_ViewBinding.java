/*
 * Butter Knife style binding: the constructor finds three views in source by id and assigns them
 * to the activity's fields. findRequiredViewAsType throws when an id is missing or has the wrong
 * view type. unbind clears those fields and drops the target.
 */
package com.dorvonor.cdzp.main.student.ckks;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hbzp.app.R;

/**
 * Assigns the web screen's root, progress bar and title.
 */
public class CKKSX5WebActivity_ViewBinding<T extends CKKSX5WebActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CKKSX5WebActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name is used only in the error message when the view cannot be found.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call to unbind fails here, because the first set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rootView = null;
    target.progressBar = null;
    target.tvTitle = null;

    this.target = null;
  }
}
