/*
 * Runs a three-step flow in one fragment container: an account step, a verify step and a reset
 * step, with showTab switching between them. The account and verify fragments report back through
 * listener callbacks, which store the account id and verify code on the activity. createFragment
 * passes these values into each step it builds. handleBack either returns to the account step or
 * ends the activity. onActivityResult ends the activity with a result that depends on the
 * remembered account in AccountManagerImpl.
 */
package com.jaltatia.tpaccountimplmodule.ui;

import com.melsaro.ipc.R;
import android.content.Intent;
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

import app.utils.AppRecoveryUtils;

import app.account.cloud.AccountManagerImpl;

import databinding.ActivityAccountForgetBinding;

import app.track.TrackProxy;

/**
 * Opened by router path. The activity implements both step listeners so the account and verify
 * fragments can push their values here.
 */
@Route(path = "/Account/AccountForgetActivity")
public class AccountForgetActivity extends CommonBaseActivity<ActivityAccountForgetBinding>
    implements AccountForgetAccountFragment.AccountIdListener, AccountForgetVerifyFragment.VerifyListener {
    public static final String TAG = "AccountForgetActivity";
    /**
     * Step indexes shared by showTab, tagForIndex and createFragment. The launching intent may
     * pass one of them as account_forget_index.
     */
    private static final int MODE_FIND_BY_ACCOUNT = 0;
    private static final int MODE_VERIFY = 1;
    private static final int MODE_RESET_PWD = 2;
    /**
     * Set when AppRecoveryUtils takes over creation. onCreate then skips its setup, and onDestroy
     * hands the flag back to restoreActivityState.
     */
    public boolean recovered;
    public TitleBar titleBar;
    public String accountId;
    public String verifyCode;
    public String extraValue;
    /**
     * Stays -1 until the first showTab call. That call therefore never matches currentIndex, and
     * it always builds or shows a fragment.
     */
    public int currentIndex;

    @Override
    public ActivityAccountForgetBinding createBinding() {
        return ActivityAccountForgetBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Recovery is tried before super.onCreate. If it succeeds, everything else is skipped,
        // including setContentView.
        recovered = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (recovered) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Intent data must be read before initViews, because the first showTab call builds its
        // fragment from accountId.
        initIntentData();
        setContentView(getBinding().getRoot());
        initViews();
    }

    @Override
    public void onDestroy() {
        // When the recovery helper reports that it handled the state, super.onDestroy is not
        // reached.
        boolean handled = AppRecoveryUtils.INSTANCE.restoreActivityState(this, recovered);
        if (handled) {
            return;
        }
        super.onDestroy();
    }

    public final void initIntentData() {
        verifyCode = "";
        extraValue = "";
        currentIndex = -1;

        // A missing extra becomes an empty string, so no fragment receives a null id.
        accountId = getIntent().getStringExtra("account_id");
        if (accountId == null) {
            accountId = "";
        }
    }

    public final void initViews() {
        titleBar = findViewById(R.id.titleBar);
        // Defaults to the account step. An index outside 0 to 2 is logged and ignored by showTab,
        // so no step is shown.
        int initialIndex = getIntent().getIntExtra("account_forget_index", MODE_FIND_BY_ACCOUNT);
        // Lets handleBack close the screen instead of returning to an account step that was never
        // displayed.
        startedFromVerifyStep = (initialIndex == MODE_VERIFY);
        showTab(initialIndex);
        titleBar.updateLeftImage(this);
        titleBar.updateDividerVisibility(View.INVISIBLE);
    }

    @Override
    public void initView() {
    }

    @Override
    public void onAccountIdReady(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public void onVerifySuccess(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    /**
     * Unknown indexes map to null, which showTab treats as invalid.
     */
    public final String tagForIndex(int index) {
        switch (index) {
            case MODE_FIND_BY_ACCOUNT:
                return AccountForgetAccountFragment.TAG;
            case MODE_VERIFY:
                return AccountForgetVerifyFragment.TAG;
            case MODE_RESET_PWD:
                return AccountForgetPwdFragment.TAG;
            default:
                return null;
        }
    }

    /**
     * Fragments are built from the accountId and verifyCode held at that moment. Values delivered
     * later reach only fragments created afterwards.
     */
    public final Fragment createFragment(int index) {
        switch (index) {
            case MODE_FIND_BY_ACCOUNT: {
                AccountForgetAccountFragment f = AccountForgetAccountFragment.newInstance(accountId);
                f.setListener(this);
                return f;
            }
            case MODE_VERIFY: {
                AccountForgetVerifyFragment f =
                        AccountForgetVerifyFragment.newInstance(accountId);
                f.setVerifyListener(this);
                return f;
            }
            case MODE_RESET_PWD:
                // No listener is set on the reset step; it finishes the activity itself through
                // getActivity.
                return AccountForgetPwdFragment.newInstance(accountId, verifyCode);
            default:
                return null;
        }
    }

    public void showTab(int index) {
        String targetTag = tagForIndex(index);
        // Example: index 3 has no tag. It is logged together with the current index and ignored,
        // and currentIndex is left unchanged.
        if (index < 0 || TextUtils.isEmpty(targetTag)) {
            TPLog.e(TAG, "Invalid set active tab " + index + " , current mode is " + currentIndex);
            return;
        }
        // Showing the current step again does nothing, so a repeated call neither rebuilds nor
        // hides it.
        if (currentIndex == index) {
            return;
        }

        // The old index is kept so its fragment can be hidden in the same transaction.
        int previousIndex = currentIndex;
        currentIndex = index;

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // The account step reuses a fragment already registered under its tag, so its state
        // survives a return to that step. The later steps are recreated with the current id and code.
        Fragment target = fm.findFragmentByTag(targetTag);
        if (target != null && index != MODE_FIND_BY_ACCOUNT) {
            ft.remove(target);
            target = null;
        }
        if (target == null) {
            Fragment newFragment = createFragment(currentIndex);
            if (newFragment != null) {
                ft.add(R.id.fragmentContainer, newFragment, targetTag);
            }
        } else {
            ft.show(target);
        }

        // On the first call previousIndex is -1, so tagForIndex returns null and nothing is
        // hidden.
        String previousTag = tagForIndex(previousIndex);
        if (!TextUtils.isEmpty(previousTag)) {
            Fragment previousFragment = fm.findFragmentByTag(previousTag);
            if (previousFragment != null) {
                ft.hide(previousFragment);
            }
        }

        // commit runs later, so findFragmentByTag called straight after may not see the new
        // fragment yet.
        ft.commit();
    }

    /**
     * Returns null before any step has been shown, or while the commit is still pending.
     */
    public final Fragment currentFragment() {
        String tag = tagForIndex(currentIndex);
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        if (id == R.id.titleBarLeftButton) {
            handleBack();
        }
    }


    /**
     * Set once in initViews from the starting index.
     */
    public boolean startedFromVerifyStep = false;

    // Steps after the first go back to the account step unless the screen was opened at the verify step.
    public final void handleBack() {
        switch (currentIndex) {
            case MODE_FIND_BY_ACCOUNT:
                finishWithResult();
                break;
            case MODE_VERIFY:
            case MODE_RESET_PWD:
                if (startedFromVerifyStep) {
                    finishWithResult();
                } else {
                    showTab(MODE_FIND_BY_ACCOUNT);
                }
                break;
            // Covers -1, when no step has been shown yet.
            default:
                finishWithResult();
                break;
        }
    }

    public final void finishWithResult() {
        // Every exit driven by back goes through here and reports result code 20105.
        setResult(20105);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 205 ends the screen only when it returned 1 and an account is remembered. Any
        // other outcome leaves the flow open.
        if (requestCode == 205) {
            if (resultCode == 1 && AccountManagerImpl.INSTANCE.isRemembered()) {
                setResult(1);
                finish();
                return;
            }
        }
        if (requestCode == 1004) {
            if (resultCode == 1) {
                AccountManagerImpl remember = AccountManagerImpl.INSTANCE;
                // The email and mobile extras are forwarded only when the remembered account is
                // the one being reset.
                if (remember.isRemembered() && remember.getAccountId().equals(accountId)) {
                    if (data != null) {
                        String email = data.getStringExtra("account_email");
                        String mobile = data.getStringExtra("account_mobile");
                        Intent resultData = new Intent();
                        resultData.putExtra("account_email", email);
                        resultData.putExtra("account_mobile", mobile);
                        setResult(1, resultData);
                    } else {
                        setResult(1);
                    }
                    finish();
                } else {
                    // Otherwise the reset step, if it is the one showing, continues with its
                    // logout check and login.
                    Fragment current = currentFragment();
                    if (current instanceof AccountForgetPwdFragment) {
                        ((AccountForgetPwdFragment) current).submitAfterLogoutCheck();
                    }
                }
            } else {
                // A result other than 1 still finishes the screen. It reports 1 only if an account
                // is remembered.
                if (AccountManagerImpl.INSTANCE.isRemembered()) {
                    setResult(1);
                }
                finish();
            }
        }
    }
}
