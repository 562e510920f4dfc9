/*
 * Builds a form row from an inflated layout that holds a left label, a right EditText, a
 * placeholder text view, an underline and an error-hint row. Construction reads the optional
 * input-type and allowed-character attributes, looks up the child views, applies any keyboard
 * override to the EditText, and keeps the placeholder shown only while the text is empty.
 * setDefaultState supplies the label, both error messages and the length limit. setFocusChange
 * then enables validation on focus loss, which shows a message and an alert-coloured underline.
 * clearErrState and focus gain both return the row to its normal look.
 */
package com.jaltatia.uifoundation.edittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jaltatia.uifoundation.R;

import androidx.core.content.ContextCompat;

/**
 * 带右输入框的控件组合
 */
public class TPRightEnterEditTextCombine extends ConstraintLayout {
    /**
     * Kept from init so the focus listener and clearErrState can resolve colour resources.
     */
    private Context context;
    private String emptyHint;
    /**
     * Stays 0 until setDefaultState runs, so before that any non-empty text takes the over-length
     * branch on focus loss.
     */
    private int maxLength;
    private String overLengthHint;
    private TextView leftTextView;
    private EditText     editText;
    private TextView     hintTextView;
    private View         underLine;
    private LinearLayout underHintLayout;
    private TextView     underHintTextView;
    /**
     * The value 1 means no override, both when the attribute is absent and when there are no
     * attributes at all.
     */
    private int inputType = 0;
    private String digits = null;

    public TPRightEnterEditTextCombine(Context context) {
        super(context);
        init(context, null);
    }

    public TPRightEnterEditTextCombine(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public void clearErrState() {
        underLine.setBackgroundColor(ContextCompat.getColor(context, R.color.underline_edittext_underline_normal));
        underHintLayout.setVisibility(GONE);
    }

    public EditText getEditText() {
        return editText;
    }

    public TextView getHintTextView() {
        return hintTextView;
    }

    public String getText() {
        return editText.getText().toString();
    }

    public LinearLayout getUnderHineLayout() {
        return underHintLayout;
    }

    public TextView getUnderHintTv() {
        return underHintTextView;
    }

    public View getUnderLine() {
        return underLine;
    }

    public void setDefaultState(String hintTv, String emptyHint, String overLengthHint, int maxLength) {
        leftTextView.setText(hintTv);
        this.emptyHint = emptyHint;
        this.overLengthHint = overLengthHint;
        this.maxLength = maxLength;
    }

    public void setDigits(String digits) {
        // TextView.setKeyListener applies the listener's getInputType to the view, so the current
        // type is captured here and returned unchanged; only the accepted characters change.
        // digits must be non-null, because getAcceptedChars converts it on every call.
        int _inputType = this.editText.getInputType();
        this.editText.setKeyListener(new DigitsKeyListener(null) {
            protected char[] getAcceptedChars() {
                return digits.toCharArray();
            }

            public int getInputType() {
                return _inputType;
            }
        });
    }

    public void setFocusChange() {
        // Replaces any focus listener already on the EditText. Until this is called, no validation
        // happens on focus loss.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Empty text is checked first, so an empty field always shows emptyHint even when
                // maxLength is 0. If the text is non-empty and within maxLength, nothing changes,
                // and an error shown earlier was already cleared when focus was gained.
                if (!hasFocus) {
                    if (editText.getText().toString().isEmpty()) {
                        underHintTextView.setText(emptyHint);
                        underHintLayout.setVisibility(VISIBLE);
                        underLine.setBackgroundColor(ContextCompat.getColor(context, R.color.underline_edittext_underline_alert));
                    } else if (editText.getText().toString().length() > maxLength) {
                        underHintTextView.setText(overLengthHint);
                        underHintLayout.setVisibility(VISIBLE);
                        underLine.setBackgroundColor(ContextCompat.getColor(context, R.color.underline_edittext_underline_alert));
                    }
                } else {
                    underHintLayout.setVisibility(GONE);
                    underLine.setBackgroundColor(ContextCompat.getColor(context, R.color.underline_edittext_underline_normal));
                }
            }
        });
    }
    /**
     * 设置键盘类型
     * @param inputType 键盘类型
     */
    public void setInputType(int inputType) {
        // Sets only the keyboard type and leaves the key listener as it is.
        this.editText.setInputType(inputType);
    }
    /**
     * 同时设置键盘类型和支持输入的字符
     * @param inputType 键盘类型
     * @param digits 支持输入的字符
     */
    public void setInputTypeAndDigits(int inputType, String digits) {
        // Here the listener's getInputType returns the given type, so setKeyListener applies that
        // type and the character filter together.
        this.editText.setKeyListener(new DigitsKeyListener(null) {

            public int getInputType() {
                return inputType;
            }

            public char[] getAcceptedChars() {
                return digits.toCharArray();
            }
        });
    }

    public interface OnTextChangeListener {
        void onTextChanged();
    }

    private OnTextChangeListener textChangeListener;
    private boolean textChangeWatcherAdded;

    /**
     * Only the first call adds a watcher, and that watcher invokes the current listener. Later
     * calls replace the listener without adding another watcher.
     */
    public void setTextChangeListener(OnTextChangeListener onTextChangeListener) {
        this.textChangeListener = onTextChangeListener;
        if (this.textChangeWatcherAdded) {
            return;
        }
        this.textChangeWatcherAdded = true;
        this.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including programmatic setText, and calls whichever
                // listener was set most recently.
                textChangeListener.onTextChanged();
            }
        });
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TPRightEnterEditTextCombine);
        // Defaults to 1 when the attribute is absent, which init treats as no override.
        this.inputType = a.getInteger(R.styleable.TPRightEnterEditTextCombine_edit_text_input_ype,1);
        this.digits = a.getString(R.styleable.TPRightEnterEditTextCombine_edit_text_digits);
        // The TypedArray must be recycled after both values are read.
        a.recycle();
    }

    private void init(Context context, AttributeSet attrs) {
        // Attributes are resolved before inflation, but they are applied only after the child
        // views are found, because the overrides act on the EditText.
        if (attrs == null) {
            this.inputType = 1;
            this.digits = null;
        } else {
            this.loadAttributes(context, attrs);
        }
        LayoutInflater.from(context).inflate(R.layout.view_right_enter_edit_text, this, true);
        this.context = context;

        leftTextView = findViewById(R.id.left_tv);
        editText = findViewById(R.id.edt);
        hintTextView = findViewById(R.id.edt_hint_tv);
        underLine = findViewById(R.id.hint_tip_line);
        underHintLayout = findViewById(R.id.err_hint_tv_layout);
        underHintTextView = findViewById(R.id.err_hint_tv);

        // The branches are exclusive. For example, inputType 2 with digits "0123" uses the
        // combined call, while inputType 1 with the same digits uses setDigits, which keeps
        // whatever input type the layout gave the EditText.
        if(this.inputType != 1 && this.digits != null) {
            this.setInputTypeAndDigits(this.inputType, this.digits);
        } else if(this.inputType != 1) {
            this.setInputType(this.inputType);
        } else if(this.digits != null) {
            this.setDigits(this.digits);
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Makes the separate hint view act as a placeholder: it is visible only while the
                // field is empty.
                hintTextView.setVisibility(s.toString().isEmpty() ? VISIBLE : GONE);
            }
        });
    }
}
