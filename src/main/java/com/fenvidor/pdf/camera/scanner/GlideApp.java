/*
 * Wraps Glide.with for a Context or a View and casts the manager to ImageRequestManager, which
 * fails unless Glide creates that type.
 */
package com.fenvidor.pdf.camera.scanner;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;

public final class GlideApp {

  public static ImageRequestManager with(Context context) {
    return (ImageRequestManager) Glide.with(context);
  }

  public static ImageRequestManager with(View view) {
    return (ImageRequestManager) Glide.with(view);
  }
}
