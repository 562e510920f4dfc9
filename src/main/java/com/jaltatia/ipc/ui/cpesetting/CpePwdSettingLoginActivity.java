/*
 * Asks for the device password while the phone is on the device's Wi-Fi and runs one of two flows,
 * chosen by the cpe_page_type extra. In setting mode it first sets the password and then logs in;
 * in login mode it logs in directly. Each step sends a request through appContext, keeps the
 * returned id, and continues only when appEventHandler receives an event with that id. The steps
 * therefore run in order: set password, log in, then either open the fast-setting screen or add
 * the device and open its status screen. A negative request id or a non-zero param0 in an event
 * ends the flow with a toast built from the error code.
 */
package com.jaltatia.ipc.ui.cpesetting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.IntDef;
import android.text.Editable;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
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
import com.jaltatia.tpmineimplmodule.tool.MiraRioListActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CpePwdSettingLoginActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = CpePwdSettingLoginActivity.class.getSimpleName();

    private TPCommonEditTextCombine pwdEdit;
    private Button confirmBtn;

    /**
     * One of PAGE_TYPE_LOGIN or PAGE_TYPE_SETTING, read from the launch intent; it picks the
     * title, the hint, the input rules and whether submitting sets the password first.
     */
    private int pageType;
    /**
     * Last result returned by the validator; reset to null on create and replaced at each
     * validation.
     */
    private SanityCheckResult sanityResult;
    /**
     * Ids of the outstanding requests, matched against incoming event ids; each is set only when
     * its request is sent.
     */
    private int setPwdReqId, loginReqId, addDeviceReqId;

    /**
     * Captured in submitPassword and reused by the later steps of the same submission; the
     * add-device step reads the session key from CpeSettingHelper again instead.
     */
    private String sessionKey, password;
    /**
     * Port and login type sent with the set-password and add-device requests; this class never
     * changes them.
     */
    private int port = 80;
    private String loginType = "login";

    private static final int DEFAULT_PORT = 80;
    private static final String DEFAULT_LOGIN_TYPE = "login";

    public static final int PAGE_TYPE_LOGIN = 0, PAGE_TYPE_SETTING = 1;

    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent appEvent) {
            if (appEvent.id == setPwdReqId) {
                handleSetPwdEvent(appEvent);
            }

            if (appEvent.id == loginReqId) {
                handleLoginEvent((IPCAppEvent) appEvent);
            }

            // Adding the device is the last step, so loading is hidden before the result is
            // handled, whether it succeeded or failed.
            if (appEvent.id == addDeviceReqId) {
                dismissLoading();
                handleAddDeviceEvent(appEvent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpe_pwd_setting_login);
        initData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appContext.unregisterEventListener(appEventHandler);
    }

    @Override
    public void onBackPressed() {
        // Back never returns to the previous screen; it opens the MiraRioList screen instead.
        MiraRioListActivity.Companion.startMiraRioListActivity(this);
    }

    private void initData() {
        appContext.registerEventListener(appEventHandler);
        // A missing extra gives 1, which is PAGE_TYPE_SETTING.
        pageType = getIntent().getIntExtra("cpe_page_type", 1);
        sanityResult = null;
    }

    private void initViews() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.cpe_pwd_setting_login_title);
        titleBar.updateLeftImage(R.drawable.selector_titlebar_back_light, this)
                .updateCenterText(getString((pageType == PAGE_TYPE_SETTING) ? R.string.cpe_pwd_setting : R.string.mine_menu_login));
        ((TextView) findViewById(R.id.cpe_pwd_setting_connect_wifi_tv)).setText(getString(R.string.cpe_set_pwd_connect_wifi,
                ScreenUtils.getWifiSsid(this)));

        pwdEdit = (TPCommonEditTextCombine) findViewById(R.id.cpe_pwd_setting_pwd_edt);
        initPwdEdit();

        confirmBtn = (Button) findViewById(R.id.cpe_pwd_setting_confirm_btn);
        confirmBtn.setOnClickListener(this);
        confirmBtn.setEnabled(false);

    }

    private void initPwdEdit() {
        pwdEdit.setClearEdtForPasswordCommon(null, (pageType == PAGE_TYPE_LOGIN) ? R.string.cpe_set_login_password : R.string.cpe_set_pwd_hint);
        pwdEdit.registerStyleWithPasswordHintAndChoosableUnder(false, null, R.drawable.device_add_password_show_off);
        // Only setting mode shows errors while typing, caps input at 32 characters and applies the
        // password input rules; login mode accepts any length.
        pwdEdit.setShowRealTimeErrorMsg(pageType == PAGE_TYPE_SETTING);
        if (pageType == PAGE_TYPE_SETTING) {
            pwdEdit.getClearEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
            pwdEdit.setPasswordInterceptRules();
            pwdEdit.getPwdHintLayout().setBackgroundColor(getResources().getColor(R.color.setting_global_bg_color));
        }
        pwdEdit.setEditorActionListener(new TPCommonEditTextCombine.TPEditorActionListener() {
            @Override
            public void onEditorActionDone(TextView v, int actionId, KeyEvent event) {
                // Done submits only when the button is enabled, that is, when the field is not
                // empty; otherwise it just hides the keyboard.
                if (confirmBtn.isEnabled()) {
                    submitPassword();
                } else {
                    ScreenUtils.hideSoftInput(confirmBtn, CpePwdSettingLoginActivity.this);
                }
            }
        });
        pwdEdit.setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText editText, String username) {
                // Each validation runs the app context sanity check on the typed text as a
                // password and keeps the result in sanityResult.
                sanityResult = IPCApplication.instance.getAppContext().devSanityCheck(username, "password", "null", "login");
                return sanityResult;
            }
        });
        pwdEdit.setTextChanger(new TPCommonEditText.AfterTextChanger() {
            @Override
            public void afterTextChanged(Editable editable) {
                // The button follows only whether the field is empty; validation results do not
                // disable it.
                confirmBtn.setEnabled(!editable.toString().equals(""));
            }
        });
        pwdEdit.requestFocus();
        ScreenUtils.showSoftInput((Context) this);
    }

    private void submitPassword() {
        ScreenUtils.hideSoftInput(confirmBtn, CpePwdSettingLoginActivity.this);
        // Session key, password and current BSSID are captured before any request, so every later
        // step of this submission uses the same values.
        sessionKey = CpeSettingHelper.getSessionKey();
        password = pwdEdit.getText();
        CpeSettingHelper.setWifiBssid(ScreenUtils.getWifiBssid(this));
        if (pageType == PAGE_TYPE_SETTING) {
            requestSetPassword();
        } else {
            requestLogin();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_back_iv: {
                onBackPressed();
                break;
            }
            case R.id.cpe_pwd_setting_confirm_btn: {
                submitPassword();
                break;
            }
            default:
                break;
        }
    }

    private void requestSetPassword() {
        // On success this only shows loading; the flow continues in handleSetPwdEvent when the
        // matching event arrives.
        setPwdReqId = appContext.devReqSetPassword(0, sessionKey, port, loginType, password);
        if (setPwdReqId < 0) {
            showToast(appContext.getErrorMessage(setPwdReqId));
        } else {
            showLoading(null);
        }
    }

    private void handleSetPwdEvent(IPCAppEvent.AppEvent appEvent) {
        // param0 of 0 means success and moves on to login with the same password; otherwise param1
        // holds the error code that is shown.
        if (appEvent.param0 == 0) {
            requestLogin();
        } else {
            dismissLoading();
            showToast(appContext.getErrorMessage(appEvent.param1));
        }
    }

    private void requestLogin() {
        // Login goes to the gateway IP of the current network. Loading is shown here as well
        // because in login mode this step is entered directly from submitPassword.
        loginReqId = appContext.onboardReqLogin(password, ScreenUtils.getGatewayIp(this), false);
        if (loginReqId < 0) {
            dismissLoading();
            showToast(appContext.getErrorMessage(loginReqId));
        } else {
            showLoading(null);
        }
    }

    private void handleLoginEvent(IPCAppEvent appEvent) {
        if (appEvent.param0 == 0) {
            // An lparam of 0 opens the fast-setting screen with the session key; any other value
            // continues with adding the device, while loading stays visible.
            if (appEvent.lparam == 0) {
                dismissLoading();
                CpeFastSettingActivity.start(this, sessionKey);
            } else {
                requestAddDevice();
            }
        } else {
            dismissLoading();
            showToast(appContext.getErrorMessage(appEvent.param1));
        }
    }

    private void requestAddDevice() {
        // The password here comes from onboardOnGetPwd rather than the typed field. No loading
        // call is made, because the indicator from the login step is still showing.
        addDeviceReqId = appContext.devReqAddOnboardDevice(CpeSettingHelper.getSessionKey(),
                port,
                loginType,
                appContext.onboardOnGetPwd(),
                3,
                0);

        if (addDeviceReqId < 0) {
            dismissLoading();
            showToast(appContext.getErrorMessage(addDeviceReqId));
        }
    }

    private void handleAddDeviceEvent(IPCAppEvent.AppEvent appEvent) {
        if (appEvent.param0 == 0) {
            // On success, lparam is passed on to the device status screen; loading was already
            // hidden in the event handler.
            CpeMainStatusActivity.startWithDevice(this, appEvent.lparam, -1,
                    3);
        } else {
            showToast(appContext.getErrorMessage(appEvent.param1));
        }
    }

    public static void launch(Activity activity, int action) {
        Intent intent = new Intent(activity, CpePwdSettingLoginActivity.class);
        intent.putExtra("cpe_page_type", action);
        // NO_HISTORY keeps this screen out of the back stack once the user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        activity.startActivity(intent);
    }

    /**
     * Lets lint check that an annotated int holds one of the two page types; with SOURCE
     * retention, it is not kept in compiled classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({PAGE_TYPE_LOGIN, PAGE_TYPE_SETTING})
    public @interface PageType {

    }
}
