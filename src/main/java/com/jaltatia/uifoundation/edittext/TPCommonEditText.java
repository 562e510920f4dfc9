/*
 * Two paths run the check: the text watcher added in the constructor, on each change, and
 * onFocusChange, when focus leaves. Both keep the outcome in sanityResult and pass it with a state
 * to the one ChangeEditTextCombineState listener, while doValidate lets the owner run the check on
 * demand. The clear icon is recomputed on every text and focus change, and a tap in the last 40 dp
 * of the width clears the text. onDraw paints the optional fixed text after the first line.
 */
package com.jaltatia.uifoundation.edittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tool.sanitycheck.SanityCheckResult;
import com.jaltatia.uifoundation.R;

/**
 * An EditText with a clear button (shown at the end while it has focus and text) that checks its
 * text with a TPEditTextValidator on every edit and when it loses focus. An edit whose result the
 * TPEditTextIntercept rejects is undone. The owner (TPCommonEditTextCombine) is told which state
 * to show: focus while focused, error when a check fails on focus loss (or during input, when the
 * ShowErrorMsgRulesDuringInput says so), normal otherwise.
 */
public class TPCommonEditText extends AppCompatEditText implements View.OnFocusChangeListener {

    /**
     * State codes given to ChangeEditTextCombineState together with the latest result.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_FOCUS = 1;
    public static final int STATE_ERROR = 2;

    private static final int CLEAR_BUTTON_WIDTH_DP = 40;

    public interface AfterTextChanger {
        void afterTextChanged(Editable s);
    }

    public interface FocusChanger {
        void onFocusChanged(View v, boolean hasFocus);
    }

    /** Returning true rejects the edit: the last accepted text is restored. */
    public interface TPEditTextIntercept {
        boolean interceptInvalidValue(SanityCheckResult result);
    }

    /** Whether a result found while typing is shown at once. */
    public interface ShowErrorMsgRulesDuringInput {
        boolean showErrorRulesDuringInput(SanityCheckResult result);
    }

    public interface ChangeEditTextCombineState {
        void changeEditTextCombineState(int state, SanityCheckResult result);
    }

    private final Drawable clearDrawable;
    private boolean clearButtonEnabled = true;
    /**
     * Starts empty, so when the very first edit is rejected the field is emptied.
     */
    private String lastValidText = "";
    /**
     * Null while no validator is set or the validator reported nothing.
     */
    private SanityCheckResult sanityResult;
    private TPEditTextValidator validator;
    private AfterTextChanger textChanger;
    private FocusChanger focusChanger;
    private TPEditTextIntercept interceptRule;
    private ShowErrorMsgRulesDuringInput errorRules;
    private ChangeEditTextCombineState stateListener;
    private String fixedText;
    /**
     * Already in pixels, converted in setFixedText.
     */
    private float fixedTextGap;

    public TPCommonEditText(Context context) {
        this(context, null);
    }

    public TPCommonEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearDrawable = ContextCompat.getDrawable(context, R.drawable.selector_edit_text_clear_button);
        setOnFocusChangeListener(this);
        addTextChangedListener(new ValidatingTextWatcher());
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setValidator(TPEditTextValidator validator) {
        this.validator = validator;
    }

    public void setTextChanger(AfterTextChanger textChanger) {
        this.textChanger = textChanger;
    }

    public void setFocusChanger(FocusChanger focusChanger) {
        this.focusChanger = focusChanger;
    }

    public void setInterceptRules(TPEditTextIntercept interceptRule) {
        this.interceptRule = interceptRule;
    }

    /** rules may be null: then nothing is shown while typing. */
    public void setErrorTextRulesAndState(ShowErrorMsgRulesDuringInput rules, ChangeEditTextCombineState stateListener) {
        this.errorRules = rules;
        this.stateListener = stateListener;
    }

    public SanityCheckResult getSanityResult() {
        return sanityResult;
    }

    /** Shows text (a unit such as "%") right after the typed value, gapDp away from it. */
    public void setFixedText(String text, int gapDp) {
        fixedText = text;
        // dp to pixels, e.g. 4 dp at density 2.75 gives 11 px.
        fixedTextGap = gapDp * getResources().getDisplayMetrics().density;
        invalidate();
    }

