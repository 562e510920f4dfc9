/*
 * Drives the step of adding a device where the user confirms the Wi-Fi SSID and enters its
 * password before the flow moves on to Bluetooth, voice or smart-config adding. onCreate loads
 * state from the host activity and saved preferences. onCreateView binds the views and subscribes
 * to Wi-Fi scan events. onMyResume either starts a scan (on 5 GHz) or refreshes the Wi-Fi state
 * directly. updateWifiState is the hub: it checks the connection, location access, the 5 GHz
 * warning and SSID changes, and may fill a router's stored password. A global layout listener
 * tracks the soft keyboard so a saved-password shortcut can float above it.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui;

import com.melsaro.ipc.R;

import android.Manifest;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.binding.AddDeviceSmartConfigStepTwoBinding;
import androidx.core.content.ContextCompat;
import app.deviceadd.DeviceAddRepository;
import app.deviceadd.ServiceLocator;
import devadd.state.DevAddStateHelper;
import app.stats.StatsManager;
import app.track.TrackProxy;

import com.jaltatia.devicelistmanagerexport.bean.DeviceForList;
import com.jaltatia.log.TPLog;
import com.jaltatia.phone.network.TPNetworkUtils;
import com.jaltatia.phone.network.TPWifiManager;
import com.jaltatia.phone.network.TPWifiScanResult;
import com.jaltatia.phone.permission.PermissionsUtilsKt;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils;
import com.jaltatia.phone.system.TPSystemUtils;
import com.jaltatia.storage.SPUtils;
import com.jaltatia.tool.sanitycheck.SanityCheckResult;
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl;
import com.jaltatia.tpdeviceaddimplmodule.ui.bluetooth.BluetoothAddingActivity;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.bean.RouterHostWifiInfo;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.edittext.TPCommonEditText;
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.jaltatia.uifoundation.edittext.TPEditTextValidator;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPTransformUtils;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own click listener and its own global layout listener, so removing the
 * layout listener must pass this same instance.
 */
public class AddDeviceBySmartConfigStepTwoFragment extends BaseDeviceAddFragment<AddDeviceSmartConfigStepTwoBinding> implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {
    public static final String TAG = "AddDeviceBySmartConfigStepTwoFragment";
    /**
     * True when the host's add mode is 4, 5 or 21, as set in initData; when true the tip text is
     * hidden and updateWifi5GWarning never shows its warning.
     */
    public boolean isDeviceTypeEligible;
    /**
     * Copied from the host activity's getMode(); it keys the smart-config stats and is passed to
     * the adding activities.
     */
    public int deviceType;
    public boolean hasLocationPermission;

    public TitleBar titleBar;
    public TextView titleText;
    public TextView hintText;
    public TextView wifiCheckButton;
    public TextView nextButton;
    public ImageView wifiSettingsIcon;
    public RelativeLayout savedPasswordLayout;
    public View focusBackgroundView;
    public TextView tipText;

    public EditText ssidEditText;
    public TPCommonEditTextCombine passwordEditText;
    /**
     * Last result from the password validator; null means the password was empty, and
     * isSanityCheckPassed treats null or a non-negative errorCode as passing.
     */
    public SanityCheckResult sanityCheckResult;

    public TPWifiManager.WifiEventSubscriber wifiEventSubscriber;
    /**
     * Cleared and refilled on every msgID 0 scan event; it is read only inside onWifiScanEvent.
     */
    public ArrayList<TPWifiScanResult> scanResults = new ArrayList<>();
    public DevAddStateHelper.DeviceStatus deviceAddInfo;
    /**
     * Password stored under smart_config_previous_pwd by goNext; hasUsedPreviousPwd is true when
     * it is non-empty, which is the first condition for showing the saved-password shortcut.
     */
    public String savedPwd;
    public boolean hasUsedPreviousPwd;

    public String password;
    public String ssid;
    public TextView locationHintView;
    /**
     * Limits router auto-fill attempts for the current SSID: autoFillWifiFromRouter stops at 3,
     * and updateWifiState resets the count to 0 when the SSID changes.
     */
    public int checkCount;

