/*
 * Shows a dialog with one input field that takes either a port or a password, chosen by the input
 * type that newInstance packs into the arguments bundle. Button captions are added afterwards with
 * setButtonText and are read only in onCreateView, so they must be set before the view is built.
 * onCreateView wires the field's validator, text listener and keyboard action to the confirm
 * button, which stays grey and unclickable until the text first changes. Both buttons and the
 * keyboard action end in notifyResult, which passes the choice and the field to the ResultListener
 * or, if none is set, just dismisses.
 */
package com.jaltatia.ipc.common;

import android.os.Bundle;
import android.support.annotation.IntDef;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.foundation.dialog.BaseDialog;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.app.IPCApplication;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ModifyPasswordAndPortDialog extends BaseDialog implements View.OnClickListener {

    public static final int INPUT_TYPE_PORT = 0;
    public static final int INPUT_TYPE_PASSWORD = 1;

    @IntDef({ INPUT_TYPE_PORT, INPUT_TYPE_PASSWORD })
    @Retention(RetentionPolicy.SOURCE)
    public @interface InputTypeDef {}

    public static final int ACTION_CANCEL = 0;
    public static final int ACTION_CONFIRM = 1;

    private static final String KEY_TITLE = "bundle_key_title";
    private static final String KEY_INPUT_HINT_TEXT = "bundle_key_input_hint_text";
    private static final String KEY_CANCEL_TEXT = "bundle_key_cancle_text";
    private static final String KEY_CONFIRM_TEXT = "bundle_key_confirm_text";
    private static final String KEY_CANCELABLE = "bundle_key_cancelable";
    private static final String KEY_CANCELABLE_ON_TOUCH_OUTSIDE = "bundle_key_cancelable_on_touch_outside";
    private static final String KEY_INPUT_TYPE = "bundle_key_input_type";

    private TextView cancelTextView;
    private TextView confirmTextView;
    /**
     * Holds the outcome of the latest validatePort or validatePassword call; each validation
     * overwrites it.
     */
    private TPEditTextValidator.SanityCheckResult lastResult;

    private TPCommonEditTextCombine editText;

    private ResultListener resultListener;

    public static final String TAG = TipsDialog.class.getSimpleName();

    @Override
    protected View onCreateView(LayoutInflater inflater, @android.support.annotation.ae ViewGroup container) {
        View view = inflater.inflate(R.layout.dialog_modify_password_and_port, container, false);

        Bundle bundle = getArguments();

        // A missing input-type key reads as 0, which is INPUT_TYPE_PORT; any value other than
        // INPUT_TYPE_PORT gets the password setup below.
        final @InputTypeDef int inputType = bundle.getInt(KEY_INPUT_TYPE);

        TextView titleTextView = (TextView) view.findViewById(R.id.dialog_modify_title_tv);
        // A null or empty title hides the title view instead of leaving blank space.
        setTextOrHide(titleTextView, bundle.getString(KEY_TITLE, null));

        editText = (TPCommonEditTextCombine) view.findViewById(R.id.dialog_modify_edit_text);
        editText.getUnderHintTv().setBackgroundColor(getResources().getColor(R.color.white));

        if (inputType == INPUT_TYPE_PORT) {
            editText.initPortMode(null, R.string.device_add_enter_port);
        } else {
            editText.initPasswordMode(null, R.string.setting_input_new_password);
        }
        cancelTextView = (TextView) view.findViewById(R.id.dialog_select_cancel_tv);
        confirmTextView = (TextView) view.findViewById(R.id.dialog_select_confirm_tv);
        bindButtonText(cancelTextView, bundle.getString(KEY_CANCEL_TEXT, null));
        bindButtonText(confirmTextView, bundle.getString(KEY_CONFIRM_TEXT, null));

        // Confirm starts unclickable and greyed out; the text listener below enables it, so the
        // keyboard action can tell whether anything has been typed yet.
        confirmTextView.setClickable(false);
        confirmTextView.setTextColor(getResources().getColor(R.color.black_28));
        // The port field gets 0 for its drawable, while the password field gets the
        // password-show-off icon.
        editText.initEditText(true, bundle.getString(KEY_INPUT_HINT_TEXT, ""), inputType == INPUT_TYPE_PORT ? 0 : R.drawable.device_add_password_show_off);
        editText.registerStateCallback(new TPCommonEditTextCombine.StateCallback() {
            @Override
            public void onStateChanged(TPEditTextValidator.SanityCheckResult result) {
                // Only a non-empty error message is shown as tips; an empty message leaves the
                // field as it is.
                String errMsg = result.errorMsg;
                if (!errMsg.equals("")) {
                    editText.showErrorTips(errMsg, R.color.white);
                }
            }
        }, 2);

        editText.setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText view, String content) {
                // The content argument is not used; the helper methods re-read the text through
                // editText.
                if (inputType == INPUT_TYPE_PORT) {
                    return validatePort(editText);
                } else {
                    return validatePassword(editText);
                }
            }
        });

        editText.setTextChanger(new TPCommonEditText.TextChangeListener() {
            @Override
            public void onEditableChanged(Editable editable) {
                // Any edit, even one that empties the field, enables and highlights confirm;
                // nothing here disables it again.
                confirmTextView.setTextColor(getResources().getColor(R.color.theme_highlight_on_bright_bg));
                confirmTextView.setClickable(true);
                if (inputType != INPUT_TYPE_PORT) {
                    return;
                }
                // clamp the port to its maximum value
                if (ScreenUtils.isNumeric(editable.toString())) {
                    // For example, typing 70000 replaces the text with 65535 and moves the cursor
                    // to its end, so further typing appends.
                    if (Integer.valueOf(editable.toString()) > 65535) {
                        editText.setText(String.valueOf(65535));
                        editText.getClearEditText().setSelection(editText.getText().length());
                        return;
                    }
                }
            }
        });

        editText.setEditorActionListener(new TPCommonEditTextCombine.EditorActionListener() {
            @Override
            public void onEditorAction3(TextView textView, int i, KeyEvent keyEvent) {
                // The keyboard action confirms only once the field has been edited; before that it
                // just closes the keyboard.
                if (confirmTextView.isClickable()) {
                    notifyResult(ACTION_CONFIRM, ModifyPasswordAndPortDialog.this, editText);
                } else {
                    ScreenUtils.hideSoftInput(IPCApplication.instance, editText);
                }
            }
        });

        // show the soft keyboard once the dialog view is up
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                ScreenUtils.showSoftInput(getActivity());
            }
        }, 300);

        return view;
    }

    public TPEditTextValidator.SanityCheckResult validatePassword(TPCommonEditTextCombine editText){
        // Delegates to the app context's sanity check with fixed string arguments and caches the
        // result in lastResult before returning it.
        lastResult = IPCApplication.instance.getAppContext().devSanityCheck(editText.getClearEditText().getText().toString(), "password", "null", "login");
        return lastResult;
    }

    public TPEditTextValidator.SanityCheckResult validatePort(TPCommonEditTextCombine editText){
        // Same pattern as validatePassword, using the port check on the raw field text.
        lastResult = IPCApplication.instance.getAppContext().sanityCheckPort(editText.getClearEditText().getText().toString());
        return lastResult;
    }

    private void setTextOrHide(TextView view, @android.support.annotation.ae String text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setText(text);
    }

    /**
     * Hides the button when its caption is null or empty, but still sets the text and registers
     * this dialog as its click listener.
     */
    private void bindButtonText(TextView view, @android.support.annotation.ae String text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        }

        view.setText(text);
        view.setOnClickListener(this);
    }

    @Override
    protected boolean isDialogCancelable() {
        // Both cancel flags default to false when the arguments do not hold them.
        return getArguments().getBoolean(KEY_CANCELABLE, false);
    }

    @Override
    protected boolean isCancelableOnTouchOutside() {
        return getArguments().getBoolean(KEY_CANCELABLE_ON_TOUCH_OUTSIDE, false);
    }

    @Override
    public void onClick(View v) {
        // The two handled ids are the buttons bound in onCreateView; any other id is only logged.
        switch (v.getId()) {
            case R.id.dialog_select_cancel_tv:
                notifyResult(ACTION_CANCEL, ModifyPasswordAndPortDialog.this, editText);
                break;
            case R.id.dialog_select_confirm_tv:
                notifyResult(ACTION_CONFIRM, ModifyPasswordAndPortDialog.this, editText);
                break;
            default:
                Logger.log(TAG, "uncaught onclick event from View : " + v.getId());
                break;
        }
    }

    private void notifyResult(int which, ModifyPasswordAndPortDialog dialog, TPCommonEditTextCombine editText) {
        // Moves focus onto the confirm button so the edit field loses it before the soft keyboard
        // is hidden.
        confirmTextView.setFocusable(true);
        confirmTextView.requestFocusFromTouch();
        ScreenUtils.hideSoftInput(IPCApplication.instance, editText);
        // When a listener is set, the dialog stays open and closing it is left to the listener;
        // without one, both actions simply dismiss.
        if (resultListener != null) {
            resultListener.onResult(which, dialog, editText);
        } else {
            dismiss();
        }
    }

    /**
     * Button captions are not stored here, so both buttons stay hidden unless setButtonText is
     * called before the dialog is shown.
     */
    public static ModifyPasswordAndPortDialog newInstance(String title, String inputHintText, @InputTypeDef int inputType,
                                                          boolean cancelable,
                                                          boolean cancelableOnTouchOutside) {
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_INPUT_HINT_TEXT, inputHintText);
        args.putInt(KEY_INPUT_TYPE, inputType);
        args.putBoolean(KEY_CANCELABLE, cancelable);
        args.putBoolean(KEY_CANCELABLE_ON_TOUCH_OUTSIDE, cancelableOnTouchOutside);

        ModifyPasswordAndPortDialog dialog = new ModifyPasswordAndPortDialog();
        dialog.setArguments(args);

        return dialog;
    }

    public ModifyPasswordAndPortDialog setButtonText(int button, String text) {
        // Writes into the existing arguments bundle, so newInstance or setArguments must have run
        // first; an unknown button value returns without changes.
        Bundle args = getArguments();
        String key;
        switch (button) {
            case ACTION_CANCEL:
                key = KEY_CANCEL_TEXT;
                break;
            case ACTION_CONFIRM:
                key = KEY_CONFIRM_TEXT;
                break;
            default:
                return this;
        }


        args.putString(key, text);
        setArguments(args);
        return this;

    }

    public ModifyPasswordAndPortDialog setResultListener(ResultListener listener) {
        this.resultListener = listener;
        return this;
    }


	public interface ResultListener {
        void onResult(int resultCode, ModifyPasswordAndPortDialog dialog, TPCommonEditTextCombine editText);
    }
}
