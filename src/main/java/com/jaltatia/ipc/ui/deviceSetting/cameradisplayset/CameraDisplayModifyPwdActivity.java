/*
 * Screen that changes a device's password. It reads the device id and list type from its launch
 * intent and checks the old and new entries with the app context's cloud sanity check. It then
 * sends a modify request whose outcome arrives later as an app event. The event handler is
 * registered in initData and removed in onDestroy, and it reacts only to the event whose id equals
 * the id the request returned. The confirm button is enabled only while both fields hold text, and
 * the button and the keyboard action both submit through the same validity check.
 */
package com.jaltatia.ipc.ui.deviceSetting.cameradisplayset;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import lib.core.util.AppUtils;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.TPCommonEditText;
import com.jaltatia.ipc.common.TPCommonEditTextCombine;
import com.jaltatia.ipc.common.TPEditTextValidator;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.core.IPCAppContext;
import com.jaltatia.ipc.ui.deviceSetting.DeviceSettingActivity2;

public class CameraDisplayModifyPwdActivity extends DeviceSettingActivity2 {
    /**
     * Shared app context, captured in initData and used for the request, the error messages and
     * the listener registration.
     */
    private IPCAppContext ipcAppContext;

    private TPCommonEditTextCombine newPwdEdit;
    private TPCommonEditTextCombine oldPwdEdit;

    /**
     * Last results produced by the two validators; each stays null until its validator has run,
     * which keeps isInputValid false.
     */
    private TPEditTextValidator.SanityCheckResult newPwdCheckResult;
    private TPEditTextValidator.SanityCheckResult oldPwdCheckResult;

    private TextView confirmBtn;

