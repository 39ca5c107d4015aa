/*
 * Fills the two TextViews of an OCRAdapter.ViewHolder from its item view and clears them again in
 * unbind().
 */
package com.fenvidor.pdf.camera.scanner.OCR;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvidor.pdf.camera.scanner.R;

public class OCRAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OCRAdapter.ViewHolder target;

  public OCRAdapter$ViewHolder_ViewBinding(OCRAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.dataTextView = Utils.findRequiredViewAsType(source, R.id.ocr_data, "field 'dataTextView'", TextView.class);
    target.positionTextView = Utils.findRequiredViewAsType(source, R.id.ocr_position, "field 'positionTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    OCRAdapter.ViewHolder target = this.target;
    // A second unbind() throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dataTextView = null;
    target.positionTextView = null;
  }
}
