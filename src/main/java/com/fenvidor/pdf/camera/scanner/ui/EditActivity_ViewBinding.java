/*
 * Assigns EditActivity's filter icon, crop icon and top bar from a root view by id, raising an
 * error that names the field when a view is missing or has the wrong type, and clears the three
 * fields again on unbind.
 */
package com.fenvidor.pdf.camera.scanner.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvidor.pdf.camera.scanner.R;
import com.fenvidor.pdf.camera.scanner.view.TopBar;

public class EditActivity_ViewBinding implements Unbinder {
  private EditActivity target;

  public EditActivity_ViewBinding(EditActivity target, View source) {
    this.target = target;

    target.mFilterView = Utils.findRequiredViewAsType(source, R.id.filter_view, "field 'mFilterView'", ImageView.class);
    target.mCropView = Utils.findRequiredViewAsType(source, R.id.crop_view, "field 'mCropView'", ImageView.class);
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTopBar'", TopBar.class);
  }

  @Override
  public void unbind() {
    EditActivity target = this.target;
    // Unbinding works only once, because the target is cleared here and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFilterView = null;
    target.mCropView = null;
    target.mTopBar = null;
  }
}
