/*
 * Runs the device-adding step where the user types the device password: the field must be
 * non-empty before confirm is enabled, the text goes to a login presenter, and login failures are
 * turned into toast messages. onCreate first asks app recovery whether to stop, then runs the base
 * setup, reads the launch extras, and builds the views. The validator writes passwordCheckResult
 * and submitPassword reads it. The presenter reports back through the LoginView callbacks below,
 * and the error callback chooses a message from the response's error code.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui.password;

import com.melsaro.ipc.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;


import app.binding.PasswordActivityBinding;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jaltatia.deviceinfoliststorage.DevLoginResponse;
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils;
import com.jaltatia.tool.sanitycheck.SanityCheckResult;
import com.jaltatia.tpdeviceaddimplmodule.ui.BaseDeviceAddActivity;
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddEntranceActivity;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.edittext.TPCommonEditText;
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.jaltatia.uifoundation.edittext.TPEditTextValidator;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPViewUtils;

import app.device.login.LoginPresenter;
import app.device.login.LoginView;
import app.device.login.QrcodeLoginPresenter;

import device.add2.DeviceAddUtils;

import app.track.TrackProxy;
import app.utils.AppRecoveryUtils;

@Route(path = "/DeviceAdd/DeviceAddEnterPasswordActivity")
public class DeviceAddEnterPasswordActivity extends BaseDeviceAddActivity<PasswordActivityBinding> implements LoginView {
    /**
     * Null until the field's validator runs; submitPassword sends a login only when this is
     * non-null with a non-negative errorCode.
     */
    public SanityCheckResult passwordCheckResult;
    public SanityCheckResult loginResult;
    /**
     * Despite its name, holds the entrance screen's scene code, or 80 when that screen has no
     * instance, and is passed as the second argument of presenter.login.
     */
    public int passwordMaxLength;
    public LoginPresenter presenter;

    public TitleBar titleBar2;
    public View passwordContainer;
    public TextView forgotPasswordView;
    public TPCommonEditTextCombine mPasswordEdt;
    public TextView confirmButton;

    public int pwdErrRemainTime;

    /**
     * When true, onCreate returns before any setup, and onDestroy hands the flag back to the
     * recovery helper.
     */
    public boolean isSecurityBlocked = false;

    /**
     * Set once the page's content is in place and its intent read: the base screen's onCreate asks
     * for initView before either, and the page's views are set up only after.
     */
    public boolean viewsReady = false;

    @Override
    public boolean shouldFitsSystemWindows() {
        return true;
    }

    /**
     * 传入的初始化配置参数
     */
    public void initIntentData() {
        Intent intent = getIntent();
        // channelIndex comes from the base screen; it is -1 when the caller sent no list type.
        channelIndex = intent.getIntExtra("extra_list_type", -1);
        pwdErrRemainTime = intent.getIntExtra("pwd_err_remain_time", 0);
        passwordCheckResult = null;
        loginResult = null;
        if (DeviceAddEntranceActivity.instance != null) {
            // Reads the entrance screen's scene code, then resets it to 80, so a later open of
            // this page sees 80 unless something sets the code again.
            passwordMaxLength = DeviceAddEntranceActivity.instance.getSceneCode();
            DeviceAddEntranceActivity.instance.setSceneCode(80);
        } else {
            passwordMaxLength = 80;
        }
        // Built last, bound to this screen's scope with this activity as its view; onDestroy calls
        // onReset on it.
        presenter = new QrcodeLoginPresenter(getScope(), this);
    }

    @Override
    public PasswordActivityBinding createBinding() {
        return PasswordActivityBinding.inflate(getLayoutInflater());
    }

    public void initView() {
        if (!viewsReady) {
            return;
        }
        titleBar2 = findViewById(R.id.password_title_bar);
        // The activity is the click listener here; onClick maps the title_bar_left_tv id to
        // onBackPressed.
        titleBar2.updateLeftText(getString(R.string.public_cancel), this);
        titleBar2.updateLeftImage(0, this);
        titleBar2.updateDividerVisibility(View.INVISIBLE);

        passwordContainer = findViewById(R.id.password_content);
        forgotPasswordView = findViewById(R.id.forget_password);
        forgotPasswordView.setOnClickListener(this);
        mPasswordEdt = findViewById(R.id.password_edit_text);
        setupPasswordInput();
        confirmButton = findViewById(R.id.password_confirm);
        TPViewUtils.setOnClickListenerTo(this, confirmButton);
        // Starts disabled; the text watcher in setupPasswordInput enables it once the field holds
        // any text.
        confirmButton.setEnabled(false);
    }

    public void setupPasswordInput() {
        mPasswordEdt.registerStyleWithLineLeftHint(getString(R.string.password), true, R.drawable.input_edittext_style_common);
        mPasswordEdt.setClearEdtForPasswordCommon(null, R.string.empty);
        mPasswordEdt.setShowRealTimeErrorMsg(false);
        mPasswordEdt.setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText editText, String s) {
                // Accepts any text with code 0 and an empty message, and keeps the result so
                // submitPassword can see it.
                passwordCheckResult = new SanityCheckResult(0, "");
                return passwordCheckResult;
            }
        });
        mPasswordEdt.setEditorActionListener(new TPCommonEditTextCombine.TPEditorActionListener() {
            @Override
            public void onEditorActionDone(TextView v, int actionId, KeyEvent event) {
                // The keyboard's done key submits only when confirm is enabled, that is when the
                // field is non-empty; otherwise it just closes the keyboard.
                if (confirmButton.isEnabled()) {
                    submitPassword();
                } else {
                    SoftKeyboardUtils.forceCloseSoftKeyboard(DeviceAddEnterPasswordActivity.this);
                }
            }
        });

        mPasswordEdt.setTextChanger(new TPCommonEditText.AfterTextChanger() {
            @Override
            public void afterTextChanged(Editable mEdittable) {
                // For example, clearing the field to "" disables confirm, and typing "a" enables
                // it.
                confirmButton.setEnabled(!mEdittable.toString().isEmpty());
            }
        });
        // Focuses the field so typing can start at once.
        mPasswordEdt.getClearEditText().setFocusable(true);
        mPasswordEdt.getClearEditText().requestFocusFromTouch();
    }

    public void submitPassword() {
        // Hides the keyboard before the check, so even a submit that sends nothing closes it.
        SoftKeyboardUtils.hideKeyBoardAndFocusAfterConfirm(titleBar2, this);
        boolean isPasswordOK = (passwordCheckResult != null && passwordCheckResult.errorCode >= 0);
        if (isPasswordOK) {
            presenter.login(mPasswordEdt.getText(), passwordMaxLength);
        }
    }


    @Override
    public void onClick(View v) {
        // Tracks the click first and lets the base screen handle it before this screen's own ids
        // are checked.
        TrackProxy.INSTANCE.trackClick(v);
        super.onClick(v);
        final int id = v.getId();
        if (id == R.id.password_confirm) {
            submitPassword();
        } else if (id == R.id.title_bar_left_tv) {
            onBackPressed();
        }
    }

    @Override
    public void showLoading() {
        showLoadingText(null);
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    @Override
    public void onLoginSuccess(int retryTimes) {

    }

    public void showRemainTimeError(int retryTimes, boolean isNoRetry) {
        String message = getString(R.string.device_add_hint_password_wrong);
        // Only a count of 1 to 3 with retry allowed gives the counted message: 2 shows the message
        // with "2", while 0 or 5 falls back to the plain wrong-password text.
        if (retryTimes > 0 && retryTimes <= 3 && !isNoRetry) {
            message = getString(R.string.device_add_hint_login_fail, String.valueOf(retryTimes));
        }
        showToast2(message);
    }

    @Override
    public void showLoginError(DevLoginResponse output, int lockSecondsWhenReachMaxRetryTimes) {
        if (output != null) {
            // Special codes are checked before the fixed codes below, and the response's remaining
            // time is passed as the retry count.
            if (DeviceAddUtils.isSpecialErrorCode(output.getError())) {
                showRemainTimeError(output.getRemainTime(), false);
            } else if (output.getError() == -71554) {
                showToast2(getString(R.string.device_add_hint_password_has_space));
            } else if (output.getError() == -40404) {
                if (lockSecondsWhenReachMaxRetryTimes != -1) {
                    // Rounds seconds up to whole minutes: 90 s gives 1.5, shown as 2 minutes, and
                    // 60 s gives 1; -1 means no wait time is known.
                    int lockMinutes = (int) Math.ceil(lockSecondsWhenReachMaxRetryTimes / 60.0);
                    showToast2(getString(R.string.device_add_hint_cloud_account_retry_times_max_and_wait_time, lockMinutes));
                } else {
                    showToast2(getString(R.string.device_add_hint_cloud_account_retry_times_max));
                }
            } else if (output.getError() == -20506) {
                showToast2(getString(R.string.device_add_error_login_invite_not_accept));
            } else {
                // Any other code is shown with the network layer's message for it.
                showToast2(TPNetworkContext.INSTANCE.getErrorMessage(output.getError()));
            }
        } else {
            // A null response gets the generic login-failed text.
            showToast2(getString(R.string.device_add_error_login_failed));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Checked before super.onCreate; when blocked, no binding, extras or presenter are set up.
        isSecurityBlocked = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (isSecurityBlocked) {
            return;
        }
        super.onCreate(savedInstanceState);
        initIntentData();
        viewsReady = true;
        initView();
    }

    @Override
    public void onDestroy() {
        // When the recovery helper takes over, this returns before super.onDestroy and before the
        // presenter is reset.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, isSecurityBlocked)) {
            return;
        }
        super.onDestroy();
        presenter.onReset();
    }

    // For the older step-three pages: the device asks for its password while being added
    // (request 502); the extras are the ones this screen reads.
    public static void startForOnboard(Activity activity, boolean isOnboard, int remainTime, int listType) {
        Intent intent = new Intent(activity, DeviceAddEnterPasswordActivity.class);
        // listType arrives in this screen as channelIndex, and remainTime as pwdErrRemainTime.
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("onboard_mode", isOnboard);
        intent.putExtra("pwd_err_remain_time", remainTime);
        activity.startActivityForResult(intent, 502);
    }
}
