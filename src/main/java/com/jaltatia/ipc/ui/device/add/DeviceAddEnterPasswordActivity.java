/*
 * Collects the admin password for a device being added and acts on it when the user confirms. The
 * device is either an ONVIF device passed in the intent or one in onboard mode. In normal mode the
 * password goes to appDataManager.devReqAddDevice, and the asynchronous reply arrives in
 * mAppEventHandler, matched by request id. In onboard mode the password is handed back to the
 * caller as the activity result. The screen shares state with DeviceAddEntranceActivity.sInstance:
 * it takes the port from it, resets it, and marks the flow result there after a successful add.
 */
package com.jaltatia.ipc.ui.device.add;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.DeviceBeanFromOnvif;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.TPCommonEditText;
import com.jaltatia.ipc.common.TPCommonEditTextCombine;
import com.jaltatia.ipc.common.TPEditTextValidator;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.util.DateUtils;

public class DeviceAddEnterPasswordActivity extends DeviceAddBaseActivity {
    private static final String PWD_ERR_REMAIN_TIME_KEY = "pwd_err_remain_time";
    private static final int MAX_REMAIN_TIME_TIP = 3;

    private TitleBar mTitleBar;
    private TPCommonEditTextCombine mPasswordEdit;

    private DeviceBeanFromOnvif mDeviceBean;
    private int mListType;
    private boolean mOnboardMode;
    /**
     * Remaining password attempts passed in by the caller; a positive value shows a tip as soon as
     * the view is built.
     */
    private int mRemainTime;
    private boolean mIsCheckPending = false;
    /**
     * Id returned by devReqAddDevice, compared with event.id so that replies to other requests are
     * ignored.
     */
    private int mRequestId;

    /**
     * Last result from the validator; finishAddFlow submits only when its errorCode is zero or
     * greater.
     */
    private TPEditTextValidator.SanityCheckResult mSanityCheckResult;
    /**
     * Port taken from the entrance activity in initData and used by requestAddDevice.
     */
    private int mPort;

    /**
     * Both starters use request code 502, which DeviceAddEntranceActivity.onActivityResult routes
     * by its current page.
     */
    public static void startForOnvifDevice(Activity activity, DeviceBeanFromOnvif deviceBean, int listType, int remainTime) {
        Intent intent = new Intent(activity, DeviceAddEnterPasswordActivity.class);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("bundle_onvif_device_bean", deviceBean);
        intent.putExtra(PWD_ERR_REMAIN_TIME_KEY, remainTime);
        activity.startActivityForResult(intent, 502);
    }

