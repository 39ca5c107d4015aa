/*
 * A dialog that shows PdfManager.PAGE_SIZES in a recycler list. The constructor wraps each option
 * in a PageSizeItem and hands the items, together with this dialog, to a PageSizeAdapter that
 * fills the list. The list then becomes the content.
 */
package com.fenvidor.pdf.camera.scanner.view;

import android.app.Dialog;
import android.content.Context;

import com.fenvidor.pdf.camera.scanner.pdf.PageSizeOption;
import com.fenvidor.pdf.camera.scanner.pdf.PdfManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists PdfManager.PAGE_SIZES in order; a tap stores the size and tells the listener.
 */
public class PdfConfig extends Dialog {
    private final PageSizeAdapter adapter;

    public PdfConfig(Context context, int themeResId) {
        super(context, themeResId);
        List<PageSizeItem> items = new ArrayList<>();
        for (PageSizeOption option : PdfManager.PAGE_SIZES) {
            items.add(new PageSizeItem(option));
        }
        adapter = new PageSizeAdapter(items, this);
        AppRecyclerView list = new AppRecyclerView(context, null);
        list.setBackgroundColor(context.getResources().getColor(android.R.color.white));
        list.setAdapter(adapter);
        setContentView(list);
    }

    /**
     * The adapter, not the dialog, keeps the listener, which can be set at any time after
     * construction.
     */
    public void setListener(PageSizeAdapter.OnItemSelectedListener listener) {
        adapter.setOnItemSelectedListener(listener);
    }
}
