/*
 * Binds a palette row's views: the constructor finds the image and text views by id in the row and
 * assigns them to the holder, and unbind clears both and drops the holder.
 */
package com.fenvidor.pdf.camera.scanner.filter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvidor.pdf.camera.scanner.R;

public class PaletteAdapter$ViewHolder_ViewBinding implements Unbinder {
    private PaletteAdapter.ViewHolder target;

    public PaletteAdapter$ViewHolder_ViewBinding(PaletteAdapter.ViewHolder target, View source) {
        this.target = target;

        target.imageView = Utils.findRequiredViewAsType(source, R.id.item_palette_image_view, "field 'imageView'", ImageView.class);
        target.filterText = Utils.findRequiredViewAsType(source, R.id.item_palette_text_view, "field 'filterText'", TextView.class);
    }

    @Override
    public void unbind() {
        PaletteAdapter.ViewHolder target = this.target;
        // The target is cleared on the first unbind, so a second call throws IllegalStateException
        // instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        target.filterText = null;
    }
}
