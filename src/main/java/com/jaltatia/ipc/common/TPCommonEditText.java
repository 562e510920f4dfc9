package com.jaltatia.ipc.common;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import com.jaltatia.foundation.Logger;

/**
 * Provides interfaces for Customized {@link android.widget.EditText} with functions such as
 * <ul>
 * <li>Show clear-text-button.</li>
 * <li>Do something when text changes, so in this way we can validate text.</li>
 * </ul>
 */
public class TPCommonEditText extends TPAbstractCommonEditText implements View.OnFocusChangeListener {
    private static final String TAG2 = TPCommonEditText.class.getSimpleName();

    private String lastValidText;

    public static interface ValidationListener {

        /**
         * Reports a validation result.
         *
         * @param kindOfAction 1 when focus is gained, 2 when focus is lost with an error result,
         *                     3 when the text changed, 0 otherwise.
         * @param lastSanityResult The latest validation result, may be null.
         */
        void onValidationResult(int kindOfAction, TPEditTextValidator.SanityCheckResult lastSanityResult);
    }

    /**
     * Decides whether an edit is rejected.<br>
     * Returning true restores the last accepted text.
     */
    public static interface InterceptRule {
        boolean shouldInterceptResult(TPEditTextValidator.SanityCheckResult lastSanityResult);
    }

    /**
     * Need to know the text had been changed.
     */
    public static interface TextChangeListener {
        void onEditableChanged(Editable s);
    }

    /**
     * Need to know the focus had been changed.
     */
    public static interface FocusChangeListener {
        void onFocusChanged(View v, boolean hasFocus);
    }

    protected TPEditTextValidator.SanityCheckResult sanityResult;
    protected TPEditTextValidator validator;

    private ValidationListener validationListener;

    private FocusChangeListener focusChangeListener;

    /**
     * Need to know the text had been changed.
     */
    private TextChangeListener textChangeListener;

    /**
     * Text-change results are only reported while this is set.
     */
    private ResultFilter resultFilter;

    public static interface ResultFilter {
        boolean shouldFilterResult(TPEditTextValidator.SanityCheckResult lastSanityResult);
    }

    private InterceptRule interceptRule;

    /**
     * Called when you use XML layout file to instance this object.
     */
    public TPCommonEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public TPCommonEditText(Context context) {
        this(context, null);
    }

    private void initView(Context context, AttributeSet attrs) {
        // XML text is applied by the super constructor before the watcher below is added. That
        // text is never validated, but lastValidText starts from it.
        lastValidText = getText().toString();

        setOnFocusChangeListener(this);
        addTextChangedListener(new ValidatingTextWatcher());

        // The default rule never rejects, so every edit is accepted until setInterceptRules
        // replaces it.
        interceptRule = new InterceptRule() {
            @Override
            public boolean shouldInterceptResult(TPEditTextValidator.SanityCheckResult lastSanityResult) {
                return false;
            }
        };
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The outside listener runs before the clear icon and validation are updated.
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChanged(v, hasFocus);
        }

        Logger.debug(TAG2, "onFocusChange" + String.valueOf(hasFocus) + " " + this.toString());
        updateClearIcon();

        // Losing focus with a validator revalidates and stores the result. Gaining focus, or
        // losing it without a validator, reports the stored result, which may be null or left over
        // from the last edit.
        if (!hasFocus) {
            if (validator != null) {
                sanityResult = validator.validate(this, this.getText().toString());

                if (sanityResult != null && sanityResult.errorCode < 0) {
                    if (validationListener != null) {
                        validationListener.onValidationResult(2, sanityResult);
                    }
                } else {
                    if (validationListener != null) {
                        validationListener.onValidationResult(0, sanityResult);
                    }
                }
            } else {
                if (validationListener != null) {
                    validationListener.onValidationResult(0, sanityResult);
                }
            }
        } else {
            if (validationListener != null) {
                validationListener.onValidationResult(1, sanityResult);
            }
        }
    }

    /**
     * The result is not stored; sanityResult changes only on edits and on focus loss.
     */
    public TPEditTextValidator.SanityCheckResult validateNow() {
        if (validator != null) {
            return validator.validate(this, this.getText().toString());
        }
        return null;
    }

    /**
     * Must stay non-null, because afterTextChanged calls it without a check.
     */
    public void setInterceptRules(@android.support.annotation.ad InterceptRule interceptRule) {
       this.interceptRule = interceptRule;
    }

    public void setValidator(@android.support.annotation.ad TPEditTextValidator validator) {
        this.validator = validator;
    }

    /**
     * Code 3 is reported only while resultFilter is non-null; its shouldFilterResult is not called
     * in this class.
     */
    public void setResultListeners(@android.support.annotation.ad ResultFilter resultFilter, @android.support.annotation.ad ValidationListener validationListener) {
        this.resultFilter = resultFilter;
        this.validationListener = validationListener;
    }

    public void setFocusChanger(@android.support.annotation.ad FocusChangeListener focusChanger) {
        this.focusChangeListener = focusChanger;
    }

    public void setTextChanger(@android.support.annotation.ad TextChangeListener textChanger) {
        this.textChangeListener = textChanger;
    }

    public TPEditTextValidator.SanityCheckResult getSanityResult() {
        return sanityResult;
    }

    private class ValidatingTextWatcher implements TextWatcher {
        /**
         * True while the text is being restored. s.replace calls this watcher again synchronously,
         * and the flag keeps that nested call from validating or restoring again.
         */
        private boolean isReplacing = false;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (isReplacing) {

            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            Logger.debug(TAG2, "afterTextChanged s=" + s);
            // The listener and icon update run before the rule is checked. They see rejected text
            // too, and then the restored text.
            if (textChangeListener != null) {
                textChangeListener.onEditableChanged(s);
            }

            updateClearIcon();

            if (!isReplacing) {
                TPCommonEditText.this.sanityResult = TPCommonEditText.this.validateNow();
                if (!interceptRule.shouldInterceptResult(sanityResult)) {
                    // lastValidText advances only on accepted edits.
                    lastValidText = s.toString();
                } else {
                    // Restore the last accepted text without re-validating.
                    isReplacing = true;
                    // After the restore, sanityResult still describes the rejected text, and that
                    // is the result code 3 reports.
                    s.replace(0, s.length(), lastValidText);
                    isReplacing = false;
                }

                if (sanityResult != null && resultFilter != null) {
                    if (validationListener != null) {
                        validationListener.onValidationResult(3, sanityResult);
                    }
                }
            }
        }
    }
}
