/*
 * Shows a full-screen dialog that asks for a device password and reports the result to a
 * PasswordCallback. createView inflates the layout, sets up the password field through
 * initPasswordEdit, and wires the title bar's left text to onCancel and its right text to
 * onConfirm. The right text starts disabled and is enabled by the text-change hook whenever the
 * field is non-empty. The keyboard Done action and the confirm tap both call
 * hideKeyboardAndFocusTitle and then require a non-negative checkResult before passing the field's
 * text on. setListener must be called before either button is used, because listener is
 * dereferenced without a check.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui.wifidirect;

import com.melsaro.ipc.R;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.binding.DeviceListView;


import androidx.core.content.ContextCompat;

import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils;
import com.jaltatia.tool.sanitycheck.SanityCheckResult;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.uifoundation.dialog.BaseDialog;
import com.jaltatia.uifoundation.edittext.TPCommonEditText;
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.jaltatia.uifoundation.edittext.TPEditTextValidator;
import com.jaltatia.uifoundation.view.TitleBar;

import app.track.TrackProxy;

public class WiFiDirectEnterDevicePasswordDialog extends BaseDialog {

    /**
     * Receives the outcome: onCancel from the left title text, and onConfirm with the field's
     * current text from either confirm path.
     */
    public interface PasswordCallback {
        void onCancel();

        void onConfirm(String password);
    }

    public View rootView;
    public DeviceListView binding;
    public PasswordCallback listener;
    /**
     * Stays null until the validator first runs, and is reset in createView. Both confirm paths
     * return early while it is null or has a negative errorCode.
     */
    public SanityCheckResult checkResult;

    public TPCommonEditTextCombine passwordEdit;
    public TitleBar titleBar;

    public final void initPasswordEdit() {
        passwordEdit.setClearEdtForPasswordCommon(null, R.string.enter_device_password_hint);
        passwordEdit.registerStyleWithLineLeftHint(getString(R.string.device_password_label), true, R.drawable.edit_text_left_icon);
        passwordEdit.setShowRealTimeErrorMsg(false);
        // Accepts any input by returning errorCode 0 with an empty message. It also caches that
        // result in checkResult, and that cached value is what unlocks the confirm paths.
        passwordEdit.setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText tpCommonEditText, String s) {
                checkResult = new SanityCheckResult(0, "");
                return checkResult;
            }
        });

        passwordEdit.setEditorActionListener(new TPCommonEditTextCombine.TPEditorActionListener() {
            @Override
            public void onEditorActionDone(TextView textView, int i, KeyEvent keyEvent) {
                // The enabled state of the right title text stands in for "field is non-empty", so
                // Done confirms only when text exists. Otherwise Done just hides the keyboard.
                if (titleBar.getRightText().isEnabled()) {
                    hideKeyboardAndFocusTitle();
                    if (checkResult == null || checkResult.errorCode < 0) {
                        return;
                    }
                    listener.onConfirm(passwordEdit.getText());
                } else {
                    SoftKeyboardUtils.hideSoftInput(BaseApplication.instance, passwordEdit);
                }
            }
        });

        passwordEdit.setTextChanger(new TPCommonEditText.AfterTextChanger() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Ties the confirm button to the field: an empty field disables it, and any
                // character enables it.
                titleBar.getRightText().setEnabled(!editable.toString().isEmpty());
            }
        });
    }

    /**
     * Moving focus to the title bar takes it away from the password field after the keyboard is
     * hidden.
     */
    public void hideKeyboardAndFocusTitle() {
        SoftKeyboardUtils.hideSoftInput(BaseApplication.instance, passwordEdit);
        titleBar.setFocusable(true);
        titleBar.requestFocusFromTouch();
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        binding = DeviceListView.inflate(layoutInflater, viewGroup, false);
        rootView = binding.getRoot();
        // Clears any result left from an earlier view, so confirm cannot pass before this view's
        // validator has run.
        checkResult = null;
        passwordEdit = binding.passwordEdit;
        // The callbacks installed here read titleBar, which is assigned on the next line, so they
        // rely on not firing before that assignment.
        initPasswordEdit();
        titleBar = binding.titleBar;
        // Removes the default left image so that only the cancel text remains on the left.
        titleBar.updateLeftImage(0, null);
        titleBar.updateLeftText(getString(R.string.common_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackProxy.INSTANCE.trackClick(view);
                listener.onCancel();
            }
        });
        titleBar.updateRightText(getString(R.string.common_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackProxy.INSTANCE.trackClick(view);
                hideKeyboardAndFocusTitle();
                if (checkResult == null || checkResult.errorCode < 0) {
                    return;
                }
                listener.onConfirm(passwordEdit.getText());
            }
        });
        titleBar.updateDividerVisibility(View.INVISIBLE);
        ((TextView)titleBar.getRightText()).setTextColor(ContextCompat.getColor(requireContext(), R.color.titlebar_right_text));
        // Starts disabled, because the field is empty until the user types.
        titleBar.getRightText().setEnabled(false);

        // Focuses the field and opens the keyboard so the user can type at once.
        passwordEdit.getClearEditText().setFocusable(true);
        passwordEdit.getClearEditText().requestFocusFromTouch();
        SoftKeyboardUtils.showSoftInput(BaseApplication.instance, passwordEdit);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the binding once the view is gone so it does not hold the destroyed view
        // hierarchy.
        binding = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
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

    public void setListener(PasswordCallback listener) {
        this.listener = listener;
    }

    @Override
    public void setLayoutParams(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setAttributes(lp);
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setDimAmount(0.6f);
        }
    }
}
