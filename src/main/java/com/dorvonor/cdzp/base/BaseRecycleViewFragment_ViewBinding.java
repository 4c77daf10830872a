package com.dorvonor.cdzp.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hbzp.app.R;

/**
 * Fills the list and refresh layout of a BaseRecycleViewFragment; its subclasses have no binding
 * of their own, so ButterKnife uses this one for them.
 */
public class BaseRecycleViewFragment_ViewBinding<T extends BaseRecycleViewFragment> implements Unbinder {
  protected T target;

  @UiThread
  public BaseRecycleViewFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recycleView = null;
    target.swipeRefreshLayout = null;

    this.target = null;
  }
}
