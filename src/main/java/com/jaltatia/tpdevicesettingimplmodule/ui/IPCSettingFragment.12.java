package com.jaltatia.tpdevicesettingimplmodule.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import app.devicesetting.DevCallback;
import app.devicesetting.DeviceSettingWriter;

import com.jaltatia.deviceinfoliststorage.DevResponse;
import com.jaltatia.gson.TPGson;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tpdevicesettingimplmodule.bean.FaceComparisonStatusBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.SmartDetectionBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDet;
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext;
import com.jaltatia.tplibcomm.bean.DeviceWifiConnectionInfo;
import com.jaltatia.tplibcomm.ui.dialog.GunBallDeviceCalibDialog;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.tppluginmarketexport.bean.PluginNumBean;
import com.jaltatia.tppluginmarketexport.bean.protocolBean.PluginLocalResp;
import com.jaltatia.uifoundation.dialog.PicEditTextDialog;
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter;
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.util.TPViewUtils;
import java.util.Map;

import app.filter.codes.ColorRes;
import app.filter.codes.IdRes;
import app.filter.codes.ResourceIds;
import app.filter.codes.StringRes;

import app.binding5.DeviceSettingsBinding2;
import app.compat.ResourceUtils;
import app.track.TrackProxy;

/**
 * Device settings screen: it handles its own view clicks and setting item clicks, and hosts the
 * grid of detection features.
 */
public class IPCSettingFragment extends BaseDeviceSettingFragment<DeviceSettingsBinding2> implements View.OnClickListener, SettingItemView.OnItemViewClickListener {
    public static final String REMOTE_PLAY_REQ_TAG;
    public static final String REMOTE_CHANNEL_PWD_REQ_TAG;
    public int channelId;
    public boolean fishEyeEnabled;
    public boolean settingsInitialized;
    public int fishEyeMode;
    public int fishEyeInstallType;
    public int calibrationMode;
    public SettingItemView deviceInfoItem;
    public boolean calibrating;
    public SettingItemView storageItem;
    public SettingItemView networkItem;
    public SettingItemView alarmItem;
    public SettingItemView displayItem;
    public SettingItemView aiItem;
    public int selectedPosition;
    public SettingItemView audioItem;
    public SettingItemView superDefinitionItem;
    public SettingItemView cloudStorageItem;
    public PicEditTextDialog picEditTextDialog;
    public SettingItemView lightItem;
    public GunBallDeviceCalibDialog gunBallCalibDialog;
    public DeviceWifiConnectionInfo wifiConnectionInfo;
    public FeatureGridAdapter adapter;
    public boolean pendingRefresh = false;
    /**
     * Starts at -1.
     */
    public int aiPlugStatus = -1;

    /**
     * Each item is an integer feature type; convert() maps it to a title, an icon for its on or
     * off state, a load-gated mask and a click route.
     */
    public class FeatureGridAdapter extends BaseRecyclerAdapter<Integer> {

