/*
 * Fills the view's area inside its padding with a solid color, read from index 0 of the AppCover
 * style attributes and defaulting to the red color resource.
 */
package com.fenvidor.pdf.camera.scanner.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.fenvidor.pdf.camera.scanner.R;
import com.fenvidor.pdf.camera.scanner.StyleAttrs;

public class AppLine extends View {

    private Paint paint;


    private int color;

    public AppLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initPaint(context, attrs, defStyle, 0);
    }


    private void initPaint(Context context, AttributeSet attrs, int defStyle, int defRes) {
        // The AppCover styleable is reused, so the color attribute is the same one AppCover reads.
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleAttrs.Styleable.AppCover);
        this.color = ta.getColor(0, getResources().getColor(R.color.red));
        ta.recycle();

        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View root = this;
        // Left and top are offset by the padding, and right and bottom are pulled in by it: a 100
        // wide view with 16 pixels of padding on each side fills x from 16 to 84. Nothing is
        // cached, so each draw uses the current size.
        canvas.drawRect(0 + root.getPaddingLeft(), 0 + root.getPaddingTop(), root.getWidth() - root.getPaddingRight(),
                root.getHeight() - root.getPaddingBottom(), paint);
    }
}
