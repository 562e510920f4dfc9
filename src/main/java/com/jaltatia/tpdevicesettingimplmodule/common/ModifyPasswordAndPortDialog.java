/*
 * Dialog fragment with one input field that works either as a port entry (input type 0) or as a
 * password entry (any other type). newInstance and setButtonText store every setting in the
 * argument Bundle, and createView reads them back to build the title, buttons and field.
 * createView also wires the field's validator, text-change and Done-key handlers. The confirm
 * button stays grey and unclickable until the first text change. Button clicks and the Done key
 * both go through notifyCallback, which hides the keyboard and passes action 0 (cancel) or 1
 * (confirm) to the ActionCallback, or dismisses the dialog when no callback is set.
 */
package com.jaltatia.tpdevicesettingimplmodule.common;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltatia.log.TPLog;
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils;
import com.jaltatia.tool.sanitycheck.SanityCheckResult;
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.uifoundation.dialog.BaseDialog;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.edittext.TPCommonEditText;
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.jaltatia.uifoundation.edittext.TPEditTextValidator;
import com.jaltatia.util.TPTransformUtils;

import app.track.TrackProxy;

import app.filter.codes.R;

import androidx.core.content.ContextCompat;

/**
 * 用于设置密码和端口号，调用 {@link #newInstance(String, String, int, boolean, boolean)}
 */
public class ModifyPasswordAndPortDialog extends BaseDialog implements View.OnClickListener{
    /**
     * Log tag built from TipsDialog's simple name; onClick uses it for clicks from unhandled
     * views.
     */
    public static final String TAG = TipsDialog.class.getSimpleName();

    public TPCommonEditTextCombine editCombine;
    public TextView cancelView;
    public TextView confirmView;
    public ActionCallback callback;

    /**
     * Replaced by every checkPassword or checkPort call, so it holds the most recent validation
     * result.
     */
    public SanityCheckResult checkResult;

    /**
     * Each value goes under a key that createView, getCancelable or getCanceledOnTouchOutside
     * reads back; passing inputType 0 selects port mode.
     */
    public static ModifyPasswordAndPortDialog newInstance(String title, String inputHintText, int inputType, boolean cancelable, boolean cancelableOnTouchOutside) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_title", title);
        bundle.putString("bundle_key_input_hint_text", inputHintText);
        bundle.putInt("bundle_key_input_type", inputType);
        bundle.putBoolean("bundle_key_cancelable", cancelable);
        bundle.putBoolean("bundle_key_cancelable_on_touch_outside", cancelableOnTouchOutside);
        ModifyPasswordAndPortDialog dialog = new ModifyPasswordAndPortDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Reads the field's current text, runs the device-password sanity check on it, and caches and
     * returns the result.
     */
    public SanityCheckResult checkPassword(TPCommonEditTextCombine editCombine){
        return checkResult = SanityCheckUtilImpl.INSTANCE.sanityCheckDevicePassword(TPTransformUtils.editableToString(editCombine.getClearEditText().getText()));
    }

    public SanityCheckResult checkPort(TPCommonEditTextCombine editCombine){
        // Same flow as checkPassword, but uses the port sanity check.
        return checkResult = SanityCheckUtilImpl.INSTANCE.sanityCheckPort(TPTransformUtils.editableToString(editCombine.getClearEditText().getText()));
    }

    public ModifyPasswordAndPortDialog setCallback(ActionCallback callback) {
        this.callback = callback;
        return this;
    }

    // action: 0 = cancel button, 1 = confirm button
    public ModifyPasswordAndPortDialog setButtonText(int action, String text) {
        // Only actions 0 and 1 are stored; any other value returns without touching the arguments.
        // The texts are read only in createView, so this must run before the view is built.
        String key;
        Bundle bundle = getArguments();
        switch (action) {
            case 0:
                key = "bundle_key_cancle_text";
                break;
            case 1:
                key = "bundle_key_confirm_text";
                break;
            default:
                return this;
        }
        if (bundle != null) {
            bundle.putString(key, text);
        }
        setArguments(bundle);
        return this;
    }

