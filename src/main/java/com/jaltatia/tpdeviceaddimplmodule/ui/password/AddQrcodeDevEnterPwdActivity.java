/*
 * Runs the password screen for devices added by QR code, in one of two modes chosen by whether an
 * activation type extra is present. Without that extra, it uses the base password entry under a QR
 * code title and can show the remaining attempt error. With it, the screen becomes a
 * set-new-password form. A Remote type gets a presenter built from deviceId13, and any other type
 * gets one built from the ONVIF bean. The form adds a confirm field, validators that drive the
 * submit button, and a tip that can fill in a previously saved password. submitPassword2 logs in
 * only after both sanity checks have run without a negative code. Success returns the password to
 * the caller with result code 1.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adddevice.AddDeviceEntry;
import app.adddevice.ConnectType;
import app.deviceadd.DeviceAddRepository;
import app.device.login.QrcodeLoginPresenter;
import app.stats.StatsManager;
import app.track.TrackProxy;
import app.utils.AppRecoveryUtils;
import devadd.state.DevAddStateHelper;
import device.add2.DeviceAddUtils;

import com.jaltatia.deviceinfoliststorage.DevLoginResponse;
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils;
import com.jaltatia.storage.SPUtils;
import com.jaltatia.tool.sanitycheck.SanityCheckResult;
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl;
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif;
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddForgetPwdHelpActivity;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.edittext.TPCommonEditText;
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.jaltatia.uifoundation.edittext.TPEditTextValidator;
import com.jaltatia.util.TPViewUtils;

public class AddQrcodeDevEnterPwdActivity extends DeviceAddEnterPasswordActivity implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Both tags are added in initRequestTags and cancelled through DeviceAddRepository in
     * onDestroy.
     */
    public static final String reqActivateLocalDeviceKey = AddQrcodeDevEnterPwdActivity.class.getName() + "_reqActivateLocalDevice";
    public static final String reqActivateRemoteDeviceKey = AddQrcodeDevEnterPwdActivity.class.getName() + "_reqActivateRemoteDevice";

    public DeviceBeanFromOnvif onvifDevice;
    public boolean isFirstAdd;
    public TPCommonEditTextCombine confirmPwdEdit;

    public ConnectType activateType;

    /**
     * Only the startForDeviceId starter supplies this extra; otherwise it stays null.
     */
    public String deviceId13;

    public TextView titleTv;
    public RelativeLayout tipLayout;

    /**
     * Stays empty unless activation mode loads it from preferences. hasPreviousPwd is true only
     * for a non-empty value and decides in onGlobalLayout whether the tip can appear.
     */
    public String previousPwd = "";
    public boolean hasPreviousPwd;
    /**
     * Derived in initIntentData from the device type in the shared add state. It only adds the NVR
     * hint to the password field.
     */
    public boolean isNvr = false;

    /**
     * Set when AppRecoveryUtils took over onCreate, and passed back in onDestroy.
     */
    public boolean isCreateBlocked;

    /**
     * All three starters use request code 502 and the extra_list_type position. Only this one
     * passes isFirstAdd, and only the other two pass an activation type.
     */
    public static void startForLocalDevice(Activity context, int pwdErrRemainTime, int mPosition, boolean isFirstAdd) {
        Intent intent = new Intent(context, AddQrcodeDevEnterPwdActivity.class);
        intent.putExtra("extra_list_type", mPosition);
        intent.putExtra("pwd_err_remain_time", pwdErrRemainTime);
        intent.putExtra("extra_device_add_is_first_add", isFirstAdd);
        context.startActivityForResult(intent, 502);
    }

    public static void startForOnvifDevice(Activity activity, DeviceBeanFromOnvif deviceBean, int position, ConnectType activateType) {
        Intent intent = new Intent(activity, AddQrcodeDevEnterPwdActivity.class);
        intent.putExtra("extra_list_type", position);
        intent.putExtra("bundle_onvif_device_bean", deviceBean);
        intent.putExtra("extra_device_activate__by_type", activateType);
        activity.startActivityForResult(intent, 502);
    }

    public static void startForDeviceId(Activity context, String deviceId13, int position, ConnectType activateType) {
        Intent intent = new Intent(context, AddQrcodeDevEnterPwdActivity.class);
        intent.putExtra("extra_device_id", deviceId13);
        intent.putExtra("extra_list_type", position);
        intent.putExtra("extra_device_activate__by_type", activateType);
        context.startActivityForResult(intent, 502);
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        int deviceType = DevAddStateHelper.getInstance().getState().deviceType;
        isNvr = deviceType == 6 || deviceType == 601;
        onvifDevice = getIntent().getParcelableExtra("bundle_onvif_device_bean");
        // Overrides channelIndex with the list type extra, which defaults to -1 when absent.
        channelIndex = getIntent().getIntExtra("extra_list_type", -1);
        isFirstAdd = getIntent().getBooleanExtra("extra_device_add_is_first_add", false);

        deviceId13 = getIntent().getStringExtra("extra_device_id");

        activateType = (ConnectType) getIntent().getSerializableExtra("extra_device_activate__by_type");
        // A null activation type selects the plain login presenter and never loads the saved
        // previous password.
        if (activateType == null) {
            presenter = new QrcodeLoginPresenter(this.getScope(), this);
        } else {
            if(activateType == ConnectType.Remote){
                presenter = new QrcodeLoginPresenter(this.getScope(), this, deviceId13, activateType);
            }else{
                presenter = new QrcodeLoginPresenter(this.getScope(), this, onvifDevice, activateType);
            }
            // Reads the value that onLoginSuccess stores after a successful activation, so a later
            // activation can offer it again.
            previousPwd = (SPUtils.getString(this, "device_add_previous_pwd", ""));
            hasPreviousPwd = !(previousPwd.isEmpty());
        }
    }

    @Override
    public void setupPasswordInput() {
        super.setupPasswordInput();
        if (isNvr) {
            mPasswordEdt.registerStyleWithLineLeftHint(getString(R.string.nvrPasswordHint), true, R.drawable.editTextLine);
        }
    }

    @Override
    public void initView() {
        // Unlike the other password screens, this one checks viewsReady before the base initView,
        // so the base version does not run on the early call.
        if (!viewsReady) {
            return;
        }
        super.initView();
        titleTv = findViewById(R.id.titleTv);

        if (activateType != null) {
            // Activation mode hides the base confirm button in favour of submitBtn. The left title
            // image goes through onBackPressed, which opens the reset dialog.
            TPViewUtils.setVisibility(View.GONE, confirmButton);
            titleBar2.updateLeftText(null, this);
            titleBar2.updateLeftImage(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackProxy.INSTANCE.trackClick(v);
                    onBackPressed();
                }
            });
            // Listeners set in setupNewPassword read confirmPwdEdit, which setupConfirmPassword
            // assigns next, so both calls complete before the user can type.
            setupNewPassword();
            setupConfirmPassword();
            setupLayoutListener();
        } else {
            passwordContainer.setVisibility(View.VISIBLE);
            TPViewUtils.setText(titleTv, getString(R.string.qrcodeAddTitle));
            // On a first add the remaining-attempt error is not shown.
            if (isFirstAdd) {
                return;
            }
            showRemainTimeError(pwdErrRemainTime, false);
        }
    }

    public final void setupConfirmPassword() {
        confirmPwdEdit = findViewById(R.id.confirmPasswordEdt);
        confirmPwdEdit.setVisibility(View.VISIBLE);
        confirmPwdEdit.setClearEdtForPasswordCommon(null, R.string.confirmPasswordHint);
        confirmPwdEdit.registerStyleWithLineLeftHint(getString(R.string.confirmPasswordLabel), true, R.drawable.editTextLine);
        confirmPwdEdit.setClearEdtForPasswordCommon(null, 0);
        confirmPwdEdit.setEditorActionListener(new TPCommonEditTextCombine.TPEditorActionListener() {
            @Override
            public void onEditorActionDone(TextView v, int actionId, KeyEvent event) {
                // Pressing Done on the confirm field submits only when the submit button is
                // already enabled.
                if (findViewById(R.id.submitBtn).isEnabled()) {
                    submitPassword2();
                }
            }
        });

        confirmPwdEdit.setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText tpCommonEditText, String input) {
                // The result is kept in loginResult, which submitPassword2 needs to be non-null
                // with a non-negative code.
                loginResult = SanityCheckUtilImpl.INSTANCE.sanityCheckNewAffirmPassword(input, mPasswordEdt.getText());
                return loginResult;
            }
        });
        confirmPwdEdit.setTextChanger(new TPCommonEditText.AfterTextChanger() {
            @Override
            public void afterTextChanged(Editable editable) {
                // This changer only requires both fields to be non-empty, while the password
                // field's changer also requires them to match. The button state therefore follows
                // whichever field changed last.
                findViewById(R.id.submitBtn).setEnabled(!mPasswordEdt.getText().isEmpty() && !confirmPwdEdit.getText().isEmpty());
            }
        });
    }

    public final void setupLayoutListener() {
        tipLayout = findViewById(R.id.passwordTipLayout);
        tipLayout.setOnClickListener(this);
        // Registering on the decor view makes onGlobalLayout run on every layout pass, including
        // when the soft keyboard opens or closes.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public final void validateConfirmInput() {
        // The check is skipped while the confirm field is empty, which leaves loginResult as it
        // was.
        if (!confirmPwdEdit.getText().isEmpty()) {
            loginResult = SanityCheckUtilImpl.INSTANCE.sanityCheckNewAffirmPassword(confirmPwdEdit.getText(), mPasswordEdt.getText());
            confirmPwdEdit.updateEditTextStatus(loginResult);
        }
    }

    public final void setupNewPassword() {
        TextView rightTv = findViewById(R.id.subtitleTv);
        rightTv.setText(R.string.setPasswordTip);
        TPViewUtils.setVisibility(View.VISIBLE, findViewById(R.id.submitBtn));
        TPViewUtils.setOnClickListenerTo(this, findViewById(R.id.submitBtn));

        mPasswordEdt.setLeftHintTv(false);
        mPasswordEdt.setClearEdtForPasswordCommon(null, R.string.newPasswordHint);
        // Called only from the activation branch of initView, so the labelled line style and the
        // activation title apply there.
        if (activateType != null) {
            mPasswordEdt.registerStyleWithLineLeftHint(getString(R.string.newPasswordLabel), true, R.drawable.editTextLine);
            TPViewUtils.setText(titleTv, getString(R.string.activateTitle));
        } else {
            TPViewUtils.setText(titleTv, getString(R.string.enterPasswordTitle));
            mPasswordEdt.registerStyleWithLineLeftImage(R.drawable.passwordIconNormal, R.drawable.passwordIconFocused, R.drawable.passwordIconError, R.drawable.editTextLine);
        }
        mPasswordEdt.setEditorActionListener(new TPCommonEditTextCombine.TPEditorActionListener() {
            @Override
            public void onEditorActionDone(TextView v, int actionId, KeyEvent event) {
                SoftKeyboardUtils.hideSoftInput(AddQrcodeDevEnterPwdActivity.this, mPasswordEdt.getClearEditText());
                if (findViewById(R.id.submitBtn).isEnabled()) {
                    submitPassword2();
                }
            }
        });
        mPasswordEdt.registerState(new TPCommonEditTextCombine.TPEditTextCombineState() {
            @Override
            public void apply(SanityCheckResult checkResult) {
                // The error view uses the stored passwordCheckResult from the validator below, not
                // the checkResult argument. It shows only for negative codes.
                if (passwordCheckResult != null && passwordCheckResult.errorCode < 0) {
                    mPasswordEdt.setErrorView(passwordCheckResult.errorMsg, R.color.errorText);
                }
            }
        }, 2);
        mPasswordEdt.getClearEditText().setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText tpCommonEditText, String input) {
                // Passwords must be between 8 and 64 characters. The validator also updates the
                // strength view and re-checks the confirm field, so editing the password
                // re-validates the match.
                passwordCheckResult = SanityCheckUtilImpl.INSTANCE.sanityCheckNewDevicePassword(input, 8, 64);
                mPasswordEdt.setPasswordSecurityView(passwordCheckResult.errorCode);
                validateConfirmInput();
                return passwordCheckResult;
            }
        });
        mPasswordEdt.setInterceptRules(new TPCommonEditText.TPEditTextIntercept() {
            @Override
            public boolean interceptInvalidValue(SanityCheckResult result) {
                if (result != null) {
                    int error = result.errorCode;
                    // Only error codes -2 and -4 are intercepted; a null result or any other code
                    // is let through.
                    if (error == -2 || error == -4) {
                        return true;
                    }
                }
                return false;
            }
        });
        mPasswordEdt.setTextChanger(new TPCommonEditText.AfterTextChanger() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Submit is enabled only when both fields are non-empty and their texts are equal.
                findViewById(R.id.submitBtn).setEnabled(!mPasswordEdt.getText().isEmpty() && !confirmPwdEdit.getText().isEmpty() && TextUtils.equals(mPasswordEdt.getText(), confirmPwdEdit.getText()));
            }
        });
        mPasswordEdt.getClearEditText().requestFocus();
        // Focus and the soft keyboard go to the new password field as soon as the form is built.
        SoftKeyboardUtils.showSoftInputForCurrentFocusedView(AddQrcodeDevEnterPwdActivity.this, mPasswordEdt.getClearEditText());
    }

    public final void submitPassword2() {
        SoftKeyboardUtils.hideSoftInput(this, mPasswordEdt.getClearEditText());
        // Moving focus to the button takes it off both fields, so the next onGlobalLayout hides
        // the tip.
        findViewById(R.id.submitBtn).setFocusable(true);
        findViewById(R.id.submitBtn).requestFocusFromTouch();
        // Returns silently if either validator has not run yet or either reported a negative code.
        if (passwordCheckResult == null || loginResult == null) return;
        if (passwordCheckResult.errorCode < 0 || loginResult.errorCode < 0) return;
        // Activation always logs in on the fixed port 80, unlike the auto-discover screen, which
        // uses the confirmed port.
        presenter.login(mPasswordEdt.getText(), 80);
    }

    @Override
    public void showLoginError(DevLoginResponse loginResponse, int channelId) {
        dismissLoading();
        if (activateType != null) {
            // In activation mode, codes that DeviceAddUtils marks as special, and -60506, count as
            // success with error -1. -20506 shows the activation-failed tip, and any other code is
            // shown through TPNetworkContext's message. loginResponse must be non-null on this
            // path.
            if (DeviceAddUtils.isSpecialErrorCode(loginResponse.getError()) || loginResponse.getError() == -60506) {
                onLoginSuccess(-1);
            } else if (loginResponse.getError() == -20506) {
                showToast2(getString(R.string.activateFailedTip));
            } else {
                showToast2(TPNetworkContext.INSTANCE.getErrorMessage(loginResponse.getError()));
            }
        } else {
            super.showLoginError(loginResponse, channelId);
        }
    }

    @Override
    public void onLoginSuccess(int lvsError) {
        dismissLoading();
        if (activateType != null) {
            // Saves the new password so the next activation can offer it through the tip.
            SPUtils.putString(AddQrcodeDevEnterPwdActivity.this, "device_add_previous_pwd", mPasswordEdt.getText());
            DevAddStateHelper.getInstance().getState().isPasswordActivated = true;
        }
        StatsManager.getSmartConfigStatsByType(channelIndex).recordStep();
        Intent intent = new Intent();
        intent.putExtra("extra_dev_password_input", mPasswordEdt.getText());
        // Result code 1 carries the entered password back to the caller that started this screen
        // with request 502.
        setResult(1, intent);
        finish();
    }

    @Override
    public void initRequestTags() {
        getStringList().add(reqActivateLocalDeviceKey);
        getStringList().add(reqActivateRemoteDeviceKey);

    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly; it always goes through the reset confirmation dialog.
        showResetConfirmDialog();
    }

    @Override
    public void onClick(View view) {
        TrackProxy.INSTANCE.trackClick(view);
        // Activation mode handles only the submit and tip clicks and does not call the base
        // onClick.
        if (activateType != null) {
            if (view.getId() == R.id.submitBtn) {
                submitPassword2();
            } else if (view.getId() == R.id.passwordTipLayout) {
                // Fills both password fields from previousPwd and hands the tip layout to
                // DeviceAddUtils.
                DeviceAddUtils.fillPrevPassword(this, 64, mPasswordEdt, confirmPwdEdit, previousPwd, tipLayout, this);
            }
        } else {
            super.onClick(view);
            if (view.getId() == R.id.forget_password) {
                DeviceAddForgetPwdHelpActivity.launchWithQrCode(this, channelIndex, AddDeviceEntry.Qrcode, DevAddStateHelper.getInstance().getState().key);
            }
        }
    }

    @Override
    public void onGlobalLayout() {
        // Only the activation branch registers this listener, so confirmPwdEdit is set when it
        // runs. The tip is positioned for the keyboard only when a saved password exists and one
        // of the two fields has focus; otherwise it is set to View.GONE.
        boolean focused = hasPreviousPwd && (mPasswordEdt.hasFocus() || confirmPwdEdit.hasFocus());
        if (focused) {
            DeviceAddUtils.adjustLayoutForKeyboard(this, tipLayout);
        } else {
            TPViewUtils.setVisibility(8, tipLayout);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 以下代码：尝试恢复程序
        // 需要加在onCreate的第一行
        isCreateBlocked = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        // When recovery handles creation, the base onCreate and all view setup are skipped.
        if (isCreateBlocked) return;

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // 以下代码：尝试恢复程序
        // 需要加在onDestroy的第一行
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, isCreateBlocked)){
            // If recovery consumes the destroy, neither the base teardown nor the job cancellation
            // runs.
            return;
        }

        super.onDestroy();
        DeviceAddRepository.INSTANCE.cancelJobs(getStringList());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stats status is reset on every resume, including a return from another screen.
        StatsManager.statusMessage = "EnterPassword";
    }
}
