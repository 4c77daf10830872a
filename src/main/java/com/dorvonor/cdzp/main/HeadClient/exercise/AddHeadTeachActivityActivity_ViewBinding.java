/*
 * Connects the activity's fields to its layout views by id and sends clicks on the back and right
 * icons to onViewClicked. The click listeners are debounced, so rapid repeat taps are dropped.
 * unbind undoes each step and fails if it is called a second time.
 */
package com.dorvonor.cdzp.main.HeadClient.exercise;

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

public class AddHeadTeachActivityActivity_ViewBinding<T extends AddHeadTeachActivityActivity> implements Unbinder {
  protected T target;

  /**
   * Keeps a reference to each clickable view so that unbind can detach its listener after the
   * target's fields have been cleared.
   */
  private View view2131296681;

  private View view2131296638;

  @UiThread
  public AddHeadTeachActivityActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the layout lacks the id. Each of these
    // bindings is therefore mandatory.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view2131296638 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_right_icon, "field 'ivRightIcon' and method 'onViewClicked'");
    target.ivRightIcon = Utils.castView(view, R.id.iv_right_icon, "field 'ivRightIcon'", ImageView.class);
    view2131296681 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target null and throws, which exposes a double unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.ivRightIcon = null;
    target.recycleView = null;
    target.swipeRefreshLayout = null;

    // Removing the listeners drops their references to the activity, so a view that outlives the
    // binding does not keep the activity alive.
    view2131296681.setOnClickListener(null);
    view2131296681 = null;
    view2131296638.setOnClickListener(null);
    view2131296638 = null;
  }
}
