/*
 * Runs a two-phase password change for either an account or a device, depending on the devicePwd
 * extra. In phase 0 (passwordMode 0) the old password is sent to controller.login. In phase 1 the
 * new password, plus a confirmation unless the controller reports the device needs a new password,
 * is checked locally with sanityCheckUtil and then sent with the kept old password through
 * controller.requestToken. For accounts, a successful change continues into controller.fetchInfo,
 * whose error codes route to further controller steps before a result is set and the activity
 * finishes. The controller comes from an ARouter path in the intent, and the shared passwordMode
 * field decides which validators, IME actions and layout apply whenever refreshView rebuilds the
 * two fields.
 */
package com.jaltatia.tplibcomm.ui.activity;


import com.melsaro.ipc.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.jaltatia.log.TPLog;
import com.jaltatia.phone.network.TPNetworkUtils;
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils;
import com.jaltatia.tool.sanitycheck.SanityCheckResult;
import com.jaltatia.tool.sanitycheck.SanityCheckUtil;
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tplibcomm.ui.provider.ModifyPwdController;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.edittext.TPCommonEditText;
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.jaltatia.uifoundation.edittext.TPEditTextValidator;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPTransformUtils;
import com.jaltatia.util.TPViewUtils;

import app.utils.AppRecoveryUtils;

import callbacks.ResponseHandler;

import nc.ModifyPwdBinding;

import app.track.TrackProxy;

import com.alibaba.android.arouter.launcher.ARouter;
import kotlin.Unit;

/**
 * <pre>
 *     修改账号密码、设备密码
 * </pre>
 */

public class ModifyPwdActivity extends CommonBaseActivity<ModifyPwdBinding> {
    public static final String TAG = "ModifyPwdActivity";
    /**
     * Passed as the dialog tag to the controller's modifyPassword and sendCode steps.
     */
    private static final String REAL_NAME_AUTH_DIALOG_TAG = "real_name_auth_dialog_tag";

    /**
     * Resolved once in initData from the pwd_controller_path extra, and every server call goes
     * through it, so it must be set before refreshView runs.
     */
    public ModifyPwdController controller;

    public boolean devicePwd; //是否为修改设备密码
    /**
     * Never null after initData, because a missing extra becomes an empty string; it is only
     * passed through to controller calls, together with listType and channelId.
     */
    public String deviceId;
    /**
     * Defaults to -1 when the extra is missing, as does channelId.
     */
    public int listType;
    public int channelId;

    /**
     * Captured in phase 0 and kept after the field is cleared, so requestToken in phase 1 can send
     * it with the new password.
     */
    public String oldPassword = "";
    /**
     * Read from the field at submit time and reused by fetchInfo and by the result extras sent
     * back to the caller.
     */
    public String newPassword = "";
    /**
     * Filled only from the account_mobile extra of a returned activity result, and returned to the
     * caller on success; otherwise it stays null.
     */
    public String accountMobile;
    /**
     * Never null after initData; the new password is rejected if it contains this value or its
     * reverse.
     */
    public String accountId;

    /**
     * Set to the shared SanityCheckUtilImpl instance in initData; all local password rules come
     * from it.
     */
    public SanityCheckUtil sanityCheckUtil;
    /**
     * The three results cache the latest validator output, so the error display, the device submit
     * check in onClick and triggerNewPwdSubmit can read them without validating again.
     */
    public SanityCheckResult oldPwdResult;
    public SanityCheckResult newPwdResult;
    public SanityCheckResult affirmPwdResult;

    public int passwordMode; // 1 表示检测新密码格式；0 表示检测旧密码

    public TitleBar titleBar;
    public TextView titleView;
    public TextView confirmButton;
    public TextView verifyButton;
    public TextView tipView;
    public View tipLayout;
    public TPCommonEditTextCombine pwdEdit;
    public TPCommonEditTextCombine confirmPwdEdit;

