package com.jaltatia.foundation.input;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The edit field of TPCommonEditTextCombine: it runs its validator on every change and reports
 * which state the combined view should show (normal, focused, alert or password strength). An
 * intercept rule can refuse a change, which then is undone.
 */
public class TPCommonEditText extends AppCompatEditText {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_FOCUS = 1;
    public static final int STATE_ALERT = 2;
    public static final int STATE_PASSWORD = 3;

    private Validator validator;
    private Validator.SanityResult sanityResult;
    private InterceptRule interceptRule;
    private TextChangeCallback textChanger;
    private FocusChangeCallback focusChanger;
    private ErrorMessageChecker errorMessageChecker;
    private ErrorCallback errorCallback;
    private String lastAcceptedText = "";
    private boolean reverting;

    public TPCommonEditText(Context context) {
        this(context, null);
    }

    public TPCommonEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public TPCommonEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onContentChanged(s);
            }
        });
        setOnFocusChangeListener((v, hasFocus) -> {
            reportState();
            if (focusChanger != null) {
                focusChanger.onFocusChanged(v, hasFocus);
            }
        });
    }

    private void onContentChanged(Editable editable) {
        if (reverting) {
            return;
        }
        Validator.SanityResult result = checkSanity();
        if (interceptRule != null && interceptRule.intercept(result)) {
            reverting = true;
            setText(lastAcceptedText);
            setSelection(lastAcceptedText.length());
            reverting = false;
            sanityResult = validator == null ? null : validator.validate(this, lastAcceptedText);
            return;
        }
        lastAcceptedText = editable.toString();
        reportState();
        if (textChanger != null) {
            textChanger.onEditableChanged(editable);
        }
    }

    private void reportState() {
        if (errorCallback == null) {
            return;
        }
        Validator.SanityResult result = sanityResult;
        int state;
        if (errorMessageChecker != null && errorMessageChecker.isErrorMessage(result)) {
            state = STATE_PASSWORD;
        } else if (errorMessageChecker != null && result != null && result.code < 0) {
            state = STATE_ALERT;
        } else {
            state = hasFocus() ? STATE_FOCUS : STATE_NORMAL;
        }
        errorCallback.onSanityChecked(state, result);
    }

    /**
     * Judges the current text now, keeps and returns the verdict.
     */
    public Validator.SanityResult checkSanity() {
        Editable text = getText();
        sanityResult = validator == null ? null : validator.validate(this, text == null ? "" : text.toString());
        return sanityResult;
    }

    /**
     * The verdict of the last check.
     */
    public Validator.SanityResult getSanityResult() {
        return sanityResult;
    }

    public void setValidator(Validator validator) {
        this.validator = validator;
    }

    public void setInterceptRules(InterceptRule rule) {
        interceptRule = rule;
    }

    public void setTextChanger(TextChangeCallback changer) {
        textChanger = changer;
    }

    public void setFocusChanger(FocusChangeCallback changer) {
        focusChanger = changer;
    }

    /**
     * With a checker, verdicts are shown as they come (strength results as such, errors as
     * alerts); without one only focus is shown. The callback gets the state to show.
     */
    public void setErrorHandling(ErrorMessageChecker checker, ErrorCallback callback) {
        errorMessageChecker = checker;
        errorCallback = callback;
    }

    public interface InterceptRule {
        /**
         * Whether a change with this verdict is refused.
         */
        boolean intercept(Validator.SanityResult status);
    }

    public interface TextChangeCallback {
        void onEditableChanged(Editable editable);
    }

    public interface FocusChangeCallback {
        void onFocusChanged(android.view.View view, boolean hasFocus);
    }

    public interface ErrorMessageChecker {
        /**
         * Whether the verdict is a password strength (shown as such rather than as an error).
         */
        boolean isErrorMessage(Validator.SanityResult result);
    }

    public interface ErrorCallback {
        void onSanityChecked(int stateIndex, Validator.SanityResult result);
    }
}
