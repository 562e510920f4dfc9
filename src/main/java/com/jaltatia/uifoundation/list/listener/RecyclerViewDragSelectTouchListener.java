/*
 * Drives a drag selection that the caller starts with startSelectFromPosition. While it is active,
 * onInterceptTouchEvent claims the gesture so that the move events reach onTouchEvent, which
 * reports the item under the finger and switches auto-scrolling on or off near the edges. The
 * autoScroll runnable scrolls the list every animation frame and reports items again from the last
 * finger position. active, lastPosition and scrollDy are shared by both paths, and stop() resets
 * all three when the finger lifts or the gesture is cancelled.
 */
package com.jaltatia.uifoundation.list.listener;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag selection in a list or grid: after startSelectFromPosition (typically on a long press),
 * moving the finger over items reports each item it enters to the listener, until the finger is
 * lifted. Near the top or bottom edge the list scrolls on by itself.
 */
public class RecyclerViewDragSelectTouchListener implements RecyclerView.OnItemTouchListener {

    public interface OnSelectListener {
        void notifyItemPositionChange(int adapterPosition);
    }

    /**
     * Pixels scrolled per animation frame while the finger is in an edge zone.
     */
    private static final int AUTO_SCROLL_STEP = 20;

    private OnSelectListener onSelectListener;
    private boolean active;
    /**
     * The last position reported (or the start position), so each item is reported only once as
     * the finger enters it.
     */
    private int lastPosition = RecyclerView.NO_POSITION;
    private RecyclerView recyclerView;
    private int scrollDy;
    private float lastX;
    private float lastY;
    /**
     * Reposts itself every frame while scrolling is wanted; because it checks active and scrollDy
     * on each run, stop() or a finger moving out of the edge zone ends the chain at the next
     * frame.
     */
    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            if (active && recyclerView != null && scrollDy != 0) {
                recyclerView.scrollBy(0, scrollDy);
                notifyItemUnder(recyclerView, lastX, lastY);
                // Reporting after the scroll picks up items that scroll under a finger that is not
                // moving.
                recyclerView.postOnAnimation(this);
            }
        }
    };

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    /** Starts a drag selection at the item at position (already selected by the caller). */
    public void startSelectFromPosition(int position) {
        // Setting lastPosition here keeps the first move over the start item from reporting it
        // again.
        active = true;
        lastPosition = position;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        // Kept so the autoScroll runnable can reach the list between touch events.
        recyclerView = rv;
        if (!active || rv.getAdapter() == null || rv.getAdapter().getItemCount() == 0) {
            return false;
        }
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            stop();
            return false;
        }
        // Claiming the gesture routes its remaining events to onTouchEvent and keeps the list from
        // handling them as a scroll.
        return true;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (!active) {
            return;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                lastX = e.getX();
                lastY = e.getY();
                // The coordinates are stored for autoScroll, which has no event of its own to read
                // them from.
                notifyItemUnder(rv, lastX, lastY);
                updateAutoScroll(rv, e.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stop();
                break;
            default:
                break;
        }
    }

    private void notifyItemUnder(RecyclerView rv, float x, float y) {
        View child = rv.findChildViewUnder(x, y);
        if (child != null) {
            int position = rv.getChildAdapterPosition(child);
            // Gaps between items and items without an adapter position report nothing, and staying
            // on one item reports it only once.
            if (position != RecyclerView.NO_POSITION && position != lastPosition) {
                lastPosition = position;
                if (onSelectListener != null) {
                    onSelectListener.notifyItemPositionChange(position);
                }
            }
        }
    }

    private void updateAutoScroll(RecyclerView rv, float y) {
        // The edge zones are the top and bottom tenths: on a list 1000 px high, y below 100
        // scrolls up by 20 per frame, y above 900 scrolls down by 20, and anything between stops.
        int edge = rv.getHeight() / 10;
        int dy = y < edge ? -AUTO_SCROLL_STEP : (y > rv.getHeight() - edge ? AUTO_SCROLL_STEP : 0);
        if (dy != scrollDy) {
            // The runnable is posted only when scrolling goes from stopped to running; a change of
            // direction just updates scrollDy, which the running chain reads, so there are never
            // two chains.
            boolean start = scrollDy == 0;
            scrollDy = dy;
            if (start && dy != 0) {
                rv.postOnAnimation(autoScroll);
            }
        }
    }

    /**
     * Zeroing scrollDy also ends the auto-scroll chain at its next run.
     */
    private void stop() {
        active = false;
        lastPosition = RecyclerView.NO_POSITION;
        scrollDy = 0;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