    public View rootView;
    /**
     * SSID seen on the previous updateWifiState pass; it starts as "" so the first pass counts as
     * a change, which clears the password and tries router auto-fill.
     */
    public String lastSsid;

    /**
     * Reacts only to msgID 0: it dismisses the loading shown by startWifiScan and refreshes the
     * UI. It looks for the first scan entry whose SSID matches the connected one; if the phone is
     * on 5 GHz and that entry is 2.4 GHz, true is passed so the 5 GHz warning is suppressed.
     * Example: connected to "Home" on 5 GHz with "Home" listed first as 2.4 GHz passes true; if
     * the first "Home" entry is 5 GHz, false is passed and the loop stops there.
     */
    private void onWifiScanEvent(TPWifiManager.WifiEvent wifiEvent) {
        // Scan events can arrive after the host activity is gone, so all UI work is skipped then.
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        switch (wifiEvent.msgID) {
            case 0: {
                dismissLoading();
                scanResults.clear();
                boolean isAlready2GWhenWifi5G = false;
                // Results are inspected only when param1 is 0 and the payload is non-empty; any
                // other case, or no matching SSID, falls through to updateWifiState(true, false).
                if (wifiEvent.param1 == 0) {
                    if (wifiEvent.payload != null && !wifiEvent.payload.isEmpty()) {
                        scanResults.addAll(wifiEvent.payload);
                        for (TPWifiScanResult wifiScanResult : scanResults) {
                            if (TextUtils.equals(TPNetworkUtils.getSSID(getActivity()), wifiScanResult.getSsid())) {
                                if (TPNetworkUtils.isWifi5G(getActivity()) && wifiScanResult.is24G()) {
                                    isAlready2GWhenWifi5G = true;
                                }
                                updateWifiState(true, isAlready2GWhenWifi5G);
                                return;
                            }
                        }
                    }
                }
                updateWifiState(true, false);
            }
        }
    }

