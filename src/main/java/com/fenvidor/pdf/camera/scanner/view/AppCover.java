/*
 * Draws a filled rounded rectangle over the whole view, using a color and corner radius read from
 * the AppCover style attributes. The rectangle is cached between draws and rebuilt after each
 * layout from the size saved there.
 */
package com.fenvidor.pdf.camera.scanner.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fenvidor.pdf.camera.scanner.R;
import com.fenvidor.pdf.camera.scanner.StyleAttrs;
import com.fenvidor.pdf.camera.scanner.util.DisplayUtils;

public class AppCover extends View {

    private RectF rect;

    private Paint paint;

    private int color;

    private int radius;

    private int width;
    private int height;

    public AppCover(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppCover(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Index 0 of the AppCover styleable is read as the color, defaulting to the cover color
        // resource. Index 1 is read as the radius in pixels, defaulting to 5dp converted by
        // DisplayUtils.
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleAttrs.Styleable.AppCover);
        this.color = ta.getColor(0, getResources().getColor(R.color.cover));
        this.radius = ta.getDimensionPixelSize(1, DisplayUtils.dpToPx(5.0F));
        // The typed array must be recycled once its values are read and is not used afterwards.
        ta.recycle();

        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        initRect();
        // The same radius is used for x and y, so the corners are circular arcs; padding is not
        // applied, so a 200 by 100 view fills 0,0 to 200,100.
        canvas.drawRoundRect(rect, radius, radius,
                paint);
    }

    /**
     * The rect is built only when it is null, from the size saved by the last onLayout.
     */
    private void initRect() {
        if (rect == null){
            rect = new RectF(0, 0, width, height);
        }
    }

    /**
     * Saves the laid-out size for initRect, which then builds the rect anew.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        rect = null;
        width = getWidth();
        height = getHeight();
    }
}
