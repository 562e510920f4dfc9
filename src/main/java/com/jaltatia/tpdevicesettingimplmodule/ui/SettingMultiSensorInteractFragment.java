/*
 * Shows and edits multi-sensor linkage for one device: whether linkage is on, read-only
 * line-crossing and region overlays drawn on a preview, and, for gun-ball devices, detection
 * switches, linkage-track switches, people-enhance switches and a calibration flow. initData reads
 * state from the hosting activity, SettingManagerContext and the detection helpers and starts the
 * fetches. initViews then binds the layout, and each fetch callback either refreshes the overlays
 * in place or builds the views itself if they are not ready yet. Switch changes go out as device
 * requests whose callbacks update fields, switch items and the SettingManagerContext maps.
 * Calibration runs in a child coroutine scope and reports progress, failure and success through
 * onCalibrationUpdate, which writes the resulting state back to SettingManagerContext.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.devicesetting.DevCallback;
import app.devicesetting.DeviceSettingHelper;
import app.devicesetting.DeviceSettingManagerImpl;

import binding.SettingMultiSensorInteractBinding;
import app.common.HomeTab;
import app.device.callback.ProgressListener;
import app.device.callback.StatusListener;
import res.R;
import app.filter.codes.ServiceLocator;
import app.track.TrackProxy;

import com.jaltatia.deviceinfoliststorage.DevResponse;
import com.jaltatia.media.TPTextureGLRenderView;
import com.jaltatia.media.jni.TPAVFrame;
import com.jaltatia.media.jni.TPDisplayInfoFishEye;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tpdevicesettingexportmodule.bean.ChannelForSetting;
import com.jaltatia.tpdevicesettingimplmodule.bean.DetectionInfoBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.DetectionNotifyListBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.LineCrossingDetectRegionInfo;
import com.jaltatia.tpdevicesettingimplmodule.bean.LinkageCapabilityBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.MultiSensorLinkageBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.RegionInfo;
import com.jaltatia.tpdevicesettingimplmodule.bean.SmartDetectionBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PanoramicTrackingConfigBean;
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext;
import com.jaltatia.tpdevicesettingimplmodule.ui.recordplan.SettingRecordPlanCustomActivity;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.bean.ChannelForCover;
import com.jaltatia.tplibcomm.bean.VideoConfigureBean;
import com.jaltatia.tplibcomm.player.IPCPlayerManager;
import com.jaltatia.tplibcomm.ui.dialog.GunBallDeviceCalibDialog;
import com.jaltatia.tplibcomm.ui.view.flexibleview.FlexibleBaseView;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.AnimationSwitch;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;
import java.util.Map;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.SupervisorKt;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.Dispatchers;

import kotlin.Unit;

import androidx.core.content.ContextCompat;

/**
 * Handles two kinds of events: plain clicks, for views registered with setOnClickListenerTo in
 * initViews, and SettingItemView switch or body clicks, for items registered with
 * setOnItemViewClickListener.
 */
