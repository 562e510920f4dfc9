/*
 * Shows a numbered troubleshooting list after smart-config onboarding fails, and lets the user
 * retry or switch to another onboarding method. onCreate copies mode, step, LED status and
 * onboarding state from the hosting AddDeviceBySmartConfigActivity. onCreateView then collects
 * seven help-row layouts, derives a failure type from mode and step, and fills rows in a fixed
 * order per type. The add*HelpItem helpers all share the running index helpItemIndex. Retry checks
 * Wi-Fi and pops the fragment back stack, while the "another way" link opens a bottom dialog of
 * alternatives. Back and exit events reach this fragment through listeners registered on the
 * activity.
 */
package com.jaltatia.ipc.ui.device.add;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.ui.common.BaseCustomLayoutDialog;
import com.jaltatia.ipc.ui.common.CustomLayoutDialog;
import com.jaltatia.ipc.ui.common.DialogViewBinder;
import com.jaltatia.ipc.ui.common.DialogViewHolder;

import java.util.ArrayList;

public class DeviceConnectWifiFailureFragment extends DeviceAddBaseFragment implements View.OnClickListener, DeviceAddBaseActivity.OnBackListener, DeviceAddBaseActivity.OnExitListener {

    /**
     * Failure categories returned by computeFailureType; showFailureGuide maps each one to its
     * showGuideType method.
     */
    private static final int TYPE_0 = 0;
    private static final int TYPE_1 = 1;
    private static final int TYPE_2 = 2;
    private static final int TYPE_3 = 3;

    public static final String TAG = DeviceConnectWifiFailureFragment.class.getSimpleName();

    /**
     * Copied from the activity in initData. mode comes from getListTypeValue, step from
     * getTitleMode and subType from getLedStatus. Together they pick the failure type, and step
     * also decides how far retryConnect pops the back stack.
     */
    private int mode;
    private int step;
    private int subType;
    /**
     * True when the activity's onboarding state is 4 or 5. In that case addAppHelpItem adds no
     * row.
     */
    private boolean isAltMode;
    TextView titleTv;
    TextView contentTv;

    /**
     * True only when the speaker type read from the QR code is 1. When true, addPermissionHelpItem
     * adds nothing.
     */
    private boolean isSpeakerSupported;
    /**
     * The seven row layouts in screen order. helpItemIndex points at the next unused row and also
     * gives its displayed number (index + 1). A helper that adds no row does not advance the
     * index, so the rows that are shown stay numbered without gaps.
     */
    private ArrayList<View> helpItemViews;
    private int helpItemIndex;
    private AddDeviceBySmartConfigActivity smartConfigActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData runs here, before onCreateView, so smartConfigActivity and the copied state
        // exist when initViews runs.
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_device_connect_wifi_failure, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    protected void onMyResume() {
        super.onMyResume();
        // Registered on every resume, so back presses reach this fragment whenever it becomes
        // visible again.
        smartConfigActivity.setBackListener((DeviceAddBaseActivity.OnBackListener) this);
    }

    @Override
    public void initData() {
        // The host must be an AddDeviceBySmartConfigActivity; any other host makes this cast throw
        // ClassCastException.
        smartConfigActivity = (AddDeviceBySmartConfigActivity) getActivity();
        step = smartConfigActivity.getTitleMode();
        subType = smartConfigActivity.getLedStatus();
        mode = smartConfigActivity.getListTypeValue();
        int state = smartConfigActivity.getOnboardingState();
        // For example, a state of 4 sets isAltMode to true, and a state of 3 sets it to false.
        isAltMode = (state == 4 || state == 5);
        helpItemViews = new ArrayList<>();
        helpItemIndex = 0;
        // appContext, listType, pageStartTime and pageName are not declared in this class; they
        // are fields inherited from DeviceAddBaseFragment.
        appContext = IPCApplication.instance.getAppContext();
        isSpeakerSupported = appContext.onboardGetSpeakerTypeByQRCode() == 1;
        listType = smartConfigActivity.getMode();
        pageStartTime = System.currentTimeMillis();
        pageName = "SmartConfigFailTip";
        // The exit listener is set once here, whereas the back listener is set again on each
        // resume.
        smartConfigActivity.setExitListener((DeviceAddBaseActivity.OnExitListener) this);
    }

