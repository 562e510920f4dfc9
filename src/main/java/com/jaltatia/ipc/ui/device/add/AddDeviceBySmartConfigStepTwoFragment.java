/*
 * Runs the smart-config step where the user confirms the phone's current Wi-Fi network and types
 * its password before the device add flow moves on. On every resume it checks that Wi-Fi is
 * connected; when the SSID differs from the one last shown, it clears the password and asks the
 * cloud for stored settings. The reply arrives as an app event matched by request id, is retried
 * on error, and on success fills in the SSID and password. The Next action validates the password,
 * re-checks Wi-Fi and stores the Wi-Fi details on the host activity, then opens voice config when
 * the producer reports audio config, or step three otherwise.
 */
package com.jaltatia.ipc.ui.device.add;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ResourceCleaner;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.TPCommonEditText;
import com.jaltatia.ipc.common.TPCommonEditTextCombine;
import com.jaltatia.ipc.common.TPEditTextValidator;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.core.IPCAppContext;
import com.jaltatia.ipc.producer.AddDeviceProducer;

public class AddDeviceBySmartConfigStepTwoFragment extends DeviceAddBaseFragment implements View.OnClickListener, DeviceAddBaseActivity.OnBackListener {

    /**
     * Caps the cloud retries. With the counter reset to 0 on an SSID change, the first request
     * plus three retries on error make at most four requests.
     */
    private static final int maxRetryCount = 3;
    /**
     * Start and end offsets of the clickable, coloured part of the 5 GHz error guide string; the
     * string must be at least 25 characters long, or setSpan throws.
     */
    private static final int spanStart = 18;
    private static final int spanEnd = 25;
    public final static String tag = AddDeviceBySmartConfigStepTwoFragment.class.getSimpleName();
    private IPCAppContext appContext2;
    private AddDeviceBySmartConfigActivity activity;
    private Button nextStepButton;
    private TPCommonEditTextCombine passwordEdit;
    /**
     * Id returned by cloudReqGetWifiSettings; appEventHandler only handles events carrying this
     * id, so replies to an earlier request are dropped once a newer one is sent.
     */
    private int wifiRequestId;
    private TextView networkNameText;
    /**
     * Starts empty, so the first resume on a connected network normally sees a changed SSID and
     * queries the cloud.
     */
    private String lastSsid;
    private int retryCount;
    /**
     * True for onboarding states 4 and 5; it hides the 5 GHz tip and stops a 5 GHz network from
     * showing the error guide.
     */
    private boolean is5GBand;
    private TextView guideTitleText;
    private TextView guideContentText;
    private TextView wifiCheckText;
    private ImageView chooseWifiIcon;
    private TitleBar titleBar;
    private String pendingSsid;

    /**
     * Offline reason from the host; 1 changes the guide title and makes back finish the whole
     * activity.
     */
    private int fromStep;
    /**
     * Last password read from the field, written back into it when the view is rebuilt.
     */
    private String passwordText;
    /**
     * Last validator result; null means the text was empty or not yet checked, and isSanityPassed
     * treats null as passing.
     */
    private TPEditTextValidator.SanityCheckResult sanityResult;
    private TextView tip5GText;

