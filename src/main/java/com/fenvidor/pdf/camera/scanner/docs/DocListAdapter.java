/*
 * Binds a list of docs to a RecyclerView as thumbnail cards, with AdDoc entries drawn as ad rows,
 * and adds one full-width spacer row after the last entry whenever the list is non-empty. Cards
 * have two modes: the top-level mode shows name, date and child count, while child mode shows a
 * two-digit page number and allows drag reordering. A selection mode, switched from outside,
 * tracks chosen doc ids in a list that is created when first needed. Taps either toggle selection
 * or report a click to the DocActionListener. Checkbox and numbering refreshes go through payload
 * binds, which do not reload thumbnails.
 */
package com.fenvidor.pdf.camera.scanner.docs;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import com.fenvidor.pdf.camera.scanner.R;
import com.fenvidor.pdf.camera.scanner.comom.AdDoc;
import com.fenvidor.pdf.camera.scanner.comom.Doc;
import com.fenvidor.pdf.camera.scanner.image.ImageLoader;
import com.fenvidor.pdf.camera.scanner.image.ImageOptions;
import com.fenvidor.pdf.camera.scanner.util.DateUtils;
import com.fenvidor.pdf.camera.scanner.util.Logger;
import com.fenvidor.pdf.camera.scanner.view.ItemTouchCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class DocListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchCallback.OnItemMoveListener {

    private final String tag = getClass().getSimpleName();
    private Random random = new Random();
    private Context context;
    private DocActionListener listener;
    /**
     * When true, cards show the checkbox and cover, and taps toggle selection instead of opening
     * the doc.
     */
    private boolean selectionMode;
    private List<Doc> docs;
    /**
     * Ids of selected docs. It stays null until the first select or selectAll, so readers treat
     * null as nothing selected.
     */
    private List<Long> selectedIds;
    /**
     * True when the list shows the pages of one doc: a page number replaces name, date and count,
     * and drag handles appear in selection mode.
     */
    private boolean childMode;

    /**
     * The list is stored as given, not copied, so moves in onItemMove reorder the caller's list
     * too.
     */
    public DocListAdapter(Context context, List<Doc> docs, boolean childMode, DocActionListener listener) {
        this.context = context;
        this.docs = docs;
        this.childMode = childMode;
        this.listener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only a grid needs the span lookup that lets the spacer take a whole row; other layout
        // managers are left unchanged.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // An empty or null list has no spacer, because getItemCount is then 0.
                    if (docs == null || docs.isEmpty()) {
                        return 1;
                    }
                    // the trailing spacer spans the whole row
                    return position == docs.size() ? manager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * Returns null for the spacer position, which equals docs.size(), instead of throwing, so
     * callers can test for it; docs must not be null here.
     */
    private Doc getDoc(int position) {
        return position >= docs.size() ? null : docs.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // -1 is the spacer type from getItemViewType, and its height comes from the
        // main_bridge_height dimension.
        if (viewType == -1) {
            Space space = new Space(context);
            space.setLayoutParams(new ViewGroup.LayoutParams(0, context.getResources().getDimensionPixelSize(R.dimen.main_bridge_height)));
            return new SpaceViewHolder(space);
        }
        if (viewType == -2) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_docs_ad, parent, false);
            return new AdViewHolder(view);
        }
        // Regular docs and the -100 type, which getItemViewType returns only for an empty list,
        // both use the doc card layout.
        View view = LayoutInflater.from(context).inflate(R.layout.item_docs, parent, false);
        return new DocViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Ad rows get no binding here; spacer holders match neither check and are left as created.
        if (viewHolder instanceof AdViewHolder) {
            return;
        }
        if (viewHolder instanceof DocViewHolder) {
            DocViewHolder holder = (DocViewHolder) viewHolder;
            // The doc is looked up by the holder's current adapter position, while the numbering
            // further down uses the position argument.
            Doc doc = getDoc(viewHolder.getAdapterPosition());
            if (doc == null) {
                Logger.d(tag, "doc is null " + viewHolder.getAdapterPosition());
                return;
            }

            // Uses the cropped image and falls back to the original when no crop path is set.
            String path = TextUtils.isEmpty(doc.cropPath) ? doc.originPath : doc.cropPath;
            ImageLoader.getInstance().load(context.getApplicationContext(), holder.thumbnail, new ImageOptions.Builder().multiTransform(true).url(path).build());
            holder.nameText.setText(doc.folderName);
            holder.dateText.setText(DateUtils.formatDate(doc.getCreateTime()));
            // A new listener is set on each bind; it reads the holder's position at click time, so
            // it stays correct after rows move.
            holder.thumbnail.setOnClickListener(new DocClickListener(this, holder));
            // The checkbox mirrors selectedIds, and drag handles appear only for pages, and only
            // in selection mode.
            if (selectionMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
                if (childMode) {
                    holder.dragHandle.setVisibility(View.VISIBLE);
                } else {
                    holder.dragHandle.setVisibility(View.GONE);
                }
                holder.checkBox.setSelected(isSelected(doc.getId()));
                holder.coverView.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
                holder.dragHandle.setVisibility(View.GONE);
                holder.coverView.setVisibility(View.GONE);
            }

            if (childMode) {
                holder.nameText.setVisibility(View.GONE);
                holder.dateText.setVisibility(View.GONE);
                holder.countText.setVisibility(View.GONE);
                holder.childCountText.setVisibility(View.VISIBLE);
                String text = "";
                // Position 0 shows 01, 8 shows 09, 9 shows 10 and 98 shows 99. From position 99 on
                // the text stays empty, and a 99 with a superscript plus is shown instead.
                if (position < 9) {
                    text = "0" + (position + 1);
                } else if (position < 99) {
                    text = "" + (position + 1);
                }
                holder.childCountText.setText(TextUtils.isEmpty(text) ? Html.fromHtml("99<sup>+</sup>") : text);
            } else {
                holder.nameText.setVisibility(View.VISIBLE);
                holder.dateText.setVisibility(View.VISIBLE);
                holder.countText.setVisibility(View.VISIBLE);
                holder.childCountText.setVisibility(View.GONE);
                // Counts from 0 to 99 are shown as digits; 100 or more shows 99 with a superscript
                // plus.
                holder.countText.setText(doc.childrenCount < 100 ? String.valueOf(doc.childrenCount) : Html.fromHtml("99<sup>+</sup>"));
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List<Object> payloads) {
        // With no payload this is a full bind; with payloads, only the first one is inspected.
        if (payloads.isEmpty()) {
            onBindViewHolder(viewHolder, position);
        } else {
            // A checkbox payload updates only the selection widgets, using the same rules as the
            // full bind but without reloading the thumbnail.
            if (payloads.get(0) instanceof PayloadCheckbox) {
                Logger.i(tag, "PayloadCheckbox");
                if (viewHolder instanceof DocViewHolder) {
                    DocViewHolder holder = (DocViewHolder) viewHolder;
                    if (selectionMode) {
                        holder.checkBox.setVisibility(View.VISIBLE);
                        if (childMode) {
                            holder.dragHandle.setVisibility(View.VISIBLE);
                        } else {
                            holder.dragHandle.setVisibility(View.GONE);
                        }
                        // The doc is looked up by the bound position; a null result leaves the
                        // checkbox unselected.
                        Doc doc = getDoc(position);
                        holder.checkBox.setSelected(doc != null && isSelected(doc.getId()));
                        holder.coverView.setVisibility(View.VISIBLE);
                    } else {
                        holder.checkBox.setVisibility(View.GONE);
                        holder.dragHandle.setVisibility(View.GONE);
                        holder.coverView.setVisibility(View.GONE);
                    }
                }
            } else if (payloads.get(0) instanceof PayloadReorder) {
                Logger.i(tag, "PayloadCheckbox");
                if (viewHolder instanceof DocViewHolder) {
                    DocViewHolder holder = (DocViewHolder) viewHolder;
                    String text = "";
                    // Same numbering rule as the full bind, recomputed after a move because
                    // positions have shifted.
                    if (position < 9) {
                        text = "0" + (position + 1);
                    } else if (position < 99) {
                        text = "" + (position + 1);
                    }
                    holder.childCountText.setText(TextUtils.isEmpty(text) ? Html.fromHtml("99<sup>+</sup>") : text);
                    holder.childCountText.setTextColor(context.getResources().getColor(R.color.white));
                }
            }
        }
    }

    /**
     * Entering or leaving selection mode starts with an empty selection, then refreshes every doc
     * row with a checkbox payload. The spacer, at index getDocCount(), falls outside that range.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        if (selectedIds != null) {
            selectedIds.clear();
        }
        notifyItemRangeChanged(0, getDocCount(), new PayloadCheckbox());
    }

    /**
     * Only the first entry is checked, so selectAll discounts a single leading AdDoc.
     */
    private boolean hasAdDoc() {
        if (docs == null || docs.isEmpty()) {
            return false;
        }
        return docs.get(0) instanceof AdDoc;
    }

    /**
     * Number of real list entries, not counting the spacer that getItemCount adds.
     */
    private int getDocCount() {
        if (docs == null || docs.isEmpty()) {
            return 0;
        }
        return docs.size();
    }

    /**
     * The long is boxed to a Long, so contains compares ids by value.
     */
    private boolean isSelected(long id) {
        return selectedIds != null && selectedIds.contains(id);
    }

    /**
     * No duplicate check is made here; the click listener calls this only for ids that isSelected
     * reports as not yet selected.
     */
    private void select(long id) {
        if (selectedIds == null) {
            selectedIds = new ArrayList<>();
        }
        selectedIds.add(id);
    }

    /**
     * Selects every non-ad doc, or clears the selection when everything is already selected.
     */
    public void selectAll() {
        if (docs == null || docs.isEmpty()) return;
        // The target is the number of non-ad docs. With 5 entries and a leading AdDoc it is 4, so
        // once 4 ids are selected the call clears the selection instead.
        if (selectedIds != null && selectedIds.size() >= (hasAdDoc() ? getDocCount() - 1 : getDocCount())) {
            deselectAll();
            return;
        }
        if (selectedIds != null) {
            selectedIds.clear();
        } else {
            selectedIds = new ArrayList<>();
        }
        // Every AdDoc is skipped, wherever it sits in the list.
        for (Doc doc : docs) {
            if (doc instanceof AdDoc) continue;
            selectedIds.add(doc.getId());
        }
        if (listener != null) {
            // The listener receives the whole list, ad entries included.
            listener.onSelectAll(docs);
        }
        notifyItemRangeChanged(0, getDocCount(), new PayloadCheckbox());
    }

    /**
     * Long.valueOf makes remove match the element by value rather than treat the id as an index.
     */
    private void deselect(long id) {
        if (selectedIds == null) return;
        selectedIds.remove(Long.valueOf(id));
    }

    /**
     * Does nothing on an empty list, so the listener is not told and no refresh runs.
     */
    private void deselectAll() {
        if (docs == null || docs.isEmpty()) return;
        if (selectedIds != null) {
            selectedIds.clear();
        }
        if (listener != null) {
            listener.onDeselectAll();
        }
        notifyItemRangeChanged(0, getDocCount(), new PayloadCheckbox());
    }

    /**
     * Returns the live list, or null before the first select or selectAll.
     */
    public List<Long> getSelectedIds() {
        return selectedIds;
    }

    @Override
    public int getItemCount() {
        // Adds one item for the trailing spacer; an empty or null list shows nothing, not even the
        // spacer.
        return docs == null || docs.isEmpty() ? 0 : docs.size() + 1;
    }

    /**
     * Replaces the backing list without notifying, so the view shows the change only after a
     * notify call.
     */
    public void setDocs(List<Doc> docs) {
        this.docs = docs;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Logger.i(tag, "onItemMove" + "fromPosition:" + fromPosition + "----toPosition:" + toPosition);
        // Rejects moves from or onto the spacer row at docs.size().
        if (fromPosition >= docs.size() || toPosition >= docs.size()) return false;
        if (canMove(fromPosition, toPosition)) return false;
        // The dragged page moves to its new place and the ones between shift by one, as on screen.
        Collections.rotate(docs.subList(Math.min(fromPosition, toPosition), Math.max(fromPosition, toPosition) + 1), fromPosition < toPosition ? -1 : 1);
        // After the rotation, a move from 1 to 3 has turned [A,B,C] at indices 1 to 3 into
        // [B,C,A], so A lands at 3; a move from 3 to 1 rotates by +1 into [C,A,B].
        notifyItemMoved(fromPosition, toPosition);
        // Every row is renumbered because the rows between the two ends have shifted; the payload
        // leaves thumbnails untouched.
        notifyItemRangeChanged(0, getItemCount(), new PayloadReorder());
        if (listener != null) {
            // Fired for each accepted move step, separate from onDragFinished, which
            // onMoveFinished sends.
            listener.onOrderChanged();
        }
        return true;
    }

    private boolean canMove(int fromPosition, int toPosition) {
        return false;
    }

    @Override
    public void onMoveFinished() {
        if (listener != null) {
            listener.onDragFinished();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // -100 is returned only for an empty list, where getItemCount is 0. Otherwise -1 marks the
        // spacer, -2 an AdDoc and 0 a regular doc.
        if (docs == null || docs.isEmpty()) {
            return -100;
        }
        if (position >= docs.size()) {
            return -1;
        }
        return docs.get(position) instanceof AdDoc ? -2 : 0;
    }

    /**
     * Callbacks from the adapter to its host: single clicks, single and bulk selection changes,
     * each move step, and the end of a drag.
     */
    public interface DocActionListener {
        void onDocClick(Doc doc);

        void onDocSelected(Doc doc);

        void onDeselectAll();

        void onSelectAll(List<Doc> docs);

        void onDocDeselected(Doc doc);

        void onOrderChanged();

        void onDragFinished();
    }

    /**
     * Looks up the card's child views once for each inflated item_docs layout.
     */
    public class DocViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        TextView nameText;
        TextView dateText;
        TextView countText;
        ImageView dragHandle;
        ImageView checkBox;
        View coverView;
        TextView childCountText;

        public DocViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.item_documents_image);
            nameText = itemView.findViewById(R.id.item_documents_name);
            dateText = itemView.findViewById(R.id.item_documents_date);
            countText = itemView.findViewById(R.id.item_documents_count);
            childCountText = itemView.findViewById(R.id.item_documents_count_child);
            dragHandle = itemView.findViewById(R.id.tem_documents_drag);
            checkBox = itemView.findViewById(R.id.item_documents_checkbox);
            coverView = itemView.findViewById(R.id.item_documents_cover);
        }
    }

    public class SpaceViewHolder extends RecyclerView.ViewHolder {

        public SpaceViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the ad container and loading indicator; onBindViewHolder leaves both untouched.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout adContainer;
        private ImageView loadingView;

        public AdViewHolder(View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.docs_ad_content);
            loadingView = itemView.findViewById(R.id.iv_loading);
        }
    }

    /**
     * A static class, so it holds the adapter explicitly. It keeps the holder rather than a
     * position because the holder's position can change after binding.
     */
    private static class DocClickListener implements View.OnClickListener {

        private DocListAdapter adapter;
        private DocViewHolder holder;

        private DocClickListener(DocListAdapter adapter, DocViewHolder holder) {
            this.adapter = adapter;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            if (adapter.docs == null) return;
            int position = holder.getAdapterPosition();
            Doc doc;
            // NO_POSITION occurs while the item is being removed or a layout is pending, and the
            // tap is then ignored.
            if (position == RecyclerView.NO_POSITION) {
                doc = null;
            } else {
                doc = adapter.getDoc(position);
            }
            if (doc == null) return;
            if (adapter.selectionMode) {
                if (adapter.isSelected(doc.getId())) {
                    adapter.deselect(doc.getId());
                    if (adapter.listener != null) {
                        adapter.listener.onDocDeselected(doc);
                    }
                } else {
                    adapter.select(doc.getId());
                    if (adapter.listener != null) {
                        adapter.listener.onDocSelected(doc);
                    }
                }
                // Refreshes only the tapped row's selection widgets.
                adapter.notifyItemChanged(holder.getAdapterPosition(), adapter.new PayloadCheckbox());
            } else {
                if (adapter.listener != null) {
                    adapter.listener.onDocClick(doc);
                }
            }
        }
    }

    /**
     * Marker payloads: PayloadCheckbox refreshes the selection widgets and PayloadReorder the page
     * numbers.
     */
    private class PayloadCheckbox {}

    private class PayloadReorder {}
}
