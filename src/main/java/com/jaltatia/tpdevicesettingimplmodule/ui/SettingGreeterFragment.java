/*
 * Shows and edits one device channel's greeter settings: the on/off and people switches, a range
 * line drawn over a channel thumbnail, enter and leave ringtones, volume, mute and schedule.
 * Loading runs three jobs at once: the config request, the thumbnail download, and two cloud
 * voice-list requests. Each ends by calling finishPendingLoad, which hides the spinner only once
 * the pending counters reach zero. Every change goes through cloudVoiceApi or another settings
 * page. Afterwards the fragment takes a fresh copy of the shared GreeterConfig into greeterBean
 * and redraws from that copy. The views must be bound before any callback fires, because the
 * callbacks write straight into them.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import androidx.core.content.ContextCompat;
import kotlin.Unit;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;

import callbacks.ResponseHandler;

import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tpdevicesettingexportmodule.bean.AudioRingtoneAdjustBean;
import com.jaltatia.tpdevicesettingexportmodule.bean.CloudVoiceEntryBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.GreeterBean;
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext;
import com.jaltatia.tpdownloader.DownloadCallback;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.AnimationSwitch;
import com.jaltatia.uifoundation.view.seekbar.VolumeSeekBar;
import com.jaltatia.util.TPViewUtils;


import databinding.SettingGreeterBinding;

import app.devicesetting.GreeterConfig;

import java.util.ArrayList;
import java.util.List;

import res.R;


import app.track.TrackProxy;

public class SettingGreeterFragment extends BaseModifyDeviceSettingInfoFragment<SettingGreeterBinding> implements View.OnClickListener, DeviceSettingModifyActivity.ChannelIndexListener {
    public TextView aliasText;
    public AnimationSwitch enableSwitch;
    public AnimationSwitch peopleSwitch;
    public RelativeLayout peopleLayout;
    public PassengerFlowRangeBelt rangeBelt;
    public LinearLayout rangeRowLayout;
    public TextView planText;
    public TextView muteText;
    public TextView volumeText;
    public VolumeSeekBar volumeSeekBar;
    public TextView enterRingtoneText;
    public TextView leaveRingtoneText;
    /**
     * Working copy taken with copyConfig from the GreeterConfig singleton. It is replaced after
     * every successful load or switch change, after a volume request, and on return from another
     * page, and every view is drawn from it.
     */
    public GreeterBean greeterBean;
    /**
     * Built by storeVoiceList from the cloud audio library and searched by findVoiceText; it stays
     * null until the first list response arrives.
     */
    public ArrayList<CloudVoiceEntryBean> enterVoiceList;
    public ArrayList<CloudVoiceEntryBean> leaveVoiceList;
    /**
     * These four counters gate finishPendingLoad, which returns early while any of them is above
     * zero. loadAudioLibrary sets the audio counters to 1 and storeVoiceList sets them back to 0.
     */
    public int enterVolumePending;
    public int leaveVolumePending;
    public int enterAudioPending;
    public int leaveAudioPending;
    /**
     * Image source for the range belt background: a cover URL before a download, the downloaded
     * local path after one, or the activity's snapshot URI as a fallback.
     */
    public String thumbPath;
    /**
     * Set in initData from the detection capability. It decides whether the people row can appear
     * and whether turning the greeter on also turns people on.
     */
    public boolean supportMovePeople = false;

    @Override
    public void onChannelIndexChanged(int channelIndex) {
        // A channel switch fetches the device again and resets the thumbnail to that channel's
        // cover URL, then runs a full reload with the spinner.
        this.channelId = channelIndex;
        this.deviceForSetting = settingActivity.refreshDeviceForSetting();
        this.thumbPath = this.deviceSettingApi.getCoverUrl(deviceForSetting.getDevID(), this.channelId);
        loadStatus(true);
    }

    /**
     * With a schedule enabled, the text combines its start time, end time and weekdays, which need
     * the activity for formatting, so nothing changes while detached; otherwise the all-day string
     * is shown.
     */
    public final void updatePlanDesc() {
        if (greeterBean.getGreeterPlan().isPlanEnable()) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                planText.setText(getString(
                        R.string.setting_passenger_flow_plan_desc,
                        greeterBean.getGreeterPlan().getStartTimeString(activity),
                        greeterBean.getGreeterPlan().getEndTimeString(activity),
                        greeterBean.getGreeterPlan().getWeekdaysString(activity)
                ));
            }
        } else {
            planText.setText(getResources().getString(R.string.setting_passenger_flow_plan_all_day));
        }
    }

    @Override
    public void onViewInit(Bundle savedInstanceState) {
        // initData must run first so listType, greeterBean and thumbPath are set before bindViews
        // reads them. loadStatus comes last because its callbacks write into the views that
        // bindViews looks up.
        super.onViewInit(savedInstanceState);
        this.initData();
        this.bindViews(rootView);
        this.loadStatus(true);
    }

    public final void updateVolumeText() {
        // The progress is posted so it is applied on the UI thread after pending layout. The text
        // is set at once, e.g. volume 60 becomes "60%".
        volumeSeekBar.post(new Runnable() {
            @Override
            public void run() {
                volumeSeekBar.setProgress(greeterBean.getVolume());
            }
        });
        volumeText.setText(String.valueOf(greeterBean.getVolume()).concat("%"));
    }

    @Override
    public void onPageShow() {
        // Returning to the page reloads everything without the spinner.
        this.loadStatus(false);
    }

    /**
     * Starts three independent jobs: the config request, the thumbnail, and the audio library.
     * Their callbacks may finish in any order.
     */
    public final void loadStatus(boolean withLoading) {
        cloudVoiceApi.loadGreeterConfig(deviceForSetting.getDevID(), channelId, listType, deviceForSetting.isSupportAudioLib(), new ResponseHandler<Unit>() {
            @Override
            public void onResponse(int result, Unit unit, String s) {
                // Responses can arrive after the activity has gone, so they are dropped before any
                // view is touched.
                if (getActivity() == null || getActivity().isDestroyed()) {
                    return;
                }
                dismissLoading();
                if (result == 0) {
                    // A successful request has refreshed the shared config, so a fresh copy is
                    // taken before the views are redrawn.
                    greeterBean = GreeterConfig.Companion.getInstance().copyConfig();
                    refreshAllViews();
                } else {
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(result));
                }
                // Runs on success and on failure. If a voice list is still pending, the spinner
                // stays.
                finishPendingLoad();
            }

            @Override
            public void onRequest() {
                if (withLoading) {
                    showLoading("");
                }
            }
        });
        // When no download starts, the background is drawn now from the current thumbPath;
        // otherwise the download callback draws it later.
        if (!downloadThumbIfNeeded()){
            updateBackground();
        }
        loadAudioLibrary();
    }

    /**
     * A null argument leaves that switch as it is; both values go to setVoiceOptions as given.
     */
    public final void setGreeterSwitches(Boolean greeterSwitch, Boolean personSwitch) {
        cloudVoiceApi.setVoiceOptions(getMainScope(), deviceForSetting.getDevID(), channelId, listType, greeterSwitch, personSwitch, new ResponseHandler<Unit>() {
            @Override
            public void onResponse(int result, Unit unit, String s) {
                dismissLoading();
                if (result == 0) {
                    // Switch animations run only for the values that were sent. On failure the
                    // switches are not animated, so they keep showing the previous state.
                    greeterBean = GreeterConfig.Companion.getInstance().copyConfig();
                    if (greeterSwitch != null) {
                        enableSwitch.startSwitchAnimation(greeterSwitch);
                        // The people row appears only when the greeter was just turned on and
                        // people detection is supported. For example, sending FALSE hides it.
                        int peopleVisibility = (greeterSwitch && supportMovePeople) ? View.VISIBLE : View.GONE;
                        TPViewUtils.setVisibility(peopleVisibility, peopleLayout);
                    }
                    if (personSwitch != null) {
                        peopleSwitch.startSwitchAnimation(personSwitch);
                    }
                } else {
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(result));
                }
            }

            @Override
            public void onRequest() {
                showLoading("");
            }
        });
    }

    /**
     * For example, after the enter list has returned but the leave list is still pending
     * (leaveAudioPending 1), this returns and the loading indicators remain.
     */
    public final void finishPendingLoad() {
        if (enterVolumePending > 0 || leaveVolumePending > 0 || enterAudioPending > 0 || leaveAudioPending > 0) {
            return;
        }
        dismissLoading();
        setActivityLoading(false);
    }

    /**
     * Height-to-width ratio for the range belt: 1.0 for fish-eye, 0.28125 for dual stitch,
     * otherwise 0.5625.
     */
    public final double rangeHeightRatio() {
        if (deviceForSetting.isSupportFishEye()) {
            return 1.0;
        }
        if (deviceForSetting.isSupportDualStitch()) {
            return 0.28125;
        }
        return 0.5625;
    }

    /**
     * Searches the enter list first, then the leave list, and returns the text of the first entry
     * whose fileId matches. If both lists are null or have no match, it returns the no-ringtone
     * string.
     */
    public final String findVoiceText(String fileId) {
        String fallback = getString(R.string.setting_audio_lib_no_ringtone);
        if (enterVoiceList != null) {
            for (int i = 0; i < enterVoiceList.size(); i++) {
                if (enterVoiceList.get(i).getFileId().equals(fileId)) {
                    return enterVoiceList.get(i).getText();
                }
            }
        }
        if (leaveVoiceList != null) {
            for (int i = 0; i < leaveVoiceList.size(); i++) {
                if (leaveVoiceList.get(i).getFileId().equals(fileId)) {
                    return leaveVoiceList.get(i).getText();
                }
            }
        }
        return fallback;
    }

    /**
     * Resets the pending counter for one direction and rebuilds that list. When result is non-zero
     * the list stays empty, so name lookups fall back to the no-ringtone text.
     */
    public final void storeVoiceList(List<AudioRingtoneAdjustBean> beans, boolean isEnter, int result) {
        if (isEnter) {
            enterAudioPending = 0;
            enterVoiceList = new ArrayList<>();
            if (result == 0) {
                for (AudioRingtoneAdjustBean bean : beans) {
                    enterVoiceList.add(new CloudVoiceEntryBean(bean.getAudioID(), bean.getAudioName()));
                }
            }
        } else {
            leaveAudioPending = 0;
            leaveVoiceList = new ArrayList<>();
            if (result == 0) {
                for (AudioRingtoneAdjustBean bean : beans) {
                    leaveVoiceList.add(new CloudVoiceEntryBean(bean.getAudioID(), bean.getAudioName()));
                }
            }
        }
        // Names are redrawn only once both lists are in, then loading may finish.
        refreshIfLoaded();
        finishPendingLoad();
    }

    public final void adjustRangeBeltHeight() {
        if (getActivity() == null) {
            return;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rangeBelt.getLayoutParams();
        // The width is the screen width minus 32dp and the height follows rangeHeightRatio. For
        // example, a 1080 px screen at density 3 gives 1080 - 96 = 984 px wide, and at 0.5625 that
        // is 553.5, truncated to 553 px high.
        layoutParams.width = TPScreenUtils.getScreenSize(getActivity())[0] - TPScreenUtils.dp2px(32, getActivity());
        layoutParams.height = (int) (layoutParams.width * rangeHeightRatio());
        rangeBelt.setLayoutParams(layoutParams);
        rangeBelt.requestLayout();
    }

    public final void updateTitleBar() {
        // Passes this fragment, whose onClick finishes the activity when the title bar's left
        // image id is clicked.
        titleBar.updateLeftImage(this);
        titleBar.updateCenterText(getString(R.string.setting_passenger_flow), ContextCompat.getColor(this.requireContext(), R.color.common_title_text_color));
    }

    @Override
    public SettingGreeterBinding initVB(LayoutInflater inflater, ViewGroup container) {
        // The binding is inflated without being attached, leaving attachment to the container.
        return SettingGreeterBinding.inflate(inflater, container, false);
    }

    public final void bindViews(View root) {
        // Multi-sensor devices ask the hosting activity to set up its channel tabs.
        if (deviceForSetting.isMultiSensorStrictIPC()) {
            DeviceSettingModifyActivity activity = this.settingActivity;
            if (activity != null) {
                activity.setupChannelTabs();
            }
        }
        updateTitleBar();
        aliasText = root.findViewById(R.id.passenger_flow_alias_text_view);
        aliasText.setText(this.settingActivity.getDeviceForSetting().getAlias());
        enableSwitch = root.findViewById(R.id.passenger_flow_enable_switch);
        peopleSwitch = root.findViewById(R.id.passenger_flow_people_switch);
        peopleLayout = root.findViewById(R.id.passenger_flow_people_layout);
        TPViewUtils.setOnClickListenerTo(this, enableSwitch, peopleSwitch);
        // The initial switch state comes from the singleton's per-channel enabled states, before
        // the first load redraws from greeterBean.
        enableSwitch.startSwitchAnimation(GreeterConfig.Companion.getInstance().getEnabledStates().get(this.channelId));
        rangeRowLayout = root.findViewById(R.id.passenger_flow_range_layout);
        rangeRowLayout.setOnClickListener(this);
        rangeBelt = root.findViewById(R.id.passenger_flow_range_belt);
        // The belt is sized before its touch listener is set, so later measurement uses the
        // computed width and height.
        adjustRangeBeltHeight();
        rangeBelt.setResponseOnTouch(new PassengerFlowRangeBelt.TouchResponseListener() {
            @Override
            public void onMinLengthReached() {
            }

            @Override
            public void onRangeChanged() {
            }

            @Override
            public void onMeasured() {
                // The belt is reset to the saved line; it is edited on its own page
                rangeBelt.setRange(greeterBean.getGreeterLine().getStartX(), greeterBean.getGreeterLine().getStartY(),
                        greeterBean.getGreeterLine().getEndX(), greeterBean.getGreeterLine().getEndY());
            }

            @Override
            public void onTouchOutside() {
            }
        });
        enterRingtoneText = root.findViewById(R.id.passenger_flow_ringtone_enter_text_view);
        leaveRingtoneText = root.findViewById(R.id.passenger_flow_ringtone_leave_text_view);
        root.findViewById(R.id.passenger_flow_ringtone_enter_layout).setOnClickListener(this);
        root.findViewById(R.id.passenger_flow_ringtone_leave_layout).setOnClickListener(this);
        volumeText = root.findViewById(R.id.passenger_flow_volume_text_view);
        volumeSeekBar = root.findViewById(R.id.passenger_flow_volume_seek_bar);
        // Dragging only updates the percentage text; releasing sends the new volume to the device.
        volumeSeekBar.setResponseOnTouch(new VolumeSeekBar.ResponseOnTouch() {
            @Override
            public void onTouchResponse(int newValue) {
                volumeText.setText(String.valueOf(newValue).concat("%"));
            }

            @Override
            public void onTouchFinish(int newValue) {
                cloudVoiceApi.setVoiceFunctionState(deviceForSetting.getDevID(), channelId, listType, newValue, deviceForSetting.isSupportAudioLib(), new ResponseHandler<Unit>() {
                    @Override
                    public void onResponse(int result, Unit unit, String s) {
                        dismissLoading();
                        // The copy is taken and the bar redrawn whether the request succeeded or
                        // not, so the bar shows what the shared config holds afterwards.
                        greeterBean = GreeterConfig.Companion.getInstance().copyConfig();
                        updateVolumeText();
                        if (result != 0) {
                            showToast(TPNetworkContext.INSTANCE.getErrorMessage(result));
                        }
                    }

                    @Override
                    public void onRequest() {
                        showLoading("");
                    }
                });
            }
        });
        // Stops the scroll view from taking over the drag so the seek bar keeps the gesture.
        // Returning false lets the seek bar still handle the event itself.
        volumeSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ((NestedScrollView) root.findViewById(R.id.device_setting_scroll_view)).requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        muteText = root.findViewById(R.id.passenger_flow_mute_text);
        root.findViewById(R.id.passenger_flow_mute_switch_layout).setOnClickListener(this);
        planText = root.findViewById(R.id.passenger_flow_plan_layout);
        root.findViewById(R.id.passenger_flow_plan_setting_layout).setOnClickListener(this);
        // Adds the low-power hint below the settings when it applies.
        updatePowerModeHint(root);
    }

    public final void initData() {
        // listType is passed to every request and page launch that follows.
        this.listType = settingActivity.getListType();
        greeterBean = GreeterConfig.Companion.getInstance().copyConfig();
        thumbPath = settingActivity.getSnapshotUri();
        // Decides whether the people row and its switch are used on this channel.
        supportMovePeople = settingMsgDetection.isDetectionSupportPeopleEnhance(channelId, 34, false);
    }

    public final void rangeBtnClk() {
        // Opens the range editor with request code 1; the result is delivered to the activity's
        // info fragment.
        SettingRangeBeltActivity.launchForResult(settingActivity.findInfoFragment(), deviceForSetting.getDevID(), listType, channelId, 1);
    }

    public final void enterRingtoneBtnClk() {
        // Devices with an audio library open the library page; others open the plain ringtone
        // picker. Direction 1 pairs with the enter ID in openAudioLibrary.
        if (deviceForSetting.isSupportAudioLib()) {
            openAudioLibrary(1);
        } else {
            openRingtoneSelect(1);
        }
    }

    public final void muteSwitcherBtnClk() {
        // Turning the greeter on is only allowed directly on devices without a motor
        boolean alarmMuteState = (!deviceForSetting.isSupportMotor() && !deviceForSetting.isSupportMotorByPtzCapability(channelId)) || greeterBean.isGreeterEnable();
        if (alarmMuteState) {
            if (greeterBean.isGreeterEnable()) {
                setGreeterSwitches(Boolean.FALSE, null);
            } else {
                // When people detection is supported, enabling the greeter also enables people;
                // otherwise the people setting is left alone.
                setGreeterSwitches(Boolean.TRUE, supportMovePeople ? Boolean.TRUE : null);
            }
        } else {
            TipsDialog.newInstance(getString(R.string.setting_detection_unable_to_turn_on_unsupport_motor_title), getString(R.string.setting_detection_unable_to_turn_on_unsupport_motor_msg), false, false)
                    .addButton(2, getString(R.string.setting_detection_unable_to_turn_on_unsupport_motor_confirm))
                    .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                        @Override
                        public void onButtonClickListener(int id, TipsDialog tipsDialog) {
                            // Only button 2 acts. Since this branch runs with the greeter off, the
                            // toggle turns it on, with the same people handling as the direct
                            // path.
                            if (id == 2) {
                                tipsDialog.dismiss();
                                setGreeterSwitches(!greeterBean.isGreeterEnable(), supportMovePeople ? Boolean.TRUE : null);
                            }
                        }
                    }).show(getParentFragmentManager(), "support motor");
        }
    }

    public final void planBtnClk() {
        Bundle br = new Bundle();
        // Opens the schedule page with request code 201.
        br.putInt("setting_page_type", 2);
        DeviceSettingModifyActivity.startFromFragmentWithBundle(settingActivity, this, deviceForSetting.getDeviceID(), channelId, listType, 201, br);
    }

    public final void leaveRingtoneBtnClk() {
        if (deviceForSetting.isSupportAudioLib()) {
            openAudioLibrary(2);
        } else {
            openRingtoneSelect(2);
        }
    }

    public final void muteLayoutBtnClk() {
        // Opens the mute page with request code 2401 and no extras.
        DeviceSettingModifyActivity.startFromFragmentWithBundle(settingActivity, this, deviceForSetting.getDeviceID(), channelId, listType, 2401, new Bundle());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every returning page triggers the same refresh, whatever the requestCode or resultCode:
        // a new copy, a redraw, and a voice-list reload, since the ringtones may have changed.
        super.onActivityResult(requestCode, resultCode, data);
        greeterBean = GreeterConfig.Companion.getInstance().copyConfig();
        this.refreshAllViews();
        loadAudioLibrary();
        if (!downloadThumbIfNeeded()) {
            // With no download started, the channel's cached thumbnail path, when there is one,
            // replaces the current one before redrawing.
            String coverPath = this.deviceSettingApi.getCoverUrl(deviceForSetting.getDevID(), this.channelId);
            // Only a non-empty cover path replaces thumbPath; an empty result keeps the current
            // one.
            if (!coverPath.isEmpty()) {
                thumbPath = coverPath;
            }
            this.updateBackground();
        }
    }

    @Override
    public void onClick(View v) {
        // The click is tracked before dispatch; view ids that match nothing here are ignored.
        TrackProxy.INSTANCE.trackClick(v);
        if (v.getId() == R.id.title_bar_left_image) {
            settingActivity.finish();
            return;
        }
        if (v.getId() == R.id.passenger_flow_enable_switch) {
            muteSwitcherBtnClk();
            return;
        }
        if (v.getId() == R.id.passenger_flow_people_switch) {
            // Flips the people setting from the current copy and leaves the greeter switch
            // unchanged.
            setGreeterSwitches(null, !greeterBean.isGreeterPeopleEnable());
            return;
        }
        if (v.getId() == R.id.passenger_flow_range_layout) {
            rangeBtnClk();
            return;
        }
        if (v.getId() == R.id.passenger_flow_ringtone_enter_layout) {
            enterRingtoneBtnClk();
            return;
        }
        if (v.getId() == R.id.passenger_flow_ringtone_leave_layout) {
            leaveRingtoneBtnClk();
            return;
        }
        if (v.getId() == R.id.passenger_flow_plan_setting_layout) {
            planBtnClk();
            return;
        }
        if (v.getId() == R.id.passenger_flow_mute_switch_layout) {
            muteLayoutBtnClk();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Needs bindViews to have run, because every field used here is a bound view.
     */
    public final void refreshAllViews() {
        enableSwitch.startSwitchAnimation(greeterBean.isGreeterEnable());
        rangeBelt.setRange(greeterBean.getGreeterLine().getStartX(), greeterBean.getGreeterLine().getStartY(),
                greeterBean.getGreeterLine().getEndX(), greeterBean.getGreeterLine().getEndY());
        this.updateVolumeText();
        // Names are drawn even before the voice lists arrive. Unmatched ones show the no-ringtone
        // text until refreshIfLoaded redraws them.
        this.updateRingtoneNames();
        muteText.setText(greeterBean.isMuteEnable() ? R.string.common_open : R.string.common_close);
        updatePlanDesc();
        this.updatePeopleVisibility();
    }

    /**
     * Returns true only when a download was started, and false when thumbnails are not supported
     * or no cover URL exists. In the second case thumbPath falls back to the snapshot URI.
     */
    public final boolean downloadThumbIfNeeded(){
        if (!deviceForSetting.isSupportThumbDownload())
            return false;
        if (thumbPath == null || thumbPath.isEmpty()) {
            thumbPath = deviceSettingApi.getCoverUrl(deviceForSetting.getDevID(),channelId);
            if (thumbPath.isEmpty()) {
                thumbPath = settingActivity.getSnapshotUri();
                return false;
            }
        }
        deviceSettingApi.downloadCover(deviceForSetting.getDevID(),listType,channelId,thumbPath,new DownloadCallback() {
            @Override
            public void onCallback(int status,int extend,long size,String localPath) {
                // Status 5 takes the downloaded local path, or the snapshot URI if that path is
                // empty; status 6 uses the snapshot URI; other statuses change nothing. Both
                // handled cases post to rangeBelt so the redraw runs on the UI thread.
                if (status == 5){
                    thumbPath = localPath;
                    if (thumbPath.isEmpty())
                        thumbPath = settingActivity.getSnapshotUri();

                    rangeBelt.post(()->{
                        updateBackground();
                        finishPendingLoad();
                    });

                }else if (status == 6) {
                    thumbPath = settingActivity.getSnapshotUri();

                    rangeBelt.post(()->{
                        updateBackground();
                        finishPendingLoad();
                    });
                }
            }
        });

        return true;
    }

    public final void loadAudioLibrary() {

        // Runs only when listType is 0 and the device has an audio library. Both counters are
        // raised before either request so finishPendingLoad waits for both responses.
        if (listType == 0 && deviceForSetting.isSupportAudioLib()) {
            enterAudioPending = 1;
            leaveAudioPending = 1;

            // The boolean argument matches isEnter in storeVoiceList: true fills the enter list
            // and false fills the leave list.
            cloudVoiceApi.getCloudVoiceListByPage(true, "0", new ResponseHandler<List<AudioRingtoneAdjustBean>>() {
                @Override
                public void onResponse(int result, List<AudioRingtoneAdjustBean> data, String extra) {
                    if (getActivity() == null || getActivity().isDestroyed()) {
                        return;
                    }
                    storeVoiceList(data, true, result);
                }

                @Override
                public void onRequest() {
                }
            });

            cloudVoiceApi.getCloudVoiceListByPage(false, "0", new ResponseHandler<List<AudioRingtoneAdjustBean>>() {
                @Override
                public void onResponse(int result, List<AudioRingtoneAdjustBean> data, String extra) {
                    if (getActivity() == null || getActivity().isDestroyed()) {
                        return;
                    }
                    storeVoiceList(data, false, result);
                }

                @Override
                public void onRequest() {
                }
            });
        }
    }

    public final void updatePowerModeHint(View view) {
        // All four conditions must hold for the hint to appear. The view is never hidden here, so
        // otherwise it keeps its layout visibility.
        boolean isPowerSupport = deviceForSetting.isSupportLowPower()
                && SettingManagerContext.INSTANCE.isShowPowerModeRecordHint()
                && !deviceForSetting.getLowPowerCapability().isOnlySupportNightVisionMode()
                && deviceForSetting.getLowPowerCapability().isSupportPowerMode(1);
        TextView powerModeTipsTv = view.findViewById(R.id.passenger_flow_tips_power_mode_hint_tv);
        if (isPowerSupport) {
            String powerModeStr = deviceForSetting.getLowPowerCapability().getPowerModeStr(1);
            powerModeTipsTv.setText(getString(R.string.common_low_power_mode_hint_text, powerModeStr));
            powerModeTipsTv.setVisibility(View.VISIBLE);
        }
    }

    public final void updateBackground(){
        if (thumbPath != null && !thumbPath.isEmpty()) {
            // createFromPath returns null when the path cannot be decoded as a file, and then the
            // existing background is kept.
            Drawable d = Drawable.createFromPath(thumbPath);
            if (d != null) {
                rangeBelt.setBackground(d);
            }
        }else {
            Context context = getContext();
            if (context != null) {
                // With no path at all, a plain preview colour is drawn instead of an image.
                rangeBelt.setBackgroundColor(ContextCompat.getColor(context, R.color.preview_common_background));
            }
        }
    }

    public final void refreshIfLoaded() {
        // Waits until neither voice list is pending, so names resolve against both lists at once.
        if (enterAudioPending <= 0 && leaveAudioPending <= 0) {
            updateRingtoneNames();
        }
    }

    public final void updatePeopleVisibility() {
        if (supportMovePeople) {
            peopleSwitch.startSwitchAnimation(greeterBean.isGreeterPeopleEnable());
            // The people row needs both support and an enabled greeter; the switch state is set
            // before the row's visibility.
            int peopleVisibility = greeterBean.isGreeterEnable() ? View.VISIBLE : View.GONE;
            TPViewUtils.setVisibility(peopleVisibility, peopleLayout);
        } else {
            TPViewUtils.setVisibility(View.GONE, peopleLayout);
        }
    }

    public final void updateRingtoneNames() {
        // The stored enter ID is converted to an audio ID and looked up in the bean. If that
        // returns the no-ringtone text, the cloud voice lists are searched. The same steps follow
        // for the leave side.
        String enterId = AudioRingtoneAdjustBean.getAudioIDFromAudioAlarmClockID(greeterBean.getEnterID());
        String enterName = greeterBean.getGreeterFileNameByID(enterId, true);
        if (enterName.equals(getString(R.string.setting_audio_lib_no_ringtone))) {
            enterName = findVoiceText(enterId);
        }
        enterRingtoneText.setText(enterName);

        String leaveId = AudioRingtoneAdjustBean.getAudioIDFromAudioAlarmClockID(greeterBean.getLeaveID());
        String leaveName = greeterBean.getGreeterFileNameByID(leaveId, false);
        if (leaveName.equals(getString(R.string.setting_audio_lib_no_ringtone))) {
            leaveName = findVoiceText(leaveId);
        }
        leaveRingtoneText.setText(leaveName);
    }

    public final void openAudioLibrary(int dir) {
        Bundle br = new Bundle();
        br.putInt("extra_from", 0);
        br.putInt("extra_dir", dir);
        // Passes the current ID for the chosen direction as a string, so 1 sends the enter ID and
        // 2 sends the leave ID. The page opens with request code 42.
        br.putString("setting_audio_lib_audio_id", dir == 1 ? String.valueOf(greeterBean.getEnterID()) : String.valueOf(greeterBean.getLeaveID()));
        DeviceSettingModifyActivity.startFromFragmentWithBundle(settingActivity, this, deviceForSetting.getDeviceID(), channelId, listType, 42, br);
    }

    public final void openRingtoneSelect(int type) {
        Bundle br = new Bundle();
        // Opens the ringtone picker with request code 2402; the type value (1 enter, 2 leave) goes
        // to the picker.
        br.putInt("setting_greeter_ringtone_type", type);
        DeviceSettingModifyActivity.startFromFragmentWithBundle(settingActivity, this, deviceForSetting.getDeviceID(), channelId, listType, 2402, br);
    }
}
