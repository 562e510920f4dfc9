package com.jaltatia.uifoundation.textclock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextClock;

import com.jaltatia.uifoundation.R;
import com.jaltatia.uifoundation.textview.LabelDragHelper;

/**
 * A date/time OSD label on the picture (a TextClock in the device's time zone): touching it makes
 * it the focused label, and dragging moves it. The focused label is framed.
 */
public class LabelTextClock extends TextClock {

    public interface LabelTextClockEditListener {
        void setFocusedTextClock(LabelTextClock labelTextClock);
    }

    private final LabelDragHelper dragHelper = new LabelDragHelper();
    private LabelTextClockEditListener listener;

    public LabelTextClock(Context context) {
        this(context, null);
    }

    public LabelTextClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLabelEditListener(LabelTextClockEditListener listener) {
        this.listener = listener;
    }

    public void updateFocusableStatus(boolean focused) {
        setBackgroundResource(focused ? R.drawable.ui_label_focused : 0);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && listener != null) {
            listener.setFocusedTextClock(this);
        }
        return dragHelper.onTouch(this, event);
    }
}
