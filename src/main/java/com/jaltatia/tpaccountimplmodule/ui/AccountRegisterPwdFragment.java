/*
 * Collects a new password and its confirmation for the last registration step, then runs a chain
 * of account calls and moves on to the main screen. The input validators store their results in
 * passwordCheckResult and confirmCheckResult. submitPasswordReset reads these, so it proceeds only
 * after both fields have been validated with no negative error code. On success, requestEmailCode
 * leads to doRegister and then to checkDeviceLogin. That method either logs in to a device through
 * DeviceSettingService when loginExtraMac is set, or goes straight to finishOrNavigate. Navigation
 * requested while the fragment is paused is held in pendingRedirect and pendingLogin and replayed
 * by onResume.
 */
package com.jaltatia.tpaccountimplmodule.ui;

import com.melsaro.ipc.R;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jaltatia.log.TPLog;
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils;
import com.jaltatia.tool.sanitycheck.SanityCheckResult;
import com.jaltatia.tool.sanitycheck.SanityCheckUtil;
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl;
import com.jaltatia.tpdevicesettingexportmodule.service.DeviceSettingService;
import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment;
import com.jaltatia.uifoundation.edittext.TPCommonEditText;
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.jaltatia.uifoundation.edittext.TPEditTextValidator;
import com.jaltatia.util.TPTransformUtils;
import com.jaltatia.util.TPViewUtils;

import callbacks.ResponseHandler;

import metrics.LoginEventType;

import kotlin.Unit;

import app.account.cloud.AccountManagerImpl;
import app.account.cloud.CloudAccountApi;

import databinding.ActivityFaceListBinding;

import app.track.TrackProxy;

public class AccountRegisterPwdFragment extends CommonBaseFragment<ActivityFaceListBinding> implements View.OnClickListener {

    public CloudAccountApi accountService;
    public SanityCheckUtil sanityChecker;
    /**
     * Null until that field's validator first runs. submitPasswordReset stops while either is
     * null, so submitting before both fields have been typed in does nothing.
     */
    public SanityCheckResult passwordCheckResult;
    public SanityCheckResult confirmCheckResult;

    public int resultId;
    public TPCommonEditTextCombine passwordInput;
    public TPCommonEditTextCombine confirmPasswordInput;
    public TextView nextButton;
    public View rootView;

    /**
     * Takes focus once the keyboard is hidden, so neither password field stays focused.
     */
    public EditText focusSink;

    public String accountId;
    public String verifyCode;
    public String password;
    public String loginExtraMac;
    public String pendingToken;
    /**
     * State for deferred navigation. onPause sets paused; while paused, finishOrNavigate stores
     * pendingRedirect and pendingLogin instead of navigating, and onResume then uses them.
     */
    public boolean pendingRedirect;
    public boolean paused;
    private boolean pendingLogin;

    public static final String TAG = "AccountRegisterPwdFragment";
    public static final String requestTag = AccountRegisterPwdFragment.class.getSimpleName() + "_req_login_tag";

    /**
     * Null when the fragment is detached or hosted by another activity; every caller checks for
     * null first.
     */
    public final AccountRegisterActivity getRegisterActivity() {
        return (getActivity() instanceof AccountRegisterActivity) ? (AccountRegisterActivity) getActivity() : null;
    }

