/*
 * Wires AlbumSelectActivity's crop checkbox and top bar into its fields and forwards every check
 * change to cropSelect. unbind then undoes all of these links.
 */
package com.fenvidor.pdf.camera.scanner.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvidor.pdf.camera.scanner.R;
import com.fenvidor.pdf.camera.scanner.view.TopBar;

public class AlbumSelectActivity_ViewBinding implements Unbinder {
  private AlbumSelectActivity target;

  private View checkBoxView;

  public AlbumSelectActivity_ViewBinding(final AlbumSelectActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.album_select_crop, "field 'checkBox' and method 'cropSelect'");
    target.checkBox = Utils.castView(view, R.id.album_select_crop, "field 'checkBox'", CheckBox.class);
    checkBoxView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.cropSelect();
      }
    });
    target.topBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'topBar'", TopBar.class);
  }

  @Override
  public void unbind() {
    AlbumSelectActivity target = this.target;
    // A second unbind call throws, because target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkBox = null;
    target.topBar = null;

    ((CompoundButton) checkBoxView).setOnCheckedChangeListener(null);
    checkBoxView = null;
  }
}
