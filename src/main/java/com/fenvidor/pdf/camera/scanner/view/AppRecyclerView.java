/*
 * A RecyclerView that, on construction, installs a vertical LinearLayoutManager, turns off change
 * animations and watches for the list coming to rest at its last item. It can swallow touch
 * events. It manages one divider decoration at a time: each divider setter removes the decoration
 * it added before and adds a new one. The nested classes give adapters a typed holder with create
 * and bind hooks, and supply a spacing decoration and a style object for dividers.
 */
package com.fenvidor.pdf.camera.scanner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fenvidor.pdf.camera.scanner.util.Logger;

public class AppRecyclerView extends RecyclerView {
    public AppRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    /**
     * When true, onTouchEvent reports events as handled without passing them to RecyclerView, so
     * touch scrolling stops; onInterceptTouchEvent is not overridden and still runs.
     */
    private boolean touchDisabled;

    public void setTouchDisabled(boolean b) {
        this.touchDisabled = b;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return touchDisabled || super.onTouchEvent(e);
    }

    private void init() {
        setupLayoutManager();
        setFocusableInTouchMode(true);
        ItemAnimator itemAnimator = getItemAnimator();
        // Without change animations, notifyItemChanged rebinds a row in place instead of
        // cross-fading an old view and a new one.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        addOnScrollListener(new ScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the settle to idle is checked, so the bottom is noticed once a scroll ends,
                // not while it is moving.
                if (newState == SCROLL_STATE_IDLE) {
                    // The cast assumes the layout manager is still a LinearLayoutManager; after
                    // setLayoutManager with another type it would throw.
                    LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
                    // With 10 items the bottom is reached when item 9 is visible. With no items,
                    // findLastVisibleItemPosition gives NO_POSITION, which is -1, and 0 - 1 is
                    // also -1, so an empty list counts as being at the bottom.
                    if (manager.findLastVisibleItemPosition() == (manager.getItemCount() - 1)) {
                        Logger.debug("LeRecyclerView", "RecyclerView is idle now.In bottom.");
                        // Resolves to the ScrollListener hook inherited by this anonymous
                        // listener, since AppRecyclerView itself declares no such method.
                        onReachBottom();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Public, so it can be called again; each call installs a new vertical manager in place of the
     * current one.
     */
    public void setupLayoutManager() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(manager);
    }

    /**
     * Only the decoration added by the latest divider setter is tracked, so these setters keep at
     * most one divider on the view; decorations added elsewhere are left alone.
     */
    private ItemDecoration divider;


    public void removeDivider() {
        if (divider != null) {
            removeItemDecoration(divider);
        }
    }


    public void setDivider(int color) {
        // The argument is a color resource id; the divider is 1 pixel thick with no side padding.
        setDividerWithPadding(getResources().getColor(color), 1, 0, 0);
    }


    /**
     * color is an already resolved color value, width is the stroke width in pixels, and the
     * paddings shorten each line from the item's left and right edges.
     */
    public void setDividerWithPadding(final int color, int width, final int paddingLeft, final int paddingRight) {
        Paint dividerPaint = new Paint();
        dividerPaint.setColor(color);
        dividerPaint.setStrokeWidth(width);
        removeDivider();
        divider = new ItemDecoration() {

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, State state) {
                super.onDrawOver(c, parent, state);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, State state) {
                super.onDraw(c, parent, state);
                // Counts attached child views, not adapter items: with 5 children on screen, lines
                // go under children 0 to 3, so the bottom-most visible row gets no line even when
                // more items follow.
                int end = parent.getChildCount() - 1;
                for (int i = 0; i < end; i++) {
                    View child = parent.getChildAt(i);
                    // Lines are drawn in onDraw, below the items, at each child's bottom edge;
                    // getItemOffsets keeps its zero default, so no space is reserved for them.
                    c.drawLine(child.getLeft() + paddingLeft, child.getBottom(),
                            child.getRight() - paddingRight, child.getBottom(), dividerPaint);
                }
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                super.getItemOffsets(outRect, view, parent, state);
            }
        };
        addItemDecoration(divider);
    }

    /**
     * Replaces the divider with the non-uniform SpacingDecoration, which adds spacing on the right
     * of every item.
     */
    public void setHorizontalDivider(final int spacing) {
        Paint dividerPaint = new Paint();
        removeDivider();
        divider = new SpacingDecoration(spacing);
        addItemDecoration(divider);
    }


    /**
     * A null style only removes the current divider. style.color is a color resource id and is
     * resolved here, once.
     */
    public void setDivider(final DividerStyle style) {
        if (style == null) {
            removeDivider();
            return;
        }
        Paint dividerPaint = new Paint();
        dividerPaint.setColor(getResources().getColor(style.color));
        dividerPaint.setStrokeWidth(style.width);
        removeDivider();
        divider = new ItemDecoration() {

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, State state) {
                super.onDrawOver(c, parent, state);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, State state) {
                super.onDraw(c, parent, state);
                // With 4 children, includeLastItem false gives end 3 and lines under children 0 to
                // 2; true gives end 4 and a line under child 3 as well.
                int end = style.includeLastItem ? parent.getChildCount()
                        : parent.getChildCount() - 1;
                for (int i = 0; i < end; i++) {
                    View child = parent.getChildAt(i);
                    // fullWidthLast makes only the last line drawn ignore the paddings, so it
                    // spans the whole row; with includeLastItem false, that is the line under the
                    // second-to-last child.
                    if (style.fullWidthLast && i == end - 1) {
                        c.drawLine(child.getLeft(), child.getBottom(),
                                child.getRight(), child.getBottom(), dividerPaint);
                    } else {
                        c.drawLine(child.getLeft() + style.paddingLeft, child.getBottom(),
                                child.getRight() - style.paddingRight, child.getBottom(), dividerPaint);
                    }
                }
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                super.getItemOffsets(outRect, view, parent, state);
            }
        };
        addItemDecoration(divider);
    }


