package com.jaltatia.uifoundation.textview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import com.jaltatia.uifoundation.R;

/**
 * A custom OSD text label on the picture: touching it makes it the focused label (the listener
 * brings it to the front), and dragging moves it. The focused label is framed.
 */
public class LabelTextView extends AppCompatTextView {

    public interface LabelTextViewEditListener {
        void setFocusedTextView(LabelTextView labelTextView);
    }

    private final LabelDragHelper dragHelper = new LabelDragHelper();
    private LabelTextViewEditListener listener;

    public LabelTextView(Context context) {
        this(context, null);
    }

    public LabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLabelEditListener(LabelTextViewEditListener listener) {
        this.listener = listener;
    }

    public void updateFocusableStatus(boolean focused) {
        setBackgroundResource(focused ? R.drawable.ui_label_focused : 0);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && listener != null) {
            listener.setFocusedTextView(this);
        }
        return dragHelper.onTouch(this, event);
    }
}
