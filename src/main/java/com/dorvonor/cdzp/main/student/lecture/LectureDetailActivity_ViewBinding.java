/*
 * Wires the detail activity's star bar, submit button and comment box to its fields on
 * construction, and hooks the submit button to onViewClicked through a debouncing listener. unbind
 * reverses this by clearing the fields and the listener. It may run only once, because a second
 * call finds no target and throws.
 */
package com.dorvonor.cdzp.main.student.lecture;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hbzp.app.R;
import com.dorvonor.cdzp.view.StarBar;

public class LectureDetailActivity_ViewBinding<T extends LectureDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the submit button so unbind can remove its click listener.
   */
  private View view2131297276;

  @UiThread
  public LectureDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.starBar = Utils.findRequiredViewAsType(source, R.id.starBar, "field 'starBar'", StarBar.class);
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onViewClicked'");
    target.tvSubmit = Utils.castView(view, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    view2131297276 = view;
    // DebouncingOnClickListener drops clicks that follow too quickly after one another, which
    // limits repeated submits.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.etComment = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'etComment'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.starBar = null;
    target.tvSubmit = null;
    target.etComment = null;

    view2131297276.setOnClickListener(null);
    view2131297276 = null;

    this.target = null;
  }
}