    @Override
    public void initViews(View rootView) {
        // onCreateView can run again on the same instance, for example when it returns from the
        // back stack. Without this reset, seven more rows would be appended and numbering would
        // continue past the old rows.
        helpItemIndex = 0;
        helpItemViews.clear();
        initTitleBar();
        titleTv = (TextView) rootView.findViewById(R.id.device_connect_wifi_failure_guide_title_tv);
        contentTv = (TextView) rootView.findViewById(R.id.device_connect_wifi_failure_guide_content_tv);
        (rootView.findViewById(R.id.device_connect_wifi_failure_retry_btn)).setOnClickListener(this);
        TextView retryAnotherTv = (TextView) rootView.findViewById(R.id.device_connect_wifi_failure_retry_another_text);
        retryAnotherTv.setOnClickListener(this);
        // The "retry another way" link appears only when the pending count is at least 2. It is
        // hidden again below for TYPE_2 whatever the count.
        if (smartConfigActivity.getPendingCount() >= 2) {
            retryAnotherTv.setVisibility(View.VISIBLE);
        }
        helpItemViews.add(rootView.findViewById(R.id.wifi_connect_fail_1_layout));
        helpItemViews.add(rootView.findViewById(R.id.wifi_connect_fail_2_layout));
        helpItemViews.add(rootView.findViewById(R.id.wifi_connect_fail_3_layout));
        helpItemViews.add(rootView.findViewById(R.id.wifi_connect_fail_4_layout));
        helpItemViews.add(rootView.findViewById(R.id.wifi_connect_fail_5_layout));
        helpItemViews.add(rootView.findViewById(R.id.wifi_connect_fail_6_layout));
        helpItemViews.add(rootView.findViewById(R.id.wifi_connect_fail_7_layout));
        // Rows can only be filled after all seven layouts are in helpItemViews, so the type is
        // computed and shown after the adds above.
        int type_new = computeFailureType();
        showFailureGuide(type_new);
        if (type_new == TYPE_2) {
            retryAnotherTv.setVisibility(View.GONE);
        }
    }

    private void initTitleBar() {
        TitleBar titleBar = smartConfigActivity.getTitleBar();
        // After the title bar is handed back to the activity, the back arrow's click reaches
        // onClick here under title_bar_left_back_iv.
        smartConfigActivity.setTitleBar(titleBar);
        titleBar.setLeftImage(R.drawable.selector_titlebar_back_light, this);
    }

    @Override
    public void onClick(View v) {
        // Three ids are handled: retry, the alternative-method link and the title-bar back arrow.
        // Any other id is ignored.
        switch (v.getId()) {
            case R.id.device_connect_wifi_failure_retry_btn:
                retryConnect();
                break;
            case R.id.device_connect_wifi_failure_retry_another_text:
                showChooseConfigWayDialog();
                break;
            case R.id.title_bar_left_back_iv:
                onBack();
                break;
            default:
                break;
        }
    }

    /**
     * Each helper below follows the same steps: it fills the row at helpItemIndex with its number
     * and text, makes it visible and advances the index.
     */
    private void addFirstHelpItem() {
        ((TextView) (helpItemViews.get(helpItemIndex).findViewById(R.id.number_index_tv))).setText(String.valueOf(helpItemIndex + 1));
        ((TextView) (helpItemViews.get(helpItemIndex).findViewById(R.id.device_add_offline_help_tv))).setText(R.string.device_connect_wifi_failure_help1);
        helpItemViews.get(helpItemIndex).setVisibility(View.VISIBLE);
        helpItemIndex++;
    }

    private void addOkAddErrorHelpItem() {
        ((TextView) (helpItemViews.get(helpItemIndex).findViewById(R.id.number_index_tv))).setText(String.valueOf(helpItemIndex + 1));
        ((TextView) (helpItemViews.get(helpItemIndex).findViewById(R.id.device_add_offline_help_tv))).setText(R.string.device_connect_wifi_ok_add_error_help1);
        helpItemViews.get(helpItemIndex).setVisibility(View.VISIBLE);
        helpItemIndex++;
    }

    /**
     * isAddFail picks the text: the add-error variant for TYPE_2 (true) or the remote-help variant
     * for TYPE_3 (false). addChoiceHelpItemThree uses the same switch.
     */
    private void addChoiceHelpItemTwo(boolean isAddFail) {
        TextView num = ((TextView) (helpItemViews.get(helpItemIndex).findViewById(R.id.number_index_tv)));
        TextView help = ((TextView) (helpItemViews.get(helpItemIndex).findViewById(R.id.device_add_offline_help_tv)));
        helpItemViews.get(helpItemIndex).setVisibility(View.VISIBLE);
        num.setText(String.valueOf(helpItemIndex + 1));
        help.setText(isAddFail ? R.string.device_connect_wifi_ok_add_error_help2 : R.string.device_connect_wifi_failure_remote_help3);
        helpItemIndex++;
    }

