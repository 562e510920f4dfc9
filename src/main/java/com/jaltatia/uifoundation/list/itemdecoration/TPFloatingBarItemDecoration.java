/*
 * Draws section bars in a list from a map of adapter positions to titles. getItemOffsets leaves a
 * gap of barHeight above every keyed item, onDraw fills each visible gap with a bar, and
 * onDrawOver paints one more bar over the top of the list for the section that contains the first
 * visible item. The map is read on every pass, so the keys must match the adapter's positions, and
 * changing the map changes what the next pass draws.
 */
package com.jaltatia.uifoundation.list.itemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.uifoundation.R;

import java.util.Map;

/**
 * Section bars of a list (e.g. the letters of a contact list): the item at each position that is
 * a key of the map gets a bar of the given height above it with the key's title, and the title of
 * the section at the top stays pinned there, pushed up by the next bar.
 */
public class TPFloatingBarItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Keys are adapter positions where a section starts; the section of a position is the one with
     * the largest key not above it.
     */
    private final Map<Integer, String> titles;
    private final int barHeight;
    private final Paint barPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int textLeft;

    public TPFloatingBarItemDecoration(Context context, int barHeight, Map<Integer, String> titles) {
        this.titles = titles;
        this.barHeight = barHeight;
        barPaint.setColor(ContextCompat.getColor(context, R.color.light_gray_7));
        textPaint.setColor(ContextCompat.getColor(context, R.color.text_black_54));
        // Text is 13 sp and inset 16 dp from the left padding, scaled by the display's densities.
        textPaint.setTextSize(13 * context.getResources().getDisplayMetrics().scaledDensity);
        textLeft = (int) (16 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // A keyed item gets barHeight of top offset, which is the gap onDraw paints its bar into.
        int position = parent.getChildAdapterPosition(view);
        outRect.set(0, titles.containsKey(position) ? barHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The bar sits in the gap just above the child's top, from child.getTop() - barHeight to
        // child.getTop().
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (titles.containsKey(position)) {
                drawBar(c, parent, child.getTop() - barHeight, titles.get(position));
            }
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The pinned bar follows the first visible child, so there is nothing to pin in an empty
        // list.
        if (parent.getChildCount() == 0) {
            return;
        }
        View first = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(first);
        // A first child before every key, or with no adapter position, has no section and gets no
        // pinned bar.
        String title = titleFor(position);
        if (title == null) {
            return;
        }
        // The pinned bar normally sits at the top of the list (0).
        int top = 0;
        // The next section's bar pushes the pinned one up.
        if (parent.getChildCount() > 1) {
            View second = parent.getChildAt(1);
            if (titles.containsKey(parent.getChildAdapterPosition(second))) {
                // Once the next section's bar gets close the pinned bar moves up with it: with
                // barHeight 40 and the second child's top at 60, its bar spans 20 to 60 and top
                // becomes -20, so the pinned bar spans -20 to 20 and ends where the next bar
                // begins; at a top of 100 or more the bar stays at 0.
                top = Math.min(0, second.getTop() - barHeight * 2);
            }
        }
        drawBar(c, parent, top, title);
    }

    /**
     * A linear scan over all keys on each draw, keeping the largest key that is at most position;
     * null when no key qualifies, which includes position -1.
     */
    private String titleFor(int position) {
        String title = null;
        int best = -1;
        for (Map.Entry<Integer, String> entry : titles.entrySet()) {
            int key = entry.getKey();
            if (key <= position && key > best) {
                best = key;
                title = entry.getValue();
            }
        }
        return title;
    }

    private void drawBar(Canvas c, RecyclerView parent, int top, String title) {
        c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + barHeight, barPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Centres the text vertically: ascent is negative, so with ascent -12 and descent 4 the
        // baseline is top + barHeight / 2 + 4.
        float baseline = top + barHeight / 2f - (fm.ascent + fm.descent) / 2;
        c.drawText(title == null ? "" : title, parent.getPaddingLeft() + textLeft, baseline, textPaint);
    }
}
