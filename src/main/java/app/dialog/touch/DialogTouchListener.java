/*
 * Forwards touches that land outside a dialog's content area to the dialog as an outside touch, so
 * the dialog's own outside-touch handling runs. onTouch adds the content view's position to the
 * bounds origin given at construction, leaves touches inside that rectangle unconsumed, and
 * otherwise passes the dialog a modified copy of the event.
 */
package app.dialog.touch;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class DialogTouchListener implements View.OnTouchListener {
    public final Dialog dialog;
    public final int left;
    public final int top;
    public final int touchSlop;

    public DialogTouchListener(Dialog dialog, Rect bounds) {
        this.dialog = dialog;
        left = bounds.left;
        top = bounds.top;
        touchSlop =
                ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        View contentView = view.findViewById(android.R.id.content);
        // The content rectangle is the bounds origin plus the content view's offset, e.g. left 40
        // and content left 16 give 56, with right at 56 plus the width.
        final int adjustedLeft = left + contentView.getLeft();
        final int adjustedRight = adjustedLeft + contentView.getWidth();
        final int adjustedTop = top + contentView.getTop();
        final int adjustedBottom = adjustedTop + contentView.getHeight();

        // Touches inside the dialog content are left to the content itself.
        RectF dialogRect = new RectF(adjustedLeft, adjustedTop, adjustedRight, adjustedBottom);
        if (dialogRect.contains(event.getX(), event.getY())) {
            return false;
        }

        // The copy is changed rather than the incoming event, which the view system may still use.
        MotionEvent eventCopy = MotionEvent.obtain(event);
        eventCopy.setAction(MotionEvent.ACTION_OUTSIDE);

        // Before API 28, send a DOWN event placed just outside the touch slop instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            eventCopy.setAction(MotionEvent.ACTION_DOWN);
            // Each axis sits at minus slop minus one, e.g. slop 16 gives (-17, -17), so the DOWN
            // lands beyond the window edge even after the slop margin.
            eventCopy.setLocation(-touchSlop - 1, -touchSlop - 1);
        }

        view.performClick();

        // The dialog's answer decides whether this outside touch counts as consumed.
        return dialog.onTouchEvent(eventCopy);
    }
}
