/*
 * Gates entry behind a fingerprint check. On each resume it either finishes at once with result
 * code 1 when no fingerprint is enrolled, or shows a verify dialog and starts authentication tied
 * to a new CancellationSignal. A successful scan dismisses the dialog and finishes with that same
 * result. A failed scan is passed to the dialog, while an error dismisses it and usually shows a
 * toast. The dialog's dismiss callback and onPause share the signal, and either one cancels
 * authentication; the signal's cancel listener then dismisses the dialog. The app recovery helper
 * can cut both onCreate and onDestroy short.
 */
package com.jaltatia.tpaccountimplmodule.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jaltatia.log.TPLog;
import com.jaltatia.phone.fingerprint.TPFingerprintManager;
import com.jaltatia.tpaccountexportmodule.bean.UserBean;
import com.jaltatia.tpaccountimplmodule.CloudLoginContext;
import com.jaltatia.tpaccountimplmodule.router.StartAccountActivityImpl;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog;
import com.jaltatia.uifoundation.dialog.VerifyFingerprintDialog;
import com.jaltatia.util.TPViewUtils;

import app.account.cloud.AccountManagerImpl;
import app.account.cloud.CloudAccountApi;
import account.R;
import androidx.core.os.CancellationSignal;
import app.track.TrackProxy;
import app.utils.AppRecoveryUtils;

import databinding.LaunchInterceptor;