    /**
     * The argument keys here must match those that initData reads.
     */
    public static AccountRegisterPwdFragment newInstance(String account, String verifyCode, String loginExtraMac) {
        AccountRegisterPwdFragment fragment = new AccountRegisterPwdFragment();
        Bundle bundle = new Bundle();
        bundle.putString("account_id", account);
        bundle.putString("account_veri_code", verifyCode);
        bundle.putString("extra_account_login_extra_mac", loginExtraMac);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public ActivityFaceListBinding initVB(LayoutInflater inflater, ViewGroup viewGroup) {
        return ActivityFaceListBinding.inflate(inflater, viewGroup, false);
    }

    /**
     * Bundle.getString with a default also returns the default when the stored value is null, so a
     * null MAC from the activity becomes "". With no arguments at all, loginExtraMac stays null,
     * and TextUtils.isEmpty in checkDeviceLogin treats null as empty.
     */
    public final void initData() {
        resultId = 1;
        accountService = AccountManagerImpl.INSTANCE;
        sanityChecker = SanityCheckUtilImpl.INSTANCE;
        password = "";
        if (getArguments() != null) {
            accountId = getArguments().getString("account_id", "");
            verifyCode = getArguments().getString("account_veri_code", "");
            loginExtraMac = getArguments().getString("extra_account_login_extra_mac", "");
        } else {
            accountId = "";
            verifyCode = "";
        }
    }

    public final void initView() {
        nextButton = rootView.findViewById(R.id.nextButton);
        focusSink = rootView.findViewById(R.id.focusSinkEdit);

        TPViewUtils.setOnClickListenerTo(this, nextButton, rootView.findViewById(R.id.blankArea), rootView.findViewById(R.id.tipArea), rootView.findViewById(R.id.titleArea));
        nextButton.setEnabled(false);
        // The password callbacks also read confirmPasswordInput, which is assigned only in
        // initConfirmInput, so both setups run here before the user can type.
        initPasswordInput();
        initConfirmInput();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        initData();
        initView();
        return rootView;
    }


    public final void initPasswordInput() {
        passwordInput = rootView.findViewById(R.id.passwordInput);
        passwordInput.getClearEditText().setHint(getString(R.string.passwordHint));
        passwordInput.registerStyleWithLineLeftHint(getString(R.string.passwordLabel), true, R.drawable.lineLeftHintStyle);
        passwordInput.setClearEdtForPasswordCommon(null, 0);

        passwordInput.setEditorActionListener(new TPCommonEditTextCombine.TPEditorActionListener() {
            @Override
            public void onEditorActionDone(TextView v, int actionId, KeyEvent event) {
                // Pressing Done hides the keyboard and submits only when the next button is
                // enabled, the same gate that applies to tapping the button.
                if (getActivity() != null) {
                    SoftKeyboardUtils.hideSoftInput(getActivity(), passwordInput.getClearEditText());
                }
                focusSink.requestFocus();
                if (nextButton.isEnabled()) {
                    submitPasswordReset();
                }

            }
        });

        passwordInput.registerState(new TPCommonEditTextCombine.TPEditTextCombineState() {
            @Override
            public void apply(SanityCheckResult result) {
                // Shows the error kept from the last validation; a non-negative code leaves the
                // view unchanged.
                if (passwordCheckResult != null && passwordCheckResult.errorCode < 0) {
                    passwordInput.setErrorView(passwordCheckResult.errorMsg, R.color.errorText);
                }
            }
        }, 2);

        passwordInput.getClearEditText().setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText editText, String content) {
                // Passes 8 and 64 as the bounds for the check. The returned code drives the
                // security view, and the confirmation is rechecked so that a changed password
                // updates its match status.
                passwordCheckResult = sanityChecker.sanityCheckNewDevicePassword(content, 8, 64);
                TPLog.d(TAG, passwordCheckResult.toString());
                passwordInput.setPasswordSecurityView(passwordCheckResult.errorCode);
                validateConfirmPassword();
                return passwordCheckResult;
            }
        });

        passwordInput.setInterceptRules(new TPCommonEditText.TPEditTextIntercept() {
            @Override
            public boolean interceptInvalidValue(SanityCheckResult result) {
                // Returns true only for error codes -2 and -4; any other code, or a null result,
                // gives false.
                if (result != null && (result.errorCode == -2 ||
                    result.errorCode == -4)) {
                    return true;
                }
                return false;
            }
        });

        passwordInput.setTextChanger(new TPCommonEditText.AfterTextChanger() {
            @Override
            public void afterTextChanged(Editable s) {
                // Enabled only when both fields are non-empty and equal. For example, "abc12345"
                // against "abc1234" keeps the button disabled.
                nextButton.setEnabled(!passwordInput.getText().isEmpty() && !confirmPasswordInput.getText().isEmpty() && TextUtils.equals(passwordInput.getText(), confirmPasswordInput.getText()));
            }
        });
        // The password field is focused and the keyboard opened as soon as the view is built.
        passwordInput.getClearEditText().requestFocus();
        if (getActivity() != null) {
            SoftKeyboardUtils.showSoftInputForCurrentFocusedView(getActivity(), passwordInput.getClearEditText());
        }
    }

    public final void initConfirmInput() {
        confirmPasswordInput = rootView.findViewById(R.id.confirmPasswordInput);
        confirmPasswordInput.setClearEdtForPasswordCommon(null, R.string.confirmPasswordTip);
        confirmPasswordInput.registerStyleWithLineLeftHint(getString(R.string.confirmPasswordLabel), true, R.drawable.lineLeftHintStyle);
        confirmPasswordInput.setClearEdtForPasswordCommon(null, View.VISIBLE);
        confirmPasswordInput.setEditorActionListener(new TPCommonEditTextCombine.TPEditorActionListener() {
            @Override
            public void onEditorActionDone(TextView v, int actionId, KeyEvent event) {
                if (nextButton.isEnabled()) {
                    submitPasswordReset();
                }
            }
        });
        confirmPasswordInput.setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText editText, String content) {
                // The confirmation is checked against the password field's current text, not a
                // stored copy.
                confirmCheckResult = sanityChecker.sanityCheckNewAffirmPassword(content,
                    passwordInput.getText());
                return confirmCheckResult;
            }
        });
        confirmPasswordInput.setTextChanger(new TPCommonEditText.AfterTextChanger() {
            @Override
            public void afterTextChanged(Editable s) {
                nextButton.setEnabled(!passwordInput.getText().isEmpty() && !confirmPasswordInput.getText().isEmpty());
            }
        });
    }


    /**
     * Skipped while the confirmation is empty, so no error appears on a field the user has not
     * reached yet. Otherwise the stored result and the field's status are refreshed.
     */
    public final void validateConfirmPassword() {
        if (!confirmPasswordInput.getText().isEmpty()) {
            confirmCheckResult = sanityChecker.sanityCheckNewAffirmPassword(confirmPasswordInput.getText(), passwordInput.getText());
            confirmPasswordInput.updateEditTextStatus(confirmCheckResult);
        }
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        // Every registered view hides the keyboard and moves focus to focusSink; only the next
        // button also submits.
        if (v.getId() == R.id.nextButton) {
            if (getActivity() != null) {
                SoftKeyboardUtils.hideSoftInput(getActivity(), passwordInput.getClearEditText());
            }
            focusSink.requestFocus();
            submitPasswordReset();
        } else {
            if (getActivity() != null) {
                SoftKeyboardUtils.hideSoftInput(getActivity(), passwordInput.getClearEditText());
            }
            focusSink.requestFocus();
        }
    }

    @Override
    public void onMyResume() {
        super.onMyResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The checks run in this order: account text inside the password, then missing validation
     * results, then negative error codes. Each failure returns before any request is sent.
     */
    public final void submitPasswordReset() {
        password = TPTransformUtils.editableToString(passwordInput.getClearEditText().getText());
        // The password must not contain the account, forwards or reversed
        if (passwordInput.getText().contains(accountId) || passwordInput.getText().contains(new StringBuffer(accountId).reverse().toString())) {
            // For example, with account "ab12" the password "Pw21baXY" contains the reversed
            // "21ba" and is rejected with this message.
            passwordInput.setErrorViewWithoutLeftHint(getString(R.string.passwordContainsAccount), R.color.errorText);
            return;
        }
        // A null result means that field's validator has not run yet.
        if (passwordCheckResult == null || confirmCheckResult == null) {
            return;
        }
        if (passwordCheckResult.errorCode < 0 || confirmCheckResult.errorCode < 0) {
            return;
        }
        passwordInput.dismissTPCommonEditTextHint();
        // The loading dialog shown in onRequest is closed on every reply. Error code 0 moves on to
        // doRegister; any other code shows the server message.
        accountService.requestEmailCode(accountId, password, verifyCode, new ResponseHandler<String>() {

            @Override
            public void onRequest() {
                showLoading(getString(R.string.loadingSubmit));

            }

            @Override
            public void onResponse(int errorCode, String data, String errorMsg) {
                dismissLoading();
                if (pendingToken != null) {
                    pendingToken.isEmpty();
                }
                if (errorCode == 0) {
                    doRegister();
                } else {
                    showToast(errorMsg);
                }
                // resultId reaches the activity after success and failure alike, but only while
                // the fragment is attached to AccountRegisterActivity.
                if (getRegisterActivity() != null) {
                    getRegisterActivity().setResultId(resultId);
                }
            }
        });
    }

    public final void doRegister() {
        // Sends the same account, password and code, tagged LoginEventType.REGISTER. On success
        // the loading dialog stays up until finishOrNavigate closes it.
        accountService.uploadAvatar(accountId, password, verifyCode, new ResponseHandler<String>() {

            @Override
            public void onResponse(int errorCode, String data, String errorMsg) {
                if (errorCode == 0) {
                    checkDeviceLogin();
                } else {
                    dismissLoading();
                    showToast(errorMsg);
                    // On failure the activity ends with the account and password as result extras.
                    setResultAndFinish();
                }
            }

            @Override
            public void onRequest() {
                showLoading(getString(R.string.loadingRegister));
            }
        }, LoginEventType.REGISTER);
    }

    public final void setResultAndFinish() {
        Intent intent = new Intent();
        intent.putExtra("account_id", accountId);
        intent.putExtra("account_pwd", password);
        // When the fragment is no longer attached, no result is set and nothing is finished.
        if (getActivity() != null) {
            getActivity().setResult(0, intent);
            getActivity().finish();
        }
    }

    public final void checkDeviceLogin() {
        // With a MAC, the device call uses the account and password held by AccountManagerImpl,
        // not this fragment's fields, and its result goes to handleResetResult. Without a MAC,
        // navigation runs with login false.
        if (!TextUtils.isEmpty(loginExtraMac)) {
            DeviceSettingService service = (DeviceSettingService) ARouter.getInstance().build("/DeviceSetting/DeviceSettingService").navigation();
            service.loginCenterControl(getMainScope(), loginExtraMac,
                AccountManagerImpl.INSTANCE.getAccountId(),
                AccountManagerImpl.INSTANCE.getPassword(false),
                integer -> handleResetResult(integer));
        } else {
            finishOrNavigate(false);
        }
    }

    private Unit handleResetResult(Integer code) {
        // Code 0 shows the success message and any other code the failure message. Navigation then
        // runs with login true in both cases.
        showToast(getString(code == 0 ? R.string.deviceResultSuccess : R.string.deviceResultFail));
        finishOrNavigate(true);
        // Returns Unit because the callback is taken as a Kotlin function that returns Unit.
        return Unit.INSTANCE;
    }

    public final void finishOrNavigate(boolean login) {
        dismissLoading();
        // While paused the navigation is deferred to onResume
        if (paused) {
            pendingRedirect = true;
            pendingLogin = login;
        } else {
            navigateToMain(login);
        }
    }

    public final void navigateToMain(boolean login) {
        // login true opens main with tab_index 0 and false with 3. auto_bind_wechat is false when
        // the host is not AccountRegisterActivity.
        boolean wechatLogin = getRegisterActivity() != null && getRegisterActivity().isWechatLogin();
        // CLEAR_TOP with SINGLE_TOP brings an existing main activity in the task forward instead
        // of stacking a new one. requireActivity needs the fragment to be attached.
        ARouter.getInstance().build("/ModuleMain/MainActivity").
            withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .withInt("tab_index", login ? 0 : 3)
            .withBoolean("auto_bind_wechat", wechatLogin)
            .navigation(requireActivity());
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a resume that follows onPause can replay a deferred redirect; the first resume
        // finds paused false.
        if (paused) {
            paused = false;
            if (pendingRedirect) {
                // A deferred redirect uses the login flag saved when it was deferred.
                navigateToMain(pendingLogin);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Set after super.onPause, so any reply that arrives before the next onResume defers its
        // navigation.
        paused = true;
    }

}
