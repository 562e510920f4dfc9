/*
 * Extends the combined edit text with three display states (normal, focus and error), which are
 * reported to a StatusChangeListener, plus an optional SanityChecker for the text. Gaining focus
 * reports focus. Losing focus runs the checker and reports an error with its message when the
 * errorCode is negative, otherwise normal. validate2 runs the same check on demand and requests
 * focus when it fails. The two static listener classes turn the reported states into underline
 * colours, an under-hint message and, for one of them, a left icon.
 */
package com.jaltatia.uifoundation.edittext;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.jaltatia.tool.sanitycheck.SanityCheckResult;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TPCommonEditTextCombineEx extends TPCommonEditTextCombine {
    /**
     * Values passed as the state argument of onStatusChanged; both listeners below ignore any
     * other value.
     */
    public final static int STATE_NORMAL2   = 0;
    public final static int STATE_FOCUS2    = 1;
    public final static int STATE_ERROR2    = 2;
    private final static String TAG = TPCommonEditTextCombineEx.class.getSimpleName();

    /**
     * Optional for the focus and attach reports, which are skipped when it is null; setErrorString
     * and a passing validate2 call it without a check, so set it before using those.
     */
    private TPCommonEditTextCombineEx.StatusChangeListener statusChangeListener;
    /**
     * Optional: without it, losing focus reports normal, and validate2 and hasWarning report no
     * error.
     */
    private TPCommonEditTextCombineEx.SanityChecker sanityChecker;

    public TPCommonEditTextCombineEx(Context context) {
        super(context);
        setupFocusListener();
    }

    public TPCommonEditTextCombineEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupFocusListener();
    }

    /**
     * Runs from both constructors, after super has built the inner edit text, and installs the
     * focus changer that drives the states. On focus loss an error returns early, so the normal
     * report is not sent after it.
     */
    private void setupFocusListener(){
        getClearEditText().setFocusChanger(new TPCommonEditText.FocusChanger() {
            @Override
            public void onFocusChanged(android.view.View view, boolean hasFocus) {
                if (statusChangeListener != null) {
                    if (hasFocus) {
                        statusChangeListener.onStatusChanged(TPCommonEditTextCombineEx.this, STATE_FOCUS2, null);
                    } else {
                        if (sanityChecker != null) {
                            SanityCheckResult r = sanityChecker.check(getClearEditText().getText().toString());
                            // A null result or an errorCode of zero or above counts as valid: -1
                            // shows the message, and 0 passes.
                            if (r != null && r.errorCode < 0) {
                                setErrorString(r.errorMsg);
                                return;
                            }
                        }
                        statusChangeListener.onStatusChanged(TPCommonEditTextCombineEx.this, STATE_NORMAL2, null);
                    }
                }
            }
        });
    }

    /**
     * Reports the normal state when the view is attached while visible, so the listener styles the
     * field from the start; nothing is sent if no listener is set yet.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.getVisibility() == VISIBLE && statusChangeListener != null) {
            statusChangeListener.onStatusChanged(this, STATE_NORMAL2, null);
        }
    }

    /** Whether the text now fails the sanity checker (an error is shown on focus loss). */
    public boolean hasWarning() {
        if (sanityChecker == null) {
            return false;
        }
        SanityCheckResult r = sanityChecker.check(getClearEditText().getText().toString());
        return r != null && r.errorCode < 0;
    }

    /**
     * Reports the error state with the given message; the listener decides how to show it.
     */
    public void setErrorString(String err){
        statusChangeListener.onStatusChanged(TPCommonEditTextCombineEx.this, STATE_ERROR2, err);
    }

    public void setStatusChangeListener(TPCommonEditTextCombineEx.StatusChangeListener l){
        statusChangeListener = l;
    }

    public void setSanityChecker(TPCommonEditTextCombineEx.SanityChecker l) {
        sanityChecker = l;
    }

    /**
     * Checks the current text on demand and returns true on failure, after requesting focus and
     * reporting the error; a pass reports normal with an empty message. With no checker it returns
     * false and reports nothing.
     */
    public boolean validate2() {
        boolean hasError = false;
        if (sanityChecker != null) {
            SanityCheckResult r = sanityChecker.check(getClearEditText().getText().toString());
            hasError = r != null && r.errorCode < 0;
            if (hasError) {
                // Focus is requested before the error is reported, so any focus report it causes
                // comes first and the error stays on display.
                this.requestFocus();
                setErrorString(r.errorMsg);
            } else {
                statusChangeListener.onStatusChanged(TPCommonEditTextCombineEx.this, STATE_NORMAL2, "");
            }
        }
        return hasError;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface MarkerAnnotation {

    }

    public interface StatusChangeListener {
        void onStatusChanged(TPCommonEditTextCombineEx view, int state, String errStr);
    }

    public interface SanityChecker {
        /**
         * A null result means no error.
         */
        @Nullable
        SanityCheckResult check(String text);
    }

    /**
     * Maps each state to an underline colour; only the error state shows the under-hint text,
     * tinted with the error colour and set to errStr.
     */
    public static class SimpleETListener implements TPCommonEditTextCombineEx.StatusChangeListener {
        private int normalColorRes;
        private int focusColorRes;
        private int errorColorRes;

        public SimpleETListener(int normalColorRes, int focusColorRes, int errorColorRes) {
            this.normalColorRes = normalColorRes;
            this.focusColorRes = focusColorRes;
            this.errorColorRes = errorColorRes;
        }

        @Override
        public void onStatusChanged(TPCommonEditTextCombineEx view, int state, String errStr) {
            switch (state) {
                case STATE_NORMAL2:
                    view.getUnderLine().setBackgroundColor(ContextCompat.getColor(view.getContext(), normalColorRes));
                    view.getUnderHintTv().setVisibility(GONE);
                    break;
                case STATE_FOCUS2:
                    view.getUnderLine().setBackgroundColor(ContextCompat.getColor(view.getContext(), focusColorRes));
                    view.getUnderHintTv().setVisibility(GONE);
                    break;
                case STATE_ERROR2:
                    view.getUnderHintTv().setVisibility(VISIBLE);
                    view.getUnderLine().setBackgroundColor(ContextCompat.getColor(view.getContext(), errorColorRes));
                    view.getUnderHintTv().setTextColor(ContextCompat.getColor(view.getContext(), errorColorRes));
                    view.getUnderHintTv().setText(errStr);
                    break;
            }
        }
    }

    public static class SimpleImageETListener implements TPCommonEditTextCombineEx.StatusChangeListener {

        /**
         * Icon and colour resource ids for each state, fixed at construction.
         */
        private int normalIconRes;
        private int normalColorRes;
        private int focusIconRes;
        private int focusColorRes;
        private int errorIconRes;
        private int errorColorRes;

        public SimpleImageETListener(int normalIconRes, int normalColorRes, int focusIconRes, int focusColorRes, int errorIconRes, int errorColorRes) {
            this.normalIconRes = normalIconRes;
            this.normalColorRes = normalColorRes;
            this.focusIconRes = focusIconRes;
            this.focusColorRes = focusColorRes;
            this.errorIconRes = errorIconRes;
            this.errorColorRes = errorColorRes;
        }

        @Override
        public void onStatusChanged(TPCommonEditTextCombineEx view, int state, String errStr) {
            // Same as SimpleETListener, but each state also swaps the left hint icon.
            switch (state) {
                case STATE_NORMAL2:
                    view.getLeftHintIv().setImageResource(normalIconRes);
                    view.getUnderLine().setBackgroundColor(ContextCompat.getColor(view.getContext(), normalColorRes));
                    view.getUnderHintTv().setVisibility(GONE);
                    break;
                case STATE_FOCUS2:
                    view.getUnderLine().setBackgroundColor(ContextCompat.getColor(view.getContext(), focusColorRes));
                    view.getLeftHintIv().setImageResource(focusIconRes);
                    view.getUnderHintTv().setVisibility(GONE);
                    break;
                case STATE_ERROR2:
                    view.getUnderHintTv().setVisibility(VISIBLE);
                    view.getLeftHintIv().setImageResource(errorIconRes);
                    view.getUnderLine().setBackgroundColor(ContextCompat.getColor(view.getContext(), errorColorRes));
                    view.getUnderHintTv().setTextColor(ContextCompat.getColor(view.getContext(), errorColorRes));
                    view.getUnderHintTv().setText(errStr);
                    break;
            }
        }
    }
}