        public FeatureGridAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void convert(BaseRecyclerViewHolder holder, int position) {
            int itemType = items.get(position);
            int selectedChannel = IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this);
            // Package detection on multi-sensor devices is read from the cloud preview channel
            int detectChannel = itemType == 31
                    ? (device.isSupportMultiSensor() && device.isSupportPackageDetectionFromCloud()
                    ? device.getPackageDetectionPreviewChannelId()
                    : IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this))
                    : selectedChannel;
            // Both detection maps are looked up with this one key, built from device id, detection
            // channel, channelIndex and item type. For type 31 the channel may be the
            // package-detection preview channel, so entries must be stored under that same channel
            // or the item always shows its off icon.
            String detectionKey = DeviceSettingWriter.INSTANCE.getDetectionKey(device.getDevID(), detectChannel, channelIndex, itemType);
            SettingManagerContext settingManager = SettingManagerContext.INSTANCE;
            Map<String, SmartDetectionBean> detectionMap = settingManager.getSmartDetectionMap();
            // A null map, or a type with no entry under this key, leaves the bean null, which
            // every case below treats as off.
            SmartDetectionBean smartDetectionBean = detectionMap != null ? settingManager.getSmartDetectionMap().get(detectionKey) : null;
            SmartDet smartDet = settingManager.getSmartDetMap() != null ? settingManager.getSmartDetMap().get(detectionKey) : null;
            // Starts true so a type whose case never sets it stays clickable with no mask.
            boolean enabled = true;
            View itemView = holder.itemView;
            int imageId = 0, textId = 0;
            switch (itemType) {
                case 0:
                    textId = StringRes.detection_item_0_title;
                    // Only type 0 reads the SmartDet map, and there the state is a string: null, a
                    // missing value or anything other than "on" shows the off icon.
                    imageId = smartDet != null && smartDet.getEnabled() != null && "on".equals(smartDet.getEnabled()) ? ResourceIds.detection_item_0_on : ResourceIds.detection_item_0_off;
                    // The item stays masked and disabled until settings group 9 has loaded for the
                    // selected channel; every case below is gated the same way on its own index.
                    enabled = settingActivity.isChannelSettingLoaded(9, IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this));
                    itemView.setTag(getString(StringRes.detection_item_0_tag));
                    break;
                case 1:
                    textId = StringRes.detection_item_1_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? ResourceIds.detection_item_1_on : ResourceIds.detection_item_1_off;
                    enabled = settingActivity.isChannelSettingLoaded(35, IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this));
                    break;
                case 2:
                    textId = StringRes.detection_item_2_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? ResourceIds.detection_item_2_on : ResourceIds.detection_item_2_off;
                    enabled = settingActivity.isChannelSettingLoaded(10, IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this));
                    itemView.setTag(getString(StringRes.detection_item_2_tag));
                    break;
                case 3:
                    textId = StringRes.detection_item_3_title;
                    // AI and light-AI devices use a separate icon pair for this type, in both the
                    // on and the off state.
                    boolean isAIType = device.isAIDevice() || device.isLightAIDevice();
                    if (smartDetectionBean != null && smartDetectionBean.getEnabled()) {
                        imageId = isAIType ? ResourceIds.detection_item_3_ai_on : ResourceIds.detection_item_3_on;
                    } else {
                        imageId = isAIType ? ResourceIds.detection_item_3_ai_off : ResourceIds.detection_item_3_off;
                    }
                    enabled = settingActivity.isChannelSettingLoaded(11, IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this));
                    itemView.setTag(getString(StringRes.detection_item_3_tag));
                    break;
                case 4:
                    textId = StringRes.detection_item_4_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? ResourceIds.detection_item_4_on : ResourceIds.detection_item_4_off;
                    enabled = settingActivity.isChannelSettingLoaded(12, IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this));
                    itemView.setTag(getString(StringRes.detection_item_4_tag));
                    break;
                case 5:
                    textId = StringRes.detection_item_5_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? ResourceIds.detection_item_5_on : ResourceIds.detection_item_5_off;
                    enabled = settingActivity.isChannelSettingLoaded(20, IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this));
                    itemView.setTag(getString(StringRes.detection_item_5_tag));
                    break;
                case 6:
                    textId = StringRes.detection_item_6_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? ResourceIds.detection_item_6_on : ResourceIds.detection_item_6_off;
                    enabled = settingActivity.isChannelSettingLoaded(21, IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this));
                    itemView.setTag(getString(StringRes.detection_item_6_tag));
                    break;
                case 7:
                    textId = StringRes.detection_item_7_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? ResourceIds.detection_item_7_on : ResourceIds.detection_item_7_off;
                    enabled = settingActivity.isChannelSettingLoaded(22, IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this));
                    itemView.setTag(getString(StringRes.detection_item_7_tag));
                    break;
                case 8:
                    textId = StringRes.detection_item_8_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? ResourceIds.detection_item_8_on : ResourceIds.detection_item_8_off;
                    enabled = settingActivity.isChannelSettingLoaded(23, IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this));
                    itemView.setTag(getString(StringRes.detection_item_8_tag));
                    break;
                case 9:
                    textId = StringRes.detection_item_9_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? ResourceIds.detection_item_9_on : ResourceIds.detection_item_9_off;
                    enabled = settingActivity.isChannelSettingLoaded(24, IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this));
                    itemView.setTag(getString(StringRes.detection_item_9_tag));
                    break;
                case 10:
                    textId = StringRes.detection_item_10_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? ResourceIds.detection_item_10_on : ResourceIds.detection_item_10_off;
                    enabled = settingActivity.isChannelSettingLoaded(25, IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this));
                    itemView.setTag(getString(StringRes.detection_item_10_tag));
                    break;
                case 11:
                    textId = StringRes.detection_item_11_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? ResourceIds.detection_item_11_on : ResourceIds.detection_item_11_off;
                    enabled = settingActivity.isChannelSettingLoaded(26, IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this));
                    itemView.setTag(getString(StringRes.detection_item_11_tag));
                    break;
                case 12:
                    textId = StringRes.detection_item_12_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? ResourceIds.detection_item_12_on : ResourceIds.detection_item_12_off;
                    enabled = settingActivity.isChannelSettingLoaded(28, IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this));
                    itemView.setTag(getString(StringRes.detection_item_12_tag));
                    break;
                case 13:
                    textId = StringRes.detection_item_13_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? ResourceIds.detection_item_13_on : ResourceIds.detection_item_13_off;
                    enabled = settingActivity.isChannelSettingLoaded(27, IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this));
                    itemView.setTag(getString(StringRes.detection_item_13_tag));
                    break;
                case 14:
                    textId = StringRes.detection_item_14_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? ResourceIds.detection_item_14_on : ResourceIds.detection_item_14_off;
                    enabled = settingActivity.isChannelSettingLoaded(31, IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this));
                    itemView.setTag(getString(StringRes.detection_item_14_tag));
                    break;
                case 15:
                    textId = StringRes.detection_item_15_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? ResourceIds.detection_item_15_on : ResourceIds.detection_item_15_off;
                    enabled = settingActivity.isChannelSettingLoaded(30, IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this));
                    itemView.setTag(getString(StringRes.detection_item_15_tag));
                    break;
                case 16:
                    textId = StringRes.detection_item_16_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? ResourceIds.detection_item_16_on : ResourceIds.detection_item_16_off;
                    enabled = settingActivity.isChannelSettingLoaded(32, IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this));
                    itemView.setTag(getString(StringRes.detection_item_16_tag));
                    break;
                case 17:
                    textId = StringRes.detection_item_17_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? ResourceIds.detection_item_17_on : ResourceIds.detection_item_17_off;
                    enabled = settingActivity.isChannelSettingLoaded(29, IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this));
                    itemView.setTag(getString(StringRes.detection_item_17_tag));
                    break;
                case 18:
                    textId = StringRes.detection_item_18_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? ResourceIds.detection_item_18_on : ResourceIds.detection_item_18_off;
                    enabled = settingActivity.isChannelSettingLoaded(33, IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this));
                    itemView.setTag(getString(StringRes.detection_item_18_tag));
                    break;
                case 19:
                    textId = StringRes.detection_item_19_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? ResourceIds.detection_item_19_on : ResourceIds.detection_item_19_off;
                    enabled = settingActivity.isChannelSettingLoaded(34, IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this));
                    itemView.setTag(getString(StringRes.detection_item_19_tag));
                    break;
                case 20:
                    textId = StringRes.detection_item_20_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? ResourceIds.detection_item_20_on : ResourceIds.detection_item_20_off;
                    enabled = settingActivity.isChannelSettingLoaded(58, IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this));
                    break;
                case 23:
                    textId = StringRes.pet_detection_title;
                    // Null pet-detect info shows the off icon.
                    imageId = IPCSettingFragment.getPetDetectInfo(IPCSettingFragment.this) != null && IPCSettingFragment.getPetDetectInfo(IPCSettingFragment.this).isPetDetOn() ? ResourceIds.pet_detection_on : ResourceIds.pet_detection_off;
                    itemView.setEnabled(settingActivity.isSettingLoaded(57));
                    itemView.setTag(getString(StringRes.pet_detection_tag));
                    enabled = true;
                    break;
                case 24:
                    textId = StringRes.detection_item_24_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? ResourceIds.detection_item_24_on : ResourceIds.detection_item_24_off;
                    enabled = settingActivity.isChannelSettingLoaded(56, IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this));
                    itemView.setTag(getString(StringRes.detection_item_24_tag));
                    break;
                case 25:
                    textId = StringRes.detection_item_25_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? ResourceIds.detection_item_25_on : ResourceIds.detection_item_25_off;
                    enabled = settingActivity.isChannelSettingLoaded(62, IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this));
                    break;
                case 26:
                    textId = StringRes.detection_item_26_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? ResourceIds.detection_item_26_on : ResourceIds.detection_item_26_off;
                    enabled = settingActivity.isChannelSettingLoaded(63, IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this));
                    break;
                case 27:
                    textId = StringRes.security_event_title;
                    // Security event state is not per channel: it is read from the manager and
                    // gated on the device-wide flag 14, not on a channel flag.
                    imageId = settingManager.getSecurityEventInfo() != null && settingManager.getSecurityEventInfo().getEnable() ? ResourceIds.security_event_on : ResourceIds.security_event_off;
                    enabled = settingActivity.isSettingLoaded(14);
                    break;
                case 31:
                    textId = StringRes.package_detection_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? ResourceIds.package_detection_on : ResourceIds.package_detection_off;
                    // Gated on index 71, which is the flag queryPackageDetectionState sets once
                    // its load succeeds.
                    enabled = settingActivity.isChannelSettingLoaded(71, IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this));
                    break;
                case 32:
                    textId = StringRes.detection_item_32_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? ResourceIds.detection_item_32_on : ResourceIds.detection_item_32_off;
                    enabled = settingActivity.isChannelSettingLoaded(72, IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this));
                    break;
                case 33:
                    textId = StringRes.time_miniature_title;
                    imageId = IPCSettingFragment.getTimeMiniatureInfo(IPCSettingFragment.this) != null && IPCSettingFragment.getTimeMiniatureInfo(IPCSettingFragment.this).isTimeMiniatureOn() ? ResourceIds.time_miniature_on : ResourceIds.time_miniature_off;
                    // Unlike the other items, this one is enabled by security verification, not by
                    // a settings-loaded flag.
                    enabled = IPCSettingFragment.isSecurityVerified(IPCSettingFragment.this);
                    break;
                case 35:
                    textId = StringRes.security_bulletin_title;
                    imageId = IPCSettingFragment.getSecurityBulletinInfo(IPCSettingFragment.this) != null && IPCSettingFragment.getSecurityBulletinInfo(IPCSettingFragment.this).isSecurityBulletinOpen() ? ResourceIds.security_bulletin_on : ResourceIds.security_bulletin_off;
                    enabled = settingActivity.isSettingLoaded(80);
                    break;
                case 100:
                    textId = StringRes.face_comparison_title;
                    FaceComparisonStatusBean faceComparisonStatusBean = settingManager.getFaceComparisonStatus();
                    // A null status shows the off icon.
                    imageId = faceComparisonStatusBean != null && faceComparisonStatusBean.getEnable() ? ResourceIds.face_comparison_on : ResourceIds.face_comparison_off;
                    enabled = settingActivity.isChannelSettingLoaded(19, IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this));
                    itemView.setTag(getString(StringRes.face_comparison_tag));
                    break;
                default:
                    break;
            }
            TextView titleTv = (TextView) holder.getView(IdRes.setting_feature_title);
            ImageView imageView = (ImageView) holder.getView(IdRes.setting_feature_logo);
            View maskView = holder.getView(IdRes.setting_feature_mask);
            titleTv.setText(textId);
            imageView.setImageResource(imageId);
            maskView.setVisibility(enabled ? View.GONE : View.VISIBLE);
            itemView.setEnabled(enabled);
            // A new listener is set on every bind; a View holds a single click listener, so a
            // recycled row drops the previous row's handler. itemType is captured from this bind.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackProxy.INSTANCE.trackClick(v);
                    // Types 100, 20 and 27 each go to their own handler; every other type goes to
                    // applyChannelSelection with its type.
                    if (itemType == 100) {
                        IPCSettingFragment.refreshDeviceStatus(IPCSettingFragment.this);
                    } else if (itemType == 20) {
                        IPCSettingFragment.refreshSecurityStatus(IPCSettingFragment.this);
                    } else if (itemType == 27) {
                        IPCSettingFragment.refreshCallStatus(IPCSettingFragment.this);
                    } else {
                        IPCSettingFragment.applyChannelSelection(IPCSettingFragment.this, itemType);
                    }
                }
            });
        }

    }

    /**
     * Loads detection settings for package detection. On success it marks flag 71 loaded and
     * re-runs the first layout click. On a non-zero error it only shows a toast, so flag 71 stays
     * unset and the type 31 grid item keeps its mask.
     */
    public final void queryPackageDetectionState() {
        boolean packageDetectionFromCloud = device.isSupportMultiSensor() && device.isSupportPackageDetectionFromCloud();//多传感器且包裹检测需要获取多传感器通道
        // Must pick the same channel that convert() uses for type 31, since that is the channel
        // the detection key is built from when the icon is drawn.
        int detectChannel = packageDetectionFromCloud ? device.getPackageDetectionPreviewChannelId() : channelId;

        // Nothing is shown while loading; onLoading is empty.
        DeviceSettingWriter.INSTANCE.loadDetectionSettings(getMainScope(), device.getCloudDeviceID(), detectChannel, new DevCallback() {
            @Override
            public void onResponse(DevResponse devResponse) {
                if (devResponse.getError() != 0) {
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(devResponse.getError()));
                } else {
                    settingActivity.getSettingLoadedFlags()[71] = true;
                    IPCSettingFragment fragment = IPCSettingFragment.this;
                    IPCSettingFragment.onFirstLayoutClick(fragment, IPCSettingFragment.getContentView(fragment));
                }
            }

            @Override
            public void onLoading() {
            }
        });
    }

    /**
     * The click listener is attached even when the item is hidden; only visibility depends on AI
     * setting support.
     */
    public final void initAiItem(View view) {
        aiItem = view.findViewById(IdRes.ss_setting_ai_item);
        aiItem.setOnItemViewClickListener(this).setVisibility(settingActivity.isSupportAiSetting() ? View.VISIBLE : View.GONE);
    }

    /**
     * The subtitle may wrap to several lines. The item is refreshed right away, whether or not it
     * is visible.
     */
    public final void initSuperDefinitionItem(View view) {
        superDefinitionItem = view.findViewById(IdRes.setting_def);
        superDefinitionItem.setOnItemViewClickListener(this).setSubTitleTvSingleLine(false).setVisibility(device.isSupportSuperDefinition() ? View.VISIBLE : View.GONE);
        updateSuperDefinitionItem();
    }

    /**
     * The result is a boxed Boolean, so a caller may receive null as well as true or false.
     */
    public interface BooleanCallback {
        void onResult(Boolean b);
    }

    /**
     * Opens the album in mode 1 when alarms come from the device. A null status or any other
     * source gives mode 2.
     */
    public final void refreshFaceComparisonStatus() {
        FaceComparisonStatusBean faceComparisonStatusBean = SettingManagerContext.INSTANCE.getFaceComparisonStatus();
        openFaceAlbum(faceComparisonStatusBean != null && faceComparisonStatusBean.getAlarmSourceFromDevice() ? 1 : 2);
    }

    public final void fetchPluginUpdateState() {
        ledProvider.loadPluginLocalInfo(device.getCloudDeviceID(), channelId, channelIndex, new DevCallback() {
            @Override
            public void onResponse(DevResponse devResponse) {
                // The response can arrive after the activity has been destroyed; touching the UI
                // then would fail, so the result is dropped.
                if (getActivity() == null || getActivity().isDestroyed()) {
                    return;
                }
                if (devResponse.getError() == 0) {
                    PluginLocalResp pluginLocalResp = TPGson.fromJson(devResponse.getData(), PluginLocalResp.class);
                    // A failed transport, a non-zero errorCode or a missing profile all skip the
                    // update, so whatever state was already shown stays as it is.
                    if (pluginLocalResp != null && pluginLocalResp.getErrorCode() == 0 && pluginLocalResp.getPluginConfig().getPluginProfile() != null) {
                        PluginNumBean pluginNumBean = pluginLocalResp.getPluginConfig().getPluginProfile().transTo();
                        // Passes true when at least one plugin can be updated; a count of zero
                        // gives false.
                        IPCSettingFragment.onPetDetectResponse(IPCSettingFragment.this, pluginNumBean.getCanUpdateNum() > 0);
                    }
                }
            }

            @Override
            public void onLoading() {

            }
        });
    }

    /**
     * Draws the rounded badge on the cloud storage item's right text. The 12 dp radius and 4 dp
     * padding are converted to pixels, so on a density-3 screen that is 36 px and 12 px.
     */
    public final void updateRightTvBadge() {
        int radius = TPScreenUtils.dp2px(12);
        int textPadding = TPScreenUtils.dp2px(4);
        int bgColor = ResourceUtils.getColor(requireContext(), ColorRes.badge_background);
        int textColor = ResourceUtils.getColor(requireContext(), ColorRes.badge_text);
        GradientDrawable drawable = TPViewUtils.getRectangularShape(radius, bgColor);
        // The same radius is passed both to the shape and to the item, so the background corners
        // and the text layout agree.
        cloudStorageItem.updateRightTvWithSpecifiedBackground(getString(StringRes.cloud_storage_badge_text), textColor, radius, textPadding, drawable).updateRightTvTextSize(13);
    }

}
