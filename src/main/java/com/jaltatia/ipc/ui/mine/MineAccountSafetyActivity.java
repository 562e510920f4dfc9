/*
 * Runs the account safety screen, with a back button, a link to the login history and a
 * fingerprint-login switch. The switch appears only when fingerprint hardware is detected. Its
 * state lives in mEnableFingerprint and in a per-username biometric setting, and
 * setFingerprintLoginEnabled keeps the two in step. Turning it on needs a successful fingerprint
 * check in a verify dialog, and turning it off needs confirmation. One CancellationSignal is
 * shared by the verify flow, onPause and onVerifyCancelled, and cancelling it closes the verify
 * dialog through its listener.
 */
package com.jaltatia.ipc.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.os.CancellationSignal;
import android.view.View;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.FingerprintHelper;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.common.AnimationSwitch;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.ui.common.CustomLayoutDialog;

public class MineAccountSafetyActivity extends BaseActivity
        implements
            VerifyFingerprintDialog.Callback {

    /**
     * Used only to log when the cancellation signal fires.
     */
    private static final String TAG = MineAccountSafetyActivity.class.getSimpleName();

    /**
     * The verify tag is how dismissVerifyDialog finds that dialog again; the other tags just label
     * the dialogs they are shown with.
     */
    private static final String TAG_VERIFY_DIALOG = "VERIFY";
    private static final String TAG_UNAVAILABLE_DIALOG = "UNAVAILABLE";
    private static final String TAG_ENROLL_DIALOG = "ENROLL";
    private static final String TAG_DISABLE_DIALOG = "DISABLE";

    private FingerprintHelper mFingerprintManager;
    /**
     * Null until the first verification attempt, then replaced by a new signal for each attempt.
     */
    private CancellationSignal mCancellationSignal;

    /**
     * Mirrors the switch and decides in toggleFingerprintLogin whether a tap means enable or
     * disable.
     */
    private boolean mEnableFingerprint;

    /**
     * Stays null when no fingerprint hardware is detected, which is why onResume checks it.
     */
    private AnimationSwitch mTglFingerprintAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_account_safety);
        // Must be set before initViews, which asks it about the hardware and enrolled
        // fingerprints.
        mFingerprintManager = FingerprintHelper.from(this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        String userName = appDataManager.getUsername();
        // Checked on every resume, so a setting left on after all fingerprints were removed is
        // caught when the user comes back to this screen.
        if (appDataManager.AppConfigGetBiometricSetting(userName)) {
            if (!mFingerprintManager.hasEnrolledFingerprints()) {
                mEnableFingerprint = false;
                // Clears the stored setting as well as the flag, so later checks also read it as
                // off.
                appDataManager.AppConfigUpdateBiometricSetting(userName, false);
                if (mTglFingerprintAuth != null) {
                    mTglFingerprintAuth.setCheckedDelayed(false);
                }

                // Button type 2 is the confirm button; no listener is set, so it only closes the
                // notice.
                TipsDialog.newInstance(getString(R.string.mine_fingerprint_auto_close), null, false, false)
                        .addButton(2, getString(R.string.common_confirm))
                        .show(getFragmentManager(), TAG_UNAVAILABLE_DIALOG);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCancellationSignal != null) {
            // Stops an authentication still running when the screen leaves the foreground, and the
            // signal's listener then closes the verify dialog.
            mCancellationSignal.cancel();
        }
    }

    private void initViews() {
        ((TitleBar) findViewById(R.id.mine_account_safety_toolbar))
                .setCenterText(getString(R.string.mine_menu_account_safety));
        ViewUtils.setOnClickListener(this, findViewById(R.id.title_bar_left_back_iv),
                findViewById(R.id.mine_login_history_layout));

        // Without hardware the whole row is hidden and the switch never gets a click listener.
        if (mFingerprintManager.isHardwareDetected()) {
            findViewById(R.id.mine_fingerprint_login_layout).setVisibility(View.VISIBLE);
            mTglFingerprintAuth =
                    (AnimationSwitch) findViewById(R.id.mine_fingerprint_login_switch);
            String userName = appDataManager.getUsername();
            // Shows on only if both hold, for example a stored true with no enrolled fingerprints
            // displays off.
            mEnableFingerprint = appDataManager.AppConfigGetBiometricSetting(userName) && mFingerprintManager.hasEnrolledFingerprints();
            mTglFingerprintAuth.setOnClickListener(this);
            mTglFingerprintAuth.setCheckedDelayed(mEnableFingerprint);
        } else {
            findViewById(R.id.mine_fingerprint_login_layout).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

        // The back button and the history row are wired through ViewUtils; the switch is wired
        // separately in initViews.
        switch (v.getId()) {
            case R.id.title_bar_left_back_iv:
                finish();
                break;

            case R.id.mine_login_history_layout:
                MineTerminalLoginLogsActivity.start(this);
                break;

            case R.id.mine_fingerprint_login_switch:
                toggleFingerprintLogin();
                break;

            default:
                break;
        }
    }

    private void toggleFingerprintLogin() {
        // Branches on the remembered flag rather than on the switch widget's own state.
        if (mEnableFingerprint) {
            // Turn off fingerprint login.
            showDisableConfirmDialog();
        } else {
            // With no enrolled fingerprints there is nothing to verify against, so the user is
            // offered the system settings.
            if (!mFingerprintManager.hasEnrolledFingerprints()) {
                showNotEnrolledDialog();
                return;
            }
            // User try to verify fingerprint before set.
            startFingerprintVerify();
        }
    }

    /**
     * The dialog is shown first, then a fresh signal is created before authenticate, so onPause
     * and onVerifyCancelled can always cancel the current attempt.
     */
    private void startFingerprintVerify() {
        final VerifyFingerprintDialog dialog = VerifyFingerprintDialog.buildDialog();
        dialog.show(getSupportFragmentManager(), TAG_VERIFY_DIALOG);

        mCancellationSignal = new CancellationSignal();
        mCancellationSignal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
            @Override
            public void onCancel() {
                Logger.log(TAG, "mCancellationSignal#onCancel");
                // Every cancel path goes through here, so a pause or a user cancel also closes the
                // dialog.
                dismissVerifyDialog();
            }
        });

        mFingerprintManager.authenticate(new FingerprintHelper.AuthenticationCallback() {

            @Override
            public void onAuthenticationFailed() {
                // A print that is not recognised keeps the dialog open with a retry hint.
                dialog.showRetryHint();
            }

            @Override
            public void onAuthenticationError(int code, String error) {
                // Any error ends the attempt and leaves the setting unchanged.
                dismissVerifyDialog();
                // 5 is the "canceled" error code, which is not shown to the user.
                if (code != 5) {
                    showToast(error);
                }
            }

            @Override
            public void onAuthenticationSucceeded() {
                dismissVerifyDialog();
                // Fingerprint login is only switched on after a successful match.
                setFingerprintLoginEnabled(true);
            }
        }, mCancellationSignal);
    }

    @Override
    public void onVerifyCancelled() {
        // Null if no verification was ever started.
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
        }
    }

    private void dismissVerifyDialog() {
        // Looked up by tag, so a call after the dialog is gone finds null and does nothing.
        // dismissAllowingStateLoss avoids an exception when this runs after the activity's state
        // was saved.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_VERIFY_DIALOG);
        if (fragment != null) {
            ((CustomLayoutDialog) fragment).dismissAllowingStateLoss();
        }
    }

    /**
     * Type 2 (confirm) disables fingerprint login and type 1 (cancel) changes nothing; both close
     * the dialog.
     */
    private void showDisableConfirmDialog() {
        TipsDialog.newInstance(getString(R.string.mine_fingerprint_cancel_dialog_content), null, false, false)
                .addButton(2, getString(R.string.common_confirm))
                .addButton(1, getString(R.string.common_cancel))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int type, TipsDialog tipsDialog) {
                        switch (type) {
                            case 2:
                                setFingerprintLoginEnabled(false);
                                break;

                            default:
                                break;
                        }
                        tipsDialog.dismiss();
                    }
                })
                .show(getFragmentManager(), TAG_DISABLE_DIALOG);
    }

    /**
     * Confirm opens the main system Settings screen, not a specific enrolment page.
     */
    private void showNotEnrolledDialog() {
        TipsDialog.newInstance(getString(R.string.mine_fingerprint_not_enrolled_dialog_title),
                                 getString(R.string.mine_fingerprint_not_enrolled_dialog_content), false, false)
                .addButton(2, getString(R.string.mine_fingerprint_not_enrolled_dialog_confirm))
                .addButton(1, getString(R.string.common_cancel))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int type, TipsDialog tipsDialog) {
                        switch (type) {
                            case 2:
                                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                startActivity(intent);
                                break;

                            default:
                                break;
                        }
                        tipsDialog.dismiss();
                    }
                })
                .show(getFragmentManager(), TAG_ENROLL_DIALOG);
    }

    /**
     * The single place that updates the flag, the stored per-user setting, the switch animation
     * and the toast together.
     */
    private void setFingerprintLoginEnabled(boolean enabled) {
        mEnableFingerprint = enabled;
        appDataManager.AppConfigUpdateBiometricSetting(appDataManager.getUsername(), mEnableFingerprint);
        mTglFingerprintAuth.animateSwitch(mEnableFingerprint);
        showToast(getString(enabled
                ? R.string.mine_fingerprint_login_open : R.string.mine_fingerprint_login_close));
    }

    /**
     * Static entry point that starts this screen from another activity.
     */
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, MineAccountSafetyActivity.class));
    }
}
