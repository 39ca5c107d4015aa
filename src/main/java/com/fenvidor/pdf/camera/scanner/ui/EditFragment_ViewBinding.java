/*
 * Assigns EditFragment's image view from the given root by id and clears it on unbind. A second
 * unbind throws because the target has already been cleared.
 */
package com.fenvidor.pdf.camera.scanner.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvidor.pdf.camera.scanner.R;

public class EditFragment_ViewBinding implements Unbinder {
  private EditFragment target;

  public EditFragment_ViewBinding(EditFragment target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.edit_img, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    EditFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
  }
}
