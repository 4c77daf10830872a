/*
 * Binds the check button, pager and right icon of BaseViewPagerActivity by id, failing if any is
 * missing or of another type. unbind nulls those three fields. It throws if the binding was
 * already cleared.
 */
package com.dorvonor.cdzp.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hbzp.app.R;
import com.dorvonor.cdzp.view.CustomCheckButton;

public class BaseViewPagerActivity_ViewBinding<T extends BaseViewPagerActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BaseViewPagerActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.customCheckButton = Utils.findRequiredViewAsType(source, R.id.customCheckButton, "field 'customCheckButton'", CustomCheckButton.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.ivRightIcon = Utils.findRequiredViewAsType(source, R.id.iv_right_icon, "field 'ivRightIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind is rejected once the target has been cleared below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.customCheckButton = null;
    target.viewPager = null;
    target.ivRightIcon = null;

    // Clearing the target is what makes a later unbind call throw.
    this.target = null;
  }
}
