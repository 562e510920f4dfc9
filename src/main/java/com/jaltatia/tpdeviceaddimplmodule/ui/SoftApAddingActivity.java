/*
 * Runs the soft-AP step of adding a device: it shows progress while a DeviceAddPresenterImpl
 * (connectController) works, then switches to error, password, Wi-Fi or result views, or to other
 * pages, as the overridden callbacks are called. onCreate calls loadStatusConfig, which reads the
 * intent extras and builds the controller and clickable spans, and then initViews, which binds
 * every view and only then starts the controller. The fields errorCode, devicePassword,
 * sanityCheckResult and passwordSubmitted carry state between callbacks, clicks and results, and
 * decide which retry or login path is taken. On destroy, the controller and the jobs under the
 * registered request tags are cancelled.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui;

import com.melsaro.ipc.R;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import app.adddevice.ConnectType;
import app.adddevice.DeviceNetworkType;
import app.binding.SoftApAddingBinding;
import app.deviceadd.DeviceAddRepository;
import app.track.TrackProxy;
import app.utils.AppRecoveryUtils;
import app.utils.CommonHelper;
import device.add.DeviceAddPresenterImpl;
import device.add.DoorbellAddNavigator;
import device.add2.DeviceAddUtils;
import devadd.state.DevAddStateHelper;

import com.jaltatia.log.TPLog;
import com.jaltatia.phone.network.TPNetworkUtils;
import com.jaltatia.phone.network.TPWifiManager;
import com.jaltatia.phone.network.TPWifiScanResult;
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils;
import com.jaltatia.text.string.StringUtils;
import com.jaltatia.tool.sanitycheck.SanityCheckResult;
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl;
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif;
import com.jaltatia.tpdeviceaddimplmodule.DevAddContext;
import com.jaltatia.tpdeviceaddimplmodule.ui.password.AddQrcodeDevEnterPwdActivity;
import com.jaltatia.tpdeviceaddimplmodule.ui.reonboard.ReonboardSuccessActivity;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.edittext.TPCommonEditText;
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.jaltatia.uifoundation.edittext.TPEditTextValidator;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPViewUtils;

/**
 * View fields are null until initViews binds them, so any callback that touches them must come
 * after initViews; the controller and channelIndex are set in loadStatusConfig.
 */
public class SoftApAddingActivity extends AddDeviceAddingActivity<SoftApAddingBinding> {

    /**
     * Used both as the log tag and as the fragment tag for the dialogs this screen shows.
     */
    public static final String TAG_CLASS_NAME =
            "com.jaltatia.tpdeviceaddimplmodule.ui.SoftApAddingActivity";
    /**
     * These request tags are added to getStringList() in initRequestTags, and onDestroy passes
     * that list to both cancelJobs calls.
     */
    public static final String REQ_DISCOVER_DEVICE_TAG =
            SoftApAddingActivity.class.getName() + "_reqDiscoverDevice";
    public static final String REQ_ADD_ONBOARD_DEVICE_TAG =
            SoftApAddingActivity.class.getName() + "_reqAddOnboardDevice";
    public static final String REQ_ADD_DEVICE_TO_LOCAL_TAG =
            SoftApAddingActivity.class.getName() + "_reqAddDeviceToLocal";

    public static final String REQ_GET_DEVICE_ACTIVATE_STATUS_TAG =
            SoftApAddingActivity.class.getName() + "_reqGetDeviceActivateStatus";
    public static final String REQ_GET_DEVICE_CONNECT_STATUS_TAG =
            SoftApAddingActivity.class.getName() + "_reqGetDeviceConnectStatus";
    public static final String REQ_DEV_CONNECT_TAG =
            SoftApAddingActivity.class.getName() + "_reqDevConnect";

    /**
     * Passed as the first argument to every loginWithPassword call in this class.
     */
    private static final int LOCAL_CONNECTION = 80;

