/*
 * Binds Camera2Fragment's mBgView to the take_pic_bg view found under the given root, and a
 * missing view makes construction fail. unbind clears that reference and may run only once,
 * because a second call throws.
 */
package com.fenvidor.pdf.camera.scanner.camera;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvidor.pdf.camera.scanner.R;

public class Camera2Fragment_ViewBinding implements Unbinder {
  private Camera2Fragment target;

  public Camera2Fragment_ViewBinding(Camera2Fragment target, View source) {
    this.target = target;

    target.mBgView = Utils.findRequiredView(source, R.id.take_pic_bg, "field 'mBgView'");
  }

  @Override
  public void unbind() {
    Camera2Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBgView = null;
  }
}
