/*
 * RecyclerView that caps its own height at 330dp by replacing the height spec with an AT_MOST spec
 * on each measure.
 */
package com.fenvidor.pdf.camera.scanner.OCR;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class OCRRecyclerView extends RecyclerView {

    public OCRRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // 高度最多330dp
        if (getContext() != null) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(dpToPx(330), View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    public int dpToPx(float dp) {
        // Rounds to the nearest pixel: at density 2.0, 330dp gives 660.5, which is cast to 660.
        return (int)(dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
