/*
 * Adapts one PageSizeOption for a list row: the title is the option's own description, and the
 * icon is a filled or empty radio set by its selected flag.
 */
package com.fenvidor.pdf.camera.scanner.view;

import com.fenvidor.pdf.camera.scanner.R;
import com.fenvidor.pdf.camera.scanner.pdf.PageSizeOption;

/**
 * A row of the page-size dialog.
 */
public class PageSizeItem {
    private final PageSizeOption option;

    public PageSizeItem(PageSizeOption option) {
        this.option = option;
    }

    public String getTitle() {
        return option.describe();
    }

    public int getIconRes() {
        return option.selected ? R.drawable.ic_radio_on : R.drawable.ic_radio_off;
    }
}
