/*
 * Verifies a phone number or e-mail address with a code during binding, on top of
 * BaseAccountVerifyFragment, which calls onCodeEntered, onResendRequested and onVerifySucceeded.
 * initData maps account_type 1 to mode 2, the phone path, and every other value to mode 1, the
 * e-mail path. Each hook then chooses its API call by mode. A completed verification is reported
 * to the optional VerifyCallback without the token.
 */
package com.jaltatia.tpaccountimplmodule.ui;

import com.melsaro.ipc.R;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import app.account.cloud.AccountManagerImpl;
import app.account.cloud.CloudAccountApi;

/**
 * description : 验证fragment，绑定时验证手机号/邮箱
 */
public class AccountBindVerifyBingdingFragment extends BaseAccountVerifyFragment {

    public static final String TAG = AccountBindVerifyBingdingFragment.class.getSimpleName();

    /**
     * Read from account_id, account_veri_code and account_area_code; here areaCode falls back to
     * an empty string, unlike the "+86" fallback of the input fragment.
     */
    private String accountId;
    private String veriCode;
    private String areaCode;

    /**
     * Optional; when it is unset, a successful verification reports nothing.
     */
    @Nullable
    private VerifyCallback callback;

    private CloudAccountApi accountApi;


    /**
     * Uses the same argument keys as the input fragment. The token parameter lands under
     * account_veri_id and becomes accountName, the displayed id.
     */
    public static AccountBindVerifyBingdingFragment newInstance(String username, int accountType, String password, String token, String areaCode, String accountAddress) {
        Bundle bundle = new Bundle();
        bundle.putString("account_id", username);
        bundle.putInt("account_type", accountType);
        bundle.putString("account_veri_code", password);
        bundle.putString("account_veri_id", token);
        bundle.putString("account_area_code", areaCode);
        bundle.putString("account_token", accountAddress);
        AccountBindVerifyBingdingFragment accountBindVerifyFragment = new AccountBindVerifyBingdingFragment();
        accountBindVerifyFragment.setArguments(bundle);
        return accountBindVerifyFragment;
    }

    @Override
    public void bindViews(View view) {
        super.bindViews(view);
        // Mode 2 shows the phone binding title, otherwise the e-mail verification title; the
        // description formats accountName into the sent-code tip.
        this.titleView.setText(this.getString(mode == 2 ? R.string.bindPhoneTitle : R.string.verifyEmailTitle));
        this.descriptionView.setText(this.getString(R.string.verifyCodeSentTip, this.accountName));
    }

    @Override
    public void onCodeEntered() {
        // Both verify paths share this failure text; the callback itself is built by the base
        // class.
        String errorDesc = this.getString(R.string.verifyFailedTip);
        if (this.mode == 2) {
            // Both paths send the entered code together with accountName, the id typed on the
            // input screen.
            this.accountApi.bindAccountWithTicket(getMainScope(), this.accountId, this.accountName, this.codeView.getInputString(), this.areaCode, this.createVerifyCallback(errorDesc), this.accountAddress);

        } else {
            this.accountApi.changeNickname(this.accountId, this.accountName, this.codeView.getInputString(), this.createVerifyCallback(errorDesc));
        }
    }

    @Override
    public void onResendRequested() {
        String errorDesc = this.getString(R.string.sendCodeFailedTip);
        // Resend repeats the request the input fragment sent for the same type, with accountName
        // as the id.
        if (mode == 2) {
            this.accountApi.bindAccountWithToken(getMainScope(), this.accountId, this.veriCode, this.accountName, this.areaCode, this.createSendCodeCallback(errorDesc), this.accountAddress);
        } else {
            this.accountApi.resetPasswordByEmail(this.accountId, this.veriCode, this.accountName, this.createSendCodeCallback(errorDesc));
        }
    }

    @Override
    public void onVerifySucceeded(String token) {
        if (callback != null) {
            this.callback.onVerifyCompleted();
        }
    }

    public void setCallback(@Nullable VerifyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void initData() {
        // super.initData runs first, so the values assigned below take precedence over anything it
        // sets on the shared fields.
        super.initData();
        this.accountApi = AccountManagerImpl.INSTANCE;
        if (this.getArguments() != null) {
            this.accountId = this.getArguments().getString("account_id", "");
            this.veriCode = this.getArguments().getString("account_veri_code", "");
            this.areaCode = this.getArguments().getString("account_area_code", "");
            int type = this.getArguments().getInt("account_type", -1);
            this.mode = (type == 1) ? 2 : 1;
            this.accountName = this.getArguments().getString("account_veri_id", "");
            this.accountAddress = this.getArguments().getString("account_token");
        } else {
            // Without arguments every id field is empty and mode is 2, while a present Bundle
            // without account_type gives -1 and therefore mode 1.
            this.accountId = "";
            this.veriCode = "";
            this.areaCode = "";
            this.mode = 2;// 默认为手机号
            this.accountName = "";
            this.accountAddress = null;
        }
    }

    public interface VerifyCallback {
        void onVerifyCompleted();
    }

}
