/*
 * Gives every grid cell 5 dp on the left and right and 13 dp on top, with no bottom gap,
 * converting to pixels each time an item is laid out.
 */
package com.fenvidor.pdf.camera.scanner.docs;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvidor.pdf.camera.scanner.util.DisplayUtils;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = outRect.left = DisplayUtils.dpToPx(5.0f);
        outRect.top = DisplayUtils.dpToPx(13f);
    }
}