public class SettingMultiSensorInteractFragment
        extends BaseModifyDeviceSettingInfoFragment<SettingMultiSensorInteractBinding>
        implements View.OnClickListener, SettingItemView.OnItemViewClickListener {

    /**
     * Also used as the fragment-manager tag when the TipsDialogs are shown.
     */
    public static final String TAG = SettingMultiSensorInteractFragment.class.getSimpleName();

    /**
     * Horizontal space subtracted from the screen width in updatePreviewLayout. It is computed
     * once, when the class loads, from the application instance.
     */
    public static final int marginPx = TPScreenUtils.dp2px(32, BaseApplication.instance);

    public AnimationSwitch animationSwitch;
    public LinearLayout recordLayout;
    public TextView lineCrossingHint;
    public SettingItemView peopleLineItem;
    public TextView regionHint;
    public SettingItemView peopleRegionItem;
    public TextView calibTipText;
    public SettingItemView lcdDetectItem;
    public SettingItemView idDetectItem;
    public FrameLayout primaryContainer;
    public FrameLayout secondaryContainer;
    public TPTextureGLRenderView primaryRenderView;
    public TPTextureGLRenderView secondaryRenderView;
    public ImageView primaryCoverImage;
    public ImageView secondaryCoverImage;
    public SettingItemView lcdLinkageTrackItem;
    public SettingItemView idLinkageTrackItem;
    public SettingItemView recordPlanItem;
    public SettingItemView gunBallRecordPlanItem;
    public SettingItemView idRecordPlanItem;
    /**
     * Decoded cover frame fed to new render views. It is created lazily in initPreviewFrame, and
     * once it has a positive width it also sets the fish-eye aspect ratio in updatePreviewLayout.
     */
    public TPAVFrame frame;

    /**
     * Created lazily by startCalibrationFlow or beginCalibration and reused afterwards, so its
     * listener always points at this fragment's flags.
     */
    public GunBallDeviceCalibDialog calibDialog;

    /**
     * Holds the state argument of the latest onProgress callback, not the percentage;
     * stopCalibration passes it to stopCalibrate. It stays -1 until the first progress report.
     */
    public int calibProgress = -1;

    /**
     * previewHeight and screenWidth are both set by updatePreviewLayout and then used to scale
     * displayMatrix. screenWidth already has marginPx subtracted.
     */
    public int previewHeight;
    public int screenWidth;
    /**
     * Channel of the last dual-stitch channel found in initData. It is used for linkage-track
     * requests and for the detection-info lookup, and for the region editors when hasDualStitch is
     * set.
     */
    public int dualStitchChannelId;
    public boolean idSupported;
    public boolean lcdSupported;
    public boolean gunBallDevice;
    public boolean hasDualStitch;
    /**
     * Each enhancement flag is an OR over the regions: true if any region has that enhancement on.
     * refreshLineRegions and refreshRegionList rebuild them on gun-ball devices only.
     */
    public boolean linePeopleEnhanced;
    public boolean lineVehicleEnhanced;
    public boolean lineNonVehicleEnhanced;
    public boolean regionPeopleEnhanced;
    public boolean regionVehicleEnhanced;
    public boolean regionNonVehicleEnhanced;
    /**
     * Last known switch states. They are copied from the shared maps in refreshDetectionState or
     * set after a successful request, and onItemSwitchClicked requests the opposite of them.
     */
    public boolean lcdDetectEnabled;
    public boolean idDetectEnabled;
    public boolean lcdLinkageTrackEnabled;
    public boolean idLinkageTrackEnabled;
    public String devCoverUrl;
    /**
     * False until initViews finishes. The fetch callbacks check it to choose between updating the
     * overlays in place and building the whole view.
     */
    public boolean viewReady;

    public LinkageCapabilityBean linkageCapability;

    /**
     * Replaced, not copied, by refreshLineRegions with the list SettingManagerContext returns, so
     * it can be that shared list itself.
     */
    public ArrayList<LineCrossingDetectRegionInfo> lineCrossingRegions = new ArrayList<>();
    /**
     * Holds at most four entries, rebuilt by refreshRegionList from the detection helper's full
     * list.
     */
    public final ArrayList<RegionInfo> regionInfos = new ArrayList<>();
    /**
     * Overlay views currently in the preview containers. They are kept so that removeLineViews and
     * removeAreaViews can take exactly those views out before new ones go in.
     */
    public final ArrayList<FlexibleBaseView> lineViews = new ArrayList<>();
    public final ArrayList<FlexibleBaseView> areaViews = new ArrayList<>();
    /**
     * Shared by all overlays. It is scaled only while it is still the identity, so that a region
     * coordinate of 10000 maps to the preview's full width or height. Later size changes do not
     * rescale it.
     */
    public final Matrix displayMatrix = new Matrix();

    /**
     * Mirrored to SettingManagerContext by onCalibrationUpdate and stopCalibration.
     * startCalibrationFlow treats 0 and 1 as needing a prompt and 2 as a run in progress, and
     * onCalibrationStatusResult treats 3 as done.
     */
    public int calibState;
    /**
     * While false, the user is driving calibDialog: progress is drawn in it, and failure or
     * success dismisses it. Showing the dialog sets this to false; cancelling it or confirming a
     * stop sets it back to true.
     */
    public boolean autoCalibration;
    /**
     * Set only by a successful stopCalibration. While it is set, onCalibrationUpdate shows neither
     * the failure dialog nor the success toast, and the next error or success callback from
     * applyCalibration clears it.
     */
    public boolean calibFinished;
    /**
     * Keeps requestCalibration from starting a second applyCalibration while one is in flight. It
     * is cleared on error or success and set again by beginCalibration's progress callback.
     */
    public boolean calibrationRequested = false;

    public CoroutineScope coroutineScope;

    /**
     * Lazily builds a scope whose SupervisorJob is a child of the main scope's Job, running on the
     * main dispatcher. Cancelling the main scope therefore also cancels calibration, while
     * cancelChildren on this scope stops calibration jobs and leaves the main scope running.
     * Because it is a supervisor, one failing child does not cancel its siblings.
     */
    @SuppressLint("NewApi")
    public final CoroutineScope getCoroutineScope() {
        if (coroutineScope != null) {
            return coroutineScope;
        }
        coroutineScope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob((Job) getMainScope().getCoroutineContext().get(Job.Key)).plus(Dispatchers.getMain()));
        return coroutineScope;
    }

    @Override
    public SettingMultiSensorInteractBinding initVB(LayoutInflater inflater, ViewGroup container) {
        return SettingMultiSensorInteractBinding.inflate(inflater, container, false);
    }

    /**
     * initData must run first, because initViews reads gunBallDevice, the support flags and the
     * region lists that initData fills.
     */
    @Override
    public void onViewInit(Bundle savedInstanceState) {
        super.onViewInit(savedInstanceState);
        initData();
        initViews(rootView);
    }

    /**
     * Refetches without the blocking loading dialog; the callbacks only turn the activity's
     * loading state off. Region settings are fetched only for gun-ball devices.
     */
    @Override
    public void refreshData() {
        fetchLineSettings(false);
        if (gunBallDevice) {
            fetchRegionSettings(false);
        }
    }

    public final void initData() {
        // Without a hosting settings activity, the device comes from deviceSettingApi, listType
        // falls back to -1 and the cover URL stays empty, so the preview shows placeholder
        // colours.
        settingActivity = (DeviceSettingModifyActivity) getActivity();
        if (settingActivity != null) {
            deviceForSetting = settingActivity.getDeviceForSetting();
            listType = settingActivity.getListType();
            devCoverUrl = settingActivity.getSnapshotUri();
            // When the activity has no snapshot, the player manager's cached cover for this device
            // and channel is used instead.
            if (TextUtils.isEmpty(devCoverUrl)) {
                devCoverUrl = IPCPlayerManager.INSTANCE.getDeviceCover(
                        deviceForSetting.getDevID(), channelId);
            }
        } else {
            deviceForSetting = deviceSettingApi.getCurrentDeviceSetting();
            listType = -1;
            devCoverUrl = "";
        }
        linkageCapability = SettingManagerContext.INSTANCE.getLinkageCapability(channelId);
        gunBallDevice = deviceForSetting.isGunBallDevice();
        // The fetch is asynchronous, so refreshLineRegions also runs right away. That way the
        // views built next show whatever regions SettingManagerContext already holds.
        fetchLineSettings(true);
        refreshLineRegions();
        if (gunBallDevice) {
            // If several channels support dual stitch, the last one in the list wins.
            for (ChannelForSetting ch : deviceForSetting.getChannelList()) {
                if (ch.isSupportDualStitch()) {
                    dualStitchChannelId = ch.getChannelID();
                    hasDualStitch = true;
                }
            }
            // No calibration dialog is under user control when the screen opens.
            autoCalibration = true;
            calibState = SettingManagerContext.INSTANCE.getCalibState();
            // The support checks pass 4 for the lcd side and 2 for the id side. The same pairing
            // of 4 with line crossing and 2 with regions is used by every detection request in
            // this class.
            lcdSupported = settingMsgDetection.isDetectionSupportPeopleEnhance(channelId, 4, false);
            idSupported = settingMsgDetection.isDetectionSupportPeopleEnhance(channelId, 2, false);
            ArrayList<RegionInfo> regionInfos = SettingManagerContext.INSTANCE.getRegionList();
            if (regionInfos != null) {
                regionInfos.clear();
            }
            // As with the lines, the fetch result arrives later, so the region list is also built
            // from what the detection helper already holds.
            fetchRegionSettings(true);
            refreshRegionList();
        }
        // Reset so that a fetch callback arriving while viewReady is false builds the views
        // itself.
        viewReady = false;
    }

    /**
     * Builds the progress dialog shown during calibration. Confirm opens a second prompt, and only
     * its button 2 dismisses the progress dialog and calls stopCalibration. Cancel just hides the
     * dialog and switches back to silent reporting; calibration keeps running.
     */
    public final GunBallDeviceCalibDialog createCalibDialog() {
        GunBallDeviceCalibDialog dialog = new GunBallDeviceCalibDialog();
        dialog.setCalibListener(new GunBallDeviceCalibDialog.CalibListener() {
            @Override
            public void onConfirm() {
                TipsDialog.newInstance(
                                getString(R.string.calib_stop_tips_title), "", true, false
                        )
                        .addButton(1, getString(R.string.calib_stop_tips_cancel))
                        .addButton(2, getString(R.string.calib_stop_tips_confirm), R.color.highlight_text)
                        .setOnClickListener((which, tipsDialog) ->
                                onCalibConfirmed(dialog, which, tipsDialog))
                        .show(getParentFragmentManager(), TAG);
            }

            private void onCalibConfirmed(
                    GunBallDeviceCalibDialog dialog, int which, TipsDialog tipsDialog) {
                tipsDialog.dismiss();
                if (which == 2) {
                    autoCalibration = true;
                    dialog.dismiss();
                    stopCalibration();
                }
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
                autoCalibration = true;
            }
        });
        return dialog;
    }

    /**
     * Binds every view and applies device-specific visibility. It can run more than once: from
     * onViewInit, and from a fetch callback while viewReady is false.
     */
    public final void initViews(View rootView) {
        setupTitleBar();
        animationSwitch = rootView.findViewById(R.id.linkage_switch);
        // The initial switch position is set without animation; later changes go through
        // startSwitchAnimation.
        animationSwitch.initAnimationSwitch(isLinkageEnabled());
        lineCrossingHint = rootView.findViewById(R.id.line_crossing_status_tv);
        recordLayout = rootView.findViewById(R.id.region_entrance_layout);
        TPViewUtils.setVisibility(gunBallDevice ? View.VISIBLE : View.GONE, recordLayout);
        regionHint = rootView.findViewById(R.id.region_status_tv);
        calibTipText = rootView.findViewById(R.id.interact_tips_tv);
        TPViewUtils.setText(
                calibTipText,
                gunBallDevice
                        ? getString(R.string.interact_tips_gun_ball)
                        : getString(R.string.interact_tips)
        );
        lcdDetectItem = rootView.findViewById(R.id.lcd_detection_item);
        primaryContainer = rootView.findViewById(R.id.line_preview_layout);
        lcdLinkageTrackItem = rootView.findViewById(R.id.lcd_linkage_track_item);
        secondaryContainer = rootView.findViewById(R.id.region_preview_layout);
        idDetectItem = rootView.findViewById(R.id.id_detection_item);
        idLinkageTrackItem = rootView.findViewById(R.id.id_linkage_track_item);
        primaryCoverImage = rootView.findViewById(R.id.line_cover_iv);
        secondaryCoverImage = rootView.findViewById(R.id.region_cover_iv);
        // Detection and linkage-track items are set up only for gun-ball devices; on other devices
        // they stay as the layout defines them.
        if (gunBallDevice) {
            lcdDetectItem.setSingleLineWithSwitchStyle(
                            getString(R.string.lcd_detection_title)
                    ).setOnItemViewClickListener(this)
                    .updateLeftIvSize(24, 24)
                    .updateLeftIv(R.drawable.lcd_detection_icon)
                    .setVisibility(View.VISIBLE);
            idDetectItem.setSingleLineWithSwitchStyle(
                            getString(R.string.id_detection_title)
                    ).setOnItemViewClickListener(this)
                    .updateLeftIvSize(24, 24)
                    .updateLeftIv(R.drawable.id_detection_icon)
                    .setVisibility(View.VISIBLE);
            // Each linkage-track item is shown only if the channel's capability supports it.
            // refreshDetectionState later hides it again unless its detection is on and linkage is
            // enabled.
            lcdLinkageTrackItem.setSingleLineWithSwitchStyle(
                    getString(R.string.linkage_track_title)
            ).setOnItemViewClickListener(this).setVisibility(
                    linkageCapability.isSupportLcdLinkageTrack() ? View.VISIBLE : View.GONE);
            idLinkageTrackItem.setSingleLineWithSwitchStyle(
                    getString(R.string.linkage_track_title)
            ).setOnItemViewClickListener(this).setVisibility(
                    linkageCapability.isSupportIdLinkageTrack() ? View.VISIBLE : View.GONE);
        }
        // The people-enhance items appear only on gun-ball devices whose channel supports the
        // matching enhancement, per the checks in initData.
        peopleLineItem = rootView.findViewById(R.id.line_people_enhance_item);
        peopleLineItem.setSingleLineWithSwitchStyle(
                (linePeopleEnhanced)
        ).updateBackground(
                ContextCompat.getDrawable(requireActivity(), R.drawable.enhance_item_bg)
        ).setOnItemViewClickListener(this).setVisibility(
                gunBallDevice && lcdSupported ? View.VISIBLE : View.GONE
        );
        peopleRegionItem = rootView.findViewById(R.id.region_people_enhance_item);
        peopleRegionItem.setSingleLineWithSwitchStyle(
                        (regionPeopleEnhanced)
                )
                .updateBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.enhance_item_bg))
                .setOnItemViewClickListener(this)
                .setVisibility(gunBallDevice && idSupported ? View.VISIBLE : View.GONE);
        // Order matters. The cover or render view must sit at index 0 and the containers must be
        // sized before the overlays are added at index 1 onward, because the display matrix is
        // scaled from screenWidth and previewHeight.
        updatePreviewImages();
        updatePreviewLayout();
        addLineViews();
        if (gunBallDevice) {
            addAreaViews();
        }
        // The hints only reflect whether any regions are configured. regionHint is updated on
        // every device type.
        updateEmptyHint(lineCrossingHint, lineCrossingRegions.isEmpty());
        updateEmptyHint(regionHint, regionInfos.isEmpty());
        recordPlanItem = rootView.findViewById(R.id.record_plan_item);
        // Gun-ball devices get one record-plan item per detection, and other devices get the
        // single generic item. All three open the record-plan screen from onItemViewClicked.
        TPViewUtils.setVisibility(gunBallDevice ? View.GONE : View.VISIBLE, recordPlanItem);
        recordPlanItem.setOnItemViewClickListener(this)
                .updateBackground(ContextCompat.getDrawable(requireContext(), R.drawable.record_plan_item_bg));
        gunBallRecordPlanItem = rootView.findViewById(R.id.lcd_record_plan_item);
        TPViewUtils.setVisibility(gunBallDevice ? View.VISIBLE : View.GONE, gunBallRecordPlanItem);
        gunBallRecordPlanItem.setOnItemViewClickListener(this)
                .updateBackground(ContextCompat.getDrawable(requireContext(), R.drawable.record_plan_item_bg));
        idRecordPlanItem = rootView.findViewById(R.id.id_record_plan_item);
        TPViewUtils.setVisibility(gunBallDevice ? View.VISIBLE : View.GONE, idRecordPlanItem);
        idRecordPlanItem.setOnItemViewClickListener(this)
                .updateBackground(ContextCompat.getDrawable(requireContext(), R.drawable.record_plan_item_bg));
        // These views receive plain clicks through onClick. The detection and track items are
        // registered here as well as through the item listener.
        TPViewUtils.setOnClickListenerTo(
                this, animationSwitch,
                recordLayout,
                rootView.findViewById(R.id.line_crossing_entrance_layout),
                lcdDetectItem, lcdLinkageTrackItem, idDetectItem, idLinkageTrackItem
        );
        viewReady = true;
    }

    /**
     * Hides the divider and clears the centre text. The back button finishes the whole settings
     * activity rather than popping this fragment.
     */
    public final void setupTitleBar() {
        titleBar.updateDividerVisibility(View.GONE);
        titleBar.updateCenterText("");
        titleBar.updateLeftImage(R.drawable.title_back_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                settingActivity.finish();
            }
        });
    }

    /**
     * Requests detection 4, whose result feeds the line-crossing overlays. On success it refreshes
     * the regions, the switches and the overlays. showLoading picks the indicator: true shows and
     * later dismisses the fragment's loading dialog, while false only turns the activity's loading
     * state off.
     */
    public final void fetchLineSettings(boolean showLoading) {
        int channelId = this.channelId;
        // Non-gun-ball devices read line settings from the fish-eye sensor in the linkage group
        // instead of the fragment's channel. If no sensor matches, the channel becomes -1.
        if (!gunBallDevice) {
            MultiSensorLinkageBean linkageBean = findFishEyeLinkageBean(
                    deviceSettingApi.getMultiSensorList(1));
            channelId = findFishEyeSensorId(linkageBean);
        }
        DeviceSettingHelper.INSTANCE.devReqGetDetection(
                getMainScope(), deviceForSetting.getCloudDeviceID(),
                channelId, listType, 4, true,
                new DevCallback() {
                    @Override
                    public void onResponse(DevResponse resp) {
                        if (showLoading) {
                            dismissLoading();
                        } else {
                            setActivityLoading(false);
                        }
                        // Error 0 is success. Any other code is shown as a toast and leaves the
                        // current views as they were.
                        if (resp.getError() == 0) {
                            refreshLineRegions();
                            if (gunBallDevice) {
                                // Switch states for detection 4 exist only on gun-ball devices.
                                refreshDetectionState(4);
                            }
                            if (viewReady) {
                                animationSwitch.startSwitchAnimation(
                                        isLinkageEnabled());
                                // The old overlays are removed before new ones are added;
                                // otherwise each refresh would stack another copy on the preview.
                                removeLineViews();
                                addLineViews();
                                updateEmptyHint(
                                        lineCrossingHint, lineCrossingRegions.isEmpty());
                            } else {
                                initViews(rootView);
                            }
                        } else {
                            showToast(TPNetworkContext.INSTANCE.getErrorMessage(resp.getError()));
                        }
                    }

                    @Override
                    public void onLoading() {
                        if (showLoading) {
                            showLoading("");
                        }
                    }
                }
        );
    }

    /**
     * Same flow as fetchLineSettings but for detection 2, always on the fragment's own channel,
     * feeding the area overlays on the secondary preview. It is called only for gun-ball devices.
     */
    public final void fetchRegionSettings(boolean showLoading) {
        int channelId = this.channelId;
        DeviceSettingHelper.INSTANCE.devReqGetDetection(
                getMainScope(), deviceForSetting.getCloudDeviceID(),
                channelId, listType, 2, true,
                new DevCallback() {
                    @Override
                    public void onResponse(DevResponse resp) {
                        if (showLoading) {
                            dismissLoading();
                        } else {
                            setActivityLoading(false);
                        }
                        if (resp.getError() == 0) {
                            refreshDetectionState(2);
                            refreshRegionList();
                            if (viewReady) {
                                animationSwitch.startSwitchAnimation(
                                        isLinkageEnabled());
                                removeAreaViews();
                                addAreaViews();
                                updateEmptyHint(regionHint, regionInfos.isEmpty());
                            } else {
                                initViews(rootView);
                            }
                        } else {
                            showToast(TPNetworkContext.INSTANCE.getErrorMessage(resp.getError()));
                        }
                    }

                    @Override
                    public void onLoading() {
                        if (showLoading) {
                            showLoading("");
                        }
                    }
                }
        );
    }

    /**
     * Returns the first linkage entry that contains any sensor whose channel supports fish-eye, or
     * null if none does or the list is null or empty. Sensor ids are one-based, so id 3 is looked
     * up as channel 2.
     */
    public final MultiSensorLinkageBean findFishEyeLinkageBean(
            ArrayList<MultiSensorLinkageBean> linkageList) {
        if (linkageList == null || linkageList.isEmpty()) {
            return null;
        }
        for (MultiSensorLinkageBean bean : linkageList) {
            for (int i = 0; i < bean.getLinkageSensorIdList().length; i++) {
                ChannelForCover channel = deviceForSetting
                        .getChannelBeanByID(bean.getLinkageSensorIdList()[i] - 1);
                if (channel != null && channel.isSupportFishEye()) {
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * Searches a single entry the same way and returns the zero-based channel of its first
     * fish-eye sensor, or -1. Example: ids {1, 3} where only channel 2 is fish-eye returns 2.
     */
    public final int findFishEyeSensorId(MultiSensorLinkageBean bean) {
        if (bean == null || bean.getLinkageSensorIdList() == null
                || bean.getLinkageSensorIdList().length == 0) {
            return -1;
        }
        for (int i = 0; i < bean.getLinkageSensorIdList().length; i++) {
            ChannelForCover channel = deviceForSetting.getChannelBeanByID(bean.getLinkageSensorIdList()[i] - 1);
            if (channel != null && channel.isSupportFishEye()) {
                return bean.getLinkageSensorIdList()[i] - 1;
            }
        }
        return -1;
    }

    /**
     * Gun-ball devices read the panoramic tracking config, and other devices read the fish-eye
     * entry of the multi-sensor list requested with 1. A missing config or entry counts as
     * disabled.
     */
    public final boolean isLinkageEnabled() {
        if (gunBallDevice) {
            PanoramicTrackingConfigBean bean = SettingManagerContext.INSTANCE.getPanoramicTrackingConfig();
            return bean != null && bean.isEnabled();
        } else {
            MultiSensorLinkageBean bean = findFishEyeLinkageBean(
                    deviceSettingApi.getMultiSensorList(1));
            return bean != null && bean.isEnabled();
        }
    }

    /**
     * On a gun-ball device, turning linkage on first goes through a calibration check. Otherwise
     * the change goes to setDetectionEnabled, with a confirmation prompt only when switching off.
     * Gun-ball devices use linkage id 0; other devices use the id of the fish-eye linkage entry
     * and do nothing when there is none.
     */
    public final void toggleLinkage() {
        boolean isEnabled = isLinkageEnabled();
        int linkageId;
        if (gunBallDevice) {
            if (!isEnabled) {
                // queryCalibrationState calls setDetectionEnabled(0, true) only if calibration is
                // already complete; otherwise it starts the calibration flow.
                queryCalibrationState();
                return;
            }
            linkageId = 0;
        } else {
            MultiSensorLinkageBean bean = findFishEyeLinkageBean(
                    deviceSettingApi.getMultiSensorList(1));
            if (bean == null) {
                return;
            }
            linkageId = bean.getID();
        }
        if (isEnabled) {
            showLinkageTrackPrompt(linkageId);
        } else {
            setDetectionEnabled(linkageId, true);
        }
    }

    /**
     * Decodes the cover into frame through the album service. A return of 0 means success, and
     * only then is syncFromNative called. An empty URL leaves the frame as it was created.
     */
    public final void initPreviewFrame() {
        if (frame == null) {
            frame = new TPAVFrame();
        }
        if (devCoverUrl == null || devCoverUrl.isEmpty()) {
            return;
        }
        if (ServiceLocator.INSTANCE.getAlbumService().handleAvFrame(
                devCoverUrl, deviceForSetting.isSupportPrivacyCover(), frame) == 0) {
            frame.syncFromNative();
        }
    }

    /**
     * Chooses among three displays: a placeholder colour when there is no cover URL, a static
     * cover image for devices that are neither fish-eye nor gun-ball, and otherwise GL render
     * views that replace the cover images. It returns early until initViews has bound
     * primaryContainer.
     */
    public final void updatePreviewImages() {
        if (primaryContainer == null) {
            return;
        }
        if (devCoverUrl == null || devCoverUrl.isEmpty()) {
            primaryContainer.setBackgroundColor(
                    ContextCompat.getColor(requireContext(), R.color.preview_placeholder_bg)
            );
            if (gunBallDevice) {
                secondaryContainer.setBackgroundColor(
                        ContextCompat.getColor(requireContext(), R.color.preview_placeholder_bg)
                );
            }
        } else if (!deviceForSetting.isSupportFishEye() && !gunBallDevice) {
            if (devCoverUrl == null || devCoverUrl.isEmpty()) {
                primaryCoverImage.setBackgroundColor(
                        ContextCompat.getColor(requireContext(), R.color.cover_placeholder_bg)
                );
                if (gunBallDevice) {
                    secondaryCoverImage.setBackgroundColor(
                            ContextCompat.getColor(requireContext(), R.color.cover_placeholder_bg)
                    );
                }
            } else {
                primaryCoverImage.setImageURI(Uri.parse(devCoverUrl));
                if (gunBallDevice) {
                    secondaryCoverImage.setImageURI(Uri.parse(devCoverUrl));
                }
            }
        } else {
            // The render view takes index 0, the slot the cover image had, so overlays at index 1
            // and later draw above it.
            initPreviewFrame();
            primaryRenderView = obtainRenderView(primaryRenderView);
            primaryContainer.removeView(primaryCoverImage);
            primaryContainer.addView(primaryRenderView, 0, createFullSizeParams(0));
            if (gunBallDevice) {
                secondaryRenderView = obtainRenderView(secondaryRenderView);
                secondaryContainer.removeView(secondaryCoverImage);
                secondaryContainer.addView(secondaryRenderView, 0, createFullSizeParams(0));
            }
        }
    }

    /**
     * Fills the parent on both axes with the same margin on all four sides; every caller here
     * passes 0.
     */
    public final RelativeLayout.LayoutParams createFullSizeParams(int px) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(px, px, px, px);
        return params;
    }

    /**
     * On first use, creates and starts a GL view configured with the device's fish-eye circle
     * geometry and fed the current frame, with scale mode 1 for fish-eye devices and 0 otherwise.
     * An existing view is not recreated: release is called with its current parent, and the same
     * instance is returned for the caller to add again.
     */
    public final TPTextureGLRenderView obtainRenderView(TPTextureGLRenderView renderView) {
        if (renderView == null) {
            renderView = new TPTextureGLRenderView(getActivity());
            renderView.setDisplayInfo(new TPDisplayInfoFishEye(
                    deviceForSetting.isFishEyeCircle(),
                    deviceForSetting.isFishEyeCenterCalibration(),
                    deviceForSetting.getFishEyeInvalidPixelRatio(),
                    (int) deviceForSetting.getFishEyeCirlceCenterX(),
                    (int) deviceForSetting.getFishEyeCircleCenterY(),
                    (int) deviceForSetting.getFishEyeRadius()
            ));
            if (deviceForSetting.isSupportFishEye()) {
                renderView.setScaleMode(1);
            } else {
                renderView.setScaleMode(0);
            }
            renderView.updateFrame(frame);
            renderView.setDisplayMode(0);
            renderView.start();
        } else {
            renderView.release((ViewGroup) renderView.getParent());
        }
        return renderView;
    }

    /**
     * Gives both containers the same size. Example: a 1080 px wide screen with marginPx at 96
     * gives a width of 984. A non-fish-eye device without dual stitch uses 0.5625, so the height
     * is 553; with dual stitch it uses 0.28125, so the height is 276.
     */
    public final void updatePreviewLayout() {
        if (getActivity() == null) {
            return;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                primaryContainer.getLayoutParams();
        int screenWidth = TPScreenUtils.getScreenSize(getActivity())[0];
        this.screenWidth = screenWidth - marginPx;
        // The fish-eye ratio follows the cover frame. If no decoded frame exists, the preview is
        // square.
        double ratio = frame != null && frame.width > 0 ? (frame.height * 1.0) / frame.width : 1.0;
        // Non-fish-eye devices ignore the frame's ratio. Dual stitch halves the height ratio, from
        // 9/16 to 9/32.
        if (!deviceForSetting.isSupportFishEye()) {
            ratio = hasDualStitch ? 0.28125 : 0.5625;
        }
        previewHeight = (int) (this.screenWidth * ratio);
        params.width = this.screenWidth;
        params.height = previewHeight;
        primaryContainer.setLayoutParams(params);
        // Both containers share one params object, so they always get the same size.
        secondaryContainer.setLayoutParams(params);
    }

    /**
     * Builds one read-only overlay per line-crossing region and inserts it at i + 1, so index 0
     * stays the preview underneath and overlay order follows list order. The list is cleared here,
     * but old views are not removed here; callers run removeLineViews first when refreshing.
     */
    public final void addLineViews() {
        if (getActivity() == null) {
            return;
        }
        lineViews.clear();
        // The matrix is set on the first call only, and that scale is then shared with the area
        // overlays. For a 984 by 553 preview the scale factors are 0.0984 and 0.0553.
        if (displayMatrix.isIdentity()) {
            displayMatrix.postScale(screenWidth * 1e-4f, previewHeight * 1e-4f);
        }
        for (int i = 0; i < lineCrossingRegions.size(); i++) {
            DetectionFlexibleLineView lineView = new DetectionFlexibleLineView(getActivity(),
                    displayMatrix, lineCrossingRegions.get(i));
            lineView.setCanEdit(false);
            lineViews.add(lineView);
            primaryContainer.addView(lineView, i + 1);
        }
    }

    /**
     * Does for regions on the secondary container what addLineViews does for lines, using the same
     * matrix and the same index-0 rule.
     */
    public final void addAreaViews() {
        if (getActivity() == null) {
            return;
        }
        areaViews.clear();
        if (displayMatrix.isIdentity()) {
            displayMatrix.postScale(screenWidth * 1e-4f, previewHeight * 1e-4f);
        }
        for (int i = 0; i < regionInfos.size(); i++) {
            DetectionFlexibleAreaView areaView = new DetectionFlexibleAreaView(
                    getActivity(), displayMatrix, regionInfos.get(i));
            areaView.setCanEdit(false);
            areaViews.add(areaView);
            secondaryContainer.addView(areaView, i + 1);
        }
    }

    /**
     * Removes only the views recorded in lineViews; the list itself is cleared by the next
     * addLineViews.
     */
    public final void removeLineViews() {
        for (FlexibleBaseView view : lineViews) {
            if (view != null) {
                primaryContainer.removeView(view);
            }
        }
    }

    /**
     * Counterpart of removeLineViews for the region overlays on the secondary container.
     */
    public final void removeAreaViews() {
        for (FlexibleBaseView view : areaViews) {
            if (view != null && primaryContainer != null) {
                secondaryContainer.removeView(view);
            }
        }
    }

    /**
     * When empty, shows the not-set text in the highlight colour; otherwise shows the set text in
     * the secondary colour.
     */
    public final void updateEmptyHint(TextView textView, boolean isEmpty) {
        if (isEmpty) {
            textView.setText(getString(R.string.region_not_set));
            textView.setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.highlight_text)
            );
        } else {
            textView.setText(getString(R.string.region_set));
            textView.setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.secondary_text)
            );
        }
    }

    /**
     * Takes the region list from SettingManagerContext. For gun-ball devices it then recomputes
     * the three enhancement flags as an OR over the regions and stops early once all three are
     * true. Example: people on in one region, vehicle on in another, non-vehicle off everywhere:
     * every region is scanned and the flags end up true, true, false.
     */
    public final void refreshLineRegions() {
        lineCrossingRegions = SettingManagerContext.INSTANCE.getLineCrossingRegionList();
        if (gunBallDevice) {
            linePeopleEnhanced = false;
            lineVehicleEnhanced = false;
            lineNonVehicleEnhanced = false;
            for (LineCrossingDetectRegionInfo region : lineCrossingRegions) {
                if (region.isPeopleEnhanceEnabled()) {
                    linePeopleEnhanced = true;
                }
                if (region.isVehicleEnhanceEnabled()) {
                    lineVehicleEnhanced = true;
                }
                if (region.isNonVehicleEnhanceEnabled()) {
                    lineNonVehicleEnhanced = true;
                }
                if (linePeopleEnhanced
                        && lineVehicleEnhanced
                        && lineNonVehicleEnhanced) {
                    break;
                }
            }
            // Only the people flag has a switch item, and it exists only after initViews has run.
            if (peopleLineItem != null) {
                peopleLineItem.setSingleLineWithSwitchStyle(linePeopleEnhanced);
            }
        }
    }

    /**
     * Example of the trimming below: six stored regions give a start index of 2, so entries 2 to 5
     * are kept; three regions give a start of 0, so all three are kept. The enhancement flags are
     * then rebuilt from the kept regions only.
     */
    public final void refreshRegionList() {
        regionInfos.clear();
        ArrayList<RegionInfo> allRegions = settingMsgDetection.getRegionInfoList();
        // Only the last four regions are shown
        for (int i = Math.max(allRegions.size() - 4, 0); i < allRegions.size(); i++) {
            regionInfos.add(allRegions.get(i));
        }
        if (gunBallDevice) {
            regionPeopleEnhanced = false;
            regionVehicleEnhanced = false;
            regionNonVehicleEnhanced = false;
            for (RegionInfo region : regionInfos) {
                if (region.getPeopleEnhanceEnabled()) {
                    regionPeopleEnhanced = true;
                }
                if (region.getVehicleEnhanceEnabled()) {
                    regionVehicleEnhanced = true;
                }
                if (region.getNonVehicleEnhanceEnabled()) {
                    regionNonVehicleEnhanced = true;
                }
                if (regionPeopleEnhanced
                        && regionVehicleEnhanced
                        && regionNonVehicleEnhanced) {
                    break;
                }
            }
            if (peopleRegionItem != null) {
                peopleRegionItem.setSingleLineWithSwitchStyle(regionPeopleEnhanced);
            }
        }
    }

    /**
     * Reads the enabled flag and the linkage-track flag for one detection from the shared
     * SettingManagerContext maps, keyed by device, channel, list type and detection id, then
     * updates the fields, the switches and the dependent items. A missing map leaves its half
     * unchanged, and a missing entry counts as off. Only ids 4 and 2 are handled.
     */
    public final void refreshDetectionState(int detectionId) {
        String detectionKey = DeviceSettingHelper.INSTANCE.getDetectionKey(
                deviceForSetting.getDevID(), channelId, listType, detectionId);
        Map<String, SmartDetectionBean> smartDetectionMap =
                SettingManagerContext.INSTANCE.getSmartDetectionMap();
        Map<String, DetectionNotifyListBean> detectionNotifyListBeanMap =
                SettingManagerContext.INSTANCE.getDetectionNotifyMap();
        if (smartDetectionMap != null) {
            SmartDetectionBean bean = smartDetectionMap.get(detectionKey);
            if (detectionId == 4) {
                lcdDetectEnabled = bean != null && bean.getEnabled();
                lcdDetectItem.updateSwitchStatus(lcdDetectEnabled);
                // The people-enhance item is shown only while its detection is on and supported.
                // The linkage-track item also needs linkage enabled and the matching capability.
                TPViewUtils.setVisibility(lcdDetectEnabled && lcdSupported
                        ? View.VISIBLE
                        : View.GONE, peopleLineItem);
                TPViewUtils.setVisibility(lcdDetectEnabled && isLinkageEnabled()
                                && linkageCapability.isSupportLcdLinkageTrack() ? View.VISIBLE : View.GONE,
                        lcdLinkageTrackItem);
            } else if (detectionId == 2) {
                idDetectEnabled = bean != null && bean.getEnabled();
                idDetectItem.updateSwitchStatus(idDetectEnabled);
                TPViewUtils.setVisibility(idDetectEnabled && idSupported
                        ? View.VISIBLE
                        : View.GONE, peopleRegionItem);
                TPViewUtils.setVisibility(idDetectEnabled && isLinkageEnabled()
                                && linkageCapability.isSupportIdLinkageTrack() ? View.VISIBLE : View.GONE,
                        idLinkageTrackItem);
            }
        }

        if (detectionNotifyListBeanMap != null) {
            DetectionNotifyListBean bean = detectionNotifyListBeanMap.get(detectionKey);
            if (detectionId == 4) {
                // getLinkageTrackEnabled returns a boxed Boolean that may be null; null counts as
                // off instead of being unboxed.
                lcdLinkageTrackEnabled = bean != null
                        && bean.getLinkageTrackEnabled() != null
                        && bean.getLinkageTrackEnabled();
                lcdLinkageTrackItem.updateSwitchStatus(lcdLinkageTrackEnabled);
            } else if (detectionId == 2) {
                idLinkageTrackEnabled = bean != null
                        && bean.getLinkageTrackEnabled() != null
                        && bean.getLinkageTrackEnabled();
                idLinkageTrackItem.updateSwitchStatus(idLinkageTrackEnabled);
            }
        }
    }

    /**
     * Sends the time config for one linkage id, with detect type 8 on gun-ball devices and 1
     * otherwise. On success the linkage switch animates to the freshly read state. Enabling on a
     * gun-ball device then chains two more requests, and their callbacks dismiss the loading
     * dialog: detections the dual-stitch channel's info marks as supported, and linkage tracks the
     * capability supports.
     */
    public final void setDetectionEnabled(int detectionId, boolean enabled) {
        int detectType = gunBallDevice ? 8 : 1;
        deviceSettingApi.setTimeConfig(
                deviceForSetting.getCloudDeviceID(), channelId,
                listType, detectionId, enabled, detectType, new DevCallback() {
                    @Override
                    public void onResponse(DevResponse resp) {
                        if (resp.getError() == 0) {
                            animationSwitch.startSwitchAnimation(
                                    isLinkageEnabled());
                            if (gunBallDevice) {
                                if (enabled) {
                                    DetectionInfoBean info = SettingManagerContext.INSTANCE
                                            .getDetectionInfo(deviceForSetting.getDevID(), dualStitchChannelId, listType);
                                    // The list is still sent when empty, that is, when the info is
                                    // missing or supports neither detection.
                                    ArrayList<Integer> list = new ArrayList<>();
                                    if (info != null && info.isSupportLcd()) {
                                        list.add(4);
                                    }
                                    if (info != null && info.isSupportId()) {
                                        list.add(2);
                                    }
                                    setDetectionSwitches(list, true);
                                    ArrayList<Integer> linkageList = new ArrayList<>();
                                    if (linkageCapability.isSupportLcdLinkageTrack()) {
                                        linkageList.add(4);
                                    }
                                    if (linkageCapability.isSupportIdLinkageTrack()) {
                                        linkageList.add(2);
                                    }
                                    setLinkageTrackSwitches(linkageList, true);
                                } else {
                                    // No request follows in this branch or in the non-gun-ball
                                    // branch, so the loading dialog is dismissed here.
                                    dismissLoading();
                                    TPViewUtils.setVisibility(
                                            View.GONE, lcdLinkageTrackItem, idLinkageTrackItem);
                                }
                            } else {
                                dismissLoading();
                            }
                        } else {
                            dismissLoading();
                            showToast(TPNetworkContext.INSTANCE.getErrorMessage(resp.getError()));
                        }
                    }

                    @Override
                    public void onLoading() {
                        showLoading("");
                    }
                }
        );
    }

    /**
     * Turns a set of detections on or off on the fragment's channel. Here only negative codes are
     * failures, while the fetches treat any non-zero code as failure. On success each id is
     * written through DeviceSettingHelper and then read back with refreshDetectionState, so the
     * switch shows the stored state.
     */
    public final void setDetectionSwitches(ArrayList<Integer> ids, boolean enabled) {
        settingMsgDetection.devReqSetChannelIdList(
                getMainScope(), deviceForSetting.getCloudDeviceID(),
                channelId, listType, ids, enabled,
                new DevCallback() {
                    @Override
                    public void onResponse(DevResponse resp) {
                        dismissLoading();
                        if (resp.getError() < 0) {
                            showToast(TPNetworkContext.INSTANCE.getErrorMessage(resp.getError()));
                        } else {
                            for (int id : ids) {
                                DeviceSettingHelper.INSTANCE.setDetectionEnabled(
                                        id, enabled,
                                        deviceForSetting.getDevID(), channelId, listType
                                );
                                refreshDetectionState(id);
                            }
                        }
                    }

                    @Override
                    public void onLoading() {
                        showLoading("");
                    }
                }
        );
    }

    /**
     * Sends linkage-track changes on dualStitchChannelId rather than channelId. On success it
     * updates the switches and fields directly, treating any id other than 4 as 2. It also writes
     * the new value into the notify-map entry keyed by channelId, so refreshDetectionState later
     * reads the same value; no entry is created if one is missing.
     */
    public final void setLinkageTrackSwitches(ArrayList<Integer> ids, boolean enabled) {
        settingMsgDetection.devReqSetDetectionIds(
                deviceForSetting.getCloudDeviceID(),
                dualStitchChannelId, listType, ids, enabled,
                new DevCallback() {
                    @Override
                    public void onResponse(DevResponse resp) {
                        dismissLoading();
                        if (resp.getError() < 0) {
                            showToast(TPNetworkContext.INSTANCE.getErrorMessage(resp.getError()));
                        } else {
                            for (int id : ids) {
                                if (id == 4) {
                                    lcdLinkageTrackItem.updateSwitchStatus(enabled);
                                    lcdLinkageTrackEnabled = enabled;
                                } else {
                                    idLinkageTrackItem.updateSwitchStatus(enabled);
                                    idLinkageTrackEnabled = enabled;
                                }
                                String key = DeviceSettingHelper.INSTANCE.getDetectionKey(
                                        deviceForSetting.getDevID(), channelId, listType, id);
                                Map<String, DetectionNotifyListBean> notifyMap =
                                        SettingManagerContext.INSTANCE.getDetectionNotifyMap();
                                if (notifyMap != null) {
                                    DetectionNotifyListBean bean = notifyMap.get(key);
                                    if (bean != null) {
                                        bean.setLinkageTrackEnabled(enabled);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onLoading() {
                        showLoading("");
                    }
                }
        );
    }

    /**
     * Offers three buttons. Button 0 opens the live preview as a locked single window with
     * multi-sensor support, no settings and no window-count switching. Button 1 skips to the start
     * confirmation, and button 2 only closes the dialog.
     */
    public final void showCalibrationAdjustDialog() {
        TipsDialog.newInstance(
                        getString(R.string.calib_adjust_ptz_tips), "",
                        false, false
                ).addButton(0, getString(R.string.calib_go_adjust_ptz), R.color.dialog_emphasis_button)
                .addButton(1, getString(R.string.calib_without_adjust), R.color.dialog_emphasis_button)
                .addButton(2, getString(R.string.common_cancel), R.color.dialog_normal_button)
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int which, TipsDialog tipsDialog) {
                        tipsDialog.dismiss();
                        if (which == 0) {
                            VideoConfigureBean config = new VideoConfigureBean();
                            config.setSupportSwitchWindowNum(false);
                            config.setLockInSinglePage(true);
                            config.setDefaultSingleWindow(true);
                            config.setSupportMultiSensor(true);
                            config.setSupportSetting(false);
                            config.setSwitchOptionMode(2);
                            if (getActivity() != null) {
                                ServiceLocator.INSTANCE.getPlayService().startPreviewSyncActivity(getActivity(),
                                        deviceForSetting.getCloudDeviceID(), "",
                                        listType, config, HomeTab.Home);
                            }
                        } else if (which == 1) {
                            showCalibrationConfirm();
                        }
                    }
                }).show(getParentFragmentManager());
    }

    /**
     * Final confirmation before calibration; only button 2 starts it through beginCalibration.
     */
    public final void showCalibrationConfirm() {
        TipsDialog.newInstance(
                getString(R.string.calib_start_tips), "",
                true, false
        ).addButton(1, getString(R.string.common_cancel))
                .addButton(2, getString(R.string.calib_start), R.color.dialog_emphasis_button)
                .setOnClickListener((which, tipsDialog) ->
                        onStartCalibrationConfirmed(which, tipsDialog))
                .show(getParentFragmentManager(), TAG);
    }

    private void onStartCalibrationConfirmed(int which, TipsDialog tipsDialog) {
        tipsDialog.dismiss();
        if (which == 2) {
            beginCalibration();
        }
    }

    /**
     * Branches on the stored calibration state. For 0 or 1 it asks first, which leads to the PTZ
     * dialog or straight to the start confirmation. For 2 it calls requestCalibration, skipped
     * while a request from this fragment is in flight, and shows the progress dialog with
     * autoCalibration off so progress is drawn in it. Any other state shows nothing.
     */
    public final void startCalibrationFlow() {
        if (calibState == 0 || calibState == 1) {
            TipsDialog.newInstance(
                            getString(R.string.calib_required_tips), "", true, false
                    ).addButton(1, getString(R.string.common_cancel))
                    .addButton(2, getString(R.string.calib_start))
                    .setOnClickListener((which, tipsDialog) -> onAdjustPtzConfirmed(which, tipsDialog))
                    .show(getParentFragmentManager(), TAG);
        } else if (calibState == 2) {
            requestCalibration();
            if (calibDialog == null) {
                calibDialog = createCalibDialog();
            }
            autoCalibration = false;
            calibDialog.show(getParentFragmentManager());
        }
    }

    /**
     * Button 2 continues; whether the PTZ adjustment dialog comes first depends on the device
     * flag.
     */
    private void onAdjustPtzConfirmed(int which, TipsDialog tipsDialog) {
        tipsDialog.dismiss();
        if (which == 2) {
            if (deviceForSetting.needAdjustPtzBeforeCalibration()) {
                showCalibrationAdjustDialog();
            } else {
                showCalibrationConfirm();
            }
        }
    }

    /**
     * Shows loading and loads the calibration group for the group's first channel. The result
     * arrives as an error code in onCalibrationStatusResult.
     */
    public final void queryCalibrationState() {
        showLoading("");
        SettingMultiSensorInteractFragment fragment = this;
        DeviceSettingManagerImpl.INSTANCE.loadCalibGroup(
                getMainScope(), deviceForSetting.getCloudDeviceID(),
                deviceForSetting.getCalibGroupFirstChannel(), listType,
                code -> fragment.onCalibrationStatusResult(code));
    }

    /**
     * Returns Unit because it is the body of a Kotlin callback. On success, state 3 enables
     * linkage 0 directly, and any other state starts the calibration flow.
     */
    private Unit onCalibrationStatusResult(Integer errorCode) {
        dismissLoading();
        if (errorCode == 0) {
            calibState = SettingManagerContext.INSTANCE.getCalibState();
            if (calibState == 3) {
                setDetectionEnabled(0, true);
            } else {
                startCalibrationFlow();
            }
        } else {
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
        }
        return Unit.INSTANCE;
    }

    /**
     * Asks before turning a linkage track off. The message depends on the id (2 for the id side,
     * otherwise the lcd side), and confirming sends a one-id request with enabled false.
     */
    public final void confirmLinkageTrackAction(int trackId) {
        String message = trackId == 2
                ? getString(R.string.id_linkage_track_close_tips)
                : getString(R.string.lcd_linkage_track_close_tips);
        SettingMultiSensorInteractFragment fragment = this;
        TipsDialog.newInstance(
                message, "", true, false
        ).addButton(1, getString(R.string.common_cancel))
                .addButton(2, getString(R.string.linkage_track_close), R.color.dialog_emphasis_button)
                .setOnClickListener((which, tipsDialog) ->
                        fragment.onLinkageConfirmed(trackId, which, tipsDialog))
                .show(getParentFragmentManager(), TAG);
    }

    private void onLinkageConfirmed(int trackId, int which, TipsDialog tipsDialog) {
        tipsDialog.dismiss();
        if (which == 2) {
            ArrayList<Integer> list = new ArrayList<>();
            list.add(trackId);
            setLinkageTrackSwitches(list, false);
        }
    }

    /**
     * Confirms switching linkage off, with a separate message for fish-eye devices. Only button 2
     * sends setDetectionEnabled(linkageId, false), and here the dialog is dismissed after the
     * request is issued.
     */
    public final void showLinkageTrackPrompt(int linkageId) {
        TipsDialog.newInstance(
                        deviceForSetting.isSupportFishEye()
                                ? getString(R.string.linkage_close_tips_fish_eye)
                                : getString(R.string.linkage_close_tips),
                        "", false, false
                ).addButton(1, getString(R.string.common_cancel))
                .addButton(2, getString(R.string.linkage_close), R.color.dialog_warning_button)
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int which, TipsDialog tipsDialog) {
                        if (which == 2) {
                            setDetectionEnabled(linkageId, false);
                        }
                        tipsDialog.dismiss();
                    }
                }).show(getParentFragmentManager(), TAG);
    }

    /**
     * Starts calibration in the child scope. The listener shows calibDialog on the first progress
     * report and switches to user-driven mode. Progress is forwarded only while calibFinished is
     * unset, so late reports after a successful stop do not reach the dialog. Error and success
     * both clear the request flag, cancel the remaining calibration jobs and report state 0 or 3.
     */
    public final void beginCalibration() {
        if (calibDialog == null) {
            calibDialog = createCalibDialog();
        }
        DeviceSettingManagerImpl.INSTANCE.applyCalibration(
                getCoroutineScope(),
                deviceForSetting.getCloudDeviceID(),
                deviceForSetting.getCalibGroupFirstChannel(),
                listType,
                deviceForSetting.getCalibGroupMap(),
                new ProgressListener() {
                    // Per-call flag, so the dialog is shown once per run rather than on every
                    // progress report.
                    public boolean dialogShown = false;

                    @Override
                    public void onProgress(int progress, int state) {
                        calibrationRequested = true;
                        calibProgress = state;
                        if (!dialogShown) {
                            dismissLoading();
                            calibDialog.show(getParentFragmentManager());
                            autoCalibration = false;
                            dialogShown = true;
                        }
                        if (!calibFinished) {
                            onCalibrationUpdate(2, progress, 0);
                        }
                    }

                    @Override
                    public void onError(int errorCode) {
                        calibrationRequested = false;
                        JobKt.cancelChildren(getCoroutineScope().getCoroutineContext(), null);
                        dismissLoading();
                        onCalibrationUpdate(0, 0, errorCode);
                        // Cleared only after onCalibrationUpdate, so that update still sees an
                        // earlier successful stop and suppresses its dialog or toast.
                        calibFinished = false;
                    }

                    @Override
                    public void onLoading() {
                        showLoading("");
                    }

                    @Override
                    public void onSuccess() {
                        calibrationRequested = false;
                        JobKt.cancelChildren(getCoroutineScope().getCoroutineContext(), null);
                        dismissLoading();
                        onCalibrationUpdate(3, 100, 0);
                        calibFinished = false;
                    }
                }
        );
    }

    /**
     * Retry path from the failure dialog; button 2 goes back through the PTZ check.
     */
    private void onCalibrationStartConfirmed(int which, TipsDialog tipsDialog) {
        tipsDialog.dismiss();
        if (which == 2) {
            if (deviceForSetting.needAdjustPtzBeforeCalibration()) {
                showCalibrationAdjustDialog();
            } else {
                showCalibrationConfirm();
            }
        }
    }

    /**
     * silent is true when the progress dialog was missing or hidden when the failure arrived; then
     * only a toast appears. Otherwise a dialog offers a retry.
     */
    public final void showCalibrationError(boolean silent) {
        if (silent) {
            showToast(getString(R.string.calib_failed_tips));
            return;
        }
        final SettingMultiSensorInteractFragment fragment = this;
        TipsDialog.newInstance(
                        getString(R.string.calib_failed_tips), "", true, false
                ).addButton(1, getString(R.string.common_cancel))
                .addButton(2, getString(R.string.calib_retry))
                .setOnClickListener((which, tipsDialog) ->
                        fragment.onCalibrationStartConfirmed(which, tipsDialog))
                .show(getParentFragmentManager(), TAG);
    }

    /**
     * Called from startCalibrationFlow when the state is 2. Progress always goes to
     * onCalibrationUpdate, and this path has no loading indicator of its own. On error or success
     * the loading dialog is dismissed only if a stop finished meanwhile, and calibFinished is
     * cleared at the same time.
     */
    public final void requestCalibration() {
        if (calibrationRequested) {
            return;
        }
        calibrationRequested = true;
        DeviceSettingManagerImpl.INSTANCE.applyCalibration(
                getCoroutineScope(),
                deviceForSetting.getCloudDeviceID(),
                deviceForSetting.getCalibGroupFirstChannel(),
                listType,
                deviceForSetting.getCalibGroupMap(),
                new ProgressListener() {
                    @Override
                    public void onProgress(int progress, int state) {
                        calibProgress = state;
                        onCalibrationUpdate(2, progress, 0);
                    }

                    @Override
                    public void onError(int errorCode) {
                        calibrationRequested = false;
                        JobKt.cancelChildren(getCoroutineScope().getCoroutineContext(), null);
                        onCalibrationUpdate(0, 0, errorCode);
                        if (calibFinished) {
                            dismissLoading();
                            calibFinished = false;
                        }
                    }

                    @Override
                    public void onLoading() {
                    }

                    @Override
                    public void onSuccess() {
                        calibrationRequested = false;
                        JobKt.cancelChildren(getCoroutineScope().getCoroutineContext(), null);
                        onCalibrationUpdate(3, 100, 0);
                        if (calibFinished) {
                            dismissLoading();
                            calibFinished = false;
                        }
                    }
                }
        );
    }

    /**
     * Asks the device to stop calibration, passing the last state seen in onProgress. A negative
     * code shows a failure toast and dismisses loading. Otherwise calibFinished is set and the
     * state reset to 0 locally and in SettingManagerContext; the loading dialog stays up until an
     * applyCalibration listener next reports.
     */
    public final void stopCalibration() {
        DeviceSettingManagerImpl.INSTANCE.stopCalibrate(
                getMainScope(), deviceForSetting.getCloudDeviceID(),
                calibProgress, listType,
                deviceForSetting.getCalibGroupMap(),
                new StatusListener() {
                    @Override
                    public void onFinish(int code) {
                        if (code < 0) {
                            showToast(getString(R.string.calib_stop_failed));
                            dismissLoading();
                        } else {
                            calibFinished = true;
                            SettingManagerContext.INSTANCE.setCalibState(0);
                            calibState = 0;
                        }
                    }

                    @Override
                    public void onLoading() {
                        showLoading(getString(R.string.calib_stopping));
                    }
                }
        );
    }

    // state: 0 failed, 2 in progress, 3 finished
    public final void onCalibrationUpdate(int state, int progress, int errorCode) {
        // Receives reports from both applyCalibration listeners. Every path ends by saving
        // calibState to SettingManagerContext; any other state value leaves calibState as it was
        // but still writes it.
        Fragment dialog;
        switch (state) {
            case 0:
                // The failure is reported as a toast when the dialog is missing or hidden, for
                // example after the user cancelled it.
                if (calibDialog == null || !calibDialog.isVisible()) {
                    dialog = null;
                } else {
                    dialog = calibDialog;
                }
                boolean silent = dialog == null;
                // In user-driven mode the dialog is closed on failure whether or not it was
                // visible.
                if (!autoCalibration && calibDialog != null) {
                    calibDialog.dismiss();
                }
                // A non-zero code gets its own message. Code 0 offers a retry unless the user has
                // just stopped calibration.
                if (errorCode == 0) {
                    if (!calibFinished) {
                        showCalibrationError(silent);
                    }
                } else {
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
                }
                calibState = 0;
                break;
            case 2:
                // Progress is drawn only in user-driven mode; in silent mode only the state is
                // recorded.
                if (!autoCalibration) {
                    if (calibDialog != null) {
                        calibDialog.updateProgress(progress);
                    }
                }
                calibState = 2;
                break;
            case 3:
                if (!autoCalibration) {
                    if (calibDialog != null) {
                        calibDialog.updateProgress(100);
                        calibDialog.dismiss();
                    }
                }
                // There is no success toast after a user stop, because calibFinished is still set
                // at this point.
                if (!calibFinished) {
                    showToast(getString(R.string.calib_success));
                }
                calibState = 3;
        }
        SettingManagerContext.INSTANCE.setCalibState(calibState);
    }

    /**
     * Calibration jobs are cancelled only while a run is in progress (state 2). Cancelling the
     * scope's Job also cancels any work launched in it later.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (calibState == 2) {
            JobKt.cancel(getCoroutineScope().getCoroutineContext(), null);
        }
    }

    /**
     * People-enhance switches flip their flag and switch at once, before the request returns; a
     * failed request only shows a toast. Detection and linkage-track switches wait for the
     * response. Turning a linkage track off asks for confirmation; turning it on does not.
     */
    @Override
    public void onItemSwitchClicked(SettingItemView view) {
        ArrayList<Integer> ids = new ArrayList<>();
        if (view.getId() == R.id.line_people_enhance_item) {
            // The current flag is passed and updateDetectionSwitch sends its negation, so the
            // request carries the new value.
            updateDetectionSwitch(
                    4, linePeopleEnhanced,
                    lineVehicleEnhanced, lineNonVehicleEnhanced);
            linePeopleEnhanced = !linePeopleEnhanced;
            peopleLineItem.updateSwitchStatus(linePeopleEnhanced);
        } else if (view.getId() == R.id.region_people_enhance_item) {
            updateDetectionSwitch(
                    2, regionPeopleEnhanced,
                    regionVehicleEnhanced, regionNonVehicleEnhanced);
            regionPeopleEnhanced = !regionPeopleEnhanced;
            peopleRegionItem.updateSwitchStatus(regionPeopleEnhanced);
        } else if (view.getId() == R.id.lcd_detection_item) {
            ids.add(4);
            setDetectionSwitches(ids, !lcdDetectEnabled);
        } else if (view.getId() == R.id.id_detection_item) {
            ids.add(2);
            setDetectionSwitches(ids, !idDetectEnabled);
        } else if (view.getId() == R.id.lcd_linkage_track_item) {
            if (lcdLinkageTrackEnabled) {
                confirmLinkageTrackAction(4);
            } else {
                ids.add(4);
                setLinkageTrackSwitches(ids, true);
            }
        } else if (view.getId() == R.id.id_linkage_track_item) {
            if (idLinkageTrackEnabled) {
                confirmLinkageTrackAction(2);
            } else {
                ids.add(2);
                setLinkageTrackSwitches(ids, true);
            }
        }
    }

    @Override
    public void onItemViewClicked(SettingItemView view) {
        // The generic item and the lcd item both open the plan for detection 4, and the id item
        // opens it for detection 2.
        if (view.getId() == R.id.record_plan_item
                || view.getId() == R.id.lcd_record_plan_item) {
            SettingRecordPlanCustomActivity.startForDetection(
                    getActivity(), this, 4, false,
                    deviceForSetting.getDeviceID(), listType, channelId);
        } else if (view.getId() == R.id.id_record_plan_item) {
            SettingRecordPlanCustomActivity.startForDetection(
                    getActivity(), this, 2, false,
                    deviceForSetting.getDeviceID(), listType, channelId);
        }
    }

    /**
     * Sends the negated people flag and passes the vehicle and non-vehicle flags unchanged, so
     * only the people setting changes. Failures show a toast. Success does nothing more, because
     * the caller has already updated the switch.
     */
    public final void updateDetectionSwitch(final int detectionId, boolean peopleEnhanced,
                                            boolean enhanceVehicle, boolean enhanceNonVehicle) {
        settingMsgDetection.devReqSetMotionDetection(
                getMainScope(), deviceForSetting.getCloudDeviceID(),
                channelId, listType, !peopleEnhanced,
                enhanceVehicle, enhanceNonVehicle,
                detectionId, null, new DevCallback() {
                    @Override
                    public void onResponse(DevResponse resp) {
                        dismissLoading();
                        if (resp.getError() < 0) {
                            showToast(TPNetworkContext.INSTANCE.getErrorMessage(resp.getError()));
                        }
                    }

                    @Override
                    public void onLoading() {
                        showLoading("");
                    }
                });
    }

    @Override
    public void onClick(View view) {
        TrackProxy.INSTANCE.trackClick(view);
        int id = view.getId();
        // Region editors for gun-ball devices with dual stitch open on the dual-stitch channel; in
        // all other cases they open on this fragment's channel.
        int channel = gunBallDevice && hasDualStitch
                ? dualStitchChannelId : channelId;
        // Request codes 406 and 404 are matched in onActivityResult to decide which overlays to
        // rebuild.
        if (id == R.id.line_crossing_entrance_layout) {
            SettingDetectionRegionActivity.launchFromFragment(
                    this, deviceForSetting.getCloudDeviceID(),
                    listType, channel, 4, linePeopleEnhanced, 406);
        } else if (id == R.id.linkage_switch) {
            toggleLinkage();
        } else if (id == R.id.region_entrance_layout) {
            SettingDetectionRegionActivity.launchFromFragment(
                    this, deviceForSetting.getCloudDeviceID(),
                    listType, channel, 2, regionPeopleEnhanced, 404);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The cover URL is reloaded and the preview updated on every result, whatever the request
        // code.
        devCoverUrl = IPCPlayerManager.INSTANCE.getDeviceCover(
                deviceForSetting.getDevID(), channelId);
        updatePreviewImages();
        // Overlays are rebuilt only when the editor returned result code 1 with
        // setting_need_refresh set. The matching list is then re-read, the old overlays removed,
        // new ones added and the hint updated.
        if (resultCode == 1 && data != null
                && data.getBooleanExtra("setting_need_refresh", false)) {
            if (requestCode == 406) {
                refreshLineRegions();
                removeLineViews();
                addLineViews();
                updateEmptyHint(lineCrossingHint, lineCrossingRegions.isEmpty());
            } else if (requestCode == 404) {
                refreshRegionList();
                removeAreaViews();
                addAreaViews();
                updateEmptyHint(regionHint, regionInfos.isEmpty());
            }
        }
    }
}
