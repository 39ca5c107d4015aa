/*
 * Wires a SettingsActivity to its inflated layout. The constructor looks up two TextViews and two
 * SwitchCompat controls by id and stores them in the activity's fields. It then attaches debounced
 * click listeners to three rows, which forward to the activity's page methods. The three clickable
 * views are kept in fields so that unbind can detach their listeners. unbind reverses the
 * constructor and may run once; after it the activity's fields are null again.
 */
package com.fenvidor.pdf.camera.scanner.ui;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvidor.pdf.camera.scanner.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so a null value marks a binding that has already been released.
   */
  private SettingsActivity target;

  private View aboutView;

  private View sizeView;

  private View marginView;

  public SettingsActivity_ViewBinding(final SettingsActivity target, View view) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the quoted field when the id is absent or
    // the view has another type, so each of these ids must exist in the activity's layout.
    target.mSize = Utils.findRequiredViewAsType(view, R.id.size, "field 'mSize'", TextView.class);
    target.mMarginse = Utils.findRequiredViewAsType(view, R.id.marginse, "field 'mMarginse'", TextView.class);
    target.mStartSwitch =
        Utils.findRequiredViewAsType(view, R.id.smart_crop_switch, "field 'mStartSwitch'", SwitchCompat.class);
    target.notificationBarSwitch =
        Utils.findRequiredViewAsType(view, R.id.notification_bar_switch, "field 'notificationBarSwitch'",
            SwitchCompat.class);
    View clickView = Utils.findRequiredView(view, R.id.settings_about, "method 'forwardAboutPage'");
    aboutView = clickView;
    // The debounced listener ignores further clicks on any debounced view until a runnable posted
    // by the first click re-enables them, so a fast double tap opens the page once.
    clickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.forwardAboutPage();
      }
    });
    clickView = Utils.findRequiredView(view, R.id.pdf_size, "method 'forwarSizepage'");
    sizeView = clickView;
    clickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.forwarSizepage();
      }
    });
    clickView = Utils.findRequiredView(view, R.id.pdf_marginse, "method 'forwarMarginsePage'");
    marginView = clickView;
    clickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.forwarMarginsePage();
      }
    });
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mSize = null;
    target.mMarginse = null;
    target.mStartSwitch = null;
    target.notificationBarSwitch = null;

    // Listeners are removed before the references are dropped, so the views no longer hold the
    // anonymous listeners, which capture the activity.
    aboutView.setOnClickListener(null);
    aboutView = null;
    sizeView.setOnClickListener(null);
    sizeView = null;
    marginView.setOnClickListener(null);
    marginView = null;
  }
}
