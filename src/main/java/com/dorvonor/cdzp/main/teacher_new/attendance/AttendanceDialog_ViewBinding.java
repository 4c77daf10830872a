/*
 * Connects the dialog's layout views to the AttendanceDialog fields and sends clicks on the three
 * option rows and the two buttons to onViewClicked. The constructor looks up each view by id and
 * throws through Utils if one is missing or of the wrong type. It keeps the clickable views so
 * unbind can remove their listeners. unbind nulls the target's fields, clears those listeners and
 * drops the target, so a second call throws.
 */
package com.dorvonor.cdzp.main.teacher_new.attendance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hbzp.app.R;

public class AttendanceDialog_ViewBinding<T extends AttendanceDialog> implements Unbinder {
  /**
   * Set to null by unbind, which uses that as the sign that bindings were already cleared.
   */
  protected T target;

  /**
   * These clickable views are kept only so unbind can detach their listeners.
   */
  private View llAttendanceView;

  private View llRestView;

  private View llAbsenceView;

  private View btDismissView;

  private View btSaveView;

  @UiThread
  public AttendanceDialog_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused holder for each clickable view between its lookup and its cast.
    View view;
    target.rbAttendance = Utils.findRequiredViewAsType(source, R.id.rb_attendance, "field 'rbAttendance'", RadioButton.class);
    // findRequiredView throws with the given description when the id is absent from source, so the
    // dialog layout must contain every bound id.
    view = Utils.findRequiredView(source, R.id.ll_attendance, "field 'llAttendance' and method 'onViewClicked'");
    target.llAttendance = Utils.castView(view, R.id.ll_attendance, "field 'llAttendance'", LinearLayout.class);
    llAttendanceView = view;
    // DebouncingOnClickListener ignores a further click that arrives before the previous one has
    // been reset, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rbRest = Utils.findRequiredViewAsType(source, R.id.rb_rest, "field 'rbRest'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.ll_rest, "field 'llRest' and method 'onViewClicked'");
    target.llRest = Utils.castView(view, R.id.ll_rest, "field 'llRest'", LinearLayout.class);
    llRestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rbAbsence = Utils.findRequiredViewAsType(source, R.id.rb_absence, "field 'rbAbsence'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.ll_absence, "field 'llAbsence' and method 'onViewClicked'");
    target.llAbsence = Utils.castView(view, R.id.ll_absence, "field 'llAbsence'", LinearLayout.class);
    llAbsenceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The remark field gets no listener; its text is read only when saving.
    target.etRemark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'etRemark'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_dismiss, "field 'btDismiss' and method 'onViewClicked'");
    target.btDismiss = Utils.castView(view, R.id.bt_dismiss, "field 'btDismiss'", TextView.class);
    btDismissView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_save, "field 'btSave' and method 'onViewClicked'");
    target.btSave = Utils.castView(view, R.id.bt_save, "field 'btSave'", TextView.class);
    btSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // line is bound as a plain View with no cast, since only its visibility is changed.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // This guard makes a second unbind fail instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields releases the dialog's views after its view is destroyed while the
    // fragment object lives on.
    target.rbAttendance = null;
    target.llAttendance = null;
    target.rbRest = null;
    target.llRest = null;
    target.rbAbsence = null;
    target.llAbsence = null;
    target.etRemark = null;
    target.btDismiss = null;
    target.btSave = null;
    target.line = null;

    // Removing each listener breaks the link from the view to the anonymous listener, which holds
    // the target.
    llAttendanceView.setOnClickListener(null);
    llAttendanceView = null;
    llRestView.setOnClickListener(null);
    llRestView = null;
    llAbsenceView.setOnClickListener(null);
    llAbsenceView = null;
    btDismissView.setOnClickListener(null);
    btDismissView = null;
    btSaveView.setOnClickListener(null);
    btSaveView = null;

    this.target = null;
  }
}
