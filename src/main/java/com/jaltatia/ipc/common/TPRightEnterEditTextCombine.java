/*
 * Builds a composite input row: a label on the left, an EditText, a hint shown only while the
 * field is empty, an underline and an error line beneath. setErrorHints supplies the label, the
 * two error messages and the length limit that the focus check in setFocusListener reads. Losing
 * focus with empty or too-long text turns the underline to the alert color and shows the matching
 * message. Regaining focus, or calling resetUnderLine, restores the normal look. Text changes can
 * be passed on through TextChangeListener.
 */
package com.jaltatia.ipc.common;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;

/**
 * edittext右侧有个可以输入的view的combine
 */

public class TPRightEnterEditTextCombine extends ConstraintLayout {
    private TextView leftTextView;
    private EditText editText;
    private TextView hintTextView;
    private View underLine;
    /**
     * Kept from construction for the color lookups in resetUnderLine and the focus listener.
     */
    private Context context;
    private LinearLayout underHintLayout;

    private TextChangeListener textChangeListener;
    private boolean textChangeWatcherAdded;
    private TextView underHintTv;

    private String emptyErrorText;
    private String lengthErrorText;
    /**
     * Stays zero until setErrorHints is called; until then, any non-empty text counts as too long.
     */
    private int maxLength;

    public TPRightEnterEditTextCombine(Context context) {
        super(context);
        initViews(context);
    }

    public TPRightEnterEditTextCombine(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_right_enter_edit_text, this, true);
        this.context = context;
        leftTextView = findViewById(R.id.left_tv);
        editText = findViewById(R.id.edt);
        hintTextView = findViewById(R.id.edt_hint_tv);
        underLine = findViewById(R.id.hint_tip_line);
        underHintLayout = (LinearLayout) findViewById(R.id.err_hint_tv_layout);
        underHintTv = findViewById(R.id.err_hint_tv);

        // Shows the hint view exactly when the field holds no text, for example after the user
        // deletes the last character.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                hintTextView.setVisibility(editable.toString().equals("") ? VISIBLE : GONE);
            }
        });
    }

    /**
     * Sets the label text at once. The two messages and the limit take effect only on the next
     * focus loss after setFocusListener has been called.
     */
    public void setErrorHints(String left, String error1, String error2, int maxLength) {
        leftTextView.setText(left);
        emptyErrorText = error1;
        lengthErrorText = error2;
        this.maxLength = maxLength;
    }

    /**
     * Restores the same normal state the focus listener sets when the field gains focus.
     */
    public void resetUnderLine() {
        underLine.setBackgroundColor(context.getResources().getColor(R.color.underline_edittext_underline_normal));
        underHintLayout.setVisibility(GONE);
    }

    /**
     * Only the first call adds a watcher, which calls the most recently set listener. Later calls
     * replace the listener without adding another watcher. A null listener throws on the next
     * edit.
     */
    public void setTextChangeListener(TextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
        if (textChangeWatcherAdded) {
            return;
        }
        textChangeWatcherAdded = true;
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                TPRightEnterEditTextCombine.this.textChangeListener.onTextChange();
            }
        });
    }

    /**
     * Returns the current text as a String, which is empty when nothing was typed.
     */
    public String getText() {
        return editText.getText().toString();
    }

    public interface TextChangeListener {
        void onTextChange();
    }

    public TextView getUnderHintTv() {
        return underHintTv;
    }

    public View getUnderLine() {
        return underLine;
    }

    public LinearLayout getUnderHineLayout() {
        return underHintLayout;
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Replaces any focus listener already on the EditText. Gaining focus hides the error line, and
     * losing focus checks emptiness before length. With maxLength 8, leaving the field with 9
     * characters shows the length message, while 8 characters leave the normal look in place.
     */
    public void setFocusListener() {
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    if (editText.getText().toString().equals("")) {
                        underHintTv.setText(emptyErrorText);
                        underHintLayout.setVisibility(VISIBLE);
                        underLine.setBackgroundColor(context.getResources().getColor(R.color.underline_edittext_underline_alert));
                    } else if (editText.getText().toString().length() > maxLength) {
                        underHintTv.setText(lengthErrorText);
                        underHintLayout.setVisibility(VISIBLE);
                        underLine.setBackgroundColor(context.getResources().getColor(R.color.underline_edittext_underline_alert));
                    }
                } else {
                    underHintLayout.setVisibility(GONE);
                    underLine.setBackgroundColor(context.getResources().getColor(R.color.underline_edittext_underline_normal));
                }
            }
        });
    }
}
