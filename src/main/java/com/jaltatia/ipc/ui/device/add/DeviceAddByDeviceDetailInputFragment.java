/*
 * Collects an IP address, port and password for a device, checks them with the app context's
 * sanity checks, and sends an add-device request whose outcome comes back as an app event. The
 * event handler matches the reply by the request id saved in submitAddDevice. On success it either
 * starts the cloud-storage step or calls handleDeviceAdded; on failure it shows toasts or dialogs.
 * handleDeviceAdded opens a fish-eye setup screen, a password screen or a result dialog, and
 * onMyResume reads flags on the host activity to show the result dialog after returning. The host
 * must be a DeviceAddEntranceActivity, since many methods cast getActivity() to it.
 */
package com.jaltatia.ipc.ui.device.add;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.CloudStorageServiceInfo;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.TPCommonEditText;
import com.jaltatia.ipc.common.TPCommonEditTextCombine;
import com.jaltatia.ipc.common.TPEditTextValidator;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.ui.deviceSetting.DeviceAddPwdActivity;
import com.jaltatia.ipc.util.DateUtils;

public class DeviceAddByDeviceDetailInputFragment extends DeviceAddBaseFragment implements View.OnClickListener {

    private static final String TAG = DeviceAddByDeviceDetailInputFragment.class.getSimpleName();

    private static final String IP_CHARACTERS = "0123456789.";

    /**
     * Argument keys written by newInstance and read by the init*Input methods to prefill the IP,
     * port and password fields.
     */
    private static final String EXTRA_IP = "ip";
    private static final String EXTRA_PORT = "port";
    private static final String EXTRA_PWD = "pwd";

    private Button confirmButton;

    private TPCommonEditTextCombine ipEdit;
    private TPCommonEditTextCombine portEdit;
    private TPCommonEditTextCombine adminEdit;
    private TPCommonEditTextCombine pwdEdit;

    private ScrollView scrollView;
    private View emptyView;

    /**
     * Read from "extra_list_type" (default 1); passed to the add request and device lookups, and
     * selects which error codes mean a port failure.
     */
    private int listType;

    /**
     * Stays -1 until a successful add event stores event.lparam here; needsPassword and the
     * authentication update use it.
     */
    private long deviceId = -1;

    /**
     * Id returned by devReqAddDevice; only events carrying this id get the result handling below.
     */
    private int addRequestId;

    private boolean canSubmit;

    /**
     * Last add result, kept so onMyResume can show the result dialog after the user returns from
     * another screen.
     */
    private boolean showSuccessTips;

    private TitleBar titleBar;

    /**
     * Each validator stores its latest result here so checkAndSubmit can read it. Null means the
     * validator has not run (or, for the password, the text was empty); isIpValid treats null as
     * invalid, while the port and password checks treat it as valid.
     */
    private TPEditTextValidator.SanityCheckResult ipCheckResult = null;
    private TPEditTextValidator.SanityCheckResult portCheckResult = null;
    private TPEditTextValidator.SanityCheckResult pwdCheckResult = null;
    private TPEditTextValidator.SanityCheckResult adminCheckResult = null;

    /**
     * Raw text of the three editable fields, port included as a string, passed to the host in
     * onDestroy and back into newInstance for prefilling.
     */
    static class ConnectionInfo {
        String ip;
        String port;
        String pwd;

        public ConnectionInfo(String ip, String port, String pwd) {
            this.ip = ip;
            this.port = port;
            this.pwd = pwd;
        }
    }

