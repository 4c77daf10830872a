/*
 * Butter Knife binding that fills the fragment's iv field from the source view when constructed
 * and clears it in unbind.
 */
package com.dorvonor.cdzp.main.teacher_new.exercise;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hbzp.app.R;

/**
 * Assigns the fragment's QR code image view.
 */
public class QRCodeBitmapFragment_ViewBinding<T extends QRCodeBitmapFragment> implements Unbinder {
  protected T target;

  @UiThread
  public QRCodeBitmapFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws when the layout has no view with this id or that view is not an ImageView.
    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv = null;

    this.target = null;
  }
}
