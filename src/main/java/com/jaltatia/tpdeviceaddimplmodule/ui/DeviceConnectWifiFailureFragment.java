/*
 * Builds the screen shown when adding a device over Wi‑Fi fails. onCreateView first runs initData,
 * which copies the failure reason, add state, probe status and flow progress into fields. It then
 * inflates the binding and lets initViews choose a title, an action-button label and a numbered
 * list of hint steps. Each hint fills the next of seven item rows through addStepText or
 * addStepSpan, which share the itemIndex counter, so call order sets the numbering and any step
 * past the seventh is dropped. getFailMode turns failType and deviceState into a guide variant
 * that both the layout choice and the click handling consult.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui;

import com.melsaro.ipc.R;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.deviceadd.DeviceAddRepository;

import app.binding.FragmentBinding;

import com.jaltatia.phone.network.TPNetworkUtils;
import com.jaltatia.storage.SPUtils;
import com.jaltatia.text.string.StringUtils;
import com.jaltatia.tpdeviceaddimplmodule.ui.querystatus.DeviceAddByIDInputActivity;
import com.jaltatia.tpdeviceaddimplmodule.ui.querystatus.DeviceAddByQrcodeActivity;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.util.TPViewUtils;

import devadd.state.DevAddStateHelper;

import app.stats.StatsManager;

import app.track.TrackProxy;

import device.add2.DeviceAddUtils;

import java.util.ArrayList;

import kotlin.Unit;

public class DeviceConnectWifiFailureFragment extends BaseDeviceAddFragment<FragmentBinding> implements View.OnClickListener {

    /**
     * Fragment-manager tag for the Wi‑Fi settings dialog.
     */
    public static final String TAG = "DeviceConnectWifiFailureFragment";

    /**
     * Set in initData only when the host is a DeviceConnectWifiFailActivity; while null, failType
     * stays 0 and the audio-config dialog buttons only dismiss it.
     */
    public DeviceConnectWifiFailActivity failActivity;
    /**
     * Failure reason read from the host; getFailMode maps 0, 1 and 2 to modes 3 or 1, 2 and 4, and
     * anything else to 0.
     */
    public int failType = 0;
    /**
     * Copy of the shared addState, read only by getFailMode when failType is 0.
     */
    public int deviceState;
    /**
     * True when probeStatus is 4, 5 or 21; showRetryLink then adds no row.
     */
    public boolean skipRetryLink;
    /**
     * True when the repository progress is 1, in which case showSettingsLink adds no row.
     */
    public boolean hasSettingsLink;

    public TextView titleView, subtitleView, actionView;
    /**
     * The seven hint rows; a row's position in this list plus one is the step number shown in it.
     */
    public ArrayList<View> itemViews = new ArrayList<>();
    /**
     * Index of the next free row in itemViews; reset in both initData and initViews.
     */
    public int itemIndex;

    /**
     * Fragment-manager tag for the audio-config dialog: the class's simple name plus a fixed
     * suffix.
     */
    public static final String AUDIO_CONFIG_HINT_TAG = DeviceConnectWifiFailureFragment.class.getSimpleName() + "_show_audio_config_hint_dialog";

    /**
     * Pair-result callback passed to waitForPairResult; the Integer is ignored. The shared state
     * is reset and every add-device activity is told to finish before the QR-scan screen is
     * started with deviceIndex. It returns Unit.INSTANCE to satisfy the Kotlin function type.
     */
    private Unit onScanResult(Integer integer) {

        DevAddStateHelper.resetInstance();
        BaseDeviceAddActivity.finishAllActivities();
        DeviceAddByQrcodeActivity.startWithFlags(getActivity(), deviceIndex);

        return Unit.INSTANCE;
    }

    @Override
    public FragmentBinding initVB(LayoutInflater inflater, ViewGroup container) {
        // attachToParent is false because the fragment framework adds the returned view to the
        // container itself.
        return FragmentBinding.inflate(inflater, container, false);
    }

    /**
     * Must run after initData, because getFailMode and the retry-link and settings-link checks
     * read the fields that initData sets.
     */
    public void initViews(View view) {

        // Clearing the row list and the counter makes a recreated view number its steps from 1
        // instead of appending to rows from an earlier view.
        itemIndex = 0;
        itemViews.clear();

        titleView = view.findViewById(R.id.fail_title_tv);
        subtitleView = view.findViewById(R.id.fail_subtitle_tv);
        view.findViewById(R.id.fail_dismiss_btn).setOnClickListener(this);
        actionView = view.findViewById(R.id.fail_action_btn);
        TPViewUtils.setOnClickListenerTo(this, actionView);
        // Example: with kind not 20, retryCount 2 and mode 0, the hint is shown; probeStatus 19
        // with retryCount 0 in mode 1 also shows it. Mode 2 or 4 never does.
        boolean showHint = getDeviceState().isNotKind20() && (getDeviceState().retryCount >= 2 || getDeviceState().probeStatus == 19) && isRetryable();
        // Audio config takes priority over the refresh label. Both branches need a retryable mode,
        // so the button is otherwise hidden unless a later step shows it.
        if (shouldShowAudioConfig()) {
            TPViewUtils.setText(actionView, R.string.device_add_audio_config_enter);
            TPViewUtils.setVisibility(View.VISIBLE, actionView);
        } else if (showHint) {
            TPViewUtils.setVisibility(View.VISIBLE, actionView);
            TPViewUtils.setText(actionView, R.string.common_refresh);
        } else {
            TPViewUtils.setVisibility(View.GONE, actionView);
        }

        // The order of these adds fixes the numbering: layout_fail_item1 becomes step 1.
        itemViews.add(view.findViewById(R.id.layout_fail_item1));
        itemViews.add(view.findViewById(R.id.layout_fail_item2));
        itemViews.add(view.findViewById(R.id.layout_fail_item3));
        itemViews.add(view.findViewById(R.id.layout_fail_item4));
        itemViews.add(view.findViewById(R.id.layout_fail_item5));
        itemViews.add(view.findViewById(R.id.layout_fail_item6));
        itemViews.add(view.findViewById(R.id.layout_fail_item7));

        // Mode 4 comes only from failType 2 with deviceIndex 0. Only device types 0 and 4 fill
        // this case; other types keep the layout's own title and rows.
        if (getFailMode() == 4) {

            if (DevAddStateHelper.getInstance().getState().deviceType == 0 || DevAddStateHelper.getInstance().getState().deviceType == 4) {

                showBindHint();
                TPViewUtils.setText((TextView) view.findViewById(R.id.fail_dismiss_btn), getResources().getString(R.string.common_finish));
                // Hides the action button even if the code above made it visible, leaving only the
                // finish button.
                TPViewUtils.setVisibility(View.GONE, view.findViewById(R.id.fail_action_btn));
            }

        } else if (DevAddStateHelper.getInstance().getState().deviceType == 3 || DevAddStateHelper.getInstance().getState().deviceType == 4) {

            // Device types 3 and 4 outside mode 4 get the reconnect list; type 4 in mode 4 was
            // already handled by the bind branch.
            showReconnectHint();

        } else if (DevAddStateHelper.getInstance().getState().isSmartDevice()) {

            // Mode 2 only arises from failType 1 with deviceIndex 0.
            if (getFailMode() == 2) {
                showSmartConfigFailure();
            } else {
                showNormalFailure();
            }

        } else {
            // Mode 4 never reaches here because the first branch catches it, so showStepGuide
            // receives 0 to 3.
            showStepGuide(getFailMode());
        }

    }

    /**
     * Modes 0, 1 and 3 count as retryable; AP failure (2) and bind failure (4) do not.
     */
    public final boolean isRetryable() {
        return getFailMode() == 0 ||
                getFailMode() == 1 ||
                getFailMode() == 3;
    }

    /**
     * Both the K21 flag and the switch to the device's soft AP are needed; goToNextStep accepts
     * this as a link in place of Wi‑Fi.
     */
    public final boolean isApConnected() {
        return getDeviceState().hasFlagK21() && getDeviceState().switchedToSoftAp;
    }

    public final boolean shouldShowAudioConfig() {
        // Example: retryCount 2, mode 3 and an AP link give true; retryCount 1 gives false
        // whatever the mode.
        return getDeviceState().retryCount >= 2 && isRetryable() && isApConnected();
    }

    /**
     * The wait runs in the fragment's main scope and reports through onScanResult, which restarts
     * the flow at the QR-scan screen.
     */
    public final void requestBindCheck(String bindToken) {

        DeviceAddRepository.INSTANCE.waitForPairResult(getMainScope(), bindToken, integer -> onScanResult(integer));

    }

    /**
     * Result code 1 is set only when the host is a DeviceConnectWifiFailActivity; any other host
     * is left open.
     */
    public final void finishWithResult() {
        Activity activity = getActivity();

        if (activity instanceof DeviceConnectWifiFailActivity) {
            activity.setResult(1);
            activity.finish();
        }
    }

    /**
     * start and end are offsets into spanText. Without an attached activity, the text is clickable
     * but keeps its default color.
     */
    public final SpannableString buildClickSpan(ClickableSpan span, int start, int end, String spanText) {
        SpannableString spannableString = new SpannableString(spanText);
        spannableString.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (getActivity() != null) {
            spannableString.setSpan(
                    new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.theme)),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Shared by the retry and settings links, so tapping either one runs goToNextStep; the
     * underline is turned off.
     */
    public final ClickableSpan retrySpan = new ClickableSpan() {

        @Override
        public void onClick(View view) {
            goToNextStep();
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            textPaint.setUnderlineText(false);
        }
    };

    /**
     * Adds the retry link as the next numbered row unless the probe status requires skipping it.
     */
    public final void showRetryLink() {
        if (skipRetryLink) {
            return;
        }

        // The span built from the two string resources, retrySpan and the theme color goes into
        // addStepSpan, which enables link taps on that row.
        addStepSpan(StringUtils.setClickString(
                retrySpan,
                R.string.device_add_fail_router_retry,
                R.string.common_retry,
                requireContext(),
                R.color.theme, null));
    }

    public final void showAudioConfigDialog() {

        // The checkbox text is passed here; its state is read after a button press.
        TipsDialog hintDialog = TipsDialog.newInstance(getString(R.string.device_add_audio_config_hint), "", getString(R.string.device_add_audio_config_hint_checkbox), false, false);
        // Button type 2 is Continue and 1 is Cancel; the handler tests for 2.
        hintDialog.addButton(2, getString(R.string.common_continue)).addButton(1, getString(R.string.common_cancel))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int type, TipsDialog tipsDialog) {
                        tipsDialog.dismiss();
                        // Without a fail activity, a press only dismisses the dialog, and the
                        // checkbox choice is not stored.
                        if (failActivity != null) {
                            if (type == 2) {
                                DevAddStateHelper.DeviceStatus deviceStatus = getDeviceState();
                                // Writes to the shared device state before the voice config screen
                                // starts, so the reset retry count persists after this dialog.
                                deviceStatus.retryCount = 0;

                                // Launches voice config with the stored SSID and password,
                                // deviceIndex and the device's id, type and model.
                                DeviceAddVoiceConfigActivity.launch(failActivity, deviceStatus.wifiSsid, deviceStatus.wifiPassword,
                                        0, deviceIndex, deviceStatus.deviceId, deviceStatus.deviceType, deviceStatus.model);
                            }
                            // The checkbox choice is stored for either button, and only a checked
                            // box writes a value (true).
                            if (hintDialog.getCheckBoxStatus()) {
                                SPUtils.putBoolean(failActivity, "enter_audio_config_hint", true);
                            }
                        }


                    }
                });
        hintDialog.setCheckBoxResId(R.drawable.selector_checkbox_blue);
        // Checkbox changes are passed back to the dialog's own updateCheckBoxStatus before it is
        // shown.
        hintDialog.setUpdateCheckBoxStatusListener(hintDialog::updateCheckBoxStatus)
                .show(getParentFragmentManager(), AUDIO_CONFIG_HINT_TAG);
    }

    /**
     * Example for device type 5 with no skip: 1 retry, 2 first, 3 check, 4 second, then 5 voice if
     * device info is ready. Types 10 and 11 get reboot and check instead.
     */
    public final void showNormalFailure() {

        titleView.setText(DevAddStateHelper.getInstance().getFormattedText(getActivity(), R.string.device_add_failure_title_bind));

        showRetryLink();
        if (DevAddStateHelper.getInstance().getState().deviceType != 11 && DevAddStateHelper.getInstance().getState().deviceType != 10) {
            showFirstStep();
            showCheckStep();
            showSecondStep();
        } else {
            showRebootStep();
            showCheckStep();
        }

        // Relabels the action button and makes it visible, replacing what initViews chose; onClick
        // checks this same condition first.
        if (DeviceAddUtils.isDeviceInfoReady()) {
            showVoiceStep();
            TPViewUtils.setVisibility(View.VISIBLE, actionView);
            TPViewUtils.setText(actionView, getString(R.string.device_add_bind_as_hardware_access));
        }

    }

    /**
     * Three steps by default. Type 11 that is not isSubFour gets a fourth, and type 10 replaces
     * the title and subtitle set just above.
     */
    public final void showSmartConfigFailure() {

        titleView.setText(getString(R.string.device_add_failure_title_with_hint));
        subtitleView.setVisibility(View.VISIBLE);
        subtitleView.setText(getString(R.string.device_add_failure_subtitle_with_hint));
        showApStep();
        showWifiStep(true);
        showSignalStep(true);

        DevAddStateHelper.DeviceStatus deviceState = DevAddStateHelper.getInstance().getState();
        if (deviceState.deviceType == 11 && !deviceState.isSubFour()) {
            showNoPasswordStep();
        } else if (deviceState.deviceType == 10) {
            titleView.setText(getString(R.string.device_add_station_ez_failure_config));
            subtitleView.setText(getString(R.string.device_add_station_ez_failure_config_hint));
        }

    }

    /**
     * No default case: a value outside 0 to 3 leaves the title and rows unchanged.
     */
    public final void showStepGuide(int failMode) {

        switch (failMode) {

            case 0:
                showSetupGuide();
                break;

            case 1:
                showRecheckGuide();
                break;

            case 2:
                showApFailureGuide();
                break;

            case 3:
                showRouterGuide();
                break;
        }
    }

    /**
     * Hubs get the bind-failure title and other devices the formatted device-info title. This
     * shows up to five rows, or four when the retry link is skipped.
     */
    public final void showReconnectHint() {

        titleView.setText(DevAddStateHelper.getInstance().getState().isHub() ? getString(R.string.device_add_failure_title_bind) : DevAddStateHelper.getInstance().getFormattedText(getActivity(), R.string.device_add_failure_dev_info));

        showReturnStep();
        showRetryLink();
        showWifiStep(false);
        showCheckStep();
        showRebootStep();

    }

    /**
     * Bind-failure view, used only in mode 4 for device types 0 and 4.
     */
    public final void showBindHint() {

        titleView.setText(DevAddStateHelper.getInstance().getFormattedText(getActivity(), R.string.device_add_connect_site_bind_failed));
        showBindStep();

    }

    /**
     * Up to six rows: power, retry, reboot, check, device ID and settings; the optional ones shift
     * the later numbers.
     */
    public final void showSetupGuide() {

        titleView.setText(getString(R.string.device_add_failure_title_connect));
        showPowerStep();
        showRetryLink();
        showRebootStep();
        showCheckStep();
        showDeviceIdLink();
        showSettingsLink();

    }

    /**
     * With every optional row present, this fills exactly all seven slots: retry, Wi‑Fi, signal,
     * check, reboot, device ID and settings.
     */
    public final void showRouterGuide() {

        titleView.setText(DevAddStateHelper.getInstance().getFormattedText(getActivity(), R.string.device_add_failure_dev_info));

        showRetryLink();
        showWifiStep(false);
        showSignalStep(false);

        showCheckStep();
        showRebootStep();
        showDeviceIdLink();
        showSettingsLink();

    }

    /**
     * Mode-1 guide; it adds the same rows in the same order as the mode-0 guide.
     */
    public final void showRecheckGuide() {

        titleView.setText(getString(R.string.device_add_failure_title_connect));
        showPowerStep();
        showRetryLink();
        showRebootStep();
        showCheckStep();
        showDeviceIdLink();
        showSettingsLink();

    }

    /**
     * The subtitle is made visible but keeps the text from the layout, unlike the smart-device
     * case.
     */
    public final void showApFailureGuide() {

        titleView.setText(getString(R.string.device_add_failure_title_ap));
        subtitleView.setVisibility(View.VISIBLE);

        showApStep();
        showWifiStep(true);
        showSignalStep(true);
    }

    /**
     * Shown by goToNextStep when there is neither Wi‑Fi nor an AP link; only button type 2 opens
     * settings, and only while an activity is attached.
     */
    public final void showWifiSettingsDialog() {

        TipsDialog.newInstance(getString(R.string.device_add_connect_to_hint), "", false, false)
                .addButton(2, getString(R.string.common_go_to_settings))
                .addButton(1, getString(R.string.common_ignore))

                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int buttonType, TipsDialog tipsDialog) {
                        tipsDialog.dismiss();
                        if (buttonType == 2) {
                            if (getActivity() != null) {
                                TPNetworkUtils.gotoWiFiSetting(getActivity());
                            }
                        }
                    }
                }).show(getParentFragmentManager(), TAG);
    }

    /**
     * Reads the singleton on each call, so changes made elsewhere are seen immediately.
     */
    public final DevAddStateHelper.DeviceStatus getDeviceState() {
        return DevAddStateHelper.getInstance().getState();
    }

    // Maps the failure reason of the add-device flow to the guide variant (0-4).
    public final int getFailMode() {

        // A nonzero deviceIndex forces mode 0 whatever failType says.
        if (deviceIndex != 0) {
            return 0;
        }

        // failType 0 splits on the add state: state 0 gives the router guide (3), and any other state
        // gives the recheck guide (1). The result is 0 to 4; 4 is the bind-failure case, which
        // showStepGuide does not handle.
        if (failType == 0) {
            return deviceState == 0 ? 3 : 1;

        } else if (failType == 1) {
            return 2;

        } else if (failType == 2) {
            return 4;

        }

        // Any unlisted failType falls back to mode 0.
        return 0;
    }

    /**
     * Runs before the view is inflated so initViews can rely on these fields.
     */
    public void initData() {

        if (getActivity() instanceof DeviceConnectWifiFailActivity) {
            failActivity = (DeviceConnectWifiFailActivity) getActivity();
        }
        failType = 0;
        if (failActivity != null) {
            failType = failActivity.getFailReason();
        }
        deviceState = DevAddStateHelper.getInstance().getState().addState;
        deviceIndex = DevAddStateHelper.getInstance().getState().deviceIndex;

        int devModel = DevAddStateHelper.getInstance().getState().probeStatus;
        // Probe status values 4, 5 and 21 hide the retry link row.
        skipRetryLink = devModel == 4 || devModel == 5 || devModel == 21;

        itemIndex = 0;

        hasSettingsLink = DeviceAddRepository.INSTANCE.getCurrentProgress() == 1;

        // The stats status message is overwritten on each view creation.
        StatsManager.statusMessage = "SmartConfigFailTip";   // 失败提示
    }

    /**
     * Resets the smart-config stats, then restarts smart config for failType 0 or closes with a
     * result for failType 1. Any other failType does only the reset.
     */
    public final void goToNextStep() {

        // Span and button taps can arrive after the fragment has lost or destroyed its activity.
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }

        // The Wi‑Fi settings dialog is shown only when neither a Wi‑Fi connection nor the device
        // AP link exists.
        if (!TPNetworkUtils.hasWiFiConnection(getActivity()) && !isApConnected()) {
            showWifiSettingsDialog();
            return;
        }

        StatsManager.getSmartConfigStatsByType(deviceIndex).reset();

        if (failType == 0) {
            // The timeout is written to the shared state before the smart-config screen starts, so
            // it is already in place.
            DevAddStateHelper.getInstance().getState().timeoutSec = 30;
            AddDeviceBySmartConfigActivity.start(getActivity());

        } else if (failType == 1) {
            finishWithResult();
        }
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);

        // In mode 4 the dismiss button, relabelled Finish, closes with a result; in every other
        // mode it acts as retry.
        if (v.getId() == R.id.fail_dismiss_btn) {

            if (getFailMode() == 4) {

                finishWithResult();

            } else {

                goToNextStep();
            }

        } else if (v.getId() == R.id.fail_action_btn) {

            // Stats are reset and the SoftAP phase is reported as failed before a path is chosen.
            // The path order of device info, then audio config, then Wi‑Fi change matches the
            // label precedence set in the layout code.
            StatsManager.getSmartConfigStatsByType(deviceIndex).reset();

            StatsManager.getBasicStats().reportPhase("SoftAP", false);

            if (DeviceAddUtils.isDeviceInfoReady()) {

                requestBindCheck(DevAddStateHelper.getInstance().getState().pairId);
            } else if (shouldShowAudioConfig()) {

                showAudioConfigDialog();

            } else {

                // The flag is set on the shared state before the Wi‑Fi list screen starts.
                DevAddStateHelper.getInstance().getState().wifiConnectChange = true;
                WifiConnectChangeActivity.startForList(getActivity(), deviceIndex);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // initData must come before super.onCreateView, because initViews, called right after,
        // uses its fields.
        initData();

        View v = super.onCreateView(inflater, container, savedInstanceState);

        // initViews is skipped if the base class returns no view.
        if (v != null) {

            initViews(v);
        }

        return v;
    }

    /**
     * The bounds check silently drops any step past the seventh row; the number shown is itemIndex
     * + 1.
     */
    public final void addStepText(int stringRes) {
        if (itemViews.size() > itemIndex && itemIndex >= 0) {

            View itemView = itemViews.get(itemIndex);
            TPViewUtils.setVisibility(View.VISIBLE, itemView);
            TextView numberTv = itemView.findViewById(R.id.device_notice_tv);
            TextView contentTv = itemView.findViewById(R.id.device_notice_desc_tv);
            TPViewUtils.setText(numberTv, String.valueOf(itemIndex + 1));
            TPViewUtils.setText(contentTv, getString(stringRes));
            itemIndex++;
        }
    }

    /**
     * Like addStepText, but it sets LinkMovementMethod so clickable spans in the row respond to
     * taps.
     */
    public final void addStepSpan(SpannableString stringSpan) {
        if (itemViews.size() > itemIndex && itemIndex >= 0) {

            View itemView = itemViews.get(itemIndex);
            TPViewUtils.setVisibility(View.VISIBLE, itemView);
            TextView numberTv = itemView.findViewById(R.id.device_notice_tv);
            TextView contentTv = itemView.findViewById(R.id.device_notice_desc_tv);
            TPViewUtils.setText(numberTv, String.valueOf(itemIndex + 1));
            TPViewUtils.setText(contentTv, stringSpan);
            contentTv.setMovementMethod(LinkMovementMethod.getInstance());
            itemIndex++;
        }
    }

    /**
     * A device-ID row is added only when the device was added by QR scan, using the scanned key.
     */
    public final void showDeviceIdLink() {

        String deviceIdString = null;
        if (DevAddStateHelper.getInstance().getState().isQrScanned) {
            deviceIdString = DevAddStateHelper.getInstance().getState().key;
        }

        if (deviceIdString != null) {
            // The QR code must hold at least 20 characters, or substring throws. Characters 3–7 and
            // then three groups of four (8–11, 12–15, 16–19) are joined as 5-4-4-4, for example
            // "ABCDE-FGHI-JKLM-NOPQ".
            String hintStr = getString(R.string.device_add_failure_device_id_hint) + deviceIdString.substring(3, 8) + "-"
                    + deviceIdString.substring(8, 12) + "-" + deviceIdString.substring(12, 16) + "-" + deviceIdString.substring(16, 20);
            // The clickable, colored part runs from the end of the hint prefix to the end of the
            // text. For example, a 10-character prefix in a 29-character string gives span 10 to
            // 29, which covers the formatted ID.
            addStepSpan(buildClickSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                    StatsManager.getSmartConfigStatsByType(deviceIndex).reset();
                    DeviceAddByIDInputActivity.launchForResult(getActivity(), deviceIndex, false);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, getString(R.string.device_add_failure_device_id_hint).length(), hintStr.length(), hintStr));
        }
    }

    public final void showFirstStep() {
        addStepText(R.string.device_add_failure_connect_first);
    }

    public final void showSecondStep() {
        addStepText(R.string.device_add_failure_connect_second);
    }

    public final void showNoPasswordStep() {
        addStepText(R.string.device_add_fail_ez_password);
    }

    /**
     * true selects the battery-without text, and false selects the app-check text.
     */
    public final void showWifiStep(boolean mustSupport) {
        addStepText(mustSupport
                ? R.string.device_add_failure_battery_without
                : R.string.device_add_failure_app_check);
    }

    /**
     * true selects the battery-with text, and false selects the Wi‑Fi-signal text.
     */
    public final void showSignalStep(boolean mustSupport) {
        addStepText(mustSupport
                ? R.string.device_add_failure_battery_with
                : R.string.device_add_failure_wifi_signal);
    }

    public final void showCheckStep() {
        addStepText(R.string.device_add_failure_check);
    }

    public final void showRebootStep() {
        addStepText(R.string.device_add_failure_restart);
    }

    public final void showReturnStep() {
        addStepText(R.string.common_return);
    }

    /**
     * Skipped when hasSettingsLink is true; the row reuses retrySpan, so tapping it runs
     * goToNextStep.
     */
    public final void showSettingsLink() {
        if (hasSettingsLink) {
            return;
        }

        addStepSpan(StringUtils.setClickString(
                retrySpan,
                R.string.device_add_fail_setting,
                R.string.common_return,
                requireContext(),
                R.color.theme, null));
    }

    public final void showApStep() {
        addStepText(R.string.device_add_failure_battery_ap);
    }

    public final void showPowerStep() {
        addStepText(R.string.device_add_failure_connect_first_devinfo);
    }

    public final void showVoiceStep() {
        addStepText(R.string.device_add_failure_connect_hint_ble);
    }

    public final void showBindStep() {
        // Devices already added get the rebind hint; others get the plain bind-failure hint.
        addStepText(DevAddStateHelper.getInstance().getState().isExistingDevice ? R.string.device_add_connect_site_bind_failed_hint_rebind : R.string.device_add_connect_site_bind_failed_hint);
    }

}
