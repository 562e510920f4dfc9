/*
 * Adds a right-side clear icon to an AutoCompleteTextView; a tap released on it empties the text.
 * The icon shows only when there is text and clearing is enabled. The text watcher refreshes the
 * icon only while the field has focus. The view does not react to focus changes itself, so callers
 * use updateClearDrawableOnFocus to hide or show the icon when focus moves.
 */
package com.jaltatia.ipc.ui.account;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ScreenUtils;

public class ClearAutoCompleteText extends AutoCompleteTextView {

    private static final String TAG = ClearAutoCompleteText.class.getSimpleName();
    /**
     * The width is also read as dp for the touch zone in onTouchEvent. The icon's displayed size
     * comes from its intrinsic bounds, because setCompoundDrawablesWithIntrinsicBounds replaces
     * the bounds set in init.
     */
    private static final int CLEAR_BUTTON_WIDTH = 40;
    private static final int CLEAR_BUTTON_HEIGHT = 44;

    private Drawable clearDrawable;
    /**
     * When false the icon is removed and touches are passed on untouched.
     */
    private boolean clearEnabled = true;

    public ClearAutoCompleteText(Context context) {
        super(context);
        clearDrawable = context.getResources().getDrawable(R.drawable.selector_edit_text_clear_button);
        init(context, null);
    }

    public ClearAutoCompleteText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearDrawable = context.getResources().getDrawable(R.drawable.selector_edit_text_clear_button);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        Logger.d(TAG, "init");
        clearDrawable.setBounds(0, 0, CLEAR_BUTTON_WIDTH, CLEAR_BUTTON_HEIGHT); // 设置clearDraw图片的大小；
        setCursorVisible(true); // 设置输入框中的光标可见
        // Puts the caret after any initial text.
        setSelection(getText().length());
        setFocusable(true); // 设置可获得焦点
        setFocusableInTouchMode(true); // 设置在通过方向键或轨迹球选中了要控件，而且又处于触摸模式，则此控件可以获得焦点
        addTextChangedListener(new ClearTextWatcher());
    }

    /**
     * Ignores focus; the watcher calls it only while focused, and updateClearDrawableOnFocus adds
     * the focus test for other callers.
     */
    private void refreshClearDrawable() {
        if(length() >= 1 && clearEnabled)
            setCompoundDrawablesWithIntrinsicBounds(null, null, clearDrawable, null);
        else
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    public void setClearEnabled(boolean enabled) {
        // Redraws only on an actual change, so repeated calls with the same value do nothing.
        if (clearEnabled != enabled) {
            clearEnabled = enabled;
            refreshClearDrawable();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clearEnabled && clearDrawable != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // 右侧存在删除图标时才处理
                if (getCompoundDrawables()[2] != null) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    // 获取删除图标的边界
                    Rect bounds = new Rect();
                    // Hit zone: the visible height, and a band CLEAR_BUTTON_WIDTH dp wide ending
                    // at the right edge. On a 600 px wide view at density 3, x from 480 to 600
                    // qualifies.
                    getLocalVisibleRect(bounds);
                    bounds.right = getWidth();
                    bounds.left = bounds.right - ScreenUtils.dpToPx(CLEAR_BUTTON_WIDTH, getContext());
                    if (bounds.contains(x, y)) {
                        this.setText("");
                        requestFocus(); // 使控件重新获取焦点
                        // Clearing the text runs the watcher, which hides the icon while focused.
                        // Turning the release into a cancel keeps the superclass from treating the
                        // tap as a normal release.
                        event.setAction(MotionEvent.ACTION_CANCEL); // 取消事件
                    }
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Hides the icon when the field lacks focus even if it has text and clearing is enabled.
     */
    public void updateClearDrawableOnFocus() {
        if(length() >= 1 && clearEnabled) {
            if (hasFocus())
                setCompoundDrawablesWithIntrinsicBounds(null, null, clearDrawable, null);
            else
                setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }else
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    private class ClearTextWatcher implements TextWatcher {

        private boolean suppressed = false;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if(suppressed) {

            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            Logger.d(TAG, "afterTextChanged s=" + s);
            // An unfocused field is skipped here, so setText from code leaves the icon as it was
            // until updateClearDrawableOnFocus runs.
            if (hasFocus())
                refreshClearDrawable();
            if (s.length() == 0) {
            }
        }

    }

}
