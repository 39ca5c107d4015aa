/*
 * Connects a DocsFragment to its inflated layout: the constructor looks up four required views
 * into the fragment's fields and wires the two bottom-bar buttons to clickBottomBack and
 * clickBottomDelete, and unbind undoes all of it.
 */
package com.fenvidor.pdf.camera.scanner.docs;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvidor.pdf.camera.scanner.R;

public class DocsFragment_ViewBinding implements Unbinder {
  private DocsFragment target;

  private View bottomBackView;

  private View bottomDeleteView;

  @UiThread
  public DocsFragment_ViewBinding(final DocsFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or of the wrong type, naming the field or method in
    // the message.
    target.mDataView = Utils.findRequiredViewAsType(source, R.id.documents_data, "field 'mDataView'", RecyclerView.class);
    target.mBottomBarView = Utils.findRequiredView(source, R.id.docs_bottombar, "field 'mBottomBarView'");
    target.mCountView = Utils.findRequiredViewAsType(source, R.id.docs_bottombar_count, "field 'mCountView'", TextView.class);
    target.mEmptyBgView = Utils.findRequiredView(source, R.id.empty_bg_layout, "field 'mEmptyBgView'");
    view = Utils.findRequiredView(source, R.id.docs_bottombar_back, "method 'clickBottomBack'");
    bottomBackView = view;
    // The debouncing listener drops rapid repeat taps, so one tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBottomBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.docs_bottombar_delete, "method 'clickBottomDelete'");
    bottomDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBottomDelete();
      }
    });
  }

  @Override
  public void unbind() {
    DocsFragment target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDataView = null;
    target.mBottomBarView = null;
    target.mCountView = null;
    target.mEmptyBgView = null;

    // Removing click listeners stops the buttons from keeping the fragment reachable after
    // unbinding.
    bottomBackView.setOnClickListener(null);
    bottomBackView = null;
    bottomDeleteView.setOnClickListener(null);
    bottomDeleteView = null;
  }
}
