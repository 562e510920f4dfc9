package com.jaltatia.uifoundation.textview;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Moves an OSD label inside its parent by dragging: the label's left and top margins follow the
 * finger and are kept inside the parent. Shared by LabelTextView and LabelTextClock.
 */
public final class LabelDragHelper {

    private float lastX;
    private float lastY;

    /** Returns true when the event was used; down reports true so that the drag follows. */
    public boolean onTouch(View label, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!(label.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)
                        || !(label.getParent() instanceof View)) {
                    return true;
                }
                View parent = (View) label.getParent();
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) label.getLayoutParams();
                int maxLeft = Math.max(0, parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight() - label.getWidth());
                int maxTop = Math.max(0, parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom() - label.getHeight());
                lp.leftMargin = Math.max(0, Math.min(maxLeft, lp.leftMargin + Math.round(event.getRawX() - lastX)));
                lp.topMargin = Math.max(0, Math.min(maxTop, lp.topMargin + Math.round(event.getRawY() - lastY)));
                label.setLayoutParams(lp);
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            default:
                return true;
        }
    }
}
