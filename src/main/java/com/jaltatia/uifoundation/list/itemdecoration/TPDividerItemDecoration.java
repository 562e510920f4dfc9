/*
 * Reserves a strip after each item in getItemOffsets and paints the divider into that strip in
 * onDraw: below each row when vertical, right of each column when horizontal. Both passes ask
 * hasDivider, so an item gets an offset exactly when a divider is painted for it, and a null
 * drawable gives neither. The drawable, orientation and last-item flag are read again on every
 * layout and draw pass, so changing them takes effect on the next one.
 */
package com.jaltatia.uifoundation.list.itemdecoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A divider between the rows (orientation 1, vertical lists) or columns (0, horizontal lists) of
 * a RecyclerView, drawn with the given drawable or colour (1 px thick for a colour), or the
 * theme's list divider. Whether the last item gets one too is setLastItemDividerVisible's
 * choice (it does by default).
 */
public class TPDividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * These equal RecyclerView's own constants (0 and 1), so a layout manager's orientation value
     * can be passed straight in.
     */
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    /**
     * Reused for every child on every draw so that onDraw allocates nothing per frame.
     */
    private final Rect bounds = new Rect();
    private Drawable divider;
    private int orientation;
    private boolean lastItemDividerVisible = true;

    public TPDividerItemDecoration(Context context, int orientation) {
        // The theme's android:listDivider; if the theme defines none the drawable is null, and
        // hasDivider then turns all offsets and drawing off.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
        setOrientation(orientation);
    }

    public TPDividerItemDecoration(Context context, int orientation, Drawable divider) {
        this.divider = divider;
        setOrientation(orientation);
    }

    public TPDividerItemDecoration(Context context, int orientation, int dividerColor) {
        // A ColorDrawable reports no intrinsic size of its own, so it is given 1 px in both
        // directions; without that the reserved strip and the drawn bounds would both be 0 px
        // thick.
        this.divider = new ColorDrawable(dividerColor) {
            @Override
            public int getIntrinsicHeight() {
                return 1;
            }

            @Override
            public int getIntrinsicWidth() {
                return 1;
            }
        };
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        // Only the two RecyclerView orientations are accepted, so the drawing and offset code can
        // treat anything that is not VERTICAL as HORIZONTAL.
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("Invalid orientation: " + orientation);
        }
        this.orientation = orientation;
    }

    public void setDrawable(@NonNull Drawable drawable) {
        divider = drawable;
    }

    public void setLastItemDividerVisible(boolean visible) {
        lastItemDividerVisible = visible;
    }

    private boolean hasDivider(View child, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return false;
        }
        // With the last divider shown, every item qualifies and no adapter position is needed.
        if (lastItemDividerVisible) {
            return true;
        }
        // An item with no adapter position, such as one being removed, gets no divider; for 5
        // items only positions 0 to 3 do.
        int position = parent.getChildAdapterPosition(child);
        return position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Without a layout manager no children have been laid out, and the horizontal branch calls
        // the layout manager directly.
        if (parent.getLayoutManager() == null || divider == null) {
            return;
        }
        c.save();
        int count = parent.getChildCount();
        if (orientation == VERTICAL) {
            // The divider spans the list's width inside its padding.
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            for (int i = 0; i < count; i++) {
                View child = parent.getChildAt(i);
                if (!hasDivider(child, parent, state)) {
                    continue;
                }
                // The decorated bounds include the offset added in getItemOffsets, so the divider
                // is drawn inside that reserved strip: with a bottom of 200 and a 2 px drawable it
                // covers 198 to 200, and the translation keeps it moving with an animated item.
                parent.getDecoratedBoundsWithMargins(child, bounds);
                int bottom = bounds.bottom + Math.round(child.getTranslationY());
                divider.setBounds(left, bottom - divider.getIntrinsicHeight(), right, bottom);
                divider.draw(c);
            }
        } else {
            int top = parent.getPaddingTop();
            int bottom = parent.getHeight() - parent.getPaddingBottom();
            for (int i = 0; i < count; i++) {
                View child = parent.getChildAt(i);
                if (!hasDivider(child, parent, state)) {
                    continue;
                }
                // Same as the vertical case turned sideways: the divider covers the last
                // intrinsic-width pixels at the item's decorated right edge, spanning the height
                // inside the padding.
                parent.getLayoutManager().getDecoratedBoundsWithMargins(child, bounds);
                int right = bounds.right + Math.round(child.getTranslationX());
                divider.setBounds(right - divider.getIntrinsicWidth(), top, right, bottom);
                divider.draw(c);
            }
        }
        c.restore();
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Must agree with hasDivider in onDraw, or a strip would be reserved with nothing drawn in
        // it, or a divider drawn over the item.
        if (!hasDivider(view, parent, state)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == VERTICAL) {
            // Only the bottom (vertical) or right (horizontal) edge is padded, by the drawable's
            // intrinsic size.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
