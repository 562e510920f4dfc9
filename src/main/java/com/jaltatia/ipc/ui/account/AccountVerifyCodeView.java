/*
 * Collects a six-character verification code through six single-character EditText cells that
 * behave like one field. Each cell gets a VerifyCodeWatcher that knows the cells before and after
 * it. Typing past a cell's limit pushes the extra characters into the next cell and moves focus
 * there. Deleting from a full cell pulls characters back from the next one. Backspace at the start
 * of a cell, or focusing a cell whose predecessor is not full, sends focus backwards. An optional
 * VerifyCodeListener hears about changes, completion and backspaces, and getInputString joins the
 * cells in order.
 */
package com.jaltatia.ipc.ui.account;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.melsaro.ipc.R;

public class AccountVerifyCodeView extends LinearLayout {
    private static final String TAG = AccountVerifyCodeView.class.getSimpleName();
    /**
     * Maximum characters per cell. It is given to every watcher as cellLength and is also used
     * directly for caret clamps and the focus-bounce check.
     */
    private static final int DIGITS_PER_CELL = 1;

    private View container;
    private EditText codeInput1;
    private EditText codeInput2;
    private EditText codeInput3;
    private EditText codeInput4;
    private EditText codeInput5;
    private EditText codeInput6;

    /**
     * Optional; every callback is guarded by a null check, so with no listener the cells still
     * work but nobody is notified.
     */
    private VerifyCodeListener inputListener;

    public AccountVerifyCodeView(Context context) {
        this(context, null);
        // A view built in code gets no onFinishInflate from an inflater, so the cells' watchers
        // are bound here.
        onFinishInflate();
    }