    private void addChoiceHelpItemThree(boolean isAddFail) {
        TextView num = ((TextView) (helpItemViews.get(helpItemIndex).findViewById(R.id.number_index_tv)));
        TextView help = ((TextView) (helpItemViews.get(helpItemIndex).findViewById(R.id.device_add_offline_help_tv)));
        helpItemViews.get(helpItemIndex).setVisibility(View.VISIBLE);
        num.setText(String.valueOf(helpItemIndex + 1));
        help.setText(isAddFail ? R.string.device_connect_wifi_ok_add_error_help3 : R.string.device_connect_wifi_failure_remote_help4);
        helpItemIndex++;
    }

    /**
     * In alt mode the method returns before touching helpItemIndex, so the next row takes this
     * row's number.
     */
    private void addAppHelpItem() {
        if (isAltMode) {
            return;
        }
        TextView num = ((TextView) (helpItemViews.get(helpItemIndex).findViewById(R.id.number_index_tv)));
        TextView help = ((TextView) (helpItemViews.get(helpItemIndex).findViewById(R.id.device_add_offline_help_tv)));
        num.setText(String.valueOf(helpItemIndex + 1));
        // Characters 3 up to 6 of the help text become a highlighted link that calls retryConnect.
        // Because the offsets are fixed, every translation of this string needs at least 6
        // characters, or setSpan throws IndexOutOfBoundsException.
        help.setText(buildLinkText(retrySpan, 3, 6, getString(R.string.device_connect_wifi_failure_help2)));
        help.setMovementMethod(LinkMovementMethod.getInstance());
        helpItemViews.get(helpItemIndex).setVisibility(View.VISIBLE);
        helpItemIndex++;
    }

    private void addHelpItemThree() {
        TextView num = ((TextView) (helpItemViews.get(helpItemIndex).findViewById(R.id.number_index_tv)));
        TextView help = ((TextView) (helpItemViews.get(helpItemIndex).findViewById(R.id.device_add_offline_help_tv)));
        helpItemViews.get(helpItemIndex).setVisibility(View.VISIBLE);
        num.setText(String.valueOf(helpItemIndex + 1));
        help.setText(R.string.device_connect_wifi_failure_help3);
        helpItemIndex++;
    }

