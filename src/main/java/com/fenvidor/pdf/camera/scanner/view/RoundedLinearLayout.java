/*
 * A LinearLayout whose whole drawing, background and children included, is clipped by a helper to
 * rounded corners. The radius is read from XML, 6 dp by default, and the clip size is refreshed on
 * every layout pass.
 */
package com.fenvidor.pdf.camera.scanner.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.fenvidor.pdf.camera.scanner.StyleAttrs;
import com.fenvidor.pdf.camera.scanner.util.DisplayUtils;

public class RoundedLinearLayout extends LinearLayout {
    private int radius;
    private RoundedCornerHelper roundedHelper;
    public RoundedLinearLayout(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public RoundedLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleAttrs.RoundedLayoutStyleable.ROUNDED_LINEAR_LAYOUT);
        // Index 1 of the styleable array holds the radius; a missing attribute falls back to 6 dp.
        radius = ta.getDimensionPixelSize(1, DisplayUtils.dpToPx(6));
        ta.recycle();
        if (roundedHelper == null) {
            roundedHelper = new RoundedCornerHelper(this,getContext());
            roundedHelper.setRadius(getRadius());
        }

    }

    private int getRadius() {
        return radius;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        roundedHelper.updateSize(getWidth(),getHeight());
    }

    @Override
    public void draw(Canvas canvas) {
        // The canvas.restore() after super.draw needs a matching save, so clip has to leave a
        // saved canvas state behind.
        roundedHelper.clip(canvas);
        super.draw(canvas);
        canvas.restore();
    }
}