    //统计字段
    private String wifiInfo;
    private int addType;
    /**
     * param0 of the last Wi-Fi settings event, reset to 0 on success, so a non-zero value in the
     * statistics means the last reply was an error.
     */
    private int wifiStatusCode;
    /**
     * Registered in initData and unregistered in onDestroy, so replies are only handled while the
     * fragment exists.
     */
    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            if (wifiRequestId == event.id) {
                handleWifiSettingsEvent(event);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData runs here, before onCreateView, so fromStep and is5GBand are ready when
        // initViews reads them.
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_device_add_smartconfig_step_two, container, false);
        initViews(view);
        return view;
    }

    @Override
    protected void onMyResume() {
        super.onMyResume();
        // Re-registered on each resume so the host's back key is routed to this page's onBack.
        activity.setBackListener(this);
        // Refreshes the guide and network name on every return, for example after the user changes
        // networks in system settings.
        checkWifiConnected(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        appContext2.unregisterEventListener(appEventHandler);
    }


    @Override
    public void onBack() {
        ScreenUtils.hideSoftInput(getActivity());
        // Entry at step 1 or from settings closes the activity; otherwise back is recorded with
        // status 1 and the previous step is popped back.
        if (fromStep == 1 || activity.isFromSetting()) {
            getActivity().finish();
        } else {
            recordAddStatistics(wifiInfo, 1, addType);
            getActivity().getFragmentManager().popBackStack();
        }
    }

    @Override
    public void initData() {
        activity = (AddDeviceBySmartConfigActivity) getActivity();
        fromStep = activity.getOfflineReason();

        sanityResult = null;
        pendingSsid = null;
        appContext2 = IPCApplication.instance.getAppContext();
        appContext2.registerEventListener(appEventHandler);

        passwordText = "";
        lastSsid = "";
        retryCount = 0;
        int state = activity.getOnboardingState();
        is5GBand = (state == 4) || (state == 5);

        listType = activity.getMode();
        pageName = "SmartConfigSelectWifi";

        addType = activity.getListType();
        wifiInfo = "";
        wifiStatusCode = 0;
    }

    @Override
    public void initViews(View view) {
        titleBar = activity.getTitleBar();
        activity.configureTitleBar(titleBar);
        titleBar.setLeftImage(R.drawable.selector_titlebar_back_light, this);
        guideTitleText = (TextView) view.findViewById(R.id.smartconfig_two_guide_title_tv);
        guideContentText = (TextView) view.findViewById(R.id.smartconfig_two_guide_content_tv);
        if (fromStep == 1) {
            guideTitleText.setText(getString(R.string.device_add_smartconfig_two_guide_title_one));
        }
        nextStepButton = (Button) view.findViewById(R.id.smartconfig_two_next_step_btn);
        nextStepButton.setOnClickListener(this);

        chooseWifiIcon = (ImageView) view.findViewById(R.id.device_add_to_choose_wifi_iv);
        chooseWifiIcon.setOnClickListener(this);

        wifiCheckText = (TextView) view.findViewById(R.id.smartconfig_two_wifi_check);
        wifiCheckText.setOnClickListener(this);
        if (activity.getListType() != 0) {
            wifiCheckText.setVisibility(View.GONE);
        }

        networkNameText = (TextView) view.findViewById(R.id.device_add_smartconfig_two_network_tv);
        passwordEdit = (TPCommonEditTextCombine) view.findViewById(R.id.smartconfig_two_choose_pwd_edt);
        initPasswordInput();
        view.findViewById(R.id.smartconfig_two_layout).setOnClickListener(this);
        tip5GText = (TextView) view.findViewById(R.id.smartconfig_5G_tip_tv);
        tip5GText.setVisibility(is5GBand ? View.GONE : View.VISIBLE);
    }

    private void initPasswordInput() {
        passwordEdit.setPasswordShown(null, R.string.device_add_network_password_tips);
        passwordEdit.setTitleWithIcon(getString(R.string.device_add_network_password), true, R.drawable.device_add_password_show_on);
        // Sets the width of the left hint to 48 dp, converted to pixels for the current screen.
        passwordEdit.getLeftHintTv().getLayoutParams().width = ScreenUtils.dp2px(48, getActivity());
        passwordEdit.setEditorActionListener(new TPCommonEditTextCombine.EditorActionListener() {
            @Override
            public void onEditorAction3(TextView textView, int actionId, KeyEvent keyEvent) {

                // The keyboard's editor action acts like the Next button.
                onNextStep();
            }
        });
        passwordEdit.setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText editText, String txt) {
                // Cleared first so an empty field leaves null, which counts as passing; any other
                // text is checked with devSanityCheck.
                sanityResult = null;
                if (!txt.equals("")) {
                    sanityResult = IPCApplication.instance.getAppContext().devSanityCheck(txt,
                            "key", "default_ap", "wlan");
                }
                return sanityResult;
            }
        });
        // Errors are not shown while typing; the stored sanityResult is only read when Next is
        // pressed.
        passwordEdit.setShowRealTimeErrorMsg(false);
        passwordEdit.requestFocus();
        passwordEdit.setText(passwordText);
        ScreenUtils.showSoftInput((Context) getActivity());
    }

    private boolean isSanityPassed() {
        // A negative errorCode marks a failed check.
        return sanityResult == null || sanityResult.errorCode >= 0;
    }

    private void onNextStep() {
        ScreenUtils.hideSoftInputFromView(nextStepButton, getActivity());
        passwordText = passwordEdit.getText();
        if (isSanityPassed()) {
            // checkWifiConnected returns true when Wi-Fi is down and it has shown the dialog, so
            // the flow stops there; with false it does not re-query the cloud.
            if (!checkWifiConnected(false)) {
                // Saves the shown SSID (which may come from the cloud), password, BSSID and extra
                // info on the activity; step three reads them back through the activity's getters.
                activity.setWifiInfo(networkNameText.getText().toString(), passwordEdit.getText(), ScreenUtils.getWifiBssid(getActivity()), ResourceCleaner.getInstance(getActivity().getApplication()).getWifiExtraInfo());
                if (AddDeviceProducer.getInstance().hasAudioConfig()) {
                    gotoVoiceConfig();
                } else {
                    activity.showSmartConfigStepThree(activity.getLedStatus(), activity.getWifiSsid(), activity.getWifiPassword(), addType);
                }
            }
        }
    }

    private void onWifiCheckClick() {
        ScreenUtils.hideSoftInputFromView(wifiCheckText, getActivity());
        // The Wi-Fi check page opens only while connected; otherwise the connect dialog is shown
        // instead.
        if (!checkWifiConnected(false)) {
            DeviceAddWifiCheckActivity.start(getActivity(), is5GBand);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_add_to_choose_wifi_iv:
                ScreenUtils.openWifiSettings(getActivity());
                break;
            case R.id.smartconfig_two_next_step_btn:
                onNextStep();
                break;
            case R.id.smartconfig_two_wifi_check:
                //网络诊断点击状态作为wifiStatusCode值
                recordAddStatistics(wifiInfo, wifiStatusCode, addType);
                onWifiCheckClick();
                break;
            case R.id.title_bar_left_back_iv:
                onBack();
                break;
            default:
                break;
        }
    }

    /**
     * Check wifi connected, if not connected then pop hint dialog. Otherwise, if autoNext is set,
     * update the guide text and network name and request the wifi settings when the SSID changed.
     *
     * @param autoNext True to refresh the guide text and network info, False to just check if wifi is connected
     * @return True if wifi is not connected.
     */
    private boolean checkWifiConnected(boolean autoNext) {
        // Button 2 opens system Wi-Fi settings and any other button goes back, so the user cannot
        // stay on this page without Wi-Fi unless they dismiss the dialog.
        if (!ScreenUtils.isWifiConnected(getActivity())) {
            TipsDialog.newInstance(getString(R.string.device_add_connect_wifi_tips), "", false, false)
                    .addButton(2, getString(R.string.device_add_connect_wifi_confirm))
                    .addButton(1, getString(R.string.device_add_cancel)).setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                @Override
                public void onButtonClickListener(int action, TipsDialog dialog) {
                    dialog.dismiss();
                    if (action == 2) {
                        ScreenUtils.openWifiSettings(getActivity());
                    } else {
                        onBack();
                    }
                }
            }).show(getFragmentManager(), tag);
        } else {
            if (autoNext) {
                updateGuideText(ScreenUtils.isWifi5G(getActivity()));
                // Example: lastSsid "" and the phone on "Home" differ, so the retry counter,
                // password and cloud query all restart for the new network.
                if (!lastSsid.equals(ScreenUtils.getWifiSsid(getActivity()))) {
                    retryCount = 0;
                    passwordEdit.setText("");
                    requestWifiSettings();
                }
                networkNameText.setText(ScreenUtils.getWifiSsid(getActivity()));
                // Stored after the compare, so later resumes on the same network skip the cloud
                // query.
                lastSsid = networkNameText.getText().toString();
            }
            return false;
        }
        return true;
    }

    private SpannableString createHighlightSpan(ClickableSpan span, String text) {
        SpannableString ss = new SpannableString(text);
        ss.setSpan(span, spanStart, spanEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_highlight_on_dark_bg)), spanStart, spanEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return ss;
    }

    private void updateGuideText(boolean is5G) {
        // The error guide appears only when the phone is on 5 GHz and the device does not support
        // that band; it also disables the Wi-Fi check.
        if (is5G && !is5GBand) {
            ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    ScreenUtils.openWifiSettings(getActivity());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };
            guideContentText.setText(createHighlightSpan(span, getString(R.string.device_add_smartcongi_wifi_error_guide_content)));
            // LinkMovementMethod is what passes taps to the ClickableSpan; without it the link
            // text is not clickable.
            guideContentText.setMovementMethod(LinkMovementMethod.getInstance());

            wifiCheckText.setEnabled(false);
        } else {
            guideContentText.setText(getString(R.string.device_add_smartconfig_two_guide_content));

            wifiCheckText.setEnabled(true);
        }
    }

    private void gotoVoiceConfig() {
        //跳出前记录step2，选择wifi界面的相关统计
        recordAddStatistics(wifiInfo, wifiStatusCode, addType);

        // Statistics are recorded before leaving, and the password is read directly from the inner
        // edit text.
        DeviceAddVoiceConfigActivity.start4(getActivity(), networkNameText.getText().toString(),
                passwordEdit.getClearEditText().getText().toString(),
                0, activity.getListType(), ((AddDeviceBySmartConfigActivity) getActivity()).getDeviceId());
    }

    private void requestWifiSettings() {
        // Once retryCount reaches the limit nothing is sent and the loading state is left as it is
        // here.
        if (retryCount < maxRetryCount) {
            if (appContext2.appIsLogin()) {
                wifiRequestId = appContext2.cloudReqGetWifiSettings(ScreenUtils.getWifiBssid(getActivity()), ScreenUtils.getWifiSsid(getActivity()));
                // A negative id means the request was not sent, so loading is dismissed at once
                // instead of waiting for an event.
                if (wifiRequestId >= 0) {
                    showLoading(null);
                } else {
                    dismissLoading();
                }
            } else {
                dismissLoading();
            }
        }
    }

    private void handleWifiSettingsEvent(IPCAppEvent.AppEvent event) {
        // Raw reply bytes are kept as statistics text, decoded with the platform default charset.
        wifiInfo = new String(event.buffer);
        wifiStatusCode = event.param0;
        // On error the retry is sent before the counter is incremented; at retryCount 2 a fourth
        // request still goes out, which leaves the counter at 3.
        if (event.param0 < 0) {//error
            if (retryCount < maxRetryCount) {
                requestWifiSettings();
                retryCount++;
            } else {
                dismissLoading();
            }
        } else {
            // The error code was recorded above; success clears it to 0.
            wifiStatusCode = 0;

            dismissLoading();
            networkNameText.setText(appContext2.cloudGetWifiSsid());
            // lastSsid takes the cloud SSID; if that differs from the phone's SSID, the next
            // resume sees a change and queries again.
            lastSsid = networkNameText.getText().toString();
            // False forces the normal guide text, even on a 5 GHz network.
            updateGuideText(false);
            passwordEdit.setText(appContext2.cloudGetWifiPassword());
            passwordText = passwordEdit.getText();
            // Places the cursor after the filled-in password.
            passwordEdit.getClearEditText().setSelection(passwordEdit.getText().length());
        }
    }

    public static AddDeviceBySmartConfigStepTwoFragment newInstance() {
        Bundle bundle = new Bundle();
        AddDeviceBySmartConfigStepTwoFragment fragment = new AddDeviceBySmartConfigStepTwoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