    public LinearLayout contentLayout;
    public LinearLayout passwordLayout;
    public ConstraintLayout wifiConfirmLayout;
    public LinearLayout passwordInputLayout;
    public LinearLayout passwordHintLayout;
    public RelativeLayout errorLayout;
    public TextView firstHintText;
    public TextView secondHintText;
    public RelativeLayout resultLayout;
    public Button retryButton;
    public TextView cancelButton;
    public LinearLayout progressLayout;
    public ImageView deviceImage;
    public TPCommonEditTextCombine passwordEditText;
    public Button connectButton;
    public ClickableSpan wifiSettingSpan;
    public ClickableSpan helpSpan;

    public Button submitButton;
    /**
     * Written by the password validator each time it runs and reset to null in loadStatusConfig;
     * isPasswordValid treats null as not valid, so the password cannot be confirmed before the
     * first validation.
     */
    public SanityCheckResult sanityCheckResult;
    public TPWifiScanResult deviceWifi;
    public TPWifiScanResult wifiToConnect;
    public String devicePassword;
    /**
     * Set to 0 in loadStatusConfig, to the offline code in onDeviceOffline and to -6 in onError;
     * onRetryConnect checks it for -5 to choose between login and restart.
     */
    public int errorCode;
    /**
     * Compared with DeviceNetworkType.WIFI's flag in buildTipText; it defaults to the NONE flag
     * when the extra is missing.
     */
    public int addType;
    /**
     * Set to true just before onConnecting in onDeviceOnline, passed to the password page in
     * onRemainingTimes and then reset to false.
     */
    public boolean passwordSubmitted;
    /**
     * Holds the result of tryRecoverActivity; onDestroy passes it back to restoreActivityState.
     */
    public boolean redirected;

    /**
     * The extra keys must match the ones loadStatusConfig reads: the first Wi-Fi argument is read
     * back as wifiToConnect and the second as deviceWifi.
     */
    public static void start(Activity activity, int channelIndex,
                             TPWifiScanResult deviceWifi, TPWifiScanResult deviceWifi2, int extraSacnDeviceAddType) {
        Intent intent = new Intent(activity, SoftApAddingActivity.class);
        intent.putExtra("extra_list_type", channelIndex);
        intent.putExtra("wifi_to_connect", deviceWifi);
        intent.putExtra("dev_wifi", deviceWifi2);
        intent.putExtra("extra_sacn_device_add_type", extraSacnDeviceAddType);
        activity.startActivity(intent);
    }

    /**
     * Same extras as start, but launched from the fragment with request code 504, so the result (1
     * from the cancel button) reaches the fragment.
     */
    public static void startActivityForResult(Activity activity, Fragment fragment,
                                              int channelIndex, TPWifiScanResult deviceWifi, TPWifiScanResult deviceWifi2, int extraSacnDeviceAddType) {
        Intent intent = new Intent(activity, SoftApAddingActivity.class);
        intent.putExtra("extra_list_type", channelIndex);
        intent.putExtra("wifi_to_connect", deviceWifi);
        intent.putExtra("dev_wifi", deviceWifi2);
        intent.putExtra("extra_sacn_device_add_type", extraSacnDeviceAddType);
        fragment.startActivityForResult(intent, 504);
    }

    /**
     * Reached from helpSpan; for router-type state it opens onboarding step 6, otherwise it
     * returns to OnBoardingActivity by clearing the stack above it.
     */
    public final void openOnboarding() {
        if (DevAddStateHelper.getInstance().getState().isRouterType()) {
            DoorbellAddNavigator.openOnboardStep(this, 6);
        } else {
            OnBoardingActivity.startClearTop(this);
        }
    }