    public void enableClearBtnDrawable(boolean enable) {
        setClearButtonEnabled(enable);
    }

    public void setClearButtonEnabled(boolean enable) {
        if (clearButtonEnabled != enable) {
            clearButtonEnabled = enable;
            updateClearIcon();
        }
    }

    /** Checks the text now, keeps the result and shows the error state when it fails. */
    public SanityCheckResult doValidate() {
        // A passing result reports nothing here; only a failure moves the owner to the error
        // state.
        sanityResult = validateNow();
        if (sanityResult != null && sanityResult.errorCode < 0) {
            notifyState(STATE_ERROR);
        }
        return sanityResult;
    }

    private SanityCheckResult validateNow() {
        if (validator == null) {
            return null;
        }
        Editable text = getText();
        // A null Editable is checked as the empty string.
        return validator.validate(this, text == null ? "" : text.toString());
    }

    private void notifyState(int state) {
        if (stateListener != null) {
            stateListener.changeEditTextCombineState(state, sanityResult);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (focusChanger != null) {
            focusChanger.onFocusChanged(v, hasFocus);
        }
        // The icon depends on focus, so it is refreshed on both gain and loss.
        updateClearIcon();
        if (hasFocus) {
            notifyState(STATE_FOCUS);
            return;
        }
        // Without a validator the result of the last check stays and decides the state.
        if (validator != null) {
            sanityResult = validateNow();
        }
        notifyState(sanityResult != null && sanityResult.errorCode < 0 ? STATE_ERROR : STATE_NORMAL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (fixedText != null && length() > 0 && getLayout() != null) {
            Paint paint = getPaint();
            float x = getCompoundPaddingLeft() + getLayout().getLineWidth(0) + fixedTextGap - getScrollX();
            canvas.drawText(fixedText, x, getBaseline(), paint);
        }
    }

    private void updateClearIcon() {
        // The icon shows only with focus, some text and the button enabled.
        if (length() < 1 || !clearButtonEnabled || !hasFocus()) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, clearDrawable, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 of the compound drawables is the right one, so a tap counts only while the icon
        // is shown.
        if (clearButtonEnabled && event.getAction() == MotionEvent.ACTION_UP
                && getCompoundDrawables()[2] != null) {
            Rect rect = new Rect();
            getLocalVisibleRect(rect);
            rect.right = getWidth();
            // The tap zone is the full visible height and the last CLEAR_BUTTON_WIDTH_DP of the
            // width.
            rect.left = rect.right - TPScreenUtils.dp2px(CLEAR_BUTTON_WIDTH_DP);
            if (rect.contains((int) event.getX(), (int) event.getY())) {
                // Goes through the text watcher like any edit: if the intercept rule rejects empty
                // text, the last accepted text comes back.
                setText("");
                requestFocus();
                // Turned into a cancel so the text view does not also treat the release as a tap
                // on the text.
                event.setAction(MotionEvent.ACTION_CANCEL);
            }
        }
        return super.onTouchEvent(event);
    }

    private class ValidatingTextWatcher implements TextWatcher {
        /** Set while the rejected text is being replaced, so that replace is not checked again. */
        private boolean isReplacing = false;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (textChanger != null) {
                // Runs for every change, including the restore of rejected text.
                textChanger.afterTextChanged(s);
            }
            updateClearIcon();
            if (isReplacing) {
                return;
            }
            // sanityResult keeps the check of the rejected text even after that text is replaced.
            sanityResult = validateNow();
            // No intercept rule means every edit is accepted.
            if (interceptRule == null || !interceptRule.interceptInvalidValue(sanityResult)) {
                lastValidText = s.toString();
            } else {
                isReplacing = true;
                // E.g. with lastValidText "12", typing "a" gives "12a"; if rejected, the field
                // goes back to "12". The replace calls afterTextChanged again, where isReplacing
                // makes it stop after the clear icon.
                s.replace(0, s.length(), lastValidText);
                isReplacing = false;
            }
            if (errorRules != null && errorRules.showErrorRulesDuringInput(sanityResult)) {
                notifyState(STATE_ERROR);
            } else if (hasFocus()) {
                notifyState(STATE_FOCUS);
            }
        }
    }
}
