/*
 * Binds the views of BaseRecyclerViewActivity for ButterKnife and releases them again. The
 * constructor finds each required view by id in the source view and casts it to its field type.
 * unbind clears those fields and then drops the target, so a second call throws.
 */
package com.dorvonor.cdzp.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hbzp.app.R;

public class BaseRecyclerViewActivity_ViewBinding<T extends BaseRecyclerViewActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BaseRecyclerViewActivity_ViewBinding(T target, View source) {
    this.target = target;

    ((BaseRecyclerViewActivity) target).tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivRightIcon = Utils.findRequiredViewAsType(source, R.id.iv_right_icon, "field 'ivRightIcon'", ImageView.class);
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A binding can be released only once; a repeated unbind is reported rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    ((BaseRecyclerViewActivity) target).tvTitle = null;
    target.ivRightIcon = null;
    target.recycleView = null;
    target.swipeRefreshLayout = null;
    target.ivBack = null;

    // Dropping the target reference marks this binding as cleared for the check above.
    this.target = null;
  }
}
