/*
 * Drives a screen where the user enters a phone number and an SMS verification code, either for
 * one device channel or for a batch of devices. Launch arguments, read once in initData, select
 * the mode flags and the jump source; these then decide the labels, the title bar texts, the scene
 * number sent with each request and where the flow goes after success. The "get code" button sends
 * a code and starts a 60-second countdown driven by a main-thread Handler, which pauses and
 * resumes with the fragment. Submitting re-checks both fields' stored sanity results, then either
 * only verifies the number or saves it through the service layer. A successful save or verify ends
 * the screen with result code 1, or opens the next device setting step with request code 208.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import com.melsaro.ipc.R;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jaltatia.gson.TPGson;
import com.jaltatia.log.TPLog;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils;
import com.jaltatia.tool.sanitycheck.SanityCheckResult;
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl;
import com.jaltatia.tpdatastatistics.DataRecordUtils;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.VerifyPhoneNumberResponseBean;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.edittext.TPCommonEditText;
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.jaltatia.uifoundation.edittext.TPEditTextValidator;
import com.jaltatia.util.TPTransformUtils;
import com.jaltatia.util.TPViewUtils;

import app.binding5.SettingEditPhoneNumberBinding;
import callbacks.ResponseHandler;
import app.filter.codes.ServiceLocator;
import androidx.core.content.ContextCompat;
import app.track.TrackProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Pair;

public class SettingEditPhoneNumberFragment extends
        BaseModifyDeviceSettingInfoFragment<SettingEditPhoneNumberBinding> implements
        View.OnClickListener {

    /**
     * Holds the phone number field; its text is what every request sends, not the phoneNumber
     * field below.
     */
    private TPCommonEditTextCombine phoneNumberInput;
    private TPCommonEditTextCombine verifyCodeInput;
    private Button getCodeButton;
    private TextView helpEntry;
    private TextView helpContent;
    private TextView tipEntry;
    private TextView tipContent;

    private TextView labelText;
    /**
     * Read from the arguments in initData; in modify mode the title bar shows cancel/save and
     * page-exposure and submit events are not recorded.
     */
    private boolean isModifyMode = false;
    /**
     * When true and not in modify mode, success and skip both continue to the next setting step
     * instead of returning a result.
     */
    private boolean isSetTimePlan = false;
    /**
     * Starting number from the arguments; updateLabels may replace an empty value with the
     * account's phone number before it is written into the input.
     */
    private String phoneNumber;

    /**
     * Selects the label and title layout in updateLabels and the scene in getSettingScene; 0 or
     * any value other than 1 to 3 falls back to the default add-number layout.
     */
    private int jumpFrom;

    private boolean isBatch; // 批量设置 默认false

    /**
     * Parallel to channelIdList: index i of each list describes one device channel in batch mode.
     */
    private ArrayList<String> deviceIdList;
    private ArrayList<Integer> channelIdList;

    /**
     * Last validation result of each field, refreshed by the validators and again read back from
     * the inputs before sending.
     */
    private SanityCheckResult phoneSanityResult;
    private SanityCheckResult codeSanityResult;


    /**
     * Cloud-reminder mode only verifies the number and hands it back to the caller; it never saves
     * it here.
     */
    private boolean isCloudReminder;

    @Override
    public SettingEditPhoneNumberBinding initVB(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        // The binding is inflated without attaching it to the container, so the base class decides
        // where the view goes.
        return SettingEditPhoneNumberBinding.inflate(inflater, container, false);
    }

    /**
     * Bound to the main looper so the countdown can update the button and the input from its
     * posted runnable.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Wall-clock second of the last successful code send; 0 means no code has been sent and the
     * countdown is idle.
     */
    private long lastSendTimeSec = 0;

    @Override
    public void onViewInit(Bundle savedInstanceState) {
        // initData must run before initInputViews, because the title bar, labels and prefilled
        // number all read the flags it sets.
        super.onViewInit(savedInstanceState);
        initData();
        initInputViews(rootView);
    }

    /**
     * Maps jumpFrom 1, 2 and 3 to the same scene number; any other value gives scene 0 in batch
     * mode and 1 otherwise. For example, jumpFrom 0 with isBatch true yields 0.
     */
    private int getSettingScene() {
        int scene;
        switch (jumpFrom) {
            case 1:
                scene = 1;
                break;
            case 2:
                scene = 2;
                break;
            case 3:
                scene = 3;
                break;
            default:
                scene = isBatch ? 0 : 1;
                break;
        }
        return scene;
    }

    private void initInputViews(@NonNull View rootView) {
        // updateLabels runs before setText below, so a phone number it fills in from the account
        // service appears in the input.
        updateTitleBar();
        updateLabels();

        phoneNumberInput = rootView.findViewById(R.id.fragment_setting_add_phone_number);
        phoneNumberInput.setTextOfClearEdt(null, R.string.phone_number_tips);
        phoneNumberInput.registerStyleWithLineLeftHint(getString(R.string.phone_number_label), true, 0);
        if (getActivity() != null) {
            // Gives the left hint label a fixed 80dp width so both input rows line up; skipped
            // when the fragment is detached.
            phoneNumberInput.getLeftHintTv().getLayoutParams().width = TPScreenUtils.dp2px(80,
                    getActivity());
        }
        phoneNumberInput.getClearEditText().setInputType(InputType.TYPE_CLASS_PHONE);
        phoneNumberInput.requestFocus();
        phoneNumberInput.setText(phoneNumber);
        phoneNumberInput.setValidator(
                new TPEditTextValidator() {
                    @Override
                    public SanityCheckResult validate(TPCommonEditText editText,
                                                      String originalString) {
                        // Checks against the fixed "+86" area code; any negative error code is
                        // replaced by a generic -1 result with this screen's own invalid-number
                        // message.
                        phoneSanityResult = SanityCheckUtilImpl.INSTANCE.sanityCheckPhoneByAreaCode(
                                TPTransformUtils.editableToString(editText.getText()),
                                "+86"
                        );

                        if (phoneSanityResult.errorCode < 0) {
                            phoneSanityResult = new SanityCheckResult(-1,
                                    getString(R.string.phone_number_invalid));
                        }
                        return phoneSanityResult;
                    }
                }
        );

        // The right title text is enabled only while both fields are non-empty; the other field's
        // listener below mirrors this check.
        phoneNumberInput.setTextChanger(new TPCommonEditText.AfterTextChanger() {
            @Override
            public void afterTextChanged(Editable s) {
                refreshRightText(!s.toString().isEmpty() &&
                        verifyCodeInput.getText() != null &&
                        !verifyCodeInput.getText().isEmpty());
            }
        });
        if (this.getActivity() != null) {
            SoftKeyboardUtils.forceOpenSoftKeyboard(this.getActivity());
        }

        verifyCodeInput = rootView.findViewById(R.id.fragment_setting_add_phone_number_verify_code);
        verifyCodeInput.setTextOfClearEdt(null, R.string.verify_code_hint);
        verifyCodeInput.registerStyleWithLineLeftHint(getString(R.string.verify_code_label), true, 0);
        if (getActivity() != null) {
            verifyCodeInput.getLeftHintTv().getLayoutParams().width = TPScreenUtils.dp2px(80,
                    getActivity());
        }
        verifyCodeInput.getClearEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        // Pressing done on the keyboard in the code field submits exactly like tapping the right
        // title text.
        verifyCodeInput.setEditorActionListener(new TPCommonEditTextCombine.TPEditorActionListener() {
            @Override
            public void onEditorActionDone(TextView v, int actionId, KeyEvent event) {
                submitAll();
            }
        });
        verifyCodeInput.setValidator(
                new TPEditTextValidator() {
                    @Override
                    public SanityCheckResult validate(TPCommonEditText editText,
                                                      String originalString) {
                        codeSanityResult = SanityCheckUtilImpl.INSTANCE.sanityCheckVerificationCode(
                                TPTransformUtils.editableToString(editText.getText()));
                        return codeSanityResult;
                    }
                }
        );

        verifyCodeInput.setTextChanger(new TPCommonEditText.AfterTextChanger() {
            @Override
            public void afterTextChanged(Editable s) {
                refreshRightText(!s.toString().isEmpty() &&
                        phoneNumberInput.getText() != null &&
                        !phoneNumberInput.getText().isEmpty());
            }
        });
        getCodeButton = rootView.findViewById(R.id.fragment_setting_add_phone_number_get_verify_code);
        getCodeButton.setOnClickListener(this);

        helpContent = rootView.findViewById(R.id.fragment_setting_add_phone_number_how_to_get_verify_code_content);
        helpEntry = rootView.findViewById(R.id.fragment_setting_add_phone_number_how_to_get_verify_code);
        helpEntry.setOnClickListener(this);

        tipContent = rootView.findViewById(R.id.fragment_setting_add_phone_number_content);
        tipEntry = rootView.findViewById(R.id.fragment_setting_add_phone_number_content_entry);
        tipEntry.setOnClickListener(this);
    }

    /**
     * Picks the subtitle, label and title texts and which guide sections show from jumpFrom, then
     * prefills the number in cloud-reminder mode.
     */
    private void updateLabels() {
        labelText = rootView.findViewById(R.id.fragment_setting_add_phone_number_tips);

        TextView labelTitle = rootView.findViewById(R.id.tv_title);

        TextView labelSubtitle = rootView.findViewById(R.id.tv_sub_title);

        LinearLayout helpAndTip = rootView.findViewById(R.id.ll_help_and_tip);

        LinearLayout phoneNumberLayout = rootView.findViewById(R.id.ll_phone_number_guide);
        // Default label, kept for jumpFrom 2 or 3 in cloud-reminder mode when there is no existing
        // number and not updating.
        int labelStringId = R.string.phone_number_tips;
        int titleStringId;
        // The subtitle starts hidden and is only shown for jumpFrom 1 to 3.
        TPViewUtils.setVisibility(View.GONE, labelSubtitle);
        switch (jumpFrom) {
            case 1: {
                titleStringId = R.string.bind_phone_number_title;
                TPViewUtils.setVisibility(
                        View.GONE,
                        helpAndTip,
                        phoneNumberLayout
                );
                TPViewUtils.setVisibility(
                        View.VISIBLE,
                        labelSubtitle
                );
                TPViewUtils.setText(labelSubtitle, R.string.bind_phone_number_subtitle);
                if (!TextUtils.isEmpty(phoneNumber)) {
                    labelStringId = R.string.existing_phone_number_tips;
                }
            }
            break;
            case 2:
            case 3: {
                // jumpFrom 3 means updating; an existing number overrides the choice. For example,
                // jumpFrom 3 with a stored number gives update_existing_phone_number_tips, while
                // jumpFrom 2 with none outside cloud-reminder gives set_phone_number_tips.
                boolean isUpdate = jumpFrom == 3;
                if (isCloudReminder) {
                    labelStringId = isUpdate ? R.string.update_phone_number_tips : labelStringId;
                } else {
                    labelStringId = isUpdate ? R.string.update_phone_number_tips : R.string.set_phone_number_tips;
                }
                if (!TextUtils.isEmpty(phoneNumber)) {
                    labelStringId = isUpdate ? R.string.update_existing_phone_number_tips
                            : R.string.existing_phone_number_tips;
                }
                titleStringId = R.string.edit_phone_number_title;
                TPViewUtils.setVisibility(
                        View.GONE,
                        phoneNumberLayout, helpAndTip
                );
                TPViewUtils.setVisibility(
                        View.VISIBLE,
                        labelSubtitle
                );
                TPViewUtils.setText(labelSubtitle, R.string.edit_phone_number_subtitle);
            }
            break;
            default:
                titleStringId = R.string.add_phone_number_title;
                TPViewUtils.setVisibility(View.VISIBLE, helpAndTip, phoneNumberLayout);
                break;
        }
        // Label choice above was made with the number as passed in, so the account suggestion
        // fetched below does not change which label shows.
        TPViewUtils.setText(labelText, getString(labelStringId));
        TPViewUtils.setText(labelTitle, getString(titleStringId));
        if (isCloudReminder && TextUtils.isEmpty(phoneNumber)) {
            // 优先尝试从服务获取预填手机号。
            String suggestedPhone = ServiceLocator.INSTANCE.getAccountService().getAccountPhone();
            // The account number is used only when the mobile-number check returns error code 0;
            // otherwise the field stays empty.
            SanityCheckResult check = SanityCheckUtilImpl.INSTANCE.sanityCheckMobilePhoneNumber(suggestedPhone);
            if (check.errorCode == 0) {
                phoneNumber = suggestedPhone;
            }
        }
    }

    /**
     * Opens the next setting step for the same device, channel and list type, always in non-modify
     * mode; request code 208 is what onActivityResult waits for.
     */
    private void launchDeviceSettingModify() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("setting_is_modify_mode", false);
        DeviceSettingModifyActivity.startFromBottomFromFragment(
                settingActivity,
                this,
                deviceForSetting.getDeviceID(),
                channelId,
                listType,
                208,
                bundle
        );
    }

    /**
     * Skips recording when there is no host activity, and swaps a null map for an empty one so the
     * tracker always gets a map.
     */
    private void recordEvent(@NonNull String event, HashMap<String, String> values) {
        if (settingActivity == null) {
            return;
        }
        if (values == null) {
            values = new HashMap<>();
        }
        DataRecordUtils.INSTANCE.trackEntranceClick(event, settingActivity, values);
    }

    /**
     * Batch mode sends the code through the renew request without any device id; a single device
     * sends its cloud device id and channel plus a request tag. Both carry the current phone text
     * and the scene.
     */
    private void requestSendVerifyCode(@NonNull ResponseHandler<String> listener) {
        int scene = getSettingScene();
        if (isBatch) {
            ServiceLocator.INSTANCE.getServiceService().cloudReqRenewCloud
                    (
                            getMainScope(),
                            phoneNumberInput.getText(),
                            scene,
                            listener
                    );
        } else {
            ServiceLocator.INSTANCE.getServiceService().cloudReqCloudStorageOrder
                    (
                            deviceForSetting.getCloudDeviceID(),
                            channelId,
                            phoneNumberInput.getText(),
                            scene,
                            listener,
                            tag + "_pelreRexReqSendPushPhoneNumberVerificationCode"
                    );
        }
    }

    /**
     * Batch mode pairs deviceIdList and channelIdList by index, but only if both are present and
     * equally long. For example, 3 ids with 3 channels give 3 pairs, while 3 ids with 2 channels
     * send an empty list.
     */
    private void requestSetPhoneNumber(@NonNull ResponseHandler<String> listener) {
        int scene = getSettingScene();
        if (isBatch) {
            ArrayList<Pair<String, Integer>> deviceInfoList = new ArrayList<>();
            if (deviceIdList != null
                    && channelIdList != null
                    && deviceIdList.size() == channelIdList.size()) {
                for (int i = 0; i < deviceIdList.size(); i++) {
                    deviceInfoList.add(new Pair<>(deviceIdList.get(i), channelIdList.get(i)));
                }
            }
            ServiceLocator.INSTANCE.getServiceService().cloudReqBatchOrder
                    (
                            getMainScope(),
                            deviceInfoList,
                            phoneNumberInput.getText(),
                            verifyCodeInput.getText(),
                            listener
                    );

        } else {
            ServiceLocator.INSTANCE.getServiceService().cloudReqUpgradeOrder
                    (
                            deviceForSetting.getCloudDeviceID(),
                            channelId,
                            phoneNumberInput.getText(),
                            verifyCodeInput.getText(),
                            scene,
                            listener,
                            tag + "_pelreRexReqSetPushMobilePhoneNumber"
                    );
        }
    }

    /**
     * Used only in cloud-reminder mode: on success it returns the number and code to the caller
     * through result code 1 rather than saving them.
     */
    private void requestVerifyPhoneNumber() {
        ServiceLocator.INSTANCE.getServiceService().cloudReqVerifyAccountPushMobile
                (
                        getMainScope(),
                        phoneNumberInput.getText(),
                        verifyCodeInput.getText(),
                        getSettingScene(),
                        new ResponseHandler<String>() {
                            @Override
                            public void onResponse(int errorCode, String content, String tag) {
                                dismissLoading();
                                if (errorCode == 0) {
                                    VerifyPhoneNumberResponseBean data = TPGson.fromJson(
                                            content,
                                            VerifyPhoneNumberResponseBean.class
                                    );
                                    // The response must parse and its isValid must be exactly
                                    // Boolean.TRUE; a null body, false or null all show the
                                    // failure toast.
                                    if (data == null || !Boolean.TRUE.equals(data.isValid())) {
                                        showToast(getString(R.string.verify_phone_number_failed));
                                    } else {
                                        if (getActivity() != null) {
                                            Intent intent = new Intent();
                                            intent.putExtra("setting_phone_number",
                                                    phoneNumberInput.getText());
                                            intent.putExtra("setting_phone_number_verify_code",
                                                    verifyCodeInput.getText());
                                            getActivity().setResult(1, intent);
                                            getActivity().finish();
                                        }
                                    }
                                } else {
                                    // Non-zero error codes are turned into a user message by the
                                    // network context.
                                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
                                }
                            }

                            @Override
                            public void onRequest() {
                                showLoading("");
                            }
                        }
                );
    }

    private void onGetCodeClicked() {

        // Hides the keyboard and moves focus onto the button before reading the phone field's
        // stored sanity result.
        SoftKeyboardUtils.hideSoftInput(settingActivity, phoneNumberInput);
        getCodeButton.setFocusable(true);
        getCodeButton.requestFocusFromTouch();
        getCodeButton.requestFocus();

        phoneSanityResult = phoneNumberInput.getClearEditText().getSanityResult();
        // No result or a negative error code stops here without sending, and the button stays
        // enabled.
        if (phoneSanityResult == null || phoneSanityResult.errorCode < 0) {
            return;
        }
        // Disabled before the request so repeated taps cannot send more codes; it is re-enabled
        // only if sending fails or the countdown ends.
        getCodeButton.setEnabled(false);

        requestSendVerifyCode(new ResponseHandler<String>() {
            @Override
            public void onResponse(int errorCode, String content, String tag) {
                dismissLoading();
                if (errorCode == 0) {
                    showToast(getString(R.string.verify_code_sent));
                    // Stores the send time in seconds; the countdown derives the remaining time
                    // from this value rather than counting ticks.
                    lastSendTimeSec = System.currentTimeMillis() / 1000;
                    mainHandler.post(countdownRunnable);
                } else {
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
                    getCodeButton.setEnabled(true);
                }
            }

            @Override
            public void onRequest() {
                showLoading("");
            }
        });
    }

    /**
     * Re-posts itself every second while within 60 seconds of the send, locking the phone field
     * and showing the seconds left. For example, a send at second 1000 and a tick at 1015 give
     * duration 15 and show 45. Once duration exceeds 60, or nothing was sent, it restores the
     * button text, enables both views and stops.
     */
    private final Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            long currentTime = System.currentTimeMillis() / 1000;
            long duration = currentTime - lastSendTimeSec;

            TPLog.d(tag, "duration=" + duration);
            if (lastSendTimeSec == 0 || duration > 60) {
                getCodeButton.setText(getString(R.string.get_verify_code));
                getCodeButton.setEnabled(true);
                phoneNumberInput.getClearEditText().setEnabled(true);
                mainHandler.removeCallbacks(this);
            } else {
                phoneNumberInput.getClearEditText().setEnabled(false);
                getCodeButton.setEnabled(false);
                getCodeButton.setText(
                        String.format(getString(R.string.resend_verify_code_countdown), 60 - duration)
                );
                mainHandler.postDelayed(this, 1000);
            }
        }
    };

    private void initData() {
        // The host activity must be a DeviceSettingModifyActivity or this cast throws.
        settingActivity = (DeviceSettingModifyActivity) getActivity();
        isBatch = getArguments() != null && getArguments().getBoolean("setting_is_batch", false);
        // Batch mode or a missing activity takes the device from the shared setting service and
        // uses list type -1; otherwise both come from the host activity.
        if (settingActivity == null || isBatch) {
            deviceForSetting = ServiceLocator.INSTANCE.getDevInfoForSetting().getCurrentDeviceForSetting();
            listType = -1;
        } else {
            deviceForSetting = settingActivity.getDeviceForSetting();
            listType = settingActivity.getListType();
        }

        if (getArguments() != null) {
            isModifyMode = getArguments().getBoolean("setting_is_modify_mode");
            isSetTimePlan = getArguments().getBoolean("is_set_time_plan");
            phoneNumber = getArguments().getString("setting_phone_number");
            jumpFrom = getArguments().getInt("setting_phone_number_jump_from", 0);
            // Batch is read a second time with the other arguments; the first read is needed above
            // to choose where the device comes from.
            isBatch = getArguments().getBoolean("setting_is_batch", false);
            isCloudReminder = getArguments().getBoolean("setting_is_cloud_reminder", false);
            deviceIdList = getArguments().getStringArrayList("extra_device_id_list");
            channelIdList = getArguments().getIntegerArrayList("extra_channel_id_list");
        } else {
            // Without arguments every flag is off, the number is empty and jumpFrom 0 selects the
            // default add-number layout.
            isBatch = false;
            isCloudReminder = false;
            isModifyMode = false;
            isSetTimePlan = false;
            phoneNumber = "";
            jumpFrom = 0;
            deviceIdList = new ArrayList<>();
            channelIdList = new ArrayList<>();
        }
    }

    private void updateTitleBar() {
        titleBar.updateDividerVisibility(View.GONE);
        // Left text is cancel in modify or cloud-reminder mode and skip otherwise; the right text
        // starts disabled until both fields have text.
        titleBar.updateLeftText(
                getString(isModifyMode || isCloudReminder ? R.string.title_left_cancel : R.string.title_left_skip), this);
        refreshRightText(false);
    }

    private void submitAll() {
        if (getActivity() != null) {
            SoftKeyboardUtils.hideSoftInput(getActivity(), titleBar.getRightText());
        }

        // Moves focus to the right title text before reading the stored sanity results of both
        // fields.
        titleBar.getRightText().setFocusable(true);
        titleBar.getRightText().requestFocusFromTouch();
        titleBar.getRightText().requestFocus();

        codeSanityResult = verifyCodeInput.getClearEditText().getSanityResult();
        phoneSanityResult = phoneNumberInput.getClearEditText().getSanityResult();
        // Both results must exist and be non-negative; otherwise nothing is sent and the screen
        // stays as is.
        if (codeSanityResult == null || phoneSanityResult == null
                || codeSanityResult.errorCode < 0 || phoneSanityResult.errorCode < 0) {
            return;
        }
        if (isCloudReminder) {
            requestVerifyPhoneNumber();
        } else {
            requestSetPhoneNumber(new ResponseHandler<String>() {
                @Override
                public void onResponse(int errorCode, String content, String tag) {
                    dismissLoading();
                    if (errorCode == 0) {
                        // Batch success returns result 1 with refresh and batch guide-complete
                        // flags; the result is only set while an activity is attached.
                        if (isBatch) {
                            Intent intent = new Intent();
                            intent.putExtra("setting_need_refresh", true);
                            if (getActivity() != null) {
                                intent.putExtra("setting_batch_ai_assistant_guide_complete",
                                        true);
                                getActivity().setResult(1, intent);
                                getActivity().finish();
                            }
                        } else {
                            // A single device returns the number and jumpFrom to the caller unless
                            // this is a first-time setup inside a time plan, which instead goes on
                            // to the next setting step.
                            if (isModifyMode || !isSetTimePlan) {
                                Intent intent = new Intent();
                                intent.putExtra("setting_need_refresh", true);
                                intent.putExtra("setting_phone_number",
                                        phoneNumberInput.getText());
                                intent.putExtra(
                                        "setting_phone_number_jump_from", jumpFrom);
                                if (getActivity() != null) {
                                    intent.putExtra("setting_ai_assistant_guide_complete", true);
                                    getActivity().setResult(1, intent);
                                    getActivity().finish();
                                }
                            } else {
                                launchDeviceSettingModify();
                            }
                        }
                    } else {
                        showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
                    }
                }

                @Override
                public void onRequest() {
                    showLoading("");
                }
            });
        }
    }

    /**
     * Right text priority is save in modify mode, then next for a time plan, then confirm for
     * cloud reminder, then finish. When disabled it is greyed and gets no click listener, so taps
     * do nothing.
     */
    private void refreshRightText(boolean enable) {
        titleBar.updateRightText(
                getString(
                        isModifyMode ? R.string.title_right_save : isSetTimePlan ? R.string.title_right_next :
                                isCloudReminder ? R.string.title_right_confirm : R.string.title_right_finish),
                ContextCompat.getColor(requireContext(),
                        enable ? R.color.text_enabled : R.color.text_disabled),
                enable ? this : null
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the send time so no countdown is treated as running once the fragment is gone.
        lastSendTimeSec = 0;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the ticking while paused; onResume restarts it, and since time is measured by the
        // wall clock, paused seconds still count toward the 60.
        mainHandler.removeCallbacks(countdownRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page exposure is recorded on every resume except in modify mode, with no extra
        // parameters.
        if (!isModifyMode) {
            String PAGE_EXPOSURE_TIP_ID = getString(R.string.page_phone_number_exposure);
            HashMap<String, String> extraParams = new HashMap<>();
            DataRecordUtils.INSTANCE.trackActivityPage(
                    settingActivity,
                    extraParams,
                    PAGE_EXPOSURE_TIP_ID
            );
        }
        // Resumes the countdown only if a code was sent; the runnable itself ends it if more than
        // 60 seconds have passed.
        if (lastSendTimeSec > 0) {
            mainHandler.post(countdownRunnable);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the next-step screen's result with the guide-complete flag closes this screen,
        // passing that intent on unchanged as result 1.
        if (requestCode == 208 && (data != null && data.getBooleanExtra(
                "setting_ai_assistant_guide_complete", false))) {
            if (this.getActivity() != null) {
                this.getActivity().setResult(1, data);
            }
            settingActivity.finish();
        }
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        // Left text: cloud reminder closes without a result; a first-time time-plan setup records
        // a skip and moves on; every other case closes with result 1 and the guide-complete flag.
        if (id == R.id.title_bar_left_tv) {
            if (isCloudReminder) {
                if (settingActivity != null) {
                    settingActivity.finish();
                }
            } else if (!isModifyMode && isSetTimePlan) {
                String event = getString(R.string.event_skip_phone_number);
                recordEvent(event, null);
                launchDeviceSettingModify();
            } else {
                if (settingActivity != null) {
                    Intent intent = new Intent();
                    intent.putExtra("setting_ai_assistant_guide_complete", true);
                    settingActivity.setResult(1, intent);
                    settingActivity.finish();
                }
            }
        } else if (id == R.id.title_bar_right_tv) {
            // The submit event is recorded before validation, so it is logged even when submitAll
            // stops on invalid input.
            if (!isModifyMode) {
                String event = getString(R.string.event_submit_phone_number);
                recordEvent(event, null);
            }
            submitAll();
        } else if (id == R.id.fragment_setting_add_phone_number_get_verify_code) {
            onGetCodeClicked();
        } else if (id == R.id.fragment_setting_add_phone_number_how_to_get_verify_code) {
            // Each help or tip entry swaps itself for its content text and is not shown again on
            // this screen.
            TPViewUtils.setVisibility(View.GONE, helpEntry);
            TPViewUtils.setVisibility(View.VISIBLE, helpContent);
        } else if (id == R.id.fragment_setting_add_phone_number_content_entry) {
            TPViewUtils.setVisibility(View.GONE, tipEntry);
            TPViewUtils.setVisibility(View.VISIBLE, tipContent);
        }
    }
}
