/*
 * Collects a new password twice, checks it, and sends it with the verify code in a reset request.
 * A successful reset leads to a logout check and then a login with the new password. Depending on
 * the login outcome, the screen then shows a real-name dialog, shows bind tips or opens the main
 * screen. The field validators store passwordResult and confirmResult, and submitNewPassword
 * requires both to be present and non-negative. If login succeeds while the fragment is paused,
 * wasPaused and pendingDialog hold the dialog back until onResume.
 */
package com.jaltatia.tpaccountimplmodule.ui;

import com.melsaro.ipc.R;
import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jaltatia.log.TPLog;
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils;
import com.jaltatia.tool.sanitycheck.SanityCheckResult;
import com.jaltatia.tool.sanitycheck.SanityCheckUtil;
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment;
import com.jaltatia.uifoundation.edittext.TPCommonEditText;
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.jaltatia.uifoundation.edittext.TPEditTextValidator;
import com.jaltatia.util.TPViewUtils;

import kotlin.Unit;

import metrics.LoginEventType;

import callbacks.ResponseHandler;

import devicelist.callback.DeviceOperationCallback;

import app.track.TrackProxy;

import app.account.cloud.AccountManagerImpl;

import databinding.FragmentAccountForgetPwdBinding;

/**
 * Clicks on the next, back and eye buttons all reach onClick, but it acts only on nextButton.
 */
