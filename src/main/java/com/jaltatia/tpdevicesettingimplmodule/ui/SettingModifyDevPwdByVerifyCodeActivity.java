/*
 * Lets the user set a new device or channel password after proving account ownership with a
 * verification code. The code is requested from either the account service or the request
 * provider, and a persisted countdown locks the send button meanwhile. Three validated fields
 * enable the Done action once all are filled. Submitting either checks the code with the account
 * service and then changes the channel password, or sends code and new password to the device
 * request in one call. On success it clears the stored countdown, sets result 1 and finishes.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.devicesetting.DevCallback;

import com.jaltatia.deviceinfoliststorage.DevResponse;
import com.jaltatia.log.TPLog;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils;
import com.jaltatia.storage.SPUtils;
import com.jaltatia.tool.sanitycheck.SanityCheckResult;
import com.jaltatia.tool.sanitycheck.SanityCheckUtil;
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl;
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting;
import com.jaltatia.tplibcomm.bean.ChannelForCover;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.edittext.TPCommonEditText;
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.jaltatia.uifoundation.edittext.TPEditTextValidator;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPTimeUtils;
import com.jaltatia.util.TPTransformUtils;
import com.jaltatia.util.TPViewUtils;

import app.utils.AppRecoveryUtils;
import app.utils.UtilsKt;

import app.track.TrackProxy;

import callbacks.ResponseHandler;

import kotlin.Unit;
import settingcallback.LoadCallback;

import devicesetting.R;
import app.filter.codes.ServiceLocator;

import androidx.core.content.ContextCompat;

import app.binding5.SettingModifyBinding;

public class SettingModifyDevPwdByVerifyCodeActivity extends BaseSettingActivity<SettingModifyBinding> {
    private static final String TAG = "SettingModifyDevPwdByVerifyCodeActivity";
    /**
     * Request tags built from the class's simple name, each passed with one kind of request this
     * screen issues.
     */
    private static final String DEV_REQ_MODIFY_PASSWORD_TAG = SettingModifyDevPwdByVerifyCodeActivity.class.getSimpleName() + "_devReqModifyPassword";
    private static final String CLOUD_REQ_SEND_CODE_TAG = SettingModifyDevPwdByVerifyCodeActivity.class.getSimpleName() + "_cloudReqSendModifyDevPwdVerifyCode";
    private static final String CLOUD_REQ_CHECK_CODE_TAG = SettingModifyDevPwdByVerifyCodeActivity.class.getSimpleName() + "_cloudReqCheckSecurityVeriCode";
    private TitleBar titleBar;
    private TextView verifyCodeButton; //验证码
    private TPCommonEditTextCombine verifyCodeEdit;
    private TPCommonEditTextCombine passwordEdit;
    private TPCommonEditTextCombine confirmPasswordEdit;
    private String deviceId;
    private int listType;
    /**
     * Latest validator outputs per field; a negative errorCode marks invalid input, and submitForm
     * refuses to proceed while any is null or negative.
     */
    private SanityCheckResult verifyCodeResult;
    private SanityCheckResult newPwdResult;
    private SanityCheckResult affirmResult;
    private ValueAnimator countdownAnimator;
    /**
     * Starts at -1 so the first animator tick always differs and writes the button text.
     */
    private int countdownSeconds = -1;
    private final SanityCheckUtil sanityCheckUtil = SanityCheckUtilImpl.INSTANCE;
    /**
     * Set in onCreate when the recovery helper redirected instead of creating normally; onDestroy
     * passes it back so teardown matches.
     */
    private boolean isRedirected = false;

    /**
     * Launches with request code 407, the same code onActivityResult watches, so a nested instance
     * that succeeds also closes the one that launched it.
     */
    public static void start(@NonNull Activity activity, @NonNull String deviceId, int channelId, int listType){
        Intent intent = new Intent(activity, SettingModifyDevPwdByVerifyCodeActivity.class);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("extra_list_type", listType);
        activity.startActivityForResult(intent, 407);
    }

    @Override
    public SettingModifyBinding createBinding() {
        return SettingModifyBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initViews() {
        deviceId = getIntent().getStringExtra("extra_device_id");
        // mDeviceIndex holds the channel id; -1 means the whole device rather than one channel,
        // which drives every NVR-versus-device branch below.
        mDeviceIndex = getIntent().getIntExtra("extra_channel_id", -1);
        listType = getIntent().getIntExtra("extra_list_type", -1);
        // Resolves the cloud id right away, so the device must already be known to
        // mRequestProvider for these extras or this dereference fails.
        mCloudDeviceId = mRequestProvider.getDeviceForSetting(deviceId, mDeviceIndex, listType).getCloudDeviceID();
    }

    @Override
    public int getRefreshLayoutId() {
        return super.getRefreshLayoutId();
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        super.onClick(v);
        int id = v.getId();
        // The right title text only gets this listener once updateTitleRightText enables it, so
        // that branch is reached only when Done is enabled.
        if(id == R.id.title_bar_left_tv){
            finish();
        }else if(id == R.id.title_bar_right_tv){
            submitForm();
        }else if(id == R.id.setting_verify_code_verify_btn){
            onSendCodeClick();
        }
    }

    private void onSendCodeClick(){
        DeviceForSetting deviceForSetting = mRequestProvider.getDeviceForSetting(deviceId, mDeviceIndex, listType);
        // An NVR with a specific channel uses the account service; a whole device or a non-NVR
        // uses the cloud request instead. submitForm uses the same split.
        if(deviceForSetting.isNVR() && mDeviceIndex != -1){
            requestVerifyCode();
        }else {
            sendCloudVerifyCode();
        }
    }

    /**
     * Returns Unit so it can serve as a Kotlin function reference. A non-zero code stops the
     * countdown that was started before the request and shows the mapped error message.
     */
    private Unit handleSendCodeResult(Integer errCode){
        if(errCode != 0){
            TPViewUtils.cancelAnimator(countdownAnimator);
            showToast2(TPNetworkContext.INSTANCE.getErrorMessage(errCode));
        }
        return Unit.INSTANCE;
    }

    private void requestVerifyCode(){
        // The countdown starts before the request is sent, so a failed send must cancel it in
        // handleSendCodeResult to unlock the button.
        runCountdown(120);
        ServiceLocator.INSTANCE.getAccountService().requestAccountStatus(
                getScope(),
                this,
                1,
                this::handleSendCodeResult
        );
    }

    private void sendCloudVerifyCode(){
        // Here the countdown starts in onRequest, when the request is dispatched, and a non-zero
        // errCode cancels it and shows the server's message.
        mRequestProvider.sendModifyDevPwdVerifyCode(new ResponseHandler<String>(){
            @Override
            public void onResponse(int errCode, String errMsg, String data) {
                if(errCode != 0){
                    TPViewUtils.cancelAnimator(countdownAnimator);
                    showToast2(errMsg);
                }
            }

            @Override
            public void onRequest() {
                runCountdown(120);
            }
        }, CLOUD_REQ_SEND_CODE_TAG);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // When the recovery helper takes over, super.onCreate is skipped entirely and the base
        // class never initialises, so nothing else here may run.
        if(isRedirected = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this)) {
            return;
        }
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onDestroy() {
        // Mirrors onCreate: if restoration handled it, super and animator cleanup are skipped.
        if(AppRecoveryUtils.INSTANCE.restoreActivityState(this, isRedirected)) {
            return;
        }
        super.onDestroy();
        // Cancelling fires onAnimationCancel, which resets the button to its clickable resend
        // state.
        TPViewUtils.cancelAnimator(countdownAnimator);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initData() {
        titleBar = findViewById(R.id.setting_modify_title_bar);
        // Done starts in the disabled colour and without a click listener; updateTitleRightText
        // adds one when all fields are filled.
        titleBar.updateLeftImage(-1, null)
                .updateLeftText(getString(R.string.app_cancel), this)
                .updateDividerVisibility(View.GONE)
                .updateRightText(getString(R.string.common_done), ContextCompat.getColor(this, R.color.title_right_text_disabled));
        verifyCodeButton = findViewById(R.id.setting_verify_code_verify_btn);
        verifyCodeButton.setText(getString(R.string.camera_monitor_get_verify_code));
        verifyCodeButton.setBackgroundResource(R.drawable.verify_code_btn_bg);
        verifyCodeButton.setOnClickListener(this);
        // Resumes a countdown saved by an earlier visit. For example, 45 seconds still remaining
        // restarts a 45-second animation, which re-saves the same end time.
        if (getRemainingCountdownSeconds() > 0) {
            runCountdown(getRemainingCountdownSeconds());
        }
        verifyCodeEdit = findViewById(R.id.setting_verify_code_tpedit);
        passwordEdit = findViewById(R.id.setting_modify_pwd_tpedit);
        // confirmPasswordEdit is assigned only in initConfirmPasswordEdit, yet the first two text
        // changers read it, so these three calls must finish before any text changes.
        initVerifyCodeEdit();
        initPasswordEdit();
        initConfirmPasswordEdit();
    }

    @SuppressLint("SetTextI18n")
    private void runCountdown(int second) {
        countdownAnimator = ValueAnimator.ofInt(second, 0);
        countdownAnimator.setDuration(second * 1000L);
        countdownAnimator.setInterpolator(new LinearInterpolator());
        countdownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                int num = (int) animation.getAnimatedValue();
                // Animator frames arrive far more often than once per second; the comparison
                // limits text updates to actual changes of the number.
                if (countdownSeconds != num) {
                    countdownSeconds = num;
                    verifyCodeButton.setText(getString(R.string.favorite_try_picture_view_resend, countdownSeconds));
                }
            }
        });
        countdownAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                setVerifyButtonState(true, getString(R.string.favorite_try_picture_view_resend, second));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Re-enables the button after a normal finish; the later setText overrides the
                // text set here, so the final label is the resend string.
                setVerifyButtonState(false, getString(R.string.camera_monitor_get_verify_code));
                verifyCodeButton.setClickable(true);
                verifyCodeButton.setText(R.string.common_resend);
                verifyCodeButton.setBackgroundResource(R.drawable.verify_code_btn_bg);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancel takes the same path as end, so a failed send or onDestroy leaves the
                // button usable.
                setVerifyButtonState(false, getString(R.string.camera_monitor_get_verify_code));
                verifyCodeButton.setClickable(true);
                verifyCodeButton.setText(R.string.common_resend);
                verifyCodeButton.setBackgroundResource(R.drawable.verify_code_btn_bg);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        countdownAnimator.start();
        // Stores the wall-clock end time, e.g. now + 120000 ms for 120, so reopening the screen
        // resumes the remaining time through getRemainingCountdownSeconds.
        saveCountdownEnd(TPTimeUtils.getCalendarInGMTByTimeZone().getTimeInMillis() + second * 1000L);
    }

    /**
     * isClick true means a countdown is running: the button becomes unclickable and gets a 4dp
     * rounded grey background; false restores the normal drawable.
     */
    private void setVerifyButtonState(boolean isClick, String text){
        verifyCodeButton.setClickable(!isClick);
        if(isClick){
            verifyCodeButton.setBackground(
                    TPViewUtils.getRectangularShape(
                            TPScreenUtils.dp2px(4, this),
                            ContextCompat.getColor(this, R.color.verify_code_btn_disabled_bg)
                    )
            );
        }else {
            verifyCodeButton.setBackgroundResource(R.drawable.verify_code_btn_bg);
        }
        verifyCodeButton.setText(text);
    }

    /**
     * Shared styling for the verify-code and password fields; the confirm field is styled
     * separately and does not pass through here.
     */
    private void setupEditCombine(@NonNull TPCommonEditTextCombine pCommonEditTextCombine, String hintTxt){
        pCommonEditTextCombine.getUnderLine().setVisibility(View.VISIBLE);
        pCommonEditTextCombine.getLeftHintIv().setVisibility(View.GONE);
        pCommonEditTextCombine.getUnderHintTv().setBackgroundColor(ContextCompat.getColor(this, R.color.edit_text_error_hint));
        pCommonEditTextCombine.getClearEditText().setHint(hintTxt);
        pCommonEditTextCombine.getClearEditText().setSingleLine();
    }

    private void initVerifyCodeEdit(){
        setupEditCombine(verifyCodeEdit, getString(R.string.input_verify_code_hint));
        verifyCodeEdit.getClearEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
        verifyCodeEdit.getClearEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        verifyCodeEdit.registerStyleWithUnderLine();
        verifyCodeEdit.requestFocus();
        verifyCodeEdit.getClearEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Next moves focus to the new-password field; returning false lets the IME's
                // default handling also run.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    passwordEdit.getClearEditText().requestFocus();
                }
                return false;
            }
        });
        verifyCodeEdit.registerState(new TPCommonEditTextCombine.TPEditTextCombineState() {
            @Override
            public void apply(SanityCheckResult result) {
                // Only shows an error when the last validation failed; a valid or never-validated
                // code leaves the view as it is.
                if (verifyCodeResult != null && verifyCodeResult.errorCode < 0) {
                    verifyCodeEdit.setErrorView(verifyCodeResult.errorMsg, R.color.edit_text_error_hint);
                }
            }
        }, 2);
        verifyCodeEdit.setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(@NonNull TPCommonEditText editText, String text) {
                // Validates the raw field text rather than the text parameter and caches the
                // result for submitForm and the state hook.
                verifyCodeResult = sanityCheckUtil.sanityCheckVerificationCode(
                        TPTransformUtils.editableToString(editText.getText()));
                return verifyCodeResult;
            }
        });
        verifyCodeEdit.setTextChanger(new TPCommonEditText.AfterTextChanger() {
            @Override
            public void afterTextChanged(Editable s) {
                // Done is enabled only when all three fields are non-empty; this field's check
                // does not compare the two passwords.
                updateTitleRightText(!s.toString().isEmpty() && passwordEdit.getText() != null && !passwordEdit.getText().isEmpty() && confirmPasswordEdit.getText() != null && !confirmPasswordEdit.getText().isEmpty());
            }
        });
    }

    private void initPasswordEdit(){
        int pwdHintRes = R.string.device_add_input_device_password;
        DeviceForSetting deviceForSetting = mRequestProvider.getDeviceForSetting(deviceId, mDeviceIndex, listType);
        // Devices or channels that support activation get a different hint and, in the validator,
        // a higher maximum length.
        if(isSupportActivate(deviceForSetting)){
            pwdHintRes = R.string.device_add_input_device_password_pattern1;
        }
        setupEditCombine(passwordEdit, getString(pwdHintRes));
        passwordEdit.getClearEditText().setHint(getString(pwdHintRes));
        passwordEdit.registerStyleWithLineLeftHint(getString(R.string.device_add_password), true, R.drawable.password_left_hint);
        passwordEdit.setClearEdtForPasswordCommon(null, 0);
        passwordEdit.getClearEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
        passwordEdit.getClearEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isHandleDownPassword = false;
                // Done on the keyboard submits when the code and password are filled; the confirm
                // field is not checked here, but submitForm still rejects a missing or failing
                // confirm result.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    isHandleDownPassword = true;
                    if(verifyCodeEdit.getText() != null && !verifyCodeEdit.getText().isEmpty() && passwordEdit.getText() != null && !passwordEdit.getText().isEmpty()){
                        submitForm();
                    }
                }
                return isHandleDownPassword;
            }
        });
        passwordEdit.registerState(new TPCommonEditTextCombine.TPEditTextCombineState() {
            @Override
            public void apply(SanityCheckResult result) {
                if (newPwdResult == null) {
                    return;
                }
                if (newPwdResult.errorCode < 0) {
                    passwordEdit.setErrorView(newPwdResult.errorMsg, R.color.edit_text_error_hint);
                }
            }
        }, 2);
        passwordEdit.setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(@NonNull TPCommonEditText editText, String text) {
                if(isSupportActivate(deviceForSetting)){
                    // Minimum length 8 either way; maximum 64 for activation-capable targets and
                    // 32 otherwise. A non-negative errorCode is later forwarded as pwdAlgo, so it
                    // must stay in newPwdResult.
                    newPwdResult = SanityCheckUtilImpl.INSTANCE.sanityCheckNewDevicePassword(text,8,64);
                }else {
                    newPwdResult = SanityCheckUtilImpl.INSTANCE.sanityCheckNewDevicePassword(text,8,32);
                }
                TPLog.d(TAG, newPwdResult.toString());
                // The strength indicator is driven directly by the check's errorCode.
                passwordEdit.setPasswordSecurityView(newPwdResult.errorCode);
                // Rechecks the confirm field so a mismatch appears or clears as soon as the first
                // password changes.
                checkAffirmPassword();
                return newPwdResult;
            }
        });
        passwordEdit.setTextChanger(new TPCommonEditText.AfterTextChanger() {
            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the other two changers, this one also needs the password and its
                // confirmation to be equal before Done is enabled.
                updateTitleRightText(!s.toString().isEmpty() && verifyCodeEdit.getText() != null && !verifyCodeEdit.getText().isEmpty() && confirmPasswordEdit.getText() != null && !confirmPasswordEdit.getText().isEmpty() && TextUtils.equals(passwordEdit.getText(), confirmPasswordEdit.getText()));
            }
        });
    }

    private void initConfirmPasswordEdit(){
        confirmPasswordEdit = findViewById(R.id.setting_confirm_pwd_tpedit);
        confirmPasswordEdit.setClearEdtForPasswordCommon(null, R.string.login_confirmpsw_hint);
        confirmPasswordEdit.registerStyleWithLineLeftHint(getString(R.string.device_add_confirm_password), true, R.drawable.password_left_hint);
        // Called a second time after the styling call with no hint resource; the hint set just
        // above is passed only in the first call.
        confirmPasswordEdit.setClearEdtForPasswordCommon(null, 0);
        confirmPasswordEdit.setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(@NonNull TPCommonEditText editText, String text) {
                // Compares against the current new password; affirmResult stays null until this
                // runs, which blocks submitForm.
                affirmResult = sanityCheckUtil.sanityCheckNewAffirmPassword(text, passwordEdit.getText());
                return affirmResult;
            }
        });
        confirmPasswordEdit.setTextChanger(new TPCommonEditText.AfterTextChanger() {
            @Override
            public void afterTextChanged(Editable s) {
                updateTitleRightText(!s.toString().isEmpty() && passwordEdit.getText() != null && !passwordEdit.getText().isEmpty() && verifyCodeEdit.getText() != null && !verifyCodeEdit.getText().isEmpty());
            }
        });
    }

    private void updateTitleRightText(boolean isClickable){
        // The disabled state passes a null listener, so tapping Done does nothing until all fields
        // are filled.
        titleBar.updateRightText(getString(R.string.common_done), ContextCompat.getColor(this, isClickable ? R.color.title_right_text_enabled : R.color.title_right_text_disabled), isClickable ? this : null);
    }

    private void checkAffirmPassword() {
        // An empty confirm field is left alone so it shows no mismatch error before the user types
        // in it.
        if (confirmPasswordEdit.getText().isEmpty()) {
            return;
        }
        affirmResult = sanityCheckUtil.sanityCheckNewAffirmPassword(confirmPasswordEdit.getText(), passwordEdit.getText());
        confirmPasswordEdit.updateEditTextStatus(affirmResult);
    }

    private void saveCountdownEnd(long countdownEndTime) {
        // The key comes from mRequestProvider, so every screen using that key shares one
        // countdown. Saving 0 clears it, because any past time yields 0 remaining.
        SPUtils.putLong(this, mRequestProvider.getVerifyCodeCountdownKey(), countdownEndTime);
    }

    private int getRemainingCountdownSeconds() {
        long countdownEnd = SPUtils.getLong(this, mRequestProvider.getVerifyCodeCountdownKey(), 0);
        long currentTime = TPTimeUtils.getCalendarInGMTByTimeZone().getTimeInMillis();
        // Integer division truncates: 45900 ms left gives 45. A missing entry defaults to 0 and
        // also gives 0.
        return countdownEnd > currentTime ? (int) ((countdownEnd - currentTime) / 1000L) : 0;
    }

    private void submitForm(){
        // Hides the keyboard and moves focus to the Done text, taking focus away from the edit
        // fields before their cached results are read.
        SoftKeyboardUtils.hideSoftInput(this, titleBar.getRightText());
        titleBar.getRightText().setFocusable(true);
        titleBar.getRightText().requestFocusFromTouch();
        titleBar.getRightText().requestFocus();
        // Re-reads the results held by the edit texts; affirmResult is only set by the confirm
        // validator and checkAffirmPassword.
        verifyCodeResult = verifyCodeEdit.getClearEditText().getSanityResult();
        newPwdResult = passwordEdit.getClearEditText().getSanityResult();
        // Any unvalidated or failing field aborts silently; the field error views carry the
        // message.
        if (verifyCodeResult == null || newPwdResult == null || affirmResult == null || verifyCodeResult.errorCode < 0 || newPwdResult.errorCode < 0 || affirmResult.errorCode < 0) {
            return;
        }

        DeviceForSetting deviceForSetting = mRequestProvider.getDeviceForSetting(deviceId, mDeviceIndex, listType);
        // The NVR channel path checks the code with the account service first; the other path
        // sends the code with the new password in a single device request.
        if(deviceForSetting.isNVR() && mDeviceIndex != -1){
            checkVerifyCode();
        }else {
            modifyDevicePassword();
        }
    }

    private void checkVerifyCode(){
        ServiceLocator.INSTANCE.getAccountService().requestAccountAction(
                getScope(),
                this,
                verifyCodeEdit.getText(),
                1,
                new ResponseHandler<String>(){
                    @Override
                    public void onResponse(int errCode, String errMsg, String data) {
                        // Loading shown in onRequest stays up on success, and
                        // modifyPasswordByVerifyCode's callback dismisses it.
                        if(errCode == 0){
                            modifyPasswordByVerifyCode();
                        }else {
                            dismissLoading();
                            showToast2(errMsg);
                        }
                    }

                    @Override
                    public void onRequest() {
                        showLoadingText("");
                    }
                },
                CLOUD_REQ_CHECK_CODE_TAG
        );
    }

    private void modifyDevicePassword(){
        DeviceForSetting deviceForSetting = mRequestProvider.getDeviceForSetting(deviceId, mDeviceIndex, listType);
        // Passes the stored user name, an empty old password, the new password and the code, with
        // the trailing true flag.
        mRequestProvider.modifyDevicePassword(
                deviceId,
                listType,
                deviceForSetting.getUserName(),
                "",
                passwordEdit.getText(),
                verifyCodeEdit.getText(),
                true,
                new DevCallback() {
                    @Override
                    public void onResponse(DevResponse devResponse) {
                        dismissLoading();
                        if (devResponse.getError() == 0) {
                            // Clears the stored countdown so a later visit starts with a fresh
                            // send button, then reports result 1 for onActivityResult in a parent
                            // instance.
                            saveCountdownEnd(0);
                            setResult(1);
                            showToast2(getString(R.string.modify_password_done));
                            finish();
                        } else {
                            // This one error code gets a fixed message; every other error goes to
                            // the wake-up-or-error helper, which can retry or open offline help.
                            if(devResponse.getError() == -20676) {
                                showToast2(getString(R.string.img_enlarge_save_fail));
                            } else {
                                UtilsKt.wakeUpDeviceOrShowError(
                                        SettingModifyDevPwdByVerifyCodeActivity.this,
                                        devResponse.getError(),
                                        deviceForSetting,
                                        getSupportFragmentManager(),
                                        TAG,
                                        this::retryModifyDevicePassword,
                                        null,
                                        () -> openDeviceAddForSetting(deviceForSetting)
                                );
                            }
                        }
                    }

                    @Override
                    public void onLoading() {
                        showLoadingText("");
                    }

                    // Retries with the field values as they are at retry time, issuing a new
                    // request with the same tag.
                    private Unit retryModifyDevicePassword() {
                        modifyDevicePassword();
                        return Unit.INSTANCE;
                    }

                    // Opens the device-add offline help for this device; its parameter shadows the
                    // enclosing local of the same name.
                    private Unit openDeviceAddForSetting(DeviceForSetting deviceForSetting) {
                        ServiceLocator.INSTANCE.getStartDeviceAddActivity().startDeviceAddOfflineHelpActivity(
                                SettingModifyDevPwdByVerifyCodeActivity.this,
                                listType,
                                deviceForSetting.getDeviceID(),
                                false,
                                false);
                        return Unit.INSTANCE;
                    }
                },
                DEV_REQ_MODIFY_PASSWORD_TAG
        );
    }

    private void modifyPasswordByVerifyCode(){
        // newPwdResult is set whenever submitForm passes its checks, so this return only matters
        // if it is reached another way.
        if(newPwdResult == null){
            return;
        }
        // The password check's non-negative errorCode is sent as the algorithm argument alongside
        // the new password.
        int pwdAlgo = newPwdResult.errorCode;
        mRequestProvider.devReqModifyChannelPassword(
                getScope(),
                deviceId,
                listType,
                mDeviceIndex,
                pwdAlgo,
                passwordEdit.getText(),
                "",
                new LoadCallback() {
                    @Override
                    public void onRequest(int errorCode) {
                        dismissLoading();
                        if (errorCode == 0) {
                            saveCountdownEnd(0);
                            setResult(1);
                            showToast2(getString(R.string.modify_password_done));
                            finish();
                        } else {
                            showToast2(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
                        }
                    }

                    // Left empty because checkVerifyCode already shows the loading indicator for
                    // this two-step flow.
                    @Override
                    public void onLoading() {
                    }
                });
    }

    private boolean isSupportActivate(@NonNull DeviceForSetting deviceForSetting) {
        // For a channel, only that channel's flag counts, and an unknown channel id gives false;
        // for a whole device, either activation support or the new password rule qualifies.
        if (mDeviceIndex != -1) {
            ChannelForCover channelBean = deviceForSetting.getChannelBeanByID(mDeviceIndex);
            return channelBean != null && channelBean.isSupportActivate();
        }
        return deviceForSetting.isSupportActivate() || deviceForSetting.isSupportNewPwdRule();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1 on request 407 comes from a nested instance of this screen that changed the
        // password, so this one closes too.
        if(requestCode == 407 && resultCode == 1){
            finish();
        }
    }
}
