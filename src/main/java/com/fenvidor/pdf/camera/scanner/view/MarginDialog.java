/*
 * A dialog whose content is a vertical list built once in the constructor. It holds one inflated
 * page_size_item row per entry of PdfManager.MARGINS, each showing the entry's label and a radio
 * icon for its selected flag as it was at construction. Tapping a row passes that entry to
 * PdfManager.setMargin and then passes the row's index to the listener, if one has been set.
 */
package com.fenvidor.pdf.camera.scanner.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvidor.pdf.camera.scanner.R;
import com.fenvidor.pdf.camera.scanner.pdf.MarginOption;
import com.fenvidor.pdf.camera.scanner.pdf.PdfManager;

/**
 * Lists PdfManager.MARGINS in order; a tap stores the margin and tells the listener.
 */
public class MarginDialog extends Dialog {
    private MarginDialogListener listener;

    public interface MarginDialogListener {
        void onItemSelected(int position);
    }

    public MarginDialog(Context context, int themeResId) {
        super(context, themeResId);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(context.getResources().getColor(android.R.color.white));
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < PdfManager.MARGINS.length; i++) {
            MarginOption margin = PdfManager.MARGINS[i];
            View row = inflater.inflate(R.layout.page_size_item, list, false);
            ((TextView) row.findViewById(R.id.item_text)).setText(margin.label);
            ((ImageView) row.findViewById(R.id.item_radio)).setImageResource(margin.selected ? R.drawable.ic_radio_on : R.drawable.ic_radio_off);
            // A final copy of i, so each lambda captures its own row's index.
            final int position = i;
            row.setOnClickListener(v -> onItemClicked(position));
            list.addView(row);
        }
        setContentView(list);
    }

    private void onItemClicked(int position) {
        // The margin is stored before the listener is told, so PdfManager already holds the choice
        // when the listener runs.
        PdfManager.setMargin(PdfManager.MARGINS[position]);
        if (listener != null) {
            listener.onItemSelected(position);
        }
    }

    public void setListener(MarginDialogListener listener) {
        this.listener = listener;
    }
}
