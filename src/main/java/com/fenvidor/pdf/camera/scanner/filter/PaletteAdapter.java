/*
 * Lists the shared filter items as thumbnails with names in the palette RecyclerView. A click on a
 * row moves the selected flag to its item, records that item as selectedItem, tells the FilterView
 * through onFilterSelected and redraws every row so the border follows the selection. Selection
 * state lives on the FilterItem objects themselves, so the fragment's own resets show here after
 * notifyDataSetChanged.
 */
package com.fenvidor.pdf.camera.scanner.filter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvidor.pdf.camera.scanner.MainApplication;
import com.fenvidor.pdf.camera.scanner.R;

import java.util.List;

public class PaletteAdapter extends RecyclerView.Adapter<PaletteAdapter.ViewHolder> {

    /**
     * The same list object as FilterManager.filters, not a copy, so previews and flags written
     * there appear on the next bind.
     */
    List<FilterItem> filterItems;
    public FilterItem selectedItem;
    public Drawable selectedBorder;
    FilterContract.FilterView filterView;

    public PaletteAdapter() {
        filterItems = FilterManager.filters;
        selectedBorder = MainApplication.getInstance().getResources().getDrawable(R.drawable.bg_border);
        // Requires a filled list: index 0, the original item, is the initial selection.
        selectedItem = filterItems.get(0);
    }

    /**
     * Points selectedItem back to index 0 without touching any flag; the caller sets the flags.
     */
    public void resetSelection() {
        selectedItem = filterItems.get(0);
    }

    public void setFilterView(FilterContract.FilterView filterView) {
        this.filterView = filterView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return filterItems.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public ViewHolder createHolder(ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_palette, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        holder.setAdapter(this);
        ButterKnife.bind(holder, view);
        return holder;
    }

    public void bindHolder(ViewHolder holder, int position) {
        holder.bind(filterItems.get(position));
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_palette_image_view)
        ImageView imageView;

        @BindView(R.id.item_palette_text_view)
        TextView filterText;

        private FilterItem item;
        private PaletteAdapter adapter;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this::onItemClicked);
        }

        /**
         * Does nothing until setFilterView has run. The previous item's flag is cleared before the
         * clicked one is set, so clicking the same row twice leaves it selected.
         */
        private void onItemClicked(View view) {
            if (filterView != null) {
                if (adapter.selectedItem != null) {
                    adapter.selectedItem.selected = false;
                }
                item.selected = true;
                adapter.selectedItem = item;
                filterView.onFilterSelected(item);
                adapter.notifyDataSetChanged();
            }
        }

        public void setAdapter(PaletteAdapter adapter) {
            this.adapter = adapter;
        }

        public void bind(FilterItem item) {
            this.item = item;
            filterText.setText(item.name);
            updateBackground();
            // previewBitmap is null until generatePreviews reaches the item, which leaves the
            // image empty.
            imageView.setImageBitmap(item.previewBitmap);
        }

        private void updateBackground() {
            if (item.selected) {
                imageView.setBackground(adapter.selectedBorder);
            } else {
                imageView.setBackground(null);
            }
        }
    }
}
