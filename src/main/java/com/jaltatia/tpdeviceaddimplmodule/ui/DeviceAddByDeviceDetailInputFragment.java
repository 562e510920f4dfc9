/*
 * Collects an IP address, port and password for adding a device by hand, checks them, and logs in
 * or binds through DeviceAddRepository, then routes the outcome to a success screen, an activation
 * screen, a dialog or a toast. onCreate runs initData, which sets deviceIndex from the arguments
 * before onCreateView runs initViews, whose title bar setup and later submit routing depend on it.
 * Each field's validator caches a SanityCheckResult in a field, and validateAndSubmit reads only
 * those cached results. deviceIndex 0 takes the bind path through addCameraByIp, with a cloud
 * status check for NVRs, and any other value takes connectCameraByIp; both paths end in
 * handleLoginResult. Typed values are handed to the host activity in onDestroy and come back as
 * newInstance arguments.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui;

import com.melsaro.ipc.R;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import app.deviceadd.DeviceAddRepository;
import app.deviceadd.DeviceInfoCallback;
import app.deviceadd.LoadingListener;
import app.deviceadd.LoginCallback;
import app.deviceadd.ServiceLocator;

import app.adddevice.AddDeviceMode;
import app.binding.DeviceAddByDeviceDetailInputBinding;
import app.stats.StatsManager;
import app.track.TrackProxy;

import com.jaltatia.deviceinfoliststorage.DevLoginResponse;
import com.jaltatia.deviceinfoliststorage.DevResponse;
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils;
import com.jaltatia.tool.sanitycheck.SanityCheckResult;
import com.jaltatia.tool.sanitycheck.SanityCheckUtil;
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl;
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif;
import com.jaltatia.tpdeviceaddimplmodule.BindDevCallback;
import com.jaltatia.tpdeviceaddimplmodule.ui.success.DeviceAddSuccessCloudTipActivity;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.edittext.TPCommonEditText;
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.jaltatia.uifoundation.edittext.TPEditTextValidator;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPTransformUtils;

import device.add2.DeviceAddUtils;
import androidx.core.content.ContextCompat;

/**
 * 手动添加二级界面：IP+端口+用户名+密码
 */
public class DeviceAddByDeviceDetailInputFragment extends BaseDeviceAddFragment<DeviceAddByDeviceDetailInputBinding> implements View.OnClickListener, DeviceAddEntranceActivity.DeviceInfoListener {
    public static final String TAG = "DeviceAddByDeviceDetailInputFragment";
    /**
     * Argument keys written by newInstance and read by initData and the init*Field methods; the
     * username has no key because its field is never editable.
     */
    private static final String KEY_EXTRA_LIST_TYPE = "extra_list_type";
    private static final String KEY_IP = "ip";
    private static final String KEY_PORT = "port";
    private static final String KEY_PWD = "pwd";

    /**
     * Main-thread handler for the delayed scroll; onDestroy clears all its pending posts so a
     * scroll queued just before teardown does not run afterwards.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper());
    public TitleBar titleBar;
    public ScrollView scrollView;
    public View bottomView;
    public TPCommonEditTextCombine ipEditText;
    public TPCommonEditTextCombine portEditText;
    public TPCommonEditTextCombine usernameEditText;
    public TPCommonEditTextCombine passwordEditText;
    public Button confirmButton;

    /**
     * Cached results of the last check per field, filled by the validators and the init*Field
     * methods; null means nothing stored, which isIpValid treats as invalid but isPortValid and
     * isPasswordValid treat as valid.
     */
    public SanityCheckResult ipCheckResult;
    public SanityCheckResult portCheckResult;
    public SanityCheckResult usernameCheckResult;
    public SanityCheckResult passwordCheckResult;
    /**
     * Recomputed from true on every validateAndSubmit call.
     */
    public boolean isInputValid;

    public SanityCheckUtil sanityCheckUtil;

