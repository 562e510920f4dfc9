/*
 * Changes the device password and then logs in again with the new password. Both password fields
 * go through one shared setup with the same sanity check, and the confirm button is enabled only
 * while both hold text. Confirm sends devReqModifyPassword and stores its id. A successful reply
 * for that id triggers onboardReqLogin with the new password under a second id, and only a
 * successful login reply closes the screen. A failure at either step shows a toast and leaves the
 * screen open.
 */
package com.jaltatia.ipc.ui.cpesetting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.superapp.app.IPCApplication;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.uifoundation.edittext.TPCommonEditText;
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.jaltatia.tool.sanitycheck.SanityCheckResult;
import com.jaltatia.uifoundation.edittext.TPEditTextValidator;
import com.jaltatia.uifoundation.view.TitleBar;

public class CpeModifyPwdActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = CpeModifyPwdActivity.class.getSimpleName();

    /**
     * User name passed to both the field validator and devReqModifyPassword.
     */
    private static final String LOGIN_USERNAME = "login";
    private static final String ROOT_USER_NAME = "root1";

    private TitleBar titleBar;
    private TPCommonEditTextCombine originalPwdEdit;
    private TPCommonEditTextCombine newPwdEdit;
    private Button confirmButton;

    private SanityCheckResult originalPwdCheckResult;
    private SanityCheckResult newPwdCheckResult;

    /**
     * Separate ids for the two steps. The modify reply starts the login, and the login reply ends
     * the flow.
     */
    private int modifyRequestId;
    private int loginRequestId;

    private long deviceId;
    private int listType;

    /**
     * Each id is checked on its own, and a reply to either one dismisses loading. The modify reply
     * then calls requestLogin, which shows loading again.
     */
    private IPCAppEvent.AppEventHandler eventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            if (event.id == modifyRequestId) {
                dismissLoading();
                handleModifyResult(event);
            }

            if (event.id == loginRequestId) {
                dismissLoading();
                handleLoginResult(event);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpe_modify_pwd);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        initData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appContext.unregisterEventListener(eventHandler);
    }

    private void initData() {
        // Both default to -1 when the extras are missing and are passed unchanged to
        // devReqModifyPassword.
        deviceId = getIntent().getLongExtra("extra_device_id", -1);
        listType = getIntent().getIntExtra("extra_list_type", -1);

        appContext.registerEventListener(eventHandler);
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.cpe_modify_pwd_title);
        titleBar.updateLeftImage(R.drawable.selector_titlebar_back_light, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        })
                .updateCenterText(getString(R.string.cpe_modify_pwd));


        originalPwdEdit = (TPCommonEditTextCombine) findViewById(R.id.cpe_original_pwd_edt);
        setupOriginalPwdEdit();
        newPwdEdit = (TPCommonEditTextCombine) findViewById(R.id.cpe_new_pwd_edt);
        setupNewPwdEdit();
        confirmButton = (Button) findViewById(R.id.cpe_modify_pwd_confirm_btn);
        confirmButton.setOnClickListener(this);
        // Sets the initial button state only after both fields exist, because it reads the text of
        // both.
        updateConfirmButton();
    }

    /**
     * Each field gets a password-style input with its hint, a left label with a show-off icon, and
     * a text changer that refreshes the confirm button. It also gets a devSanityCheck validator
     * for a password of LOGIN_USERNAME and an error-state callback that shows the result passed to
     * it.
     */
    private void setupPwdEdit(final TPCommonEditTextCombine edit, int pwdHintId, String titleStr) {
        edit.setClearEdtForPasswordCommon(null, pwdHintId);
        edit.registerStyleWithLineLeftHint(titleStr, false,
                R.drawable.device_add_password_show_off);
        edit.setTextChanger(new TPCommonEditText.AfterTextChanger() {
            @Override
            public void afterTextChanged(Editable editable) {
                updateConfirmButton();
            }
        });

        edit.setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText editText, String text) {
                return IPCApplication.instance.getAppContext().devSanityCheck(text,
                        "password", "null", LOGIN_USERNAME);
            }
        });
        edit.registerState(new TPCommonEditTextCombine.TPEditTextCombineState() {
            @Override
            public void apply(SanityCheckResult result) {
                if (result != null) {
                    edit.setErrorView(result.errorMsg, R.color.setting_global_bg_color);
                }
            }
        }, 2);
    }

    private void setupOriginalPwdEdit() {
        setupPwdEdit(originalPwdEdit, R.string.cpe_modify_old_pwd_hint, getString(R.string.cpe_modify_old_pwd));
        // Real-time error messages are turned off for the current password. doValidate runs once
        // here, and its result is kept in originalPwdCheckResult.
        originalPwdEdit.setShowRealTimeErrorMsg(false);
        originalPwdCheckResult = originalPwdEdit.doValidate();
        originalPwdEdit.getClearEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // Next moves focus to the new-password field and puts the cursor after its text. Other
        // actions are not consumed.
        originalPwdEdit.getClearEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean consumed = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    newPwdEdit.getClearEditText().requestFocus();
                    newPwdEdit.getClearEditText().setSelection(newPwdEdit.getText().length());
                    consumed = true;
                }
                return consumed;
            }
        });
    }

    private void setupNewPwdEdit() {
        setupPwdEdit(newPwdEdit, R.string.cpe_set_pwd_hint,
                getString(R.string.cpe_modify_new_pwd_hint));
        // The new-password field keeps real-time errors, gets the settings background color on its
        // hint layout, and is validated once at setup.
        newPwdEdit.getPwdHintLayout().setBackgroundColor(getResources().getColor(R.color.setting_global_bg_color));
        newPwdEdit.setPasswordInterceptRules();
        newPwdCheckResult = newPwdEdit.doValidate();

        newPwdEdit.getClearEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Done submits only when the confirm button is enabled; otherwise it just hides the
        // keyboard.
        newPwdEdit.setEditorActionListener(new TPCommonEditTextCombine.TPEditorActionListener() {
            @Override
            public void onEditorActionDone(TextView v, int actionId, KeyEvent event) {
                if (confirmButton.isEnabled()) {
                    submit();
                } else {
                    ScreenUtils.hideSoftInput(confirmButton, CpeModifyPwdActivity.this);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cpe_modify_pwd_confirm_btn:
                submit();
                break;
        }
    }

    private void submit() {
        ScreenUtils.hideSoftInput(confirmButton, this);
        requestModifyPassword();
    }


    /**
     * Checks only that both fields are non-empty; the validator results do not affect the button.
     */
    private void updateConfirmButton() {
        confirmButton.setEnabled(!originalPwdEdit.getText().isEmpty()
                && !newPwdEdit.getText().isEmpty());
    }

    /**
     * Sends the old and new passwords for LOGIN_USERNAME. A negative id becomes a toast with no
     * loading shown, so eventHandler never sees a reply for it.
     */
    private void requestModifyPassword() {
        modifyRequestId = appContext.devReqModifyPassword(deviceId, listType,
                LOGIN_USERNAME, originalPwdEdit.getText(), newPwdEdit.getText(), "", false);

        if (modifyRequestId < 0) {
            showToast(appContext.getErrorMessage(modifyRequestId));
        } else {
            showLoading(null);
        }
    }

    /**
     * Logs in with the new password and the login info from ScreenUtils. As with the modify step,
     * a negative id is reported at once.
     */
    private void requestLogin() {
        loginRequestId = appContext.onboardReqLogin(newPwdEdit.getText(),
                ScreenUtils.getOnboardLoginInfo(this),
                false);
        if (loginRequestId < 0) {
            showToast(appContext.getErrorMessage(loginRequestId));
        } else {
            showLoading(null);
        }
    }

    /**
     * A successful login finishes the screen. A failure shows the error for param1 and leaves both
     * fields as typed.
     */
    private void handleLoginResult(IPCAppEvent.AppEvent event) {
        if (event.param0 == 0) {
            finish();
        } else {
            showToast(appContext.getErrorMessage(event.param1));
        }

    }

    private void handleModifyResult(IPCAppEvent.AppEvent event) {
        if (event.param0 == 0) {
            // 修改密码后重新登录
            requestLogin();
        } else {
            showToast(appContext.getErrorMessage(event.param1));
        }
    }

    /**
     * Uses plain startActivity, so no result is returned to the caller.
     */
    public static void start(BaseActivity activity, long devId, int devType) {
        Intent intent = new Intent(activity, CpeModifyPwdActivity.class);
        intent.putExtra("extra_device_id", devId);
        intent.putExtra("extra_list_type", devType);
        activity.startActivity(intent);
    }
}