    /**
     * Holds the recovery decision from onCreate so onDestroy can hand the same flag back to
     * AppRecoveryUtils.
     */
    public boolean blocked;

    /**
     * Starts the account flow with request code 1003; devicePwd and the old-password flag are not
     * put in the intent, so initData falls back to false and true, giving an account change that
     * begins in phase 0.
     */
    public static void startForResult(Activity activity, String controllerPath, String accountId) {
        Intent intent = new Intent(activity, ModifyPwdActivity.class);
        intent.putExtra("pwd_controller_path", controllerPath);
        intent.putExtra("account_id", accountId);
        activity.startActivityForResult(intent, 1003);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When recovery reports the activity as blocked, all setup is skipped and only the flag is
        // kept.
        blocked = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (blocked) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Content comes from the binding root, while the views are then looked up by id rather
        // than through binding fields.
        setContentView(getBinding().getRoot());
        // initData must come first, because refreshView, called from initViews, reads passwordMode,
        // devicePwd, deviceId, channelId, listType and the controller.
        initData();
        initViews();
    }

    @Override
    public ModifyPwdBinding createBinding() {
        return ModifyPwdBinding.inflate(getLayoutInflater());
    }

    /**
     * Looks up the fixed views, routes their clicks to onClick, then lets refreshView build both
     * password fields for the current mode.
     */
    public final void initViews() {
        titleBar = findViewById(R.id.modify_pwd_top);
        titleView = findViewById(R.id.modify_pwd_title);
        tipView = findViewById(R.id.tip_content);
        confirmButton = findViewById(R.id.modify_pwd_btn);
        verifyButton = findViewById(R.id.modify_pwd_verify_btn);
        tipLayout = findViewById(R.id.modify_pwd_tip);
        titleBar.updateDividerVisibility(View.INVISIBLE);
        // The listed views all share onClick; ids with no branch there get only the tracking call
        // and the base class handling.
        TPViewUtils.setOnClickListenerTo(this, confirmButton, verifyButton,
                findViewById(R.id.device_cloudstorage_skip), findViewById(R.id.quick_login_pwd), findViewById(R.id.modify_pwd_cancel_btn));
        titleBar.updateLeftImage(this);
        refreshView(); //先去判断入参重置界面应导入什么界面，然后设置相应控件

        // Runs after refreshView because pwdEdit is only assigned inside it, and since the field
        // starts empty the submit button starts disabled.
        confirmButton.setEnabled(!pwdEdit.getText().isEmpty());
    }

    @Override
    public void initView() {
    }

    /**
     * Copies the launch extras into fields and resolves the controller.
     */
    public final void initData() {
        devicePwd = getIntent().getBooleanExtra("device_id_device_pwd", false);
        String path = getIntent().getStringExtra("pwd_controller_path");
        // The controller path must name a route whose target is a ModifyPwdController, or the cast
        // fails.
        controller = (ModifyPwdController) ARouter.getInstance().build(path).navigation();
        deviceId = getIntent().getStringExtra("extra_device_id");
        deviceId = deviceId == null ? "" : deviceId;
        listType = getIntent().getIntExtra("extra_list_type", -1);
        channelId = getIntent().getIntExtra("extra_channel_id", -1);
        sanityCheckUtil = SanityCheckUtilImpl.INSTANCE;
        boolean isOldPwdEdit = getIntent().getBooleanExtra("device_id_is_old_pwd", true);
        // Verification of the old password is the default; passing false for device_id_is_old_pwd
        // starts straight in the new-password phase.
        passwordMode = isOldPwdEdit ? 0 : 1;
        accountId = getIntent().getStringExtra("account_id");
        accountId = accountId == null ? "" : accountId;
    }