@Route(path = "/Account/AccountFingerprintVerifyActivity")
public class AccountFingerprintVerifyActivity extends CommonBaseActivity<LaunchInterceptor>
        implements VerifyFingerprintDialog.OnDismissListener {

    public static final String TAG = "AccountFingerprintVerifyActivity";
    /**
     * Set by the recovery helper in onCreate and passed back to it in onDestroy, so both lifecycle
     * ends agree on whether normal setup ran.
     */
    public boolean isIntercepted;
    public TPFingerprintManager fingerprintManager;
    public CloudAccountApi accountManager;
    public UserBean user;
    /**
     * Time of the last back press that showed the exit tip, in System.nanoTime units, compared
     * only against later nanoTime readings.
     */
    public long lastBackPressTime;

    // Intentionally left empty.
    @Override
    public void initView() {

    }

    @Override
    public LaunchInterceptor createBinding() {
        return LaunchInterceptor.inflate(getLayoutInflater());
    }

    /**
     * Each call shows a new dialog and replaces mCancellationSignal. The previous signal is
     * usually already cancelled by onPause or onDismiss.
     */
    public final void showFingerprintDialog() {
        VerifyFingerprintDialog dialog = VerifyFingerprintDialog.newInstance();
        dialog.show(getSupportFragmentManager(), "verify_fingerprint");

        mCancellationSignal = new CancellationSignal();

        mCancellationSignal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
            @Override
            public void onCancel() {
                TPLog.d(TAG, "mCancellationSignal#onCancel");
                dismissVerifyDialog();
            }
        });

        fingerprintManager.authenticate(new TPFingerprintManager.FingerprintAuthenticateCallback() {
            @Override
            public void onAuthenticateSuccess() {
                // Callbacks can arrive after the activity or the dialog is gone, so every branch
                // returns early rather than touch a dead UI.
                if (isDestroyed() || dialog.isDetached()) {
                    return;
                }
                dismissVerifyDialog();
                finishWithResult();
            }

            @Override
            public void onAuthenticateFail() {
                if (isDestroyed() || dialog.isDetached()) {
                    return;
                }
                dialog.onFingerPrintFailed();
            }

            @Override
            public void onAuthenticateError(int i, String s) {
                if (isDestroyed() || dialog.isDetached()) {
                    return;
                }
                dismissVerifyDialog();
                // For error code 5 the dialog is dismissed without a toast; for any other code the
                // callback's message is shown.
                if (i == 5) {
                    return;
                }

                showToast2(s);
            }

        }, mCancellationSignal);
    }

    /**
     * Looks the dialog up by the tag used in showFingerprintDialog. dismissAllowingStateLoss lets
     * this run from async callbacks even after state has been saved. It does nothing when the
     * dialog is no longer present.
     */
    public final void dismissVerifyDialog() {
        Fragment f = getSupportFragmentManager().findFragmentByTag("verify_fingerprint");
        if (f != null) {
            ((CustomLayoutDialog) f).dismissAllowingStateLoss();
        }
    }

    public final void finishWithResult() {
        // Result code 1 equals Activity.RESULT_FIRST_USER. It is used both when verification
        // succeeds and when there is nothing to verify.
        setResult(1);
        finish();
    }

    @Override
    public void onBackPressed() {
        // First press, or a press more than 3,000,000,000 ns (3 s) after the last tip, shows the
        // tip and restarts the window. A second press within 3 s calls initContext instead of the
        // default back handling.
        long curTime = System.nanoTime();
        if (curTime - lastBackPressTime > 3000000000L) {
            lastBackPressTime = curTime;
            showToast2(getResources().getString(R.string.account_fingerprint_back_pressed_tip));
        } else {
            BaseApplication.instance.initContext(this);
        }
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();

        if (id == R.id.verify_fingerprint_cancel_btn || id == R.id.verify_fingerprint_fingerprint_iv) {
            showFingerprintDialog();
        } else if (id == R.id.verify_finger_print_login_with_pwd_btn) {
            accountManager.setDebugMode(true);
            accountManager.setAutoLogin(user.getPassword(), false);
            StartAccountActivityImpl.Companion.getInstance().startAccountLoginActivity(this,
                    104, false, user.getPassword(), null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When the helper intercepts, super.onCreate and all setup are skipped, so the fields stay
        // null; onDestroy relies on the same flag.
        isIntercepted = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (isIntercepted) {
            return;
        }
        super.onCreate(savedInstanceState);
        accountManager = AccountManagerImpl.INSTANCE;

        user = getIntent().getParcelableExtra("account_user_bean");
        boolean isAutoLogin = getIntent().getBooleanExtra("account_is_auto_login", false);
        // An auto-login launch whose token has expired finishes right away with result 1, before
        // any view is built.
        if (isAutoLogin && CloudLoginContext.INSTANCE.isTokenExpired(user)) {
            finishWithResult();
            return;
        }

        if (user == null) {
            user = new UserBean("", "", "");
        }

        fingerprintManager = TPFingerprintManager.newInstance(this);

        setContentView(getBinding().getRoot());

        TextView tvTip = findViewById(R.id.verify_fingerprint_tip);
        tvTip.setText(user.getPassword());

        TPViewUtils.setOnClickListenerTo(this,
                findViewById(R.id.verify_fingerprint_cancel_btn),
                findViewById(R.id.verify_fingerprint_fingerprint_iv),
                findViewById(R.id.verify_finger_print_login_with_pwd_btn));
    }

    @Override
    public void onDestroy() {
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, isIntercepted)) {
            return;
        }
        super.onDestroy();
    }

    @Override
    public int getNavigationBarColor() {
        return R.color.guide_bg_normal_phone;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Runs on every resume, so returning from the password login screen shows the dialog
            // again. Runtime exceptions from the fingerprint API are only logged.
            if (!fingerprintManager.hasEnrollFingerPrints()) {
                accountManager.setRememberPassword(user.getPassword(), false);
                finishWithResult();
            } else {
                showFingerprintDialog();
            }
        } catch (RuntimeException e) {
            TPLog.e(TAG, e.toString());
        }
    }

    public CancellationSignal mCancellationSignal;

    @Override
    public void onDismiss() {
        // Null until the first dialog is shown. Cancelling fires the cancel listener, which
        // dismisses the dialog as well.
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
        }
    }

    @Override
    public void onPause() {
        // Stops authentication whenever the activity leaves the foreground; onResume starts a new
        // round.
        super.onPause();
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
        }
    }
}
