/*
 * A Glide transformation that first center-crops the image to the requested size, then redraws the
 * result with its corners rounded by radius pixels.
 */
package com.fenvidor.pdf.camera.scanner.album;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

public class RoundedCornersTransformation extends CenterCrop {

  private int radius = 0;

  public RoundedCornersTransformation(int radius) {
    super();
    this.radius = radius;
  }

  @Override
  protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth,int outHeight) {
    // Cropping first means the rounded rectangle spans exactly outWidth by outHeight.
    Bitmap bitmap=super.transform(pool, toTransform, outWidth, outHeight);
    return roundBitmap(pool,bitmap);
  }



  /**
   * 获取圆角bitmap
   */
  private Bitmap roundBitmap(BitmapPool pool, Bitmap bitmap){
    if (bitmap == null) {
      return null;
    }

    // The output is taken from Glide's pool in ARGB_8888, so the area outside the rounded corners
    // can hold alpha.
    Bitmap output=pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(output);

    final Paint paint = new Paint();
    // The shader paints the cropped bitmap's own pixels wherever the rounded rectangle is drawn.
    paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP,

        Shader.TileMode.CLAMP));

    paint.setAntiAlias(true);

    final RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());

    // Only the inside of the rounded shape is drawn, so the corners are left as they are in the
    // output bitmap.
    canvas.drawRoundRect(rectF, radius, radius, paint);
    return output;
  }
}
