/*
 * Binds all fifteen @BindView fields of CameraActivity to views found under the given root,
 * checking each view's type, and unbind clears them again. A view missing from the layout makes
 * the constructor fail, so the layout must contain every listed id.
 */
package com.fenvidor.pdf.camera.scanner.camera;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvidor.pdf.camera.scanner.R;

public class CameraActivity_ViewBinding implements Unbinder {
  private CameraActivity target;

  /**
   * Each lookup fails fast, naming the field in the message, if the id is missing or the view is
   * of another type. mSaveView takes any View, so its lookup has no type check.
   */
  public CameraActivity_ViewBinding(CameraActivity target, View source) {
    this.target = target;

    target.mTakePicView = Utils.findRequiredViewAsType(source, R.id.take_picture, "field 'mTakePicView'", ImageView.class);
    target.mTakenView = Utils.findRequiredViewAsType(source, R.id.taken_pic, "field 'mTakenView'", AppCompatImageView.class);
    target.mNumberView = Utils.findRequiredViewAsType(source, R.id.pic_number_view, "field 'mNumberView'", TextView.class);
    target.mOCRView = Utils.findRequiredViewAsType(source, R.id.ocr_view, "field 'mOCRView'", TextView.class);
    target.mSingleView = Utils.findRequiredViewAsType(source, R.id.single_view, "field 'mSingleView'", TextView.class);
    target.mBatchView = Utils.findRequiredViewAsType(source, R.id.batch_view, "field 'mBatchView'", TextView.class);
    target.mLightView = Utils.findRequiredViewAsType(source, R.id.light_setting, "field 'mLightView'", ImageView.class);
    target.mSaveView = Utils.findRequiredView(source, R.id.camera_save_doc, "field 'mSaveView'");
    target.mCloseView = Utils.findRequiredViewAsType(source, R.id.close_iv, "field 'mCloseView'", ImageView.class);
    target.mOcrLayout = Utils.findRequiredViewAsType(source, R.id.rl_ocr_layout, "field 'mOcrLayout'", RelativeLayout.class);
    target.mOcrTimesLayout = Utils.findRequiredViewAsType(source, R.id.ll_ocr_times, "field 'mOcrTimesLayout'", LinearLayout.class);
    target.mOcrAd = Utils.findRequiredViewAsType(source, R.id.tv_ocr_ad, "field 'mOcrAd'", TextView.class);
    target.mOcrTimes = Utils.findRequiredViewAsType(source, R.id.tv_ocr_times, "field 'mOcrTimes'", TextView.class);
    target.mOcrTencent = Utils.findRequiredViewAsType(source, R.id.tv_ocr_tencent, "field 'mOcrTencent'", TextView.class);
    target.mOcrGoogle = Utils.findRequiredViewAsType(source, R.id.tv_ocr_google, "field 'mOcrGoogle'", TextView.class);
  }

  /**
   * Callable once: target is nulled first, so a second call throws rather than clearing the fields
   * again. The fields are then set to null, so the activity no longer holds references to its
   * views.
   */
  @Override
  public void unbind() {
    CameraActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTakePicView = null;
    target.mTakenView = null;
    target.mNumberView = null;
    target.mOCRView = null;
    target.mSingleView = null;
    target.mBatchView = null;
    target.mLightView = null;
    target.mSaveView = null;
    target.mCloseView = null;
    target.mOcrLayout = null;
    target.mOcrTimesLayout = null;
    target.mOcrAd = null;
    target.mOcrTimes = null;
    target.mOcrTencent = null;
    target.mOcrGoogle = null;
  }
}
