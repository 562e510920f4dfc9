/*
 * Edits the password of a device's own Wi-Fi access point. The screen shows the network name from
 * the updated device bean, a hidden-text password field capped at 63 characters, and a finish
 * button that starts disabled and is enabled by the first edit. Each validation runs
 * appContext.devSanityCheck and stores its result in sanityCheckResult, which both the error
 * display and confirmSave read. Once the user confirms a dialog, devReqSetApPassword is sent; the
 * event carrying the same id then either shows an error or saves the password under the stored
 * SSID, opens the Wi-Fi Direct device list and closes the activity.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ResourceCleaner;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.TPCommonEditText;
import com.jaltatia.ipc.common.TPCommonEditTextCombine;
import com.jaltatia.ipc.common.TPEditTextValidator;
import com.jaltatia.ipc.ui.wifidirect.WiFiDirectDeviceListActivity;

public class SettingDeviceWifiFragment extends BaseModifyDeviceSettingInfoFragment {
    private static final String TAG = SettingDeviceWifiFragment.class.getSimpleName();

    /**
     * Assigned in initEventHandler; the field is null until that method runs.
     */
    private IPCAppEvent.AppEventHandler appEventHandler;
    /**
     * Latest sanity-check result; null until the validator first runs, and replaced on every
     * validation.
     */
    private TPEditTextValidator.SanityCheckResult sanityCheckResult;
    private LinearLayout noPasswordLayout;
    private TextView wifiNameTv;
    private TPCommonEditTextCombine passwordEditText;
    /**
     * Id of the last password request; a negative value means the request was rejected and holds
     * an error code.
     */
    private int setPasswordRequestId;
    private boolean passwordChanged;
    /**
     * SSID read from ResourceCleaner, used as the key when the new password is saved after
     * success.
     */
    private String ssid;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_direct_mode_recorder_wifi, container, false);
        // Assigns appEventHandler, so it has to come before the registration on the next line.
        initEventHandler();
        appContext.registerEventListener(appEventHandler);
        initData();
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appContext.unregisterEventListener(appEventHandler);
    }

    private void initData() {
        modifyActivity = (DeviceSettingModifyActivity) getActivity();
        deviceBean = modifyActivity.getDeviceBean();
        listType = modifyActivity.getListType();
        passwordChanged = false;
        ssid = ResourceCleaner.getInstance(getActivity().getApplicationContext()).getSsid();
    }

    private void initViews(View rootView) {
        initTitleBar();
        noPasswordLayout = (LinearLayout) rootView.findViewById(R.id.recorder_wifi_no_password_linearLayout);
        wifiNameTv = (TextView) rootView.findViewById(R.id.setting_recorder_wifi_name_show);
        // The shown name comes from the updated bean, while the save key in ssid comes from
        // ResourceCleaner.
        wifiNameTv.setText(modifyActivity.getUpdatedDeviceBean().getSSID());
        passwordEditText = (TPCommonEditTextCombine) rootView.findViewById(R.id.setting_recorder_wifi_password_editText);
        passwordEditText.setPasswordHidden(null, R.string.setting_recorder_wifi_password_input_hint);
        // Stops input beyond 63 characters.
        passwordEditText.getClearEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(63)});
        passwordEditText.setTitleWithIcon(getString(R.string.setting_recorder_wifi_password_title), false,
                R.drawable.device_add_password_show_off);
        passwordEditText.getLeftHintTv().getLayoutParams().width = ScreenUtils.dpToPx(90, getActivity());
        passwordEditText.getPwdHintLayout().setBackgroundColor(getResources().getColor(R.color.setting_global_bg_color));
        // Runs the check and returns the object it just stored, so the field holds the result the
        // edit text last received.
        passwordEditText.getClearEditText().setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText cet, String text) {
                checkPassword();
                return sanityCheckResult;
            }
        });
        passwordEditText.setTextChanger(new TPCommonEditText.TextChangeListener() {
            @Override
            public void onEditableChanged(Editable s) {
                // Any edit makes the finish button clickable and highlighted; this listener only
                // ever enables it, even if the text is later cleared.
                titleBar.getRightText().setClickable(true);
                titleBar.setRightText(getString(R.string.common_finish), getResources().getColor(R.color.theme_highlight_on_bright_bg), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmSave();
                    }
                });
            }
        });
        passwordEditText.setEditorActionListener(new TPCommonEditTextCombine.EditorActionListener() {
            @Override
            public void onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard action saves only after an edit has enabled finish; before that it
                // just hides the keyboard.
                if (titleBar.getRightText().isClickable()) {
                    confirmSave();
                } else {
                    ScreenUtils.hideSoftInput(getActivity());
                }
            }
        });
        passwordEditText.registerState(new TPCommonEditTextCombine.StateCallback() {
            @Override
            public void onStateChanged(TPEditTextValidator.SanityCheckResult sanityCheckResult) {
                // Shows the error text from the stored field, not from the callback argument, and
                // shows nothing before the first validation.
                if (SettingDeviceWifiFragment.this.sanityCheckResult != null) {
                    passwordEditText.showErrorMessage(SettingDeviceWifiFragment.this.sanityCheckResult.errorMsg, R.color.setting_global_bg_color);
                }
            }
        }, 2);
        passwordEditText.setDefaultInterceptRules();
        passwordEditText.setFocusable(true);
        // Focus and the soft keyboard are requested right away so the user can type without
        // tapping the field.
        passwordEditText.requestFocusFromTouch();
        ScreenUtils.showSoftInput((Context) getActivity());
    }


    private void confirmSave() {
        ScreenUtils.hideSoftInputFromView(titleBar.getRightText(), getActivity());
        // A negative errorCode means the check failed, and then no confirmation dialog opens.
        if (sanityCheckResult.errorCode >= 0) {
            TipsDialog.newInstance(getString(R.string.setting_recorder_wifi_password_save_warrning), "", false, false)
                    .addButton(1, getString(R.string.common_cancel))
                    .addButton(2, getString(R.string.common_confirm))
                    .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                        @Override
                        public void onButtonClickListener(int buttonId, TipsDialog dialog) {
                            // Button 1 only closes the dialog; button 2 sends the request first
                            // and then closes it.
                            switch (buttonId) {
                                case 1:
                                    dialog.dismiss();
                                    break;
                                case 2:
                                    sendSetPasswordRequest();
                                    dialog.dismiss();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }).show(getFragmentManager(), TAG);
        }
    }

    private void checkPassword() {
        // Reads the text at the moment of validation, so each check works on the current input.
        sanityCheckResult = appContext.devSanityCheck(passwordEditText.getClearEditText().getText().toString(), "key", "default_ap", "wlan");
    }

    private void initTitleBar() {
        titleBar.setCenterText(getString(R.string.setting_recorder_wifi));
        titleBar.setLeftImage(R.drawable.titlebar_back_light, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyActivity.finish();
            }
        });
        // Starts grey, unclickable and without a listener; the text change listener later replaces
        // it with a clickable one that calls confirmSave.
        titleBar.setRightText(getString(R.string.common_finish), getResources().getColor(R.color.black_28), null);
        titleBar.getRightText().setClickable(false);
    }



    private void sendSetPasswordRequest() {
        setPasswordRequestId = appContext.devReqSetApPassword(deviceBean.getDeviceID(), passwordEditText.getClearEditText().getText().toString(), listType);
        // Only a negative id is treated as an error here; zero or above shows loading until the
        // matching result event arrives.
        if (setPasswordRequestId < 0) {
            showToast(appContext.getErrorMessage(setPasswordRequestId));
        } else {
            showLoading("");
        }
    }


    private void handleSetPasswordResult(IPCAppEvent.AppEvent event) {
        // Loading is dismissed on both outcomes.
        dismissLoading();
        // results 0, -15 and -2 are all treated as success
        if (event.param0 != 0 && event.param0 != -15 && event.param0 != -2) {
            showToast(appContext.getErrorMessage(event.param1));
        } else{
            // Saves the field's current text under the SSID read in initData.
            ResourceCleaner.getInstance(getActivity().getApplicationContext()).savePassword(ssid, passwordEditText.getClearEditText().getText().toString());
            // Opens the Wi-Fi Direct device list before closing this activity.
            WiFiDirectDeviceListActivity.launch(modifyActivity);
            modifyActivity.finish();
        }
    }

    private void initEventHandler() {
        appEventHandler = new IPCAppEvent.AppEventHandler() {
            @Override
            public void onEventMainThread(IPCAppEvent.AppEvent event) {
                // Events for other requests are ignored, so they neither log nor dismiss loading.
                if (setPasswordRequestId == event.id) {
                    Logger.log(TAG, event.toString());
                    if (setPasswordRequestId == event.id) {
                        handleSetPasswordResult(event);
                    }
                }
            }
        };
    }
}
