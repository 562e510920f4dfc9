/*
 * Runs one of six terminal-bind or identity verification flows on top of
 * BaseAccountVerifyFragment, chosen by verifyType from the arguments. initData loads the account
 * fields and the service, and bindViews sets the title and description for that type. The
 * onCodeEntered and onResendRequested hooks each map the type to its own accountService call,
 * mostly through the base class's callbacks and a request tag. onVerifySucceeded forwards the code
 * to the host only when it implements TerminalBindListener.
 */
package com.jaltatia.tpaccountimplmodule.ui;

import com.melsaro.ipc.R;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jaltatia.tpnetworkutil.TPNetworkContext;

import app.account.cloud.AccountManagerImpl;
import app.account.cloud.CloudAccountApi;
import callbacks.ResponseHandler;
import metrics.LoginEventType;

import kotlin.Unit;

public class AccountTerminalBindVerifyFragment extends BaseAccountVerifyFragment {

    public CloudAccountApi accountService;
    public String accountId;
    public String accountPwd;
    public String accountMobile;
    public String qrcodeId;
    public int verifyType;
    public TerminalBindListener listener;

    public static AccountTerminalBindVerifyFragment newInstance(int verifyType, String accountId, String accountPwd, String accountMobile, String qrcodeId) {
        AccountTerminalBindVerifyFragment fragment = new AccountTerminalBindVerifyFragment();
        Bundle args = new Bundle();
        args.putString("account_id", accountId);
        args.putString("account_pwd", accountPwd);
        args.putString("account_mobile", accountMobile);
        args.putString("account_login_utility_qrcode_id", qrcodeId);
        // initData reads the type back under this same key.
        args.putInt("EXTRA_VERIFY_TYPE", verifyType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCodeEntered() {
        String loadingText = getString(R.string.verifying);
        // Type 4 uses its own handler; the other handled types reuse createVerifyCallback, types 2
        // and 5 share one call, and unknown types do nothing.
        switch (verifyType) {
            case 0:
                accountService.registerAccount(accountId, codeView.getInputString(), createVerifyCallback(loadingText), tagEnableBind);
                break;
            case 1:
                accountService.verifyPhoneCode(accountId, codeView.getInputString(), createVerifyCallback(loadingText), tagDisableBind);
                break;
            case 3:
                accountService.startSocialLogin(getMainScope(), requireContext(), codeView.getInputString(), 0, createVerifyCallback(loadingText), tagCheckVeriCode);
                break;
            case 4:
                // Without a qrcode id, type 4 sends nothing and shows no loading.
                if (!TextUtils.isEmpty(qrcodeId)) {
                    accountService.changePassword(getMainScope(), qrcodeId, codeView.getInputString(), new ResponseHandler<String>() {
                        @Override
                        public void onRequest() {
                            showLoading("");
                        }

                        @Override
                        public void onResponse(int errCode, String data, String msg) {
                            dismissLoading();
                            // Success here sets result 1 and finishes the host activity directly,
                            // without going through the listener.
                            if (errCode == 0) {
                                Intent intent = new Intent();
                                requireActivity().setResult(1, intent);
                                requireActivity().finish();
                            } else if (errCode == -20692 || errCode == -20693) {
                                showTipsDialog();
                            } else {
                                handleVerifyError(errCode, msg);
                            }
                        }
                    });
                }
                break;
            case 2:
            case 5:
                accountService.uploadAvatar(accountId, accountPwd, codeView.getInputString(), createVerifyCallback(loadingText), LoginEventType.BIND_TERMINAL);
                break;
            default:
        }
    }

    /**
     * Callback for the type-3 resend: 0 resets the verify state, and any other value shows the
     * network layer's message for that code; it returns Unit to fit a Kotlin function type.
     */
    private Unit handleResult(Integer result) {
        if (result == 0) {
            resetVerifyState();
        } else {
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(result));
        }
        return Unit.INSTANCE;
    }

    @Override
    public void onVerifySucceeded(String verifyCode) {
        if (listener != null) {
            listener.onBindVerified(verifyCode);
        }
    }

    @Override
    public void onResendRequested() {
        // Types 2 and 5 both call requestAccountExport and differ only in the boolean, false for 2
        // and true for 5; type 3 reports through handleResult instead of a send-code callback.
        switch (verifyType) {
            case 0:
                accountService.unbindTerminal(accountId, createSendCodeCallback(""), tagGetMobileCodeEnable);
                break;
            case 1:
                accountService.resetPassword(accountId, createSendCodeCallback(""), tagGetMobileCodeDisable);
                break;
            case 3:
                accountService.queryLoginHistory(getMainScope(), requireContext(), 0, this::handleResult);
                break;
            case 4:
                // As with verifying, an empty qrcode id means no resend request for type 4.
                if (!TextUtils.isEmpty(qrcodeId)) {
                    accountService.sendVerifyCode(getMainScope(), qrcodeId, createSendCodeCallback(""));
                }
                break;
            case 2:
                accountService.requestAccountExport(getMainScope(), accountId, accountPwd, false, createSendCodeCallback(""));
                break;
            case 5:
                accountService.requestAccountExport(getMainScope(), accountId, accountPwd, true, createSendCodeCallback(""));
                break;
        }
    }

    @Override
    public void initData() {
        super.initData();
        accountService = AccountManagerImpl.INSTANCE;
        if (getArguments() != null) {
            accountId = getArguments().getString("account_id", "");
            accountPwd = getArguments().getString("account_pwd", "");
            accountMobile = getArguments().getString("account_mobile", "");
            qrcodeId = getArguments().getString("account_login_utility_qrcode_id", "");
            // getInt returns 0 when the key is absent, so a missing type also means case 0.
            verifyType = getArguments().getInt("EXTRA_VERIFY_TYPE");
        } else {
            accountId = "";
            accountPwd = "";
            accountMobile = "";
            qrcodeId = "";
            verifyType = 0;
        }
        // Assigned after super.initData so this value replaces whatever the base set.
        mode = 2;
    }

    @Override
    public void bindViews(View view) {
        super.bindViews(view);
        // Type 3 and unknown types fall to default, which shows the account id rather than the
        // mobile number.
        switch (verifyType) {
            case 0:
            case 1:
                titleView.setText(getString(R.string.terminalBindTitle));
                descriptionView.setText(getString(R.string.codeSentToMobile, accountMobile));
                break;
            case 2:
            case 5:
                titleView.setText(getString(R.string.verifyIdentityTitle));
                descriptionView.setText(getString(R.string.verifyCodeDescription));
                break;
            case 4:
                titleView.setText(getString(R.string.verifyIdentityTitle));
                descriptionView.setText(getString(R.string.codeSentTo, accountMobile));
                break;
            default:
                titleView.setText(getString(R.string.terminalBindTitle));
                descriptionView.setText(getString(R.string.codeSentTo, accountId));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement the interface, listener stays null and onVerifySucceeded
        // does nothing.
        if (context instanceof TerminalBindListener) {
            this.listener = (TerminalBindListener) context;
        }
    }


    public interface TerminalBindListener {
        void onBindVerified(String verifyCode);
    }

    // Tags that identify the cloud requests made from this fragment.
    public static final String tagGetMobileCodeEnable = AccountTerminalBindVerifyFragment.class.getSimpleName() + "_cloudReqGetMobileVC4TerminalBindEnable";
    public static final String tagGetMobileCodeDisable = AccountTerminalBindVerifyFragment.class.getSimpleName() + "_cloudReqGetMobileVC4TerminalBindDisable";
    public static final String tagEnableBind = AccountTerminalBindVerifyFragment.class.getSimpleName() + "_cloudReqEnableTerminalBind";
    public static final String tagDisableBind = AccountTerminalBindVerifyFragment.class.getSimpleName() + "_cloudReqDisableTerminalBind";
    public static final String tagLogin = AccountTerminalBindVerifyFragment.class.getSimpleName() + "_cloudReqLogin";
    public static final String tagCheckVeriCode = AccountTerminalBindVerifyFragment.class.getSimpleName() + "_cloudReqCheckSecurityVeriCode";
}
