/*
 * Lets a RecyclerView's items be reordered by long-press drag, with swiping switched off. The
 * allowed drag directions depend on the layout manager. Each step of a drag goes to the listener
 * as a pair of adapter positions, from and to. Dragging starts only after setEnabled(true); until
 * then a long press does nothing.
 */
package com.fenvidor.pdf.camera.scanner.view;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;

public class ItemTouchCallback extends ItemTouchHelper.Callback {

    private OnItemMoveListener listener;

    private boolean enabled = false;

    public ItemTouchCallback(OnItemMoveListener listener) {
        this.listener = listener;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return enabled;
    }

    // Drag only, no swipe
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(getDirectionFlags(recyclerView), 0);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    private int getDirectionFlags(RecyclerView recyclerView) {
        // Lists move only vertically; grid and staggered grid layouts may also move sideways.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        return dragFlags;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // The listener's result is returned unchanged; true tells ItemTouchHelper the move
        // happened, so it keeps tracking from the new position.
        return listener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Runs on every selection change, both when a drag begins and when the item is released,
        // so onMoveFinished is called at the start of a drag too; the listener must not be null.
        listener.onMoveFinished();
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
    }


    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    public interface OnItemMoveListener {
        void onMoveFinished();

        boolean onItemMove(int fromPosition, int toPosition);
    }
}