    public final void showWifiMismatchDialog() {
        // The dialog is shown only when the phone is not on wifiToConnect's SSID; button 2
        // dismisses and opens system Wi-Fi settings, button 1 only dismisses.
        if (!TPWifiManager.getInstance(getApplicationContext())
                .isConnectedWifi(wifiToConnect.getSsid())) {
            TipsDialog tipsDialog =
                    TipsDialog.newInstance(getString(R.string.softap_wifi_not_connected_title),
                                    wifiToConnect.getSsid(), false, false)
                            .addButton(2,
                                    getString(R.string.go_to_wifi_settings))
                            .addButton(1,
                                    getString(R.string.common_cancel))
                            .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                                @Override
                                public void onButtonClickListener(int which,
                                                                  TipsDialog tipsDialog) {
                                    tipsDialog.dismiss();
                                    if (2 == which) {
                                        TPNetworkUtils.gotoWiFiSetting(
                                                SoftApAddingActivity.this);
                                    }
                                }
                            });
            // commitAllowingStateLoss lets the dialog be added even after the activity's state has
            // been saved, where commit would throw.
            getSupportFragmentManager().beginTransaction()
                    .add(tipsDialog, TAG_CLASS_NAME).commitAllowingStateLoss();
        }
    }

    /**
     * Called once the device is added; opens the reonboard result page or continues the add flow.
     *
     * @param deviceId id of device added
     */
    @Override
    public void onDeviceAdded(long deviceId) {
        // The progress view is shown before super.onDeviceAdded; the isReonboard flag in the
        // shared state then chooses the reonboard success page over the normal success path.
        progressLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        super.onDeviceAdded(deviceId);
        if (DevAddStateHelper.getInstance().getState().isReonboard) {
            ReonboardSuccessActivity.startWithDevice(this, deviceId, channelIndex);
        } else {
            onDeviceAddSuccess(deviceId);
        }
    }

    public final void showErrorView() {
        // Path for offline code -3; onDeviceOffline has already hidden every section, so only
        // these two views become visible.
        wifiConfirmLayout.setVisibility(View.VISIBLE);
        connectButton.setVisibility(View.VISIBLE);
    }

    public final void showResultView() {
        errorLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
    }

    public final void showPasswordInput() {
        // The field and keyboard are opened, but submit stays disabled until the text watcher sees
        // non-empty text.
        passwordInputLayout.setVisibility(View.VISIBLE);
        passwordHintLayout.setVisibility(View.VISIBLE);

        passwordEditText.setVisibility(View.VISIBLE);
        passwordEditText.getClearEditText().setFocusable(true);
        passwordEditText.getClearEditText().requestFocusFromTouch();
        SoftKeyboardUtils.forceOpenSoftKeyboard(this);
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setEnabled(false);
    }

    public final void showWifiDisconnectedView() {
        passwordLayout.setVisibility(View.VISIBLE);
        connectButton.setVisibility(View.VISIBLE);
        // Device type 7 and mesh nodes get different reconnect hints; other types leave the hint
        // view as it is.
        if (DevAddStateHelper.getInstance().getState().deviceType == 7) {
            TextView mergeTextView = findViewById(R.id.softap_reconnect_hint_tv);
            mergeTextView.setText(getString(R.string.softap_reconnect_hint));
            mergeTextView.setVisibility(View.VISIBLE);
        } else if (DevAddStateHelper.getInstance().getState().isMeshNode()) {
            TextView mergeTextView = findViewById(R.id.softap_reconnect_hint_tv);
            mergeTextView.setText(getString(R.string.softap_reconnect_hint_multi_mode));
            mergeTextView.setVisibility(View.VISIBLE);
        }
        // This check uses deviceWifi's SSID, not wifiToConnect's as in showWifiMismatchDialog.
        if (!TPWifiManager.getInstance(getApplicationContext())
                .isConnectedWifi(deviceWifi.getSsid())) {
            CommonHelper.showWifiSettingTips(this, TAG_CLASS_NAME,
                    deviceWifi.getSsid());
        }
    }

    @Override
    public void onRemainingTimes(int remainingTimes) {
        // Callbacks can arrive after the activity is destroyed; the guard keeps them from touching
        // views or starting pages.
        if (isDestroyed()) {
            return;
        }

        // end() jumps the running connect animation to its final value, so the progress bar looks
        // complete during the delay below.
        if (connectAnimator != null && connectAnimator.isRunning()) {
            connectAnimator.end();
        }

        // After 1500 ms the controller is finished before the local password page opens with the
        // remaining attempts; passwordSubmitted is cleared so a later call passes false unless
        // onDeviceOnline sets it again.
        progressBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                connectController.finish();
                AddQrcodeDevEnterPwdActivity.startForLocalDevice(SoftApAddingActivity.this,
                        remainingTimes, channelIndex, passwordSubmitted);
                passwordSubmitted = false;
            }
        }, 1500);
    }

    /**
     * Process error when connecting to device
     *
     * @param errorCode error code
     */
    @Override
    public void onError(int errorCode) {
        // Codes 1 and 2 go straight to the already-added page without calling super; every other
        // code records -6, so a later onRetryConnect takes the start() branch.
        if (errorCode == 1
                || errorCode == 2) {
            DeviceAddAlreadyActivity.startWithListType(this, channelIndex);
        } else {
            this.errorCode = -6;
            super.onError(errorCode);
            retryButton.setVisibility(View.VISIBLE);
            showWifiMismatchDialog();
        }
    }


    @Override
    public void onDeviceOffline(int errorCode) {
        if (isDestroyed()) {
            return;
        }
        // Switches from progress to content and hides cancel, because a result view now takes
        // over.
        progressLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        super.onDeviceOffline(errorCode);
        this.errorCode = errorCode;
        // reset the views
        errorLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
        passwordLayout.setVisibility(View.GONE);
        passwordInputLayout.setVisibility(View.GONE);
        passwordHintLayout.setVisibility(View.GONE);
        passwordEditText.setVisibility(View.GONE);
        wifiConfirmLayout.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
        connectButton.setVisibility(View.GONE);

        // The image is chosen before the switch; -2 and -3 show the Wi-Fi password image whatever
        // the device type is.
        updateDeviceImage(errorCode);

        // For example, -4 leaves errorLayout visible and adds passwordLayout and connectButton,
        // while -5 and any unlisted code hide errorLayout and show resultLayout instead.
        switch (errorCode) {
            case -5:
                showResultView();
                // Device type 7 gets the result view with no Wi-Fi mismatch dialog.
                if (DevAddStateHelper.getInstance().getState().deviceType != 7) {
                    showWifiMismatchDialog();
                }
                break;
            case -4:
                showWifiDisconnectedView();
                break;
            case -3:
                showErrorView();
                break;
            case -2:
                showPasswordInput();
                break;
            default:
                showResultView();
        }
    }

    @Override
    public void loadStatusConfig() {
        super.loadStatusConfig();
        // Must run before initViews: initHintText uses the spans built here, and initViews starts
        // the controller created here. A missing channel extra gives -1.
        channelIndex = getIntent().getIntExtra("extra_list_type", -1);
        wifiToConnect = (TPWifiScanResult) getIntent().getSerializableExtra("wifi_to_connect");
        deviceWifi = (TPWifiScanResult) getIntent().getSerializableExtra("dev_wifi");
        addType = getIntent().getIntExtra("extra_sacn_device_add_type", DeviceNetworkType.NONE.getFlag());
        errorCode = 0;
        sanityCheckResult = null;
        // Built after both Wi-Fi extras are read, since it receives them as arguments.
        connectController = new DeviceAddPresenterImpl(this, getScope(),
                channelIndex, this, wifiToConnect, deviceWifi);
        // Tapping the linked part of the retry hint runs onRetryConnect; the underline is removed
        // only for looks.
        wifiSettingSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                onRetryConnect();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        helpSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openOnboarding();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        // Stays empty until onActivityResult gets a password; the retry button and the -5 retry
        // path log in with whatever value is here.
        devicePassword = "";
    }

    /**
     * Completes the progress animation, if it is running, before connecting.
     */
    @Override
    public void onDeviceOnline() {
        if (isDestroyed()) {
            return;
        }
        progressLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        // If the timeout animation is still running, it is cancelled and the bar is animated from
        // its current value to 100 over one second before connecting; for example, 40 goes to 100
        // and then onConnecting runs. Otherwise connecting starts at once.
        if (timeoutAnimator != null && timeoutAnimator.isRunning()) {
            timeoutAnimator.cancel();
            ObjectAnimator connectingAnimator = ObjectAnimator.ofInt(progressBar, "progress",
                    progressBar.getProgress(), 100);
            connectingAnimator.setDuration(1000);
            connectingAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    passwordSubmitted = true;
                    onConnecting();
                }
            });
            connectingAnimator.start();
        } else {
            passwordSubmitted = true;
            onConnecting();
        }
    }

    @Override
    public void initViews() {
        // initProgressLayout must come before initTipText, which looks up the tip view inside
        // progressLayout; the controller is started last so that its callbacks find every view
        // bound.
        super.initViews();
        initProgressLayout();
        initTipText();
        initViewRefs();
        connectController.start();
    }

    @Override
    public void onConnecting() {
        // Sets the timeout to 60 seconds before super.onConnecting runs; the retry and cancel
        // buttons are hidden while connecting.
        connectTimeoutSec = 60;
        progressLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        super.onConnecting();
    }

    @Override
    public void onLoading2() {
        if (isDestroyed()) {
            return;
        }
        progressLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        // Unlike onConnecting and onDeviceOnline, this state shows the cancel button so the user
        // can leave.
        cancelButton.setVisibility(View.VISIBLE);
        super.onLoading2();
    }

    @Override
    public void initRequestTags() {
        // Registers six tags, one per request constant above, so that onDestroy can cancel their
        // jobs.
        this.getStringList().add(REQ_DISCOVER_DEVICE_TAG);
        this.getStringList().add(REQ_ADD_ONBOARD_DEVICE_TAG);
        this.getStringList().add(REQ_ADD_DEVICE_TO_LOCAL_TAG);
        this.getStringList().add(REQ_GET_DEVICE_ACTIVATE_STATUS_TAG);
        this.getStringList().add(REQ_GET_DEVICE_CONNECT_STATUS_TAG);
        this.getStringList().add(REQ_DEV_CONNECT_TAG);
    }

    /**
     * Build the tip text shown while adding the device
     */
    public final String buildTipText() {
        // Cases are checked in order. A WIFI add type always gives the Wi-Fi tip. Next, device
        // type 7, type 10 without a Wi-Fi connect change, a mesh node whose mode changed, or type
        // 13 not pending give 4 steps. A mesh node whose mode did not change gives 5, and anything
        // else gives the default. For example, a type-7 mesh node with an unchanged mode gives 4,
        // because the earlier case wins.
        DevAddStateHelper.DeviceStatus deviceStatus =
                DevAddStateHelper.getInstance().getState();
        boolean addTypeFlag = addType == DeviceNetworkType.WIFI.getFlag();
        boolean ignoredDeviceType = deviceStatus.deviceType == 7
                || (deviceStatus.deviceType == 10
                && !deviceStatus.wifiConnectChange)
                || (deviceStatus.isMeshNode()
                && deviceStatus.isModeChanged)
                || (deviceStatus.deviceType == 13
                && !DeviceAddUtils.INSTANCE.isPendingAddState());
        boolean isAPMode = deviceStatus.isMeshNode()
                && !deviceStatus.isModeChanged;

        if (addTypeFlag) {
            return getString(R.string.softap_tip_wifi_add);
        } else if (ignoredDeviceType) {
            return getString(R.string.softap_tip_step_count, 4);
        } else if (isAPMode) {
            return getString(R.string.softap_tip_step_count, 5);
        }

        return getString(R.string.softap_tip_default);
    }

    @Override
    public void onLocked(int errorCode) {
        super.onLocked(errorCode);
    }


    public final void initRetryButton() {
        // Hidden at start; onError makes it visible, and onConnecting hides it again.
        retryButton = findViewById(R.id.softap_retry_btn);
        retryButton.setVisibility(View.GONE);
        TPViewUtils.setOnClickListenerTo(this, retryButton);
    }

    /**
     * initViewRefs calls this with -1, so the first image depends only on device type; for
     * example, type 3 with isSubEnum1 gives the variant image and an unlisted type gives the
     * default.
     */
    public final void updateDeviceImage(int errorCode) {
        int imageId = R.drawable.ic_device_default;
        if (errorCode == -2 || errorCode == -3) {
            imageId = R.drawable.ic_wifi_password;
        } else {
            switch (DevAddStateHelper.getInstance().getState().deviceType) {
                case 3:
                    imageId = DevAddStateHelper.getInstance().getState().isSubEnum1()
                            ? R.drawable.ic_device_type3_variant : R.drawable.ic_device_type3;
                    break;
                case 4:
                    imageId = R.drawable.ic_device_type4;
                    break;
                case 5:
                    imageId = R.drawable.ic_device_type5;
                    break;
                case 7:
                    imageId = R.drawable.ic_device_type7;
                    break;
                case 13:
                    imageId = R.drawable.ic_device_type13;
                    break;
                case 10:
                    imageId = R.drawable.ic_device_type10;
                    break;
                case 11:
                    imageId = R.drawable.ic_device_type11;
                    break;
                default:
                    imageId = R.drawable.ic_device_default;
                    break;
            }
        }
        deviceImage.setImageResource(imageId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TPLog.d(TAG_CLASS_NAME, "ActivityResult");
        // Only request 502 with result 1 and non-null data is handled; the returned password is
        // stored for later retries and used at once for a local login.
        if (requestCode == 502) {
            if (resultCode == 1 && data != null) {
                devicePassword = data.getStringExtra("extra_dev_password_input");
                connectController.loginWithPassword(LOCAL_CONNECTION,
                        devicePassword);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back, including the title-bar back icon, asks for confirmation instead of closing the
        // page.
        showResetConfirmDialog();
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        // For a mesh node the connect button opens smart config (argument 8) with a clear-top
        // launch instead of retrying.
        if (id == R.id.softap_connect_btn) {
            if (DevAddStateHelper.getInstance().getState().isMeshNode()) {
                DoorbellAddNavigator.openSmartConfigClearTop(this, 8);
            } else {
                onRetryConnect();
            }
        } else if (id == R.id.title_bar_left_back_iv) {
            onBackPressed();
        } else if (id == R.id.softap_password_confirm_btn) {
            onConfirmPassword();
        } else if (id == R.id.softap_retry_btn) {
            // Retry logs in again with the stored password and shows the progress state straight
            // away.
            connectController.loginWithPassword(LOCAL_CONNECTION,
                    devicePassword);
            onConnecting();
        } else if (id == R.id.softap_cancel_tv) {
            // Cancel finishes the controller and returns result 1 to whichever caller started this
            // page for a result.
            connectController.finish();
            setResult(1);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When recovery redirects, onCreate returns before super.onCreate, so no views or
        // controller exist; onDestroy passes the same flag to restoreActivityState before touching
        // them.
        redirected = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (redirected) {
            return;
        }
        super.onCreate(savedInstanceState);
        loadStatusConfig();

        initViews();
    }

    @Override
    public void onDestroy() {
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, redirected)) return;
        super.onDestroy();
        // Stops the controller, then cancels pending jobs in both places for every registered
        // request tag.
        connectController.cancel();
        DevAddContext.INSTANCE.cancelJobs(getStringList());
        DeviceAddRepository.INSTANCE.cancelJobs(getStringList());
    }

    public final void initViewRefs() {
        contentLayout = findViewById(R.id.softap_content_layout);
        passwordLayout = findViewById(R.id.softap_wifi_disconnected_layout);
        wifiConfirmLayout = findViewById(R.id.softap_wifi_confirm_layout);
        passwordInputLayout = findViewById(R.id.softap_password_input_layout);
        passwordHintLayout = findViewById(R.id.softap_password_hint_layout);
        errorLayout = findViewById(R.id.softap_error_layout);
        deviceImage = findViewById(R.id.softap_device_iv);
        passwordEditText = findViewById(R.id.softap_password_et);
        // Needs passwordEditText bound first; its listeners read submitButton, which is bound on
        // the next lines.
        initPasswordInput();
        submitButton = findViewById(R.id.softap_password_confirm_btn);
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(this);

        connectButton = findViewById(R.id.softap_connect_btn);
        connectButton.setOnClickListener(this);
        // -1 matches neither password-image code, so this sets the device-type image.
        updateDeviceImage(-1);
        initHintText();
        initContentTitleBar();
        initRetryButton();
        initCancelButton();
        // Watches the root layout for the soft keyboard opening or closing.
        SoftKeyboardStateHelper2 softKeyboardStateHelper =
                new SoftKeyboardStateHelper2(this,
                        getWindow().getDecorView().findViewById(R.id.softap_root_layout));
        // the device image is hidden while the soft keyboard is open
        softKeyboardStateHelper.addListener(new SoftKeyboardStateHelper2.SoftKeyboardListener() {
            @Override
            public void onSoftKeyboardClosed() {
                deviceImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSoftKeyboardOpened() {
                deviceImage.setVisibility(View.GONE);
            }
        });
    }

    public final void initContentTitleBar() {
        TitleBar titleBar = this.contentLayout.findViewById(R.id.softap_title_bar);
        titleBar.updateLeftImage(this);
        titleBar.updateDividerVisibility(View.GONE);
    }

    public final void initHintText() {
        resultLayout = findViewById(R.id.softap_result_layout);
        firstHintText = findViewById(R.id.softap_retry_hint_tv);
        secondHintText = findViewById(R.id.softap_onboarding_hint_tv);
        // LinkMovementMethod is needed for the ClickableSpan taps in these texts to be delivered;
        // the spans come from loadStatusConfig.
        firstHintText.setText(StringUtils.setClickString(wifiSettingSpan,
                R.string.softap_retry_hint, R.string.softap_retry_hint_clickable, this, R.color.clickable_text, null));
        firstHintText.setMovementMethod(LinkMovementMethod.getInstance());
        secondHintText.setText(StringUtils.setClickString(helpSpan,
                R.string.softap_onboarding_hint, R.string.softap_onboarding_hint_clickable, this, R.color.clickable_text, null));
        secondHintText.setMovementMethod(LinkMovementMethod.getInstance());

        ((TextView) findViewById(R.id.softap_device_wifi_hint_tv))
                .setText(DevAddStateHelper.getInstance().getFormattedText(this, R.string.softap_device_wifi_hint));
        ((TextView) findViewById(R.id.softap_failure_title_tv))
                .setText(getString(R.string.softap_failure_title));
    }

    public final void initTipText() {
        // buildTipText runs twice, and the progress tip and result tip get the same text.
        TextView tipText = progressLayout.findViewById(R.id.progress_tip_tv);
        tipText.setText(buildTipText());
        ((TextView) findViewById(R.id.softap_result_tip_tv)).setText(buildTipText());
    }

    /**
     * Opens the password page for the found ONVIF device.
     *
     * @param deviceBeanFromOnvif ONVIF device
     */
    @Override
    public void onOnvifRequired(DeviceBeanFromOnvif deviceBeanFromOnvif) {
        // Unlike onRemainingTimes, super is called before the destroyed check; after the same 1500
        // ms delay the password page opens for the ONVIF device with a Local connect type.
        super.onOnvifRequired(deviceBeanFromOnvif);
        if (isDestroyed()) {
            return;
        }
        if (connectAnimator != null && connectAnimator.isRunning()) {
            connectAnimator.end();
        }

        progressBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                connectController.finish();
                AddQrcodeDevEnterPwdActivity.startForOnvifDevice(SoftApAddingActivity.this,
                        deviceBeanFromOnvif, channelIndex, ConnectType.Local);
            }
        }, 1500);

    }

    public final void initProgressLayout() {
        progressLayout = findViewById(R.id.progress_layout);
    }

    public final void initPasswordInput() {
        passwordEditText.registerStyleWithLineLeftImage(R.drawable.password_left_image_normal,
                R.drawable.password_left_image_focused, R.drawable.password_left_image_error, R.drawable.password_left_image_disabled);
        // Real-time error messages are off, so validation results matter only through
        // isPasswordValid when the password is confirmed.
        passwordEditText.setClearEditTextForDeviceAddWifiPassword(null, R.string.wifi_password_hint);
        passwordEditText.setShowRealTimeErrorMsg(false);
        passwordEditText.setTextChanger(new TPCommonEditText.AfterTextChanger() {
            @Override
            public void afterTextChanged(Editable s) {
                // An empty field keeps submit disabled; this also decides what the keyboard's done
                // action does below.
                submitButton.setEnabled(!s.toString().isEmpty());
            }
        });

        passwordEditText.setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText editText, String text) {
                // Every validation overwrites the shared result, so isPasswordValid always
                // reflects the last text checked.
                sanityCheckResult =
                        SanityCheckUtilImpl.INSTANCE.sanityCheckWlanDefaultAp(text);
                return sanityCheckResult;
            }
        });

        passwordEditText.setEditorActionListener(new TPCommonEditTextCombine.TPEditorActionListener() {
            @Override
            public void onEditorActionDone(TextView v, int actionId, KeyEvent event) {
                // Done confirms only when submit is enabled; with an empty field it just closes
                // the keyboard.
                if (submitButton.isEnabled()) {
                    onConfirmPassword();
                } else {
                    SoftKeyboardUtils.forceCloseSoftKeyboard(SoftApAddingActivity.this);
                }
            }
        });
    }

    public final void initCancelButton() {
        cancelButton = findViewById(R.id.softap_cancel_tv);
        TPViewUtils.setOnClickListenerTo(this, cancelButton);
        cancelButton.setVisibility(View.GONE);
    }


    public final void onConfirmPassword() {
        // The keyboard is hidden even when the password is rejected; only a valid password is set
        // on wifiToConnect before the controller is started again.
        SoftKeyboardUtils.hideKeyBoardAndFocusAfterConfirm(submitButton, this);
        if (isPasswordValid()) {
            wifiToConnect.setPassword(passwordEditText.getText());
            connectController.start();
        }
    }

    @Override
    public SoftApAddingBinding createBinding() {
        return SoftApAddingBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onDeviceIdFound(String deviceId) {
        // Same delayed hand-off as the ONVIF case, but the password page opens by device id with a
        // Remote connect type.
        super.onDeviceIdFound(deviceId);
        if (isDestroyed()) {
            return;
        }
        if (connectAnimator != null && connectAnimator.isRunning()) {
            connectAnimator.end();
        }

        progressBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                connectController.finish();
                AddQrcodeDevEnterPwdActivity.startForDeviceId(SoftApAddingActivity.this, deviceId,
                        channelIndex, ConnectType.Remote);
            }
        }, 1500);
    }

    public final void onRetryConnect() {
        // Only code -5 on a device that is not type 7 logs in with the stored password; every
        // other case restarts the controller. For example, after onError the code is -6, so
        // start() runs.
        if (errorCode != -5) {
            connectController.start();
        } else {
            if (DevAddStateHelper.getInstance().getState().deviceType == 7) {
                connectController.start();
            } else {
                connectController.loginWithPassword(LOCAL_CONNECTION,
                        devicePassword);
            }
        }
    }

    public final boolean isPasswordValid() {
        // A null result, meaning the text was never validated, counts as invalid, and so does a
        // negative error code.
        return sanityCheckResult != null && sanityCheckResult.errorCode >= 0;
    }
}
