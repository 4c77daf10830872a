/*
 * Binds QRCodeFragment's tabLayout, viewPager and btDismiss fields to views found by id in the
 * source view. Clicks on bt_dismiss go to onViewClicked through a listener that ignores too-quick
 * repeat clicks. unbind nulls those fields, detaches the click listener and clears target, so a
 * second unbind throws.
 */
package com.dorvonor.cdzp.main.teacher_new.exercise;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hbzp.app.R;

public class QRCodeFragment_ViewBinding<T extends QRCodeFragment> implements Unbinder {
  protected T target;

  /**
   * Held separately so unbind can still remove the listener after it has nulled the target's
   * field.
   */
  private View btDismissClickView;

  @UiThread
  public QRCodeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.bt_dismiss, "field 'btDismiss' and method 'onViewClicked'");
    target.btDismiss = Utils.castView(view, R.id.bt_dismiss, "field 'btDismiss'", TextView.class);
    btDismissClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tabLayout = null;
    target.viewPager = null;
    target.btDismiss = null;

    btDismissClickView.setOnClickListener(null);
    btDismissClickView = null;

    this.target = null;
  }
}
