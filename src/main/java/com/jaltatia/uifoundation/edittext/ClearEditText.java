/*
 * An EditText that shows a clear button as its right compound drawable while it holds text, and
 * empties the field when a touch is released over that button. A TextWatcher refreshes the
 * drawable after every edit. clearBtnBounds tracks a 36 dp full-height strip at the right edge,
 * set after the first layout and on each size change, and onTouchEvent tests release points
 * against it.
 */
package com.jaltatia.uifoundation.edittext;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;

public class ClearEditText extends EditText {
    private Drawable clearDrawable;
    private int clearBtnWidth;
    /**
     * Stored in the view's own coordinates, the same space as MotionEvent.getX and getY.
     */
    private Rect clearBtnBounds;
    /**
     * Mirrors whether the drawable is shown. Touch handling checks this flag rather than the
     * drawable state.
     */
    private boolean clearBtnVisible;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClearEditText(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        clearDrawable = context.getResources().getDrawable(R.drawable.selector_edit_text_clear_button);
        clearBtnWidth = ScreenUtils.dpToPx(36, context);
        clearBtnBounds = new Rect();
        setup();

        // the clear button's touch area is the right edge, sized after layout and on each size change
        post(new Runnable() {
            @Override
            public void run() {
                clearBtnBounds.right = getWidth();
                clearBtnBounds.left = clearBtnBounds.right - clearBtnWidth;
                clearBtnBounds.top = 0;
                clearBtnBounds.bottom = getHeight();
            }
        });
    }

    private void setup() {
        setCursorVisible(true);
        // Places the cursor after any text the view starts with.
        setSelection(getText().length());
        setFocusable(true);
        setFocusableInTouchMode(true);
        refreshClearButton();

        addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshClearButton();
            }
        });
    }

    private void refreshClearButton() {
        // Any nonempty text shows the button. Deleting the last character hides it again through
        // afterTextChanged.
        setClearBtnDrawableVisible(length() >= 1);
    }

    public void setClearBtnDrawableVisible(boolean visible) {
        clearBtnVisible = visible;
        if (visible) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, clearDrawable, null);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For example, with w = 600 px and clearBtnWidth = 108 px, the hit strip spans x from 492
        // to 600.
        clearBtnBounds.set(w - clearBtnWidth, 0, w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release is tested, so a press that starts elsewhere but ends over the button
        // still clears the text.
        if (clearBtnVisible && clearDrawable != null && event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (clearBtnBounds.contains(x, y)) {
                // This fires afterTextChanged, which hides the button. Turning the event into
                // ACTION_CANCEL then makes the base handling treat the gesture as cancelled rather
                // than as a tap.
                setText("");
                event.setAction(MotionEvent.ACTION_CANCEL);
            }
        }

        return super.onTouchEvent(event);
    }
}
