/*
 * Lists page-size choices, each with a title and an icon. A tap sets the PDF page size to the
 * entry at the same index in PdfManager.PAGE_SIZES, then tells the selection listener. The adapter
 * serves both the AppRecyclerView base-adapter hooks and the plain RecyclerView hooks. Both routes
 * create and bind holders through the same pair of methods.
 */
package com.fenvidor.pdf.camera.scanner.view;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvidor.pdf.camera.scanner.R;
import com.fenvidor.pdf.camera.scanner.pdf.PdfManager;

import java.util.List;

public class PageSizeAdapter extends AppRecyclerView.BaseItemAdapter {
    private List<PageSizeItem> items;
    private OnItemSelectedListener listener;
    private PdfConfig config;

    public PageSizeAdapter(List<PageSizeItem> items, PdfConfig config) {
        this.items = items;
        this.config = config;
    }

    @Override
    public AppRecyclerView.BaseViewHolder createItemHolder(ViewGroup parent, int pos) {
        // Creation ignores its second argument, which lets onCreateViewHolder pass viewType
        // through the same method.
        return createPageSizeViewHolder(parent, pos);
    }

    public PageSizeViewHolder createPageSizeViewHolder(ViewGroup parent, int pos) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.page_size_item, parent, false);
        PageSizeViewHolder holder = new PageSizeViewHolder(view);
        return holder;

    }

    @Override
    public void bindViewHolder(AppRecyclerView.BaseViewHolder holder, int pos) {
        bindPageSizeViewHolder((PageSizeViewHolder) holder, pos);
    }

    public void bindPageSizeViewHolder(PageSizeViewHolder holder, int pos) {
        PageSizeItem item = items.get(pos);
        holder.titleText.setText(item.getTitle());
        holder.iconView.setImageResource(item.getIconRes());
        // The lambda captures the position from this bind; a rebind of the holder replaces it.
        holder.rootView.setOnClickListener(v -> onItemClicked(pos, v));
    }

    private void onItemClicked(int pos, View view) {
        // items and PAGE_SIZES must line up index for index, and an item list longer than
        // PAGE_SIZES makes this index go out of range. The page size is set before the listener is
        // called.
        PdfManager.setPageSize(PdfManager.PAGE_SIZES[pos]);
        if (listener != null) {
            listener.onItemSelected(pos);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPageSizeViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPageSizeViewHolder((PageSizeViewHolder) holder, position);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int pos);
    }

    public class PageSizeViewHolder extends AppRecyclerView.BaseViewHolder {
        TextView titleText;
        ImageView iconView;
        View rootView;

        public PageSizeViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.item_text);
            iconView = itemView.findViewById(R.id.item_radio);
            rootView = itemView;
        }
    }
}
