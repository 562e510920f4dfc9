/*
 * Shows an account safety screen with two features: a terminal-binding switch backed by cloud
 * requests through the CloudAccountApi held in presenter, and a fingerprint switch driven by
 * TPFingerprintManager. onCreate wires the views in initViews and then calls loadBindStatus to
 * fetch the server state. Each later request shows loading text in onRequest and dismisses it
 * first in onResponse. The flags terminalBindEnabled and bindEnabledRemote are shared by all
 * callbacks and decide which of four paths a switch tap takes in onItemSwitchClicked; verification
 * results return through onActivityResult. Every request carries one of the tag constants
 * registered in initView, and onDestroy passes that tag list to cancelJobs.
 */
package com.jaltatia.tpaccountimplmodule.ui;

import com.melsaro.ipc.R;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jaltatia.log.TPLog;
import com.jaltatia.phone.fingerprint.TPFingerprintManager;
import com.jaltatia.tpaccountimplmodule.router.StartAccountActivityImpl;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.dialog.VerifyFingerprintDialog;
import com.jaltatia.uifoundation.view.AnimationSwitch;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPViewUtils;

import app.account.cloud.AccountManagerImpl;
import app.account.cloud.CloudAccountApi;
import callbacks.ResponseHandler;
import databinding.ItemSeekBinding;
import androidx.core.os.CancellationSignal;
import app.track.TrackProxy;
import app.utils.AppRecoveryUtils;

/**
 * Reachable by its route path, and acts as both the fingerprint dialog's dismiss listener and the
 * click listener for its setting items.
 */
@Route(path = "/Account/MineAccountSafetyActivity")
public class MineAccountSafetyActivity extends CommonBaseActivity<ItemSeekBinding> implements VerifyFingerprintDialog.OnDismissListener, SettingItemView.OnItemViewClickListener {

    /**
     * Holds the result of tryRecoverActivity; onCreate skips all setup when it is true, and
     * onDestroy hands it to restoreActivityState, whose true result skips the normal teardown.
     */
    public boolean isRecovered;

    public static final String TAG = MineAccountSafetyActivity.class.getSimpleName();
    /**
     * Each tag is the class simple name plus a request-specific suffix; all five are added to the
     * base class string list in initView.
     */
    public static final String requestTagDisableBindVerify = TAG + "_cloudReqGetMobileVC4TerminalBindDisable";
    public static final String requestTagEnableBindVerify = TAG + "_cloudReqGetMobileVC4TerminalBindEnable";
    public static final String requestTagEnableTerminalBind = TAG + "_cloudReqEnableTerminalBind";
    public static final String requestTagBindFeatureEnable = TAG + "_cloudReqGetTerminalBindFeatureEnable";
    public static final String requestTagTerminalInfoList = TAG + "_cloudReqGetTerminalInfoList";


    public SettingItemView bindSwitchItem;
    public SettingItemView terminalListItem;
    public View terminalListDivider;
    public TextView bindHintText;
    public SettingItemView terminalIdCheckItem;
    /**
     * Local view of whether terminal binding is on; it decides whether a switch tap starts the
     * disable flow, and it drives the visibility of the list item, divider and hint text.
     */
    public boolean terminalBindEnabled = false;
    /**
     * Copied from isAccountBound on load and set true by every enable path; when it is true while
     * terminalBindEnabled is false, a switch tap calls enableTerminalBind directly with no
     * verification screen.
     */
    public boolean bindEnabledRemote = false;

    public TPFingerprintManager fingerprintManager;
    public AnimationSwitch fingerprintSwitch;
    /**
     * Replaced by a new signal in each showVerifyFingerprintDialog call, and stays null until the
     * first one; onPause and onDismiss cancel it.
     */
    public CancellationSignal cancellationSignal;
    /**
     * Mirrors the fingerprint switch; handleFingerprintSwitchClick uses it to choose between the
     * disable and enable flows.
     */
    public boolean fingerprintEnabled;

    public CloudAccountApi presenter;