    /**
     * Settings for setDivider. color is a resource id resolved when the divider is set. The other
     * fields are read on every draw, so changing them later alters the lines: width is the stroke
     * in pixels, and the paddings are pixels trimmed from the line ends.
     */
    public static class DividerStyle {

        public int color;
        public int width;
        public int paddingLeft;
        public int paddingRight;
        public boolean includeLastItem;
        public boolean fullWidthLast;

    }


    /**
     * Adds an empty onReachBottom hook, which the idle-at-bottom check in init calls.
     */
    public abstract static class ScrollListener extends OnScrollListener {
        public void onReachBottom() {
        }
    }


    public static class SpacingDecoration extends ItemDecoration {
        private int space;
        private boolean uniform;

        public SpacingDecoration(int space) {
            this(space, false);
        }

        public SpacingDecoration(int space, boolean uniform) {
            this.space = space;
            this.uniform = uniform;
        }

        /**
         * With space 8, uniform gives 8 pixels on all four sides, so neighbours end up 16 apart;
         * otherwise only the right side gets 8 and the others 0.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            if (uniform) {
                outRect.set(space, space, space, space);
            } else {
                outRect.set(0, 0, space, 0);
            }
        }
    }


    public static abstract class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

    }


    /**
     * Splits creation and binding into createItemHolder and bindViewHolder, typed by VH. The
     * defaults only log: createItemHolder returns null and getItemCount returns 0, so a subclass
     * must override both to show anything.
     */
    public static abstract class BaseItemAdapter<VH extends BaseViewHolder> extends Adapter {


        public void bindViewHolder(VH holder, int position) {
            Logger.verbose("LeRecyclerView", "onBindViewHolder, position=" + position);
        }

        public VH createItemHolder(ViewGroup parent, int viewType) {
            Logger.verbose("LeRecyclerView", "onCreateViewHolder, viteType=" + viewType);
            return null;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast is unchecked: under erasure it checks nothing here, so a holder of another
            // type would fail only where the subclass uses it. Holders all come from
            // createItemHolder, which keeps them of type VH.
            bindViewHolder((VH) holder, position);
        }

        @Override
        public int getItemCount() {
            Logger.verbose("LeRecyclerView", "getItemCount");
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            Logger.verbose("LeRecyclerView", "getItemViewType, position=" + position);
            // After logging, keeps the default single view type.
            return super.getItemViewType(position);
        }


    }
}
