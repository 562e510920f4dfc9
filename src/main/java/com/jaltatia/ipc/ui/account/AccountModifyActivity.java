/*
 * Runs a two-step password change, first the old password and then the new one, for either the
 * signed-in cloud account or one device, chosen by intent extras. Step one checks the old
 * password. For the account it is matched against saved login history; for a device an
 * authentication request is sent. Success clears isOldPwd and redraws the form through
 * updateStepView. Step two sends a modify request, and results come back asynchronously to
 * appEventHandler, which matches event.id against the stored request ids. A successful account
 * change is followed by a login with the new password. The handler is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.jaltatia.ipc.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.tool.sanitycheck.SanityCheckResult;
import com.jaltatia.tpaccountexportmodule.bean.UserBean;
import com.jaltatia.tpaccountimplmodule.router.StartAccountActivityImpl;
import com.jaltatia.tpaccountimplmodule.ui.AccountForgetActivity;
import com.jaltatia.tpaccountimplmodule.ui.AccountLoginActivity;
import com.jaltatia.tpdevicesettingimplmodule.ui.SettingModifyDevPwdByVerifyCodeActivity;
import com.jaltatia.uifoundation.edittext.TPCommonEditText;
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.jaltatia.uifoundation.edittext.TPEditTextValidator;
import com.jaltatia.uifoundation.view.TitleBar;

import mine.MiraRioNavigator;

public class AccountModifyActivity extends BaseActivity {
    private static final String TAG = AccountModifyActivity.class.getSimpleName();

    /**
     * Request ids returned by the appContext calls, which appEventHandler compares with event.id
     * to route each event. A negative id means the request was not sent, and that id is passed to
     * getErrorMessage instead.
     */
    private int loginReqId, findPwdReqId, modifyPwdReqId, authReqId;
    // view
    private TitleBar titleBar;//标题栏
    private TextView stepTv, tipTv;
    private TextView confirmBtn, forgetTv;
    private View forgetLayout;
    // edit
    private TPCommonEditTextCombine pwdEditText;
    /**
     * isOldPwd is true while the old password is being entered and defaults to true. isDevicePwd
     * switches every request between the device and the cloud account.
     */
    private boolean isOldPwd, isDevicePwd;
    private long deviceId;

    private int listType;
    private String username;
    /**
     * oldPwd is captured by verifyOldPassword and newPwd by modifyPassword; both go into the
     * modify request, and newPwd is reused by loginWithNewPwd.
     */
    private String oldPwd = "", newPwd = "";
    /**
     * Written by the validator on each edit and read by the state callback registered in
     * initPwdEditText, so the validator must run for the current step before that callback.
     */
    private SanityCheckResult oldPwdCheckResult, newPwdCheckResult;// 密码校验

    /**
     * Only one branch runs per event, picked by which stored request id equals event.id; events
     * with other ids are only logged.
     */
    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            Logger.debug(TAG, event.toString());
            if (modifyPwdReqId == event.id) {
                dismissLoading();
                // For a device, param0 0 finishes the screen, and a toast built from param1 is
                // shown whether or not the change succeeded.
                if (isDevicePwd) {
                    if (event.param0 == 0) {
                        finish();
                    }
                    showToast(appContext.getErrorMessage(event.param1));
                } else {
                    // For the account, success starts a login with the new password, result 102 is
                    // ignored without a message, and any other value shows a toast.
                    switch (event.param0) {
                        case 0:
                            AccountModifyActivity.this.loginWithNewPwd();
                            break;
                        case 102:
                            // no prompt for this result
                            break;
                        default:
                            showToast(appContext.getErrorMessage(event.param1));
                    }
                }
            } else if (loginReqId == event.id) {
                // Login result: 0 returns result code 1 with "devicelist_refresh" set and
                // finishes; 100 refreshes the network type and keeps the spinner with new text
                // while waiting for a later event; anything else opens the login screen with 204
                // and the username, then finishes.
                switch (event.param0) {
                    case 0:
                        dismissLoading();
                        showToast(getString(R.string.loading_tips_account_login_success));
                        Intent intent = new Intent();
                        intent.putExtra("devicelist_refresh", true);
                        setResult(1, intent);
                        finish();
                        break;
                    case 100:
                        appContext.setCurrentNetworkType();
                        showLoading(getString(R.string.loading_tips_account_getting_device_list));
                        break;
                    default:
                        dismissLoading();
                        StartAccountActivityImpl.Companion.getInstance().startAccountLoginActivity(AccountModifyActivity.this, 204, false, "", username);
                        finish();
                        break;
                }
            } else if (event.id == findPwdReqId) {
                dismissLoading();
                // Reset request: 0 opens the reset screen with the configured phone number. With
                // -10, an lparam of -7, -8 or -13 opens registration, passing true only for -7;
                // other lparams show a toast.
                if (event.param0 == 0) {
                    MiraRioNavigator.INSTANCE.openResetPwd(AccountModifyActivity.this, appContext.AppConfigGetFindPwdPhoneNum());
                } else if (-10 == event.param0) {
                    if ((-7L == event.lparam || -8L == event.lparam || -13L == event.lparam)) {
                        if (-7L == event.lparam)
                            MiraRioNavigator.INSTANCE.openRegisterAccount(AccountModifyActivity.this, true);
                        else
                            MiraRioNavigator.INSTANCE.openRegisterAccount(AccountModifyActivity.this, false);
                    } else {
                        showToast(appContext.getErrorMessage(event.param1));
                    }
                } else {
                    showToast(appContext.getErrorMessage(event.param1));
                }
            } else if (event.id == authReqId) {
                dismissLoading();
                // A device that accepted the old password moves the form to step two, mirroring
                // the history-match path in verifyOldPassword; -10 with lparam -40401 shows the
                // inline "old password incorrect" error.
                if (event.param0 == 0) {
                    pwdEditText.getClearEditText().setText("");
                    isOldPwd = false;
                    updateStepView();
                    // 使软键盘弹出
                    pwdEditText.getClearEditText().requestFocus();
                    pwdEditText.getClearEditText().setFocusable(true);
                    pwdEditText.dismissTPCommonEditTextHint();
                    ScreenUtils.showSoftInput(AccountModifyActivity.this, pwdEditText.getClearEditText());
                } else if (event.param0 == -10 && event.lparam == -40401L) {
                    pwdEditText.setErrorView(getString(R.string.account_old_pwd_incorrect), R.color.white);
                } else {
                    showToast(appContext.getErrorMessage(event.param1));
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must exist before initView looks up views, and initData must run first
        // because updateStepView reads isOldPwd and isDevicePwd.
        setContentView(R.layout.activity_account_modify);
        initData();
        initView();

        // Registered after the views are built, since the handler writes to pwdEditText and other
        // views.
        appContext.registerEventListener(appEventHandler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appContext.unregisterEventListener(appEventHandler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen that returns result 1 for request code 407 closes this screen as well.
        if (requestCode == 407) {
            if (resultCode == 1) {
                finish();
            }
        }
    }

    /**
     * Defaults when an extra is absent: old-password step, cloud account, deviceId -1, listType
     * -1. start() passes no extras, so it always opens in account mode at step one.
     */
    private void initData() {
        isOldPwd = getIntent().getBooleanExtra("device_id_is_old_pwd", true);
        isDevicePwd = getIntent().getBooleanExtra("device_id_device_pwd", false);
        deviceId = getIntent().getLongExtra("extra_device_id", -1);
        listType = getIntent().getIntExtra("extra_list_type", -1);

        username = appContext.getUsername();
    }

    private void initView() {
        titleBar = (TitleBar) findViewById(R.id.account_modify_title_bar);
        stepTv = (TextView) findViewById(R.id.account_modify_step_tv);
        tipTv = (TextView) findViewById(R.id.account_modify_tip_tv);
        confirmBtn = (TextView) findViewById(R.id.account_modify_long_btn);
        forgetTv = (TextView) findViewById(R.id.account_modify_forget_tv);
        forgetLayout = findViewById(R.id.account_modify_forget_layout);
        // 4 is View.INVISIBLE, which keeps the right title text's space while hiding it.
        titleBar.getRightText().setVisibility(4);
        // The three layout views are registered so taps on them reach onClick; its switch has no
        // case for them, so only super.onClick handles them.
        ViewUtils.setOnClickListener(this,
                new View[]{
                        confirmBtn, forgetTv,
                        findViewById(R.id.account_modify_layout),
                        findViewById(R.id.account_modify_scrollview),
                        findViewById(R.id.account_modify_inner_layout),});
        titleBar.updateLeftImage(this);
        updateStepView();
        // Sets the starting state, because the text changer only fires after the text changes.
        confirmBtn.setEnabled(!(pwdEditText.getText().isEmpty()));
    }

    /**
     * Reconfigures the edit text through initPwdEditText on every call, then sets labels for the
     * current step. It runs at startup and again when moving to step two.
     */
    private void updateStepView() {
        initPwdEditText();
        // The new-password step allows long-click (paste), hides the forget link, clears the field
        // and relabels the button; the old-password step blocks long-click and shows the forget
        // link.
        if (!isOldPwd) {
            pwdEditText.getClearEditText().setLongClickable(true);
            if (isDevicePwd)
                stepTv.setText(getString(R.string.setting_device_input_new_pwd));
            else
                stepTv.setText(getString(R.string.account_set_new_pwd));
            forgetLayout.setVisibility(View.GONE);
            pwdEditText.getClearEditText().setText("");
            pwdEditText.getClearEditText().setHint(getString(R.string.account_please_input_new_pwd));
            tipTv.setText(getString(R.string.account_set_pwd_tip));
            confirmBtn.setText(getString(R.string.account_finish));
        } else {
            pwdEditText.getClearEditText().setLongClickable(false);
            if (isDevicePwd)
                stepTv.setText(getString(R.string.setting_device_input_old_pwd));
            else
                stepTv.setText(getString(R.string.account_input_old_pwd));
            pwdEditText.getClearEditText().setHint(getString(R.string.account_please_input_old_pwd));
            forgetLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up the same view by id and replaces its listeners each time. The callbacks read
     * isOldPwd when they fire, not when they are registered.
     */
    private void initPwdEditText() {
        pwdEditText = (TPCommonEditTextCombine) findViewById(R.id.account_modify_pwd_et);
        pwdEditText.registerStyleWithLineLeftImage(R.drawable.common_pwd_nor, R.drawable.common_pwd_act, R.drawable.common_pwd_err, R.drawable.device_add_password_show_off);
        pwdEditText.setClearEdtForPasswordCommon(null, R.string.account_please_input_old_pwd);
        if (isOldPwd) {
            pwdEditText.getClearEditText().requestFocus();
            // The IME action set here picks the editor branch below: NEXT verifies the old
            // password and DONE submits the new one.
            pwdEditText.getClearEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
            pwdEditText.setShowRealTimeErrorMsg(false);
        } else {
            pwdEditText.getClearEditText().requestFocus();
            pwdEditText.getClearEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
        pwdEditText.getClearEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_NEXT:
                        // confirmBtn is enabled only when the field is non-empty, so empty input
                        // just hides the keyboard.
                        if (confirmBtn.isEnabled()) {
                            verifyOldPassword();
                        } else {
                            ScreenUtils.hideSoftInput(AccountModifyActivity.this, pwdEditText.getClearEditText());
                        }
                        return true;
                    case EditorInfo.IME_ACTION_DONE:
                        if (confirmBtn.isEnabled()) {
                            // On a device's new-password step, DONE calls modifyPassword directly
                            // and does not show the confirmation dialog that the button shows.
                            modifyPassword();
                        } else {
                            ScreenUtils.hideSoftInput(AccountModifyActivity.this, pwdEditText.getClearEditText());
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
        pwdEditText.registerState(new TPCommonEditTextCombine.TPEditTextCombineState() {
            @Override
            public void apply(SanityCheckResult result) {
                // Shows the stored result's message inline: any negative code on the old-password
                // step, but only -3 or -7 on the new-password step.
                if (isOldPwd && oldPwdCheckResult.errorCode < 0) {
                    pwdEditText.setErrorView(oldPwdCheckResult.errorMsg, R.color.white);
                } else if (!isOldPwd && (newPwdCheckResult.errorCode == -3 || newPwdCheckResult.errorCode == -7)) {
                    // 修改密码-新密码
                    pwdEditText.setErrorView(newPwdCheckResult.errorMsg, R.color.white);
                }
            }
        }, 2);
        pwdEditText.setInterceptRules(new TPCommonEditText.TPEditTextIntercept() {
            @Override
            public boolean interceptInvalidValue(SanityCheckResult result) {
                // Returns true only for error codes -2 and -4; a null result is never intercepted.
                return result != null && (result.errorCode == -2 || result.errorCode == -4);
            }
        });
        pwdEditText.setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText edittext, String text) {
                // Both steps use the cloud sanity check, even for device passwords, with
                // "oldCloudPassword" or "newCloudPassword" under "modifyCloudPassword". The result
                // is stored for the state callback.
                if (isOldPwd) {
                    oldPwdCheckResult = appContext.cloudSanityCheck(text, "oldCloudPassword", "modifyCloudPassword");
                    Logger.debug(TAG, oldPwdCheckResult.toString());
                    return oldPwdCheckResult;
                } else {
                    newPwdCheckResult = appContext.cloudSanityCheck(text, "newCloudPassword", "modifyCloudPassword");
                    Logger.debug(TAG, newPwdCheckResult.toString());
                    // The new password's error code also drives the strength indicator.
                    pwdEditText.setPasswordSecurityView(newPwdCheckResult.errorCode);
                    return newPwdCheckResult;
                }
            }
        });
        pwdEditText.setTextChanger(new TPCommonEditText.AfterTextChanger() {
            @Override
            public void afterTextChanged(Editable editable) {
                confirmBtn.setEnabled(!(pwdEditText.getText().isEmpty()));
            }
        });
    }

    public static void start(Activity activity) {
        // Opened for result with request code 1003; the caller receives result code 1 after a
        // successful re-login.
        activity.startActivityForResult(new Intent(activity, AccountModifyActivity.class), 1003);
    }

    /**
     * No "device_id_is_old_pwd" extra is passed, so the screen starts at the old-password step,
     * and the caller gets no result.
     */
    public static void startForDevice(Activity activity, boolean devicePwd, long devId, int loadType) {
        Intent intent = new Intent(activity, AccountModifyActivity.class);
        intent.putExtra("device_id_device_pwd", devicePwd);
        intent.putExtra("extra_device_id", devId);
        intent.putExtra("extra_list_type", loadType);
        activity.startActivity(intent);
    }

    /**
     * Passing isOldPwd false skips step one, so oldPwd stays "" when the modify request is sent.
     */
    public static void startForDeviceWithOldPwd(Activity activity, boolean devicePwd, long devId, int loadType, boolean isOldPwd) {
        Intent intent = new Intent(activity, AccountModifyActivity.class);
        intent.putExtra("device_id_is_old_pwd", isOldPwd);
        intent.putExtra("device_id_device_pwd", devicePwd);
        intent.putExtra("extra_device_id", devId);
        intent.putExtra("extra_list_type", loadType);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_bar_left_back_iv:
                onBackClicked();
                break;
            case R.id.account_modify_long_btn:
                // Step one verifies the old password. On step two a device asks for confirmation
                // first, while the account submits at once.
                if (isOldPwd) {
                    verifyOldPassword();
                } else if (isDevicePwd) {
                    showModifyDevicePwdDialog();
                } else {
                    modifyPassword();
                }
                break;
            case R.id.account_modify_forget_tv:
                if (isDevicePwd) {
                    DeviceBean bean = appContext.devGetDeviceBeanById(deviceId, listType);
                    // Uses the verification-code screen only when logged in, listType is 0 and the
                    // device supports it; otherwise it sends a reset request whose result arrives
                    // in the findPwdReqId branch of the handler.
                    if (appContext.appIsLogin() && listType == 0 && bean.isSupportVerificationChangePwd()) {
                        SettingModifyDevPwdByVerifyCodeActivity.start(this, bean.getCloudDeviceID(), bean.getChannelID(), listType);
                    } else {
                        findPwdReqId = appContext.serviceReqFindPwdRequestReset(appContext.AppConfigGetFindPwdPhoneNum());
                        if (findPwdReqId < 0) {
                            showToast(appContext.getErrorMessage(findPwdReqId));
                        } else {
                            showLoading("");
                        }
                    }
                } else {
                    navigateToForgetPwd(username);
                }
                break;
        }
    }

    /**
     * Buttons are tagged 1 (cancel) and 2 (confirm); only tag 2 submits, and either tag closes the
     * dialog.
     */
    private void showModifyDevicePwdDialog() {
        TipsDialog.newInstance(getString(R.string.setting_device_input_new_pwd_dialog_content), null, false, false)
                .addButton(1, getString(R.string.common_cancel))
                .addButton(2, getString(R.string.common_confirm)).setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
            @Override
            public void onButtonClickListener(int tag, TipsDialog dialog) {
                dialog.dismiss();
                if (tag == 2) {
                    modifyPassword();
                }
            }
        }).show(getSupportFragmentManager(), TAG);
    }

    private void modifyPassword() {
        // Moves focus to the button and hides the keyboard before reading the text, so the field
        // loses focus first.
        confirmBtn.setFocusable(true);
        confirmBtn.requestFocusFromTouch();
        ScreenUtils.hideSoftInput(this, pwdEditText.getClearEditText());
        newPwd = pwdEditText.getClearEditText().getText().toString();
        SanityCheckResult result = appContext.cloudSanityCheck(newPwd, "newCloudPassword", "modifyCloudPassword");
        // A negative errorCode shows the message inline and no request is sent.
        if (result.errorCode < 0) {
            pwdEditText.setErrorView(result.errorMsg, R.color.white);
        } else {
            pwdEditText.dismissTPCommonEditTextHint();
            if (true == isDevicePwd) {
                DeviceBean bean = appContext.devGetDeviceBeanById(deviceId, listType);
                // The device request uses the user name stored on the device bean; the account
                // request uses the signed-in username.
                modifyPwdReqId = appContext.devReqModifyPassword(deviceId, listType, bean.getUserName(), oldPwd, newPwd, "", false);
            } else {
                modifyPwdReqId = appContext.cloudReqModifyPassword(username, oldPwd, newPwd);
            }
            if (modifyPwdReqId < 0) {
                showToast(appContext.getErrorMessage(modifyPwdReqId));
            } else {
                // The spinner stays until the modifyPwdReqId event arrives in the handler.
                showLoading(getString(R.string.loading_tips_account_changing));
            }
        }
    }

    private void verifyOldPassword() {
        confirmBtn.setFocusable(true);
        confirmBtn.requestFocusFromTouch();
        ScreenUtils.hideSoftInput(this, pwdEditText.getClearEditText());
        oldPwd = pwdEditText.getClearEditText().getText().toString();
        SanityCheckResult result = appContext.cloudSanityCheck(oldPwd, "oldCloudPassword", "modifyCloudPassword");
        Logger.debug(TAG, result.toString());
        // 1.不为空和长度合法
        if (result.errorCode < 0) {
            pwdEditText.setErrorView(result.errorMsg, R.color.white);
        } else {
            // 2.校验成功
            pwdEditText.dismissTPCommonEditTextHint();
            boolean bSameWithOldPwd = false;
            if (!isDevicePwd) {
                // The old account password is checked offline. If history holds (username, "abc")
                // and "abc" was typed, the form advances; any other input shows the
                // incorrect-password error.
                for (UserBean user : appContext.AppConfigGetCloudLoginHistory()) {
                    if (user.getUserName().equals(username) && user.getPassword().equals(oldPwd)) {
                        bSameWithOldPwd = true;
                        break;
                    }
                }
            } else {
                // The device is authenticated with the default_admin string as the user name.
                authReqId = appContext.devReqAuthenticate(deviceId, listType, getString(R.string.default_admin), oldPwd);
                // Only a positive id waits for the handler. An id of 0 or less leaves
                // bSameWithOldPwd false, so the incorrect-password error is shown.
                if (authReqId > 0) {
                    showLoading(null);
                    return;
                }
            }
            // 3.密码错误提示
            if (bSameWithOldPwd) {
                pwdEditText.getClearEditText().setText("");
                isOldPwd = false;
                updateStepView();
                // 使软键盘弹出
                pwdEditText.getClearEditText().requestFocus();
                pwdEditText.getClearEditText().setFocusable(true);
                pwdEditText.dismissTPCommonEditTextHint();
                ScreenUtils.showSoftInput(this, pwdEditText.getClearEditText());
            } else {
                pwdEditText.setErrorView(getString(R.string.account_old_pwd_incorrect), R.color.white);
            }
        }
    }

    private void onBackClicked() {
        finish();
    }

    /**
     * Clears any screens above an existing login activity and passes the account and password
     * extras for it to read.
     */
    public void navigateToLogin(String userName, String pwd) {
        Intent intent = new Intent(AccountModifyActivity.this, AccountLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("account_id", userName);
        intent.putExtra("account_pwd", pwd);
        startActivity(intent);
    }

    public void navigateToForgetPwd(String userName) {
        Intent intent = new Intent(AccountModifyActivity.this, AccountForgetActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("account_id", userName);
        startActivity(intent);
    }

    private void loginWithNewPwd() {
        // Checks the network first; if it is down, a toast is shown and no login request is sent.
        if (ScreenUtils.isNetworkAvailable(this)) {
            // Logs in with newPwd; success or failure arrives in the loginReqId branch of the
            // handler.
            loginReqId = appContext.cloudReqLogin(username, newPwd);
            if (loginReqId < 0) {
                showToast(appContext.getErrorMessage(loginReqId));
            } else {
                showLoading(getString(R.string.loading_tips_account_logining));
            }
        } else {
            showToast(getString(R.string.account_modify_network_error));
        }
    }
}