    /**
     * With a null state only the list type is stored, so the IP starts empty, the port falls back
     * to R.string.defaultPort and the password to null in the init methods.
     */
    public static DeviceAddByDeviceDetailInputFragment newInstance(int extraListType, DeviceInputState deviceInputState) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_EXTRA_LIST_TYPE, extraListType);
        if (deviceInputState != null) {
            bundle.putString(KEY_IP, deviceInputState.ip);
            bundle.putString(KEY_PORT, deviceInputState.port);
            bundle.putString(KEY_PWD, deviceInputState.password);
        }
        DeviceAddByDeviceDetailInputFragment fragment = new DeviceAddByDeviceDetailInputFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public DeviceAddByDeviceDetailInputBinding initVB(LayoutInflater inflater, ViewGroup container) {
        return DeviceAddByDeviceDetailInputBinding.inflate(inflater, container, false);
    }

    @Override
    public boolean isFullscreen() {
        return true;
    }

    /**
     * Needs initData to have run, since deviceIndex is read here. confirmButton is looked up first
     * because initIpField and initPasswordField enable it or read it.
     */
    public void initViews(View view) {

        confirmButton = view.findViewById(R.id.confirmButton);
        confirmButton.setOnClickListener(this);
        // The title bar belongs to the host activity; this fragment is registered as its
        // left-image click listener, which is how the back arrow reaches onClick.
        if (getActivity() instanceof DeviceAddEntranceActivity) {
            titleBar = ((DeviceAddEntranceActivity) getActivity()).getTitleBar();
            titleBar.setVisibility(View.VISIBLE);
            ((DeviceAddEntranceActivity) getActivity()).resetTitleBar(titleBar);
            //返回键图片设置
            if (deviceIndex == 1) {
                titleBar.updateLeftImage(R.drawable.titleBarArrowBack, this);
            } else if (deviceIndex == 0) {
                titleBar.updateLeftImage(R.drawable.titleBarArrowBack, this);
            }
        }
        scrollView = view.findViewById(R.id.scrollView);
        bottomView = view.findViewById(R.id.bottomView);

        ipEditText = view.findViewById(R.id.ipInput);
        initIpField();
        portEditText = view.findViewById(R.id.portInput);
        initPortField();
        usernameEditText = view.findViewById(R.id.usernameInput);
        initUsernameField();
        passwordEditText = view.findViewById(R.id.passwordInput);
        initPasswordField();
        //设置IP输入框可聚焦
        ipEditText.getClearEditText().setFocusable(true);
        // IME_ACTION_NEXT on IP and port, together with the editor listeners in initIpField and
        // initPortField, moves focus from IP to port to password; DONE on the password is handled
        // by bindEditorActions.
        ipEditText.getClearEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
        //设置端口输入框键盘确定按钮
        portEditText.getClearEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
        passwordEditText.getClearEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The bottom view is visible only while the keyboard is open, giving the scroll view extra
        // room; if the password has focus when the keyboard opens, the field is scrolled into
        // view.
        SoftKeyboardStateHelper2 softKeyboardStateHelper = new SoftKeyboardStateHelper2(getActivity(), view);
        softKeyboardStateHelper.addListener(new SoftKeyboardStateHelper2.SoftKeyboardListener() {

            @Override
            public void onSoftKeyboardClosed() {
                bottomView.setVisibility(View.GONE);
            }

            @Override
            public void onSoftKeyboardOpened() {

                bottomView.setVisibility(View.VISIBLE);
                if (passwordEditText.hasFocus()) {
                    scrollToFocusedInput();
                }
            }
        });
    }

    public void initData() {
        // Missing arguments and a missing key both give 1, so only a stored 0 selects the bind
        // path in submitLogin.
        deviceIndex = getArguments() != null ? getArguments().getInt(KEY_EXTRA_LIST_TYPE, 1) : 1;
        // Cached results are cleared here; the init*Field methods run later from initViews and may
        // fill them again for prefilled text.
        isInputValid = true;
        ipCheckResult = null;
        portCheckResult = null;
        usernameCheckResult = null;
        passwordCheckResult = null;

        sanityCheckUtil = SanityCheckUtilImpl.INSTANCE;

        // Statistics start with a flag that is true only for deviceIndex 0 and record the
        // ManualAdd phase; handleLoginResult later sets the result code and finishes them on
        // success.
        StatsManager.getBasicStats().start(deviceIndex == 0);
        StatsManager.getBasicStats().reportPhase("ManualAdd", true);

    }

    @Override
    public void onClick(View v) {
        // The click is tracked before dispatch. The back arrow closes the keyboard before popping
        // the back stack, and does nothing when there is no activity.
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        if (id == R.id.confirmButton) {
            validateAndSubmit();
        } else if (id == R.id.title_bar_left_back_iv) {
            if (getActivity() != null) {
                SoftKeyboardUtils.forceCloseSoftKeyboard(getActivity());
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData runs here, before onCreateView, so deviceIndex and sanityCheckUtil are set when
        // initViews and the field validators need them.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the binding through initVB; views are wired only when it returns
        // a view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            initViews(view);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending delayed scrolls are dropped, then the current IP, port and password are handed
        // to the host activity as a DeviceInputState so a later newInstance can prefill them.
        mHandler.removeCallbacksAndMessages(null);
        if (getActivity() instanceof DeviceAddEntranceActivity) {
            ((DeviceAddEntranceActivity) getActivity()).setDetailInputCallback(new DeviceInputState(ipEditText.getText(), portEditText.getText(), passwordEditText.getText()));
        }
    }

    @Override
    public void onMyResume() {
        super.onMyResume();

        // isReady is set by handleLoginResult after a successful add; on the next resume the form
        // is cleared, the port reset to the default and focus put on the IP field, and the flag is
        // turned off so the reset happens once per success.
        if (getActivity() instanceof DeviceAddEntranceActivity && ((DeviceAddEntranceActivity) getActivity()).isReady) {
            ((DeviceAddEntranceActivity) getActivity()).isReady = false;
            ipEditText.setText("");
            passwordEditText.setText("");
            portEditText.setText(getString(R.string.defaultPort));
            ipEditText.getClearEditText().requestFocusFromTouch();

        }
    }

    /**
     * 密码输入框聚焦时, scrollview向下滚动使其完整显示
     */
    public final void scrollToFocusedInput() {
        // Positions are read 50 ms later on the main thread rather than at once. scrollHeight is
        // how far the password field's bottom lies below the visible window frame: with the field
        // at y 1500, height 120 and frame bottom 1400, the view scrolls 220 px further down.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] passwordViewPosition = new int[2];
                passwordEditText.getLocationInWindow(passwordViewPosition);
                Rect rect = new Rect();
                scrollView.getWindowVisibleDisplayFrame(rect);
                int scrollHeight = passwordViewPosition[1] + passwordEditText.getHeight() - rect.bottom;

                //scrollView向下滚动
                scrollView.scrollTo(0, scrollView.getScrollY() + scrollHeight);
            }
        }, 50L);
    }


    public final void initIpField() {
        //IP编辑框提示
        ipEditText.registerStyleWithLineLeftHint(getString(R.string.ipTitle), true, 0);
        // Prefill comes from the arguments; with none the field starts empty and shows
        // R.string.ipHint.
        String defaultIp = getArguments() != null ? getArguments().getString(KEY_IP, "") : "";
        ipEditText.setTextOfClearEdt(defaultIp, R.string.ipHint);

        //ip输入正确性校验
        ipEditText.setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText view, String text) {
                // The validator stores its result so validateAndSubmit can read it without
                // checking again.
                ipCheckResult = sanityCheckUtil.sanityCheckIP(text);
                return ipCheckResult;
            }
        });

        //IP输入为空时禁用确认按钮
        ipEditText.setTextChanger(new TPCommonEditText.AfterTextChanger() {
            @Override
            public void afterTextChanged(Editable s) {
                // Confirm is enabled whenever the IP text is non-empty, valid address or not;
                // validity is judged only on submit.
                confirmButton.setEnabled(!s.toString().isEmpty());

            }
        });
        ipEditText.getClearEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    portEditText.getClearEditText().requestFocus();
                    // Moving to the port puts the cursor at its end; returning true consumes the
                    // action so the default focus handling does not also run.
                    portEditText.getClearEditText().setSelection(portEditText.getText().length());
                    return true;
                }
                return false;
            }
        });
        // Sets the initial button state, and for prefilled IP text computes ipCheckResult now, so
        // a prefilled IP has a cached result even before its validator is called; isIpValid
        // rejects a null result.
        if (ipEditText.getText().isEmpty()) {
            confirmButton.setEnabled(false);
        } else {
            confirmButton.setEnabled(true);
            ipCheckResult = sanityCheckUtil.sanityCheckIP(ipEditText.getText());
        }
    }

    public final void initPortField() {
        portEditText.registerStyleWithLineLeftHint(getString(R.string.portTitle), true, 0);
        String defaultPort = getString(R.string.defaultPort);
        // Falls back to R.string.defaultPort both when there are no arguments and when the key is
        // absent.
        String portString = getArguments() != null ? getArguments().getString(KEY_PORT, defaultPort) : defaultPort;
        portEditText.setClearEdtForPort(portString, R.string.portHint);
        portEditText.setFocusChanger(new TPCommonEditText.FocusChanger() {
            @Override
            public void onFocusChanged(View v, boolean hasFocus) {
                // Leaving the port field empty refills it with the default port, so focus never
                // moves away from a blank port.
                if (!hasFocus && portEditText.getText().isEmpty()) {
                    portEditText.setText(getString(R.string.defaultPort));
                }
            }
        });
        portEditText.setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText view, String text) {
                // Empty text is checked as the default port, matching what the focus listener
                // writes back.
                portCheckResult = sanityCheckUtil.sanityCheckPort(text.isEmpty() ? getString(R.string.defaultPort) : text);
                return portCheckResult;
            }
        });
        portEditText.getClearEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    passwordEditText.getClearEditText().requestFocus();
                    passwordEditText.getClearEditText().setSelection(passwordEditText.getText().length());
                    return true;
                }
                return false;
            }
        });
        portEditText.setTextChanger(new TPCommonEditText.AfterTextChanger() {
            @Override
            public void afterTextChanged(Editable s) {
                // Clamps numeric input above the port range to 65535: six or more digits are
                // clamped without parsing, which keeps parseInt away from values past the int
                // range, and five digits are parsed and compared. Typing 70000 gives 65535, while
                // 65535 and 9999 stay. Text that isNumberString rejects is left to the validator,
                // and after clamping the cursor moves to the end.
                boolean moreThanRange = TPTransformUtils.isNumberString(s.toString())
                        && (s.toString().length() > 5
                        || (s.toString().length() == 5 && Integer.parseInt(s.toString()) > 65535));
                if (moreThanRange) {
                    portEditText.setText(String.valueOf(65535));
                    portEditText.getClearEditText().setSelection(portEditText.getText().length());
                }
            }
        });
        // The initial port result is computed the same way the validator does, so isPortValid has
        // a cached result from the start.
        if (portEditText.getText().isEmpty()) {
            portCheckResult = sanityCheckUtil.sanityCheckPort(getString(R.string.defaultPort));
        } else {
            portCheckResult = sanityCheckUtil.sanityCheckPort(portEditText.getText());
        }
    }

    public final void initUsernameField() {
        String usernameTitle = getString(R.string.usernameTitle);
        usernameEditText.registerStyleWithLineLeftHint(usernameTitle, true, 0);
        // The username field has no text and is disabled with a dimmed hint; both login paths send
        // the fixed name admin instead of reading it.
        usernameEditText.setTextOfClearEdt(null, R.string.usernameHint);
        if (getActivity() != null) {
            usernameEditText.getClearEditText().setHintTextColor(ContextCompat.getColor(getActivity(), R.color.disabledHintText));
        }
        usernameEditText.getClearEditText().setEnabled(false);
    }

    public final void initPasswordField() {
        passwordEditText.registerStyleWithLineLeftHint(getString(R.string.passwordTitle), true, R.drawable.passwordTipIcon);
        String passwordString = getArguments() != null ? getArguments().getString(KEY_PWD, null) : null;
        passwordEditText.setClearEdtForPasswordCommon(passwordString, R.string.passwordHint);
        // Real-time error text is off for the password. Its validator only records whether
        // anything was typed: null for empty text, a zero-code result otherwise, so any non-empty
        // password passes isPasswordValid.
        passwordEditText.setShowRealTimeErrorMsg(false);
        passwordEditText.setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText view, String text) {
                passwordCheckResult = null;
                if (!text.isEmpty())
                    passwordCheckResult = new SanityCheckResult(0, "");
                return passwordCheckResult;
            }
        });
        passwordEditText.setFocusChanger(new TPCommonEditText.FocusChanger() {
            @Override
            public void onFocusChanged(View v, boolean hasFocus) {
                // Gaining focus scrolls the field into view, in addition to the keyboard-open
                // listener set in initViews.
                if (hasFocus) {
                    scrollToFocusedInput();
                }
            }
        });

        bindEditorActions(passwordEditText);
        // A prefilled password gets the same zero-code result its validator would produce.
        if (!TextUtils.isEmpty(passwordEditText.getText())) {
            passwordCheckResult = new SanityCheckResult(0, "");
        }

    }

    /**
     * Handles the keyboard's Done key on the given field: it submits when confirm is enabled,
     * otherwise it only calls the same keyboard-hiding helper as validateAndSubmit, so Done does
     * not get past the empty-IP lock on the button.
     */
    public final void bindEditorActions(TPCommonEditTextCombine cetc) {
        cetc.setEditorActionListener(new TPCommonEditTextCombine.TPEditorActionListener() {
            @Override
            public void onEditorActionDone(TextView v, int imeAction, KeyEvent keyEvent) {
                if (confirmButton.isEnabled() || getActivity() == null) {
                    validateAndSubmit();
                } else {
                    SoftKeyboardUtils.hideKeyBoardAndFocusAfterConfirm(confirmButton, getActivity());
                }
            }
        });
    }

    /**
     * Combines the cached results: the IP needs a non-negative code, the port may be unchecked or
     * non-negative, and the password is checked only when non-empty. For example IP code 0, port
     * null and an empty password submit; an IP code below zero stops here without calling
     * submitLogin.
     */
    public final void validateAndSubmit() {
        if (getActivity() == null) {
            return;
        }
        //隐藏键盘
        SoftKeyboardUtils.hideKeyBoardAndFocusAfterConfirm(confirmButton, getActivity());
        isInputValid = true;
        if (!isIpValid() || !isPortValid()) {
            isInputValid = false;
        }
        if (!passwordEditText.getText().isEmpty()) {
            if (!isInputValid || !isPasswordValid()) {
                isInputValid = false;
            }
        }
        if (isInputValid) {
            submitLogin();
        }
    }

    public final boolean isIpValid() {
        return ipCheckResult != null && ipCheckResult.errorCode >= 0;
    }

    public final boolean isPortValid() {
        return portCheckResult == null || portCheckResult.errorCode >= 0;
    }

    public final boolean isPasswordValid() {
        return passwordCheckResult == null || passwordCheckResult.errorCode >= 0;
    }

    public void submitLogin() {
        // deviceIndex 0 goes through bindAndLogin and any other value through
        // loginWithCredentials; both send the IP text and the port parsed from its field.
        int port = Integer.valueOf(portEditText.getText());
        String password = passwordEditText.getText();

        if (deviceIndex == 0) {
            bindAndLogin(port, password);
        } else {
            loginWithCredentials(port, password);
        }
    }

    @Override
    public void onDeviceInfoUpdated(int type, String password) {
        if (deviceIndex == 0) {
            bindAndLogin(Integer.parseInt(portEditText.getText()), password);
        } else {
            loginWithCredentials(Integer.parseInt(portEditText.getText()), password);
        }
    }

    public final void loginWithCredentials(int port, String password) {
        // On a result the loading UI is dismissed and handleLoginResult gets -1 as remainTime, so
        // error -40404 on this path never shows the minutes toast.
        DeviceAddRepository.INSTANCE.connectCameraByIp(
                ipEditText.getText(),
                port,
                "admin",
                password,
                "",
                0,
                0,
                deviceIndex,
                0,
                new LoginCallback() {
                    @Override
                    public void onLoginResult(DevLoginResponse loginResponse) {
                        dismissLoading();
                        handleLoginResult(loginResponse, -1);
                    }

                    @Override
                    public void onLoginFailed() {
                        showLoading(null);
                    }

                },
                DeviceAddEntranceActivity.ADD_LOCAL_DEVICE_REQ
        );
    }

    public final void bindAndLogin(int port, String password) {
        // The loading listener shows progress. The bind callback looks the device up by the
        // returned ID and wraps the error code and channel count in a DevLoginResponse; NVR
        // devices go through requestCloudBind, which passes -1 as remainTime, and other devices
        // pass the callback's remainTime on to handleLoginResult.
        DeviceAddRepository.INSTANCE.addCameraByIp(
                getMainScope(),
                ipEditText.getText(),
                port,
                "admin",
                password,
                0,
                new LoadingListener() {
                    @Override
                    public void onLoading() {
                        showLoading(null);
                    }
                },
                new BindDevCallback() {
                    @Override
                    public void callback(int errorCode, String deviceId, int channelCount, int remainTime) {
                        dismissLoading();
                        // device is the shared field that requestCloudBind and handleLoginResult
                        // read, so it has to be set before either is called.
                        device = ServiceLocator.INSTANCE.getDevInfoServiceForDeviceAdd().getDeviceInfoByName(deviceId, -1, deviceIndex);
                        DevLoginResponse loginResponse = new DevLoginResponse(errorCode, 10,
                                channelCount, device.getDeviceID());
                        if (device.isNVR()) {
                            requestCloudBind(loginResponse);
                        } else {
                            handleLoginResult(loginResponse, remainTime);
                        }
                    }
                }
        );

    }

    public final void handleLoginResult(DevLoginResponse response, int remainTime) {
        // The response code is recorded in statistics whether or not it is zero.
        StatsManager.getBasicStats().setCode(response.getError());

        if (response.getError() == 0) {
            StatsManager.getBasicStats().finish();
            // On success the bind path notifies the device list with the device found in
            // bindAndLogin, while the other path looks the device up by the response ID; both then
            // set the activity's isReady, which onMyResume uses to clear the form, and open the
            // success screen.
            if (deviceIndex == 0) {
                ServiceLocator.INSTANCE.getDeviceListService().notifyDeviceAdded(device.getDevID(), deviceIndex);
            } else {
                device = ServiceLocator.INSTANCE.getDevInfoServiceForDeviceAdd().getDeviceInfoById(response.getDeviceID(), deviceIndex, -1);
            }
            dismissLoading();
            if (getActivity() instanceof DeviceAddEntranceActivity) {
                ((DeviceAddEntranceActivity) getActivity()).isReady = true;
                ((DeviceAddEntranceActivity) getActivity()).setHasResultOk(true);
                DeviceAddSuccessCloudTipActivity.startWithDevice(getActivity(),
                        device.getDeviceID(), deviceIndex);
            }

        } else {
            // Error -40414 opens the password activation screen with a DeviceBeanFromOnvif built
            // from the current IP and port, and returns before any toast below.
            if (response.getError() == -40414) {
                DeviceBeanFromOnvif deviceBeanFromOnvif = new DeviceBeanFromOnvif("",
                        -1L, Integer.parseInt(portEditText.getText()), 0, "", ipEditText.getText(), 0,
                        false, "", 0, 0, "", "", "", -1, 0, 0);
                if (getActivity() != null) {
                    DeviceAddActivatePwdActivity.launch(getActivity(), deviceBeanFromOnvif, deviceIndex, AddDeviceMode.InputIp);
                }
                return;
            }

            // Checked first: for deviceIndex 1, codes -2 and -15 show the generic login-failed
            // toast before any later branch; for deviceIndex 0, -125 shows the same toast.
            boolean isConmonChannelLoginFail = (deviceIndex == 1)
                    && (response.getError() == -2 || response.getError() == -15);
            if (isConmonChannelLoginFail) {
                showToast(getString(R.string.loginFailedToast));
            } else {
                if (deviceIndex == 0 && response.getError() == -125) {
                    showToast(getString(R.string.loginFailedToast));
                } else if (response.getError() == -14) {
                    // Error -14 opens a dialog: button 2 only dismisses it, button 1 dismisses it
                    // and opens showConfirmDialog.
                    String errMessage = TPNetworkContext.INSTANCE.getErrorMessage(response.getError());
                    TipsDialog.newInstance(getString(R.string.loginErrorDialogTitle), errMessage, false, false)
                            .addButton(2, getString(R.string.loginErrorDialogDismiss))
                            .addButton(1, getString(R.string.loginErrorDialogMore))
                            .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                                @Override
                                public void onButtonClickListener(int which, TipsDialog dialog) {
                                    dialog.dismiss();
                                    if (which == 2) {
                                        return;
                                    }
                                    if (which == 1) {
                                        showConfirmDialog();
                                    }
                                }
                            }).show(getParentFragmentManager(), TAG);
                } else if (DeviceAddUtils.isSpecialErrorCode(response.getError())) {
                    // For codes that DeviceAddUtils.isSpecialErrorCode accepts, 1 to 3 remaining
                    // attempts show the count, while 0, a negative value or more than 3 show the
                    // locked toast; for example 2 shows the count 2 and 4 shows locked.
                    int attemptsLeft = response.getRemainTime();
                    boolean isWarningOfAttempts = attemptsLeft > 0 && attemptsLeft <= 3;
                    if (isWarningOfAttempts) {
                        showToast(getString(R.string.loginAttemptsLeftToast, String.valueOf(attemptsLeft)));
                    } else {
                        showToast(getString(R.string.loginLockedToast));
                    }
                } else if (response.getError() == -40404) {
                    if (deviceIndex == 0 && remainTime != -1) {
                        // Seconds are rounded up to minutes: 61 gives 2, 120 gives 2, 1 gives 1.
                        // Only deviceIndex 0 with a remainTime other than -1 gets this; every
                        // other case shows the generic retry-later toast.
                        int minute = (int) Math.ceil((double) (remainTime / 60.0));
                        showToast(getString(R.string.retryAfterMinutesToast, minute));
                    } else {
                        showToast(getString(R.string.retryLaterToast));
                    }
                } else if (response.getError() == -20506) {
                    showToast(getString(R.string.loginRejectedToast));
                } else {
                    // Any other code is turned into text by TPNetworkContext and shown as a toast.
                    String errMessage = TPNetworkContext.INSTANCE.getErrorMessage(response.getError());
                    showToast(errMessage);
                }

            }
        }
    }

    /**
     * Queries the cloud status of the device set by bindAndLogin, showing progress while it loads;
     * only a zero error passes the earlier login response on to handleLoginResult, and any other
     * error shows its message without the success flow.
     */
    public final void requestCloudBind(final DevLoginResponse loginResponse) {
        DeviceAddRepository.INSTANCE.getDeviceStatus(
                getMainScope(),
                device.getCloudDeviceID(),
                deviceIndex,
                new DeviceInfoCallback() {
                    @Override
                    public void onResult(DevResponse response) {
                        dismissLoading();
                        if (response.getError() == 0) {
                            handleLoginResult(loginResponse, -1);
                        } else {
                            showToast(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                        }
                    }

                    @Override
                    public void onLoading() {
                        showLoading(null);
                    }
                });
    }

    /**
     * Help dialog: button 2 dials the number in R.string.helpPhoneNumber, button 1 only dismisses
     * it.
     */
    public final void showConfirmDialog() {
        TipsDialog.newInstance(getString(R.string.helpDialogTitle), "", false, false)
                .addButton(2, getString(R.string.helpDialogAction))
                .addButton(1, getString(R.string.helpDialogDismiss))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int which, TipsDialog dialog) {
                        dialog.dismiss();
                        if (which == 2) {
                            dialPhone(getString(R.string.helpPhoneNumber));
                        }
                    }
                }).show(getParentFragmentManager(), TAG);
    }

    /**
     * Snapshot of the editable fields passed from onDestroy to the host activity and back into
     * newInstance; the port is kept as text, so an empty or partial entry comes back as typed.
     */
    public static class DeviceInputState {
        public String ip;
        public String port;
        public String password;

        public DeviceInputState(String ip, String port, String password) {
            this.ip = ip;
            this.port = port;
            this.password = password;
        }
    }
}
