/*
 * Connects MainActivity's layout views to its fields and click methods when ButterKnife.bind is
 * called in onCreate, and unbind undoes it. Five of the views get click listeners, and both the
 * add button and the mask call clickImport; the content frame is only looked up. The clickable
 * views are kept in fields of their own so unbind can remove their listeners after the activity's
 * fields are cleared.
 */
package com.fenvidor.pdf.camera.scanner.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvidor.pdf.camera.scanner.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private MainActivity target;

  private View viewMainCamera;

  private View viewAdd;

  private View viewMainAlbum;

  private View viewMask;

  private View viewMainWord;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.main_camera, "field 'mainCamera' and method 'clickCamera'");
    target.mainCamera = Utils.castView(view, R.id.main_camera, "field 'mainCamera'", ImageView.class);
    viewMainCamera = view;
    // The debouncing listener merges rapid repeated taps into a single click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCamera();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_add, "field 'mainImport' and method 'clickImport'");
    target.mainImport = Utils.castView(view, R.id.iv_add, "field 'mainImport'", ImageView.class);
    viewAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickImport();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_album, "field 'mainAlbum' and method 'clickAlbum'");
    target.mainAlbum = Utils.castView(view, R.id.main_album, "field 'mainAlbum'", ImageView.class);
    viewMainAlbum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAlbum();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_word, "field 'mainWord' and method 'clickWord'");
    target.mainWord = Utils.castView(view, R.id.main_word, "field 'mainWord'", ImageView.class);
    viewMainWord = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickWord();
      }
    });
    // Tapping the mask also calls clickImport, so a tap outside the open menu closes it; no cast
    // is needed because the field is a plain View.
    view = Utils.findRequiredView(source, R.id.v_mask, "field 'vMask' and method 'clickImport'");
    target.vMask = view;
    viewMask = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickImport();
      }
    });
    // The content frame has no listener, so no separate view field is kept for it.
    target.mainContent = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mainContent'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind fails fast instead of clearing fields on a null target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainCamera = null;
    target.mainImport = null;
    target.mainAlbum = null;
    target.mainWord = null;
    target.vMask = null;
    target.mainContent = null;

    // Removing the listeners drops the anonymous listeners that refer to the activity.
    viewMainCamera.setOnClickListener(null);
    viewMainCamera = null;
    viewAdd.setOnClickListener(null);
    viewAdd = null;
    viewMainAlbum.setOnClickListener(null);
    viewMainAlbum = null;
    viewMainWord.setOnClickListener(null);
    viewMainWord = null;
    viewMask.setOnClickListener(null);
    viewMask = null;
  }
}