    /**
     * Configures the main password field for the current passwordMode: IME action, error display,
     * interception, validation and submit-button state.
     */
    public final void initNewPwdEditText() {
        pwdEdit = findViewById(R.id.modify_pwd_edit);
        pwdEdit.registerStyleWithLineLeftImage(R.drawable.vector_icon_password_grey,
                R.drawable.icon_newpwd_grey, R.drawable.icon_newpwd_green, R.drawable.vector_icon_cross_grey);
        pwdEdit.setClearEdtForPasswordCommon(null, R.string.modify_pwd_old_hint);
        pwdEdit.getClearEditText().requestFocus();
        // In phase 0 the keyboard shows Next and live error messages are off; in phase 1 it shows
        // Done.
        if (passwordMode == 0) {
            pwdEdit.getClearEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
            pwdEdit.setShowRealTimeErrorMsg(false);
        } else {
            pwdEdit.getClearEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
        pwdEdit.getClearEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Each action only proceeds while the submit button is enabled, matching the
                // button's own rules; otherwise the keyboard is just hidden, and returning true
                // consumes the event.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_NEXT:
                        if (confirmButton.isEnabled()) {
                            triggerVerifyOldPwd();
                        } else {
                            SoftKeyboardUtils.hideSoftInput(ModifyPwdActivity.this, pwdEdit.getClearEditText());
                        }
                        return true;
                    case EditorInfo.IME_ACTION_DONE:
                        if (confirmButton.isEnabled()) {
                            triggerNewPwdSubmit();
                        } else {
                            SoftKeyboardUtils.hideSoftInput(ModifyPwdActivity.this, pwdEdit.getClearEditText());
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
        pwdEdit.registerState(new TPCommonEditTextCombine.TPEditTextCombineState() {
            @Override
            public void apply(SanityCheckResult result) {
                // Shows the cached error for whichever phase is active, so a phase 0 result does
                // not show up in phase 1 or the other way round.
                boolean cond1 = passwordMode == 0 && (oldPwdResult != null && oldPwdResult.errorCode < 0);
                if (cond1) {
                    pwdEdit.setErrorView(oldPwdResult.errorMsg, R.color.red_primary);
                    return;
                }
                boolean cond2 = passwordMode == 1 && (newPwdResult != null && newPwdResult.errorCode < 0);
                if (cond2) {
                    pwdEdit.setErrorView(newPwdResult.errorMsg, R.color.red_primary);
                    return;
                }
            }
        }, 2);
        pwdEdit.setInterceptRules(new TPCommonEditText.TPEditTextIntercept() {
            @Override
            public boolean interceptInvalidValue(SanityCheckResult result) {
                if (result != null) {
                    // Only result codes -2 and -4 are intercepted; a null result and every other
                    // code pass.
                    return result.errorCode == -2 || result.errorCode == -4;
                }
                return false;
            }
        });
        pwdEdit.setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText editText, String content) {
                // The old password is always accepted locally with code 0, because only the server
                // can check it through controller.login.
                if (passwordMode == 0) {
                    oldPwdResult = new SanityCheckResult(0, "");
                    TPLog.d(TAG, oldPwdResult.toString());
                    return oldPwdResult;
                } else {
                    // Accounts are checked with length bounds 8 and 64, devices with the device
                    // password rule; triggerNewPwdSubmit uses the same choice.
                    newPwdResult = !devicePwd ? sanityCheckUtil.sanityCheckNewDevicePassword(content, 8, 64) : sanityCheckUtil.sanityCheckDevicePassword(content);
                    TPLog.d(TAG, newPwdResult.toString());
                    pwdEdit.setPasswordSecurityView(newPwdResult.errorCode);
                    // The confirmation depends on this text, so it is checked again each time the
                    // new password changes.
                    triggerAffirmCheck();
                    return newPwdResult;
                }
            }
        });
        pwdEdit.setTextChanger(new TPCommonEditText.AfterTextChanger() {
            @Override
            public void afterTextChanged(Editable s) {
                if (passwordMode == 0) { //检测旧密码，需为非空
                    confirmButton.setEnabled(!pwdEdit.getText().isEmpty());
                } else { //检测新密码，两次输入需为非空；若两次输入完全一致，允许提交
                    // In phase 1 the button needs both fields filled and equal, so "abc12345"
                    // against "abc1234" leaves it disabled.
                    confirmButton.setEnabled(!(pwdEdit.getText().isEmpty() || confirmPwdEdit.getText().isEmpty()
                            ||
                            !TextUtils.equals(pwdEdit.getText(), confirmPwdEdit.getText())));
                }
            }
        });
    }

    /**
     * Configures the confirmation field, which is visible only in phase 1 when the controller does
     * not report that the device needs a new password.
     */
    public final void initNewAffirmPwdTextEdit() {
        confirmPwdEdit = findViewById(R.id.modify_pwd_affirm_edit);
        confirmPwdEdit.setClearEdtForPasswordCommon(null, R.string.modify_pwd_new_affirm_hint);
        confirmPwdEdit.registerStyleWithLineLeftHint(getString(R.string.login_version_s_confirm_pwd), true, R.drawable.vector_icon_cross_grey);
        confirmPwdEdit.setClearEdtForPasswordCommon(null, 0);
        confirmPwdEdit.setEditorActionListener(new TPCommonEditTextCombine.TPEditorActionListener() {
            @Override
            public void onEditorActionDone(TextView v, int actionId, KeyEvent event) {
                // Done submits only when the button is enabled, and unlike the main field it does
                // not hide the keyboard otherwise.
                if (confirmButton.isEnabled()) {
                    triggerNewPwdSubmit();
                }
            }
        });
        confirmPwdEdit.setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText editText, String content) {
                // Compares the confirmation with the current new password and caches the result
                // for triggerNewPwdSubmit.
                affirmPwdResult = sanityCheckUtil.sanityCheckNewAffirmPassword(content, pwdEdit.getText());
                return affirmPwdResult;
            }
        });

        confirmPwdEdit.setTextChanger(new TPCommonEditText.AfterTextChanger() {
            @Override
            public void afterTextChanged(Editable s) {
                // Checks only that both fields are filled; a mismatch is caught later through
                // affirmPwdResult at submit time.
                confirmButton.setEnabled(!(pwdEdit.getText().isEmpty() || confirmPwdEdit.getText().isEmpty()));
            }
        });
    }

    /**
     * Rebuilds both fields from scratch, then shows the layout for the current passwordMode; it is
     * called again on every phase change.
     */
    public final void refreshView() {
        initNewPwdEditText();
        initNewAffirmPwdTextEdit();
        if (passwordMode == 0) { //修改密码时，先输入旧设备密码
            // Long-press is turned off on the old-password field and turned back on in phase 1.
            pwdEdit.getClearEditText().setLongClickable(false);
            confirmPwdEdit.setVisibility(View.GONE);
            if (devicePwd) {
                titleView.setText(getString(R.string.common_name_dev_modify_device_pwd) + "");
            } else {
                titleView.setText(getString(R.string.modify_pwd_title));
            }
            pwdEdit.getClearEditText().setHint(getString(R.string.modify_pwd_old_hint));
            tipLayout.setVisibility(View.VISIBLE);
        } else { //输入旧密码后可进行新密码输入
            // Asked again on each refresh; true selects the single-field layout with no
            // confirmation field.
            boolean isDeviceNeedNewPassword = controller.checkPassword(deviceId, channelId, listType);
            pwdEdit.getClearEditText().setLongClickable(true);
            tipLayout.setVisibility(View.GONE);
            pwdEdit.getClearEditText().setText("");
            confirmButton.setText(getString(R.string.setting_submit));
            if (devicePwd) { //设备
                if (isDeviceNeedNewPassword) {
                    titleView.setText(getString(R.string.device_connect_success_set_password));
                } else {
                    titleView.setText(getString(R.string.modify_device_pwd_title) + "");
                }
                // For a device that needs a new password a skip button is shown and wired to
                // onClick; the tip text set here is replaced by the shared branch below.
                if (isDeviceNeedNewPassword) {
                    //显示跳过按钮
                    tipView.setText(R.string.common_skip);
                    findViewById(R.id.modify_pwd_skip_btn).setVisibility(View.VISIBLE);
                    TPViewUtils.setOnClickListenerTo(this, (findViewById(R.id.modify_pwd_skip_btn)));
                }
            } else { //账号
                titleView.setText(getString(R.string.modify_pwd_new_title));
            }
            if (isDeviceNeedNewPassword) {
                confirmPwdEdit.setVisibility(View.GONE);
                // Single-field layout: the confirmation stays hidden, so only the new-password
                // rule applies at submit.
                tipView.setText(getString(R.string.modify_name_finish_edit));
                pwdEdit.getClearEditText().setHint(getString(R.string.modify_pwd_new_hint));
            } else {
                pwdEdit.getClearEditText().setHint(getString(R.string.modify_pwd_new_positive_hint));
                confirmPwdEdit.setVisibility(View.VISIBLE);
                tipView.setText(getString(R.string.modify_pwd_finish_edit_need_set));
                pwdEdit.registerStyleWithLineLeftHint(getString(R.string.modify_pwd_affirm_hint), true, R.drawable.vector_icon_cross_grey);
                pwdEdit.getLeftHintIv().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Moves to phase 1 and refocuses the now empty field with the keyboard shown; called after a
     * successful login or when verification is skipped.
     */
    public final void clearInput() {
        pwdEdit.getClearEditText().setText("");
        passwordMode = 1;
        refreshView();
        pwdEdit.getClearEditText().requestFocus();
        pwdEdit.getClearEditText().setFocusable(true);
        pwdEdit.dismissTPCommonEditTextHint();
        SoftKeyboardUtils.showSoftInputForCurrentFocusedView(this, pwdEdit.getClearEditText());
    }

    /**
     * Focus moves to the submit button so the password field loses it once the keyboard is hidden.
     */
    public final void hideSoftKeyboard() {
        SoftKeyboardUtils.hideSoftInput(this, pwdEdit.getClearEditText());
        confirmButton.setFocusable(true);
        confirmButton.requestFocusFromTouch();
    }

    /**
     * Verifies the typed old password with the server and moves to phase 1 only if the login
     * result is 0.
     */
    public final void triggerVerifyOldPwd() {
        hideSoftKeyboard();
        oldPassword = TPTransformUtils.editableToString(pwdEdit.getClearEditText().getText());
        // When the controller reports no login, verification is skipped and the flow moves to
        // phase 1 straight away, keeping the typed text as the old password.
        if (!controller.isLoggedIn()) {
            clearInput();
        } else {
            controller.login(deviceId, channelId, listType, oldPassword, new ResponseHandler<String>() {
                @Override
                public void onRequest() {
                    if (devicePwd) { //设备需显示loading
                        showLoadingText(null);
                    }
                }

                @Override
                public void onResponse(int errorCode, String msg1, String msg2) {
                    // Loading is dismissed on every response, though it was shown only for
                    // devices.
                    dismissLoading();
                    if (errorCode == 0) {
                        clearInput();
                    } else if (errorCode == -40401) { //旧设备密码输入错误
                        pwdEdit.setErrorView(getString(R.string.modify_pwd_error_old_password_incorrect), R.color.red_primary);
                    } else { //请求失败
                        if (devicePwd) { //设备
                            showToast2(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
                        } else { //账号
                            // For accounts every failure is shown as a wrong old password, whereas
                            // devices show the network error text.
                            pwdEdit.setErrorView(getString(R.string.modify_pwd_error_old_password_incorrect), R.color.red_primary);
                        }
                    }
                }
            });
        }
    }

    /**
     * Checks the new password locally, then sends the old and new passwords through
     * controller.requestToken and handles the result.
     */
    public final void triggerNewPwdSubmit() { //点击提交时进行设备、账户密码提交
        hideSoftKeyboard();
        newPassword = TPTransformUtils.editableToString(pwdEdit.getClearEditText().getText());
        // Validates again from the current text instead of trusting the cached field, which this
        // local variable hides.
        SanityCheckResult newPwdResult = devicePwd ? sanityCheckUtil.sanityCheckDevicePassword(newPassword) : sanityCheckUtil.sanityCheckNewDevicePassword(newPassword, 8, 64);
        boolean isDeviceNeedNewPassword = controller.checkPassword(deviceId, channelId, listType);
        // The two-field layout adds the account-id check and the confirmation check; the
        // single-field layout checks only the new password rule.
        if (passwordMode == 1 && !isDeviceNeedNewPassword) {
            // Rejects the password if it contains the account id forwards or backwards; with id
            // "abc", both "xxabcxx" and "xxcbaxx" fail.
            if (pwdEdit.getText().contains(accountId) || pwdEdit.getText().contains(new StringBuffer(accountId).reverse().toString())) {
                pwdEdit.setErrorViewWithoutLeftHint(getString(R.string.device_connect_setting_password_error), R.color.red_primary);
                return;
            }
            if (newPwdResult.errorCode < 0) {
                return;
            }
            // A confirmation never validated leaves the result null, which blocks the submit just
            // as a failing one does.
            if (affirmPwdResult == null || affirmPwdResult.errorCode < 0) {
                return;
            }
            pwdEdit.dismissTPCommonEditTextHint();
        } else {
            if (newPwdResult.errorCode < 0) {
                return;
            }
            pwdEdit.dismissTPCommonEditTextHint();
        }
        // A negative code is a failure; any other code counts as success.
        controller.requestToken(oldPassword, newPassword, deviceId, channelId, listType, new ResponseHandler<String>() {
            @Override
            public void onRequest() {
                showLoadingText(getString(R.string.modify_pwd_loading));
            }

            @Override
            public void onResponse(int errorCode, String msg1, String msg2) {
                dismissLoading();
                if (errorCode < 0) {
                    if (devicePwd) { //设备
                        // Besides the dialog, the generic error toast below is shown for this code
                        // too.
                        if (errorCode == -60506) {
                            TipsDialog.newInstance(getString(R.string.modify_pwd_new_same_as_old_hint), null, false, false)
                                    .addButton(1, getString(R.string.common_cancel))
                                    .addButton(2, getString(R.string.modify_pwd_input_again))
                                    .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                                        @Override
                                        public void onButtonClickListener(int buttonType, TipsDialog tipsDialog) {
                                            tipsDialog.dismiss();
                                            switch (buttonType) {
                                                case 1:
                                                    finish();
                                                    break;
                                                case 2:
                                                    // Input again returns to phase 0, so the old
                                                    // password must be verified again before another
                                                    // attempt.
                                                    pwdEdit.getClearEditText().setText("");
                                                    passwordMode = 0;
                                                    refreshView();
                                                    pwdEdit.getClearEditText().requestFocus();
                                                    pwdEdit.getClearEditText().setFocusable(true);
                                                    pwdEdit.dismissTPCommonEditTextHint();
                                                    SoftKeyboardUtils.showSoftInputForCurrentFocusedView(ModifyPwdActivity.this, pwdEdit.getClearEditText());
                                                    break;
                                            }
                                        }
                                    })
                                    .show(getSupportFragmentManager(), TAG);
                        }
                        showToast2(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
                    } else { //账号修改密码失败
                        // For accounts the failure text comes from the third response argument.
                        showToast2(msg2);
                    }
                } else {
                    showToast2(getString(R.string.modify_pwd_success));
                    if (devicePwd) { //设备
                        finish();
                    } else { //账号
                        triggerSubmitAccountPassword();
                    }
                }
            }
        });
    }

    /**
     * Completes an account change through controller.fetchInfo and returns the outcome to the
     * caller; with no network only a toast is shown and the activity stays open.
     */
    public final void triggerSubmitAccountPassword() {
        if (TPNetworkUtils.hasNetworkConnection(this)) {
            controller.fetchInfo(newPassword, new ResponseHandler<String>() {
                @Override
                public void onRequest() {
                    showLoadingText(getString(R.string.modify_account_pwd_loading));
                }

                @Override
                public void onResponse(int errorCode, String accountId, String accountName) {
                    dismissLoading();
                    if (errorCode < 0) { //失败时带回账号与密码
                        // Returns result code 20101 with the account id and new password, then
                        // finishes; it is run directly or passed to the controller steps below.
                        final kotlin.jvm.functions.Function0<Unit> finishFinallyWithAccount = () -> {
                            Intent intent = new Intent();
                            intent.putExtra("account_id", accountId);
                            intent.putExtra("account_pwd", newPassword);
                            setResult(20101, intent);
                            finish();
                            return Unit.INSTANCE;
                        };
                        // Codes -23027 and -23024 both go to verifyAccount, differing only in the
                        // boolean flag; -20627 goes to modifyPassword with the dialog tag.
                        switch (errorCode) {
                            case -23027:
                                controller.verifyAccount(ModifyPwdActivity.this, ModifyPwdActivity.this.accountId, newPassword, finishFinallyWithAccount, true);
                                break;
                            case -23024:
                                controller.verifyAccount(ModifyPwdActivity.this, ModifyPwdActivity.this.accountId,
                                        newPassword, finishFinallyWithAccount, false);
                                break;
                            case -20627:
                                controller.modifyPassword(ModifyPwdActivity.this, ModifyPwdActivity.this.accountId, newPassword, null, false, finishFinallyWithAccount, REAL_NAME_AUTH_DIALOG_TAG);
                                break;
                            // Any other failure shows the third response argument as the message
                            // and finishes with the account result.
                            default:
                                showToast2(accountName);
                                finishFinallyWithAccount.invoke();
                                break;
                        }
                    } else {
                        // Success returns result code 1 asking the device list to refresh, along
                        // with any mobile number gathered from a returned activity result.
                        final kotlin.jvm.functions.Function0<Unit> finishFinallyWithoutAccount = () -> {
                            showToast2(getString(R.string.modify_account_pwd_success));
                            Intent intent = new Intent();
                            intent.putExtra("devicelist_refresh", true);
                            intent.putExtra("account_mobile", accountMobile);
                            setResult(1, intent);
                            finish();
                            return Unit.INSTANCE;
                        };
                        //验证用户是否需要实名认证
                        if (devicePwd) {
                            // Reachable here when a 1004 result resumes the submit; devices finish
                            // at once, accounts go through controller.sendCode first.
                            finishFinallyWithoutAccount.invoke();
                        } else {
                            controller.sendCode(ModifyPwdActivity.this, ModifyPwdActivity.this.accountId, newPassword, finishFinallyWithoutAccount, REAL_NAME_AUTH_DIALOG_TAG);
                        }
                    }
                }
            });
        } else {
            showToast2(getString(R.string.common_network_error));
        }
    }

    /**
     * Checks the confirmation again only when it has text, so typing the first password never
     * flags an empty confirmation.
     */
    public final void triggerAffirmCheck() {
        if (!confirmPwdEdit.getText().isEmpty()) {
            affirmPwdResult = sanityCheckUtil.sanityCheckNewAffirmPassword(confirmPwdEdit.getText(), pwdEdit.getText());
            confirmPwdEdit.updateEditTextStatus(affirmPwdResult);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1 from request 407 closes this screen as well.
        if (requestCode == 407 && resultCode == 1) {
            finish();
        } else if (requestCode == 203 || requestCode == 1004) {
            if (resultCode == 1) { //密码修改成功
                if (data != null) {
                    accountMobile = data.getStringExtra("account_mobile");
                }
                // For request 1004 with no login, the account submit continues instead of
                // returning straight away.
                if (requestCode == 1004 && !controller.isLoggedIn()) { //未登录时继续提交账户密码
                    triggerSubmitAccountPassword();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("devicelist_refresh", true);
                    intent.putExtra("account_mobile", accountMobile);
                    setResult(1, intent);
                    finish();
                }
            } else if (resultCode == 20105) {
                //无需处理
            } else { //其他结果，未登录时带回账号
                Intent intent = new Intent();
                // Without a login the account id is returned with code 20101; with a login no
                // result is set here before finishing.
                if (!controller.isLoggedIn()) {
                    intent.putExtra("account_id", accountId);
                    setResult(20101, intent);
                }
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Tracking and the base handler run for every click before this class's own dispatch.
        TrackProxy.INSTANCE.trackClick(view);
        super.onClick(view);
        if (view.getId() == R.id.top_left) {
            closeActivity();
        } else if (view.getId() == R.id.modify_pwd_verify_btn) {
            // The controller reports an outer code and an inner code; the inner one is read only
            // when the outer code is 0.
            controller.showDialog(this, deviceId, channelId, listType, new ResponseHandler<Integer>() {
                @Override
                public void onRequest() {
                    showLoadingText(null);
                }

                @Override
                public void onResponse(int errorCode, Integer errorCodeRID, String errorMsg) {
                    dismissLoading();
                    if (errorCode == 0) {
                        // Inner 0 shows the app device id, -7 and the pair -8/-13 set activity
                        // visibility to true and false, and any other value is shown as a network
                        // error message.
                        if (errorCodeRID.intValue() == 0) {
                            BaseApplication app = BaseApplication.instance;
                            app.showToast(ModifyPwdActivity.this, app.getAppDeviceId());
                        } else if (errorCodeRID.intValue() == -7) {
                            BaseApplication.instance.setActivityVisible(ModifyPwdActivity.this, true);
                        } else if (errorCodeRID.intValue() != -8 && errorCodeRID.intValue() != -13) {
                            showToast2(TPNetworkContext.INSTANCE.getErrorMessage(errorCodeRID.intValue()));
                        } else {
                            BaseApplication.instance.setActivityVisible(ModifyPwdActivity.this, false);
                        }
                    } else {
                        showToast2(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
                    }
                }
            });
        } else if (view.getId() == R.id.modify_pwd_btn) {
            if (passwordMode == 0) { //验证旧密码
                triggerVerifyOldPwd();
            } else { //设置密码时点击设置密码
                if (devicePwd) { //设备
                    hideSoftKeyboard();
                    // The device path relies on the cached phase 1 result and does nothing until
                    // the validator has accepted the current text.
                    if (newPwdResult != null && newPwdResult.errorCode >= 0) {
                        triggerSetupPasswordMode();
                    }
                } else {//账户
                    triggerNewPwdSubmit();
                }
            }
        } else if (view.getId() == R.id.modify_pwd_skip_btn) {
            //跳过设置密码
            closeActivity();
        }
    }

    /**
     * Asks for confirmation before a device password is submitted; only button 2 submits, and
     * button 1 just closes the dialog.
     */
    public final void triggerSetupPasswordMode() {
        TipsDialog.newInstance(getString(R.string.modify_pwd_finish_guide_msg), null, false, false)
                .addButton(1, getString(R.string.common_cancel))
                .addButton(2, getString(R.string.device_safety_mode))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int buttonType, TipsDialog tipsDialog) {
                        tipsDialog.dismiss();
                        switch (buttonType) {
                            case 1:
                                break;
                            case 2:
                                triggerNewPwdSubmit();
                                break;
                        }
                    }
                }).show(getSupportFragmentManager(), TAG);
    }

    /**
     * Finishes with whatever result has been set so far, or none.
     */
    public final void closeActivity() {
        finish();
    }

    @Override
    public void onDestroy() {
        // When AppRecoveryUtils reports it has restored the state, the base onDestroy is skipped.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, blocked)) {
            return;
        }
        super.onDestroy();
    }

}
