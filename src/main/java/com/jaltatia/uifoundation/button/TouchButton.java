package com.jaltatia.uifoundation.button;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image button for press-and-hold actions (talk, move): the callback hears when a finger goes
 * down on it (onTouchButton) and when it is lifted or the touch is cancelled (onReleaseButton).
 * While held it shows its pressed state. A disabled button reports no new touch.
 */
public class TouchButton extends AppCompatImageView {

    public interface OnUpdateButtonStatus {
        void onTouchButton(View view);

        void onReleaseButton(View view);
    }

    private OnUpdateButtonStatus callback;

    public TouchButton(Context context) {
        super(context);
    }

    public TouchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(OnUpdateButtonStatus callback) {
        this.callback = callback;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() && !isPressed()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                if (callback != null) {
                    callback.onTouchButton(this);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isPressed()) {
                    setPressed(false);
                    if (callback != null) {
                        callback.onReleaseButton(this);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