    /**
     * Creates the fragment with an empty argument bundle; all state is read from the host activity
     * in initData instead.
     */
    public static AddDeviceBySmartConfigStepTwoFragment newInstance() {
        Bundle args = new Bundle();
        AddDeviceBySmartConfigStepTwoFragment fragment = new AddDeviceBySmartConfigStepTwoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns true only when the phone has no Wi-Fi connection, after showing a dialog whose
     * button 2 opens Wi-Fi settings; goNext and goToWifiCheck continue only on false. With
     * updateUi false it does nothing more. Otherwise, without location permission or location
     * service, the SSID field becomes user-editable and the location hint is shown. With both
     * available, the SSID is read from the system and the 5 GHz warning is refreshed; a changed
     * SSID also resets checkCount, clears the password and tries router auto-fill.
     */
    public final boolean updateWifiState(boolean updateUi, boolean already2GWhenWifi5G) {
        if (getActivity() != null && !TPNetworkUtils.hasWiFiConnection(getActivity())) {
            TipsDialog.newInstance(getString(R.string.add_device_wifi_not_connection), "", false, false)
                    .addButton(2, getString(R.string.common_setting))
                    .addButton(1, getString(R.string.common_cancel))
                    .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                        @Override
                        public void onButtonClickListener(int index, TipsDialog tipsDialog) {
                            tipsDialog.dismiss();
                            if (index == 2 && getActivity() != null) {
                                TPNetworkUtils.gotoWiFiSetting(getActivity());
                            }
                        }
                    }).show(getParentFragmentManager(), TAG);
            return true;
        }
        if (!updateUi) {
            return false;
        }
        hasLocationPermission = PermissionsUtilsKt.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (!hasLocationPermission || !TPSystemUtils.isLocationServiceEnabled(requireContext())) {
            setSsidEditable(true);
            updateLocationHintVisibility(false);
            return false;
        } else {
            setSsidEditable(false);
            updateLocationHintVisibility(true);

            if (getActivity() != null) {
                // Warns only on a 5 GHz connection when the scan found no 2.4 GHz entry first for
                // the same SSID.
                updateWifi5GWarning(TPNetworkUtils.isWifi5G(getActivity()) && !already2GWhenWifi5G);
                // Compared before the field is overwritten below, so lastSsid still holds the
                // previous value here.
                if (!lastSsid.equals(TPNetworkUtils.getSSID(getActivity()))) {
                    checkCount = 0;
                    passwordEditText.setText("");
                    autoFillWifiFromRouter();
                }
                ssidEditText.setText(TPNetworkUtils.getSSID(getActivity()));
            }

            // Recorded after the field is set, so the next call compares against what is
            // displayed.
            lastSsid = ssidEditText.getText().toString();
            return false;
        }
    }

    /**
     * Marks smart-config entry in stats, then hands the SSID and the password text from the inner
     * edit text to the Bluetooth adding screen, together with the host's add-device id.
     */
    public final void startBluetoothAdding() {
        StatsManager.getSmartConfigStatsByType(deviceType).markEnterSmartConfig();
        String pwd = TPTransformUtils.editableToString(passwordEditText.getClearEditText().getText());
        if (hostActivity != null) {
            BluetoothAddingActivity.start(hostActivity, deviceType, hostActivity.getAddDeviceId(), ssidEditText.getText().toString(), pwd);
        }
    }

    /**
     * Same hand-off as the Bluetooth path, but to the voice config screen; it passes a fixed 0,
     * the fragment's deviceType, the state's own deviceType and the host's device key.
     */
    public final void startVoiceConfig() {
        StatsManager.getSmartConfigStatsByType(deviceType).markEnterSmartConfig();
        String pwd = TPTransformUtils.editableToString(passwordEditText.getClearEditText().getText());
        if (hostActivity != null) {
            DeviceAddVoiceConfigActivity.launch(hostActivity, ssidEditText.getText().toString(), pwd, 0, deviceType, hostActivity.getAddDeviceId(), deviceAddInfo.deviceType, hostActivity.deviceKey);
        }
    }

    /**
     * Called when router auto-fill finds a match. It resets StatsManager.retryCount and writes
     * lastSsid itself, so the next updateWifiState pass sees no SSID change and does not wipe the
     * filled password. It then clears the 5 GHz warning and puts the cursor after the last
     * password character.
     */
    public final void fillWifiCredentials(String ssid, String password) {
        StatsManager.retryCount = 0;
        ssidEditText.setText(ssid);
        lastSsid = ssidEditText.getText().toString();
        updateWifi5GWarning(false);
        passwordEditText.setText(password);
        this.password = passwordEditText.getText();
        passwordEditText.getClearEditText().setSelection(passwordEditText.getText().length());
    }

    /**
     * Sets up the password field: a 48 dp left hint label, the keyboard's Done action runs goNext,
     * and a validator stores its result in sanityCheckResult for isSanityCheckPassed. Real-time
     * errors are hidden, so an invalid password shows no inline error and goNext simply does not
     * continue. The field then gets focus, the current password (initially "") and an opened
     * keyboard.
     */
    public final void setupPasswordEditText() {
        passwordEditText.setClearEditTextForDeviceAddWifiPassword(null, R.string.wifi_input_hint);
        passwordEditText.registerStyleWithLineLeftHint(getString(R.string.new_wifi_password), true, R.drawable.uifoundation_is_certificated);
        if (getActivity() != null) {
            int leftHintTvWidthDp = 48;
            passwordEditText.getLeftHintTv().getLayoutParams().width = TPScreenUtils.dp2px(leftHintTvWidthDp, getActivity());
        }

        passwordEditText.setEditorActionListener(new TPCommonEditTextCombine.TPEditorActionListener() {
            @Override
            public void onEditorActionDone(TextView view, int actionId, KeyEvent event) {
                goNext();
            }
        });
        passwordEditText.setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText editText, String password) {
                // Reset first so that emptying the field also clears a previous failing result.
                sanityCheckResult = null;
                if (!password.isEmpty()) {
                    sanityCheckResult = SanityCheckUtilImpl.INSTANCE.sanityCheckWlanDefaultAp(password);
                }
                return sanityCheckResult;
            }
        });
        passwordEditText.setShowRealTimeErrorMsg(false);
        passwordEditText.requestFocus();
        passwordEditText.setText(password);
        if (getActivity() != null) {
            SoftKeyboardUtils.forceOpenSoftKeyboard(getActivity());
        }
    }

    @Override
    public AddDeviceSmartConfigStepTwoBinding initVB(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return AddDeviceSmartConfigStepTwoBinding.inflate(inflater, container, false);
    }

    /**
     * Reads hostActivity, so initData in onCreate must have run first; it also needs rootView to
     * be assigned already in onCreateView for the keyboard listener. The Wi-Fi check button is
     * hidden when the host mode is non-zero, and the tip text shows only when the device type is
     * not eligible.
     */
    public void initViews(@NonNull View mainView) {
        titleBar = hostActivity.getTitleBar();
        hostActivity.resetTitleBar(titleBar);

        titleBar.updateLeftImage(R.drawable.common_back_icon, this);

        titleText = mainView.findViewById(R.id.title_text);
        titleText.setText(R.string.add_device_step_two_warning);
        hintText = mainView.findViewById(R.id.hint);

        nextButton = mainView.findViewById(R.id.next_button);
        nextButton.setOnClickListener(this);
        wifiSettingsIcon = mainView.findViewById(R.id.wifi_settings_icon);
        wifiSettingsIcon.setOnClickListener(this);
        locationHintView = mainView.findViewById(R.id.location_hint);
        locationHintView.setOnClickListener(this);

        wifiCheckButton = mainView.findViewById(R.id.wifi_check_button);
        wifiCheckButton.setOnClickListener(this);
        if (hostActivity.getMode() != 0) {
            wifiCheckButton.setVisibility(View.GONE);
        }
        focusBackgroundView = mainView.findViewById(R.id.underline);

        ssidEditText = mainView.findViewById(R.id.ssid_layout);
        // Colours the underline view to mark whether the SSID field has focus.
        ssidEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (getActivity() != null) {
                    int colorId = hasFocus ? R.color.colorPrimary : R.color.colorAnnotation;
                    int lineColor = ContextCompat.getColor(getActivity(), colorId);
                    focusBackgroundView.setBackgroundColor(lineColor);
                }

            }
        });

        passwordEditText = mainView.findViewById(R.id.password_layout);
        setupPasswordEditText();

        mainView.findViewById(R.id.go_wifi_check_tv).setOnClickListener(this);

        tipText = mainView.findViewById(R.id.tip_text);
        tipText.setVisibility(isDeviceTypeEligible ? View.GONE : View.VISIBLE);
        savedPasswordLayout = mainView.findViewById(R.id.saved_password_layout);
        savedPasswordLayout.setOnClickListener(this);

        // Starts keyboard tracking in onGlobalLayout; the listener is removed on back or once the
        // saved password is used.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Subscribes a method reference to the app-wide Wi-Fi manager and keeps it in the field, so
     * onDestroy can unregister the same instance.
     */
    public final void registerWifiSubscriber() {
        if (getActivity() != null) {
            TPWifiManager.WifiEventSubscriber wifiEventSubscriber = this::onWifiScanEvent;
            TPWifiManager.getInstance(getActivity().getApplicationContext()).registerSubscriber(wifiEventSubscriber);
            this.wifiEventSubscriber = wifiEventSubscriber;
        }
    }

    /**
     * Validates and submits. An empty SSID shows a toast, a failed sanity check stops without a
     * message, and a missing Wi-Fi connection stops after its dialog. The password is saved for
     * the shortcut before the connection check, so it is stored even if submission stops there. On
     * success the credentials go into the shared device-add state and preferences. The route is
     * then Bluetooth adding for K21-flagged special models, voice config when audio config is
     * supported, and otherwise the smart-config adding screen.
     */
    public final void goNext() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        SoftKeyboardUtils.hideKeyBoardAndFocusAfterConfirm(nextButton, activity);
        if (TextUtils.isEmpty(ssidEditText.getText().toString())) {
            showToast(getString(R.string.add_device_choose_ssid));
            return;
        }
        // Kept in the field so that the preference write below stores exactly the submitted text.
        password = passwordEditText.getText();
        if (isSanityCheckPassed()) {
            SPUtils.putString(activity, "smart_config_previous_pwd", password);
            if (!updateWifiState(false, false)) {
                deviceAddInfo.wifiSsid = ssidEditText.getText().toString();
                deviceAddInfo.wifiPassword = passwordEditText.getText();

                SPUtils.putString(activity, "device_add_pair_connect_wifi_ssid", deviceAddInfo.wifiSsid);
                SPUtils.putString(activity, "device_add_pair_connect_wifi_pwd", deviceAddInfo.wifiPassword);

                if (deviceAddInfo.hasFlagK21() && deviceAddInfo.isSpecialModel) {
                    startBluetoothAdding();
                } else {
                    if (deviceAddInfo.supportAudioConfig) {
                        // The audio hint dialog keeps appearing until the user ticks its checkbox;
                        // pressing either button with the box ticked records the flag, so later
                        // submissions go straight to voice config.
                        if (!SPUtils.getBoolean(activity, "enter_audio_config_hint", false)) {
                            TipsDialog audioHintDialog = TipsDialog.newInstance(getString(R.string.action_audio_config), "",
                                    getString(R.string.add_audio_config_hint_text), false, false);
                            audioHintDialog.addButton(2, getString(R.string.audio_config_hint)).
                                    addButton(1, getString(R.string.audio_config_dialog_cancel)).
                                    setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                                        @Override
                                        public void onButtonClickListener(int index, TipsDialog dialog) {
                                            dialog.dismiss();
                                            // Only button 2 continues to voice config; button 1
                                            // just closes the dialog.
                                            if (index == 2) {
                                                startVoiceConfig();
                                            }
                                            if (audioHintDialog.getCheckBoxStatus()) {
                                                SPUtils.putBoolean(activity, "enter_audio_config_hint", true);
                                            }
                                        }
                                    });
                            audioHintDialog.setCheckBoxResId(R.drawable.tpcomm_checkbox_bg_selector);
                            // Each toggle asks the dialog to redraw its checkbox state.
                            audioHintDialog.setUpdateCheckBoxStatusListener(new TipsDialog.TipsDialogUpdateCheckBoxStatusListener() {
                                @Override
                                public void onUpdateCheckBoxStatus() {
                                    audioHintDialog.updateCheckBoxStatus();
                                }
                            });
                            audioHintDialog.show(getParentFragmentManager(), TAG);
                        } else {
                            startVoiceConfig();
                        }
                    } else {
                        SmartConfigAddingActivity.start(hostActivity, deviceType);
                    }
                }
            }
        }
    }

    /**
     * Opens the Wi-Fi check screen only when a Wi-Fi connection exists; otherwise
     * updateWifiState(false, false) shows the no-connection dialog and returns true.
     */
    public final void goToWifiCheck() {
        if (getActivity() == null) {
            return;
        }
        SoftKeyboardUtils.hideKeyBoardAndFocusAfterConfirm(wifiCheckButton, getActivity());
        if (!updateWifiState(false, false)) {
            DeviceAddWifiCheckActivity.start(getActivity(), isDeviceTypeEligible);
        }
    }

    /**
     * Null means no check ran because the password was empty, so an empty password passes; only a
     * negative errorCode fails.
     */
    public final boolean isSanityCheckPassed() {
        return sanityCheckResult == null || sanityCheckResult.errorCode >= 0;
    }

    // Fills in the password saved on an online cloud router that serves the currently connected SSID
    public final void autoFillWifiFromRouter() {
        // Stops after 3 attempts for one SSID; updateWifiState resets checkCount when the SSID
        // changes.
        if (checkCount >= 3) {
            return;
        }
        // Returns early until the device-add repository reports ready, before the device list is
        // touched.
        if (!DeviceAddRepository.INSTANCE.isReady()) {
            return;
        }

        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Matching needs both the BSSID and the SSID; if either is null the method returns.
        String currentWifiMac = TPNetworkUtils.getBSSID(activity);
        String currentWifiName = TPNetworkUtils.getSSID(activity);
        if (currentWifiMac == null || currentWifiName == null) {
            return;
        }

        List<DeviceForList> deviceForListList = ServiceLocator.INSTANCE.getDeviceListService().getDeviceList(0);
        for (DeviceForList deviceForList : deviceForListList) {
            boolean isWifi5G = TPNetworkUtils.isWifi5G(getActivity());
            // A device qualifies when it is an online cloud router. On 5 GHz any such router
            // qualifies; otherwise its MAC must equal the connected BSSID once both are converted
            // to longs. Its Wi-Fi list is then searched for the connected SSID, and the first
            // match fills both fields and ends the search.
            boolean isCurrentConnectedDevices = deviceForList.isCloudRouter() && deviceForList.isOnline() &&
                    (isWifi5G || TPTransformUtils.macToLong(deviceForList.getMac(), getString(R.string.devinfo_mac)) == TPTransformUtils.macToLong(currentWifiMac, getString(R.string.common_current_connected_wifi_mac)));
            if (isCurrentConnectedDevices) {
                for (RouterHostWifiInfo deviceWifiInfo : deviceForList.getRouterWifiInfoList()) {
                    if (TextUtils.equals(deviceWifiInfo.getSsid(), currentWifiName)) {
                        fillWifiCredentials(deviceWifiInfo.getSsid(), deviceWifiInfo.getKey());
                        return;
                    }
                }
            }
        }
    }

    /**
     * Made editable when location is unavailable, because updateWifiState then cannot fill the
     * SSID from the system; requesting focus lets the user type it.
     */
    public final void setSsidEditable(boolean isSsidAllowModify) {
        ssidEditText.setFocusable(isSsidAllowModify);
        ssidEditText.setFocusableInTouchMode(isSsidAllowModify);
        if (isSsidAllowModify) {
            ssidEditText.requestFocus();
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        // Every click is tracked before it is dispatched by view id.
        TrackProxy.INSTANCE.trackClick(v);

        int id = v.getId();
        if (id == R.id.next_button) {
            goNext();
        } else if (id == R.id.wifi_settings_icon) {
            if (getActivity() != null) {
                TPNetworkUtils.gotoWiFiSetting(getActivity());
            }
        } else if (id == R.id.title_bar_left_back_iv) {
            // Stops keyboard tracking before leaving, because the layout listener is attached to
            // the view tree rather than tied to the fragment lifecycle.
            if (rootView.getViewTreeObserver().isAlive()) {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            if (getActivity() != null) {
                SoftKeyboardUtils.hideKeyBoardAndFocusAfterConfirm(titleBar.getLeftIv(), getActivity());
                // A state deviceType of 7 finishes the whole activity; any other value goes
                // through the normal back handling.
                if (deviceAddInfo.deviceType == 7) {
                    getActivity().finish();
                } else {
                    getActivity().onBackPressed();
                }
            }
        } else if (id == R.id.wifi_check_button) {
            StatsManager.getSmartConfigStatsByType(deviceType).markEnterSmartConfig();
            goToWifiCheck();
        } else if (id == R.id.saved_password_layout) {
            // Puts the saved password in and places the cursor at its end. It then hides the
            // shortcut and stops keyboard tracking, so onGlobalLayout cannot show the shortcut
            // again.
            if (savedPwd != null) {
                passwordEditText.setText(savedPwd);
                passwordEditText.getClearEditText().setSelection(savedPwd.length());
                TPViewUtils.setVisibility(View.GONE, savedPasswordLayout);
                if (rootView.getViewTreeObserver().isAlive()) {
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        } else if (id == R.id.location_hint) {
            if (getActivity() == null) {
                return;
            }

            // With permission missing and location on, the dialog is flagged as permission-denied.
            // With location off, whether or not permission is held, it points to location service
            // settings. With permission granted and location on, nothing happens.
            boolean permitLocation = PermissionsUtilsKt.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (!permitLocation) {
                if (TPSystemUtils.isLocationServiceEnabled(requireContext())) {
                    showLocationPermissionDialog(getString(R.string.add_device_location_permission_tips), true);
                } else {
                    showLocationPermissionDialog(getString(R.string.add_device_location_dismissed_tips), false);
                }
            } else if (!TPSystemUtils.isLocationServiceEnabled(requireContext())) {
                showLocationPermissionDialog(getString(R.string.add_device_location_dismissed_tips), false);
            }
        }
    }

    @Override
    public void onMyResume() {
        super.onMyResume();
        if (getActivity() != null && TPNetworkUtils.isWifi5G(getActivity())) {
            startWifiScan();
        } else {
            updateWifiState(true, false);
        }

        // 埋点相关
        StatsManager.statusMessage = "SmartConfigSelectWifi";
        StatsManager.getInfoStats().start();
        StatsManager.getInfoStats().reportSelectWifi();
    }

    /**
     * Button 2 calls onJumpToSystemSettingClicked when isPermissionDeny is true and opens the
     * system location-service page otherwise; button 1 only dismisses the dialog.
     */
    public final void showLocationPermissionDialog(String content, boolean isPermissionDeny) {
        TipsDialog.newInstance(getString(R.string.devicemanager_location_service_permission), content, false, false)
                .addButton(1, getString(R.string.location_dialog_cancel))
                .addButton(2, getString(R.string.go_to_setting))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int index, TipsDialog tipsDialog) {
                        tipsDialog.dismiss();
                        if (index == 2) {
                            if (isPermissionDeny) {
                                onJumpToSystemSettingClicked();
                            } else {
                                TPSystemUtils.goToLocationServiceSettingPage(requireContext());
                            }
                        }
                    }
                }).show(getParentFragmentManager(), TAG);
    }

    /**
     * The loading indicator stays until onWifiScanEvent receives msgID 0 and dismisses it.
     */
    public final void startWifiScan() {
        showLoading("");
        TPWifiManager.getInstance(BaseApplication.instance).scan(null, null);
    }

    /**
     * The location hint and the Wi-Fi settings icon are shown one at a time; true shows the icon.
     */
    public final void updateLocationHintVisibility(boolean showWifiSettings) {
        if (showWifiSettings) {
            TPViewUtils.setVisibility(View.GONE, locationHintView);
            TPViewUtils.setVisibility(View.VISIBLE, wifiSettingsIcon);
        } else {
            TPViewUtils.setVisibility(View.VISIBLE, locationHintView);
            TPViewUtils.setVisibility(View.GONE, wifiSettingsIcon);
        }
    }

    /**
     * New Wi-Fi devices get a fixed tip; all others get the hint text formatted by the shared
     * state helper.
     */
    public final void updateHintText() {
        if (deviceAddInfo.isNewWifiDevice()) {
            hintText.setText(R.string.new_wifi_device_tip);
        } else {
            hintText.setText(DevAddStateHelper.getInstance().getFormattedText(getActivity(), R.string.add_device_ap_step_two_hint));
        }
    }

    /**
     * The warning applies only when requested and the device type is not eligible. It shows a
     * dialog whose button 2 opens Wi-Fi settings, makes links in the hint text clickable and
     * disables the Wi-Fi check button. Otherwise the normal hint text is restored and the button
     * re-enabled. Both paths record 5 GHz support for stats and report the Wi-Fi selection.
     */
    public final void updateWifi5GWarning(boolean showWifi5GWarning) {
        if (showWifi5GWarning && !isDeviceTypeEligible) {
            final TipsDialog tipsDialog = TipsDialog.newInstance(getString(R.string.add_device_not_support_5g_hint), "", false, false)
                    .addButton(2, getString(R.string.go_to_wifi_setting))
                    .addButton(1, getString(R.string.common_sure));
            tipsDialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                @Override
                public void onButtonClickListener(int index, TipsDialog tipsDialog) {
                    tipsDialog.dismiss();
                    if (index != 2) {
                        return;
                    }
                    if (getActivity() != null && getActivity() != null) {

                        TPNetworkUtils.gotoWiFiSetting(getActivity());
                    }
                }
            }).show(getParentFragmentManager(), TAG);

            // 埋点相关
            StatsManager.getInfoStats().setHas5GSupport(true);

            hintText.setMovementMethod(LinkMovementMethod.getInstance());
            wifiCheckButton.setEnabled(false);
        } else {
            // 埋点相关
            StatsManager.getInfoStats().setHas5GSupport(false);

            updateHintText();
            wifiCheckButton.setEnabled(true);
        }
        // 埋点相关
        StatsManager.getInfoStats().reportSelectWifi();
    }

    /**
     * Runs in onCreate before any view exists. It casts the host to AddDeviceBySmartConfigActivity
     * and resets the inputs. lastSsid is set to "" so updateWifiState can call equals on it and
     * treats the first SSID as new. The saved password is read under the key goNext writes, with
     * "" as its default.
     */
    public void initData() {
        hostActivity = (AddDeviceBySmartConfigActivity) getActivity();
        sanityCheckResult = null;
        ssid = null;
        password = "";
        lastSsid = "";
        checkCount = 0;
        hasLocationPermission = PermissionsUtilsKt.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        int addMode = hostActivity.getAddMode();
        isDeviceTypeEligible = (addMode == 4)
                || (addMode == 5)
                || (addMode == 21);
        deviceType = hostActivity.getMode();
        deviceAddInfo = DevAddStateHelper.getInstance().getState();

        savedPwd = SPUtils.getString(BaseApplication.instance, "smart_config_previous_pwd", "");
        hasUsedPreviousPwd = savedPwd != null && !savedPwd.isEmpty();
        // 埋点相关
        StatsManager.getInfoStats().start();
    }


    /**
     * Set in initData; initViews and goNext's smart-config branch use it without a null check, so
     * they rely on onCreate having run.
     */
    public AddDeviceBySmartConfigActivity hostActivity;

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Loads state before onCreateView needs it, then colours the navigation bar.
        initData();
        if (getActivity() != null && getContext() != null) {
            getActivity().getWindow().setNavigationBarColor(ContextCompat.getColor(getContext(), R.color.colorBackgroundGrey));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView must be assigned before initViews, which attaches the layout listener to it;
        // the Wi-Fi subscriber is registered even when no view was created.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView != null) {
            initViews(rootView);
        }
        registerWifiSubscriber();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the subscriber kept by registerWifiSubscriber so that scan events stop
        // reaching this fragment.
        if (getActivity() != null && wifiEventSubscriber != null) {
            TPWifiManager.getInstance(getActivity().getApplicationContext()).unRegisterSubscriber(wifiEventSubscriber);
        }
    }

    @Override
    public void onGlobalLayout() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Rect r = new Rect();
        //r will be populated with the coordinates of your view that area still visible.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

        int heightDiff = activity.getWindow().getDecorView().getRootView().getHeight() - r.bottom;
        if (getActivity() != null && getContext() != null) {
            if (TPScreenUtils.isNavigationBarExist(getActivity())) {
                heightDiff = heightDiff - TPScreenUtils.getNavigationBarHeight(getContext());
            }
        }
        TPLog.d(TAG, "Keyboard Height: " + heightDiff);

        if (!hasUsedPreviousPwd || heightDiff <= activity.getWindow().getDecorView().getRootView().getHeight() * 0.2F || !passwordEditText.hasFocus()) {
            TPViewUtils.setVisibility(View.GONE, savedPasswordLayout);
        } else {
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) savedPasswordLayout.getLayoutParams();
            // The layout params are set only when the height changed, because setting them
            // requests another layout and therefore another call to this method.
            if (heightDiff != rlp.bottomMargin) {
                rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rlp.bottomMargin = heightDiff;
                savedPasswordLayout.setLayoutParams(rlp);
            }
            TPViewUtils.setVisibility(View.VISIBLE, savedPasswordLayout);
        }
    }
}
