/*
 * Runs a three-step account registration in one fragment container. getFragmentTag and
 * createFragment map step indexes 0, 1 and 2 to the account, verify and password fragments. The
 * account and verify fragments report back through the two callbacks into accountId and
 * verifyCode, and createFragment builds each new fragment from those fields, so a later step sees
 * the latest values. switchTab is the only method that changes currentTab and runs fragment
 * transactions; goBack and the title-bar button use it to go from step 1 or 2 back to step 0, or
 * finish the activity from step 0. accountId, verifyCode and currentTab are saved with the
 * instance state and restored in onCreate.
 */
package com.jaltatia.tpaccountimplmodule.ui;

import com.melsaro.ipc.R;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jaltatia.log.TPLog;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.uifoundation.view.TitleBar;

import app.track.TrackProxy;
import app.utils.AppRecoveryUtils;


import databinding.ActivityAccountRegisterBinding;

/**
 * Other modules start this activity through ARouter using this path.
 */
@Route(path = "/Account/AccountRegisterActivity")
public class AccountRegisterActivity extends CommonBaseActivity<ActivityAccountRegisterBinding> implements AccountRegisterAccountFragment.AccountIdCallback,
    AccountRegisterVerifyFragment.VerifyListener {

    public static final String TAG = "AccountRegisterActivity";
    /**
     * Bundle keys written by onSaveInstanceState and read back in onCreate.
     */
    private static final String STATE_ACCOUNT_ID = "state_account_id";
    private static final String STATE_VERIFY_CODE = "state_verify_code";
    private static final String STATE_CURRENT_TAB = "state_current_tab";

    /**
     * Set to 1 when the user backs out of step 0, and set by the password fragment after its first
     * server reply.
     */
    public long resultId;
    public String accountId;
    public String verifyCode;
    public String extraText;
    public String loginExtraMac;
    public boolean wechatLogin;
    public int registerStep;
    /**
     * The active step, 0 to 2, or -1 before the first switchTab call.
     */
    public int currentTab;

    public TitleBar titleBar;
    public Context activityContext;
    /**
     * Result of the recovery check in onCreate, handed back to AppRecoveryUtils in onDestroy.
     */
    public boolean interceptedLaunch;

    @Override
    public void onCodeVerified(String code) {
        // Kept so that the password step, which createFragment builds later, receives the code in
        // its arguments.
        verifyCode = code;
    }

    /**
     * Runs before the saved state is read, so onCreate's restored accountId and verifyCode replace
     * the empty defaults set here. loginExtraMac is null when the launching intent has no such
     * extra.
     */
    public final void initData() {
        resultId = 0L;
        registerStep = 0;
        verifyCode = "";
        extraText = "";
        // -1 matches no step, so the first switchTab(0) is never skipped as already active.
        currentTab = -1;
        activityContext = this;
        accountId = "";
        loginExtraMac = getIntent().getStringExtra("extra_account_login_extra_mac");
        wechatLogin = getIntent().getBooleanExtra("account_wechat_login", false);
    }

    @Override
    public ActivityAccountRegisterBinding createBinding() {
        return ActivityAccountRegisterBinding.inflate(getLayoutInflater());
    }

    /** The base class calls this before the content is set; initViews sets the screen up after. */
    @Override
    public void initView() {
    }

    /**
     * Must run after setContentView because it looks up views in the content. On a fresh start
     * switchTab(0) builds the account step; after recreation it finds the restored fragment by its
     * tag and shows it.
     */
    public final void initViews() {
        titleBar = findViewById(R.id.titleBar);
        switchTab(0);
        titleBar.updateLeftImage(this);
        titleBar.updateDividerVisibility(View.INVISIBLE);
    }

    public void initVM() {}

    public void switchTab(int toggleStep) {
        String tag = getFragmentTag(toggleStep);
        // A null tag means a step outside 0 to 2. The request is logged and ignored, and
        // currentTab keeps its value.
        if (toggleStep < 0 || TextUtils.isEmpty(tag)) {
            TPLog.e(TAG, "Invalid set active tab " + toggleStep + " , current mode is " + currentTab);
            return;
        }
        int lastTab = currentTab;
        // Switching to the step that is already active does nothing, so no empty transaction is
        // committed.
        if (currentTab != toggleStep) {
            currentTab = toggleStep;
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // A fragment that the FragmentManager restored, or that an earlier switch hid, is
            // found by its tag and reused rather than added twice.
            Fragment targetFragment = fragmentManager.findFragmentByTag(tag);
            if (targetFragment == null) {
                targetFragment = createFragment(currentTab);
                if (targetFragment != null) {
                    transaction.add(R.id.fragmentContainer, targetFragment, tag);
                }
            } else {
                transaction.show(targetFragment);
            }
            // On the first switch lastTab is -1, whose tag is null, so nothing is hidden or
            // removed.
            String lastTag = getFragmentTag(lastTab);
            if (!TextUtils.isEmpty(lastTag)) {
                Fragment lastFragment = fragmentManager.findFragmentByTag(lastTag);
                if (lastFragment != null) {
                    // The account step is kept; later steps are rebuilt when reached again
                    if (lastTab == 0) {
                        transaction.hide(lastFragment);
                    } else {
                        transaction.remove(lastFragment);
                    }
                }
            }
            transaction.commit();
        }
    }

    public final String getFragmentTag(int toggleStep) {
        switch (toggleStep) {
            case 0:
                return AccountRegisterAccountFragment.TAG;
            case 1:
                return AccountRegisterVerifyFragment.TAG;
            case 2:
                return AccountRegisterPwdFragment.TAG;
            default:
                return null;
        }
    }

    /**
     * Each case reads accountId and verifyCode when it is called. For example, after
     * onAccountRegistered stores "user01", step 1 is created with "user01". Only steps 0 and 1 get
     * this activity as a listener.
     */
    public final Fragment createFragment(int toggleStep) {
        switch (toggleStep) {
            case 0:
                AccountRegisterAccountFragment accountRegisterAccountFragment = AccountRegisterAccountFragment.newInstance(accountId);
                accountRegisterAccountFragment.setListener(this);
                return accountRegisterAccountFragment;
            case 1:
                AccountRegisterVerifyFragment accountRegisterVerifyFragment = AccountRegisterVerifyFragment.newInstance(accountId);
                accountRegisterVerifyFragment.setListener(this);
                return accountRegisterVerifyFragment;
            case 2:
                return AccountRegisterPwdFragment.newInstance(accountId, verifyCode, loginExtraMac);
            default:
                return null;
        }
    }


    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * From step 0 the activity finishes with resultId 1. From step 1 or 2 it returns to step 0,
     * and switchTab removes the later step's fragment. With no active step (-1) it just finishes.
     */
    public final void goBack() {
        switch (currentTab) {
            case 0:
                setResultId(1L);
                finishActivity();
                break;
            case 1:
            case 2:
                switchTab(0);
                break;
            default:
                finishActivity();
                break;
        }
    }

    public final void finishActivity() {
        finish();
    }

    public void setResultId(long result) {
        this.resultId = result;
    }

    public int getRegisterStep() {
        return registerStep;
    }

    public void setRegisterStep(int registerStep) {
        this.registerStep = registerStep;
    }

    public boolean isWechatLogin() {
        return wechatLogin;
    }

    @Override
    public void onAccountRegistered(String account) {
        this.accountId = account;
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        // Every click is tracked first; only the title bar's left button is handled after that.
        if (v.getId() == R.id.titleBarLeft) {
            goBack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When AppRecoveryUtils takes over the launch, onCreate returns before super.onCreate and
        // before any view setup.
        if ((interceptedLaunch = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this)))
            return;
        super.onCreate(savedInstanceState);
        initData();
        if (savedInstanceState != null) {
            accountId = savedInstanceState.getString(STATE_ACCOUNT_ID, "");
            verifyCode = savedInstanceState.getString(STATE_VERIFY_CODE, "");
            // createFragment does not run for fragments that the FragmentManager recreates itself,
            // so the account and verify fragments get this activity as their listener again here.
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment accountFragment = fragmentManager.findFragmentByTag(AccountRegisterAccountFragment.TAG);
            if (accountFragment instanceof AccountRegisterAccountFragment) {
                ((AccountRegisterAccountFragment) accountFragment).setListener(this);
            }
            Fragment verifyFragment = fragmentManager.findFragmentByTag(AccountRegisterVerifyFragment.TAG);
            if (verifyFragment instanceof AccountRegisterVerifyFragment) {
                ((AccountRegisterVerifyFragment) verifyFragment).setListener(this);
            }
        }
        setContentView(getBinding().getRoot());
        initViews();
        // Runs after initViews has shown step 0. For a saved tab of 2, switchTab(2) shows the
        // restored password fragment and hides step 0. A saved tab of 0 is already active and
        // changes nothing.
        if (savedInstanceState != null) {
            switchTab(savedInstanceState.getInt(STATE_CURRENT_TAB, 0));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_ACCOUNT_ID, accountId);
        outState.putString(STATE_VERIFY_CODE, verifyCode);
        outState.putInt(STATE_CURRENT_TAB, currentTab);
    }

    @Override
    public void onDestroy() {
        // When AppRecoveryUtils returns true, super.onDestroy is not called.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, interceptedLaunch))
            return;
        super.onDestroy();
    }
}