    public AccountVerifyCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the layout is inflated on every construction path; the
     * watchers are bound later, in onFinishInflate.
     */
    public AccountVerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs, defStyleAttr);
    }

    private void initViews(Context context, AttributeSet attrs, int defStyleAttr) {
        // With this as root the inflater attaches the layout's children to this LinearLayout and
        // returns this view itself, so container is this.
        container = LayoutInflater.from(context).inflate(R.layout.view_account_verify_code, this);

        // If an id is missing, findViewById returns null and the cast leaves a null cell, which
        // fails with a NullPointerException when bindWatcher runs.
        codeInput1 = (EditText) container.findViewById(R.id.account_verify_code_et1);
        codeInput2 = (EditText) container.findViewById(R.id.account_verify_code_et2);
        codeInput3 = (EditText) container.findViewById(R.id.account_verify_code_et3);
        codeInput4 = (EditText) container.findViewById(R.id.account_verify_code_et4);
        codeInput5 = (EditText) container.findViewById(R.id.account_verify_code_et5);
        codeInput6 = (EditText) container.findViewById(R.id.account_verify_code_et6);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The watchers form a chain of neighbours; the first cell has no previous and the last has
        // no next, so focus never moves back from cell 1 and nothing spills past cell 6.
        bindWatcher(codeInput1, new VerifyCodeWatcher(codeInput1, DIGITS_PER_CELL, null, codeInput2));
        bindWatcher(codeInput2, new VerifyCodeWatcher(codeInput2, DIGITS_PER_CELL, codeInput1, codeInput3));
        bindWatcher(codeInput3, new VerifyCodeWatcher(codeInput3, DIGITS_PER_CELL, codeInput2, codeInput4));
        bindWatcher(codeInput4, new VerifyCodeWatcher(codeInput4, DIGITS_PER_CELL, codeInput3, codeInput5));
        bindWatcher(codeInput5, new VerifyCodeWatcher(codeInput5, DIGITS_PER_CELL, codeInput4, codeInput6));
        bindWatcher(codeInput6, new VerifyCodeWatcher(codeInput6, DIGITS_PER_CELL, codeInput5, null));
        codeInput1.requestFocus();
    }

    /**
     * One watcher instance handles text, key and focus events for its cell, so all three see the
     * same neighbours and flags.
     */
    private void bindWatcher(EditText et, VerifyCodeWatcher watcher) {
        et.addTextChangedListener(watcher);
        et.setOnKeyListener(watcher);
        et.setOnFocusChangeListener(watcher);
    }

    @NonNull
    public String getInputString() {
        // Empty cells add nothing, so cells holding "1", "", "3" give "13"; afterTextChanged uses
        // this joined length to enforce the six-character cap.
        return new StringBuilder()
                .append(codeInput1.getText())
                .append(codeInput2.getText())
                .append(codeInput3.getText())
                .append(codeInput4.getText())
                .append(codeInput5.getText())
                .append(codeInput6.getText())
                .toString();
    }

    public void focusFirstInput() {
        codeInput1.requestFocus();
    }

    public void setInputListener(VerifyCodeListener listener) {
        inputListener = listener;
    }

    /**
     * toggleSoftInput flips the keyboard state, so if the keyboard is already showing this call
     * may hide it.
     */
    public void showKeyboard(Context context) {
        InputMethodManager imm =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * onInputChanged fires on every unsuppressed text change, onInputComplete when the last cell
     * is non-empty after a change in it, and onBackspace when a delete-key release at caret 0
     * moves focus back.
     */
    public interface VerifyCodeListener {
        void onInputChanged();
        void onInputComplete();
        void onBackspace();
    }

    private class VerifyCodeWatcher implements TextWatcher, View.OnFocusChangeListener, OnKeyListener {
        private EditText current;

        private int cellLength;
        private EditText previous;
        private EditText next;

        /**
         * Set just before this watcher changes its own cell with setText, so the nested
         * afterTextChanged returns at once instead of reprocessing; that skipped call clears the
         * flag.
         */
        private boolean suppressNext;
        /**
         * Cell text captured in beforeTextChanged; used to restore the cell on overflow and to
         * tell whether the cell was full before a deletion.
         */
        private String lastText;

        private VerifyCodeWatcher(EditText current, int cellLength, EditText previous, EditText next) {
            this.cellLength = cellLength;
            this.current = current;
            this.previous = previous;
            this.next = next;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lastText = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (suppressNext) {
                suppressNext = false;
                return;
            }

            // Caret position after the edit; it tells whether the new character went after the
            // cell's limit or before the existing text.
            int currentCursor = current.getSelectionStart();
            int length = s.length();

            if (inputListener != null) {
                inputListener.onInputChanged();
            }

            // 验证码最多6位，超出时恢复原内容
            if (getInputString().length() > 6) {
                // The caret moves back by the number of characters the edit added: caret 2 after
                // growing from 1 to 2 characters gives 2 - (2 - 1) = 1.
                suppressNext = true;
                int oldLength = lastText.length();
                current.setText(lastText);
                current.setSelection(currentCursor - (s.toString().length() - oldLength));
                return;
            }

            // 超出当前EditText长度时，把后续字符填入下一个EditText
            if (length > cellLength) {
                suppressNext = true;
                String next = s.toString().substring(cellLength);
                current.setText(s.toString().substring(0, cellLength));
                if (this.next != null && currentCursor > cellLength) {
                    this.next.setText(next + this.next.getText().toString());
                    this.next.requestFocus();
                    this.next.setSelection(Math.min(length - cellLength, DIGITS_PER_CELL));
                } else {
                    if (this.next != null) {
                        this.next.setText(next + this.next.getText().toString());
                    }
                    current.setSelection(Math.min(cellLength, currentCursor));
                }
            }

            // This local String shadows the field of the same name; this.next still refers to the
            // neighbouring EditText.
            String next = this.next != null ? this.next.getText().toString() : null;
            // 前面不足时，用后面的字符来填充
            if (lastText.length() == cellLength && length < cellLength && !TextUtils.isEmpty(next)) {
                int fillLen = Math.min(next.length(), cellLength - s.toString().length());
                current.setText(s.toString() + this.next.getText().toString().substring(0, fillLen));
                this.next.setText(next.substring(fillLen));
                current.setSelection(Math.min(length, DIGITS_PER_CELL));
            }

            // Completion fires from the last cell's watcher only, on each change that leaves it
            // non-empty, so it can fire more than once.
            if (current == codeInput6 && codeInput6.getText().length() != 0) {
                if (inputListener != null) {
                    inputListener.onInputComplete();
                }
            }
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            /* 当点击删除按键放开时，焦点前移 */
            if (previous != null && keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP
                    && current.getSelectionStart() == 0) {
                if (inputListener != null) {
                    inputListener.onBackspace();
                }
                previous.requestFocus();
                int length = previous.getText().length();
                if (length > 0) {
                    previous.setSelection(length);
                }
            }
            return false;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // Focus is posted back to the previous cell so it runs after the current focus
                // change finishes; it repeats cell by cell. With "12" entered, tapping cell 5
                // bounces to cell 4, then cell 3, and stops there because cell 2 is full.
                if (previous != null && previous.getText().toString().length() < DIGITS_PER_CELL) {
                    previous.post(new Runnable() {
                        @Override
                        public void run() {
                            previous.requestFocus();
                        }
                    });
                } else {
                    // A caret at the end makes the next typed character exceed the cell limit,
                    // which triggers the spill into the next cell.
                    current.setSelection(current.getText().toString().length());
                }
            }
        }
    }
}
