/*
 * Screen for changing a device's password, authorised by a verification code that the user
 * requests from the same screen. Tapping the code button sends a request and, if it is accepted,
 * starts a 120-second ValueAnimator countdown that locks and relabels the button. Both input
 * fields are checked by appDataManager validators, and the title bar's confirm action is live only
 * while both fields hold text. Submitting sends a modify request whose outcome arrives later
 * through appEventHandler, which matches event ids against the stored request ids. On success the
 * screen sets result 1 and finishes; on failure it shows the error as a toast.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.TPCommonEditText;
import com.jaltatia.ipc.common.TPCommonEditTextCombine;
import com.jaltatia.ipc.common.TPEditTextValidator;
import com.jaltatia.ipc.common.TitleBar;

public class SettingModifyDevPwdByVerifyCodeActivity extends BaseDeviceSettingActivity implements View.OnClickListener {

    private static final String TAG = SettingModifyDevPwdByVerifyCodeActivity.class.getSimpleName();

    /**
     * Length of the resend lock in seconds; it also sets the animator duration, 120 * 1000 =
     * 120000 ms.
     */
    private static final int COUNTDOWN_SECONDS = 120;

    /**
     * Read from the launch intent, defaulting to -1, and passed unchanged with listType to
     * devReqModifyPassword.
     */
    private long deviceId;
    private int listType;

    private TitleBar titleBar;
    private TextView verifyCodeButton;
    private TPCommonEditTextCombine verifyCodeInput;
    private TPCommonEditTextCombine newPwdInput;

    /**
     * Ids returned by the appDataManager request calls; appEventHandler compares event.id against
     * these to tell the two replies apart. A value above zero means the request was accepted;
     * otherwise the value is the error code handed to getErrorMessage.
     */
    private int verifyCodeRequestId;
    private int modifyRequestId;

    /**
     * Last whole second written to the button. Starting at -1 guarantees that the first animated
     * value, 120, differs and writes the label.
     */
    private int countdownSeconds = -1;
    private ValueAnimator countdownAnimator;

    /**
     * Hold the result of each field's latest validator run; the state callbacks read these fields
     * rather than their checkResult argument.
     */
    private TPEditTextValidator.SanityCheckResult newPwdResult;
    private TPEditTextValidator.SanityCheckResult verifyCodeResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modiy_device_pwd_by_verify_code);
        initExtras();
        initViews();
        // Registered here and removed in onDestroy, so request replies are handled only while this
        // activity exists.
        appDataManager.registerEventListener(appEventHandler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appDataManager.unregisterEventListener(appEventHandler);
        // Cancelling stops per-frame updates to the button once the activity is gone; the cancel
        // also runs onAnimationCancel, which restores the button.
        if (countdownAnimator != null) {
            countdownAnimator.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 407 is the request code that start() uses; a screen opened with that code returning 1
        // closes this one as well.
        if (requestCode == 407 && resultCode == 1) {
            finish();
        }
    }

    private void initExtras() {
        deviceId = getIntent().getLongExtra("extra_device_id", -1);
        listType = getIntent().getIntExtra("extra_list_type", -1);
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.modify_dev_pwd_title_bar);
        // Confirm starts grey with no listener; updateConfirmButton enables it once both fields
        // have text.
        titleBar.setLeftImage(-1, null)
                .setLeftTextClickListener(getString(R.string.common_cancel), this)
                .setDividerVisible(View.GONE)
                .setRightTextColor(getString(R.string.common_confirm), getResources().getColor(R.color.black_30));

        verifyCodeButton = (TextView) findViewById(R.id.get_verify_code_tv);
        verifyCodeButton.setText(getString(R.string.mine_tool_pwd_reset_register_fetch_verify_code));
        verifyCodeButton.setBackgroundResource(R.drawable.shape_account_long_btn_normal_normal);
        verifyCodeButton.setOnClickListener(this);

        verifyCodeInput = (TPCommonEditTextCombine) findViewById(R.id.verify_code_input_et);
        newPwdInput = (TPCommonEditTextCombine) findViewById(R.id.new_pwd_input_et);

        initVerifyCodeInput();
        initNewPwdInput();
    }

    /**
     * Styling applied to both inputs: underline shown, left icon hidden, white hint background,
     * single-line hinted text.
     */
    private void setupCombineInput(TPCommonEditTextCombine inputCombined, String hint) {
        inputCombined.getUnderLine().setVisibility(View.VISIBLE);
        inputCombined.getLeftHintIv().setVisibility(View.GONE);
        inputCombined.getUnderHintTv().setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        inputCombined.getClearEditText().setHint(hint);
        inputCombined.getClearEditText().setSingleLine();
    }

    //region input controller: new pwd
    private void initNewPwdInput() {
        setupCombineInput(newPwdInput, getString(R.string.setting_new_pwd_edittext_hint));
        newPwdInput.setUnderHint(true, null, R.drawable.device_add_password_show_off);
        newPwdInput.setPasswordHidden(null, R.string.setting_new_pwd_edittext_hint);
        newPwdInput.getClearEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Done submits only when both fields are non-empty, and returns true either way so the
        // keyboard action is always consumed here.
        newPwdInput.getClearEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                        if (verifyCodeInput.getText() != null && !verifyCodeInput.getText().isEmpty() &&
                                newPwdInput.getText() != null && !newPwdInput.getText().isEmpty()) {
                            submitModify();
                        }
                        return true;
                }
                return false;
            }
        });
        // Shows the stored validator message whenever the last check produced a negative
        // errorCode.
        newPwdInput.registerState(new TPCommonEditTextCombine.StateCallback() {
            @Override
            public void onStateChanged(TPEditTextValidator.SanityCheckResult checkResult) {
                if (newPwdResult.errorCode < 0) {
                    newPwdInput.showErrorMessage(newPwdResult.errorMsg, R.color.white);
                }
            }
        }, 2);
        newPwdInput.setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText editText, String text) {
                // The same result also drives the password strength view at the next lines, so
                // strength updates on every validation.
                newPwdResult = appDataManager.cloudSanityCheck(text, "newCloudPassword", "modifyCloudPassword");
                Logger.log(TAG, newPwdResult.toString());
                newPwdInput.setPasswordSecurityView(newPwdResult.errorCode);
                return newPwdResult;
            }
        });
        // Mirrors the listener on the code field: confirm is enabled only when this text and the
        // code field are both non-empty. Example: with code "123456" and an empty password,
        // confirm stays grey; typing the first password character enables it.
        newPwdInput.setTextChanger(new TPCommonEditText.TextChangeListener() {
            @Override
            public void onEditableChanged(Editable s) {
                if (!s.toString().isEmpty() && verifyCodeInput.getText() != null && !verifyCodeInput.getText().isEmpty()) {
                    updateConfirmButton(true);
                } else {
                    updateConfirmButton(false);
                }
            }
        });
    }
    //endregion

    //region input controller: verify code
    private void initVerifyCodeInput() {
        setupCombineInput(verifyCodeInput, getString(R.string.setting_verify_code_edittext_hint));
        verifyCodeInput.getClearEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // Numeric keyboard; Next moves focus to the password field.
        verifyCodeInput.getClearEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        verifyCodeInput.showEditingStyle();
        verifyCodeInput.requestFocus();
        verifyCodeInput.getClearEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_NEXT:
                        newPwdInput.getClearEditText().requestFocus();
                        break;
                }
                // Returning false lets the default Next handling run as well.
                return false;
            }
        });
        verifyCodeInput.registerState(new TPCommonEditTextCombine.StateCallback() {
            @Override
            public void onStateChanged(TPEditTextValidator.SanityCheckResult checkResult) {
                if (verifyCodeResult.errorCode < 0) {
                    verifyCodeInput.showErrorMessage(verifyCodeResult.errorMsg, R.color.white);
                }
            }
        }, 2);
        verifyCodeInput.setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText editText, String text) {
                // Checks the field's current text instead of the text argument.
                verifyCodeResult = appDataManager.serviceSanityCheck(editText.getText().toString(), "vCode", "verify");
                return verifyCodeResult;
            }
        });
        verifyCodeInput.setTextChanger(new TPCommonEditText.TextChangeListener() {
            @Override
            public void onEditableChanged(Editable s) {
                if (!s.toString().isEmpty() && newPwdInput.getText() != null && !newPwdInput.getText().isEmpty()) {
                    updateConfirmButton(true);
                } else {
                    updateConfirmButton(false);
                }
            }
        });
    }
    //endregion

    private void updateConfirmButton(boolean enable) {
        // The disabled state passes a null listener, so taps on the grey confirm text do nothing,
        // not just look inactive.
        titleBar.setRightTextColorAndListener(getString(R.string.common_confirm),
                getResources().getColor(enable ? R.color.text_blue_dark : R.color.black_30),
                enable ? this : null);
    }

    private void requestVerifyCode() {
        // The countdown starts as soon as the request is accepted, before any reply; a failed
        // reply later cancels it in appEventHandler.
        verifyCodeRequestId = appDataManager.cloudReqSendModifyDevPwdVerifyCode();
        if (verifyCodeRequestId > 0) {
            startCountdown();
        } else {
            showToast(appDataManager.getErrorMessage(verifyCodeRequestId));
        }
    }

    private void submitModify() {
        // Moves focus off both inputs onto the confirm text and closes the soft keyboard before
        // the request is sent.
        titleBar.getRightText().setFocusable(true);
        titleBar.getRightText().requestFocusFromTouch();
        titleBar.getRightText().requestFocus();
        ScreenUtils.hideSoftKeyboard(this, titleBar.getRightText());
        // Sends the current username, an empty string, the new password, the code and true, as the
        // request expects.
        modifyRequestId =
                appDataManager.devReqModifyPassword(deviceId, listType,
                        appDataManager.getUsername(), "",
                        newPwdInput.getText(), verifyCodeInput.getText(),
                        true);
        if (modifyRequestId > 0) {
            // Loading stays up until appEventHandler receives the event carrying modifyRequestId.
            showLoading("");
        } else {
            showToast(appDataManager.getErrorMessage(modifyRequestId));
        }
    }

    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            Logger.log(TAG, event.toString());
            // For the code request only a failure (param0 non-zero) acts; success leaves the
            // countdown running. param1 carries the error code.
            if (verifyCodeRequestId == event.id) {
                if (event.param0 != 0) {
                    // Cancel the countdown
                    ViewUtils.cancelAnimator(countdownAnimator);
                    showToast(appDataManager.getErrorMessage(event.param1));
                }
            } else if (modifyRequestId == event.id) {
                dismissLoading();
                if (event.param0 == 0) {
                    // Result 1 is the value onActivityResult checks, so a caller using the same
                    // handling also closes.
                    setResult(1);
                    finish();
                } else {
                    showToast(appDataManager.getErrorMessage(event.param1));
                }
            }
        }
    };

    // Countdown for reset verify code
    private void startCountdown() {
        // Counts from 120 down to 0 at a steady rate over 120000 ms. Updates arrive every frame,
        // so the countdownSeconds check writes text only when the whole second changes; many
        // frames at 119 cause a single setText.
        countdownAnimator = ValueAnimator.ofInt(COUNTDOWN_SECONDS, 0);
        countdownAnimator.setDuration(COUNTDOWN_SECONDS * 1000);
        countdownAnimator.setInterpolator(new LinearInterpolator());
        countdownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                if (countdownSeconds != value) {
                    countdownSeconds = value;
                    verifyCodeButton.setText(getString(R.string.setting_verify_code_has_been_send, countdownSeconds));
                }
            }
        });
        countdownAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The button ignores taps for the whole countdown, which blocks repeat code
                // requests.
                verifyCodeButton.setClickable(false);
                verifyCodeButton.setBackground(ScreenUtils.createRoundRectDrawable(ScreenUtils.dpToPx(4, SettingModifyDevPwdByVerifyCodeActivity.this), getResources().getColor(R.color.light_gray_3)));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // End and cancel restore the same clickable, relabelled, normal-background state.
                verifyCodeButton.setClickable(true);
                verifyCodeButton.setText(R.string.mine_tool_pwd_reset_register_fetch_verify_code);
                verifyCodeButton.setBackgroundResource(R.drawable.shape_account_long_btn_normal_normal);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                verifyCodeButton.setClickable(true);
                verifyCodeButton.setText(R.string.mine_tool_pwd_reset_register_fetch_verify_code);
                verifyCodeButton.setBackgroundResource(R.drawable.shape_account_long_btn_normal_normal);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        countdownAnimator.start();
    }


    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the switch routes by view id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_bar_left_tv:
                finish();
                break;
            case R.id.title_bar_right_tv:
                submitModify();
                break;
            case R.id.get_verify_code_tv:
                requestVerifyCode();
                break;
        }
    }

    /**
     * Launches this screen for a result with request code 407, passing the device id and list type
     * as extras.
     */
    public static void start(Activity activity, long deviceId, int listType) {
        Intent intent = new Intent(activity, SettingModifyDevPwdByVerifyCodeActivity.class);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_list_type", listType);
        activity.startActivityForResult(intent, 407);
    }
}
