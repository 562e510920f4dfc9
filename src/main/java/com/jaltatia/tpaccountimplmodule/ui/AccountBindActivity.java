/*
 * Runs a three-step account binding flow in one activity: verify the current identity, enter the
 * new mobile or email to bind, then check it. Each step is a fragment that reports back through a
 * callback interface this activity implements. Each callback stores what its step produced and
 * calls showStep, which swaps fragments by tag inside one container. Finishing the check step
 * returns the bound account through setResult with result code 1, to a caller that launched the
 * activity through start with request code 1004.
 */
package com.jaltatia.tpaccountimplmodule.ui;

import com.melsaro.ipc.R;
import android.app.Activity;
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

import databinding.AccountBindBinding;
import app.track.TrackProxy;

@Route(path = "/Account/AccountBindActivity")
public class AccountBindActivity extends CommonBaseActivity<AccountBindBinding>
        implements AccountBindVerifyIdentityFragment.IdentityVerifyCallback,
        AccountBindInputBindingFragment.BindSubmitListener,
        AccountBindVerifyBingdingFragment.VerifyCallback {

    public static final String TAG = AccountBindActivity.class.getSimpleName();

    public String accountId;
    public String token;
    public int accountType;
    /**
     * Used as the default until the input step submits a country through onInputSubmitted.
     */
    public String countryCode = "+86";
    public String inputAccount;
    public String bindingAccount;

    public TitleBar titleBar;
    public boolean interrupted;


    /**
     * Holds the current AccountBindStage value; it is INVALID (-1) until the first showStep.
     */
    public int stage;

    /**
     * start sets no "account_token" extra, so token stays null unless the launching Intent adds
     * one. The caller sees request code 1004 and result code 1 from onVerifyCompleted.
     */
    public static void start(final Activity activity, final String accountId, final int accountType) {
        Intent intent = new Intent(activity, AccountBindActivity.class);
        intent.putExtra("account_id", accountId);
        intent.putExtra("account_type", accountType);
        activity.startActivityForResult(intent, 1004);
    }

    @Override
    public AccountBindBinding createBinding() {
        return AccountBindBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // If recovery handles the activity, all setup is skipped, and interrupted tells onDestroy
        // to pass that on to AppRecoveryUtils.
        if (AppRecoveryUtils.INSTANCE.tryRecoverActivity(this)) {
            interrupted = true;
            return;
        }
        super.onCreate(savedInstanceState);
        // The extras must be read before initViews, because the first fragment is built from
        // accountId, accountType and token.
        readIntentExtras();
        setContentView(getBinding().getRoot());
        initViews();
    }

    @Override
    public void onDestroy() {
        boolean breakFlow = AppRecoveryUtils.INSTANCE.restoreActivityState(this, interrupted);
        if (breakFlow) {
            return;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        goBackOrFinish();
    }

    public final void goBackOrFinish() {
        // 2 is BIND_CHECK, so back from the check step returns to the input step. From the
        // identity or input step, back finishes the whole activity.
        if (stage == 2) {
            showStep(1);
        } else {
            finish();
        }
    }

    public final void readIntentExtras() {
        // Starting at INVALID means the first showStep never matches the current stage, and
        // getFragmentTag(-1) returns null, so no previous fragment is touched.
        stage = AccountBindStage.INVALID;
        accountId = getIntent().getStringExtra("account_id");
        if (accountId == null) {
            accountId = "";
        }
        // The type defaults to 2 when absent. onVerifyCompleted treats 1 as mobile and any other
        // value as email.
        accountType = getIntent().getIntExtra("account_type", 2);
        token = getIntent().getStringExtra("account_token");
    }


    public final void initViews() {
        titleBar = findViewById(R.id.bindTitleBar);

        showStep(AccountBindStage.VERIFY_IDENTITY);
        titleBar.updateLeftImage(this);
        titleBar.updateDividerVisibility(View.INVISIBLE);
    }

    /**
     * Moves to targetStage by adding or showing its fragment and removing or hiding the previous
     * one in a single transaction. For example, going from BIND_CHECK (2) to BIND_INPUT (1) shows
     * the hidden input fragment and removes the check fragment.
     */
    public void showStep(int targetStage) {
        final String nextStageTag = getFragmentTag(targetStage);

        // Only stages 0, 1 and 2 have tags, so -1 or any unknown value is logged and ignored, and
        // the stage is left as it was.
        if (!(targetStage >= 0 && (!TextUtils.isEmpty(nextStageTag)))) {
            TPLog.e(TAG, "Invalid set active tab " + targetStage + " , current mode is " + stage);
            return;
        }
        if (stage == targetStage) {
            return;
        }
        int previousStep = stage;
        // stage is updated before createFragment, which builds the fragment for this new value.
        stage = targetStage;
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment nextStageFragment = manager.findFragmentByTag(nextStageTag);
        // A fragment not yet known to the manager is created from the current fields and added. An
        // existing one is shown again with the state it already had.
        if (nextStageFragment == null) {
            nextStageFragment = createFragment(stage);
            if (nextStageFragment != null) {
                transaction.add(R.id.bindFragmentContainer, nextStageFragment, nextStageTag);
            }
        } else {
            transaction.show(nextStageFragment);
        }

        String previousStageTag = getFragmentTag(previousStep);
        if (!TextUtils.isEmpty(previousStageTag)) {
            Fragment previousStageFragment = manager.findFragmentByTag(previousStageTag);
            if (previousStageFragment != null) {
                // The identity and check fragments are removed, and the input fragment is hidden,
                // so a later check step is built from the current account and country.
                if (previousStep == AccountBindStage.VERIFY_IDENTITY
                        || previousStep == AccountBindStage.BIND_CHECK) {
                    transaction.remove(previousStageFragment);
                } else {
                    transaction.hide(previousStageFragment);
                }
            }
        }
        // commit schedules the transaction, so the fragment swap happens after this method
        // returns.
        transaction.commit();
    }

    /**
     * Each fragment receives the field values as they are at creation. Because the input fragment
     * is only hidden, it keeps the inputAccount from its first creation, while the check fragment
     * is rebuilt on each visit.
     */
    public final Fragment createFragment(int stage) {
        switch (stage) {
            case AccountBindStage.VERIFY_IDENTITY:
                AccountBindVerifyIdentityFragment verifyIdentity = AccountBindVerifyIdentityFragment.newInstance(accountId, accountType, token);
                verifyIdentity.setCallback(this);
                return verifyIdentity;
            case AccountBindStage.BIND_INPUT:
                AccountBindInputBindingFragment inputBinding = AccountBindInputBindingFragment.newInstance(accountId, accountType, inputAccount, bindingAccount, countryCode, token);
                inputBinding.setListener(this);
                return inputBinding;
            case AccountBindStage.BIND_CHECK:
                AccountBindVerifyBingdingFragment verifyBingding = AccountBindVerifyBingdingFragment.newInstance(accountId, accountType, inputAccount, bindingAccount, countryCode, token);
                verifyBingding.setCallback(this);
                return verifyBingding;
            default:
                return null;
        }
    }

    /**
     * Returns the fragment class's TAG for stages 0 to 2 and null otherwise, which showStep uses
     * to reject invalid stages.
     */
    public final String getFragmentTag(int stage) {
        switch (stage) {
            case AccountBindStage.VERIFY_IDENTITY:
                return AccountBindVerifyIdentityFragment.TAG;
            case AccountBindStage.BIND_INPUT:
                return AccountBindInputBindingFragment.TAG;
            case AccountBindStage.BIND_CHECK:
                return AccountBindVerifyBingdingFragment.TAG;
            default:
                return null;
        }
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        if (v.getId() == R.id.titleBarLeftImage) {
            goBackOrFinish();
        }
    }

    @Override
    public void onIdentityVerified(String account) {
        // The verified account is stored before showStep so that the input fragment created there
        // receives it.
        inputAccount = account;
        showStep(AccountBindStage.BIND_INPUT);
    }

    @Override
    public void onInputSubmitted(String account, String country) {
        // The new account and country are stored before showStep so that the check fragment built
        // there receives them.
        bindingAccount = account;
        countryCode = country;
        showStep(AccountBindStage.BIND_CHECK);
    }

    @Override
    public void onVerifyCompleted() {
        Intent intent = new Intent();
        // Type 1 returns the bound mobile together with the token. Any other type returns the
        // bound email without a token.
        if (accountType == 1) {
            intent.putExtra("account_mobile", bindingAccount);
            intent.putExtra("account_token", token);
            showToast(getString(R.string.bindMobileSuccess));
        } else {
            intent.putExtra("account_email", bindingAccount);
            showToast(getString(R.string.bindEmailSuccess));
        }
        setResult(1, intent);
        finish();
    }

    /**
     * Step ids used by showStep, createFragment and getFragmentTag. INVALID must stay negative so
     * that showStep rejects it, and the literal 2 in goBackOrFinish equals BIND_CHECK.
     */
    private static class AccountBindStage {
        private static final int INVALID = -1;
        private static final int VERIFY_IDENTITY = 0;
        private static final int BIND_INPUT = 1;
        private static final int BIND_CHECK = 2;
    }
}
