/*
 * Binds nine views of HeadTeachActivityScoreActivity in the constructor and releases them in
 * unbind. Each required view is found in source and cast to its field's type. Search, cancel and
 * back also get debounced listeners that call target.onViewClicked, and those three views are kept
 * here so unbind can detach them. unbind may run once: it nulls the fields, detaches the listeners
 * and then clears target.
 */
package com.dorvonor.cdzp.main.HeadClient.exercise;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hbzp.app.R;
import com.dorvonor.cdzp.view.ClearEditText;

/**
 * Assigns the activity's view fields from the layout and sends the back, cancel and search clicks
 * to onViewClicked. unbind reverses this.
 */
public class HeadTeachActivityScoreActivity_ViewBinding<T extends HeadTeachActivityScoreActivity> implements Unbinder {
  /**
   * Cleared last in unbind; a null here marks the bindings as released.
   */
  protected T target;

  private View searchIvClickView;

  private View cancelTvClickView;

  private View backIvClickView;

  @UiThread
  public HeadTeachActivityScoreActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field if the layout lacks the id or
    // holds a view of another type. A layout change therefore fails here, not later as a null.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.search_iv, "field 'searchIv' and method 'onViewClicked'");
    target.searchIv = Utils.castView(view, R.id.search_iv, "field 'searchIv'", ImageView.class);
    searchIvClickView = view;
    // Debounced: a second click that arrives before the first is re-enabled is dropped, so a fast
    // double tap cannot open and close the search bar in one go.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    target.clearEditText = Utils.findRequiredViewAsType(source, R.id.clearEditText, "field 'clearEditText'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.cancel_tv, "field 'cancelTv' and method 'onViewClicked'");
    target.cancelTv = Utils.castView(view, R.id.cancel_tv, "field 'cancelTv'", TextView.class);
    cancelTvClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.searchLayout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'searchLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.back_iv, "field 'backIv' and method 'onViewClicked'");
    target.backIv = Utils.castView(view, R.id.back_iv, "field 'backIv'", ImageView.class);
    backIvClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tabLayout = null;
    target.viewPager = null;
    target.searchIv = null;
    target.titleLayout = null;
    target.clearEditText = null;
    target.cancelTv = null;
    target.searchLayout = null;
    target.backIv = null;
    target.titleTv = null;

    // Detaching the listeners releases the anonymous classes that hold target, so the views no
    // longer keep the activity reachable.
    searchIvClickView.setOnClickListener(null);
    searchIvClickView = null;
    cancelTvClickView.setOnClickListener(null);
    cancelTvClickView = null;
    backIvClickView.setOnClickListener(null);
    backIvClickView = null;

    this.target = null;
  }
}
