/*
 * Edits one short text value chosen by editType from the fragment arguments: a device or channel
 * name, a face or visitor comment or tag, an alarm comment, a tester Wi-Fi SSID, or a solar
 * controller load name. initData reads the hosting activity and the arguments to pick the starting
 * text and any fixed prefix. initViews then builds the title bar and an edit field whose watcher
 * checks each change with checkName and enables Done only for a valid, changed value. submitName
 * sends the value by editType, either to a network save or straight back to the activity as a
 * result intent. A device rename may first ask the activity to wake the device, and onFirstShow
 * finishes that save; face comment requests are tagged so onDestroy can cancel them.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import com.melsaro.ipc.R;
import androidx.core.content.ContextCompat;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.devicesetting.DevCallback;
import app.devicesetting.DeviceSettingManagerImpl;

import com.jaltatia.deviceinfoliststorage.DevResponse;
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils;
import com.jaltatia.tool.sanitycheck.SanityCheckResult;
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl;
import com.jaltatia.tpdevicesettingimplmodule.bean.SolarControllerLoadInfoBean;
import com.jaltatia.tplibcomm.bean.ChannelForCover;
import com.jaltatia.tplibcomm.bean.FollowedPersonBean;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.edittext.ClearEditText;
import com.jaltatia.util.TPTransformUtils;

import java.util.ArrayList;
import java.util.List;

import app.filter.codes.ServiceLocator;

import app.track.TrackProxy;

import app.binding5.OsdLabelStringBinding;

import callbacks.ResponseHandler;

import deviceadd.ResultCallback;

import kotlin.Unit;

public class SettingDeviceNameFragment extends BaseModifyDeviceSettingInfoFragment<OsdLabelStringBinding> {

    public static final String TAG = SettingDeviceNameFragment.class.getSimpleName();

    /**
     * Tag passed with the tester SSID request in saveTesterSsidRequest.
     */
    public static final String testerSsidRequestTag = TAG + "_reqSetTesterSsid";
    /**
     * Tag shared by both face comment requests in saveFaceName; it is also recorded in requestTags
     * so onDestroy can cancel them.
     */
    public static final String commentRequestTag = TAG + "req_tag_modify_comment";

    /**
     * The single editable field; its text is read again on every save rather than being cached.
     */
    public ClearEditText nameEditText;
    public TextView tipText;
    /**
     * Starting value shown in the field, without any prefix; Done stays invalid while the input
     * equals it, so an unchanged value can't be submitted.
     */
    public String name;

    /**
     * Fixed leading part that the user can't edit: the channel alias up to and including its first
     * dash, or the first 16 characters of a tester SSID.
     */
    public String namePrefix;
    public TextView prefixText;

    // 1: device name, 2: face comment, 3: alarm comment, 4: tester SSID,
    // 5: visitor comment, 6: visitor tag, 7: solar controller load name
    public int editType = 1;
    public FollowedPersonBean followedPerson;
    public int faceAlbumType;
    public SolarControllerLoadInfoBean loadInfo;

    /**
     * Channel being renamed, or -1 when the edit is for the whole device or no activity was found.
     */
    public int channelId;
    // Set when Save waits for the device to wake; onFirstShow then saves the name.
    public boolean saveAfterWakeUp;

    /**
     * Tags of the requests started here, cancelled together in onDestroy.
     */
    public final List<String> requestTags = new ArrayList<>();

    /**
     * Result handler for saveSolarName; error 0 reports success, sets result code 1 and closes the
     * activity, and any other code shows its network error text. It returns Unit so it can serve
     * as a Kotlin callback.
     */
    private Unit onSolarNameSet(Integer error) {
        dismissLoading();
        if (error == 0) {
            showToast(getString(R.string.solar_controller_set_success));
            settingActivity.setResult(1);
            settingActivity.finish();
        } else {
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(error));
        }
        return Unit.INSTANCE;
    }

    @Override
    public void onViewInit(Bundle savedInstanceState) {
        super.onViewInit(savedInstanceState);
        // initData must run first, because initViews reads editType, channelId, name and
        // namePrefix.
        initData();
        initViews(rootView);
    }

    /**
     * Picks the centre title by editType and starts Done disabled, since nothing has been typed
     * yet.
     */
    public final void updateTitleBar() {
        if (editType == 3) {
            titleBar.updateCenterText(getString(R.string.common_alarm_comment));
        } else if (editType == 2) {
            titleBar.updateCenterText(getString(R.string.setting_face_album_set_comment));
        } else if (editType == 4) {
            titleBar.updateCenterText(getString(R.string.device_add_tester_set_wifi));
        } else if (editType == 5 || editType == 6) {
            titleBar.updateCenterText(getString(R.string.setting_face_or_tag_add_content));
        } else if (editType == 7) {
            titleBar.updateCenterText(getString(R.string.solar_controller_set_title));
        } else {
            // Device or channel rename (editType 1 or any value not handled above). For example,
            // subType 5 with a non-zero type and channelId -1 gives the sub-type 5 title, while
            // the same device with channelId 3 gives the IPC name title.
            int titleId;
            switch (deviceForSetting.getSubType()) {
                case 3:
                    titleId = R.string.setting_device_sub_type3_name;
                    break;
                case 5:
                    titleId = R.string.setting_device_sub_type5_name;
                    break;
                case 6:
                    titleId = R.string.setting_device_sub_type6_name;
                    break;
                default:
                    titleId = R.string.setting_device_nvr_name;
                    break;
            }
            // The sub-type title applies only to a non-zero device type without a selected channel
            titleBar.updateCenterText(deviceForSetting.getType() != 0 && channelId == -1
                    ? getString(titleId) : getString(R.string.setting_device_ipc_name));
        }
        titleBar.updateRightText(getString(R.string.top_bar_done), ContextCompat.getColor(requireContext(), R.color.top_bar_done_disable), null);
        // The editor action handler checks this clickable flag to decide whether Enter submits the
        // value.
        titleBar.getRightText().setClickable(false);
        titleBar.updateLeftText(getString(R.string.common_cancel), ContextCompat.getColor(requireContext(), R.color.top_bar_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackProxy.INSTANCE.trackClick(view);
                settingActivity.finish();
            }
        });
    }

    @Override
    public OsdLabelStringBinding initVB(LayoutInflater inflater, ViewGroup container) {
        return OsdLabelStringBinding.inflate(inflater, container, false);
    }

    public final void initViews(View rootView) {
        updateTitleBar();

        nameEditText = rootView.findViewById(R.id.setting_device_name_edit);
        // The listener is registered before tipText is looked up; this works because focus is
        // requested only at the end of initViews, after tipText is set.
        nameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (editType == 4) {
                        tipText.setText(getString(R.string.device_tester_name_tips));
                    } else if (editType == 6) {
                        tipText.setText(getString(R.string.setting_face_or_tag_max_length_tips));
                    } else if (deviceForSetting.isSolarControllerK234V1()) {
                        tipText.setText(getString(R.string.solar_controller_k234v1_name_default_tips));
                    } else {
                        tipText.setText(getString(R.string.setting_device_alias_default_tips));
                    }
                    tipText.setTextColor(ContextCompat.getColor(requireContext(), R.color.common_gray_text));
                }
                // Hides the clear button whenever focus leaves, for example when submitName moves
                // focus to the Done text.
                nameEditText.setClearBtnDrawableVisible(hasFocus && nameEditText.length() >= 1);
            }
        });

        tipText = rootView.findViewById(R.id.setting_device_name_tip);
        prefixText = rootView.findViewById(R.id.name_prefix_text);

        boolean isShowPrefix;
        // A prefix is shown only for a channel rename or a tester SSID, which are the cases where
        // initData may fill namePrefix.
        if ((editType == 1 && channelId != -1) || editType == 4) {
            isShowPrefix = true;
        } else {
            isShowPrefix = false;
        }

        if (isShowPrefix) {
            prefixText.setVisibility(View.VISIBLE);
            prefixText.setText(namePrefix);
        }

        // Setting the text before the watcher is added keeps the initial value from running
        // validation or changing the Done button.
        nameEditText.setText(name);
        // Puts the cursor after the last character.
        nameEditText.setSelection(TPTransformUtils.editableToString(nameEditText.getText()).length());
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String input = editable.toString();
                SanityCheckResult result = checkName(input);
                updateErrorTip(result);
                // Done is enabled only for non-empty input that passes the check and differs from
                // the original; for example, retyping the original name "Cam" leaves Done in the
                // invalid colour with no click handler.
                if (!input.isEmpty() && result.errorCode >= 0 && !input.equals(name)) {
                    titleBar.updateRightText(getString(R.string.top_bar_done), ContextCompat.getColor(requireContext(), R.color.top_bar_done_enable), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            TrackProxy.INSTANCE.trackClick(view);
                            submitName();
                        }
                    });
                } else {
                    titleBar.updateRightText(getString(R.string.top_bar_done), ContextCompat.getColor(requireContext(), R.color.top_bar_done_invalid), null);
                }
            }
        });
        nameEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        nameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles the IME Done action, and also a key-down event reported with action id
                // 0. Returning true consumes the event even when nothing is submitted.
                if ((event != null && event.getAction() == KeyEvent.ACTION_DOWN && actionId == KeyEvent.KEYCODE_UNKNOWN) || actionId == EditorInfo.IME_ACTION_DONE) {
                    if (titleBar.getRightText().isClickable()) {
                        submitName();
                    } else if (getActivity() != null) {
                        SoftKeyboardUtils.forceCloseSoftKeyboard(getActivity());
                    }
                    return true;
                }
                return false;
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            nameEditText.requestFocus();
        }
    }

    /**
     * Chooses the validator in the same order as the tip texts. A tester SSID is checked together
     * with its fixed prefix, because the device receives the full string. A non-negative errorCode
     * means the input passes.
     */
    public final SanityCheckResult checkName(String input) {
        if (editType == 4) {
            return SanityCheckUtilImpl.INSTANCE.sanityCheckWifiName(namePrefix + input);
        } else if (editType == 6) {
            return SanityCheckUtilImpl.INSTANCE.sanityCheckVisitorName(input);
        } else if (deviceForSetting.isSolarControllerK234V1()) {
            return SanityCheckUtilImpl.INSTANCE.sanityCheckDeviceNameMax21(input);
        } else {
            return SanityCheckUtilImpl.INSTANCE.sanityCheckDeviceNameMax32(input);
        }
    }

    /**
     * Closes the keyboard and moves focus to the Done text so the field loses focus. It then
     * checks the input again and sends the save by editType.
     */
    public final void submitName() {
        if (getActivity() != null) {
            SoftKeyboardUtils.forceCloseSoftKeyboard(getActivity());
        }
        titleBar.getRightText().setFocusable(true);
        titleBar.getRightText().requestFocusFromTouch();
        SanityCheckResult result = checkName(TPTransformUtils.editableToString(nameEditText.getText()));
        if (result.errorCode >= 0) {
            // An alarm comment is only returned to the caller in the result intent, with no
            // request made here.
            if (editType == 3) {
                Intent intent = new Intent();
                intent.putExtra("setting_alarm_comment", TPTransformUtils.editableToString(nameEditText.getText()));
                if (getActivity() != null) {
                    getActivity().setResult(1, intent);
                    getActivity().finish();
                }
            } else if (editType == 2) {
                saveFaceName();
            } else if (editType == 5 || editType == 6) {
                String comment = TPTransformUtils.editableToString(nameEditText.getText());
                if (editType == 5) {
                    // An ID of -1 means the person has no stored record, so the comment goes back
                    // to the caller and is not sent to the device.
                    if (followedPerson.getID() == -1) {
                        returnComment(comment);
                    } else {
                        saveVisitorName(comment);
                    }
                } else {
                    if (!TextUtils.isEmpty(followedPerson.getFollowedID())) {
                        saveFaceName();
                    } else {
                        returnComment(comment);
                    }
                }
            } else if (editType == 4) {
                // A tester SSID is sent only after the user picks the discard button in this
                // dialog.
                showDiscardDialog();
            } else if (editType == 7) {
                // The name is written into the load info first, because saveSolarName sends the
                // whole bean.
                loadInfo.setName(TPTransformUtils.editableToString(nameEditText.getText()));
                saveSolarName();
            } else {
                //设备是否需要唤醒
                if (deviceForSetting.isDeviceWakeUpEnable() && getActivity() instanceof DeviceSettingModifyActivity) {
                    saveAfterWakeUp = true;
                    ((DeviceSettingModifyActivity) getActivity()).requestWakeUp(true);
                } else {
                    saveDeviceName();
                }
            }
        } else {
            // A failing check only refreshes the red error tip; nothing is sent.
            updateErrorTip(checkName(TPTransformUtils.editableToString(nameEditText.getText())));
        }
    }

    /**
     * Sends a face comment through one of two requests chosen by faceAlbumType. Both share one
     * callback, which shows loading when the request starts, shows a toast on a non-zero error and
     * closes the activity on success.
     */
    public final void saveFaceName() {
        ResponseHandler<String> callback = new ResponseHandler<String>() {
            @Override
            public void onResponse(int errorCode, String data, String tag) {
                if (errorCode != 0) {
                    dismissLoading();
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
                } else {
                    if (editType == 6) {
                        // A visitor tag also returns its text as the activity result before the
                        // activity closes.
                        returnComment(TPTransformUtils.editableToString(nameEditText.getText()));
                    }
                    settingActivity.finish();
                }
            }

            @Override
            public void onRequest() {
                showLoading("");
            }
        };
        // Album types 2 and 0 send a comment request, whose boolean flag is true only for type 0;
        // a tag uses the followed ID and a comment uses the visitor ID. Any other album type goes
        // through searchVisitors with the list type and the person's ID and follow state.
        if (faceAlbumType == 2 || faceAlbumType == 0) {
            DeviceSettingManagerImpl.INSTANCE.submitVisitorComment(
                    deviceForSetting.getCloudDeviceID(),
                    channelId,
                    editType == 6 ? followedPerson.getFollowedID() : followedPerson.getVisitorId(),
                    TPTransformUtils.editableToString(nameEditText.getText()),
                    faceAlbumType == 0,
                    commentRequestTag,
                    callback
            );
        } else {
            DeviceSettingManagerImpl.INSTANCE.searchVisitors(
                    deviceForSetting.getDeviceID(),
                    listType,
                    TPTransformUtils.editableToString(nameEditText.getText()),
                    followedPerson.getID(),
                    followedPerson.isFollow(),
                    commentRequestTag,
                    callback);
        }
        requestTags.add(commentRequestTag);
    }

    public final void saveDeviceName() {
        // A low-power device in list type 1 first runs queryInfo through the activity scope, and
        // the alias is changed only if that succeeds; any other device is renamed at once.
        if (deviceForSetting.isSupportLowPower() && listType == 1) {
            deviceSettingApi.queryInfo(getMainScope(), 5, deviceForSetting.getIP(),
                    new ResultCallback<Integer>() {
                        @Override
                        public void onSuccess(Integer result) {
                            settingActivity.modifyDeviceAlias(TPTransformUtils.editableToString(nameEditText.getText()), channelId);
                        }

                        @Override
                        public void onError(int error) {
                            dismissLoading();
                            showToast(TPNetworkContext.INSTANCE.getErrorMessage(error));
                        }

                        @Override
                        public void onLoading() {
                            showLoading("");
                        }
                    }
            );
        } else {
            settingActivity.modifyDeviceAlias(TPTransformUtils.editableToString(nameEditText.getText()), channelId);
        }
    }

    /**
     * Saves a visitor comment for a person who already has an ID; on success the comment is
     * returned to the caller, and on failure loading is dismissed and the error is shown.
     */
    public final void saveVisitorName(final String comment) {
        ServiceLocator.INSTANCE.getVisitorManageService().requestVisitorInfo(deviceForSetting.getCloudDeviceID(),
                channelId,
                listType,
                String.valueOf(followedPerson.getID()),
                comment,
                new ResponseHandler<String>() {
                    @Override
                    public void onResponse(int errorCode, String data, String tag) {
                        if (errorCode != 0) {
                            dismissLoading();
                            showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
                        } else {
                            returnComment(comment);
                        }
                    }

                    @Override
                    public void onRequest() {
                        showLoading("");
                    }
                });
    }

    /**
     * Sends the full SSID, prefix plus typed text. On success it returns that SSID and a refresh
     * flag in a result intent with code 1, and on failure it only shows the error.
     */
    public final void saveTesterSsidRequest() {
        DeviceSettingManagerImpl.INSTANCE.setWifiName(deviceForSetting.getDeviceID(),
                listType,
                channelId,
                namePrefix + nameEditText.getText(),
                new DevCallback() {
                    @Override
                    public void onResponse(DevResponse response) {
                        dismissLoading();
                        if (response.getError() == 0) {
                            Intent intent = new Intent();
                            intent.putExtra("tester_wifi_name", namePrefix + nameEditText.getText());
                            intent.putExtra("setting_need_refresh", true);
                            settingActivity.setResult(1, intent);
                            settingActivity.finish();
                        } else {
                            showToast(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                        }
                    }

                    @Override
                    public void onLoading() {
                        showLoading("");
                    }
                },
                testerSsidRequestTag);
    }

    public final void saveSolarName() {
        // Loading is shown before the call; onSolarNameSet dismisses it whatever the outcome.
        showLoading("");
        solarControllerLoadApi.setSolarLoadInfo(
                getMainScope(),
                deviceForSetting.getCloudDeviceID(),
                2,
                loadInfo,
                t -> onSolarNameSet(t)
        );
    }

    /**
     * Returns the text under the face info comment key with result code 1 and closes the activity.
     */
    public final void returnComment(String comment) {
        Intent intent = new Intent();
        intent.putExtra("setting_face_info_comment", comment);
        settingActivity.setResult(1, intent);
        settingActivity.finish();
    }

    public final void showDiscardDialog() {
        // Button id 2 is the discard button and id 1 cancels. The dialog is dismissed on either
        // choice, and only id 2 sends the SSID.
        TipsDialog.newInstance(getString(R.string.device_add_tester_quit_title, getString(R.string.device_add_tester_tip)), null, false, false)
                .addButton(2, getString(R.string.discard))
                .addButton(1, getString(R.string.common_cancel))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int i, TipsDialog tipsDialog) {
                        tipsDialog.dismiss();
                        if (i == 2) {
                            saveTesterSsidRequest();
                        }
                    }
                })
                .show(getParentFragmentManager(), TAG);
    }

    /**
     * A negative errorCode shows the validator's message in red. Otherwise the default tip for the
     * current edit type is restored in gray, using the same choice as the focus listener.
     */
    public final void updateErrorTip(SanityCheckResult result) {
        if (result.errorCode < 0) {
            tipText.setText(result.errorMsg);
            tipText.setTextColor(ContextCompat.getColor(requireContext(), R.color.red));
        } else {
            if (editType == 4) {
                tipText.setText(getString(R.string.device_tester_name_tips));
            } else if (editType == 6) {
                tipText.setText(getString(R.string.setting_face_or_tag_max_length_tips));
            } else if (deviceForSetting.isSolarControllerK234V1()) {
                tipText.setText(getString(R.string.solar_controller_k234v1_name_default_tips));
            } else {
                tipText.setText(getString(R.string.setting_device_alias_default_tips));
            }
            tipText.setTextColor(ContextCompat.getColor(requireContext(), R.color.common_gray_text));
        }
    }

    public final void initData() {
        // When no activity is attached, the device comes from the setting API, and list type and
        // channel fall back to -1.
        settingActivity = (DeviceSettingModifyActivity) getActivity();
        if (settingActivity != null) {
            deviceForSetting = settingActivity.getDeviceForSetting();
            listType = settingActivity.getListType();
            channelId = settingActivity.getChannelId();
        } else {
            deviceForSetting = deviceSettingApi.getCurrentDeviceSetting();
            listType = -1;
            channelId = -1;
        }

        String alarmComment = "";
        if (getArguments() != null) {
            // Missing arguments default to a device name edit (type 1) and face album type 1; the
            // alarm comment stays null if its key is absent.
            editType = getArguments().getInt("setting_edit_type", 1);
            followedPerson = getArguments().getParcelable("extra_face_album_face_info");
            faceAlbumType = getArguments().getInt("setting_face_album_type", 1);
            alarmComment = getArguments().getString("setting_alarm_comment");

            loadInfo =
                    getArguments().getParcelable("solar_controller_load_info");
        }
        // The face or visitor branch is taken only when a person was passed, so a missing parcel
        // falls through to the later cases.
        boolean hasFaceOrVisitorInfo = followedPerson != null &&
                (editType == 2
                        || editType == 5
                        || editType == 6);
        if (editType == 3) {
            name = alarmComment;
        } else if (hasFaceOrVisitorInfo) {
            name = followedPerson.getName();
        } else if (editType == 4) {
            if (getArguments() != null) {
                String ssid = getArguments().getString("extra_tester_device_ssid");
                // The first 16 characters become the fixed prefix and the rest is editable; for
                // example, a 20-character SSID gives a 16-character prefix and a 4-character name.
                // A null or shorter SSID leaves both name and prefix unset.
                int wifiPrefixIndex = 16;
                if (ssid != null && ssid.length() >= wifiPrefixIndex) {
                    namePrefix = ssid.substring(0, wifiPrefixIndex);
                    name = ssid.substring(wifiPrefixIndex);
                }
            }
        } else if (editType == 7 && loadInfo != null) {
            name = loadInfo.getName();
        } else if (channelId != -1) {
            ChannelForCover channelForCover = deviceForSetting.getChannelBeanByID(channelId);
            if (channelForCover != null) {
                // The alias is split after its first dash: "NVR-Door" gives prefix "NVR-" and name
                // "Door". With no dash, indexOf returns -1, so the prefix is empty and the whole
                // alias is editable.
                int alias = channelForCover.getAlias().indexOf("-");
                namePrefix = channelForCover.getAlias().substring(0, alias + 1);
                name = channelForCover.getAlias().substring(alias + 1);
            }
        } else {
            name = deviceForSetting.getAlias();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the face comment requests still in flight so their callbacks can't touch a
        // destroyed view.
        DeviceSettingManagerImpl.INSTANCE.cancelJobs(requestTags);
    }

    @Override
    public void onFirstShow() {
        // The activity calls this once the device has woken; only a Save that asked for the
        // wake-up sends the name.
        if (saveAfterWakeUp) {
            saveAfterWakeUp = false;
            saveDeviceName();
        }
    }

}