    private int listType;
    /**
     * Id returned by the last modify request, used to pick its answer out of all app events.
     */
    private int modifyRequestId;

    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            // Events from other requests are ignored; only the matching one clears the loading
            // indicator and is handled.
            if (modifyRequestId == event.id) {
                dismissLoading();
                handleModifyResult(event);
            }
        }
    };

    private void initData() {
        // deviceId is inherited; -1 is the default for both values when an extra is absent, though
        // start always puts both.
        deviceId = getIntent().getLongExtra("extra_device_id", -1);
        listType = getIntent().getIntExtra("extra_list_type", -1);
        ipcAppContext = IPCApplication.instance.getAppContext();
        // Registered before any request can be sent, so the result event has a receiver; onDestroy
        // removes it.
        ipcAppContext.registerEventListener(appEventHandler);
    }

    private void initViews() {
        initTitleBar();
        initOldPwdEdit();
        initNewPwdEdit();
        initConfirmBtn();
    }

    private void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftClickListener(this);
        titleBar.setRightVisibility(View.GONE);
    }

    private void initOldPwdEdit() {
        oldPwdEdit = findViewById(R.id.old_pwd_edt);
        oldPwdEdit.setHintText(null, R.string.camera_display_old_pwd_hint);
        oldPwdEdit.setupPasswordView(getString(R.string.camera_display_old_pwd), true, R.drawable.device_add_password_show_off);
        oldPwdEdit.setEditorActionListener(new TPCommonEditTextCombine.EditorActionListener() {
            @Override
            public void onEditorAction(TextView view, int actionid, KeyEvent event) {
                submit();
            }
        });
        // The validator stores its result so submit can check it later without validating again.
        oldPwdEdit.setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText tpCommonEditText, String s) {
                oldPwdCheckResult = IPCApplication.instance.getAppContext().cloudSanityCheck(s, "cloudPassword", "register");
                return oldPwdCheckResult;
            }
        });
        oldPwdEdit.setTextChanger(new TPCommonEditText.TextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Both text listeners use the same rule; they read newPwdEdit and confirmBtn,
                // which initViews assigns after this method, so they depend on running only after
                // all views are set up.
                confirmBtn.setEnabled(!newPwdEdit.getText().isEmpty() && !oldPwdEdit.getText().isEmpty());
            }
        });
        oldPwdEdit.setShowRealTimeErrorMsg(false);
        oldPwdEdit.requestFocus();
    }

    private void initNewPwdEdit() {
        newPwdEdit = findViewById(R.id.new_pwd_edt);
        newPwdEdit.setHintText(null, R.string.camera_display_new_pwd_hint);
        newPwdEdit.setupPasswordView(getString(R.string.camera_display_new_pwd), true, R.drawable.device_add_password_show_off);
        newPwdEdit.setHintText(null, 0);
        newPwdEdit.setEditorActionListener(new TPCommonEditTextCombine.EditorActionListener() {
            @Override
            public void onEditorAction(TextView view, int actionid, KeyEvent event) {
                submit();
            }
        });
        // When the stored new-password result has code -3 or -7, its message becomes the state
        // hint in white; the listener is registered with a second argument of 2.
        newPwdEdit.registerStateListener(new TPCommonEditTextCombine.ValidationResultListener() {
            @Override
            public void onValidationResult(TPEditTextValidator.SanityCheckResult result) {
                if (newPwdCheckResult.errorCode == -3 || newPwdCheckResult.errorCode == -7) {
                    newPwdEdit.setStateHint(newPwdCheckResult.errorMsg, R.color.white);
                }
            }
        }, 2);
        newPwdEdit.setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText tpCommonEditText, String s) {
                newPwdCheckResult = IPCApplication.instance.getAppContext().cloudSanityCheck(s, "cloudPassword", "register");
                // Each validation also updates the password strength display from the result's
                // error code.
                newPwdEdit.setPasswordSecurityView(newPwdCheckResult.errorCode);
                return newPwdCheckResult;
            }
        });
        newPwdEdit.setInterceptRules(new TPCommonEditText.InterceptRule() {
            @Override
            public boolean shouldIntercept(TPEditTextValidator.SanityCheckResult result) {
                // Only codes -2 and -4 are intercepted; a null result never is.
                return result != null && (result.errorCode == -2 || result.errorCode == -4);
            }
        });
        newPwdEdit.setTextChanger(new TPCommonEditText.TextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                confirmBtn.setEnabled(!newPwdEdit.getText().isEmpty() && !oldPwdEdit.getText().isEmpty());
            }
        });
    }

    private void initConfirmBtn() {
        confirmBtn = findViewById(R.id.bottom_confirm_btn);
        confirmBtn.setOnClickListener(this);
        // Starts disabled because both fields are empty at launch.
        confirmBtn.setEnabled(false);
    }

    private void submit() {
        // The keyboard is hidden even when validation fails and nothing is sent.
        AppUtils.hideSoftInput(confirmBtn, this);
        if (isInputValid()) {
            requestModifyPassword(oldPwdEdit.getText(), newPwdEdit.getText());
        }
    }

    private boolean isInputValid() {
        // True only when both stored results exist and carry a non-negative code; for example, a
        // new-password result of -3 blocks submission.
        return oldPwdCheckResult != null && oldPwdCheckResult.errorCode >= 0 && newPwdCheckResult != null && newPwdCheckResult.errorCode >= 0;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_bar_left_back_iv) {
            onBackPressed();
        } else if (id == R.id.bottom_confirm_btn) {
            submit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData runs before the layout because it only reads the intent and registers the
        // handler.
        initData();
        setContentView(R.layout.activity_camera_display_modify_pwd);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ipcAppContext.unregisterEventListener(appEventHandler);
    }

    private void handleModifyResult(IPCAppEvent.AppEvent event) {
        // A param0 of 0 closes the screen and still shows the message for param1; otherwise an
        // lparam of -70306 shows the fixed password-error tip, and any other value shows the
        // message for param1.
        if (event.param0 == 0) {
            this.finish();
            showToast(ipcAppContext.getErrorMessage(event.param1));
        } else {
            if (event.lparam == -70306L) {
                showToast(getString(R.string.device_add_password_error_tips));
            } else {
                showToast(ipcAppContext.getErrorMessage(event.param1));
            }
        }
    }

    private void requestModifyPassword(String oldPwd, String newPwd) {
        // The device's stored user name is sent along with both passwords.
        DeviceBean deviceBean = ipcAppContext.devGetDeviceBeanById(deviceId, listType);
        modifyRequestId = ipcAppContext.devReqModifyPassword(deviceId, listType, deviceBean.getUserName(), oldPwd, newPwd, "", false);
        // A positive id means the answer will come as an event; any other return value is itself
        // looked up as an error code, so a return of -5 shows getErrorMessage(-5).
        if (modifyRequestId > 0) {
            showLoading(null);
        } else {
            showToast(ipcAppContext.getErrorMessage(modifyRequestId));
        }
    }

    /**
     * Launches this screen with the two extras that initData reads back.
     */
    public static void start(BaseActivity activity, long deviceId, int listType) {
        Intent intent = new Intent(activity, CameraDisplayModifyPwdActivity.class);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_list_type", listType);
        activity.startActivity(intent);
    }
}
