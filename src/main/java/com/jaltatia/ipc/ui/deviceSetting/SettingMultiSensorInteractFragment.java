/*
 * Screen for the multi-sensor linkage ("interaction") setting. A switch shows whether the linkage
 * tied to a fish-eye sensor is enabled. The cover snapshot is drawn as a fish-eye render or as a
 * plain image, with the stored line-crossing regions laid over it as read-only lines. onCreateView
 * registers the listener, then initData loads the frame and regions, then initView builds, sizes
 * and decorates the cover. Toggling goes through requestToggleInteraction, with a confirmation
 * only when disabling. Replies are matched by requestId and re-read the linkage before animating
 * the switch. The line editor, launched with request code 406, reports back through
 * onActivityResult, which reloads and redraws the regions.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lib.foundation.util.AppUtils;
import lib.foundation.util.ViewUtils;

import com.melsaro.ipc.R;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.LineCrossingDetectRegionInfo;
import com.jaltatia.ipc.bean.MultiSensorLinkageBean;
import com.jaltatia.ipc.bean.VideoConfigureBean;
import com.jaltatia.ipc.common.AnimationSwitch;
import com.jaltatia.ipc.common.LineCrossingRegionView;
import com.jaltatia.ipc.ui.deviceSetting.recordPlan.SettingRecordPlanCustomActivity;
import com.jaltatia.tpplayimplement.ui.preview.PreviewMultiSensorSyncActivity;
import com.jaltatia.ipc.ui.preview.PreviewSyncActivity;
import com.jaltatia.media.FishEyeFrameView;
import com.jaltatia.media.jni.TPAVFrame;
import com.jaltatia.media.jni.TPDisplayInfoFishEye;

import java.util.ArrayList;

public class SettingMultiSensorInteractFragment extends BaseModifyDeviceSettingInfoFragment
        implements View.OnClickListener, SettingItemView.OnSettingItemClickListener {

    public static final String TAG = SettingMultiSensorInteractFragment.class.getSimpleName();
    /**
     * 32 dp converted to pixels once, when the class loads, using the application instance. It is
     * subtracted from the screen width in adjustCoverSize.
     */
    public static final int horizontalMargin = AppUtils.dpToPx(32, IPCApplication.INSTANCE);
    private int requestId;
    private AnimationSwitch interactSwitch;
    private String coverPath;
    private TextView lcdEditHintText;
    /**
     * Created only when the device supports fish-eye and a cover path exists. Otherwise it stays
     * null, and adjustCoverSize falls back to a square ratio.
     */
    private TPAVFrame avFrame;
    private FishEyeFrameView fishEyeView;
    private FrameLayout coverContainer;
    private ImageView coverImage;
    /**
     * viewWidth and viewHeight are computed in adjustCoverSize and passed to every region view to
     * map line points onto the cover. They must be set before drawLineRegions runs.
     */
    private int viewWidth;
    private int viewHeight;
    private ArrayList<LineCrossingDetectRegionInfo> regionInfos = new ArrayList<>();
    /**
     * Tracks the overlay views added to coverContainer so they can be removed before a redraw.
     */
    private ArrayList<LineCrossingRegionView> regionViews = new ArrayList<>();
    private SettingItemView alarmScheduleItem;

    /**
     * Forwards every event. The requestId filter is in handleAppEvent.
     */
    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            handleAppEvent(event);
        }
    };

    private void initData() {
        activity = (DeviceSettingModifyActivity) getActivity();
        deviceBean = activity.getDeviceBean();
        channelId = activity.getChannelId();
        coverPath = activity.getCoverPath();
        // The same condition guards adding fishEyeView in initView, so the view is only attached
        // when it was created here.
        if (deviceBean.isSupportFishEye() && coverPath != null && !coverPath.isEmpty()) {
            initAVFrame();
            initFishEyeView();
        }
        loadRegionInfos();
    }

    private void initView(View rootView) {
        initTitleBar();
        // Fetches linkage beans for type 1. The switch is on only when a fish-eye linkage exists
        // and is enabled, and a null bean shows it off.
        ArrayList<MultiSensorLinkageBean> multiSensorLinkageBeans = deviceSdkManager.devGetMultiSensorLinkageBeanList(deviceBean.getDeviceID(), sourceId, channelId, 1);
        MultiSensorLinkageBean multiSensorLinkageBean = findFishEyeLinkageBean(multiSensorLinkageBeans);
        interactSwitch = (AnimationSwitch) rootView.findViewById(R.id.setting_multi_sensor_interact_switch);
        interactSwitch.setChecked(multiSensorLinkageBean != null && multiSensorLinkageBean.isEnabled());
        lcdEditHintText = (TextView) rootView.findViewById(R.id.setting_lcd_edit_hint_tv);
        coverContainer = (FrameLayout) rootView.findViewById(R.id.setting_cover_iv_container);
        coverImage = (ImageView) rootView.findViewById(R.id.setting_cover_iv);

        // There are three cases. A fish-eye device with a cover swaps the ImageView for
        // fishEyeView at index 0. Other devices with a cover load the image from its URI. Without
        // a cover, the container gets a gray background.
        if (coverPath != null && !coverPath.isEmpty()) {
            if (deviceBean.isSupportFishEye()) {
                coverContainer.removeView(coverImage);
                coverContainer.addView(fishEyeView, 0, createCoverParams(0));
            } else {
                if (coverPath != null && !coverPath.isEmpty()) {
                    coverImage.setImageURI(Uri.parse(coverPath));
                } else {
                    coverImage.setBackgroundColor(getResources().getColor(R.color.black_40));
                }
            }
        } else {
            coverContainer.setBackgroundColor(getResources().getColor(R.color.mid_gray));
        }

        // Sizing comes before drawing, because drawLineRegions scales the points with viewWidth
        // and viewHeight.
        adjustCoverSize();
        drawLineRegions();
        updateRegionHint();

        alarmScheduleItem = (SettingItemView) rootView.findViewById(R.id.setting_lcd_alarm_schedule_item);
        alarmScheduleItem.setOnItemViewClickListener(this);

        ViewUtils.setOnClickListeners(this, new View[]{
                interactSwitch,
                rootView.findViewById(R.id.setting_multi_sensor_lcd_line_setting_entrance_layout)
        });
    }

    /**
     * Builds match-parent params with equal margins on all sides. A padding of 0 makes the
     * fish-eye view fill the container.
     */
    private RelativeLayout.LayoutParams createCoverParams(int padding) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(padding, padding, padding, padding);
        return params;
    }

    private void initAVFrame() {
        avFrame = new TPAVFrame();
        if (coverPath != null && !coverPath.isEmpty()) {
            // A return of 0 means the frame was read, and syncFromNative then copies the native
            // frame data into the Java object. On any other return the frame is left unsynced.
            int ret = deviceSdkManager.localAlbumGetAVFrameAtPath(coverPath, avFrame);
            if (ret == 0) {
                avFrame.syncFromNative();
            }
        }
    }

    private void adjustCoverSize() {
        LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) coverContainer.getLayoutParams();
        // For example, a 1080 px screen minus a 64 px margin gives 1016. Non-fish-eye covers use
        // 9:16, giving a height of 571. Fish-eye covers use the frame's height/width ratio, or 1.0
        // (square) when there is no decoded frame.
        viewWidth = AppUtils.getScreenSize(getActivity())[0] - horizontalMargin;
        double scaleRatio = deviceBean.isSupportFishEye() ? (avFrame != null && avFrame.width > 0 ? ((double) avFrame.height) * 1.0 / ((double) avFrame.width) : 1.0f) : 9f / 16f;
        viewHeight = (int) ((double) viewWidth * scaleRatio);

        l.width = viewWidth;
        l.height = viewHeight;

        coverContainer.setLayoutParams(l);
    }

    /**
     * Configures the renderer from the device's fish-eye lens data, which includes circle shape,
     * centre calibration, invalid-pixel ratio, centre and radius. It then hands over the snapshot
     * frame and starts rendering.
     */
    private void initFishEyeView() {
        fishEyeView = new FishEyeFrameView(getActivity());
        TPDisplayInfoFishEye fisheyeInfo = new TPDisplayInfoFishEye(
                deviceBean.isFishEyeCircle(),
                deviceBean.isFishEyeCenterCalibration(),
                deviceBean.getFishEyeInvalidPixelRatio(),
                deviceBean.getFishEyeCirlceCenterX(),
                deviceBean.getFishEyeCircleCenterY(),
                deviceBean.getFishEyeRadius());
        fishEyeView.setDisplayInfo(fisheyeInfo);
        fishEyeView.setScaleMode(1);
        fishEyeView.setFrame(avFrame);
        fishEyeView.setDisplayMode(0);
        fishEyeView.start();
    }

    /**
     * Clears only the tracking list, not the container. Callers redrawing must call
     * removeRegionViews first, as onActivityResult does.
     */
    private void drawLineRegions() {
        regionViews.clear();
        for (int i = 0; i < regionInfos.size(); i++) {
            LineCrossingDetectRegionInfo regionInfo = regionInfos.get(i);
            LineCrossingRegionView lineCrossingLcdRegions = new LineCrossingRegionView(getActivity());
            lineCrossingLcdRegions.setLinePosition(
                    regionInfo.getPt1X(),
                    regionInfo.getPt1Y(),
                    regionInfo.getPt2X(),
                    regionInfo.getPt2Y(),
                    viewWidth,
                    viewHeight);
            lineCrossingLcdRegions.setEditable(false);
            lineCrossingLcdRegions.setArrowDirection(regionInfos.get(i).getDirection());
            regionViews.add(lineCrossingLcdRegions);
            // Index i + 1 keeps the cover at index 0 below all the lines.
            coverContainer.addView(lineCrossingLcdRegions, i + 1);
        }
    }

    private void initTitleBar() {
        titleBarHelper.updateDividerVisibility(View.GONE);
        titleBarHelper.updateCenterText("");
        titleBarHelper.updateLeftImage(R.drawable.titlebar_back_light, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }


    /**
     * Re-reads the linkage state before acting. An enabled linkage asks for confirmation first,
     * and any other state requests the change directly. A null bean ends in
     * requestToggleInteraction doing nothing.
     */
    private void toggleInteraction() {
        ArrayList<MultiSensorLinkageBean> multiSensorLinkageBeans = deviceSdkManager.devGetMultiSensorLinkageBeanList(deviceBean.getDeviceID(), sourceId, channelId, 1);
        MultiSensorLinkageBean multiSensorLinkageBean = findFishEyeLinkageBean(multiSensorLinkageBeans);
        if (multiSensorLinkageBean != null && multiSensorLinkageBean.isEnabled()) {
            showCloseInteractionTips(multiSensorLinkageBean);
        } else {
            requestToggleInteraction(multiSensorLinkageBean);
        }
    }

    private void removeRegionViews() {
        for (LineCrossingRegionView view : regionViews) {
            if (view != null) coverContainer.removeView(view);
        }
    }

    private void loadRegionInfos() {
        regionInfos = deviceSdkManager.devGetLineCrossingDetectRegionInfos(deviceBean.getDeviceID(), channelId);
    }

    private void updateRegionHint() {
        // An empty region list shows the "not set" hint in red, and any regions show the edit
        // hint.
        if (regionInfos.isEmpty()) {
            lcdEditHintText.setText(getString(R.string.setting_have_not_been_set));
            lcdEditHintText.setTextColor(getResources().getColor(R.color.red));
        } else {
            lcdEditHintText.setText(getString(R.string.setting_edit));
            lcdEditHintText.setTextColor(getResources().getColor(R.color.black_80));
        }
    }

    /**
     * Button 2 clears the preview state and opens a single-window preview with multi-sensor
     * support. Panorama close-up devices get PreviewSyncActivity, and all others get
     * PreviewMultiSensorSyncActivity.
     */
    public void showSnapshotFailureDialog() {
        TipsDialog.newInstance(
                getString(R.string.setting_regional_invasion_failed_to_get_snapshot_uri),
                "",
                false,
                false)
                .addButton(1, getString(R.string.common_cancel), R.color.black_87)
                .addButton(2, getString(R.string.setting_regional_invasion_go_to_preview_activity))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int type, TipsDialog tipsDialog) {
                        tipsDialog.dismiss();
                        if (type == 2) {
                            IPCApplication.INSTANCE.clearPreviewState();
                            VideoConfigureBean config = new VideoConfigureBean();
                            config.setSupportSwitchWindowNum(false);
                            config.setLockInSinglePage(true);
                            config.setDefaultSingleWindow(true);
                            config.setSupportMultiSensor(true);
                            if (deviceBean.isPanoramaCloseupDevice()) {
                                PreviewSyncActivity.startPreviewActivity(getActivity(), deviceBean.getDeviceID(), channelId, 0, config);
                            } else if (deviceBean.isZoomDualDevice()) {
                                PreviewMultiSensorSyncActivity.startPreviewActivity(getActivity(), deviceBean.getDeviceID(), channelId, 0, config);
                            } else {
                                PreviewMultiSensorSyncActivity.startPreviewActivity(getActivity(), deviceBean.getDeviceID(), channelId, 0, config);
                            }
                        }
                    }
                }).show(getFragmentManager(), TAG);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on result code 1 with data, the refresh flag set, and request code 406, which
        // is the code the region editor is launched with in onClick.
        if (resultCode != 1 || data == null) return;
        if (data.getBooleanExtra("setting_need_refresh", false) && requestCode == 406) {
            // The order is to reload the regions, remove the old overlays, resize the cover, draw
            // the new lines, and then update the hint.
            loadRegionInfos();
            removeRegionViews();
            adjustCoverSize();
            drawLineRegions();
            updateRegionHint();
        }
    }

    @Override
    public void onSwitchClicked(SettingItemView settingItemView) {

    }

    @Override
    public void onItemClicked(SettingItemView settingItemView) {
        switch (settingItemView.getId()) {
            case R.id.setting_lcd_alarm_schedule_item:
                // Passes this fragment as the result target for the custom schedule screen, with
                // the device, channel and source ids.
                SettingRecordPlanCustomActivity.launch(
                        getActivity(),
                        this,
                        4,
                        false,
                        deviceBean.getDeviceID(),
                        channelId,
                        sourceId);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_multi_sensor_interact_switch:
                toggleInteraction();
                break;
            case R.id.setting_multi_sensor_lcd_line_setting_entrance_layout:

                // The region editor needs a snapshot to draw on. Without a cover path, the dialog
                // offers a trip to live preview instead.
                if (coverPath != null && !coverPath.isEmpty()) {
                    SettingDetectionRegionActivity.launch(
                            this,
                            deviceBean.getDeviceID(),
                            channelId,
                            sourceId,
                            coverPath,
                            4,
                            false,
                            406);
                } else {
                    showSnapshotFailureDialog();
                }
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_multi_sensor_interact, container, false);
        // Registered before initData and initView, so a reply arriving during setup still reaches
        // this fragment. onDestroy removes it.
        deviceSdkManager.registerEventListener(appEventHandler);
        initData();
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        deviceSdkManager.unregisterEventListener(appEventHandler);
    }

    private void handleAppEvent(IPCAppEvent.AppEvent event) {
        // Events from other requests are ignored, so they neither dismiss the loading dialog nor
        // move the switch.
        if (requestId == event.id) {
            dismissLoading();
            if (event.param0 == 0) {
                ArrayList<MultiSensorLinkageBean> multiSensorLinkageBeans = deviceSdkManager.devGetMultiSensorLinkageBeanList(deviceBean.getDeviceID(), sourceId, channelId, 1);
                MultiSensorLinkageBean multiSensorLinkageBean = findFishEyeLinkageBean(multiSensorLinkageBeans);
                // The switch animates to the state re-read from the device, not to the flipped
                // value that was requested.
                interactSwitch.startSwitchAnimation(multiSensorLinkageBean != null && multiSensorLinkageBean.isEnabled());
            } else {
                showToast(deviceSdkManager.getErrorMessage(event.param1));
            }
        }
    }

    private void requestToggleInteraction(MultiSensorLinkageBean multiSensorLinkageBean) {
        if (multiSensorLinkageBean == null) return;
        // Sends the inverse of the bean's current enabled flag for its id. Only a positive id
        // shows the loading dialog, and any other value is shown as an error toast.
        requestId = deviceSdkManager.devReqSetMultiSensorLinkageEnabled(deviceBean.getDeviceID(), sourceId, channelId, multiSensorLinkageBean.getID(), !multiSensorLinkageBean.isEnabled(), 1);
        if (requestId > 0) {
            showLoading("");
        } else showToast(deviceSdkManager.getErrorMessage(requestId));
    }

    private void showCloseInteractionTips(final MultiSensorLinkageBean multiSensorLinkageBean) {
        TipsDialog.newInstance(
                getString(R.string.setting_multi_sensor_interact_close_tips),
                "",
                false,
                false)
                .addButton(1, getString(R.string.common_cancel))
                .addButton(2, getString(R.string.setting_close_interaction), R.color.cancel_share_confirm_text_color)
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int type, TipsDialog tipsDialog) {
                        // Only button 2 sends the disable request. Every button closes the dialog.
                        if (type == 2) {
                            requestToggleInteraction(multiSensorLinkageBean);
                        }
                        tipsDialog.dismiss();
                    }
                }).show(getFragmentManager(), TAG);
    }

    /**
     * Returns the first bean whose linked sensor list includes a channel that supports fish-eye.
     * Sensor ids are 1-based, so id 2 looks up channel bean 1. A null or empty list returns null.
     */
    private MultiSensorLinkageBean findFishEyeLinkageBean(ArrayList<MultiSensorLinkageBean> bs) {
        if (bs == null || bs.isEmpty()) return null;
        for (MultiSensorLinkageBean b : bs) {
            for (int i = 0; i < b.getLinkageSensorIdList().length; i++) {
                if (deviceBean.getChannelBeanByID(b.getLinkageSensorIdList()[i] - 1).isSupportFishEye())
                    return b;
            }
        }
        return null;
    }
}