    @Override
    public ItemSeekBinding createBinding() {
        return ItemSeekBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView() {
        // onDestroy passes this same list to cancelJobs, so a new request tag must be added here
        // to be included.
        getStringList().add(requestTagDisableBindVerify);
        getStringList().add(requestTagEnableBindVerify);
        getStringList().add(requestTagEnableTerminalBind);
        getStringList().add(requestTagBindFeatureEnable);
        getStringList().add(requestTagTerminalInfoList);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //检测是否需要恢复
        isRecovered = AppRecoveryUtils.INSTANCE.tryRecoverActivity(MineAccountSafetyActivity.this);
        if (isRecovered) {
            //如果需要恢复，不执行正常的初始化
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_seek);
        // presenter and fingerprintManager must be assigned before initViews, which reads both to
        // set up the fingerprint switch.
        presenter = AccountManagerImpl.INSTANCE;
        fingerprintManager = TPFingerprintManager.newInstance(this);
        initViews();
        // Comes after initViews because its callback writes to bindSwitchItem and the terminal
        // list views found there.
        loadBindStatus();
    }

    @Override
    public void onDestroy() {
        //检测是否需要恢复
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, isRecovered)) {
            return;
        }
        super.onDestroy();
        presenter.cancelJobs(getStringList());
    }

    public final void loadBindStatus() {
        // Runs the request tagged requestTagBindFeatureEnable. On code 0, isNotifyEnabled becomes
        // terminalBindEnabled and isAccountBound becomes bindEnabledRemote. The list item and
        // divider then show only when binding is on, and the hint shows only when it is off.
        presenter.refreshToken(new ResponseHandler<String>() {
            @Override
            public void onResponse(int errorCode, String data, String errorMessage) {
                dismissLoading();
                if (errorCode == 0) {
                    terminalBindEnabled = presenter.isNotifyEnabled();
                    bindEnabledRemote = presenter.isAccountBound();
                    bindSwitchItem.setTwoLineWithSwitchStyle(terminalBindEnabled);
                    terminalListItem.setVisibility(terminalBindEnabled ? View.VISIBLE : View.GONE);
                    terminalListDivider.setVisibility(terminalBindEnabled ? View.VISIBLE : View.GONE);
                    TPViewUtils.setVisibility(terminalBindEnabled ? View.GONE : View.VISIBLE, bindHintText);
                } else {
                    // Any nonzero code is treated as binding off, and bindEnabledRemote keeps its
                    // previous value, which is false on first load.
                    terminalBindEnabled = false;
                    bindSwitchItem.setTwoLineWithSwitchStyle(terminalBindEnabled);
                    terminalListItem.setVisibility(View.GONE);
                    terminalListDivider.setVisibility(View.GONE);
                    TPViewUtils.setVisibility(View.VISIBLE, bindHintText);

                }
            }

            @Override
            public void onRequest() {
                showLoadingText("");
            }
        }, requestTagBindFeatureEnable);
    }

    public final void requestDisableBindVerify() {
        // Reached after the user confirms the DISABLE_BIND dialog. Code 0 opens the verification
        // screen with the account and session IDs. Code -23022 moves the UI to the off state with
        // the same views and toast as a completed disable. Any other code only toasts the server
        // message.
        presenter.resetPassword(presenter.getAccountId(), new ResponseHandler<String>() {
            @Override
            public void onResponse(int errorCode, String data, String errorMessage) {
                dismissLoading();
                if (errorCode == 0) {
                    // 1: verify for disabling terminal binding
                    StartAccountActivityImpl.Companion.getInstance().
                            startTerminalBindActivity(MineAccountSafetyActivity.this, 1, presenter.getAccountId(), "", presenter.getSessionId(), "");
                } else if (errorCode == -23022) {
                    // terminal binding is already disabled on the server
                    terminalBindEnabled = false;
                    // bindEnabledRemote is not changed here, so it keeps whatever value it had
                    // before the disable.
                    bindSwitchItem.updateSwitchStatus(terminalBindEnabled);
                    terminalListItem.setVisibility(View.GONE);
                    terminalListDivider.setVisibility(View.GONE);
                    TPViewUtils.setVisibility(View.VISIBLE, bindHintText);
                    showToast2(getString(R.string.terminalBindDisabledToast));
                } else {
                    showToast2(errorMessage);
                }

            }

            @Override
            public void onRequest() {
                showLoadingText(getString(R.string.loadingVerifyCode));
            }
        }, requestTagDisableBindVerify);
    }

    public final void requestEnableBindVerify() {
        // Reached from the ENABLE_BIND dialog when the session ID is non-empty and
        // bindEnabledRemote is false. Code 0 opens the verification screen with type 0, and any
        // unhandled code only toasts errorMessage.
        presenter.unbindTerminal(presenter.getAccountId(), new ResponseHandler<String>() {
            @Override
            public void onResponse(int errorCode, String data, String errorMessage) {
                dismissLoading();
                if (errorCode == 0) {
                    // 0: verify for enabling terminal binding
                    StartAccountActivityImpl.Companion.getInstance().startTerminalBindActivity
                            (MineAccountSafetyActivity.this, 0, presenter.getAccountId(), "", presenter.getSessionId(), "");
                } else if (errorCode == -23021) {
                    // terminal binding is already enabled on the server
                    terminalBindEnabled = true;
                    // Setting this true means a later disable followed by another tap takes the
                    // direct enableTerminalBind path instead of this verification flow.
                    bindEnabledRemote = terminalBindEnabled;
                    bindSwitchItem.updateSwitchStatus(terminalBindEnabled);
                    terminalListItem.setVisibility(View.VISIBLE);
                    terminalListDivider.setVisibility(View.VISIBLE);
                    TPViewUtils.setVisibility(View.GONE, bindHintText);
                    showToast2(getString(R.string.terminalBindEnabledToast));
                } else {
                    showToast2(errorMessage);
                }

            }

            @Override
            public void onRequest() {
                showLoadingText(getString(R.string.loadingVerifyCode));
            }
        }, requestTagEnableBindVerify);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 205: terminal bind verification request, result 1: verified
        if (requestCode == 205 && resultCode == 1 && data != null) {
            // A missing extra defaults to 0, which is handled as a completed enable, matching the
            // type 0 sent by requestEnableBindVerify. Type 1 is a completed disable, and any other
            // nonzero type matches no case and changes nothing.
            int action = data.getIntExtra("extra_terminal_bind_verify_type", 0);
            if (action != 0) {
                switch (action) {
                    case 1:
                        terminalBindEnabled = false;
                        bindSwitchItem.updateSwitchStatus(terminalBindEnabled);
                        terminalListItem.setVisibility(View.GONE);
                        terminalListDivider.setVisibility(View.GONE);
                        TPViewUtils.setVisibility(View.VISIBLE, bindHintText);
                        showToast2(getString(R.string.terminalBindDisabledToast));
                        break;
                }
            } else {
                // Also sets bindEnabledRemote, as enableTerminalBind and the -23021 path do.
                terminalBindEnabled = true;
                bindEnabledRemote = terminalBindEnabled;
                bindSwitchItem.updateSwitchStatus(terminalBindEnabled);
                terminalListItem.setVisibility(View.VISIBLE);
                terminalListDivider.setVisibility(View.VISIBLE);
                TPViewUtils.setVisibility(View.GONE, bindHintText);
                showToast2(getString(R.string.terminalBindEnabledToast));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every click is reported to TrackProxy before dispatch, including clicks that match
        // neither id.
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        // initViews registers only the back icon and the fingerprint switch with this listener;
        // any other view reaching here gets tracking only.
        if (id == R.id.title_bar_left_back_iv) {
            finish();
        } else if (id == R.id.fingerprintSwitch) {
            handleFingerprintSwitchClick();
        }
    }

    @Override
    public void onDismiss() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
    }

    @Override
    public void onItemViewClicked(SettingItemView v) {
        int id = v.getId();
        // Tapping the terminal list first runs the request tagged requestTagTerminalInfoList. It
        // opens MineTerminalListActivity only on code 0; otherwise it toasts the server message
        // and stays on this screen.
        if (id == R.id.terminalListItem) {
            presenter.logoutAllDevices(new ResponseHandler<String>() {
                @Override
                public void onResponse(int errorCode, String data, String errorMessage) {
                    dismissLoading();
                    if (errorCode == 0) {
                        MineTerminalListActivity.start(MineAccountSafetyActivity.this);
                    } else {
                        showToast2(errorMessage);
                    }
                }

                @Override
                public void onRequest() {
                    showLoadingText("");
                }
            }, requestTagTerminalInfoList);
        } else if (id == R.id.terminalIdCheckItem) {
            // Button 2 opens MineTerminalIdCheckoutActivity after the dialog closes, and button 1
            // only closes it; the fragment tag is TAG.
            TipsDialog.newInstance(getString(R.string.terminalIdCheckoutTitle), null, false, false)
                    .addButton(1, getString(R.string.cancel))
                    .addButton(2, getString(R.string.terminalIdCheckoutConfirm), R.color.dialogButtonHighlight)
                    .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                        @Override
                        public void onButtonClickListener(int which, TipsDialog dialog) {
                            dialog.dismiss();
                            if (which == 2) {
                                MineTerminalIdCheckoutActivity.start(MineAccountSafetyActivity.this);
                            }
                        }
                    }).show(getSupportFragmentManager(), TAG);
        }
    }

    @Override
    public void onItemSwitchClicked(SettingItemView v) {
        // Switch taps follow the state. With binding on, the user confirms and a disable is
        // requested. With binding off but bindEnabledRemote true, binding is enabled directly.
        // With an empty session ID, the user is offered AccountMineActivity. Otherwise the user
        // confirms and enable verification starts. Example: after a load where isNotifyEnabled is
        // false and isAccountBound is true, a tap calls enableTerminalBind with no dialog.
        if (v.getId() == R.id.terminalBindItem) {
            if (terminalBindEnabled) {
                TipsDialog.newInstance(getString(R.string.disableTerminalBindTitle), "", true, false)
                        .addButton(1, getString(R.string.cancel))
                        .addButton(2, getString(R.string.disableTerminalBindConfirm))
                        .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                            @Override
                            public void onButtonClickListener(int which, TipsDialog dialog) {
                                dialog.dismiss();
                                if (which == 2) {
                                    requestDisableBindVerify();
                                }
                            }
                        }).show(getSupportFragmentManager(), "DISABLE_BIND");
            } else if (bindEnabledRemote) {
                enableTerminalBind();
            } else if (presenter.getSessionId().isEmpty()) {//无手机
                TipsDialog.newInstance(getString(R.string.bindMobileTitle), "", true, false)
                        .addButton(1, getString(R.string.cancel))
                        .addButton(2, getString(R.string.bindMobileConfirm))
                        .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                            @Override
                            public void onButtonClickListener(int which, TipsDialog dialog) {
                                dialog.dismiss();
                                if (which == 2) {
                                    AccountMineActivity.launch(MineAccountSafetyActivity.this, presenter.getAccountId(), presenter.getCountryCode(), presenter.getSessionId());
                                    // finish runs right after the launch, so going back from
                                    // AccountMineActivity does not return to this screen.
                                    finish();
                                }
                            }
                        }).show(getSupportFragmentManager(), "BIND_MOBILE");
            } else {//有手机无绑定
                TipsDialog.newInstance(getString(R.string.enableTerminalBindTitle), "", true, false)
                        .addButton(1, getString(R.string.enableTerminalBindLater))
                        .addButton(2, getString(R.string.enableTerminalBindConfirm))
                        .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                            @Override
                            public void onButtonClickListener(int which, TipsDialog dialog) {
                                dialog.dismiss();
                                if (which == 2) {
                                    requestEnableBindVerify();
                                }
                            }
                        }).show(getSupportFragmentManager(), "ENABLE_BIND");
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the signal passed to authenticate when the screen leaves the foreground, and its
        // listener closes the VERIFY dialog. onResume does not restart verification, so the user
        // must tap the switch again.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume. When isTerminalOnline holds for the account but no
        // fingerprint is enrolled, the stored flag is forced off and the switch is reset. The
        // UNAVAILABLE notice then appears again each time this condition holds.
        String accountId = presenter.getAccountId();
        if (presenter.isTerminalOnline(accountId)) {
            if (!fingerprintManager.hasEnrollFingerPrints()) {
                fingerprintEnabled = false;
                presenter.setRememberPassword(accountId, false);
                // fingerprintSwitch is assigned in initViews only when the hardware is supported,
                // and stays null otherwise.
                if (fingerprintSwitch != null) {
                    fingerprintSwitch.initAnimationSwitch(fingerprintEnabled);
                }
                TipsDialog.newInstance(getString(R.string.fingerprintUnavailable), null, false, false)
                        .addButton(2, getString(R.string.confirm))
                        .show(getSupportFragmentManager(), "UNAVAILABLE");
            }
        }
    }

    public final void initViews() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.updateCenterText(getString(R.string.accountSafetyTitle));

        bindSwitchItem = findViewById(R.id.terminalBindItem);
        terminalListItem = findViewById(R.id.terminalListItem);
        terminalListDivider = findViewById(R.id.terminalListDivider);
        bindHintText = findViewById(R.id.terminalBindHint);
        // The list item and divider start hidden; loadBindStatus or a later enable reveals them
        // once binding is known to be on.
        terminalListItem.setSingleLineWithRightTextStyle("");
        terminalListItem.setVisibility(View.GONE);
        terminalListDivider.setVisibility(View.GONE);
        bindSwitchItem.setOnItemViewClickListener(this);
        terminalListItem.setOnItemViewClickListener(this);
        // The bind switch, list item and ID-check item use the item-view listener, while the back
        // icon uses plain onClick.
        TPViewUtils.setOnClickListenerTo(this, findViewById(R.id.title_bar_left_back_iv));


        // Without hardware support the whole fingerprint row is hidden and fingerprintSwitch stays
        // null.
        if (!fingerprintManager.isHardwareSupport()) {
            findViewById(R.id.fingerprintLayout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.fingerprintLayout).setVisibility(View.VISIBLE);
            fingerprintSwitch = findViewById(R.id.fingerprintSwitch);
            // The switch starts on only when isTerminalOnline is true for the account and a
            // fingerprint is enrolled. For example, if the terminal is online but nothing is
            // enrolled, it starts off.
            fingerprintEnabled = presenter.isTerminalOnline(presenter.getAccountId()) && fingerprintManager.hasEnrollFingerPrints();
            fingerprintSwitch.setOnClickListener(this);
            fingerprintSwitch.initAnimationSwitch(fingerprintEnabled);
        }
        terminalIdCheckItem = findViewById(R.id.terminalIdCheckItem);
        terminalIdCheckItem.setOnItemViewClickListener(this);
    }

    public final void handleFingerprintSwitchClick() {
        // When the switch is on, a tap asks to turn it off. When it is off, the user is sent to
        // enrol first or verification starts, so the switch turns on only after a successful scan.
        if (fingerprintEnabled) {
            showDisableFingerprintDialog();
        } else {
            if (!fingerprintManager.hasEnrollFingerPrints()) {
                showEnrollFingerprintDialog();
            } else {
                showVerifyFingerprintDialog();
            }
        }
    }

    public final void enableTerminalBind() {
        // Used when bindEnabledRemote is already true, so no verification screen is needed.
        // Success puts the UI in the enabled state, and failure only toasts the server message,
        // leaving both flags as they were.
        presenter.updateSettings(presenter.getAccountId(), new ResponseHandler<String>() {
            @Override
            public void onResponse(int errorCode, String data, String errorMessage) {
                dismissLoading();
                if (errorCode == 0) {
                    terminalBindEnabled = true;
                    bindEnabledRemote = terminalBindEnabled;
                    bindSwitchItem.updateSwitchStatus(terminalBindEnabled);
                    terminalListItem.setVisibility(View.VISIBLE);
                    terminalListDivider.setVisibility(View.VISIBLE);
                    TPViewUtils.setVisibility(View.GONE, bindHintText);
                    showToast2(getString(R.string.terminalBindEnabledToast));
                } else {
                    showToast2(errorMessage);
                }

            }

            @Override
            public void onRequest() {
                showLoadingText("");
            }
        }, requestTagEnableTerminalBind);
    }

    public final void showDisableFingerprintDialog() {
        // Button 2 turns the switch off through updateFingerprintSwitch; the dialog is dismissed
        // after either button.
        TipsDialog.newInstance(getString(R.string.disableFingerprintTitle), null, false, false)
                .addButton(2, getString(R.string.confirm))
                .addButton(1, getString(R.string.cancel))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int which, TipsDialog dialog) {
                        if (which == 2) {
                            updateFingerprintSwitch(false);
                        }
                        dialog.dismiss();
                    }
                })
                .show(getSupportFragmentManager(), "DISABLE");

    }

    public final void showVerifyFingerprintDialog() {
        // The dialog is shown before authentication starts, and the new signal replaces any
        // earlier one, so onPause and onDismiss cancel this attempt.
        VerifyFingerprintDialog dialog = VerifyFingerprintDialog.newInstance();
        dialog.show(getSupportFragmentManager(), "VERIFY");
        cancellationSignal = new CancellationSignal();
        // Whichever of onPause or onDismiss cancels the signal, this listener closes the dialog.
        cancellationSignal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
            @Override
            public void onCancel() {
                TPLog.d(TAG, "mCancellationSignal#onCancel");
                dismissVerifyDialog();
            }
        });
        fingerprintManager.authenticate(new TPFingerprintManager.FingerprintAuthenticateCallback() {
            @Override
            public void onAuthenticateSuccess() {
                dismissVerifyDialog();
                updateFingerprintSwitch(true);
            }

            @Override
            public void onAuthenticateFail() {
                // A failed scan only updates the open dialog; it is not dismissed, and the switch
                // is not changed.
                dialog.onFingerPrintFailed();
            }

            @Override
            public void onAuthenticateError(int errMsgId, String errString) {
                // Every error closes the dialog; skipping the toast for code 5 keeps the
                // cancellations started by onPause or onDismiss silent.
                dismissVerifyDialog();
                // 5: authentication was canceled
                if (errMsgId != 5) {
                    showToast2(errString);
                }
            }
        }, cancellationSignal);
    }

    public final void dismissVerifyDialog() {
        // Finds the dialog by its VERIFY tag and casts it to CustomLayoutDialog.
        // dismissAllowingStateLoss does not throw if the activity state has already been saved.
        Fragment dialogFragment = getSupportFragmentManager().findFragmentByTag("VERIFY");
        if (dialogFragment != null) {
            ((CustomLayoutDialog) dialogFragment).dismissAllowingStateLoss();
        }
    }

    public final void showEnrollFingerprintDialog() {
        TipsDialog.newInstance(getString(R.string.fingerprintNotEnrolledTitle), getString(R.string.fingerprintNotEnrolledMessage), false, false)
                .addButton(2, getString(R.string.goToSettings))
                .addButton(1, getString(R.string.cancel))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int which, TipsDialog dialog) {
                        if (which == 2) {
                            // Opens the general system settings screen. On return, onResume checks
                            // enrolment again only when isTerminalOnline holds.
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            startActivity(intent);
                        }
                        dialog.dismiss();
                    }
                })
                .show(getSupportFragmentManager(), "ENROLL");

    }

    public final void updateFingerprintSwitch(final boolean isOn) {
        // Called with true after a successful scan and with false from the disable dialog. The
        // flag is saved per account through setRememberPassword before the switch animates and the
        // toast shows.
        fingerprintEnabled = isOn;
        presenter.setRememberPassword(presenter.getAccountId(), fingerprintEnabled);
        fingerprintSwitch.startSwitchAnimation(fingerprintEnabled);
        showToast2(getString(isOn ? R.string.fingerprintEnabledToast : R.string.fingerprintDisabledToast));

    }
}