    /**
     * Shared click span for the retry links. Clicking it calls retryConnect. The underline is
     * removed, and the link colour comes from the ForegroundColorSpan that buildLinkText adds.
     */
    private ClickableSpan retrySpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            retryConnect();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    };

    /**
     * Puts the click span and a highlight-colour span over the same range [startOffset,
     * endOffset). Exclusive flags keep text inserted at either edge outside both spans.
     */
    private SpannableString buildLinkText(ClickableSpan clickSpan, int startOffset, int endOffset, String content) {
        SpannableString ss = new SpannableString(content);
        ss.setSpan(clickSpan, startOffset, endOffset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.theme_highlight_on_dark_bg));
        ss.setSpan(foregroundColorSpan, startOffset, endOffset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * This row is added only when the activity has a device id. The id must be at least 17
     * characters long or substring throws. For example, ABCDEFGHIJKLMNOPQRS is shown as
     * ABCDE-FGHI-JKLM-NOPQ, and characters after the 17th are dropped.
     */
    private void addDeviceIdHelpItem() {
        String deviceId = smartConfigActivity.getDeviceId();
        if (null != deviceId) {
            helpItemViews.get(helpItemIndex).setVisibility(View.VISIBLE);
            // Shown grouped as XXXXX-XXXX-XXXX-XXXX after the label
            String idStr = getString(R.string.device_connect_wifi_failure_id) + (deviceId.substring(0, 5)) + "-" + (deviceId.substring(5, 9)) + "-" + (deviceId.substring(9, 13)) + "-" + (deviceId.substring(13, 17));
            // Clicking the id records statistics with status 0 for the current mode and then
            // finishes the whole activity.
            ClickableSpan clickSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    recordAddStatistics("", 0, mode);
                    getActivity().finish();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };
            TextView num = ((TextView) (helpItemViews.get(helpItemIndex).findViewById(R.id.number_index_tv)));
            TextView help = ((TextView) (helpItemViews.get(helpItemIndex).findViewById(R.id.device_add_offline_help_tv)));
            num.setText(String.valueOf(helpItemIndex + 1));
            // The link runs from the end of the label to the end of the string, so only the
            // formatted id is clickable and highlighted.
            help.setText(buildLinkText(clickSpan,
                    getString(R.string.device_connect_wifi_failure_id).length(), idStr.length(),
                    idStr));
            help.setMovementMethod(LinkMovementMethod.getInstance());
            helpItemIndex++;
        }
    }

    /**
     * Added only when isSpeakerSupported is false. The highlighted part of the text is given
     * retrySpan, the same retry action as the app row.
     */
    private void addPermissionHelpItem() {
        if (!isSpeakerSupported) {
            helpItemViews.get(helpItemIndex).setVisibility(View.VISIBLE);
            TextView num = ((TextView) (helpItemViews.get(helpItemIndex).findViewById(R.id.number_index_tv)));
            TextView help = ((TextView) (helpItemViews.get(helpItemIndex).findViewById(R.id.device_add_offline_help_tv)));
            num.setText(String.valueOf(helpItemIndex + 1));
            help.setText(ScreenUtils.buildClickableHighlightText(retrySpan,
                    R.string.device_add_wifi_pwd_failure_tip,
                    R.string.device_add_wifi_pwd_click_tip,
                    getActivity(),
                    R.color.theme_highlight_on_dark_bg,
                    null));
            help.setMovementMethod(LinkMovementMethod.getInstance());
            helpItemIndex++;
        }
    }

    private void addDhcpHelpItem() {
        helpItemViews.get(helpItemIndex).setVisibility(View.VISIBLE);
        TextView num = ((TextView) (helpItemViews.get(helpItemIndex).findViewById(R.id.number_index_tv)));
        TextView help = ((TextView) (helpItemViews.get(helpItemIndex).findViewById(R.id.device_add_offline_help_tv)));
        num.setText(String.valueOf(helpItemIndex + 1));
        help.setText(R.string.device_connect_wifi_fail_for_dhcp);
        helpItemIndex++;
    }

    /**
     * mode 1, and any mode other than 0, keeps TYPE_0. For mode 0: step 0 gives TYPE_3 when
     * subType is 0 and TYPE_1 otherwise, step 1 gives TYPE_2, and any other step keeps TYPE_0.
     * Example: mode 0, step 0, subType 2 gives TYPE_1.
     */
    private int computeFailureType() {
        int type = TYPE_0;
        if (mode == 1) {
            if (step == 0) {

            }
        } else if (mode == 0) {
            if (step == 0) {
                type = (subType == 0) ? TYPE_3 : TYPE_1;
            } else if (step == 1) {
                type = TYPE_2;
            }
        }
        return type;
    }

    private void showFailureGuide(int type) {
        switch (type) {
            case TYPE_0:
                showGuideType0();
                break;
            case TYPE_1:
                showGuideType1();
                break;
            case TYPE_2:
                showGuideType2();
                break;
            case TYPE_3:
                showGuideType3();
                break;
            default:
                break;
        }
    }

    /**
     * Builds up to six rows: first help, app link, help three, DHCP, device id and permission.
     * showGuideType1 uses the same sequence and title.
     */
    private void showGuideType0() {
        titleTv.setText(getString(R.string.device_add_smartconfig_connect_wifi_failure_guide_title));
        addFirstHelpItem();
        addAppHelpItem();
        addHelpItemThree();
        addDhcpHelpItem();
        addDeviceIdHelpItem();
        addPermissionHelpItem();
    }

    private void showGuideType1() {
        titleTv.setText(getString(R.string.device_add_smartconfig_connect_wifi_failure_guide_title));
        addFirstHelpItem();
        addAppHelpItem();
        addHelpItemThree();
        addDhcpHelpItem();
        addDeviceIdHelpItem();
        addPermissionHelpItem();
    }

    /**
     * Shows the extra content text and three fixed rows. None of these helpers can skip, so the
     * rows are always numbered 1 to 3.
     */
    private void showGuideType2() {
        titleTv.setText(getString(R.string.device_add_connect_wifi_ok_add_error));
        contentTv.setVisibility(View.VISIBLE);
        addOkAddErrorHelpItem();
        addChoiceHelpItemTwo(true);
        addChoiceHelpItemThree(true);
    }

    /**
     * Can fill all seven rows. It opens with the app link, so in alt mode numbering starts at the
     * choice-two row instead.
     */
    private void showGuideType3() {
        titleTv.setText(getString(R.string.device_add_smartconfig_three_error));
        addAppHelpItem();
        addChoiceHelpItemTwo(false);
        addChoiceHelpItemThree(false);
        addDhcpHelpItem();
        addHelpItemThree();
        addDeviceIdHelpItem();
        addPermissionHelpItem();
    }

    /**
     * The dialog is dismissed on either button. Only button 2 (confirm) opens the system Wi-Fi
     * settings; button 1 (cancel) just closes it.
     */
    private void showConnectWifiTipsDialog() {
        TipsDialog.newInstance(getString(R.string.device_add_connect_wifi_tips), "", false, false)
                .addButton(2, getString(R.string.device_add_connect_wifi_confirm))
                .addButton(1, getString(R.string.device_add_cancel))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int buttonID, TipsDialog dialog) {
                        dialog.dismiss();
                        if (buttonID == 2) {
                            ScreenUtils.openWifiSettings(getActivity());
                        }
                    }
                }).show(getFragmentManager(), TAG);
    }

    @Override
    public void onBack() {
        // Back does not pop this fragment itself; it hands the decision to the activity's
        // showThreeErrorDialog.
        smartConfigActivity.showThreeErrorDialog();
    }

    /**
     * Without Wi-Fi it only prompts the user to connect. Otherwise it records statistics with
     * status 0, then handles step. Step 0 pops entries until
     * AddDeviceBySmartConfigStepTwoFragment.tag is on top, and that entry stays because flags are
     * 0. Step 1 pops one entry. Any other step records statistics but does not navigate.
     */
    private void retryConnect() {
        if (!ScreenUtils.isWifiConnected(getActivity())) {
            showConnectWifiTipsDialog();
        } else {
            recordAddStatistics("", 0, mode);
            if (step == 0) {
                getActivity().getFragmentManager().popBackStack(AddDeviceBySmartConfigStepTwoFragment.tag, 0);
            } else if (step == 1) {
                getActivity().getFragmentManager().popBackStack();
            }
        }
    }

    /**
     * chooseDialog is final so the button listeners inside the binder can dismiss it. Each option
     * records statistics with status 0 before leaving. The QR-code option starts
     * DeviceAddGenerateWiFiQRCodeActivity with the stored Wi-Fi SSID, password and security
     * values. The soft-AP option calls showWifiConnectionChange with subType. Cancel only
     * dismisses.
     */
    private void showChooseConfigWayDialog() {
        final CustomLayoutDialog chooseDialog = CustomLayoutDialog.newInstance();
        chooseDialog.setLayoutResId(R.layout.dialog_smartconfig_failure_choose_config_way)
                .setViewBinder(new DialogViewBinder() {
                    @Override
                    public void bindView(DialogViewHolder holder, BaseCustomLayoutDialog dialog) {
                        holder.setOnClickListener(R.id.ipc_onboarding_with_qrcode,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        chooseDialog.dismissDialog();
                                        recordAddStatistics("", 0, mode);
                                        DeviceAddGenerateWiFiQRCodeActivity.start(
                                                getActivity(),
                                                smartConfigActivity.getListType(),
                                                smartConfigActivity.getWifiSsid(),
                                                smartConfigActivity.getWifiPassword(),
                                                smartConfigActivity.getWifiSecurity(),
                                                smartConfigActivity.getWifiSecurityType());
                                    }
                                });
                        holder.setOnClickListener(R.id.ipc_onboarding_with_softap, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                chooseDialog.dismissDialog();
                                recordAddStatistics("", 0, mode);
                                smartConfigActivity.showWifiConnectionChange(subType);
                            }
                        });

                        holder.setOnClickListener(R.id.ipc_onboarding_with_other_ways_cancel,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        chooseDialog.dismissDialog();
                                    }
                                });
                    }
                })
                .setDimAmount(0.3f)
                .setShowBottom(true)
                .showDialog(smartConfigActivity.i());
    }

    @Override
    public void onExit() {
        // Exit records statistics with status 1. It also calls recordDeviceAdd(1) on the entrance
        // activity's static instance, but only when that instance is non-null.
        recordAddStatistics("", 1, mode);
        if (DeviceAddEntranceActivity.sInstance != null) {
            DeviceAddEntranceActivity.sInstance.recordDeviceAdd(1);
        }
    }

    /**
     * The arguments Bundle stays empty; all state is read from the host activity in initData.
     */
    public static DeviceConnectWifiFailureFragment newInstance() {
        Bundle args = new Bundle();
        DeviceConnectWifiFailureFragment fragment = new DeviceConnectWifiFailureFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
