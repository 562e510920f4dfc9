/*
 * Verifies the user's identity with a code, on top of BaseAccountVerifyFragment. Unlike the
 * binding fragment, mode is the raw account_type argument. Mode 2 uses requestPhoneCode to check
 * the code and queryAccountStatus to resend. Any other value, including the -1 default, uses
 * bindPhone and requestEmailVcForMobileAdd. On success the token from the base class goes to the
 * optional IdentityVerifyCallback.
 */
package com.jaltatia.tpaccountimplmodule.ui;

import com.melsaro.ipc.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.account.cloud.AccountManagerImpl;
import app.account.cloud.CloudAccountApi;

/**
 * description : 身份验证fragment
 */
public class AccountBindVerifyIdentityFragment extends BaseAccountVerifyFragment {

    public static String TAG = AccountBindVerifyIdentityFragment.class.getSimpleName();


    @Nullable
    private IdentityVerifyCallback callback;

    private CloudAccountApi accountApi;



    /**
     * Stores only the account id, type and account_token. It also sets the static lastSendTime of
     * the base class to the current time in seconds, so the value is shared by all verify
     * fragments and is set when the instance is built, not when it is shown.
     */
    public static AccountBindVerifyIdentityFragment newInstance(String username, int accountType, String accountAddress) {
        Bundle bundle = new Bundle();
        bundle.putString("account_id", username);
        bundle.putInt("account_type", accountType);
        bundle.putString("account_token", accountAddress);
        AccountBindVerifyIdentityFragment verifyIdentityFragment = new AccountBindVerifyIdentityFragment();
        verifyIdentityFragment.setArguments(bundle);
        BaseAccountVerifyFragment.lastSendTime = System.currentTimeMillis() / 1000L;
        return verifyIdentityFragment;
    }

    @Override
    public void bindViews(View view) {
        super.bindViews(view);
        this.titleView.setText(this.getString(R.string.verifyIdentityTitle));
        this.descriptionView.setText(this.getString(R.string.verifyCodeSentTip, this.accountName));
    }

    @Override
    public void onCodeEntered() {
        if (this.mode == 2) {
            // Neither path passes an error text, so the base callbacks receive an empty string.
            this.accountApi.requestPhoneCode(this.accountName, this.codeView.getInputString(), this.createVerifyCallback(""));
        } else {
            this.accountApi.bindPhone(getMainScope(), this.accountName, this.codeView.getInputString(), this.createVerifyCallback(""), this.accountAddress);
        }
    }

    @Override
    public void onResendRequested() {
        if (this.mode == 2) {
            this.accountApi.queryAccountStatus(this.accountName, this.createSendCodeCallback(""));
        } else {
            this.accountApi.requestEmailVcForMobileAdd(getMainScope(), this.accountName, this.createSendCodeCallback(""), this.accountAddress);
        }

    }

    @Override
    public void onVerifySucceeded(String token) {
        if (callback != null) {
            // The token is passed on unchanged.
            this.callback.onIdentityVerified(token);
        }
    }

    public void setCallback(@Nullable IdentityVerifyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void initData() {
        super.initData();
        this.accountApi = AccountManagerImpl.INSTANCE;
        if (this.getArguments() != null) {
            // Here accountName comes from account_id, while the binding fragment takes it from
            // account_veri_id.
            this.accountName = this.getArguments().getString("account_id", "");
            this.mode = this.getArguments().getInt("account_type", -1);
            this.accountAddress = this.getArguments().getString("account_token");
        } else {
            this.accountName = "";
            this.mode = -1;
            this.accountAddress = null;
        }

    }

    public interface IdentityVerifyCallback {
        void onIdentityVerified(String token);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // initData must run before bindViews, which formats accountName into the description.
        this.initData();
        this.bindViews(view);
        return view;
    }
}
