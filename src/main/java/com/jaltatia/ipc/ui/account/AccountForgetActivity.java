/*
 * Runs the three steps of password recovery (account, verify, new password) inside one container,
 * showing one fragment at a time by tag. The account ID and verification code that the fragments
 * report through listener callbacks are stored here and passed to each fragment when it is
 * created. Switching tabs adds or shows the new fragment and removes the old one in the same
 * transaction, so going back recreates the account fragment with the latest ID.
 */
package com.jaltatia.ipc.ui.account;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ae;
import android.text.TextUtils;
import android.view.View;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.ui.main.MainActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AccountForgetActivity extends BaseAccountActivity implements
        AccountForgetAccountFragment.AccountIdListener,
        AccountForgetVerifyFragment.VerifyListener {
    public final static String TAG = MainActivity.class.getSimpleName();

    public static final int TAB_ACCOUNT = 0;
    public static final int TAB_VERIFY = 1;
    public static final int TAB_PWD = 2;
    private static final int TAB_COUNT = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface TabMode {
    }

    private static final int INVALID_TAB = -1;

    private TitleBar titleBar;

    private String accountId;
    private String veriCode;
    private String veriCodeCache;

    /**
     * Starts as INVALID_TAB so that the first switchTab call is not treated as a switch to the
     * current tab.
     */
    @TabMode
    private int currentTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before initViews, whose switchTab creates the account fragment from accountId;
        // start passes no extra, so the ID then becomes empty.
        readIntentExtras();

        setContentView(R.layout.activity_account_forget);

        initViews();
    }

    private void readIntentExtras() {
        veriCode = "";
        veriCodeCache = "";
        currentTab = INVALID_TAB;

        Intent intent = getIntent();
        accountId = intent.getStringExtra("account_id");
        if (accountId == null) {
            accountId = "";
        }
    }

    private void initViews() {
        titleBar = (TitleBar)findViewById(R.id.account_forget_title_bar);
        switchTab(TAB_ACCOUNT);

        titleBar.setLeftBackClickListener(this);
        titleBar.setDividerVisible(View.INVISIBLE);
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AccountForgetActivity.class);
        activity.startActivity(intent);
    }

    public void switchTab(int which) {
        String which_tag = getTabTag(which);
        // Rejects tabs with no tag; for example, switchTab(5) logs and returns, and a call for the
        // current tab does nothing.
        if (which < 0 || TextUtils.isEmpty(which_tag)) {
            Logger.error(TAG, "Invalid set active tab " + which + " , current mode is " + currentTab);
            return;
        }

        if (currentTab != which) {
            int previousTab = currentTab;
            currentTab = which;

            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            Fragment which_fragment = fragmentManager.findFragmentByTag(which_tag);
            // A fragment already under the tag is shown again; otherwise a new one is built from
            // the current accountId and veriCode.
            if (null == which_fragment) {
                which_fragment = createTabFragment(currentTab);
                fragmentTransaction.add(R.id.account_forget_entrance_layout, which_fragment, which_tag);
            } else {
                fragmentTransaction.show(which_fragment);
            }

            // On the first call previousTab is INVALID_TAB, whose tag is null, so nothing is
            // removed.
            String previous_tag = getTabTag(previousTab);
            if (!TextUtils.isEmpty(previous_tag)) {
                Fragment previous_fragment = fragmentManager.findFragmentByTag(previous_tag);
                if (null != previous_fragment) {
                    fragmentTransaction.remove(previous_fragment);
                }
            }

            fragmentTransaction.commit();
        }
    }

    @ae
    private String getTabTag(@TabMode int mode) {
        switch (mode) {
            case TAB_ACCOUNT:
                return AccountForgetAccountFragment.TAG;
            case TAB_VERIFY:
                return AccountForgetVerifyFragment.TAG;
            case TAB_PWD:
                return AccountForgetPwdFragment.TAG;
            default:
                return null;
        }
    }

    @ae
    private Fragment createTabFragment(@TabMode int mode) {
        switch (mode) {
            case TAB_ACCOUNT: {
                AccountForgetAccountFragment fragment = AccountForgetAccountFragment.newInstanceWithAccountId(accountId);
                fragment.setListener(this);
                return fragment;
            }
            case TAB_VERIFY: {
                AccountForgetVerifyFragment fragment = AccountForgetVerifyFragment.newInstance(accountId);
                fragment.setVerifyListener(this);
                return fragment;
            }
            case TAB_PWD: {
                // The code is read only here, so onVerified has to deliver it before switching to
                // this tab.
                return AccountForgetPwdFragment.newInstance(accountId, veriCode);
            }
            default:
                return null;
        }
    }

    @Override
    public void onAccountIdChanged(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public void onVerified(String vericode) {
        this.veriCode = vericode;
    }

    private void finishActivity() {
        AccountForgetActivity.this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reached through the title bar, which uses this activity as its back click listener.
            case R.id.title_bar_left_back_iv: {
                handleBack();
                break;
            }
            default:
                break;
        }
    }

    /**
     * From the verify or password tab, back returns to the account tab, which is recreated with
     * the stored ID; from the account tab or an unknown state the activity finishes.
     */
    private void handleBack() {
        switch (currentTab) {
            case TAB_ACCOUNT: {
                finishActivity();
                break;
            }
            case TAB_VERIFY: {
                switchTab(TAB_ACCOUNT);
                break;
            }
            case TAB_PWD: {
                switchTab(TAB_ACCOUNT);
                break;
            }
            default: {
                finishActivity();
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }
}
