/*
 * Builds a six-box verification code entry where each box holds one character and behaves like one
 * continuous field. The constructor inflates the layout and looks up the boxes, and
 * onFinishInflate then gives each box a watcher that knows its neighbours. A watcher pushes extra
 * typed characters forward into the next box and pulls characters back after a deletion. It also
 * moves focus back on delete and redirects focus to the earliest empty box. The optional listener
 * hears about each edit, about backward deletes, and about completion when the last box gets text.
 */
package com.jaltatia.tpaccountimplmodule.ui;

import com.melsaro.ipc.R;
import android.content.Context;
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


public class AccountVerifyCodeView extends LinearLayout {

    public View rootView;

    public EditText codeInput1;//验证码输入框1
    public EditText codeInput2;//验证码输入框2
    public EditText codeInput3;//验证码输入框3
    public EditText codeInput4;//验证码输入框4
    public EditText codeInput5;//验证码输入框5
    public EditText codeInput6;//验证码输入框6

    /**
     * May stay null; every call site checks it before notifying, so the view works without a
     * listener.
     */
    public AccountVerifyCodeView.InputListener inputListener;

    public AccountVerifyCodeView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AccountVerifyCodeView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initViews(context, attrs, defStyleAttr);
    }

    public final void initViews(final Context context, AttributeSet attrs, int defStyleAttr) {
        // Inflating with this view as parent attaches the layout, so rootView is this view itself
        // and the six boxes are found among its children.
        this.rootView = LayoutInflater.from(context).inflate(R.layout.codeViewLayout, this);
        this.codeInput1 = this.rootView.findViewById(R.id.codeInput1);
        this.codeInput2 = this.rootView.findViewById(R.id.codeInput2);
        this.codeInput3 = this.rootView.findViewById(R.id.codeInput3);
        this.codeInput4 = this.rootView.findViewById(R.id.codeInput4);
        this.codeInput5 = this.rootView.findViewById(R.id.codeInput5);
        this.codeInput6 = this.rootView.findViewById(R.id.codeInput6);
    }

    /**
     * One watcher object handles text changes, key events and focus changes for its box, so all
     * three share its previousText and skipChange state.
     */
    public final void bindWatcher(EditText input, CodeInputWatcher watcher) {
        input.addTextChangedListener(watcher);
        input.setOnKeyListener(watcher);
        input.setOnFocusChangeListener(watcher);
    }

    /**
     * Empty boxes add nothing, so the result can be shorter than six: boxes holding "1", "2" and
     * four empty ones give "12". During an overflow edit it can briefly exceed six, which
     * afterTextChanged checks.
     */
    public String getInputString() {
        StringBuilder textBuilder = new StringBuilder();
        textBuilder.append("").append(this.codeInput1.getText()).append(this.codeInput2.getText()).append(this.codeInput3.getText()).append(this.codeInput4.getText()).append(this.codeInput5.getText()).append(this.codeInput6.getText());
        return textBuilder.toString();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Every watcher gets a limit of one character and its two neighbours; the first box has no
        // previous and the last no next, which ends the focus-back, overflow and pull-back chains.
        this.bindWatcher(this.codeInput1, new AccountVerifyCodeView.CodeInputWatcher(this.codeInput1, 1, null, this.codeInput2));
        this.bindWatcher(this.codeInput2, new AccountVerifyCodeView.CodeInputWatcher(this.codeInput2, 1, this.codeInput1, this.codeInput3));
        this.bindWatcher(this.codeInput3, new AccountVerifyCodeView.CodeInputWatcher(this.codeInput3, 1, this.codeInput2, this.codeInput4));
        this.bindWatcher(this.codeInput4, new AccountVerifyCodeView.CodeInputWatcher(this.codeInput4, 1, this.codeInput3, this.codeInput5));
        this.bindWatcher(this.codeInput5, new AccountVerifyCodeView.CodeInputWatcher(this.codeInput5, 1, this.codeInput4, this.codeInput6));
        this.bindWatcher(this.codeInput6, new AccountVerifyCodeView.CodeInputWatcher(this.codeInput6, 1, this.codeInput5, null));
        this.codeInput1.requestFocus();
    }

    public void clearInput() {
        // Clearing runs from the last box to the first so that, as each earlier box goes from full
        // to empty, its next box is already empty and no character is pulled back into it.
        this.codeInput6.setText("");
        this.codeInput5.setText("");
        this.codeInput4.setText("");
        this.codeInput3.setText("");
        this.codeInput2.setText("");
        this.codeInput1.setText("");
        this.codeInput1.requestFocus();
        this.codeInput1.setSelection(0);
    }

    public void showKeyboard(final Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Focus goes to this view before the soft keyboard is requested; without an input
            // method service nothing happens.
            this.requestFocus();
            imm.showSoftInput(this, 1);
        }
    }

    public void setInputListener(AccountVerifyCodeView.InputListener listener) {
        this.inputListener = listener;
    }

    public class CodeInputWatcher implements TextWatcher, OnKeyListener, OnFocusChangeListener {
        public final EditText currentInput;
        public final EditText nextInput;
        public final EditText previousInput;
        public final int maxLength;
        /**
         * Set just before this watcher calls setText on its own box, so the nested
         * afterTextChanged from that call only clears the flag and returns.
         */
        public boolean skipChange;
        /**
         * Box text before the latest edit, captured in beforeTextChanged; used to undo an edit and
         * to see whether the box was full before it.
         */
        public String previousText;

        public CodeInputWatcher(final EditText input, final int maxLength, final EditText previousInput, final EditText nextInput) {
            this.maxLength = maxLength;
            this.currentInput = input;
            this.previousInput = previousInput;
            this.nextInput = nextInput;
        }

        /**
         * Keeps a caret position inside the box: with a limit of 1, -1 becomes 0 and 3 becomes 1.
         */
        public final int clampToLength(final int value) {
            return Math.max(0, Math.min(value, this.maxLength));
        }

        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        }

        public void afterTextChanged(final Editable s) {
            if (this.skipChange) {
                this.skipChange = false;
            } else {
                int selection = this.currentInput.getSelectionStart();
                int length = s.length();
                if (AccountVerifyCodeView.this.inputListener != null) {
                    AccountVerifyCodeView.this.inputListener.inputContent();
                }

                // If the whole code would exceed six characters, the edit is undone. Example:
                // previousText "4", box now "47" with caret 2, so the offset is 1 and the caret
                // goes back to clamp(1) = 1.
                if (AccountVerifyCodeView.this.getInputString().length() > 6) {
                    this.skipChange = true;
                    int insertIndex = this.previousText.length();
                    this.currentInput.setText(this.previousText);
                    int offset = s.toString().length() - insertIndex;
                    this.currentInput.setSelection(this.clampToLength(selection - offset));
                } else {
                    String remaining;
                    if (length > this.maxLength) {
                        // Move the overflow into the next box
                        this.skipChange = true;
                        remaining = s.toString().substring(this.maxLength);
                        this.currentInput.setText(s.toString().substring(0, this.maxLength));
                        String nextContent;
                        // Caret past the limit means the user typed at the end: box "3" plus typed
                        // "5" gives "35" with caret 2, so "3" stays, "5" is put before the next
                        // box's text, and focus and caret move there at clamp(2 - 1) = 1.
                        if (this.nextInput != null && selection > this.maxLength) {
                            nextContent = remaining + this.nextInput.getText();
                            this.nextInput.setText(nextContent);
                            this.nextInput.requestFocus();
                            this.nextInput.setSelection(this.clampToLength(length - this.maxLength));
                        } else {
                            // Caret inside the box, e.g. "5" typed before "3" gives "53" with
                            // caret 1: "5" stays, "3" goes to the next box and focus stays.
                            // Setting the next box runs its own watcher, so overflow ripples along
                            // the chain; in the last box the extra text is dropped.
                            if (this.nextInput != null) {
                                nextContent = remaining + this.nextInput.getText();
                                this.nextInput.setText(nextContent);
                            }

                            this.currentInput.setSelection(this.clampToLength(selection));
                        }
                    }

                    // After a deletion, pull characters back from the next box
                    remaining = this.nextInput != null ? this.nextInput.getText().toString() : null;
                    // A box that was full and is now short takes characters from the next box: ""
                    // after deleting "7", with next "89", takes 1 character, giving "8" here and
                    // "9" next. The next box's own watcher then pulls from its neighbour, shifting
                    // the rest left.
                    if (this.previousText.length() == this.maxLength && length < this.maxLength && remaining != null && !TextUtils.isEmpty(remaining)) {
                        int needed = this.maxLength - s.toString().length();
                        int take = Math.min(remaining.length(), needed);
                        String combined = s + this.nextInput.getText().toString().substring(0, take);
                        this.currentInput.setText(combined);
                        this.nextInput.setText(remaining.substring(take));
                        this.currentInput.setSelection(this.clampToLength(length));
                    }

                    // Only the last box's watcher reports completion, and only while that box has
                    // text.
                    if (this.currentInput == AccountVerifyCodeView.this.codeInput6 && AccountVerifyCodeView.this.codeInput6.getText().length() != 0 && AccountVerifyCodeView.this.inputListener != null) {
                        AccountVerifyCodeView.this.inputListener.inputFinished();
                    }
                }
            }
        }

        /**
         * Every branch returns false, so the key event is never consumed and the box still applies
         * its normal handling after this runs.
         */
        public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
            boolean handled;
            // Delete key released at the start of this box: move back to the previous one
            if (this.previousInput != null && keyCode == 67 && event.getAction() == 1) {
                if (this.currentInput.getSelectionStart() == 0) {
                    if (AccountVerifyCodeView.this.inputListener != null) {
                        AccountVerifyCodeView.this.inputListener.deleteContent();
                    }

                    // Jumping back to the previous box lets the next delete remove its character;
                    // the caret is set to its end only when it has text.
                    this.previousInput.requestFocus();
                    int len = this.previousInput.getText().length();
                    if (len > 0) {
                        this.previousInput.setSelection(this.clampToLength(len));
                    }

                    handled = false;
                    return handled;
                }

                boolean consumed = false;
                return consumed;
            } else {
                handled = false;
                return handled;
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Runs before every change to this box, so previousText always holds the text from
            // just before the change that afterTextChanged is handling.
            this.previousText = s.toString();
        }

        public void onFocusChange(final View v, final boolean hasFocus) {
            if (hasFocus) {
                // A box can keep focus only if it is the first or its previous box has text;
                // otherwise focus is handed back. The handed-back box runs the same check, so
                // focus walks back to the earliest empty box.
                if (this.previousInput == null || this.previousInput.getText().toString().length() >= 1) {
                    int len = this.currentInput.getText().toString().length();
                    this.currentInput.setSelection(this.clampToLength(len));
                } else {
                    // Posting defers the focus request until the current focus change has finished
                    // being dispatched.
                    this.previousInput.post(new Runnable() {
                        public void run() {
                            CodeInputWatcher.this.previousInput.requestFocus();
                        }
                    });
                }
            }
        }
    }

    /**
     * Callbacks from the code view: a box's text changed, a delete moved focus back, or the last
     * box got text.
     */
    public interface InputListener {
        void inputContent();

        void inputFinished();

        void deleteContent();
    }
}
