/*
 * A TextureView whose measured size follows an aspect ratio set at run time. When a ratio is set,
 * the view fills the screen width and derives its height from the ratio, unless the ratio's width
 * is wider than the screen.
 */
package com.fenvidor.pdf.camera.scanner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import com.fenvidor.pdf.camera.scanner.util.DisplayUtils;

/**
 * 自适应 手机宽度
 */

public class AutoFitTextureView extends TextureView {

  private final String tag = getClass().getSimpleName();
  private int ratioWidth = 0;
  private int ratioHeight = 0;

  public AutoFitTextureView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public void setAspectRatio(int width, int height) {
    // Zero is allowed and turns the ratio off, so the view falls back to the sizes given by the
    // parent; requestLayout makes onMeasure run again with the new values.
    if (width < 0 || height < 0) {
      throw new IllegalArgumentException("Size cannot be negative.");
    }
    ratioWidth = width;
    ratioHeight = height;
    requestLayout();
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height = MeasureSpec.getSize(heightMeasureSpec);

    // Without a ratio, the view takes the full size offered by the parent's measure specs.
    if (0 == ratioWidth || 0 == ratioHeight) {
      setMeasuredDimension(width, height);
    } else {
      int sWidth = DisplayUtils.getScreenWidth(getContext());
      int sHeight;
      // Here the ratio values are used as pixel sizes: a 1440 by 1920 ratio on a 1080 wide screen
      // is measured as 1440 by 1920, wider than the screen.
      if (ratioWidth > sWidth) {
        setMeasuredDimension(ratioWidth, ratioHeight);
        return;
      }
      // 高度 = 屏幕宽度  *  图片比例
      sHeight = (int) ((sWidth * (ratioHeight * 1.0f)) / ratioWidth);
      setMeasuredDimension(sWidth, sHeight);
    }
  }
}
