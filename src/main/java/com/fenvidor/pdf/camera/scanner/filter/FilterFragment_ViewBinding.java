/*
 * Binds the fragment's palette RecyclerView: the constructor finds palette_recycler_view in the
 * given view and assigns it, and unbind sets it back to null and drops the target, so unbinding
 * twice throws IllegalStateException.
 */
package com.fenvidor.pdf.camera.scanner.filter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvidor.pdf.camera.scanner.R;

public class FilterFragment_ViewBinding implements Unbinder {
    private FilterFragment target;

    public FilterFragment_ViewBinding(FilterFragment target, View source) {
        this.target = target;

        target.paletteView = Utils.findRequiredViewAsType(source, R.id.palette_recycler_view, "field 'paletteView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        FilterFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.paletteView = null;
    }
}