    /**
     * Passes no device bean, so mDeviceBean stays null and confirming returns the password instead
     * of sending an add request.
     */
    public static void startForOnboard(Activity activity, boolean isOnboard, int remainTime, int listType) {
        Intent intent = new Intent(activity, DeviceAddEnterPasswordActivity.class);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("onboard_mode", isOnboard);
        intent.putExtra(PWD_ERR_REMAIN_TIME_KEY, remainTime);
        activity.startActivityForResult(intent, 502);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device_add_enter_password);
        // initData must run first because initView reads mDeviceBean, mOnboardMode and
        // mRemainTime.
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData so the handler stops receiving events once the
        // activity is gone.
        appDataManager.unregisterEventListener(mAppEventHandler);
    }

    @Override
    protected boolean isShowTitleBar() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 506:
                // A 506 result of 1 is passed up and closes this screen, but only when a device
                // bean was supplied.
                if (resultCode == 1 && mDeviceBean != null) {
                    setResult(1);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    private void initData() {
        mDeviceBean = (DeviceBeanFromOnvif) getIntent().getParcelableExtra("bundle_onvif_device_bean");
        mListType = getIntent().getIntExtra("extra_list_type", -1);
        mOnboardMode = getIntent().getBooleanExtra("onboard_mode", false);
        mRemainTime = getIntent().getIntExtra(PWD_ERR_REMAIN_TIME_KEY, 0);
        appDataManager.registerEventListener(mAppEventHandler);
        // Cleared here and filled in by the validator each time the password field is validated.
        mSanityCheckResult = null;

        // Takes the port confirmed on the entrance and resets the entrance back to 80, so the
        // value applies only to this screen. For example, a confirmed 8080 becomes mPort 8080
        // while the entrance returns to 80.
        if (DeviceAddEntranceActivity.sInstance != null) {
            mPort = DeviceAddEntranceActivity.sInstance.getPort();
            DeviceAddEntranceActivity.sInstance.setPort(80);
        } else {
            mPort = 80;
        }
        if (DeviceAddEntranceActivity.sInstance != null) {
            mode = DeviceAddEntranceActivity.sInstance.mode;
            sourceTag = "EnterPassword";
            // The exit listener records the add time and ends the entrance's tracking with result
            // 1; it is installed only while the entrance exists.
            exitListener = new OnExitListener() {
                @Override
                public void onExit() {
                    recordAddTime("", 1, mListType);
                    if (DeviceAddEntranceActivity.sInstance != null) {
                        DeviceAddEntranceActivity.sInstance.recordDeviceAdd(1);
                    }
                }
            };
        }
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.device_enter_password_bar);
        mTitleBar.setRightTextClickListener(getString(R.string.common_confirm), this);
        mTitleBar.setLeftTextClickListener(getString(R.string.common_cancel), this);
        mTitleBar.setLeftImage(0, this);
        mTitleBar.setDividerVisible(View.INVISIBLE);
        ((TextView) mTitleBar.getRightText()).setTextColor(getResources().getColorStateList(R.color.selector_common_titlebar_text_color));
        // Confirm starts disabled; the text-change listener in initPasswordEdit enables it once
        // the field is non-empty.
        mTitleBar.getRightText().setEnabled(false);
        mPasswordEdit = (TPCommonEditTextCombine) findViewById(R.id.device_add_password_enter_edt);
        initPasswordEdit();

        if (mDeviceBean != null) {
            TextView contentTV = (TextView) findViewById(R.id.device_add_enter_password_guide_content_tv);
            contentTV.setText(getString(mDeviceBean.isIPC() ? R.string.device_add_password_title_content : R.string.device_add_nvr_password_title_content));
        }
        if (mOnboardMode) {
            // Onboard text replaces the bean-based text: onboarding states 7 and 8 select the NVR
            // wording, and any other state selects the IPC wording.
            boolean isChannel = AddDeviceBySmartConfigActivity.instance.getOnboardingState() == 7
                                || AddDeviceBySmartConfigActivity.instance.getOnboardingState() == 8;
            TextView contentTV = (TextView) findViewById(R.id.device_add_enter_password_guide_content_tv);
            contentTV.setText(getString(isChannel ? R.string.device_add_nvr_password_title_content
                    : R.string.device_add_password_title_content));
        }
        if (mRemainTime > 0) {
            showRemainTimeTip(mRemainTime);
        }
    }

    private void initPasswordEdit() {
        mPasswordEdit.setTitleWithIcon(getString(R.string.device_add_ipc_password_admin_password), true, R.drawable.device_add_password_show_off);
        mPasswordEdit.setPasswordHidden(null, R.string.common_enter_password);
        // Real-time error display is off, so validation failures do not show while typing; the
        // stored result still gates submission.
        mPasswordEdit.setShowRealTimeErrorMsg(false);
        mPasswordEdit.setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText editText, String text) {
                mSanityCheckResult = IPCApplication.appContext.getAppDataManager().devSanityCheck(text, "password", "null", "login");
                return mSanityCheckResult;
            }
        });
        mPasswordEdit.setEditorActionListener(new TPCommonEditTextCombine.EditorActionListener() {
            @Override
            public void onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard action mirrors the confirm button: it submits only when confirm is
                // enabled, and otherwise just hides the keyboard.
                if (mTitleBar.getRightText().isEnabled()) {
                    finishAddFlow();
                } else {
                    ScreenUtils.hideSoftInput(DeviceAddEnterPasswordActivity.this);
                }
            }
        });
        mPasswordEdit.setTextChanger(new TPCommonEditText.TextChangeListener() {
            @Override
            public void onEditableChanged(Editable s) {
                // Enabled exactly when the text is non-empty, so an empty field never reaches
                // finishAddFlow from the button.
                mTitleBar.getRightText().setEnabled(!s.toString().equals(""));
            }
        });
        mPasswordEdit.getClearEditText().setFocusable(true);
        mPasswordEdit.getClearEditText().requestFocusFromTouch();
    }

    private void requestAddDevice() {
        // The user name is always "admin". The port is the one captured in initData, and the
        // returned id is matched against incoming events.
        mRequestId = appDataManager.devReqAddDevice(
                mDeviceBean.getIp(),
                mPort,
                "admin",
                mPasswordEdit.getText(),
                mDeviceBean.getId(),
                mDeviceBean.getType(),
                mListType,
                0);
        // Loading is shown only for a positive id; a non-positive id leaves no request to wait
        // for.
        if (mRequestId > 0) {
            showLoading((String) null);
        }
    }

    private void finishWithOnboardResult() {
        // Records the add time with result 0 before returning the password.
        recordAddTime("", 0, mListType);
        Intent intent = new Intent();
        // The password is stored under the key "onboard_mode"; the entrance reads it back with
        // getStringExtra("onboard_mode") into mAddPassword.
        intent.putExtra("onboard_mode", mPasswordEdit.getText());
        setResult(1, intent);
        finish();
    }

    public void finishAddFlow() {
        ScreenUtils.hideSoftInputFromView(mTitleBar, this);
        // If the last validation failed, nothing happens beyond hiding the keyboard.
        if (mSanityCheckResult.errorCode >= 0) {
            if (mOnboardMode) {
                finishWithOnboardResult();
            } else {
                requestAddDevice();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_bar_left_tv:
                onBackPressed();
                break;
            case R.id.title_bar_right_tv:
                finishAddFlow();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // In onboard mode, back shows the base-class showThreeErrorDialog instead of leaving the
        // screen.
        if (mOnboardMode) {
            showThreeErrorDialog();
        } else {
            finish();
        }
    }

    @Override
    public void onPortConfirmed(int port) {
        super.onPortConfirmed(port);
        // Reissues the add request with the newly confirmed port itself rather than mPort, so the
        // retry uses the new value.
        mRequestId = appDataManager.devReqAddDevice(mDeviceBean.getIp(), port, "admin",
                mPasswordEdit.getText(), mDeviceBean.getId(), mDeviceBean.getType(), mListType, 0);
        if (mRequestId > 0) {
            showLoading((String) null);
        }
    }

    @Override
    public void onAddMore() {
        super.onAddMore();
        setResult(1);
        finish();
    }

    private IPCAppEvent.AppEventHandler mAppEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            // Loading is dismissed for every event, including replies to other requests, before
            // the id check.
            dismissLoading();
            if (mRequestId == event.id) {
                // On success, the entrance is marked so it returns result 1 when closed. A
                // fish-eye IPC continues to circle setting; any other device finishes this screen
                // with result 1.
                if (event.param0 == 0) {
                    DeviceAddEntranceActivity.sInstance.setResultOk(true);
                    appDataManager.AppConfigUpdateIsAuthenticationCompleted(true, mDeviceBean.getId());
                    if (mDeviceBean.isIPC() && appDataManager.devGetDeviceBeanById(mDeviceBean.getId(), mListType).isSupportFishEye()) {
                        startCircleSetting(mDeviceBean, mListType, false);
                    } else {
                        setResult(1);
                        finish();
                    }
                } else {
                    // Checked first: for list type 1, codes -2 and -15 open the waiting screen
                    // before any password-count handling.
                    if (mListType == 1 && (event.param0 == -2 || event.param0 == -15)) {
                        startDeviceWaiting(mDeviceBean);
                    } else if (DateUtils.isPwdErrorCount(event)) {
                        // the first buffer byte holds the remaining attempts as an ASCII digit
                        showRemainTimeTip(event.buffer[0]-'0');
                    } else if (event.param0 == -14) {
                        // For code -14, a dialog offers two buttons: button 1 opens the hotline
                        // dialog, and button 2 only dismisses.
                        String errMsg = IPCApplication.appContext.getAppDataManager().getErrorMessage(event.param1);
                        TipsDialog.newInstance(getString(R.string.device_add_failure),
                                errMsg, false, false)
                                .addButton(2,
                                        getString(R.string.device_add_failure_not_care))
                                .addButton(1,
                                        getString(R.string.device_add_failure_to_contact_support))
                                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                                    @Override
                                    public void onButtonClickListener(int id, TipsDialog dialog) {
                                        dialog.dismiss();
                                        switch (id) {
                                            case 2:
                                                break;
                                            case 1:
                                                showHotlineDialog();
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }).show(getFragmentManager(), TAG);
                    } else if (event.lparam == -40404L) {
                        // device is locked
                        showError(getString(R.string.device_add_dev_lock));
                    } else {
                        // Fallback: shows the message mapped from event.param1.
                        showError(appDataManager.getErrorMessage(event.param1));
                    }
                }
            }
        }
    };

    private void showRemainTimeTip(int remainTime) {
        // A value of 9 shows no tip at all.
        if (remainTime == 9) {
            return;
        }
        String tip;
        // Worked cases: 2 gives the remaining-time tip with "2"; 0 or 4 falls outside 1..3 and
        // gives the generic password-error tip.
        if (remainTime <= 0 || remainTime > MAX_REMAIN_TIME_TIP) {
            tip = getString(R.string.device_add_password_error_tips);
        } else {
            tip = getString(R.string.device_add_remain_time_tip, String.valueOf(remainTime));
        }
        showError(tip);
    }

    public static final int MAX_RETRY_COUNT = 10;
    private static final String TAG = DeviceAddEnterPasswordActivity.class.getSimpleName();

}
