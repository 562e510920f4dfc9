/*
 * An AppCompatEditText base that can show a clear button as the right compound drawable and empty
 * the field when a release lands on it. updateClearIcon shows the drawable only while there is
 * text, the button is enabled and the view has focus. It is protected so subclasses can call it on
 * text or focus changes; within this class only setClearButtonEnabled calls it. onTouchEvent
 * hit-tests the rightmost 40 dp on release, clears the text and passes the event on to the
 * superclass as a cancel.
 */
package com.jaltatia.ipc.common;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import androidx.appcompat.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ScreenUtils;

/**
 * A template class for Customized EditTexts.
 */
abstract public class TPAbstractCommonEditText extends AppCompatEditText implements View.OnFocusChangeListener {

    private static final String TAG = TPAbstractCommonEditText.class.getSimpleName();

    /**
     * Clear button size in dp; the width also sets how far in from the right edge a tap counts as
     * hitting it.
     */
    private static final int CLEAR_BUTTON_WIDTH_DP = 40;
    private static final int CLEAR_BUTTON_HEIGHT_DP = 44;
    protected Drawable clearDrawable;
    /**
     * When false, the icon is hidden and taps on its area are not intercepted.
     */
    protected boolean clearButtonEnabled = true;

    /**
     * Called when you use XML layout file to instance this object.
     */
    public TPAbstractCommonEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Loaded before initView, which sets its bounds.
        clearDrawable = context.getResources().getDrawable(R.drawable.selector_edit_text_clear_button);
        initView(context, attrs);
    }

    /**
     * Called when you new an object directly just like {@code new TPAbstractCommonEditText(this)} .
     */
    public TPAbstractCommonEditText(Context context) {
        this(context, null);
    }

    private void initView(Context context, AttributeSet attrs) {
        Logger.debug(TAG, "init");
        int clearButtonWidth = ScreenUtils.dpToPx(CLEAR_BUTTON_WIDTH_DP, context);
        int clearButtonHeight = ScreenUtils.dpToPx(CLEAR_BUTTON_HEIGHT_DP, context);
        clearDrawable.setBounds(0, 0, clearButtonWidth, clearButtonHeight);

        setCursorVisible(true);
        // Puts the cursor after any text set from XML.
        setSelection(getText().length());

        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    protected void updateClearIcon() {
        if (length() < 1 || !clearButtonEnabled) {
            //Don't show clear icon
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            if (hasFocus()) {
                // setCompoundDrawablesWithIntrinsicBounds resizes the drawable to its intrinsic
                // size, replacing the bounds set in initView.
                setCompoundDrawablesWithIntrinsicBounds(null, null, clearDrawable, null);
            } else {
                setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
    }

    public void setClearButtonEnabled(boolean enable) {
        if (clearButtonEnabled != enable) {
            clearButtonEnabled = enable;
            updateClearIcon();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clearButtonEnabled && clearDrawable != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    Drawable[] coponentDrawables = getCompoundDrawables();
                    // Index 2 is the right drawable, so the hit test runs only while the icon is
                    // shown.
                    if (coponentDrawables[2] != null) {
                        int eventX = (int) event.getX();
                        int eventY = (int) event.getY();

                        Rect rect = new Rect();
                        // Keeps the visible top and bottom, then narrows the rect to the rightmost
                        // CLEAR_BUTTON_WIDTH_DP; a 600 px wide view at 3x density gives a hit area
                        // from x 480 to 600.
                        getLocalVisibleRect(rect);
                        // The clear button occupies the rightmost part of the view.
                        rect.right = getWidth() + 0;
                        rect.left = rect.right - ScreenUtils.dpToPx(CLEAR_BUTTON_WIDTH_DP, getContext());
                        Logger.debug(TAG, "!!! onTouchEvent # eventX = " + eventX + "; eventY = " + eventY + "; rect(left, right, top, bottom) = (" +
                                rect.left + ", " + rect.right + ", " + rect.top + ", " + rect.bottom + "); width = " + getWidth());
                        if (rect.contains(eventX, eventY)) {
                            setText("");
                            requestFocus();
                            // Turning the release into a cancel means the superclass does not
                            // handle it as a completed tap, so no click runs for it.
                            event.setAction(MotionEvent.ACTION_CANCEL);
                        }
                    }
                    break;
            }
        }
        // *******************************************************************
        // @Note :  If onTouchEvent(MotionEvent) return false,
        // then onClick(View) won't be triggered.
        // *******************************************************************
        return super.onTouchEvent(event);
    }
}