    /**
     * Unlike setTextOrHide, an empty text hides the button but still sets its text and click
     * listener.
     */
    public final void setupButton(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        }
        textView.setText(text);
        textView.setOnClickListener(this);
    }

    public final void setTextOrHide(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
        }
    }

    @Override
    public boolean getCancelable() {
        // Missing arguments or a missing key both mean not cancelable.
        return getArguments() != null && getArguments().getBoolean("bundle_key_cancelable", false);
    }

    @Override
    public boolean getCanceledOnTouchOutside() {
        return getArguments() != null && getArguments().getBoolean("bundle_key_cancelable_on_touch_outside", false);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View contentView = inflater.inflate(R.layout.dialog_modify_password_and_port, container, false);
        Bundle bd = getArguments();
        // Without arguments the type stays 0, so the dialog falls back to port mode.
        int type = 0;
        if(bd != null){
            type = getArguments().getInt("bundle_key_input_type");
        }
        // 0 = port input, anything else = password input
        final int inputType = type;
        TextView titleView = contentView.findViewById(R.id.title_view);
        setTextOrHide(titleView, bd == null ? null : bd.getString("bundle_key_title", null));
        editCombine = contentView.findViewById(R.id.edit_combine);
        editCombine.getUnderHintTv().setBackgroundColor(ContextCompat.getColor(requireContext(),R.color.color_underHintTV_for_password_and_prot_dialog));
        if(inputType != 0) {
            editCombine.setClearEdtForPasswordCommon(null, R.string.dialog_input_hint_password_sdcard);
        }
        else{
            editCombine.setClearEdtForPort(null, R.string.device_setting_server_port_input_hint);
        }

        cancelView = contentView.findViewById(R.id.cancel_tv);
        confirmView = contentView.findViewById(R.id.confirm_tv);
        setupButton(cancelView, bd == null ? null : bd.getString("bundle_key_cancle_text", null));
        setupButton(confirmView, bd == null ? null : bd.getString("bundle_key_confirm_text", null));
        // Confirm starts disabled and grey; only afterTextChanged enables it, and
        // onEditorActionDone checks this clickable state.
        confirmView.setClickable(false);
        confirmView.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_anchor_normal));

        // The visibility toggle icon is set only in password mode; port mode passes 0 for no icon.
        editCombine.registerStyleWithChooseableUnder(true, bd == null ? "" : bd.getString("bundle_key_input_hint_text", ""), inputType != 0 ? R.drawable.password_visibility_toggle : 0);
        editCombine.registerState(new TPCommonEditTextCombine.TPEditTextCombineState() {
            @Override
            public void apply(SanityCheckResult result) {
                // An empty errorMsg leaves the error view untouched, so only failed checks show a
                // message.
                String errorMsg = result.errorMsg;
                if (!errorMsg.isEmpty()) {
                    editCombine.setErrorView(errorMsg, R.color.color_underHintTV_for_password_and_prot_dialog);
                }
            }
        }, 2);
        editCombine.setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText view, String s) {
                // Each validation also refreshes checkResult through checkPort or checkPassword.
                if (inputType == 0) {
                    return checkPort(editCombine);
                } else {
                    return checkPassword(editCombine);
                }
            }
        });
        editCombine.setTextChanger(new TPCommonEditText.AfterTextChanger() {
            @Override
            public void afterTextChanged(Editable s) {
                //字体变色
                confirmView.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_anchor_blue));
                // Any change enables confirm, even deleting the text down to empty; validity is
                // not checked here.
                confirmView.setClickable(true);

                //端口号大于65535 强制变成65535
                if(inputType == 0 && TPTransformUtils.isNumberString(s.toString())){
                    // Example: typing 70000 replaces the text with 65535 and moves the cursor to
                    // the end. If setText fires this callback again, 65535 is not greater than
                    // 65535, so the replacement does not repeat.
                    if(Integer.parseInt(s.toString()) > 65535){
                        editCombine.setText(String.valueOf(65535));
                        editCombine.getClearEditText().setSelection(editCombine.getText().length());
                    }
                }
            }
        });
        editCombine.setEditorActionListener(new TPCommonEditTextCombine.TPEditorActionListener() {
            @Override
            public void onEditorActionDone(TextView v, int actionId, KeyEvent event) {
                // The Done key acts as confirm only after the text has changed; before that it
                // just hides the keyboard.
                if(confirmView.isClickable()){
                    ModifyPasswordAndPortDialog.this.notifyCallback(1, ModifyPasswordAndPortDialog.this, editCombine);
                }
                else{
                    SoftKeyboardUtils.hideSoftInput(BaseApplication.instance, editCombine);
                }
            }
        });
        // The keyboard is forced open after 300 ms. It is skipped if the fragment has lost its
        // activity by then.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    SoftKeyboardUtils.forceOpenSoftKeyboard(getActivity());
                }
            }
        }, 300L);

        return contentView;
    }

    @Override
    public void onClick(View v) {
        // Every click is reported to tracking before it is dispatched.
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        if (id == R.id.cancel_tv) {
            notifyCallback(0, this, editCombine);
        } else if (id == R.id.confirm_tv) {
            notifyCallback(1, this, editCombine);
        } else {
            TPLog.d(TAG, "uncaught onclick event from View : " + v.getId());
        }
    }

    /**
     * Hides the keyboard and moves focus to the confirm button so the input field loses focus.
     * When a callback is set, it decides whether to dismiss. Without one, both cancel and confirm
     * dismiss the dialog.
     */
    public final void notifyCallback(int action, ModifyPasswordAndPortDialog dialog, TPCommonEditTextCombine editCombine) {
        SoftKeyboardUtils.hideSoftInput(BaseApplication.instance, editCombine);
        confirmView.setFocusable(true);
        confirmView.requestFocusFromTouch();

        if (callback != null) {
            callback.onAction(action, dialog, editCombine);
        } else {
            dismiss();
        }
    }

    public interface ActionCallback {
        /**
         * action is 0 for cancel and 1 for confirm. The edit field is passed so the caller can
         * read the entered text or show an error on it.
         */
        void onAction(int action, ModifyPasswordAndPortDialog dialog, TPCommonEditTextCombine editCombine);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Reports the visibility change to tracking before the base class handles it; onPause and
        // onResume below do the same for hide and show.
        TrackProxy.INSTANCE.trackFragmentVisibility(this, hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        TrackProxy.INSTANCE.hideFragment(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        TrackProxy.INSTANCE.showFragment(this);
        super.onResume();
    }
}
