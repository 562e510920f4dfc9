/*
 * Collects a new device password and its confirmation, checks both as the user types, and sends
 * the password to the device repository to set it on the device being added. readIntentExtras
 * loads the device settings and the stored previous password before initViews wires the inputs,
 * and every view setup step reads those fields, so that order in onCreate is required. The
 * validators cache their results in pwdSanityResult and pwdConfirmSanityResult, and submitPassword
 * checks both before requestSetPassword calls registerDevice. Depending on the outcome, control
 * goes to the NVR camera setup for sub-type 1 or to finishByEntry, which picks a result or next
 * screen by entryType.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui.password;

import com.melsaro.ipc.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.deviceadd.DeviceInfoCallback;
import app.deviceadd.CloudServiceBinding;
import app.deviceadd.DeviceAddRepository;
import app.deviceadd.FinishListener;
import app.deviceadd.LoadingListener;
import app.deviceadd.ServiceLocator;
import app.track.TrackProxy;
import app.utils.AppRecoveryUtils;
import app.utils.UtilsKt;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jaltatia.deviceinfoliststorage.DevResponse;
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext;
import com.jaltatia.log.TPLog;
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils;
import com.jaltatia.storage.SPUtils;
import com.jaltatia.tool.sanitycheck.SanityCheckResult;
import com.jaltatia.tool.sanitycheck.SanityCheckUtil;
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl;
import com.jaltatia.tpdeviceaddimplmodule.ui.BaseDeviceAddActivity;
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddFishSetInstallActivity;
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddOfflineHelpActivity;
import com.jaltatia.tpdeviceaddimplmodule.ui.nvrconfig.NVRConfigAddCameraActivity;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.edittext.TPCommonEditText;
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.jaltatia.uifoundation.edittext.TPEditTextValidator;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPViewUtils;

import device.add2.DeviceAddUtils;

import kotlin.Unit;

import channel.adapter.DeviceCoverAdapter;
import com.jaltatia.deviceinfoliststorage.DeviceBean;

import databinding.DeviceAddActivityPwdBinding;

@Route(path = "/DeviceAdd/DeviceAddPwdActivity")
public class DeviceAddPwdActivity extends BaseDeviceAddActivity<DeviceAddActivityPwdBinding> implements ViewTreeObserver.OnGlobalLayoutListener {

    private static final String TAG = "DeviceAddPwdActivity";
    /**
     * Tag for the device info request in goNvrAddCamera; initRequestTags adds it to the list that
     * onDestroy passes to cancelJobs, so a pending request is cancelled when the screen goes away.
     */
    private final String REQ_SET_NVR_NO_FACTORY = TAG + "_reqSetNVRNoFactory";
    private TitleBar titleBar;
    private TextView tvNext;
    private TextView tvSkip;
    private TPCommonEditTextCombine devicePassword;
    private TPCommonEditTextCombine devicePasswordConfirm;
    /**
     * Read from the intent (default 0); finishByEntry branches on values 0 to 4, and value 4 also
     * hides the skip button.
     */
    private int entryType;
    /**
     * Overwritten in readIntentExtras with the extra's value, defaulting to false, and passed
     * unchanged to registerDevice.
     */
    private Boolean enableEncryption = Boolean.FALSE;
    /**
     * Both results stay null until their field's validator first runs; submitPassword refuses to
     * submit while either is null or negative.
     */
    private SanityCheckResult pwdSanityResult;
    private SanityCheckResult pwdConfirmSanityResult;
    /**
     * -1 when the launching intent carries no device id extra.
     */
    private long deviceId15;
    private DeviceBean device;
    private RelativeLayout layoutTip;
    /**
     * True only when a previous password was stored; onGlobalLayout shows the fill-in tip only in
     * that case.
     */
    private boolean hasOldPwd;
    private String oldPwd = "";
    private SanityCheckUtil sanityCheck;
    private CloudServiceBinding deviceRepo;
    private TPNetworkContext networkContext;

    /**
     * Set when recovery takes over in onCreate; onCreate then skips all setup, and onDestroy hands
     * it back to restoreActivityState.
     */
    private boolean resumeFromPlugin;

    /**
     * The extra keys must match readIntentExtras; channelIndex travels under "extra_list_type",
     * and the caller gets the result with request code 508.
     */
    public static void launchFromActivity(Activity activity,
                                          int entryType,
                                          long id,
                                          int channelIndex,
                                          Boolean enableEncryption) {
        Intent intent = new Intent(activity, DeviceAddPwdActivity.class);
        intent.putExtra("device_add_pwd_entry", entryType);
        intent.putExtra("device_add_pwd_enable_encryption", enableEncryption);
        intent.putExtra("extra_device_id", id);
        intent.putExtra("extra_list_type", channelIndex);

        activity.startActivityForResult(intent, 508);
    }

    /**
     * Same extras and request code 508 as launchFromActivity, but the result is delivered to the
     * fragment's onActivityResult.
     */
    public static void launchFromFragment(Fragment fragment,
                                          int entryType,
                                          long id,
                                          int channelIndex,
                                          Boolean enableEncryption) {
        Intent intent = new Intent(fragment.getActivity(), DeviceAddPwdActivity.class);
        intent.putExtra("device_add_pwd_entry", entryType);
        intent.putExtra("device_add_pwd_enable_encryption", enableEncryption);
        intent.putExtra("extra_device_id", id);
        intent.putExtra("extra_list_type", channelIndex);

        fragment.startActivityForResult(intent, 508);
    }

    @Override
    public void initRequestTags() {
        getStringList().add(REQ_SET_NVR_NO_FACTORY);
    }

    @Override
    public boolean shouldFitsSystemWindows() {
        return true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // When recovery succeeds this returns before super.onCreate, so no fields, views or
        // listeners are set up.
        resumeFromPlugin = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (resumeFromPlugin) {
            return;
        }
        super.onCreate(bundle);
        // Must run before initViews: the title bar, inputs and buttons all read device and
        // entryType.
        readIntentExtras();
        initViews();
    }

    private void readIntentExtras() {
        entryType = getIntent().getIntExtra("device_add_pwd_entry", 0);
        enableEncryption = getIntent().getBooleanExtra("device_add_pwd_enable_encryption", false);
        deviceId15 = getIntent().getLongExtra("extra_device_id", -1);
        channelIndex = getIntent().getIntExtra("extra_list_type", -1);
        // initViews calls methods on this bean directly, so getSettings must return a device for
        // this id and channel.
        device = DeviceAddRepository.INSTANCE.getSettings(deviceId15, channelIndex);
        sanityCheck = SanityCheckUtilImpl.INSTANCE;
        deviceRepo = DeviceAddRepository.INSTANCE;
        networkContext = TPNetworkContext.INSTANCE;
        // Written by savePreviousPwd after a submit that is accepted; the empty default means
        // there is no previous password and the tip stays hidden.
        oldPwd = SPUtils.getString(this, "device_add_previous_pwd", "");
        hasOldPwd = !oldPwd.isEmpty();
    }

    private void initViews() {
        tvNext = (TextView) findViewById(R.id.next_step_btn);
        tvSkip = (TextView) findViewById(R.id.skip_btn);
        initTitleBar();
        // The password input is created before the confirmation input and initNextBtnState, since
        // their code reads devicePassword.
        initPwdInputView();
        initConfirmInputView();
        initNextBtnState();
        judgeSkipBtnSet();
        initTipLayout();
        TPViewUtils.setOnClickListenerTo(this, tvNext, tvSkip);
        // onGlobalLayout now runs on every layout pass, such as when the soft keyboard opens or
        // closes, and shows or hides the tip.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private void initTipLayout() {
        layoutTip = findViewById(R.id.fill_old_pwd_tip);
        // Taps reach onClick, whose fill_old_pwd_tip branch fills in the previous password.
        layoutTip.setOnClickListener(this);
    }

    @Override
    public DeviceAddActivityPwdBinding createBinding() {
        return DeviceAddActivityPwdBinding.inflate(getLayoutInflater());
    }


    private void initConfirmInputView() {
        devicePasswordConfirm = findViewById(R.id.device_pwd_confirm);
        devicePasswordConfirm.setClearEdtForPasswordCommon(null, R.string.device_add_pwd_dash);
        devicePasswordConfirm.registerStyleWithLineLeftHint(getString(R.string.device_add_pwd_confirm_hint), true, R.drawable.selector_edittext_line_color_orange);
        devicePasswordConfirm.setClearEdtForPasswordCommon(null, 0);
        devicePasswordConfirm.setEditorActionListener(new TPCommonEditTextCombine.TPEditorActionListener() {
            @Override
            public void onEditorActionDone(TextView textView, int actionId, KeyEvent event) {
                // The Done key submits only while Next is enabled, so it behaves like tapping the
                // button.
                if (tvNext.isEnabled()) {
                    submitPassword();
                }
            }
        });
        devicePasswordConfirm.setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText tpCommonEditText, String text) {
                // Compares the confirmation with the password's current text and caches the result
                // for submitPassword.
                pwdConfirmSanityResult = sanityCheck.sanityCheckNewAffirmPassword(text, devicePassword.getText());
                return pwdConfirmSanityResult;
            }
        });
        devicePasswordConfirm.setTextChanger(new TPCommonEditText.AfterTextChanger() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Here Next is enabled whenever both fields are non-empty; the cached check
                // results in submitPassword still decide whether a request is sent.
                tvNext.setEnabled(!devicePassword.getText().isEmpty() && !devicePasswordConfirm.getText().isEmpty());
            }
        });
    }

    /**
     * judge the tvNext state
     */
    private void initNextBtnState() {
        // An NVR with an empty password starts with Next disabled; for other devices the button
        // keeps the state the layout gives it.
        if (device.isNVR() && devicePassword.getText().isEmpty()) {
            tvNext.setEnabled(false);
        }
    }

    private void judgeSkipBtnSet() {
        // Sub-type 1 devices and entry type 4 get no skip option; sub-type 1 also loses back
        // navigation in initTitleBar and onBackPressed.
        if (device.getSubType() == 1 || entryType == 4) {
            tvSkip.setVisibility(View.GONE);
        }

    }

    private void initPwdInputView() {
        devicePassword = findViewById(R.id.device_pwd);
        // The same condition raises the validator's maximum length from 32 to 64 characters.
        if (device.isNVR() && device.isSupportNewPwdRule()) {
            devicePassword.getClearEditText().setHint(getString(R.string.device_password_nvr_new));
        } else {
            devicePassword.getClearEditText().setHint(getString(R.string.device_password_hint_single));
        }
        devicePassword.registerStyleWithLineLeftHint(getString(R.string.add_device_create_pwd), true, R.drawable.selector_edittext_line_color_orange);
        devicePassword.setClearEdtForPasswordCommon(null, 0);
        devicePassword.setEditorActionListener(new TPCommonEditTextCombine.TPEditorActionListener() {
            @Override
            public void onEditorActionDone(TextView textView, int actionId, KeyEvent event) {
                SoftKeyboardUtils.hideSoftInput(DeviceAddPwdActivity.this, devicePassword.getClearEditText());
                if (tvNext.isEnabled()) {
                    submitPassword();
                }
            }
        });
        devicePassword.registerState(new TPCommonEditTextCombine.TPEditTextCombineState() {
            @Override
            public void apply(SanityCheckResult sanityCheckResult) {
                // Registered as state 2; shows the cached error message only when the last check
                // returned a negative code.
                if (pwdSanityResult != null && pwdSanityResult.errorCode < 0) {
                    devicePassword.setErrorView(pwdSanityResult.errorMsg, R.color.app_common_color84);
                }
            }
        }, 2);
        // register the input validation
        devicePassword.getClearEditText().setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText tpCommonEditText, String text) {
                if (device.isNVR() && device.isSupportNewPwdRule()) {
                    // Length is checked from 8 to 64 under the new rule, otherwise 8 to 32; a
                    // 40-character password passes the first range and fails the second.
                    pwdSanityResult = sanityCheck.sanityCheckNewDevicePassword(text, 8, 64);
                } else {
                    pwdSanityResult = sanityCheck.sanityCheckNewDevicePassword(text, 8, 32);
                }
                TPLog.d(TAG, pwdSanityResult.toString());
                devicePassword.setPasswordSecurityView(pwdSanityResult.errorCode);
                // Rechecks a non-empty confirmation, so editing the first field updates the
                // mismatch status of the second.
                validateConfirmPassword();
                return pwdSanityResult;
            }
        });
        devicePassword.setInterceptRules(new TPCommonEditText.TPEditTextIntercept() {
            @Override
            public boolean interceptInvalidValue(SanityCheckResult sanityCheckResult) {
                // Only codes -2 and -4 are intercepted; other negative codes still reach the error
                // display in apply.
                return sanityCheckResult != null && (sanityCheckResult.errorCode == -2 || sanityCheckResult.errorCode == -4);
            }
        });
        devicePassword.setTextChanger(new TPCommonEditText.AfterTextChanger() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Unlike the confirmation field, this also requires equal texts: "abc12345" in
                // both fields enables Next, and changing one character in either disables it.
                tvNext.setEnabled(!devicePassword.getText().isEmpty() && !devicePasswordConfirm.getText().isEmpty() && TextUtils.equals(devicePassword.getText(), devicePasswordConfirm.getText()));
            }
        });
        // The password field gets focus and the keyboard on open; IME_ACTION_NEXT makes the
        // keyboard action move on rather than finish.
        devicePassword.getClearEditText().requestFocus();
        SoftKeyboardUtils.showSoftInputForCurrentFocusedView(this, devicePassword.getClearEditText());
        devicePassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.device_add_pwd_titlebar);
        // Sub-type 1 gets no back icon, which matches onBackPressed ignoring back for it.
        if (device.getSubType() != 1) {
            titleBar.updateLeftImage(R.drawable.nav_icon_back_default, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TrackProxy.INSTANCE.trackClick(view);
                    onBackPressed();
                }
            });
        } else {
            titleBar.updateLeftImage(0, null);
        }
        titleBar.updateDividerVisibility(View.GONE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When request code 1609 returns, the pending dialog check is run again for this device
        // and channel.
        if (requestCode == 1609) {
            checkPendingDialogs(deviceId15, channelIndex);
        }
    }

    @Override
    public void onBackPressed() {
        // For sub-type 1, back calls neither finishByEntry nor super, so the screen stays open.
        if (device.getSubType() != 1) {
            finishByEntry();
        }
    }

    @Override
    public void onClick(View view) {
        TrackProxy.INSTANCE.trackClick(view);
        int id = view.getId();
        if (id == R.id.next_step_btn) {
            submitPassword();
        } else if (id == R.id.skip_btn) {
            finishByEntry();
        } else if (id == R.id.fill_old_pwd_tip) {
            // The maximum length passed is 64 when the device supports activation or the new rule,
            // otherwise 32.
            DeviceAddUtils.fillPrevPassword(
                    this,
                    (device.isSupportActivate() || device.isSupportNewPwdRule()) ? 64 : 32,
                    devicePassword,
                    devicePasswordConfirm,
                    oldPwd,
                    layoutTip,
                    this
            );
        }
    }


    @Override
    public void onDestroy() {
        // When recovery handles teardown, this returns before super.onDestroy and before any jobs
        // are cancelled.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, resumeFromPlugin)) {
            return;
        }
        super.onDestroy();
        // Cancels every job whose tag is in the list, including REQ_SET_NVR_NO_FACTORY.
        deviceRepo.cancelJobs(getStringList());
    }

    @Override
    public void onGlobalLayout() {
        // The tip is placed above the keyboard only when a previous password exists and one of the
        // two inputs has focus; in every other case it is hidden.
        boolean isInputFocused = hasOldPwd && (devicePassword.hasFocus() || devicePasswordConfirm.hasFocus());
        if (isInputFocused) {
            DeviceAddUtils.adjustLayoutForKeyboard(this, layoutTip);
        } else {
            TPViewUtils.setVisibility(View.GONE, layoutTip);
        }
    }

    private void validateConfirmPassword() {

            // An empty confirmation is skipped, so no mismatch error shows before the user types
            // in it.
            if (!devicePasswordConfirm.getText().isEmpty()) {
                pwdConfirmSanityResult = sanityCheck.sanityCheckNewAffirmPassword(devicePasswordConfirm.getText(), devicePassword.getText());
                devicePasswordConfirm.updateEditTextStatus(pwdConfirmSanityResult);
            }

    }

    /**
     * by entry to judge whether after add device to do something or not
     */
    private void finishByEntry() {
        // Entry 0 or 4 returns RESULT_FIRST_USER with no data, 1 returns the same code plus
        // "setting_need_refresh", 2 runs the pending dialog check, 3 goes to fisheye setup or
        // closes the device list, and any other value does nothing.
        if (entryType == 0 || entryType == 4) {
            int resultCode = RESULT_FIRST_USER;
            setResult(resultCode);
            finish();
        } else if (entryType == 2) {
            checkPendingDialogs(deviceId15, channelIndex);
        } else if (entryType == 1) {
            int resultCode = RESULT_FIRST_USER;
            Intent intent = new Intent();
            intent.putExtra("setting_need_refresh", true);
            setResult(resultCode, intent);
            finish();
        } else if (entryType == 3) {
            boolean isSupportFishEye = checkFishEyeSupport();
            if (isSupportFishEye) {
                DeviceAddFishSetInstallActivity.startForResult(this, 2, deviceId15, false);
            } else {
                ServiceLocator.INSTANCE.getDeviceListService().closeDeviceListPage(this);
            }
        }
    }

    private Boolean checkFishEyeSupport() {
        // Reads the settings with list type 2 rather than the screen's channelIndex.
        DeviceBean device = deviceRepo.getSettings(deviceId15, 2);
        boolean isDoorBell = device.isDoorBell();
        // Doorbells and multi-sensor devices save device list info and return false, so
        // finishByEntry closes the device list page instead of starting fisheye setup.
        if (isDoorBell) {
            DeviceAddRepository.INSTANCE.saveDeviceListInfo(this, 1, deviceId15, -1);
            return false;
        }

        boolean isMultiSensor = device.isSupportMultiSensor();
        if (isMultiSensor) {
            // Looks up the main channel id for synced play, with -1 as the fallback, and saves it
            // with the list info.
            int channelId = TPDeviceInfoStorageContext.INSTANCE.getSyncPlayMainChannelId(device.getDevID(), -1);
            DeviceAddRepository.INSTANCE.saveDeviceListInfo(this, 0, deviceId15, channelId);
            return false;
        }
        return device.isSupportFishEye();
    }

    private void submitPassword() {
        SoftKeyboardUtils.hideSoftInput(this, devicePassword.getClearEditText());
        // Moving focus to Next takes it off both inputs, so the next layout pass hides the tip.
        tvNext.setFocusable(true);
        tvNext.requestFocusFromTouch();
        // Both cached results must exist and be non-negative; a field that was never checked
        // leaves its result null, and the tap then sends nothing and shows nothing.
        if (pwdSanityResult != null && pwdConfirmSanityResult != null && pwdSanityResult.errorCode >= 0 && pwdConfirmSanityResult.errorCode >= 0) {
            requestSetPassword();
        }
    }

    private void requestSetPassword() {
        // Reads fresh settings for the request; this local hides the field of the same name, which
        // the callback reaches as DeviceAddPwdActivity.this.device.
        DeviceBean device = deviceRepo.getSettings(this.deviceId15, channelIndex);
        // NVR devices pass a fixed string as the third argument and all other devices pass an
        // empty string.
        deviceRepo.registerDevice(
                device.getDevID(),
                channelIndex,
                device.isNVR() ? "DEV055501234567" : "",
                devicePassword.getText(),
                enableEncryption,
                new LoadingListener() {
                    @Override
                    public void onLoading() {
                        showLoadingText(null);
                    }
                },
                new FinishListener() {
                    @Override
                    public void onFinish(int errorCode) {
                        dismissLoading();
                        if (errorCode == 0) {
                            //设置设备密码成功
                            if(DeviceAddRepository.INSTANCE.getCapability(device.getDevID(), channelIndex).isSupportPairedDoorbell()) {
                                SPUtils.putString(DeviceAddPwdActivity.this, "device_add_pair_connect_device_pwd", devicePassword.getText());
                            }
                            savePreviousPwd();
                            deviceRepo.updateStatus(true, device.getDevID());
                            showToast2(getString(R.string.common_submit_success));
                            if (DeviceAddPwdActivity.this.device.getSubType() == 1) {
                                goNvrAddCamera();
                            } else {
                                finishByEntry();
                            }
                        } else {
                            // Two error cases are still treated as done: sub-type 1 with -20002
                            // while the stored password differs from the fixed string goes on to
                            // camera setup, and -22 finishes by entry; both save the password
                            // first.
                            if (DeviceAddPwdActivity.this.device.getSubType() == 1 && errorCode == -20002 && !DeviceAddPwdActivity.this.device.getPassword().equals("DEV055501234567")) {
                                savePreviousPwd();
                                goNvrAddCamera();
                            } else if (errorCode == -22) {
                                savePreviousPwd();
                                finishByEntry();
                            } else {
                                //其他异常，展示错误提示
                                showErrorDialog(errorCode);
                            }
                        }
                    }
                });
    }

    private void savePreviousPwd() {
        // Skipped when the password view was never created.
        if (devicePassword != null) {
            SPUtils.putString(this, "device_add_previous_pwd", devicePassword.getText());
        }
    }

    private void goNvrAddCamera() {
        // Camera setup starts as soon as onResult fires, whatever the response holds; the tag lets
        // onDestroy cancel the request.
        deviceRepo.requestDeviceInfo(deviceId15, channelIndex, new DeviceInfoCallback() {
            @Override
            public void onLoading() {
            }

            @Override
            public void onResult(DevResponse devResponse) {
                NVRConfigAddCameraActivity.start(DeviceAddPwdActivity.this, deviceId15, channelIndex);
            }
        }, REQ_SET_NVR_NO_FACTORY);
    }

    private void showErrorDialog(int errorCode) {
        // The first callback resends the same request, the second is null, and the third opens the
        // offline help screen.
        UtilsKt.wakeUpDeviceOrShowError(this, errorCode, new DeviceCoverAdapter(device, channelIndex), getSupportFragmentManager(), TAG,
                () -> retrySubmit(), null, () -> openOfflineHelp());
    }

    /**
     * Returns Unit.INSTANCE so it can serve as the no-argument function that
     * wakeUpDeviceOrShowError expects.
     */
    private Unit retrySubmit() {
        requestSetPassword();
        return Unit.INSTANCE;
    }

    private Unit openOfflineHelp() {
        DeviceAddOfflineHelpActivity.launch(this, channelIndex, deviceId15);
        return Unit.INSTANCE;
    }
}
