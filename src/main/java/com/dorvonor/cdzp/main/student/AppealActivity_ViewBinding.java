/*
 * Binds AppealActivity's views and clicks: after the base binding, the constructor finds the title
 * text view and the radio group in the source view and assigns them to the target, then sends
 * clicks on five views to target.onViewClicked through debouncing listeners. Each clicked view is
 * kept in a field so that unbind can reach it. unbind runs super.unbind, nulls the target's two
 * fields, removes each listener and drops the stored view references.
 */
package com.dorvonor.cdzp.main.student;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hbzp.app.R;
import com.dorvonor.cdzp.base.BaseRecyclerViewActivity_ViewBinding;

public class AppealActivity_ViewBinding<T extends AppealActivity> extends BaseRecyclerViewActivity_ViewBinding<T> {
  private View view2131296297;

  private View view2131296681;

  private View view2131296377;

  private View view2131296384;

  private View view2131296383;

  @UiThread
  public AppealActivity_ViewBinding(final T target, View source) {
    super(target, source);

    // Throws with the quoted description if the view is missing or is not of the requested type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rgGroup = Utils.findRequiredViewAsType(source, R.id.rg_group, "field 'rgGroup'", RadioGroup.class);
    View view;
    view = Utils.findRequiredView(source, R.id.add_appeal, "method 'onViewClicked'");
    view2131296297 = view;
    // Debouncing drops a second click that arrives before the first one has been handled, so a
    // double tap opens at most one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_right_icon, "method 'onViewClicked'");
    view2131296681 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_one, "method 'onViewClicked'");
    view2131296377 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_two, "method 'onViewClicked'");
    view2131296384 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_three, "method 'onViewClicked'");
    view2131296383 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // Takes a local copy of target before super.unbind so that the fields below are cleared on
    // this object even if the base clears its own reference.
    AppealActivity target = this.target;
    super.unbind();

    target.tvTitle = null;
    target.rgGroup = null;

    view2131296297.setOnClickListener(null);
    view2131296297 = null;
    view2131296681.setOnClickListener(null);
    view2131296681 = null;
    view2131296377.setOnClickListener(null);
    view2131296377 = null;
    view2131296384.setOnClickListener(null);
    view2131296384 = null;
    view2131296383.setOnClickListener(null);
    view2131296383 = null;
  }
}
