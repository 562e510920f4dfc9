/*
 * Hosts AccountTerminalBindVerifyFragment for one verification step and returns its outcome to the
 * caller. onCreate copies the intent extras into fields and then builds the fragment from them, so
 * readIntentExtras must come before setupFragment. The fragment finds this activity through
 * onAttach as its TerminalBindListener. onBindVerified ends the activity with result code 1 and
 * the verify type.
 */
package com.jaltatia.tpaccountimplmodule.ui;

import com.melsaro.ipc.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.uifoundation.view.TitleBar;

import databinding.ActivityAccountTerminalBindVerifyBinding;
import app.track.TrackProxy;
import app.utils.AppRecoveryUtils;

@Route(path = "/Account/AccountTerminalBindVerifyActivity")
public class AccountTerminalBindVerifyActivity extends CommonBaseActivity<ActivityAccountTerminalBindVerifyBinding> implements AccountTerminalBindVerifyFragment.TerminalBindListener {

    public String accountId;
    public String accountPwd;
    public String accountMobile;
    public String qrcodeId;
    public String loginMac;
    public int verifyType;
    public boolean wechatLogin;
    public boolean interceptedByPlugin;

    @Override
    public ActivityAccountTerminalBindVerifyBinding createBinding() {
        return ActivityAccountTerminalBindVerifyBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView() {

    }

    public final void setupFragment() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.updateDividerVisibility(View.GONE);
        titleBar.updateLeftImage(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                // The title bar's left image acts as the back button.
                onBackPressed();
            }
        });
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        AccountTerminalBindVerifyFragment fragment = AccountTerminalBindVerifyFragment.newInstance(verifyType, accountId, accountPwd, accountMobile, qrcodeId);
        fragmentTransaction.add(R.id.fragmentContainer, fragment, "terminal_bind_tag");
        fragmentTransaction.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // If the recovery helper reports that it handled this activity, onCreate returns before
        // any setup; the flag lets onDestroy pass the same decision back to the helper.
        interceptedByPlugin = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (interceptedByPlugin) {
            return;
        }
        super.onCreate(savedInstanceState);
        readIntentExtras();
        setContentView(getBinding().getRoot());
        setupFragment();
    }

    @Override
    public void onBindVerified(String verifyCode) {
        Intent intent = new Intent();
        intent.putExtra("extra_terminal_bind_verify_type", verifyType);
        // Only the verify type goes back to the caller; the verified code is not included.
        setResult(1, intent);
        finish();
    }

    public final void readIntentExtras() {
        // A missing type extra defaults to 0, which selects case 0 in the fragment.
        verifyType = getIntent().getIntExtra("extra_terminal_bind_verify_type", 0);
        accountId = getIntent().getStringExtra("account_id");
        accountPwd = getIntent().getStringExtra("account_pwd");
        accountMobile = getIntent().getStringExtra("account_mobile");
        qrcodeId = getIntent().getStringExtra("account_login_utility_qrcode_id");
        loginMac = getIntent().getStringExtra("extra_account_login_extra_mac");
        wechatLogin = getIntent().getBooleanExtra("account_wechat_login", false);
    }

    @Override
    public void onDestroy() {
        // When the helper reports that it handled the teardown, super.onDestroy is skipped.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, interceptedByPlugin)) return;
        super.onDestroy();
    }
}