public class AccountForgetPwdFragment extends CommonBaseFragment<FragmentAccountForgetPwdBinding>
        implements View.OnClickListener {
    public static final String TAG = "AccountForgetPwdFragment";

    public View rootView;
    public TextView nextButton;
    public TPCommonEditTextCombine passwordInput;
    public TPCommonEditTextCombine confirmInput;
    public String accountId;
    public String accountVeriCode;
    public String newPassword;
    public AccountManagerImpl accountManager;
    /**
     * Null until the password validator first runs. A submit before then returns without sending
     * any request.
     */
    public SanityCheckResult passwordResult;
    /**
     * Written by the confirm validator and also by updateConfirmStatus, so it follows changes to
     * either field.
     */
    public SanityCheckResult confirmResult;
    public SanityCheckUtil sanityChecker;
    /**
     * Set by onPause and cleared by onResume. pendingDialog marks a login success that arrived in
     * between, so showRealNameDialog runs on resume instead of while paused.
     */
    public boolean wasPaused = false;
    public boolean pendingDialog = false;

    /**
     * The id and code travel as arguments so they survive fragment recreation. initData reads them
     * back with empty-string defaults.
     */
    public static AccountForgetPwdFragment newInstance(String accountId, String veriCode) {
        Bundle bundle = new Bundle();
        bundle.putString("account_id", accountId);
        bundle.putString("account_veri_code", veriCode);
        AccountForgetPwdFragment fragment = new AccountForgetPwdFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public FragmentAccountForgetPwdBinding initVB(LayoutInflater inflater, ViewGroup container) {
        return FragmentAccountForgetPwdBinding.inflate(inflater, container, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (getActivity() != null) {
            // Keeps the soft keyboard visible on this step, in line with the focus requested on
            // the password field.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        // initData must run before initView, because the validators and listeners built there use
        // sanityChecker and accountManager.
        initData(savedInstanceState);
        initView();
        return rootView;
    }

    public final void initData(Bundle savedInstanceState) {
        sanityChecker = SanityCheckUtilImpl.INSTANCE;
        accountManager = AccountManagerImpl.INSTANCE;
        newPassword = "";
        if (getArguments() != null) {
            accountId = getArguments().getString("account_id", "");
            accountVeriCode = getArguments().getString("account_veri_code", "");
        } else {
            accountId = "";
            accountVeriCode = "";
        }
    }

    public final void initView() {
        nextButton = rootView.findViewById(R.id.nextButton);
        View backBtn = rootView.findViewById(R.id.backButton);
        View eyePwd = rootView.findViewById(R.id.passwordEyeButton);
        View eyeConfirm = rootView.findViewById(R.id.confirmEyeButton);
        TPViewUtils.setOnClickListenerTo(this, nextButton, backBtn, eyePwd, eyeConfirm);
        // Starts disabled. The text changers enable it only while both fields are non-empty and
        // equal.
        nextButton.setEnabled(false);
        setupPasswordInput();
        setupConfirmInput();
    }

    public final void setupPasswordInput() {
        passwordInput = rootView.findViewById(R.id.newPasswordInput);
        passwordInput.getClearEditText().setHint(getString(R.string.newPasswordHint));
        passwordInput.registerStyleWithLineLeftHint(getString(R.string.newPasswordLabel), true,
                R.drawable.leftHintStyle);
        passwordInput.setClearEdtForPasswordCommon(null, 0);
        passwordInput.setEditorActionListener(new TPCommonEditTextCombine.TPEditorActionListener() {
            @Override
            public void onEditorActionDone(TextView textView, int actionId, KeyEvent event) {
                // The keyboard done action submits only when the button is enabled; otherwise it
                // just hides the keyboard.
                if (nextButton.isEnabled()) {
                    submitNewPassword();
                } else if (getActivity() != null) {
                    SoftKeyboardUtils.hideSoftInput(getActivity(),
                            passwordInput.getClearEditText());
                }
            }
        });
        passwordInput.getClearEditText().setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText view, String data) {
                // Checks the password for a length from 8 to 64. It then rechecks the
                // confirmation, since a changed password can make an existing confirmation stop
                // matching.
                passwordResult = sanityChecker.sanityCheckNewDevicePassword(data, 8, 64);
                TPLog.d(TAG, passwordResult.toString());
                passwordInput.setPasswordSecurityView(passwordResult.errorCode);
                updateConfirmStatus();
                return passwordResult;
            }
        });
        passwordInput.setInterceptRules(new TPCommonEditText.TPEditTextIntercept() {
            @Override
            public boolean interceptInvalidValue(SanityCheckResult result) {
                // Only results with error code -2 or -4 are intercepted. Null results and other
                // codes are not.
                return result != null && (result.errorCode == -2 || result.errorCode == -4);
            }
        });
        passwordInput.setTextChanger(new TPCommonEditText.AfterTextChanger() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Example: typing abc12345 in both fields enables the button, while abc12346 in
                // one of them disables it. Validation results play no part here; submitNewPassword
                // checks those.
                nextButton.setEnabled(!passwordInput.getText().isEmpty() && !confirmInput.getText().isEmpty()
                        && TextUtils.equals(passwordInput.getText(), confirmInput.getText()));
            }
        });
        passwordInput.getClearEditText().requestFocus();
    }

    public final void setupConfirmInput() {
        confirmInput = rootView.findViewById(R.id.confirmPasswordInput);
        confirmInput.setClearEdtForPasswordCommon(null, R.string.confirmPasswordHint);
        confirmInput.registerStyleWithLineLeftHint(getString(R.string.confirmPasswordLabel), true,
                R.drawable.leftHintStyle);
        confirmInput.setClearEdtForPasswordCommon(null, 0);
        confirmInput.setEditorActionListener(new TPCommonEditTextCombine.TPEditorActionListener() {
            @Override
            public void onEditorActionDone(TextView textView, int actionId, KeyEvent event) {
                if (nextButton.isEnabled()) {
                    submitNewPassword();
                } else if (getActivity() != null) {
                    SoftKeyboardUtils.hideSoftInput(getActivity(),
                            passwordInput.getClearEditText());
                }
            }
        });
        confirmInput.setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText view, String data) {
                // Compares the confirmation with the password field's current text.
                // updateConfirmStatus reruns this check when the password changes.
                confirmResult = sanityChecker.sanityCheckNewAffirmPassword(data, passwordInput.getText());
                return confirmResult;
            }
        });
        confirmInput.setTextChanger(new TPCommonEditText.AfterTextChanger() {
            @Override
            public void afterTextChanged(Editable editable) {
                nextButton.setEnabled(!passwordInput.getText().isEmpty() && !confirmInput.getText().isEmpty()
                        && TextUtils.equals(passwordInput.getText(), confirmInput.getText()));
            }
        });
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        if (id == R.id.nextButton) {
            submitNewPassword();
        }
    }

    /**
     * Reached from the next button and from the keyboard done action on either field.
     */
    public final void submitNewPassword() {
        if (getActivity() != null) {
            SoftKeyboardUtils.hideSoftInput(getActivity(), passwordInput.getClearEditText());
        }
        nextButton.setFocusable(true);
        nextButton.requestFocusFromTouch();
        // Stored before the checks, so the later logout and login steps use exactly this text.
        newPassword = passwordInput.getText();
        // The new password must not contain the account id, forwards or reversed.
        if (passwordInput.getText().contains(accountId)
                || passwordInput.getText().contains(new StringBuffer(accountId).reverse().toString())) {
            passwordInput.setErrorViewWithoutLeftHint(getString(R.string.passwordContainsAccount),
                    R.color.errorColor);
            return;
        }
        // A field that has never been validated stops the submit silently.
        if (passwordResult == null || confirmResult == null) {
            return;
        }
        // A negative code from either check also stops the submit, with no message added here.
        if (passwordResult.errorCode < 0 || confirmResult.errorCode < 0) {
            return;
        }
        passwordInput.dismissTPCommonEditTextHint();
        accountManager.resetPasswordWithCode(accountId, newPassword, accountVeriCode,
                new ResponseHandler<String>() {
                    @Override
                    public void onResponse(int errorCode, String response, String msg) {
                        // A successful reset does not finish the screen. It goes on to
                        // submitAfterLogoutCheck, and the loading indicator stays up until the
                        // login callbacks dismiss it.
                        if (errorCode == 0) {
                            submitAfterLogoutCheck();
                        } else {
                            dismissLoading();
                            showToast(msg);
                        }
                    }

                    @Override
                    public void onRequest() {
                        showLoading(getString(R.string.resettingPassword));
                    }
                });
    }

    public final void updateConfirmStatus() {
        // Skipped while the confirmation is empty, so no error appears before the user types into
        // it.
        if (!confirmInput.getText().isEmpty()) {
            confirmResult = sanityChecker.sanityCheckNewAffirmPassword(confirmInput.getText(), passwordInput.getText());
            confirmInput.updateEditTextStatus(confirmResult);
        }
    }

    /**
     * Public so the activity can resume the flow after request 1004. A different remembered
     * account is logged out first; with no remembered account, or the same one, login follows
     * directly.
     */
    public void submitAfterLogoutCheck() {
        if (accountManager.isRemembered()
                && !accountManager.getAccountId().equals(accountId)) {
            accountManager.requestLogout(new ResponseHandler<String>() {
                @Override
                public void onResponse(int errorCode, String response, String msg) {
                    // The response can arrive after the activity is gone, in which case it does
                    // nothing.
                    if (getActivity() == null || getActivity().isDestroyed()) {
                        return;
                    }
                    if (errorCode == 0) {
                        loginWithNewPassword();
                    } else {
                        dismissLoading();
                        showToast(msg);
                    }
                }

                @Override
                public void onRequest() {
                    showLoading("");
                }
            }, true);
        } else {
            loginWithNewPassword();
        }
    }

    public final void loginWithNewPassword() {
        accountManager.loginWithPassword(accountId, newPassword, new DeviceOperationCallback() {
            @Override
            public void onSuccess(String s) {
                if (getActivity() == null || getActivity().isDestroyed()) {
                    return;
                }
                dismissLoading();
                // If the fragment is paused, the dialog waits for onResume.
                if (wasPaused) {
                    pendingDialog = true;
                } else {
                    showRealNameDialog();
                }
            }

            @Override
            public void onComplete() {
                if (getActivity() == null || getActivity().isDestroyed()) {
                    return;
                }
                // Shows the logging-in indicator when the login callback completes, unless the
                // activity is gone.
                showLoading(getString(R.string.loggingIn));
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (getActivity() == null || getActivity().isDestroyed()) {
                    return;
                }
                dismissLoading();
                // Code -1 also shows the message under the password field, on top of the toast in
                // the switch below.
                if (errorCode == -1) {
                    passwordInput.setErrorView(errorMsg, R.color.errorColor);
                }
                // Example: -23027 shows bind tips with the alert flag true, and -23024 with it
                // false. -20627 opens a bind dialog that goes to the main screen once it is done.
                // -10, -2 and -1 show a toast and go to the main screen. Any other code only shows
                // a toast and stays on this step.
                switch (errorCode) {
                    case -23027:
                        showBindTips(true);
                        break;
                    case -23024:
                        showBindTips(false);
                        break;
                    case -20627: {
                        FragmentActivity activity = getActivity();
                        if (activity instanceof CommonBaseActivity) {
                            accountManager.showBindDialog((CommonBaseActivity) activity,
                                    accountId, newPassword, null, false, () -> {
                                        openMainActivity();
                                        return kotlin.Unit.INSTANCE;
                                    },
                                    "real_name_auth_dialog_tag");
                        }
                        break;
                    }
                    case -10:
                    case -2:
                    case -1:
                        showToast(errorMsg);
                        openMainActivity();
                        break;
                    default:
                        showToast(errorMsg);
                        break;
                }
            }

            private Unit openMain() {
                openMainActivity();
                return Unit.INSTANCE;
            }
        }, LoginEventType.RESET_PASSWORD, false);
    }

    /**
     * Does nothing if the activity is gone or is not a CommonBaseActivity. When the dialog flow
     * completes, finishAfterRealNameAuth finishes the activity with result 1.
     */
    public final void showRealNameDialog() {
        Activity activity = getActivity();
        if (!(activity instanceof CommonBaseActivity) || activity.isDestroyed()) {
            return;
        }
        accountManager.showBindDialogIfNeeded((CommonBaseActivity) activity, accountId,
                newPassword, this::finishAfterRealNameAuth, "real_name_auth_dialog_tag");
    }

    public final void showBindTips(boolean bindAlert) {
        Activity activity = getActivity();
        if (!(activity instanceof CommonBaseActivity) || activity.isDestroyed()) {
            return;
        }
        // When the tips are dismissed, openMainAfterBindTips opens the main screen.
        accountManager.showBindTips((CommonBaseActivity) activity, accountId, newPassword,
                this::openMainAfterBindTips, bindAlert);
    }

    public final void openMainActivity() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Opens tab 3 of the main screen with the account id and to_login set to true, using
            // the fixed flags value 872415232.
            ARouter.getInstance().build("/ModuleMain/MainActivity").withFlags(872415232)
                    .withInt("tab_index", 3).withString("account_id", accountId)
                    .withBoolean("to_login", true).navigation(activity);
        }
    }

    private Unit finishAfterRealNameAuth() {
        finishWithSuccess();
        return Unit.INSTANCE;
    }

    private Unit openMainAfterBindTips() {
        openMainActivity();
        return Unit.INSTANCE;
    }

    public final void finishWithSuccess() {
        // Dismisses any loading still showing, then reports result 1 to the activity's caller and
        // closes it.
        dismissLoading();
        if (getActivity() != null) {
            getActivity().setResult(1);
            getActivity().finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        wasPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog can only be replayed after a pause followed by a resume. pendingDialog is
        // cleared before showing it, so it runs once.
        if (wasPaused) {
            wasPaused = false;
            if (pendingDialog) {
                pendingDialog = false;
                showRealNameDialog();
            }
        }
    }
}
