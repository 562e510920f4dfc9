/*
 * An autocomplete text field that shows a clear icon at its right edge while it holds text and the
 * button is enabled, and empties the field when that edge is tapped. Both constructors load the
 * icon and call setupView, which installs a text watcher that re-evaluates the icon after each
 * edit, but only while the view has focus. onTouchEvent tests each finger-up against a 40 dp strip
 * at the right end, clears the text and cancels the event before the superclass sees it.
 */
package com.jaltatia.uifoundation.textview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.jaltatia.log.TPLog;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.uifoundation.R;
import androidx.core.content.ContextCompat;

public class ClearAutoCompleteTextView extends AppCompatAutoCompleteTextView {
    private static final String logTag = "ClearAutoCompleteTextView";
    private final Drawable clearDrawable;
    /**
     * Gates both drawing the icon and handling taps on it; set to true before setupView runs in
     * both constructors.
     */
    private boolean clearBtnEnabled;

    public ClearAutoCompleteTextView(Context context) {
        super(context);
        clearBtnEnabled = true;
        clearDrawable = ContextCompat.getDrawable(context, R.drawable.selector_edit_text_clear_button);
        setupView(context, null);
    }

    public ClearAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearBtnEnabled = true;
        clearDrawable = ContextCompat.getDrawable(context, R.drawable.selector_edit_text_clear_button);
        setupView(context, attrs);
    }

    public static String getLogTag() {
        return logTag;
    }

    private void applyClearDrawable() {
        // Ignores focus; the else branch removes all four compound drawables, not only the right
        // one.
        if (length() >= 1 && clearBtnEnabled) {
            // 在右侧设置清除按钮
            setCompoundDrawablesWithIntrinsicBounds(null, null, clearDrawable, null);
        } else {
            // 清除
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    public void enableClearBtnDrawable(boolean enable) {
        // Redraws only on a real change, so repeated calls with the same value do nothing.
        if (clearBtnEnabled != enable) {
            clearBtnEnabled = enable;
            // 当绘制状态改变时，重绘右侧删除按钮
            applyClearDrawable();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clearBtnEnabled && clearDrawable != null) {
            // Index 2 is the right compound drawable, so taps count only while the icon is
            // actually shown.
            if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
                // 当启用清除按钮绘制并由点触动作时
                int mouseX = (int) event.getX();
                int mouseY = (int) event.getY();

                Rect rect = new Rect();
                getLocalVisibleRect(rect);
                rect.right = getWidth();
                // For a 1080 px wide view at density 3 the hit strip is x 960 to 1080; its top and
                // bottom come from the visible rect.
                rect.left = getWidth() - TPScreenUtils.dp2px(40, getContext());

                if (rect.contains(mouseX, mouseY)) {
                    // Clearing fires afterTextChanged, which removes the icon if the view is
                    // focused.
                    setText("");
                    requestFocus();
                    // The superclass then receives a cancelled gesture rather than a completed
                    // tap.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * Unlike applyClearDrawable, this also hides the icon when the view lacks focus.
     */
    public void updateClearBtnDrawable() {
        if (length() >= 1 && clearBtnEnabled) {
            if (hasFocus()) {
                setCompoundDrawablesWithIntrinsicBounds(null, null, clearDrawable, null);
            } else {
                setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        } else {
            // 清除
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    private void setupView(Context context, AttributeSet attrs) {
        TPLog.d(logTag, "init");
        // Sets the bounds of the clear drawable to 0, 0, 40, 44
        clearDrawable.setBounds(0, 0, 40, 44);
        // Set cursor visibility (true)
        setCursorVisible(true);
        // Put the cursor at the end of existing text
        Editable etext = getText();
        int position = etext.length();
        setSelection(position);

        // Make the view focusable, also in touch mode.
        setFocusable(true);
        // Touch-mode focus lets a tap give the view focus, which the watcher's update depends on.
        setFocusableInTouchMode(true);
        // When the text in an Edit text is changed, real-time changes our right icon to reflect whether there is
        // something in Editing or not.
        addTextChangedListener(new ClearTextWatcher());
    }

    public static void refreshClearDrawable(ClearAutoCompleteTextView textView) {
        textView.applyClearDrawable();
    }

    public class ClearTextWatcher implements TextWatcher {
        /**
         * Private, so only the enclosing view can create and register it.
         */
        private ClearTextWatcher() {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            TPLog.d(logTag, "afterTextChanged s=" + s);
            // Text set on an unfocused field leaves the icon unchanged.
            if (hasFocus()) {
                applyClearDrawable();
            }
        }
    }
}