    /**
     * Receives every app event on the main thread; the result branches run only for the reply to
     * this fragment's add request.
     */
    private IPCAppEvent.AppEventHandler eventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            if (addRequestId == event.id) {
                dismissLoading();
                // param0 of 0 means the device was added; its id arrives in lparam and the bean is
                // looked up in the same list type.
                if (event.param0 == 0) {
                    deviceId = event.lparam;
                    deviceBean = appContext.devGetDeviceBeanById(event.lparam, listType);
                    // Returning here also skips the handleAppEvent call at the end of this method;
                    // the flow continues in onCloudServiceResult once the cloud service answers.
                    if (deviceBean.isSupportCloudStorage() && listType == 0) {
                        startCloudStorageService(false);
                        return;
                    } else {
                        handleDeviceAdded(false);
                    }
                } else if ((listType == 1
                        && (event.param0 == -2 || event.param0 == -15))
                        || (listType == 0
                        && event.param0 == -125)) {
                    // Which codes count as a port failure depends on listType: -2 or -15 for list
                    // type 1, -125 for list type 0.
                    showToast(getString(R.string.device_add_failure_for_port));
                } else if (event.param0 == -14) {
                    // Uses param1 to fetch the error text, then offers a choice whose tag 1 button
                    // leads to the service hotline dialog.
                    String errorStr = IPCApplication.instance.getAppContext().getErrorMessage(event.param1);

                    TipsDialog.newInstance(getString(R.string.device_add_failure), errorStr, false, false)
                            .addButton(2, getString(R.string.device_add_failure_not_care))
                            .addButton(1, getString(R.string.device_add_failure_to_contact_support))
                            .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                                @Override
                                public void onButtonClickListener(int tag, TipsDialog dialog) {
                                    dialog.dismiss();
                                    if (tag == 2) {

                                    } else if (tag == 1) {
                                        showServiceHotline();
                                    }
                                }
                            }).show(getFragmentManager(), TAG);
                } else if (DateUtils.isPasswordError(event)) {
                    // Wrong password: show the remaining attempts when the device reports 1 to 3
                    int tryTime = event.buffer[0] - '0';
                    // Example: buffer[0] of '2' gives tryTime 2, which is in range, so the
                    // remaining-times tip shows 2; '0' or any non-digit byte falls outside 1 to 3
                    // and gives the generic password error.
                    String error = tryTime > 0 && tryTime <= 3
                            ? getString(R.string.device_add_remain_time_tip, String.valueOf(tryTime))
                            : getString(R.string.device_add_password_error_tips);
                    showToast(error);

                } else if (event.lparam == -40404) {
                    // show device locked info
                    showToast(getString(R.string.device_add_dev_lock));

                } else {
                    // Any other failure shows the app context's message for param1.
                    showToast(appContext.getErrorMessage(event.param1));
                }
            }
            // Runs for every event, whether or not it matched addRequestId.
            handleAppEvent(event);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so appContext and listType are set before initViews reads
        // listType.
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.fragment_device_add_detail_input, container, false);
        initViews(ret);
        return ret;
    }

    @Override
    protected void onMyResume() {
        super.onMyResume();
        // The host sets these flags when the user comes back from settings or the wizard; each is
        // cleared after use so the dialog appears once per return.
        if (((DeviceAddEntranceActivity) getActivity()).isFromSettings()) {
            // Relies on deviceId having been set by the success event.
            if (((DeviceAddEntranceActivity) getActivity()).needsPassword(deviceId, listType)) {
                DeviceAddPwdActivity.start(getActivity(), 0, deviceId, listType);
            } else {
                showAddResultDialog(showSuccessTips);
            }
            ((DeviceAddEntranceActivity) getActivity()).setFromSettings(false);
        } else if (((DeviceAddEntranceActivity) getActivity()).isFromWizard()) {
            showAddResultDialog(showSuccessTips);
            ((DeviceAddEntranceActivity) getActivity()).setFromWizard(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((DeviceAddEntranceActivity) getActivity()).setConnectionInfo(new ConnectionInfo(ipEdit.getText(), portEdit.getText(), pwdEdit.getText()));
        // Pairs with the registration in initData; without it the handler would keep receiving
        // events after the fragment is gone.
        appContext.unregisterEventListener(eventHandler);
    }

    @Override
    protected boolean isFullScreenLayout() {
        return true;
    }

    @Override
    public void initData() {
        appContext = IPCApplication.instance.getAppContext();
        appContext.registerEventListener(eventHandler);
        // Missing argument falls back to list type 1.
        listType = getArguments().getInt("extra_list_type", 1);

        // Starts with all check results cleared, so the IP counts as invalid until its validator
        // runs.
        canSubmit = true;
        ipCheckResult = null;
        portCheckResult = null;
        adminCheckResult = null;
        pwdCheckResult = null;
    }

    @Override
    public void initViews(View ret) {
        confirmButton = (Button) ret.findViewById(R.id.device_add_by_detail_confirm_btn);
        confirmButton.setOnClickListener(this);
        // Stays disabled until the IP field has text; only the IP field's text listener changes
        // this.
        confirmButton.setEnabled(false);
        // The title bar belongs to the host activity and is shared with other screens, so it is
        // made visible here and given this fragment as the back-arrow listener.
        titleBar = ((DeviceAddEntranceActivity) getActivity()).getTitleBar();
        titleBar.setVisibility(View.VISIBLE);
        ((DeviceAddEntranceActivity) getActivity()).setTitleBar(titleBar);
        if (listType == 1) {
            titleBar.setLeftImage(R.drawable.selector_titlebar_back_light, this);
        } else if (listType == 0) {
            titleBar.setLeftImage(R.drawable.selector_titlebar_back_light, this);
        }
        scrollView = (ScrollView) ret.findViewById(R.id.device_add_detail_scrollview);
        emptyView = ret.findViewById(R.id.device_detail_empty_view);
        ipEdit = (TPCommonEditTextCombine) ret.findViewById(R.id.device_add_detail_input_ip_edt);
        initIpInput();
        portEdit = (TPCommonEditTextCombine) ret.findViewById(R.id.device_add_detail_input_port_edt);
        initPortInput();
        adminEdit = (TPCommonEditTextCombine) ret.findViewById(R.id.device_add_detail_input_admin_edt);
        initAdminInput();
        pwdEdit = (TPCommonEditTextCombine) ret.findViewById(R.id.device_add_detail_input_pwd_edt);
        initPasswordInput();

        // Keyboard actions chain IP to port to password, with Done on the password field.
        ipEdit.getClearEditText().setFocusable(true);
        ipEdit.getClearEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
        portEdit.getClearEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
        pwdEdit.getClearEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);


        // While the keyboard is up, emptyView is shown; if the password field has focus at that
        // moment it is scrolled into view.
        SoftKeyboardHelper softKeyboardHelper = new SoftKeyboardHelper(getActivity(), ret);
        softKeyboardHelper.setKeyboardStateListener(new SoftKeyboardHelper.KeyboardStateListener() {
            @Override
            public void onKeyboardShown() {
                emptyView.setVisibility(View.VISIBLE);
                if (pwdEdit.hasFocus()) {
                    scrollToPasswordField();
                }
            }

            @Override
            public void onKeyboardHidden() {
                emptyView.setVisibility(View.GONE);
            }
        });
    }

    private void initIpInput() {
        ipEdit.setTitleWithIcon(getString(R.string.device_add_ip_address), true, 0);
        // Prefills from arguments, defaulting to empty text.
        ipEdit.setTextAndHint(getArguments().getString(EXTRA_IP, ""), R.string.device_add_ip_address_input);
        ipEdit.setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText editText, String text) {
                ipCheckResult = IPCApplication.instance.getAppContext().sanityCheckIP(text);
                return ipCheckResult;
            }
        });
        ipEdit.setTextChanger(new TPCommonEditText.TextChanger() {
            @Override
            public void afterTextChanged(Editable s) {
                // Enabled state follows only whether the IP text is empty; port and password do
                // not affect it.
                confirmButton.setEnabled(!s.toString().equals(""));
            }
        });
        ipEdit.getClearEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    // Moves focus to the port field and places the caret at the end of its text.
                    portEdit.getClearEditText().requestFocus();
                    portEdit.getClearEditText().setSelection(portEdit.getText().length());
                    return true;
                }
                return false;
            }
        });
    }

    private void initPortInput() {
        portEdit.setTitleWithIcon(getString(R.string.device_add_detail_input_port), true, 0);
        // Prefills the port from arguments; when none is given or it is empty, the default port
        // string resource is filled in.
        portEdit.setPortInput(getArguments().getString(EXTRA_PORT, null), R.string.device_add_enter_port);
        if (portEdit.getText().isEmpty()) {
            portEdit.setText(getString(R.string.device_add_detail_input_port_edt));
        }
        // Refills the default port whenever the field loses focus while empty.
        portEdit.setFocusChanger(new TPCommonEditText.FocusChanger() {
            @Override
            public void onFocusChanged(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (portEdit.getText().isEmpty()) {
                        portEdit.setText(getString(R.string.device_add_detail_input_port_edt));
                    }
                }
            }
        });
        portEdit.setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText editText, String text) {
                // Empty text is checked as the default port, the same value submitAddDevice sends.
                text = text.equals("") ? getString(R.string.device_add_detail_input_port_edt) : text;
                portCheckResult = IPCApplication.instance.getAppContext().sanityCheckPort(text);
                return portCheckResult;
            }
        });
        portEdit.getClearEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    pwdEdit.getClearEditText().requestFocus();
                    pwdEdit.getClearEditText().setSelection(pwdEdit.getText().length());
                    return true;
                }
                return false;
            }
        });
        // Caps the port at 65535: typing "70000" is all digits and exceeds the limit, so the text
        // becomes "65535" with the caret at the end; "65535" passes the check, so a repeated
        // callback leaves it alone.
        portEdit.setTextChanger(new TPCommonEditText.TextChanger() {
            @Override
            public void afterTextChanged(Editable s) {
                String inputPort = s.toString();
                if (ScreenUtils.isDigitsOnly(inputPort)) {
                    int portToNum = Integer.valueOf(inputPort);

                    if (portToNum > 65535) {
                        portEdit.setText(String.valueOf(65535));
                        portEdit.getClearEditText().setSelection(portEdit.getText().length());
                    }
                }
            }
        });
    }

    private void initAdminInput() {
        adminEdit.setTitleWithIcon(getString(R.string.device_add_detail_input_admin), true, 0);
        // The admin field is fixed and disabled; the hint is drawn in a dark color to read like a
        // value, and submitAddDevice always sends "admin" as the user.
        adminEdit.setTextAndHint((String) null, R.string.device_add_detail_input_admin_edt);
        adminEdit.getClearEditText().setHintTextColor(ContextCompat.getColor(getActivity(), R.color.text_black_87));
        adminEdit.getClearEditText().setEnabled(false);
    }

    private void initPasswordInput() {
        pwdEdit.setTitleWithIcon(getString(R.string.device_add_detail_input_password), true, R.drawable.device_add_password_show_off);
        // Prefills a hidden password from arguments; real-time error messages are turned off for
        // this field.
        pwdEdit.setPasswordHidden(getArguments().getString(EXTRA_PWD, null), R.string.common_enter_password);
        pwdEdit.setShowRealTimeErrorMsg(false);
        pwdEdit.setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText editText, String text) {
                // Reset on each run so empty text leaves the result null, which isPasswordValid
                // and checkAndSubmit accept, making the password optional.
                pwdCheckResult = null;
                if (!text.equals("")) {
                    pwdCheckResult = IPCApplication.instance.getAppContext().devSanityCheck(text, "password", "null", "login");
                }
                return pwdCheckResult;
            }
        });

        pwdEdit.setFocusChanger(new TPCommonEditText.FocusChanger() {
            @Override
            public void onFocusChanged(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Brings the password field into view as soon as it gains focus.
                    scrollToPasswordField();
                }
            }
        });

        setEnterKeyAction(pwdEdit);
    }

    // Scrolls so that the password field ends above the visible area's bottom edge
    private void scrollToPasswordField() {
        // Runs 50 ms later on the looper of the calling thread, reading positions at that time
        // rather than during the current callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] pwdPos = new int[2];
                pwdEdit.getLocationInWindow(pwdPos);
                Rect r = new Rect();
                scrollView.getWindowVisibleDisplayFrame(r);
                // Example: field top at 900 in the window, height 120, visible bottom at 800 gives
                // scrollBy 220, so the view scrolls 220 pixels further; a negative value scrolls
                // back up to align the field's bottom with the visible bottom.
                int scrollBy = pwdPos[1] + pwdEdit.getHeight() - r.bottom;
                scrollView.scrollTo(0, scrollBy + scrollView.getScrollY());
            }
        }, 50);
    }

    /**
     * On the keyboard action, submits only when the confirm button is enabled (IP not empty);
     * otherwise it just hides the keyboard.
     */
    private void setEnterKeyAction(TPCommonEditTextCombine tpCommonEditTextCombine) {
        tpCommonEditTextCombine.setEditorActionListener(new TPCommonEditTextCombine.EditorActionListener() {
            @Override
            public void onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (!confirmButton.isEnabled()) {
                    ScreenUtils.hideSoftInput(confirmButton, getActivity());
                } else {
                    checkAndSubmit();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_add_by_detail_confirm_btn:
                checkAndSubmit();
                break;
            // The title bar's back arrow reaches this listener because initViews passed this
            // fragment to setLeftImage.
            case R.id.title_bar_left_back_iv:
                ScreenUtils.hideKeyboard(getActivity());
                // Leaves the screen by popping the activity's fragment back stack after hiding the
                // keyboard.
                getActivity().getFragmentManager().popBackStack();
                break;
            default:
                break;
        }
    }

    /**
     * Whether the IP address has been checked and passed the sanity check.
     */
    private boolean isIpValid() {
        // errorCode values of zero or more count as passing; a null result means the IP was never
        // checked and fails.
        return ipCheckResult != null && (ipCheckResult.errorCode >= 0);
    }

    /**
     * Whether the port passed the sanity check; an unchecked port counts as valid.
     */
    private boolean isPortValid() {
        return portCheckResult == null || (portCheckResult.errorCode >= 0);
    }

    /**
     * True when the password was not checked (empty text) or passed with errorCode zero or more.
     */
    private boolean isPasswordValid() {
        return pwdCheckResult == null || (pwdCheckResult.errorCode >= 0);
    }

    /**
     * Sends the add-device request with the entered address, port and password.
     */
    protected void submitAddDevice() {
        // An empty port field is sent as the default port string, parsed to a number.
        String portText = portEdit.getText().isEmpty() ? getString(R.string.device_add_detail_input_port_edt) : portEdit.getText();
        int port = Integer.valueOf(portText);
        // The returned id is kept so the event handler can recognise the reply; the user is always
        // "admin".
        addRequestId =  appContext.devReqAddDevice(
                ipEdit.getText(), port, "admin", pwdEdit.getText(), listType, 0);
        Logger.debug(TAG, "port: " + port);
        Logger.debug(TAG, "mListType" + listType);
        // The loading indicator is dismissed by the event handler when the matching reply arrives.
        showLoading(null);
    }


    /**
     * Hides the keyboard, then requires valid IP and port results, and a valid password result
     * only when password text was entered; it reads the results cached by the last validator runs.
     */
    private void checkAndSubmit() {
        ScreenUtils.hideSoftInput(confirmButton, getActivity());
        canSubmit = isIpValid() && isPortValid();
        if (!pwdEdit.getText().isEmpty())
            canSubmit = canSubmit && isPasswordValid();
        if (canSubmit)
            submitAddDevice();
    }

    @Override
    protected void onCloudServiceStart() {
        showLoading(null);
    }

    @Override
    protected void onCloudServiceResult(boolean result, int errorCode, String errorMsg) {
        dismissLoading();
        handleDeviceAdded(result);
    }


    private void handleDeviceAdded(boolean success) {
        // Stored for onMyResume, which shows the result dialog after the fish-eye or password
        // screen returns.
        showSuccessTips = success;
        // A non-empty password marks authentication as completed for the new device.
        if (!pwdEdit.getText().equals("")){
            appContext.AppConfigUpdateIsAuthenticationCompleted(true, deviceId);
        }
        // Neither the fish-eye branch nor the password branch shows the result dialog here;
        // onMyResume shows it later from showSuccessTips.
        if (deviceBean.isSupportFishEye()) {
            DeviceAddFishSetInstallActivity.start(getActivity(), listType, deviceId, false, false);
        } else {
            if (((DeviceAddEntranceActivity) getActivity()).needsPassword(deviceId, listType)) {
                DeviceAddPwdActivity.start(getActivity(), 0, deviceId, listType);
            } else {
                showAddResultDialog(success);
            }
        }
    }

    private void showAddResultDialog(boolean deviceAddSuccess) {
        String tips = "";
        final SpannableString cloudTimeText;
        // Cloud tips appear only when the flag is true and the device type is 0; the end date is
        // formatted with the playback date pattern.
        if (deviceAddSuccess && deviceBean.getType() == 0) {
            CloudStorageServiceInfo info = appContext.cloudStorageGetCurServiceInfo(deviceBean.getCloudDeviceID(), 0);
            String endTimeStr = ScreenUtils.formatTimeStamp(DateUtils.getSimpleDateFormat(getString(R.string.playback_date_formatter)), info.getEndTimeStamp());
            tips = getString(R.string.device_add_cloud_storage_dialog, endTimeStr);
            SpannableString cloudDateText = ScreenUtils.getHighlightSpan(getActivity(), tips, endTimeStr, R.color.theme_highlight_on_bright_bg, null);
            // Builds two highlights: first the end date, then the cloud time phrase layered onto
            // that first span.
            cloudTimeText = ScreenUtils.getHighlightSpan(getActivity(), tips, getString(R.string.device_add_cloud_time), R.color.theme_highlight_on_bright_bg, cloudDateText);
        } else {
            cloudTimeText = null;
        }
        // Type 1 devices get a different message; cloudTimeText is null for them because their
        // type is not 0.
        if (deviceBean.getType() == 1)
            tips = getString(R.string.device_add_nvr_success_tips);
        // The title includes the device model only for type 0.
        final TipsDialog tipsDialog = TipsDialog.newInstance(deviceBean.getType() == 0 ? getString(R.string.device_add_ipc_success, deviceBean.getModel()) : getString(R.string.device_add_success), tips, false, false);
        tipsDialog.addButton(2, getString(R.string.device_add_continue)).addButton(1, getString(R.string.device_add_ok_back_to_list)).setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
            @Override
            public void onButtonClickListener(int tag, TipsDialog dialog) {
                dialog.dismiss();
                ((DeviceAddEntranceActivity) getActivity()).setResultOk(true);
                // Tag 2 clears the fields for another entry, restores the default port and focuses
                // the IP field; any other tag returns to the entrance screen.
                if (tag == 2) {
                    ipEdit.setText("");
                    pwdEdit.setText("");
                    portEdit.setText(getString(R.string.device_add_detail_input_port_edt));
                    ipEdit.getClearEditText().requestFocusFromTouch();
                } else {
                    ((DeviceAddEntranceActivity) getActivity()).backToEntrance();
                }
            }
        }).setUpdateViewListener(new TipsDialog.TipsDialogUpdateViewListener() {
            @Override
            public void onUpdateContent() {
                // Applies the highlighted text when the dialog refreshes its content, if there is
                // any.
                if (cloudTimeText != null) {
                    tipsDialog.updateColorContent(cloudTimeText);
                }
            }
        }).show(getFragmentManager(), TAG);
    }

    private void showServiceHotline() {
        TipsDialog.newInstance(getString(R.string.device_add_service_hotline), "", false, false).addButton(2, getString(R.string.device_add_call_service_hotline)).addButton(1, getString(R.string.common_cancel)).setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
            @Override
            public void onButtonClickListener(int tag, TipsDialog dialog) {
                dialog.dismiss();
                if (tag == 2) {
                    // The same string resource serves as the dialog title and as the number in the
                    // tel: URI passed to makeCall.
                    makeCall("tel:" + getString(R.string.device_add_service_hotline));
                }
            }
        }).show(getFragmentManager(), TAG);
    }

    /**
     * Null info leaves the fields at their defaults: empty IP, default port and empty password.
     */
    public static DeviceAddByDeviceDetailInputFragment newInstance(int listType, ConnectionInfo info) {
        Bundle args = new Bundle();
        args.putInt("extra_list_type", listType);
        if (info != null) {
            args.putString(EXTRA_IP, info.ip);
            args.putString(EXTRA_PORT, info.port);
            args.putString(EXTRA_PWD, info.pwd);
        }
        DeviceAddByDeviceDetailInputFragment f = new DeviceAddByDeviceDetailInputFragment();
        f.setArguments(args);
        return f;
    }
}
