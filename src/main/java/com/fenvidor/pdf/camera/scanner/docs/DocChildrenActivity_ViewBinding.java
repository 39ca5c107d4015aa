/*
 * Binds the activity's layout views and click handlers. Each required view is looked up by id,
 * cast where the field is an ImageView or FrameLayout, stored on the activity, and given a
 * debouncing listener that calls the matching activity method. unbind reverses every step. Both
 * the mask and the import button call clickImport, so tapping the mask collapses the expanded
 * menu.
 */
package com.fenvidor.pdf.camera.scanner.docs;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvidor.pdf.camera.scanner.R;

public class DocChildrenActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while the bindings are active; unbind sets it to null.
   */
  private DocChildrenActivity target;

  /**
   * The clickable views are kept here so unbind can remove their listeners.
   */
  private View vMaskView;

  private View mainWordView;

  private View mainAlbumView;

  private View cameraButtonView;

  private View importButtonView;

  public DocChildrenActivity_ViewBinding(DocChildrenActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and its message names the field and method
    // given here.
    view = Utils.findRequiredView(source, R.id.v_mask, "field 'vMask' and method 'clickImport'");
    target.vMask = view;
    vMaskView = view;
    // The debouncing listener ignores clicks that follow each other too quickly, so a double tap
    // does not toggle the menu twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickImport();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_word, "field 'mainWord' and method 'clickWord'");
    target.mainWord = Utils.castView(view, R.id.main_word, "field 'mainWord'", ImageView.class);
    mainWordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickWord();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_album, "field 'mainAlbum' and method 'clickAlbum'");
    target.mainAlbum = Utils.castView(view, R.id.main_album, "field 'mainAlbum'", ImageView.class);
    mainAlbumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAlbum();
      }
    });
    // The content frame only receives a typed lookup and gets no click handler.
    target.docChildrenContent = Utils.findRequiredViewAsType(source, R.id.doc_children_content, "field 'docChildrenContent'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.doc_children_camera, "field 'mCameraView' and method 'clickCamera'");
    target.mCameraView = Utils.castView(view, R.id.doc_children_camera, "field 'mCameraView'", ImageView.class);
    cameraButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCamera();
      }
    });
    view = Utils.findRequiredView(source, R.id.doc_children_import, "field 'mIvImport' and method 'clickImport'");
    target.mIvImport = Utils.castView(view, R.id.doc_children_import, "field 'mIvImport'", ImageView.class);
    importButtonView = view;
    // The import button and the mask share clickImport, so either one flips the menu state.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickImport();
      }
    });
  }

  @Override
  public void unbind() {
    DocChildrenActivity target = this.target;
    // A second unbind call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vMask = null;
    target.mainWord = null;
    target.mainAlbum = null;
    target.docChildrenContent = null;
    target.mCameraView = null;
    target.mIvImport = null;

    // Listeners are removed so the views no longer hold references to the unbound activity.
    vMaskView.setOnClickListener(null);
    vMaskView = null;
    mainWordView.setOnClickListener(null);
    mainWordView = null;
    mainAlbumView.setOnClickListener(null);
    mainAlbumView = null;
    cameraButtonView.setOnClickListener(null);
    cameraButtonView = null;
    importButtonView.setOnClickListener(null);
    importButtonView = null;
  }
}
