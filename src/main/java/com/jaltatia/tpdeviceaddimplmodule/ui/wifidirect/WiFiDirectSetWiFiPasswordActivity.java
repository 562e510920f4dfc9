/*
 * Lets the user set a new Wi-Fi password for a device during Wi-Fi direct setup, plus the SSID
 * suffix when the device supports setting the SSID, and then reconnects the device. onCreate loads
 * the DeviceBean by the id extra, and initViews wires the title, the SSID and password fields, and
 * the buttons. SSID edits set ssidValid through checkSsid or showError, and password edits set
 * checkResult through validatePassword. showExitTips shows a TipsDialog only when both are valid.
 * Confirming runs saveWifiSettings, which calls reconnectDevice under the REQ_SET_AP_PWD tag. Skip
 * and back both lead to goNext, which routes to password entry or fisheye install, or closes the
 * device list page.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui.wifidirect;

import com.melsaro.ipc.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import androidx.core.content.ContextCompat;

import app.deviceadd.DeviceInfoCallback;
import app.deviceadd.DeviceAddRepository;
import app.deviceadd.ServiceLocator;

import app.binding.FooterItemBinding;

import com.jaltatia.deviceinfoliststorage.DevResponse;
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext;
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils;
import com.jaltatia.tool.sanitycheck.SanityCheckResult;
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl;
import com.jaltatia.tpdeviceaddimplmodule.DevAddContext;
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddFishSetInstallActivity;
import com.jaltatia.tpdeviceaddimplmodule.ui.password.DeviceAddPwdActivity;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.edittext.ClearEditText;
import com.jaltatia.uifoundation.edittext.TPCommonEditText;
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPTransformUtils;
import com.jaltatia.util.TPViewUtils;

import app.utils.CommonHelper;
import app.utils.AppRecoveryUtils;


import com.jaltatia.deviceinfoliststorage.DeviceBean;

import app.track.TrackProxy;


public class WiFiDirectSetWiFiPasswordActivity extends CommonBaseActivity<FooterItemBinding> implements TipsDialog.TipsDialogOnClickListener {

    /**
     * Tag for the reconnect request. initView adds it to getStringList so that onDestroy cancels
     * any request still pending.
     */
    public static final String REQ_SET_AP_PWD = WiFiDirectSetWiFiPasswordActivity.class.getSimpleName() + "_reqSetApPwd";
    public TitleBar titleBar;
    public ClearEditText ssidEdit;
    public TextView ssidPrefixText;
    public View underline;
    public TextView errorText;
    public TextView nextButton;
    public TPCommonEditTextCombine passwordEdit;

    /**
     * Starts true, so an untouched SSID counts as valid. checkSsid sets it back to true and
     * showError sets it to false.
     */
    public boolean ssidValid = true;
    /**
     * Null until the password validator first runs, so showExitTips does nothing before the user
     * has typed.
     */
    public SanityCheckResult checkResult;

    /**
     * Set to -1 when the extra is missing. It is passed unchanged to every later lookup and
     * navigation call.
     */
    public long deviceId = -1;
    public DeviceBean deviceInfo;
    public boolean redirected;

    public static void start(Activity context, long deviceId) {
        Intent intent = new Intent(context, WiFiDirectSetWiFiPasswordActivity.class);
        intent.putExtra("extra_device_id", deviceId);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        super.onClick(v);
        int id = v.getId();
        // The view held as nextButton runs the confirm path, while the skip text moves on through
        // goNext without saving anything.
        if (id == R.id.wfds_connect_wifi_ssid_help_ic) {
            showExitTips();
        } else if (id == R.id.wifi_direct_set_wifi_password_skip_tv) {
            goNext();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        redirected = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (redirected) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(getBinding().getRoot());
        deviceId = getIntent().getLongExtra("extra_device_id", -1);
        // Loaded before initViews, because every init step reads deviceInfo.
        deviceInfo = DeviceAddRepository.INSTANCE.getSettings(deviceId, 2);
        initViews();
    }

    @Override
    public void onDestroy() {
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, redirected)) {
            return;
        }
        super.onDestroy();
        // Cancels repository jobs registered under this activity's tags, including REQ_SET_AP_PWD.
        DeviceAddRepository.INSTANCE.cancelJobs(getStringList());
    }

    public final void initViews() {
        titleBar = findViewById(R.id.wifi_direct_set_wifi_title);
        titleBar.updateLeftImage(R.drawable.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackProxy.INSTANCE.trackClick(view);
                onBackPressed();
            }
        });
        titleBar.updateDividerVisibility(View.INVISIBLE);
        ssidEdit = findViewById(R.id.set_wifi_password_wifi_edit);
        errorText = findViewById(R.id.set_wifi_password_error_text);
        ssidPrefixText = findViewById(R.id.set_wifi_password_ssid_prefix);
        underline = findViewById(R.id.set_wifi_password_underline);
        passwordEdit = findViewById(R.id.wifi_direct_set_wifi_password_layout);
        TextView wifiDirectWifiInfo = findViewById(R.id.wfds_connect_wifi_info);
        TextView wifiDirectWifiName = findViewById(R.id.wfds_connect_wifi_name);
        // Devices that allow setting the SSID get name-and-password wording and a 22dip heading.
        if (deviceInfo.isSupportApSetSsid()) {
            TPViewUtils.setText(wifiDirectWifiName, getString(R.string.set_wifi_name_password_title));
            TPViewUtils.setText(wifiDirectWifiInfo, getString(R.string.set_wifi_name_password_info));
            wifiDirectWifiName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        }
        initSsidEdit();
        initPasswordEdit();
        nextButton = findViewById(R.id.wfds_connect_wifi_ssid_help_ic);
        nextButton.setOnClickListener(this);
        ((TextView) findViewById(R.id.wifi_direct_set_wifi_password_skip_tv)).setOnClickListener(this);
        // Focuses the password field and forces the keyboard open when the screen appears.
        passwordEdit.getClearEditText().setFocusable(true);
        passwordEdit.getClearEditText().requestFocusFromTouch();
        SoftKeyboardUtils.forceOpenSoftKeyboard(this);
    }

    public final void initSsidEdit() {
        String ssid = deviceInfo.getSsid();
        // Shows only the part after the first 12 characters: a 15-character SSID puts its last 3
        // characters in the field. An SSID of 12 characters or fewer leaves the layout's text.
        // saveWifiSettings later rebuilds the full name as ssidPrefixText plus this field.
        if (ssid.length() > 12) {
            TPViewUtils.setText(ssidEdit, ssid.substring(12));
        }
        if (deviceInfo.isSupportApSetSsid()) {
            // Puts the cursor at the end of the prefilled suffix.
            ssidEdit.setSelection(TPTransformUtils.editableToString(ssidEdit.getText()).length());
            ssidEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    onSsidFocusChanged(v, hasFocus);
                }
            });
            ssidEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    checkSsid(s.toString());
                }
            });
        } else {
            // Devices that cannot set the SSID get a read-only field with no clear button.
            ssidEdit.setFocusable(false);
            ssidEdit.setClearBtnDrawableVisible(false);
        }
    }

    /**
     * The prefix follows focus with the theme color. The underline stays error red while ssidValid
     * is false, whatever the focus.
     */
    private void onSsidFocusChanged(View view, boolean focus) {
        TPViewUtils.setTextColor(ssidPrefixText, ContextCompat.getColor(this, focus ? R.color.theme_color : R.color.text_normal));
        int color;
        if (!ssidValid) {
            color = R.color.error_red;
        } else {
            color = focus ? R.color.theme_color : R.color.underline_normal;
        }
        TPViewUtils.setBackgroundColor(underline, ContextCompat.getColor(this, color));
    }

    /**
     * Resets the underline only when focus is lost, leaving the focused styling to the widget.
     */
    private void onPasswordFocusChanged(View view, boolean focus) {
        if (!focus) {
            TPViewUtils.setBackgroundColor(passwordEdit.getUnderLine(), ContextCompat.getColor(this, R.color.underline_normal));
        }
    }

    /**
     * The checks run in order: a non-empty all-whitespace value, then invalid XML characters, then
     * length, measured by the device-name check on "EXAMPLE_IPC" plus the suffix. An empty string
     * passes the first check. Only errorCode -4 counts as too long, and its message shows a limit
     * of 20. Any other result hides the error (8 is GONE), marks the underline valid and sets
     * ssidValid.
     */
    public final void checkSsid(String ssid) {
        if (!ssid.isEmpty() && ssid.trim().isEmpty()) {
            showError(getString(R.string.ssid_all_space_error));
        } else if (CommonHelper.hasInvalidXmlChar(ssid)) {
            showError(getString(R.string.ssid_invalid_char_error));
        } else {
            SanityCheckResult nickNameCheckResult = SanityCheckUtilImpl.INSTANCE.sanityCheckDeviceNameMax32("EXAMPLE_IPC" + ssid);
            if (nickNameCheckResult.errorCode == -4) {
                showError(getString(R.string.ssid_too_long_error, new Object[]{Integer.valueOf(20)}));
                return;
            }
            TPViewUtils.setVisibility(8, errorText);
            TPViewUtils.setBackgroundColor(underline, ContextCompat.getColor(this, R.color.underline_valid));
            ssidValid = true;
        }
    }

    public final void showError(String message) {
        // 0 is View.VISIBLE. The message and the underline both turn error red, and ssidValid
        // becomes false, which blocks showExitTips.
        TPViewUtils.setVisibility(0, errorText);
        TPViewUtils.setText(errorText, message);
        TPViewUtils.setTextColor(errorText, ContextCompat.getColor(this, R.color.error_red));
        TPViewUtils.setBackgroundColor(underline, ContextCompat.getColor(this, R.color.error_red));
        ssidValid = false;
    }

    public final void initPasswordEdit() {
        passwordEdit.setClearEdtForPasswordCommon(null, R.string.wifi_password_hint);
        passwordEdit.registerStyleWithLineLeftHint(getString(R.string.wifi_password_label), true, false, R.drawable.edit_text_left_icon);
        // Caps input at 63 characters.
        passwordEdit.getClearEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(63)});
        passwordEdit.getClearEditText().setValidator(((tpCommonEditText, s) -> validatePassword(tpCommonEditText, s)));
        passwordEdit.setEditorActionListener(this::onPasswordEditorDone);
        passwordEdit.setPasswordInterceptRules();
        // showPasswordError ignores its argument and reads the cached checkResult from
        // validatePassword.
        passwordEdit.registerState(result -> showPasswordError(result), 2);
        passwordEdit.setFocusChanger((view, focus) -> {onPasswordFocusChanged(view, focus);});
    }

    private SanityCheckResult validatePassword(TPCommonEditText editText, String password) {
        checkResult = SanityCheckUtilImpl.INSTANCE.sanityCheckWlanDefaultAp(password);
        // When the device can set the SSID, errorCode -7 from the AP password check is rewritten
        // to 0 and accepted. The rewrite changes the cached result object itself.
        if (deviceInfo.isSupportApSetSsid() && checkResult.errorCode == -7) {
            checkResult.errorCode = 0;
        }
        return checkResult;
    }

    /**
     * Treats the keyboard Done action like the next button and opens the confirmation.
     */
    private void onPasswordEditorDone(TextView textView, int i, KeyEvent keyEvent) {
        showExitTips();
    }

    private void showPasswordError(SanityCheckResult result) {
        if (checkResult != null && checkResult.errorCode < 0) {
            passwordEdit.setErrorViewWithoutLeftHint(checkResult.errorMsg, R.color.password_error);
        }
    }

    @Override
    public void initView() {
        getStringList().add(REQ_SET_AP_PWD);
    }

    @Override
    public FooterItemBinding createBinding() {
        return FooterItemBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onBackPressed() {
        goNext();
    }

    /**
     * Hides the keyboard and moves focus to nextButton. It then returns silently if the password
     * was never validated, failed validation, or the SSID is invalid, so the dialog appears only
     * when both fields pass.
     */
    public final void showExitTips() {
        SoftKeyboardUtils.hideKeyBoardAndFocusAfterConfirm(passwordEdit.getClearEditText(), this);
        nextButton.setFocusable(true);
        nextButton.requestFocusFromTouch();
        if (checkResult == null || checkResult.errorCode < 0 || !ssidValid) {
            return;
        }
        // The dialog wording depends on whether the SSID is also being changed. Button id 2
        // (confirm) is handled in onButtonClickListener.
        TipsDialog.newInstance(deviceInfo.isSupportApSetSsid() ? getString(R.string.confirm_set_wifi_name_password) : getString(R.string.confirm_set_wifi_password),
                null, true, false)
                .addButton(1, getString(R.string.common_cancel))
                .addButton(2, getString(R.string.common_confirm))
                .setOnClickListener(this)
                .show(getSupportFragmentManager(), "TipsDialog");
    }

    /**
     * Checked in order: a media-encrypting device with no stored password goes to password entry,
     * and a fisheye device goes to install setup. Anything else closes the device list page.
     * redirectForDeviceType may save list info before returning.
     */
    public final void goNext() {
        if (deviceInfo.isSupportMediaEncrypt() && TextUtils.isEmpty(deviceInfo.getPassword())) {
            DeviceAddPwdActivity.launchFromActivity(this, 3, deviceId, 2, true);
        } else if (redirectForDeviceType()) {
            DeviceAddFishSetInstallActivity.startForResult(this, 2, deviceId, false);
        } else {
            ServiceLocator.INSTANCE.getDeviceListService().closeDeviceListPage(this);
        }
    }

    /**
     * Doorbells save list info with type 1 and channel -1. Multi-sensor devices save type 0 with
     * the sync-play main channel, where -1 is the fallback. Both return false so that goNext
     * closes the page. Otherwise the result is whether the device supports fisheye.
     */
    public final Boolean redirectForDeviceType() {
        if (deviceInfo.isDoorBell()) {
            DeviceAddRepository.INSTANCE.saveDeviceListInfo(this, 1, deviceId, -1);
            return false;
        } else if (deviceInfo.isSupportMultiSensor()) {
            int channelId = TPDeviceInfoStorageContext.INSTANCE.getSyncPlayMainChannelId(deviceInfo.getDevID(), -1);
            DeviceAddRepository.INSTANCE.saveDeviceListInfo(this, 0, deviceId, channelId);
            return false;
        }
        return deviceInfo.isSupportFishEye();
    }

    @Override
    public void onButtonClickListener(int id, TipsDialog tip) {
        tip.dismiss();
        // Only id 2 (confirm) saves. Cancel just dismisses the dialog.
        if (id == 2) {
            saveWifiSettings();
        }
    }

    public final void saveWifiSettings() {
        // The full SSID is the prefix text followed by the edited suffix, or null when the device
        // cannot set the SSID, in which case only the password is sent. An empty password is also
        // sent as null.
        String newSsid = deviceInfo.isSupportApSetSsid() ? ssidPrefixText.getText() + String.valueOf(ssidEdit.getText()) : null;
        String pwd = passwordEdit.getText().isEmpty() ? null : passwordEdit.getText();
        String ssid = newSsid;
        DeviceAddRepository.INSTANCE.reconnectDevice(deviceInfo.getDevID(), newSsid, pwd, 2, new DeviceInfoCallback() {
            @Override
            public void onResult(DevResponse devResponse) {
                dismissLoading();
                // Error 0 and the listed negative codes all count as success. A non-empty new SSID
                // is stored in DevAddContext before the Wi-Fi list opens in mode 1 with the new
                // settings.
                if (devResponse.getError() == 0 || devResponse.getError() == -15 || devResponse.getError() == -600107 || devResponse.getError() == -600117 || devResponse.getError() == -600103 || devResponse.getError() == -600139) {
                    if (!TextUtils.isEmpty(ssid)) {
                        DevAddContext.INSTANCE.setSsid(deviceInfo.getDevID(), 2, ssid);
                    }
                    WiFiDirectWiFiListActivity.startWithSettings(WiFiDirectSetWiFiPasswordActivity.this, 1, deviceId, ssid, pwd);

                } else {
                    // Any other code is shown as a toast with the network layer's message for it.
                    showToast2(TPNetworkContext.INSTANCE.getErrorMessage(devResponse.getError()));
                }
            }

            @Override
            public void onLoading() {
                // Shows the loading text while the request runs. onResult dismisses it before
                // handling the response.
                showLoadingText(null);
            }
        }, REQ_SET_AP_PWD);
    }
}
